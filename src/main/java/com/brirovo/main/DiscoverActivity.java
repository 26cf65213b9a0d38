/*
 * Hosts one of two fragments, the suggestion feed or the user centre, under a shared action bar
 * and a bottom bar with suggest, add and me buttons. The "from" intent extra picks the first
 * fragment. Switching between them rebuilds the action bar and swaps the on/off icons. The add
 * button checks login state and the saved-photo folder to choose between resuming a cached draft
 * and starting a new travel. The action bar views and fragment manager come from BaseActivity.
 */
package com.brirovo.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.brirovo.R;
import com.brirovo.base.BaseActivity;
import com.brirovo.create.CreateTravelActivity;
import com.brirovo.create.PreviewActivity;
import com.brirovo.fragment.UserCenterFragment;
import com.brirovo.fragment.MainSuggestFragment;
import com.brirovo.ui.LoginActivity;
import com.brirovo.utils.Common;
import com.brirovo.utils.UserSharePrefer;

import java.io.File;

public class DiscoverActivity extends BaseActivity implements View.OnClickListener {

	private ImageView aboutMe; // 关于我模块
	private ImageView add;
	private ImageView suggest; // 推荐模块

	private static String SUGGEST_FRAGMENT = "suggestFragment"; // 推荐模块
	private static String ABOUT_ME_FRAGMENT = "aboutMeFragment"; // 关于我模块

	/**
	 * Passed into the suggestion fragment so it can rename the action bar title for its tabs.
	 */
	private MainSuggestFragment.BarTitleListener titleListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_discover);
		initView();
		Intent intent = getIntent();
		// Built before any fragment is created, because MainSuggestFragment.getInstance receives
		// it.
		titleListener = new MainSuggestFragment.BarTitleListener() {
			
			@Override
			public void OnChangeTitle(int type) {
				// Types 0 to 3 map to the four tab titles; any other type leaves the title as it
				// is.
				switch (type) {
				case 0:
					middle.setText("游记");
					break;
				case 1:
					middle.setText("照片");
					break;
				case 2:
					middle.setText("行程");
					break;
				case 3:
					middle.setText("发现");
					break;

				default:
					break;
				}
			}
		};
		// Opened from MainActivity shows the suggestion feed; any other "from" value shows the
		// user centre.
		if (intent.getStringExtra("from").equals("MainActivity")) {
			fm.beginTransaction().add(R.id.fragment, MainSuggestFragment.getInstance(titleListener), SUGGEST_FRAGMENT)
					.commit();
			initSuggestView();
		} else {
			fm.beginTransaction().add(R.id.fragment, new UserCenterFragment(), ABOUT_ME_FRAGMENT).commit();
			initMineView();
		}

	}

	/**
	 * Must run before the fragment setup, because initSuggestView and initMineView change these
	 * buttons' icons.
	 */
	private void initView() {
		suggest = (ImageView) findViewById(R.id.suggest);
		suggest.setOnClickListener(this);
		add = (ImageView) findViewById(R.id.add); // 加号的点击事件
		add.setOnClickListener(this);
		aboutMe = (ImageView) findViewById(R.id.aboutMe);
		aboutMe.setOnClickListener(this);
	}

	private void initActionBarSuggest() {
		initActionBar2();
		// The left icon gets no click listener here, unlike in the user-centre action bar.
		left.setImageDrawable(getResources().getDrawable(R.drawable.icon_actionbar_back));
		middle.setText(R.string.discover);
		right2.setImageDrawable(getResources().getDrawable(R.drawable.icon_search));
		right2.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DiscoverActivity.this.startActivity(new Intent(DiscoverActivity.this, SearchActivity.class));
			}
		});
	}

	private void initActionBarAbouMe() {
		initActionBar2();
		left.setImageDrawable(getResources().getDrawable(R.drawable.icon_mine_notification_none));
		left.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DiscoverActivity.this.startActivity(new Intent(DiscoverActivity.this, NoticeActivity.class));
			}
		});
		middle.setText(R.string.me);
		right2.setImageDrawable(getResources().getDrawable(R.drawable.icon_mine_setting));
		right2.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DiscoverActivity.this.startActivity(new Intent(DiscoverActivity.this, SettingActivity.class));
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.suggest:
			// Finishing returns to the previous activity instead of swapping the fragment here.
			finish();
			break;
		case R.id.add:
			if (UserSharePrefer.getInstance().getIs_Login()) {
				// Makes sure the folder of taken photos exists before listing it; mkdirs failing
				// only logs.
				File mFile = new File(Common.shotPhotosPath);
				if (!mFile.exists()) {
				    try {
						mFile.mkdirs();
				    } catch (Exception e) {
						e.printStackTrace();
				    }
				}
				File[] mFiles = mFile.listFiles();
				// An empty or unreadable folder means there is no draft to resume, so the cache
				// flag is reset first and the next check starts a new travel.
				if (mFiles == null || mFiles.length <= 0) {
					UserSharePrefer.getInstance().setIscache("false");
				} 
				// Example: the flag is "true" and the folder holds files, so the preview opens; an
				// empty folder forces "false", so CreateTravelActivity opens.
				if (UserSharePrefer.getInstance().getIscache().equals("true")){
					startActivity(new Intent(this, PreviewActivity.class));
				} else {
					startActivity(new Intent(this, CreateTravelActivity.class));
				}
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}
			break;
		case R.id.aboutMe:
			// Guests are sent to login instead of the user centre.
			if (UserSharePrefer.getInstance().getIs_Login()) {
				setMineFragment();
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 设置推荐模块显示
	 */
	private void setSuggestFragment() {
		initSuggestView();
		if (fm.findFragmentByTag(SUGGEST_FRAGMENT) == null || !fm.findFragmentByTag(SUGGEST_FRAGMENT).isVisible()) {
			fm.beginTransaction().replace(R.id.fragment, MainSuggestFragment.getInstance(titleListener), SUGGEST_FRAGMENT).addToBackStack(null)
					.commit();
			fm.beginTransaction().addToBackStack(SUGGEST_FRAGMENT);
		}
	}

	/**
	 * 设置专属模块
	 */
	private void setMineFragment() {
		initMineView();
		if (fm.findFragmentByTag(ABOUT_ME_FRAGMENT) == null || !fm.findFragmentByTag(ABOUT_ME_FRAGMENT).isVisible()) {
			fm.beginTransaction().replace(R.id.fragment, new UserCenterFragment(), ABOUT_ME_FRAGMENT).addToBackStack(null)
					.commit();
		}
	}

	/**
	 * 初始化推荐模块界面
	 */
	private void initSuggestView() {
		initActionBarSuggest();
		suggest.setImageDrawable(getResources().getDrawable(R.drawable.icon_index_on));
		aboutMe.setImageDrawable(getResources().getDrawable(R.drawable.icon_mine_off));
	}

	/**
	 * 初始化专属模块界面
	 */
	private void initMineView() {
		initActionBarAbouMe();
		suggest.setImageDrawable(getResources().getDrawable(R.drawable.icon_index_off));
		aboutMe.setImageDrawable(getResources().getDrawable(R.drawable.icon_mine_on));
	}

}
