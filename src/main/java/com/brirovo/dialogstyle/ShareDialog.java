/*
 * A bottom-anchored share sheet on a plain Dialog with the tipsDialogTheme style and the
 * dialog_share layout. The constructor already shows it, so callers attach listeners afterwards
 * through the setters, each binding one view by id. No setter closes the dialog, so a listener
 * that should dismiss it has to call cancel() itself.
 */
package com.brirovo.dialogstyle;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.brirovo.R;

/**
 * The four share targets and cancel, at the bottom of the screen; it shows itself once built.
 */
public class ShareDialog {
	private Dialog dialog;

	public ShareDialog(Context context) {
		dialog = new Dialog(context, R.style.tipsDialogTheme);
		dialog.setContentView(R.layout.dialog_share);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.show();
	}

	public void setShareFriends(View.OnClickListener listener) {
		dialog.findViewById(R.id.share_friends).setOnClickListener(listener);
	}

	public void setShareFriendsArea(View.OnClickListener listener) {
		dialog.findViewById(R.id.share_friends_area).setOnClickListener(listener);
	}

	public void setShareSina(View.OnClickListener listener) {
		dialog.findViewById(R.id.share_sina).setOnClickListener(listener);
	}

	public void setShareQzone(View.OnClickListener listener) {
		dialog.findViewById(R.id.share_qzone).setOnClickListener(listener);
	}

	public void setCancel(View.OnClickListener listener) {
		dialog.findViewById(R.id.share_cancel).setOnClickListener(listener);
	}

	public void cancel() {
		dialog.cancel();
	}
}
