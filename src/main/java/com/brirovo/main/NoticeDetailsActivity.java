package com.brirovo.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.brirovo.R;
import com.brirovo.utils.CommonUtil;
import com.brirovo.utils.HttpConfig;
import com.brirovo.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

import yu.ji.layout.Yu;
import yu.ji.layout.net.HttpResponseBase;

/**
 * 通知详情
 *
 */
public class NoticeDetailsActivity extends Activity {
	private TextView notice_title, notice_time, notice_content;
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_notice_details);
		// This is the NoticeBean id passed by NoticeActivity, not the lid. It is null if the extra
		// is absent.
		id = getIntent().getStringExtra("id");
		initView();
		initData();
	}

	private void initData() {
		RequestParams params = HttpConfig.getUserParams();
		params.put("id", id);
		Yu.Http().post(NoticeDetailsActivity.this, HttpConfig.HTTP_NOTICE_INFO,
				params, new HttpResponseBase() {
					@Override
					public void onSuccess(JSONObject json) {
						super.onSuccess(json);
						try {
							if (json.getString("code").equals("200")) {
								JSONObject jsonObject = json
										.getJSONObject("res");
								String title = jsonObject.getString("title");
								// addtime must be a numeric string for Long.valueOf. A non-numeric
								// value throws NumberFormatException, which the JSONException
								// catch does not handle.
								String addtime = jsonObject.getString("addtime");
								String content = jsonObject.getString("content");
								notice_title.setText(title);
								// CommonUtil.getDate turns the numeric addtime into the text shown
								// to the user.
								notice_time.setText(CommonUtil.getDate(Long
										.valueOf(addtime)));
								notice_content.setText(content);
							} else {
								String msg = json.getString("msg");
								ToastUtil.showToast(NoticeDetailsActivity.this,
										msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	private void initView() {
		notice_title = (TextView) findViewById(R.id.notice_title);
		notice_time = (TextView) findViewById(R.id.notice_time);
		notice_content = (TextView) findViewById(R.id.notice_content);
	}

	public void share(View view) {

	}

	/**
	 * Bound from the layout as a click handler, so it must stay public and take a View.
	 */
	public void back(View view) {
		this.finish();
	}
}
