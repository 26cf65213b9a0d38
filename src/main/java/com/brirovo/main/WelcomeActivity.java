package com.brirovo.main;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.brirovo.R;
import com.brirovo.utils.Common;

import java.io.File;

/**
 * Splash screen that shows an image from the app's external files directory. After TIME (2000 ms)
 * it opens the guide on first run, otherwise the ad (when the ad list has arrived) or the home screen.
 */
public class WelcomeActivity extends Activity {

	private ImageView imageView;
	private static final int TIME = 2000;
	private static final int GO_HOME = 1000;
	private static final int GO_AD = 1002;
	private static final int GO_GUIDE = 1001;

	private boolean isFirstIn = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		imageView = (ImageView) findViewById(R.id.img_ad);
		Uri uri = Uri.parse(getExternalFilesDir(null) + File.separator + "img/intr/c0.jpg");
		imageView.setImageURI(uri);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		init();
	}

	private void init() {
		// 读取SharePreferences中需要的数据
		SharedPreferences perPreferences = getSharedPreferences("HttpConfig",
				MODE_PRIVATE);

		// 获取数据并判断是否为第一次使用该软件
		isFirstIn = perPreferences.getBoolean("isFirstIn", true);

		// 判断程序与第几次运行，大于一次就跳转到HomePage,如果是第一次运行则跳转到引导界面
		if (!isFirstIn) {
			// 2秒后跳转到广告页面, or to HomePage while the server's ad list has not arrived
			mHandler.sendEmptyMessageDelayed(GO_AD, TIME);
		} else {
			// The flag is cleared in the same step so the guide shows once. myMainActivity sets it
			// back to true when Common.isGuideUpdated.
			mHandler.sendEmptyMessageDelayed(GO_GUIDE, TIME);
			SharedPreferences.Editor editor = perPreferences.edit();
			editor.putBoolean("isFirstIn", false);
			editor.commit();
		}
	}

	/**
	 * Each target calls finish(), so the splash does not stay on the back stack.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GO_HOME:
				goHome();
				break;
			case GO_GUIDE:
				goGuide();
				break;
			case GO_AD:
				if (Common.adUrlList.isEmpty())
					goHome();
				else
					goAd();
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Back during the delay: the pending move is dropped, so no screen opens after the user left.
		mHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * 跳转到首页
	 */
	private void goHome() {
		Intent intent = new Intent(WelcomeActivity.this, myMainActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * 跳转到广告页面
	 */
	private void goAd() {
		Intent intent = new Intent(WelcomeActivity.this, AdActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * 跳转到引导页面
	 */
	private void goGuide() {
		Intent intent = new Intent(WelcomeActivity.this,
				GuidePageActivity.class);
		startActivity(intent);
		finish();
	}

}
