/*
 * Splash screen that shows a stored ad image for two seconds and then opens either the guide pages
 * or the main screen. A SharedPreferences flag decides which: the first launch goes to the guide
 * and clears the flag, and later launches go home. The ad image opens the first ad link in a
 * browser. The delayed move is posted to a Handler, dropped in onStop and posted again in
 * onRestart, so the user is not sent on while the browser is open.
 */
package com.brirovo.main;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.brirovo.R;
import com.brirovo.utils.Common;

import java.io.File;

public class AdActivity extends Activity {

	/**
	 * The image loads from the app's external files directory, so nothing shows if the file has
	 * not been downloaded there.
	 */
	private ImageView adImageView;

	/**
	 * Holds the value read at startup, so onRestart posts the same target even after the stored
	 * flag has been set to false.
	 */
	private boolean isFirstIn = false;

	/**
	 * Delay in milliseconds before leaving the splash screen.
	 */
	private static final int TIME = 2000;
	private static final int GO_HOME = 1000;
	private static final int GO_GUIDE = 1001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		adImageView = (ImageView) findViewById(R.id.img_ad);
		Uri uri = Uri.parse(getExternalFilesDir(null) + File.separator + "img/adv/a0.jpg");
		adImageView.setImageURI(uri);
		adImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the first entry of Common.adUrlList with ACTION_VIEW, which hands it to a
				// browser or another app that handles the link.
				Uri uri = Uri.parse(Common.adUrlList.get(0));
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
			}
		});
		init();
	}

	private void init() {
		SharedPreferences perPreferences = getSharedPreferences("HttpConfig", MODE_PRIVATE);
		// Defaults to true when the key is missing, so a fresh install counts as the first launch.
		isFirstIn = perPreferences.getBoolean("isFirstIn", true);

		if (!isFirstIn) {
			mHandler.sendEmptyMessageDelayed(GO_HOME, TIME);
		} else {
			// First launch: the guide opens after 2000 ms, and the flag is written as false at
			// once with commit, so the next launch goes straight home.
			mHandler.sendEmptyMessageDelayed(GO_GUIDE, TIME);
			SharedPreferences.Editor editor = perPreferences.edit();
			editor.putBoolean("isFirstIn", false);
			editor.commit();
		}

	}

	/**
	 * Leaving (back, or the ad's link) drops the pending move; coming back from the link starts the delay again.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Posts the same delayed move again, for example after the user returns from the ad link.
		mHandler.sendEmptyMessageDelayed(isFirstIn ? GO_GUIDE : GO_HOME, TIME);
	}

	/**
	 * Handler made on the main thread; each message code moves to one screen and finishes this
	 * one.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case GO_HOME:
				goHome();
				break;
			case GO_GUIDE:
				goGuide();
				break;

			default:
				break;
			}
		}
	};

	private void goHome() {
		Intent intent = new Intent(AdActivity.this, myMainActivity.class);
		startActivity(intent);
		// Finishing removes the splash screen from the back stack, so pressing back from the next
		// screen does not show it again.
		finish();
	}

	private void goGuide() {
		Intent intent = new Intent(AdActivity.this, GuidePageActivity.class);
		startActivity(intent);
		finish();
	}
}
