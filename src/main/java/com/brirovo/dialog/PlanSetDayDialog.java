/*
 * Shows a number picker for the plan length and on OK stores the value in the shared
 * Common.planDays, then rewrites the day row passed to the constructor.
 */
package com.brirovo.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.brirovo.R;
import com.brirovo.utils.Common;

/**
 * Sets the plan's number of days (Common.planDays) and shows it in the row it was built with.
 */
public class PlanSetDayDialog extends DialogFragment {
	private TextView dayView;

	public PlanSetDayDialog(TextView dayView) {
		this.dayView = dayView;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final NumberPicker picker = new NumberPicker(getActivity());
		// A view id lets the picker save and restore its value when the dialog is recreated.
		picker.setId(R.id.plans_day_picker);
		picker.setMinValue(1);
		picker.setMaxValue(30);
		picker.setValue(Common.planDays);
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.plans_set_day)
				.setView(picker)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Common.planDays = picker.getValue();
						// The row text is formatted from the new value, e.g. picking 5 fills the
						// plans_days string with 5.
						dayView.setText(getString(R.string.plans_days, Common.planDays));
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.create();
	}
}
