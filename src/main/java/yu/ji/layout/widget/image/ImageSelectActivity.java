/*
 * Lets the user take a photo or pick one from the gallery, then returns the image's file path to
 * the caller. onCreate reads the source type and crop flag from the launch intent and starts the
 * camera or gallery. onActivityResult works out a file path from that result and, if cropping was
 * asked for, starts CropImageActivity and waits for a second result. The final path goes back both
 * as the activity result and as a broadcast. CAMERA_IMAGE_PATH is static and shared between
 * starting the camera and reading its result.
 */
package yu.ji.layout.widget.image;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import yu.ji.layout.YuConfigPreferen;
import yu.ji.layout.tools.Logger;
import yu.ji.layout.ui.activity.YuActivity;
import yu.ji.layout.widget.image.crop.CropImageActivity;

public class ImageSelectActivity extends YuActivity {

	/**
	 * Action set on the success broadcast only.
	 */
	public static final String ACTION_IMAGE_SELECT = "image_select";
	
	public static final String EXTRA_IMAGE_SELECT_TYPE = "image_select_type";
	
	public static final String EXTRA_IMAGE_ISCROP = "iscrop";

	public static final String IMAGE_SELECTED_PATH = "imgPath";
	
	public static final String IMAGE_SELECTED_STATE = "state";
	
	/**
	 * Values for EXTRA_IMAGE_SELECT_TYPE, also used as the request codes for the camera and
	 * gallery screens.
	 */
	public static final int IMAGE_SELECT_CAMERA = 1;
	
	public static final int IMAGE_SELECT_GRALLY = 2;
	
	/**
	 * Values sent under IMAGE_SELECTED_STATE.
	 */
	public static final int IMAGE_SELECTED_STATE_OK = 1;
	
	public static final int IMAGE_SELECTED_STATE_CANCEL = 2;
	
	/**
	 * Request code for the crop step; it differs from 1 and 2 so onActivityResult can tell a crop
	 * result apart from a camera or gallery result.
	 */
	private static final int CROP_IAMGE = 3;
	
	/**
	 * Taken anew each time the camera is started (not when the screen is made again while the
	 * camera is open), so each camera capture gets its own file.
	 */
	private static String CAMERA_IMAGE_PATH = YuConfigPreferen.getInstance().getImagePath() + System.currentTimeMillis()+ "jpg";
	
	/**
	 * -1 means the launch intent gave no type, and onCreate then starts nothing.
	 */
	private int selectType = -1;

	private boolean imageCrop = false;
	
	/**
	 * Path found in onActivityResult, then passed to the cropper or returned to the caller.
	 */
	private String imgPath = "";
	
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		if (getIntent().hasExtra(EXTRA_IMAGE_SELECT_TYPE))
		{
			selectType = getIntent().getIntExtra(EXTRA_IMAGE_SELECT_TYPE, -1);
		}
		if (getIntent().hasExtra(EXTRA_IMAGE_ISCROP))
		{
			imageCrop = getIntent().getBooleanExtra(EXTRA_IMAGE_ISCROP, false);
		}
		Logger.log("ImageSelectActivity"+" selectType is " + selectType + "imageCrop is " + imageCrop);
		if (selectType != -1){
			Intent intent = null;
			int requestCode = -1;
			switch(selectType)
			{
			case IMAGE_SELECT_CAMERA:
				intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				requestCode = IMAGE_SELECT_CAMERA;
				Logger.log("ImageSelectActivity"+ " startCamera ");
				if (savedInstanceState == null)
					CAMERA_IMAGE_PATH = YuConfigPreferen.getInstance().getImagePath() + System.currentTimeMillis()+ "jpg";
				// Without mounted storage no EXTRA_OUTPUT is set, so the camera hands back only
				// its small picture in the result data.
				if (hasSdCard()) {
					// Creates the parent folder first so the camera has somewhere to write the
					// file.
					new File(CAMERA_IMAGE_PATH).getParentFile().mkdirs();
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(CAMERA_IMAGE_PATH)));
					intent.putExtra("return-data", true);
				}
				break;
			case IMAGE_SELECT_GRALLY:
				intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				requestCode = IMAGE_SELECT_GRALLY;
				Logger.log("ImageSelectActivity"+" startGrally "); 
				break;
			}
			
			// Any type other than 1 or 2 leaves intent null; for example, type 5 sets a cancelled
			// result, broadcasts state CANCEL and finishes.
			if (intent != null && requestCode != -1)
			{
				startActivityForResult(intent, requestCode);
			}
			else
			{
				setResult(RESULT_CANCELED);
				Intent intent2 = new Intent();
				intent2.putExtra(IMAGE_SELECTED_STATE, IMAGE_SELECTED_STATE_CANCEL);
				sendBroadcast(intent2);
				finish();
			}
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result that is not OK, including a cancelled crop, finishes with RESULT_CANCELED and
		// sends no broadcast.
		if (resultCode != RESULT_OK) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		switch (requestCode)
		{
		case IMAGE_SELECT_CAMERA:
			// With storage mounted the camera writes to the EXTRA_OUTPUT file, so the path comes
			// from the constant. Without it only the camera's small picture comes back in data,
			// and it is kept in the cache folder.
			imgPath = CAMERA_IMAGE_PATH;
			if (!hasSdCard()) {
				imgPath = new File(getCacheDir(), new File(CAMERA_IMAGE_PATH).getName()).getPath();
				try (FileOutputStream out = new FileOutputStream(imgPath)) {
					((Bitmap) data.getParcelableExtra("data")).compress(Bitmap.CompressFormat.JPEG, 100, out);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			break;
		case IMAGE_SELECT_GRALLY:
			Uri selectedImage = data.getData();
			// Asks the media store for the DATA column of the picked row, which holds the image's
			// file path.
			String[] filePathColumns = { MediaStore.Images.Media.DATA };
			Cursor c = getContentResolver().query(selectedImage, filePathColumns,
					null, null, null);
			c.moveToFirst();
			int columnIndex = c.getColumnIndex(filePathColumns[0]);
			imgPath = c.getString(columnIndex);
			Logger.log("ImageSelectActivity1" + imgPath);
			c.close();
			break;
		case CROP_IAMGE:
			// The cropper reports its output file under this key.
			imgPath = data.getStringExtra("resultImgPath");
			Logger.log("ImageSelectActivity2"+ imgPath);
			break;
		}
		
		// Picked images go through cropping first when requested; the crop result is returned directly
		if (imageCrop && requestCode != CROP_IAMGE){
			// Starts the cropper on the chosen file with equal aspect values of 3 and 3, so the
			// crop ratio is 1:1.
			Intent intent = new Intent(this, CropImageActivity.class);
			intent.putExtra("image-path", imgPath);
			intent.putExtra("scale", true);
			intent.putExtra("aspectX", 3);
			intent.putExtra("aspectY", 3);
			intent.putExtra("saveType", 1);
			// The crop result returns with CROP_IAMGE, so the next pass skips this branch and
			// returns the path.
			startActivityForResult(intent, CROP_IAMGE);
		}else{
			Logger.log("ImageSelectActivity"+ " onReturnImagePath is " + imgPath); 
			// The same intent is used as the activity result and as the broadcast; the action is
			// added only after setResult.
			Intent intentRes = new Intent();
			intentRes.putExtra(IMAGE_SELECTED_PATH, imgPath);
			intentRes.putExtra(IMAGE_SELECTED_STATE, IMAGE_SELECTED_STATE_OK);
			setResult(RESULT_OK, intentRes);
			intentRes.setAction(ACTION_IMAGE_SELECT);
			sendBroadcast(intentRes);
			finish();
		}
	}

	/**
	 * Returns true only when the storage state is exactly MEDIA_MOUNTED, so storage mounted
	 * read-only counts as absent.
	 */
	private boolean hasSdCard() {
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}
}
