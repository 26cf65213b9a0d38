package com.brirovo.plan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.Toast;

import com.brirovo.R;
import com.brirovo.base.BaseActivity;
import com.brirovo.main.myMainActivity;

public class PlanShareActivity extends BaseActivity implements OnClickListener {
	private ImageView pengYouQuan;
	private ImageView weiXin;
	private ImageView weiBo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_plan_share);
		initView();
	}

	private void initView() {
		initActionBar();

		pengYouQuan = (ImageView) findViewById(R.id.pengyouquan);
		pengYouQuan.setOnClickListener(this);

		weiXin = (ImageView) findViewById(R.id.weixin);
		weiXin.setOnClickListener(this);

		weiBo = (ImageView) findViewById(R.id.weibo);
		weiBo.setOnClickListener(this);
	}

	private void initActionBar() {
		initActionBar1();
		left.setImageDrawable(this.getResources().getDrawable(
				R.drawable.icon_actionbar_cancel));
		middle.setText("设置/分享");
		right.setText("首页");
		// The right action bar button leads to the home screen and shares the click handler with
		// the share icons.
		right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Starts the home screen on top of this one; this activity is not finished.
		case R.id.right://首页
			startActivity(new Intent(PlanShareActivity.this,
					myMainActivity.class));
			break;
		case R.id.pengyouquan:
			// Each share target for now only shows a toast naming where the plan would be shared.
			Toast.makeText(this, "分享至朋友圈", Toast.LENGTH_SHORT).show();
			break;

		case R.id.weixin:
			Toast.makeText(this, "分享至微信好友", Toast.LENGTH_SHORT).show();
			break;

		case R.id.weibo:
			Toast.makeText(this, "分享至新浪微博", Toast.LENGTH_SHORT).show();
			break;

		default:
			break;
		}
		
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}
}
