package com.brirovo.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.brirovo.R;
import com.brirovo.adapter.PlanDetailDayAdapter;

/**
 * One plan, day by day: the photos that MyPlansActivity (or the plans page) put in
 * Common.planDaysList, one row a day with that day's photos under it.
 */
public class PlanDetailActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_plan_detail);
		ListView days = (ListView) findViewById(R.id.plan_detail_days);
		days.setAdapter(new PlanDetailDayAdapter(this, R.layout.plan_detail_day_item, R.id.plan_detail_photos));
	}

	public void back(View v) {
		finish();
	}
}
