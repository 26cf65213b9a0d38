package com.brirovo.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.TextView;

import com.brirovo.utils.Common;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Sets the day the plan departs (Common.startTime, from which the day lists count their dates) and
 * shows it in the row it was built with.
 */
public class PlanSetDepatrueTimeDialog extends DialogFragment {
	private TextView timeView;

	public PlanSetDepatrueTimeDialog(TextView timeView) {
		this.timeView = timeView;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(Common.startTime);
		return new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				Calendar chosen = Calendar.getInstance();
				chosen.clear();
				chosen.set(year, month, day);
				Common.startTime = chosen.getTime();
				timeView.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Common.startTime));
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
	}
}
