/*
 * Lists the entries supplied by HistoryPositionAdapter under an action bar with a back icon and
 * title and with the right button hidden.
 */
package com.brirovo.position;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.brirovo.R;
import com.brirovo.adapter.HistoryPositionAdapter;
import com.brirovo.base.BaseActivity;

public class HistoryPositionActivity extends BaseActivity
{
	private ListView list;
	private HistoryPositionAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_position_history);
		initView();
	}
	private void initActionBar()
	{
		initActionBar1();
		left.setImageDrawable(getResources().getDrawable(R.drawable.icon_actionbar_back));
		middle.setText("历史记录");
		right.setVisibility(View.GONE);
	}
	private void initView()
	{
		initActionBar();
		list = (ListView) findViewById(R.id.list);
		adapter = new HistoryPositionAdapter(this);
		// The adapter is notified before the list is attached to it.
		adapter.notifyDataSetChanged();
		list.setAdapter(adapter);
	}
}
