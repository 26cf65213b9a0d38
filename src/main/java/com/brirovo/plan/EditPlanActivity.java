package com.brirovo.plan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.brirovo.R;
import com.brirovo.adapter.EditPlanDayAdapter;
import com.brirovo.base.BaseActivity;
import com.brirovo.bean.MyIntegerBean;
import com.brirovo.bean.Photo;
import com.brirovo.utils.Common;

import java.util.ArrayList;

/**
 * Step 3 of a plan: its days, each with its photos. From PhotoChooseActivity the chosen photos
 * (Common.planPhotoOptionsList) are put into days by their imgorder, with at least Common.planDays
 * days; from EditPositionActivity the point chosen there ("Lat"/"Lng") becomes the place of the
 * photo being edited (Common.curPlanDay / curPlanPhoto). A photo opens PlanEditDialog; next opens
 * the preview.
 */
public class EditPlanActivity extends BaseActivity implements OnClickListener {
	private ListView listView;
	private EditPlanDayAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setContentView(R.layout.layout_edit_plan);
		Intent intent = getIntent();
		if ("PhotoChooseActivity".equals(intent.getStringExtra("intentName"))) {
			putPhotosInDays();
		} else if ("EditPositionActivity".equals(intent.getStringExtra("intentName"))) {
			Photo photo = Common.planDaysList.get(Common.curPlanDay).get(Common.curPlanPhoto);
			photo.setLat(intent.getDoubleExtra("Lat", photo.getLat()));
			photo.setLon(intent.getDoubleExtra("Lng", photo.getLon()));
		}
		listView = (ListView) findViewById(R.id.edit_plan_list_view);
		mAdapter = new EditPlanDayAdapter(this, R.layout.plan_preview_listview_title_item,
				R.id.preview_plan_photolist_view, getFragmentManager());
		listView.setAdapter(mAdapter);
		((TextView) findViewById(R.id.add_day)).setOnClickListener(this);
	}

	private void initActionBar() {
		initActionBar1();
		left.setImageDrawable(getResources().getDrawable(R.drawable.icon_actionbar_back));
		middle.setText(R.string.plans_edit_plan);
		right.setText(R.string.plans_next);
		right.setOnClickListener(this);
	}

	/** Day i holds the photos whose imgorder is i. */
	private void putPhotosInDays() {
		Common.planDaysList.clear();
		Common.planListViewHeightList.clear();
		for (Photo photo : Common.planPhotoOptionsList) {
			while (Common.planDaysList.size() <= Math.max(photo.getImgorder(), Common.planDays - 1)) {
				Common.planDaysList.add(new ArrayList<Photo>());
				Common.planListViewHeightList.add(new MyIntegerBean());
			}
			Common.planDaysList.get(photo.getImgorder()).add(photo);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_day:
			mAdapter.addDay();
			Common.planDays = Common.planDaysList.size();
			mAdapter.notifyDataSetChanged();
			break;
		case R.id.right:
			startActivity(new Intent(this, PreviewPlanActivity.class));
			break;
		default:
			break;
		}
	}
}
