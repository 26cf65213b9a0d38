/*
 * Shows a single notice's title, time and content, and lets the user share it. onCreate reads the
 * "id" extra, binds the three TextViews and then posts that id to the notice-info endpoint. On
 * code "200" the "res" object fills those views. share wires a ShareDialog whose four target
 * buttons call postShare. postShare builds platform-specific content from the text the views hold
 * at that moment and posts it through the umeng social service.
 */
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
import com.brirovo.dialogstyle.ShareDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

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
	/**
	 * The notice id passed by NoticeActivity under the "id" extra; getStringExtra returns null if
	 * the extra is absent.
	 */
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_notice_details);
		id = getIntent().getStringExtra("id");
		// The views are bound before the request so the response handler has TextViews to fill.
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
								String addtime = jsonObject.getString("addtime");
								String content = jsonObject.getString("content");
								notice_title.setText(title);
								// addtime is expected as a whole-number string; Long.valueOf
								// parses it before CommonUtil.getDate formats it for display.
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

	/**
	 * Shares the notice's title and content, with the app's home page, to the target chosen in ShareDialog.
	 */
	public void share(View view) {
		final ShareDialog dialog = new ShareDialog(this);
		// Indexes 0 to 3 of the listeners map onto these four targets in order, and index 4
		// becomes the cancel button.
		final SHARE_MEDIA[] targets = { SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QZONE };
		View.OnClickListener[] listeners = new View.OnClickListener[5];
		// Each button first closes the dialog. For example, Sina is index 2 and shares to SINA.
		// Cancel is index 4, and since 4 is not less than targets.length, 4, it only closes the
		// dialog.
		for (int i = 0; i < 5; i++) {
			// Java requires a final copy because the anonymous listener captures the loop index,
			// which keeps changing.
			final int target = i;
			listeners[i] = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
					if (target < targets.length)
						postShare(targets[target]);
				}
			};
		}
		dialog.setShareFriends(listeners[0]);
		dialog.setShareFriendsArea(listeners[1]);
		dialog.setShareSina(listeners[2]);
		dialog.setShareQzone(listeners[3]);
		dialog.setCancel(listeners[4]);
	}

	private void postShare(SHARE_MEDIA platform) {
		// Shares whatever text the views show when the button is tapped, which is the loaded
		// notice only if the info response has already arrived.
		String title = notice_title.getText().toString();
		String content = notice_content.getText().toString();
		UMImage image = new UMImage(this, R.drawable.app_share);
		// The service is fetched by this descriptor string on every share, and the content set
		// below is attached to it.
		UMSocialService controller = UMServiceFactory.getUMSocialService("com.umeng.share");
		if (platform == SHARE_MEDIA.WEIXIN) {
			WeiXinShareContent media = new WeiXinShareContent();
			media.setTitle(title);
			media.setShareContent(content);
			media.setTargetUrl(HttpConfig.HOMEPAGE);
			media.setShareMedia(image);
			controller.setShareMedia(media);
		} else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
			CircleShareContent media = new CircleShareContent();
			media.setTitle(title);
			media.setShareContent(content);
			media.setTargetUrl(HttpConfig.HOMEPAGE);
			media.setShareMedia(image);
			controller.setShareMedia(media);
		} else if (platform == SHARE_MEDIA.SINA) {
			SinaShareContent media = new SinaShareContent();
			media.setTitle(title);
			// SINA content gets no target URL, so the home page address is appended to the text
			// instead; for example, content "Hi" becomes "Hi" followed directly by
			// HttpConfig.HOMEPAGE.
			media.setShareContent(content + HttpConfig.HOMEPAGE);
			media.setShareMedia(image);
			controller.setShareMedia(media);
		} else {
			QZoneShareContent media = new QZoneShareContent();
			media.setTitle(title);
			media.setShareContent(content);
			media.setTargetUrl(HttpConfig.HOMEPAGE);
			media.setShareMedia(image);
			controller.setShareMedia(media);
		}
		// Both callbacks are empty, so the user sees no result or error from the share here.
		controller.postShare(this, platform, new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
			}
		});
	}

	public void back(View view) {
		this.finish();
	}
}
