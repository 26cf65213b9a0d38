/*
 * Hosts a bottom bar of three tabs over one content area. The home and user tabs swap two
 * fragments in R.id.content. Each switch hides both fragments, then shows or adds the chosen one.
 * The create tab instead starts another activity, chosen by login state and by whether the
 * shot-photos folder holds files. A broadcast receiver lets the login screen move this screen
 * between tabs.
 */
package com.brirovo.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brirovo.R;
import com.brirovo.create.CreateTravelActivity;
import com.brirovo.create.PreviewActivity;
import com.brirovo.fragment.RecommendFragment;
import com.brirovo.fragment.UserCenterFragment;
import com.brirovo.utils.Common;
import com.brirovo.utils.UserSharePrefer;

import java.io.File;

public class MainActivity extends FragmentActivity implements
		View.OnClickListener {
	private RelativeLayout main_layout;// 主页布局
	private RelativeLayout create_layout;// 添加布局
	private RelativeLayout user_layout;// 我的布局
	private ImageView main_image;// 主页图标
	private ImageView create_image;// 添加图标
	private ImageView user_image;// 我的图标
	/**
	 * Both fragments start null and are created on their first selection, then kept and only
	 * hidden or shown.
	 */
	private RecommendFragment recommendFragment;
	private UserCenterFragment userCenterFragment;

	FragmentManager fManager;

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Replaying the click reruns the login check in onClick, so a logged-in user lands on
			// the user center and a logged-out one is sent to log in again.
			if (intent.getAction().equals("accountState")) {// 账户状态更改
				user_layout.performClick();
			}else if(intent.getAction().equals("loginBack")){
				setChoiceItem(0);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		fManager = getSupportFragmentManager();
		initViews();
	}

	public void initViews() {

		main_image = (ImageView) findViewById(R.id.main_image);
		create_image = (ImageView) findViewById(R.id.create_image);
		user_image = (ImageView) findViewById(R.id.user_image);
		main_layout = (RelativeLayout) findViewById(R.id.main_layout);
		create_layout = (RelativeLayout) findViewById(R.id.create_layout);
		user_layout = (RelativeLayout) findViewById(R.id.user_layout);
		main_layout.setOnClickListener(this);
		create_layout.setOnClickListener(this);
		user_layout.setOnClickListener(this);
		// Opens on the home tab; this first call adds RecommendFragment because it is still null.
		setChoiceItem(0);
	}

	/**
	 * Registered once, after onCreate, and unregistered in onDestroy: the broadcasts come from
	 * LoginActivity, while this screen waits below it.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter();
		filter.addAction("accountState");
		filter.addAction("loginBack");
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.main_layout:
			setChoiceItem(0);
			break;
		case R.id.create_layout:
			if (UserSharePrefer.getInstance().getIs_Login()) {
				String url = Common.shotPhotosPath; 
				File mFile = new File(url);
				if (!mFile.exists()) {
					mFile.mkdirs();
				}

				// An empty photo folder clears the cache flag, so the create tab opens
				// CreateTravelActivity instead of PreviewActivity.
				// listFiles returns null when the folder could not be made or read.
				File[] mFiles = mFile.listFiles();
				if (mFiles == null || mFiles.length <= 0) {
					UserSharePrefer.getInstance().setIscache("false");
				}

				// The "true" flag survives only when the folder holds files, resuming at
				// PreviewActivity; any other value starts a new travel.
				if (UserSharePrefer.getInstance().getIscache().equals("true")) {
					startActivity(new Intent(this, PreviewActivity.class));
				} else {
					startActivity(new Intent(this, CreateTravelActivity.class));
				}
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}

			break;
		case R.id.user_layout:
			if (UserSharePrefer.getInstance().getIs_Login()) {
				setChoiceItem(1);
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}

			break;
		}
	}

	/**
	 * 点击底部tab时，设置选中状态
	 * 
	 * @param index
	 */
	public void setChoiceItem(int index) {
		// Every call resets all icons and hides both fragments in one transaction before showing
		// the chosen one. For example, 0 then 1 then 0 adds RecommendFragment, then hides it and
		// adds UserCenterFragment, then hides both and shows RecommendFragment again. An index
		// other than 0 or 1 leaves every fragment hidden.
		FragmentTransaction fTransaction = fManager.beginTransaction();
		clearChioce();
		hideFragments(fTransaction);
		switch (index) {
		case 0:
			main_image.setImageResource(R.drawable.qt_wd_syztgb);
			user_image.setImageResource(R.drawable.qt_wd_wdztgb);
			if (recommendFragment == null) {
				recommendFragment = new RecommendFragment();
				fTransaction.add(R.id.content, recommendFragment);
			} else {
				fTransaction.show(recommendFragment);
			}
			break;
		case 1:
			main_image.setImageResource(R.drawable.qt_wd_sy);
			user_image.setImageResource(R.drawable.qt_wd_wd);
			if (userCenterFragment == null) {
				userCenterFragment = new UserCenterFragment();
				fTransaction.add(R.id.content, userCenterFragment);
			} else {
				fTransaction.show(userCenterFragment);
			}
			break;
		}
		// Unlike commit, this does not throw when the activity has already saved its state, which
		// a broadcast received while this screen is in the background can cause; the change may
		// then be lost if the activity is recreated.
		fTransaction.commitAllowingStateLoss();
	}

	/**
	 * The null checks skip fragments not yet created, so the first switch hides nothing.
	 */
	private void hideFragments(FragmentTransaction fTransaction) {
		if (recommendFragment != null) {
			fTransaction.hide(recommendFragment);
		}
		if (userCenterFragment != null) {
			fTransaction.hide(userCenterFragment);
		}
	}

	/**
	 * 清除掉所有的选中状态
	 */
	public void clearChioce() {
		main_image.setImageResource(R.drawable.qt_wd_syztgb);
		create_image.setImageResource(R.drawable.qt_wd_tj);
		user_image.setImageResource(R.drawable.qt_wd_wdztgb);
	}
}
