package com.brirovo.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.brirovo.R;

import java.io.File;

/**
 * Chooses where the plan's cover comes from: the camera writes it to qitu/temp.jpg under external
 * storage (request code 1), the gallery hands back its uri (request code 2). Both are started by
 * the activity, whose onActivityResult reads them.
 */
public class PlanSelectPicDialog extends DialogFragment {
	private static final int CAMERA = 1;
	private static final int GALLERY = 2;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.plans_cover)
				.setItems(R.array.plans_pic_sources, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							File file = new File(Environment.getExternalStorageDirectory(), "qitu/temp.jpg");
							file.getParentFile().mkdirs();
							Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
							getActivity().startActivityForResult(camera, CAMERA);
						} else {
							Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							getActivity().startActivityForResult(gallery, GALLERY);
						}
					}
				}).create();
	}
}
