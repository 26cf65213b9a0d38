/*
 * Shows the profile settings screen. The rows for photo, name, sex and address, plus the action
 * bar's right button, all send their clicks to the one onClick, which picks a toast by the clicked
 * view's id.
 */
package com.brirovo.main;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.brirovo.R;
import com.brirovo.base.BaseActivity;

/**
 * @description 设置个人资料
 */
public class MinePhotoActivity extends BaseActivity implements View.OnClickListener {
	/** 个人信息资料
	 *  用户头像
	 *  name
	 *  性别
	 *  地址
	 */
	
	private LinearLayout setPhoto;
	private LinearLayout setName;
	private LinearLayout setSex;
	private LinearLayout setAddress;

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because findViewById searches it and would
		// otherwise return null.
		setContentView(R.layout.layout_mine_photo);
		initView();
	}

	private void initView() {
		initActionBar();
		setPhoto = (LinearLayout) findViewById(R.id.set_photo);
		setPhoto.setOnClickListener(this);
		setName = (LinearLayout) findViewById(R.id.set_name);
		setName.setOnClickListener(this);
		setSex = (LinearLayout) findViewById(R.id.set_sex);
		setSex.setOnClickListener(this);
		setAddress = (LinearLayout) findViewById(R.id.set_address);
		setAddress.setOnClickListener(this);
	}


	private void initActionBar() {
		// initActionBar1 runs first, and the inherited left, middle and right views are used right
		// after it: the left one is hidden and the right one becomes the finish button.
		initActionBar1();
		left.setVisibility(View.GONE);
		middle.setText(R.string.my_inf);
		right.setText(R.string.complete);

		right.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Ids not listed here do nothing; each listed id only shows a short toast with fixed text.
		switch (v.getId()) {
		case R.id.right: //完成
			Toast.makeText(this, "淇濆瓨", Toast.LENGTH_SHORT).show();
			break;
			case R.id.set_photo: //设置头像
				Toast.makeText(this, "璁剧疆澶村儚", Toast.LENGTH_SHORT).show();
				break;
			case R.id.set_name: //设置名称
				Toast.makeText(this, "璁剧疆鐢ㄦ埛鍚\ufffd", Toast.LENGTH_SHORT).show();
				break;
			case R.id.set_sex: // 设置性别
				Toast.makeText(this, "璁剧疆鎬у埆", Toast.LENGTH_SHORT).show();
				break;
			case R.id.set_address: //设置地址
				Toast.makeText(this, "璁剧疆浣嶇疆", Toast.LENGTH_SHORT).show();
				break;
		}
	}

}
