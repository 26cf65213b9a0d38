/*
 * Builds an edit dialog for one photo of the shared plan list, writing the user's remark and tag
 * back into that same Photo object on OK and then calling the listener so its owner can redraw.
 */
package com.brirovo.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.brirovo.R;
import com.brirovo.bean.Photo;
import com.brirovo.position.SetPositionActivity;
import com.brirovo.utils.Common;

/**
 * Edits the photo at Common.curPlanDay / Common.curPlanPhoto: its remark and tag (0 other, 1 view,
 * 2 hotel, 3 food, 4 enter, 5 shopping, 6 traffic) here, its place through the position screens,
 * which hand the chosen point back to EditPlanActivity. Saving tells the list to redraw.
 */
public class PlanEditDialog extends DialogFragment {
	private AdapterListener adapterListener;

	public interface AdapterListener {
		void refresh();
	}

	public void setAdapterListener(AdapterListener adapterListener) {
		this.adapterListener = adapterListener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Common.curPlanDay and Common.curPlanPhoto must index an existing photo before the dialog
		// is shown, or get throws.
		final Photo photo = Common.planDaysList.get(Common.curPlanDay).get(Common.curPlanPhoto);
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_plan_edit, null);
		final EditText remark = (EditText) view.findViewById(R.id.plan_edit_remark);
		remark.setText(photo.getRemark());
		final Spinner tag = (Spinner) view.findViewById(R.id.plan_edit_tag);
		// The spinner position is the tag code itself, so the spinner's entries must stay in tag
		// order.
		tag.setSelection(photo.getTag());
		TextView place = (TextView) view.findViewById(R.id.plan_edit_place);
		place.setText(getString(R.string.plans_place_format, photo.getLat(), photo.getLon()));
		place.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), SetPositionActivity.class));
				// Dismissing here drops any remark or tag typed but not yet confirmed with OK.
				dismiss();
			}
		});
		return new AlertDialog.Builder(getActivity())
				.setView(view)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						photo.setRemark(remark.getText().toString());
						photo.setTag(tag.getSelectedItemPosition());
						// The photo is changed in place before refresh, and setAdapterListener
						// must have been called by then; Cancel leaves the photo untouched.
						adapterListener.refresh();
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.create();
	}
}
