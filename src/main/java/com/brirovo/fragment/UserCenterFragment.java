/*
 * Shows the signed-in user's avatar and nickname at the top of a PullScrollView and sends each row
 * tap to another screen. The profile is fetched from the user-info endpoint in onCreateView and
 * again in every onResume, so the first show sends two requests. Each successful response is
 * stored through UserSharePrefer and then used to fill the header. initView must run before
 * setListener and before any response arrives, since both use the view fields it assigns.
 */
package com.brirovo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brirovo.R;
import com.brirovo.bean.User;
import com.brirovo.main.MyCollectsActivity;
import com.brirovo.main.MyTravelsActivity;
import com.brirovo.main.NoticeActivity;
import com.brirovo.main.SettingActivity;
import com.brirovo.main.UserCenterActivity;
import com.brirovo.utils.HttpConfig;
import com.brirovo.utils.UserSharePrefer;
import com.brirovo.view.PullScrollView;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

import yu.ji.layout.Yu;
import yu.ji.layout.net.HttpResponseBase;

/**
 * 我的Fragment
 * 
 * 
 */
public class UserCenterFragment extends Fragment implements PullScrollView.OnTurnListener,
		View.OnClickListener {

	private ImageView mHeadImg;

	private PullScrollView mScrollView;

	private ImageView user_notice;

	private CircleImageView user_avatar;

	private TextView user_name;

	private ImageView user_setting;

	private RelativeLayout user_info;

	private RelativeLayout user_travel;

	private RelativeLayout user_collect;

	private RelativeLayout photo_wall;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.user_center_fragment, container,
				false);
		initView(view);
		getNetData();
		setListener();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs each time the fragment comes back to the front, so the header is reloaded from the
		// server after a screen opened from here is closed.
		getNetData();
	}

	private void getNetData() {
		RequestParams params = HttpConfig.getUserParams();
		Yu.Http().post(getActivity(),HttpConfig.HTTP_USER_INFO,params,new HttpResponseBase() {
			@Override
			public void onSuccess(JSONObject json) {
				super.onSuccess(json);
				try {
					// Any code other than "200" leaves the header as it was, with no message
					// shown.
					if (json.getString("code").equals("200")) {
						JSONObject jsonObject = json.getJSONObject("res");
						User user = JSON.parseObject(jsonObject.toString(), User.class);
						// The cached user is updated first, and the header is then drawn from the
						// same parsed object.
						UserSharePrefer.getInstance().update(user);
						String image_url = user.getHeadimage();
						String nickname = user.getNickname();
						// A null or empty headimage shows the bundled default avatar instead of
						// loading a URL.
						if (image_url != null && !image_url.equals("")) {
							ImageLoader.getInstance().displayImage(image_url,user_avatar);
						} else {
							user_avatar.setImageResource(R.drawable.qt_wd_tx);
						}
						user_name.setText(nickname);
					}
				} catch (JSONException e) {
					// A missing key only prints the stack trace, and the header keeps its old
					// values.
					e.printStackTrace();
				}
			}
		});
	}

	private void setListener() {
		mHeadImg.setOnClickListener(this);
		photo_wall.setOnClickListener(this);
		user_notice.setOnClickListener(this);
		user_setting.setOnClickListener(this);
		user_info.setOnClickListener(this);
		user_travel.setOnClickListener(this);
		user_collect.setOnClickListener(this);
	}

	protected void initView(View view) {
		mScrollView = (PullScrollView) view.findViewById(R.id.scroll_view);
		mHeadImg = (ImageView) view.findViewById(R.id.background_img);

		user_notice = (ImageView) view.findViewById(R.id.user_notice);
		user_avatar = (CircleImageView) view.findViewById(R.id.user_avatar);
		user_name = (TextView) view.findViewById(R.id.user_name);
		user_setting = (ImageView) view.findViewById(R.id.user_setting);

		photo_wall = (RelativeLayout) view.findViewById(R.id.photo_wall);
		// The three rows are found by the ids that onClick switches on: scroll_view_head opens the
		// user center, scroll_view_second opens my travels and scroll_view_thrid opens my
		// collects.
		user_info = (RelativeLayout) view.findViewById(R.id.scroll_view_head);
		user_travel = (RelativeLayout) view.findViewById(R.id.scroll_view_second);
		user_collect = (RelativeLayout) view.findViewById(R.id.scroll_view_thrid);

		// The header image is handed to the scroll view, and this fragment receives its turn
		// callbacks.
		mScrollView.setHeader(mHeadImg);
		mScrollView.setOnTurnListener(this);
	}

	/**
	 * Turn events are accepted but have no effect.
	 */
	@Override
	public void onTurn() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_notice:
			startActivity(new Intent(getActivity(),NoticeActivity.class));
			break;
		case R.id.user_setting:
			startActivity(new Intent(getActivity(),SettingActivity.class));
			break;
		case R.id.photo_wall:
			// The photo wall row only shows a short toast and opens no screen.
			Toast.makeText(getActivity(), "背景图墙", Toast.LENGTH_SHORT).show();
			break;
		case R.id.scroll_view_head:
			// Only this row adds an extra to its intent; the other rows start their activity with
			// a bare intent.
			Intent intent = new Intent(getActivity(),UserCenterActivity.class);
			intent.putExtra("from","UserCenterFragment");
			startActivity(intent);
			break;
		case R.id.scroll_view_second:
			startActivity(new Intent(getActivity(),MyTravelsActivity.class));
			break;
		case R.id.scroll_view_thrid:
			startActivity(new Intent(getActivity(),MyCollectsActivity.class));
			break;
		default:
			break;
		}
	}
}
