/*
 * Edits the shared departure place in a one-line text field prefilled with Common.startPos. Only
 * OK writes the trimmed entry back to Common.startPos and into the TextView passed to the
 * constructor. Cancel leaves both unchanged.
 */
package com.brirovo.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.brirovo.R;
import com.brirovo.utils.Common;

/**
 * Sets the place the plan departs from (Common.startPos) and shows it in the row it was built with.
 */
public class PlanSetDepartureLocationDialog extends DialogFragment {
	private TextView locationView;

	public PlanSetDepartureLocationDialog(TextView locationView) {
		this.locationView = locationView;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final EditText input = new EditText(getActivity());
		input.setId(R.id.plans_location_input);
		input.setSingleLine();
		input.setText(Common.startPos);
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.plans_set_location)
				.setView(input)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Trimming means an entry of only spaces is stored as an empty string.
						Common.startPos = input.getText().toString().trim();
						// The row is set from the stored value rather than the raw field, so it
						// shows the trimmed text.
						locationView.setText(Common.startPos);
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.create();
	}
}
