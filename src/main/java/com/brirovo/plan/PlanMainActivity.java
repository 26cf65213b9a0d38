/*
 * First step of creating a plan: it resets the shared plan state in Common, then lets the user set
 * the days, departure place, departure time and a cover image. Its right action bar button moves
 * on to PhotoChooseActivity. Day, location and time each open a dialog that is handed the TextView
 * showing that value. A cover picture comes back through onActivityResult under CAMERA or GALLERY,
 * is decoded, shrunk to a fifth of each side and shown, while its file path is stored in
 * Common.planCoverImg, which the share screen later uses for its image.
 */
package com.brirovo.plan;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirovo.R;
import com.brirovo.base.BaseActivity;
import com.brirovo.dialog.PlanSelectPicDialog;
import com.brirovo.dialog.PlanSetDayDialog;
import com.brirovo.dialog.PlanSetDepartureLocationDialog;
import com.brirovo.dialog.PlanSetDepatrueTimeDialog;
import com.brirovo.utils.Common;
import com.brirovo.utils.GetPathFromUri4kitkat;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class PlanMainActivity extends BaseActivity implements OnClickListener {
    /**
     * 相机requestCode
     */
    private static final int CAMERA = 1;
    /**
     * 相册requestCode
     */
    private static final int GALLERY = 2;
    /**
     * 裁剪缩放倍数
     */
    private static final int SCALE = 5;

    /**
     * Shows the shrunk cover bitmap and is also the click target that opens the picture dialog.
     */
    private ImageView cover;
    /**
     * Each of these TextViews is passed into its matching dialog when tapped.
     */
    private TextView day;
    private TextView location;
    private TextView time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shared plan data in Common is reset each time this screen is created, as the start of a
        // new plan.
        Common.planClear();
        initActionBar();
        setContentView(R.layout.layout_create_plan);
        initView();
    }

    private void initView() {
        cover = (ImageView) findViewById(R.id.coverImage);
        cover.setOnClickListener(this);
        day = (TextView) findViewById(R.id.day);
        day.setOnClickListener(this);
        location = (TextView) findViewById(R.id.location);
        location.setOnClickListener(this);
        time = (TextView) findViewById(R.id.time);
        time.setOnClickListener(this);
    }

    private void initActionBar() {
        initActionBar1();
        left.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_actionbar_cancel));
        middle.setText(this.getResources().getString(R.string.basic_infor));
        right.setText(R.string.plans_next);
        right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {//进入创建计划第二步
                // Started without a request code, so no result comes back here from photo
                // selection.
                PlanMainActivity.this.startActivity(new Intent(PlanMainActivity.this, PhotoChooseActivity.class));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.day:
                setPlanDay();
                break;
            case R.id.location:
                setPlanDepartureLocation();
                break;
            case R.id.coverImage:
                setCover();
                break;
            case R.id.time:
                setPlanDepartureTime();
                break;
            default:
                break;
        }
    }

    private void setCover() {
        PlanSelectPicDialog selectPicDialog = new PlanSelectPicDialog();
        selectPicDialog.show(getFragmentManager(),"SelectPicDialog");
    }

    private void setPlanDay() {
        PlanSetDayDialog setDayDialog = new PlanSetDayDialog(day);
        setDayDialog.show(getFragmentManager(),"PlanSetDayDialog");
    }
    private void setPlanDepartureLocation(){
        PlanSetDepartureLocationDialog setDepartureLocationDialog = new PlanSetDepartureLocationDialog(location);
        setDepartureLocationDialog.show(getFragmentManager(),"PlanSetDepartureLocationDialog");
    }
    private void setPlanDepartureTime(){
        PlanSetDepatrueTimeDialog setDepatrueTimeDialog = new PlanSetDepatrueTimeDialog(time);
        setDepatrueTimeDialog.show(getFragmentManager(),"PlanSetDepatrueTimeDialog");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results leave the current cover untouched.
        if (resultCode == RESULT_OK) {
            Bitmap bitmap = null;
            // Only CAMERA and GALLERY load a picture; any other code, or a decode that fails,
            // leaves bitmap null, which clears the cover view.
            switch (requestCode) {
                case CAMERA:
                    bitmap = getCameraPhoto();
                    break;
                case GALLERY:
                    bitmap = getGalleryPhoto(data);
                    break;
            }
            cover.setImageBitmap(bitmap);
        }
    }

    /**
     * 相机拍摄图片后返回缩小的bitmap，并修改Common.planCoverImg
     * @return bitmap
     */
    private Bitmap getCameraPhoto(){
        // Reads the capture from the fixed file qitu/temp.jpg under external storage, so the
        // camera must have written it there first. Common.planCoverImg is set to that path before
        // the file is decoded, and cleared again when the file cannot be read.
        Bitmap bitmap = null;
        //原图
        Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "qitu/temp.jpg"));
        Common.planCoverImg = GetPathFromUri4kitkat.getPath(getBaseContext(),uri);
        Log.e("create", Common.planCoverImg);

        try {
            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(),uri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (bitmap == null) {
            Common.planCoverImg = null;
            return null;
        }
        // Integer division by SCALE: a 4000×3000 capture becomes 800×600.
        Bitmap smallBitmap = zoomBitmap(bitmap,bitmap.getWidth()/SCALE,
                bitmap.getHeight()/SCALE);
        // The full-size original is freed right away, since only the scaled copy is kept.
        bitmap.recycle();
        return smallBitmap;
    }

    /**
     * 从相册选取图片后返回缩小的bitmap，并修改Common.planCoverImg
     * @param data
     * @return bitmap
     */
    private Bitmap getGalleryPhoto(Intent data){
        Bitmap smallBitmap = null;
        ContentResolver resolver = getContentResolver();
        Uri originalUri = data.getData(); // 获得图片的uri
        try {
            //原始图片
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(resolver,originalUri);
            // Set only after the decode succeeds, so an unreadable image leaves the previous path
            // in place.
            Common.planCoverImg = GetPathFromUri4kitkat.getPath(getBaseContext(),originalUri);
            Log.e("create", Common.planCoverImg);
            //缩小图片
            smallBitmap = zoomBitmap(bitmap,bitmap.getWidth()/SCALE,
                    bitmap.getHeight()/SCALE);
            bitmap.recycle();
        } catch (Exception e) {
            // Any failure in decoding, path lookup or scaling leaves smallBitmap null, which the
            // caller shows as no cover.
            e.printStackTrace();
        }
        return smallBitmap;
    }


    /**
     * 缩小图片
     * @param bitmap
     * @param w
     * @param h
     * @return
     */
    private static Bitmap zoomBitmap(Bitmap bitmap, int w, int h){
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // Scale factors are target over source, e.g. 800 / 4000 = 0.2 on each side.
        float scaleWidht = ((float)w / width);
        float scaleHeight = ((float)h / height);
        matrix.postScale(scaleWidht, scaleHeight);
        // The whole source is drawn through the matrix with filtering for a smoother shrink;
        // callers recycle the source only after this returns.
        Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        return newbmp;
    }

    /**
     * 根据uri查询图片的绝对路径
     * @param uri
     * @return
     */
    protected String getAbsoluteImagePath(Uri uri) {
        // Only the DATA column is requested; the value in the first row is returned as the path.
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = managedQuery(uri,
                proj, // Which columns to return
                null, // WHERE clause; which rows to return (all rows)
                null, // WHERE clause selection arguments (none)
                null); // Order-by clause

        // getColumnIndexOrThrow throws when the column is absent instead of returning -1.
        int column_index = cursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();

        return cursor.getString(column_index);
    }
}
