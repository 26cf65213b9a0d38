package com.brirovo.dialogstyle;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.brirovo.R;

/**
 * Camera / gallery / cancel for the avatar, at the bottom of the screen; it shows itself once built.
 */
public class EditAvatarDialog {
	private Dialog dialog;

	public EditAvatarDialog(Context context) {
		dialog = new Dialog(context, R.style.tipsDialogTheme);
		dialog.setContentView(R.layout.dialog_avatar);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.show();
	}

	/** The camera. */
	public void setPositiveButton(View.OnClickListener listener) {
		dialog.findViewById(R.id.avatar_camera).setOnClickListener(listener);
	}

	/** The gallery. */
	public void setNeutralButton(View.OnClickListener listener) {
		dialog.findViewById(R.id.avatar_gallery).setOnClickListener(listener);
	}

	public void setNegativeButton(View.OnClickListener listener) {
		dialog.findViewById(R.id.avatar_cancel).setOnClickListener(listener);
	}

	public void cancel() {
		dialog.cancel();
	}
}
