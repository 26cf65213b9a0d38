/*
 * Base for screens that place a custom view in the platform action bar and close when an "exit"
 * broadcast arrives. onCreate fetches the action bar and builds the back listener, so subclasses
 * must call super.onCreate before any initActionBar method. Each of those methods sets a layout as
 * the custom view and stores its child views in the protected fields.
 */
package com.brirovo.base;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirovo.R;

public class BaseActivity extends FragmentActivity {
	protected int mark = 0;//标记值
	protected ActionBar mActionBar;
	protected ImageView left,right2,delete;
	protected TextView right,middle,middleView;
	protected Button leftButton,rightButton;
	protected ImageView searchImageView;
	protected EditText searchContent;
	protected FragmentManager fm = getSupportFragmentManager();
	
	//监听
	private View.OnClickListener listener;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getActionBar returns null when the theme has no action bar, and the init methods would
		// then throw.
		mActionBar = getActionBar();
		//点击返回事件（针对左上角的返回按钮，类似点击返回键返回上一个界面）
		listener = new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		};		
	}
	/**
	 * 注册退出广播
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// While a screen is registered, any broadcast with action "exit" finishes it, so one send
		// can close all resumed screens built on this class.
		IntentFilter filter = new IntentFilter();
		filter.addAction("exit");
		registerReceiver(receiver, filter);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}
	/**
	 * 退出广播
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("exit")) {
				finish();
			}
		}
	};
	/**
	 * 初始化ActionBar 将title、返回按钮、跳转按钮都一块放到actionbar中来
	 */
	protected void initActionBar1() {
		mActionBar.setCustomView(R.layout.actionbar1);
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		mActionBar.setDisplayShowCustomEnabled(true);
		left = (ImageView) mActionBar.getCustomView().findViewById(R.id.left);
		// R.id.right is a TextView in actionbar1; in actionbar2 the same id is an ImageView,
		// stored as right2.
		right = (TextView) mActionBar.getCustomView().findViewById(R.id.right);
		middle = (TextView) mActionBar.getCustomView().findViewById(R.id.middle);
		left.setOnClickListener(listener);
	}
	protected void initActionBar2() {
		mActionBar.setCustomView(R.layout.actionbar2);
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		mActionBar.setDisplayShowCustomEnabled(true);
		left = (ImageView) mActionBar.getCustomView().findViewById(R.id.left);
		right2 = (ImageView) mActionBar.getCustomView().findViewById(R.id.right);
		middle = (TextView) mActionBar.getCustomView().findViewById(R.id.middle);
		left.setOnClickListener(listener);
	}
	
	/**
	 * The search bar gets no back listener, and its search button is stored in rightButton.
	 */
	protected void initSearchActionBar() {
		mActionBar.setCustomView(R.layout.actionbar_search);
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		mActionBar.setDisplayShowCustomEnabled(true);
		delete = (ImageView) mActionBar.getCustomView().findViewById(R.id.delete);
		searchContent = (EditText) mActionBar.getCustomView().findViewById(R.id.search_content);
		rightButton = (Button) mActionBar.getCustomView().findViewById(R.id.search);
	}
}
