/*
 * Shows one feedback entry, chosen by the "id" intent extra, fetched from the server: its title,
 * time sent, content and any reply. A reply time of zero means no reply yet. The reply button
 * opens a new feedback form.
 */
package com.brirovo.main;

import android.app.Activity;
import android.content.Intent;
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

public class FeedBackDetailsActivity extends Activity {

	private TextView feedback_title, feedback_addtime, feedback_content, feedback_reply, feedback_replytime;
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_feedback_details);
		// Read before initData, which sends this id in the request.
		id = getIntent().getStringExtra("id");
		initView();
		// Views are looked up first, because the response callback writes into them.
		initData();
	}

	private void initData() {
		RequestParams params = HttpConfig.getUserParams();
		params.put("id", id);
		Yu.Http().post(this, HttpConfig.HTTP_FEEDBACK_INFO, params, new HttpResponseBase() {
			@Override
			public void onSuccess(JSONObject json) {
				super.onSuccess(json);
				try {
					String code = json.getString("code");
					if (code.equals("200")) {
						JSONObject jsonObject = json.getJSONObject("res");
						String replytime = jsonObject.getString("replytime");
						// The server sends times as numeric strings; "0" means unanswered, so the
						// reply time is blanked and a no-reply text shows.
						if (Long.valueOf(replytime) == 0) {
							feedback_replytime.setText(null);
							feedback_reply.setText(R.string.feedback_no_reply);
						} else {
							// Both times are numeric strings formatted by CommonUtil.getTime.
							feedback_replytime.setText(CommonUtil.getTime(Long.valueOf(replytime)));
							feedback_reply.setText(jsonObject.getString("reply"));
						}
						feedback_title.setText(jsonObject.getString("title"));
						feedback_addtime.setText(CommonUtil.getTime(Long.valueOf(jsonObject.getString("addtime"))));
						feedback_content.setText(jsonObject.getString("content"));
					} else {
						// A code other than "200" shows the server's message and leaves the fields
						// empty.
						String msg = json.getString("msg");
						ToastUtil.showToast(FeedBackDetailsActivity.this, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void initView() {
		feedback_title = (TextView) findViewById(R.id.feedback_title);
		feedback_addtime = (TextView) findViewById(R.id.feedback_addtime);
		feedback_content = (TextView) findViewById(R.id.feedback_content);
		feedback_reply = (TextView) findViewById(R.id.feedback_reply);
		feedback_replytime = (TextView) findViewById(R.id.feedback_replytime);
	}

	/**
	 * Opens a fresh feedback form on top of this screen, which stays open.
	 */
	public void reply(View view) {
		startActivity(new Intent(this, FeedBackActivity.class));
	}
	
	public void back(View view){
		finish();
	}
}
