/*
 * Last step of a plan: three icons share it to WeChat Moments, a WeChat friend or Sina Weibo
 * through the Umeng share service, and the right action bar button opens myMainActivity. Each
 * share builds that platform's own content object with the same text from shareText and an image
 * made from the cover path in Common.planCoverImg, sets it on mController and then posts through
 * it. The post listener does nothing, so the screen does not react to the outcome.
 */
package com.brirovo.plan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.Toast;

import com.brirovo.R;
import com.brirovo.base.BaseActivity;
import com.brirovo.main.myMainActivity;
import com.brirovo.utils.Common;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class PlanShareActivity extends BaseActivity implements OnClickListener {
	/** The same share service Success2ShareActivity posts a travel through. */
	private final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");
	private ImageView pengYouQuan;
	private ImageView weiXin;
	private ImageView weiBo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_plan_share);
		initView();
	}

	private void initView() {
		initActionBar();

		pengYouQuan = (ImageView) findViewById(R.id.pengyouquan);
		pengYouQuan.setOnClickListener(this);

		weiXin = (ImageView) findViewById(R.id.weixin);
		weiXin.setOnClickListener(this);

		weiBo = (ImageView) findViewById(R.id.weibo);
		weiBo.setOnClickListener(this);
	}

	private void initActionBar() {
		initActionBar1();
		left.setImageDrawable(this.getResources().getDrawable(
				R.drawable.icon_actionbar_cancel));
		middle.setText("设置/分享");
		right.setText("首页");
		// The home button is handled in onClick under R.id.right.
		right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right://首页
			// Opens the main screen as a new activity; this one is not finished.
			startActivity(new Intent(PlanShareActivity.this,
					myMainActivity.class));
			break;
		case R.id.pengyouquan:
			// Each share target shares the plan just saved, then shows a toast naming where.
			CircleShareContent circle = new CircleShareContent();
			circle.setShareContent(shareText());
			// The image comes from the cover file path that PlanMainActivity stored in
			// Common.planCoverImg.
			circle.setShareMedia(new UMImage(this, Common.planCoverImg));
			mController.setShareMedia(circle);
			share(SHARE_MEDIA.WEIXIN_CIRCLE);
			// The toast appears as soon as the post is started, not when it completes.
			Toast.makeText(this, "分享至朋友圈", Toast.LENGTH_SHORT).show();
			break;

		case R.id.weixin:
			WeiXinShareContent weixin = new WeiXinShareContent();
			weixin.setShareContent(shareText());
			weixin.setShareMedia(new UMImage(this, Common.planCoverImg));
			mController.setShareMedia(weixin);
			share(SHARE_MEDIA.WEIXIN);
			Toast.makeText(this, "分享至微信好友", Toast.LENGTH_SHORT).show();
			break;

		case R.id.weibo:
			SinaShareContent sina = new SinaShareContent();
			sina.setShareContent(shareText());
			sina.setShareMedia(new UMImage(this, Common.planCoverImg));
			mController.setShareMedia(sina);
			share(SHARE_MEDIA.SINA);
			Toast.makeText(this, "分享至新浪微博", Toast.LENGTH_SHORT).show();
			break;

		default:
			break;
		}
		
	}

	/** The plan the screens hold: where it departs and for how many days. */
	private String shareText() {
		// Example: startPos 北京 and three entries in planDaysList give 起途，说走就走的旅行。北京出发，3天; the day
		// count is the list size, not a stored number.
		return "起途，说走就走的旅行。" + Common.startPos + "出发，" + Common.planDaysList.size() + "天";
	}

	private void share(SHARE_MEDIA platform) {
		// Both callbacks are empty, so whether the post succeeds or fails changes nothing on this
		// screen.
		mController.postShare(this, platform, new SnsPostListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int stCode,
					SocializeEntity entity) {
			}
		});
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}
}
