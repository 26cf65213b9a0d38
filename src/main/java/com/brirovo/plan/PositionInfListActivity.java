/*
 * Shows a list of position details under a back-arrow action bar; the right button, labelled with
 * the map string, opens PlanMapFullScreenActivity.
 */
package com.brirovo.plan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.brirovo.R;
import com.brirovo.base.BaseActivity;

public class PositionInfListActivity extends BaseActivity implements
		OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setContentView(R.layout.layout_position_inf_list);
	}

	private void initActionBar() {
		initActionBar1();
		left.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_actionbar_back));
		middle.setText("XXXXXX");
		right.setText(R.string.map);
		// Clicks on the right button reach onClick under R.id.right.
		right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right:
			startActivity(new Intent(this, PlanMapFullScreenActivity.class));

		default:
			break;
		}

	}

}
