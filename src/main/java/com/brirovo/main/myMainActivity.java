/*
 * Home menu of six image buttons that routes each tap by view id to another screen. Creating a
 * travel, the about-me view and notices need a logged-in user (UserSharePrefer.getIs_Login);
 * without one, LoginActivity opens instead. On creation, when Common.isGuideUpdated is set,
 * "isFirstIn" in the "HttpConfig" preferences is set back to true; WelcomeActivity reads that same
 * key, so the next launch shows the guide again.
 */
package com.brirovo.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.brirovo.R;
import com.brirovo.base.BaseActivity;
import com.brirovo.create.CreateTravelActivity;
import com.brirovo.create.DraftPreviewActivity;
import com.brirovo.plan.PlanMainActivity;
import com.brirovo.ui.LoginActivity;
import com.brirovo.utils.Common;
import com.brirovo.utils.UserSharePrefer;

import java.io.File;

public class myMainActivity extends BaseActivity implements View.OnClickListener {
	private ImageView discover, travel, logo, notification, plan, aboutMe;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_main);
		initView();

	}

	private void initView() {
		discover = (ImageView) findViewById(R.id.discover);
		discover.setOnClickListener(this);
		travel = (ImageView) findViewById(R.id.travel);
		travel.setOnClickListener(this);
		plan = (ImageView) findViewById(R.id.plan);
		plan.setOnClickListener(this);
		logo = (ImageView) findViewById(R.id.logo);
		logo.setOnClickListener(this);
		aboutMe = (ImageView) findViewById(R.id.aboutMe);
		aboutMe.setOnClickListener(this);
		notification = (ImageView) findViewById(R.id.notification);
		notification.setOnClickListener(this);
		if (Common.isGuideUpdated) {

			SharedPreferences perPreferences = getSharedPreferences(
					"HttpConfig", MODE_PRIVATE);
			SharedPreferences.Editor editor = perPreferences.edit();
			// commit writes synchronously, so the flag is already saved when the method returns.
			editor.putBoolean("isFirstIn", true);
			editor.commit();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The travel and logo buttons share one handler.
		case R.id.travel:
		case R.id.logo:

			if (UserSharePrefer.getInstance().getIs_Login()) {
				String url = Common.shotPhotosPath;
				File mFile = new File(url);
				// The photo directory is created if missing, so the check below sees an empty
				// folder rather than a missing one.
				if (!mFile.exists()) {
					mFile.mkdirs();
				}
				File[] mFiles = mFile.listFiles();
				// listFiles returns null when the path is not a readable directory; a null or
				// empty listing resets the draft flag, so the preview never opens with no photos.
				if (mFiles == null || mFiles.length <= 0) {
					UserSharePrefer.getInstance().setIscache("false");
				}
				// A "true" flag opens DraftPreviewActivity with from "create"; otherwise a new
				// travel is started.
				if (UserSharePrefer.getInstance().getIscache().equals("true")) {
					Intent draft = new Intent(this, DraftPreviewActivity.class);
					draft.putExtra("from", "create");
					startActivity(draft);
				} else {
					startActivity(new Intent(this, CreateTravelActivity.class));
				}
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}
			break;
		case R.id.plan:
			// A Common.version of 1 opens DevelopingActivity in place of the plan screen.
			if (Common.version == 1) {
				startActivity(new Intent(this, DevelopingActivity.class));
			} else {
				startActivity(new Intent(this, PlanMainActivity.class));
			}

			break;
		case R.id.aboutMe:

			if (UserSharePrefer.getInstance().getIs_Login()) {
				Intent about = new Intent();
				about.setClass(this, DiscoverActivity.class);
				// DiscoverActivity serves both the about-me and discover buttons; this extra tells
				// it which one opened it.
				about.putExtra("from", "AboutMeActivity");
				startActivity(about);
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}

			break;
		case R.id.discover:
			Intent discover = new Intent();
			discover.setClass(this, DiscoverActivity.class);
			discover.putExtra("from", "MainActivity");
			startActivity(discover);
			break;
		case R.id.notification:
			if (UserSharePrefer.getInstance().getIs_Login()) {
				startActivity(new Intent(this, NoticeActivity.class));
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}
			break;
		default:
			break;
		}
	}

}
