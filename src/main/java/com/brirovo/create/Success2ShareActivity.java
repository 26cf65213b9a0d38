/*
 * Ends the publishing of a travel with a screen that shares it to WeChat friends, WeChat Moments,
 * Sina Weibo or QQ Zone through the Umeng social SDK, or leaves for the travel list or the home
 * page. onCreate binds the four share buttons, registers the SSO handlers, builds the text, title,
 * link and cover image from the launching Intent's extras, and only then attaches click listeners.
 * Each share method fills a content object for its platform, sets it on the one shared controller
 * and posts it, while onActivityResult passes SSO results back to the SDK.
 */
package com.brirovo.create;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;

import com.brirovo.R;
import com.brirovo.main.MyTravelsActivity;
import com.brirovo.main.myMainActivity;
import com.brirovo.base.BaseActivity;
import com.brirovo.utils.HttpConfig;
import com.brirovo.utils.ShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class Success2ShareActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * One controller, obtained under the descriptor com.umeng.share, holds the SSO config and the
	 * current share media for all four platforms; postShare sends whichever media was set last.
	 */
	private final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");
	private LinearLayout share_friends, share_friends_area, share_sina, share_qq;
	private String shareStringContent, shareTitle, shareUrl, shareFriendsContent;
	private UMImage shareUrlImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_publish_finished);
		initView();
		// setShareContent runs before setListener, so every field a share method reads is filled
		// before any button can be pressed.
		initShare();
		setShareContent();
		setListener();
	}

	private void setShareContent() {
		Intent intent = getIntent();
		shareUrlImage = new UMImage(this,
				intent.getStringExtra("coverimg"));
		shareTitle = intent.getStringExtra("title");
		// Appends the title extra; if that extra is missing, Java string concatenation adds the
		// text null.
		shareStringContent = "起途，说走就走的旅行。by" + shareTitle;
		shareFriendsContent = "起途，说走就走的旅行。by" + shareTitle;
		String id = intent.getStringExtra("id");
		// Every occurrence of api is removed from the base address before the page path and id are
		// appended; for example, id 42 ends the link in wap/index/index/id/42.html.
		shareUrl =  HttpConfig.HTTP.replace("api", "") + "wap/index/index/id/"+id+".html";
	}

	private void initShare() {
		// 配置SSO(sina)
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		// 配置SSO(微信)
		UMWXHandler wxHandler = new UMWXHandler(Success2ShareActivity.this,
				ShareConfig.wechatAppID, ShareConfig.wechatAppSecret);
		// Registers the handler with the SDK so that posting to WEIXIN can use it.
		wxHandler.addToSocialSDK();
		// 配置SSO(朋友圈)
		UMWXHandler wxCircleHandler = new UMWXHandler(
				Success2ShareActivity.this, ShareConfig.wechatAppID,
				ShareConfig.wechatAppSecret);
		// setToCircle(true) makes this second handler, which has the same app ID and secret, serve
		// WeChat Moments instead of chats.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		// 参数1为当前Activity， 参数2为开发者在QQ互联申请的APP ID，参数3为开发者在QQ互联申请的APP kEY.
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(
				Success2ShareActivity.this, ShareConfig.QzoneAppID,
				ShareConfig.QzoneAppSecret);
		qZoneSsoHandler.addToSocialSDK();
	}

	private void setListener() {
		// All four buttons share this activity's onClick, which dispatches on the view id.
		share_friends.setOnClickListener(this);
		share_friends_area.setOnClickListener(this);
		share_sina.setOnClickListener(this);
		share_qq.setOnClickListener(this);

	}

	private void initView() {
		share_friends = (LinearLayout) findViewById(R.id.share_friends);
		share_friends_area = (LinearLayout) findViewById(R.id.share_friends_area);
		share_sina = (LinearLayout) findViewById(R.id.share_sina);
		share_qq = (LinearLayout) findViewById(R.id.share_qq);
	}

	// 返回我的游记
	public void back(View v) {
		// Broadcasts the exit action to whatever receivers are registered for it, then opens the
		// travel list and closes this screen.
		sendBroadcast(new Intent().setAction("exit"));
		Intent intent = new Intent(Success2ShareActivity.this,
				MyTravelsActivity.class);
		startActivity(intent);
		finish();
	}

	// 返回首页
	public void mainPage(View v) {
		// Unlike back, this method does not call finish itself.
		sendBroadcast(new Intent().setAction("exit"));
		startActivity(new Intent(Success2ShareActivity.this,
				myMainActivity.class));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The SDK's SSO logins return here; the handler registered for requestCode, if there is
		// one, receives the result so that authorization can complete, and any other request code
		// is ignored.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_friends:
			shareToFriends();
			break;

		case R.id.share_friends_area:
			shareToFriendsArea();
			break;
		case R.id.share_sina:
			shareToSina();
			break;
		case R.id.share_qq:
			shareToQzone();
			break;
		// Clicks from views other than the four share buttons do nothing.
		default:
			break;
		}
	}

	/**
	 * 分享到微信好友
	 */
	private void shareToFriends() {
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(shareStringContent);
		weixinContent.setTitle(shareTitle);
		weixinContent.setTargetUrl(shareUrl);
		weixinContent.setShareMedia(shareUrlImage);
		mController.setShareMedia(weixinContent);
		// Both callbacks are empty, so no feedback is shown when sharing starts or completes,
		// whatever the status code.
		mController.postShare(this, SHARE_MEDIA.WEIXIN,
				new SnsPostListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int stCode,
							SocializeEntity entity) {
					}

				});
	}

	/**
	 * 分享到朋友圈
	 */
	private void shareToFriendsArea() {
		CircleShareContent circleMedia = new CircleShareContent();
		// Moments uses shareFriendsContent, which holds the same text as shareStringContent.
		circleMedia.setShareContent(shareFriendsContent);
		circleMedia.setTitle(shareTitle);
		circleMedia.setShareMedia(shareUrlImage);
		circleMedia.setTargetUrl(shareUrl);
		mController.setShareMedia(circleMedia);
		mController.postShare(this, SHARE_MEDIA.WEIXIN_CIRCLE,
				new SnsPostListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int stCode,
							SocializeEntity entity) {
					}

				});
	}

	/**
	 * 分享到新浪微博
	 */
	private void shareToSina() {
		SinaShareContent sinaShareContent = new SinaShareContent();
		sinaShareContent.setShareContent(shareStringContent);
		sinaShareContent.setTitle(shareTitle);
		sinaShareContent.setShareMedia(shareUrlImage);
		sinaShareContent.setTargetUrl(shareUrl);
		mController.setShareMedia(sinaShareContent);
		// A Sina post relies on the SinaSsoHandler set in initShare, and its login result comes
		// back through onActivityResult.
		mController.postShare(this, SHARE_MEDIA.SINA, new SnsPostListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int stCode,
					SocializeEntity entity) {
			}
		});
	}

	/**
	 * 分享到QQ空间
	 */
	private void shareToQzone() {
		QZoneShareContent qzone = new QZoneShareContent();
		// 设置分享文字
		qzone.setShareContent(shareStringContent);
		// 设置点击消息的跳转URL
		qzone.setTargetUrl(shareUrl);
		// 设置分享内容的标题
		qzone.setTitle(shareTitle);
		// 设置分享图片
		qzone.setShareImage(shareUrlImage);
		mController.setShareMedia(qzone);
		mController.postShare(this, SHARE_MEDIA.QZONE, new SnsPostListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int stCode,
					SocializeEntity entity) {
			}
		});

	}

}
