/*
 * A confirmation without a title. The constructor shows the dialog_tips layout immediately, and
 * setCon then fills the single message view. Neither button closes the dialog unless its listener
 * calls cancel().
 */
package com.brirovo.dialogstyle;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.brirovo.R;

/**
 * One message with enter / cancel buttons; it shows itself once built.
 */
public class TipsDialog {
	private Dialog dialog;

	public TipsDialog(Context context) {
		dialog = new Dialog(context, R.style.tipsDialogTheme);
		dialog.setContentView(R.layout.dialog_tips);
		dialog.show();
	}

	public void setCon(String message) {
		((TextView) dialog.findViewById(R.id.dialog_message)).setText(message);
	}

	public void setEnterButton(View.OnClickListener listener) {
		dialog.findViewById(R.id.dialog_enter).setOnClickListener(listener);
	}

	public void setCancelButton(View.OnClickListener listener) {
		dialog.findViewById(R.id.dialog_cancel).setOnClickListener(listener);
	}

	public void cancel() {
		dialog.cancel();
	}
}
