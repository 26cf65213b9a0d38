/*
 * Shows one travel note, passed in as a serialized TravelsBean, inside a WebView and lets the user
 * like, collect, delete, share or save an image from it. onCreate turns the add time into a date
 * string and wires the WebView and views. It then registers the social share handlers, builds the
 * share texts from the bean and adds the JavaScript bridge that reports the current image URL into
 * curImg. Each action button first checks the login flag and opens LoginActivity when logged out.
 * Like, collect and delete post the note id and update icons or show the server message; save
 * downloads curImg on a worker thread and reports back through filesHandler.
 */
package com.brirovo.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.loopj.android.http.RequestParams;
import com.brirovo.R;
import com.brirovo.bean.TravelsBean;
import com.brirovo.dialogstyle.ShareDialog;
import com.brirovo.dialogstyle.TCSCDialog;
import com.brirovo.ui.LoginActivity;
import com.brirovo.utils.Common;
import com.brirovo.utils.CommonUtil;
import com.brirovo.utils.HttpConfig;
import com.brirovo.utils.ShareConfig;
import com.brirovo.utils.ToastUtil;
import com.brirovo.utils.UserSharePrefer;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import yu.ji.layout.Yu;
import yu.ji.layout.net.HttpResponseBase;

/**
 * Silences the lint warning raised by enabling JavaScript on the WebView in initData.
 */
@SuppressLint("SetJavaScriptEnabled")
public class TravelCheckActivity extends Activity
{
	/**
	 * The note on screen, read from the intent extra "data"; every request and share method takes
	 * its id, URL, cover image, nickname or title from here.
	 */
	private TravelsBean data;
	private TextView love_add_one;
	/**
	 * Flipped on each WebView click and decides whether ll is VISIBLE or GONE.
	 */
	private boolean showMenu = false;	// 是否显示菜单
	private LinearLayout ll; // 显示菜单的布局
	private RelativeLayout fl_root;
	private ImageView clickView;	// 点击的ImageView

	private WebView mWebViewContent;
	private ImageView mImageViewLove;
	private ImageView mImageViewColl;
	
	/**
	 * Shared social service: initShare registers the platform handlers on it, each share method
	 * sets its media and then posts through it, and onActivityResult passes SSO results back to
	 * its handler.
	 */
	private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	private UMImage shareUrlImage;
	private String shareStringContent;
	private String shareFriendsContent;
	private String shareTitle;
	private String shareUrl;

	private int curPos = -1;
	/**
	 * Last image URL the page sent through stub2.jsMethod; while it stays empty, save starts no
	 * download.
	 */
	private String curImg = "";

	/**
	 * Created by save only when a download starts; dismissed by filesHandler, or by onDestroy if
	 * it is still set.
	 */
	private ProgressDialog progress;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_travel_check);
		// The launching intent must carry a TravelsBean under "data", because the next line
		// dereferences it at once.
		data = (TravelsBean)getIntent().getSerializableExtra("data");
		// Addtime must be a numeric string, since Long.valueOf throws NumberFormatException
		// otherwise; it is replaced by the formatted date.
		data.setAddtime(CommonUtil.getDate(Long.valueOf(data.getAddtime())));
		// initData must run first: it assigns mWebViewContent and the icon views that initView and
		// initJS use.
		initData();
		initView();
		initShare();
		setShareContent();
		initJS();
	}
	
	// 初始化分享的内容
	private void setShareContent()
	{
		// The cover image is the one picture attached to all four share targets.
		shareUrlImage = new UMImage(this, data.getCoverimg());
		
		shareStringContent = "起途，说走就走的旅行。by " + data.getNickname();
		shareFriendsContent = "起途，说走就走的旅行。by " + data.getNickname();
		shareTitle = data.getTitle();
		// The shared link is the note URL with the "/type/ys" segment cut out, e.g.
		// ".../id/5/type/ys" becomes ".../id/5".
		shareUrl =  data.getUrl().replace("/type/ys", "");
	}

	// 网页通过 stub2.jsMethod 传回当前图片地址
	private void initJS() {
		// Local bridge class; on newer API levels only methods marked @JavascriptInterface can be
		// called from page scripts.
		class JsToJava {
			@JavascriptInterface
			public void jsMethod(final String paramFromJS) {
				// Page scripts call stub2.jsMethod(url); each call overwrites the value, so save
				// always uses the most recent image.
				curImg = paramFromJS;
			}
		}
		mWebViewContent.addJavascriptInterface(new JsToJava(), "stub2");
	}

	// 配置分享回调
	private void  initShare()
	{
		// The Sina SSO handler is stored in the config so that getSsoHandler in onActivityResult
		// can find it by request code.
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		UMWXHandler wxHandler = new UMWXHandler(this, ShareConfig.wechatAppID, ShareConfig.wechatAppSecret);
		wxHandler.addToSocialSDK();

		// A second WeChat handler with the same credentials, switched to circle mode, serves the
		// WEIXIN_CIRCLE target that ShareToFriendsArea posts to.
		UMWXHandler wxCircleHandler = new UMWXHandler(this, ShareConfig.wechatAppID, ShareConfig.wechatAppSecret);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();

		// 参数1为当前Activity， 参数2为开发者在QQ互联申请的APP ID，参数3为开发者在QQ互联申请的APP kEY
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this, ShareConfig.QzoneAppID, ShareConfig.QzoneAppSecret);
		qZoneSsoHandler.addToSocialSDK();
	}
	
	/**
	 * 初始化数据
	 */
	private void initData()
	{
		mWebViewContent = (WebView) findViewById(R.id.WebViewContent);
		mImageViewLove = (ImageView) findViewById(R.id.ImageViewLove);
		mImageViewColl = (ImageView) findViewById(R.id.ImageViewColl);
		mWebViewContent.getSettings().setJavaScriptEnabled(true);
		mWebViewContent.getSettings().setPluginState(WebSettings.PluginState.ON);
		mWebViewContent.getSettings().setAllowFileAccess(true);
		// Exposes showHTML to page scripts as HTMLOUT.showHTML.
		mWebViewContent.addJavascriptInterface(new MyJavaScriptInterface(this), "HTMLOUT");
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing URLs
		// to a browser.
		mWebViewContent.setWebViewClient(new WebViewClient());
		mWebViewContent.loadUrl(data.getUrl());

		// A flag of 1 means already liked or collected and picks the selected drawable; any other
		// value shows the normal one.
		mImageViewLove.setBackgroundResource(
				data.getIspraise() == 1?R.drawable.tj_zan_xz_anniu:R.drawable.yjck_dz_anniu);
		mImageViewColl.setBackgroundResource(data.getIscollection() == 1?R.drawable.tj_sc_xz_anniu:R.drawable.yjck_sc_anniu);
	}

	@Override
	protected void onDestroy() {
		// Dismissing the dialog here keeps it from outliving the activity when it is destroyed
		// mid-download.
		if (progress != null) {
			progress.dismiss();
		}
		if (mWebViewContent != null) {
			// The WebView is detached from its parent and emptied before destroy so it is no
			// longer in the view tree when torn down.
			ViewGroup v = (ViewGroup) mWebViewContent.getParent();
			if (v != null) {
				v.removeView(mWebViewContent);
			}
			mWebViewContent.removeAllViews();
			mWebViewContent.destroy();
		}
		super.onDestroy();
	}

	private void initView()
	{
		Uri uri = Uri.parse(data.getCoverimg());
		final ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);
		builder.setAutoRotateEnabled(true);
		builder.build();

		ll = (LinearLayout)findViewById(R.id.LineContent);
 		love_add_one = (TextView)findViewById(R.id.love_add_one);

		// A tap on the page toggles the menu layout ll.
		mWebViewContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMenu = ! showMenu;
				ll.setVisibility(showMenu ? View.VISIBLE : View.GONE);
			}
		});
	}

	public void textTest(View v) {
		ToastUtil.showToast(this, "Map");
	}

	// 返回
	public void back(View v)
	{
		// Routes the back button through onBackPressed, so it finishes the same way as the
		// hardware back key.
		onBackPressed();
	}

	// 赞
	public void love(View v)
	{
		// The login flag decides between sending the request and opening LoginActivity; the action
		// is not repeated after a login.
		if (UserSharePrefer.getInstance().getIs_Login())
		{
			mPraise();
		} else {
			startActivity(new Intent(this, LoginActivity.class));
		}
	}

	// 收藏
	public void collect(View v)
	{
		if (UserSharePrefer.getInstance().getIs_Login()) {
			mCollect();
		}else {
			startActivity(new Intent(this,LoginActivity.class));
		}
	}

	// 删除
	public void delete(View v) 
	{
		if (UserSharePrefer.getInstance().getIs_Login()) {
			// mDelete runs only from the confirm button, after the dialog is cancelled.
			final TCSCDialog dialog=new TCSCDialog( this);
			dialog.setCon("注意", "删除游记后无法恢复，确定删除吗？");
			dialog.setEnterButton(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
					mDelete();
				}
			});
			dialog.setCancelButton(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});

		} else {
			startActivity(new Intent(this, LoginActivity.class));
		}
	}
	
	// 保存
	public void save(View v)
	{
		if (UserSharePrefer.getInstance().getIs_Login()) {
			// If mkdirs fails, the later FileOutputStream throws and the worker reports failure
			// with message 1.
			File mFile = new File(Common.saveTravelFilePath);

			if(!mFile.exists()){
				try {
					mFile.mkdirs();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// With no image reported by the page yet, nothing is downloaded and no dialog or toast
			// appears.
			if (!curImg.equals("")) {
				progress = ProgressDialog.show(this, null, "正在下载图片...", true);
				// The download runs off the main thread, where Android forbids network access;
				// results return through filesHandler, which handles them on the main thread that
				// created it.
				new Thread(new Runnable() {
					@Override
					public void run() {
						URL url = null;
						try {
							url = new URL(
									curImg
							);
						} catch (MalformedURLException e) {
							e.printStackTrace();
							// A malformed URL ends the worker with the failure message 1.
							filesHandler.sendEmptyMessage(1);
							return;
						}
						HttpURLConnection conn = null;
						try {
							conn = (HttpURLConnection) url.openConnection();
						} catch (IOException e) {
							e.printStackTrace();
						}
						InputStream input = null;
						try {
							input = conn.getInputStream();
						} catch (IOException e) {
							e.printStackTrace();
						}

						FileOutputStream outStream = null;
						try {
							// The name from the URL is appended directly to saveTravelFilePath, so
							// that path must end with a separator for the file to land inside it.
							File mFile = new File(Common.saveTravelFilePath + CommonUtil.getFileNameFromUrl(curImg));
							// Containment check: the resolved file must lie under the canonical
							// base plus a separator; a name such as "../x.jpg" resolves outside
							// and throws, which the catch turns into message 1.
							String basePath = new File(Common.saveTravelFilePath).getCanonicalPath();
							if (!mFile.getCanonicalPath().startsWith(basePath + File.separator)) {
								if (input != null) {
									input.close();
								}
								throw new IOException("Invalid file name: " + mFile.getName());
							}
							outStream = new FileOutputStream(mFile);
							// Copies in 4096-byte chunks until read returns -1 at end of stream.
							byte[] buf = new byte[4096];
							int len;
							while ((len = input.read(buf)) != -1) {
								outStream.write(buf, 0, len);
							}
						} catch (Exception e) {
							e.printStackTrace();
							filesHandler.sendEmptyMessage(1);
							return;
						} finally {
							try {
								if (outStream != null) outStream.close();
								if (input != null) input.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
							if (conn != null) conn.disconnect();
						}
						// Success is reported only after the copy finished and the finally block
						// ran.
						filesHandler.sendEmptyMessage(0);
					}
				}).start();
			}
		}else {
			startActivity(new Intent(this,LoginActivity.class));
		}
	}

	/**
	 * Message 0 means the image was saved and 1 means it failed; both dismiss the progress dialog
	 * that save opened.
	 */
	private Handler filesHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				progress.dismiss();
				ToastUtil.showToast(TravelCheckActivity.this, getString(R.string.save_success));
			} else if (msg.what == 1) {
				progress.dismiss();
				ToastUtil.showToast(TravelCheckActivity.this, "保存失败");
			}
		}
	};

	/**
	 * Each platform button cancels the dialog and then posts through its matching share method.
	 */
	public void share(View v) 
	{
		ShareDialog dialog = new ShareDialog(TravelCheckActivity.this);
		dialog.setShareFriends(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				shareToFriends();
			}
		});

		dialog.setShareFriendsArea(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				ShareToFriendsArea();
			}
		});

		dialog.setShareSina(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				shareToSina();
			}
		});

		dialog.setShareQzone(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				shareToQzone();
			}
		});

		dialog.setCancel(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}

	 private void shareToFriends()
	 {
		// WeChat chat content gets text, title, link and cover image, is set on the controller and
		// is then posted to WEIXIN; the empty listener gives the user no result feedback.
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(shareStringContent);
		weixinContent.setTitle(shareTitle);
		weixinContent.setTargetUrl(shareUrl);
		weixinContent.setShareMedia(shareUrlImage);
		mController.setShareMedia(weixinContent);
		
		mController.postShare(this, SHARE_MEDIA.WEIXIN,
				new SocializeListeners.SnsPostListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,
							SocializeEntity entity) {
					}
				});
	}

	 private void ShareToFriendsArea()
	 {
		// The circle post uses shareFriendsContent and otherwise matches the chat share.
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(shareFriendsContent);
		circleMedia.setTitle(shareTitle);
		circleMedia.setShareMedia(shareUrlImage);
		circleMedia.setTargetUrl(shareUrl);
		mController.setShareMedia(circleMedia);

		mController.postShare(this, SHARE_MEDIA.WEIXIN_CIRCLE,
				new SocializeListeners.SnsPostListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,
							SocializeEntity entity) {
					}
				});
	}

	 private void shareToSina()
	 {
		SinaShareContent sinaShareContent = new SinaShareContent();
		// Only the Sina text has the share URL appended to the message itself.
		sinaShareContent.setShareContent(shareStringContent + shareUrl);
		sinaShareContent.setTitle(shareTitle);
		sinaShareContent.setShareMedia(shareUrlImage);
		sinaShareContent.setTargetUrl(shareUrl);
		mController.setShareMedia(sinaShareContent);

		mController.postShare(this, SHARE_MEDIA.SINA,
				new SocializeListeners.SnsPostListener() {

					@Override
					public void onStart() {

					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,
							SocializeEntity entity) {

					}
				});
	}

	 private void shareToQzone()
	 {
		// QZone takes its picture through setShareImage rather than setShareMedia.
		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setShareContent(shareStringContent);
		qzone.setTargetUrl(shareUrl);
		qzone.setTitle(shareTitle);
		qzone.setShareImage(shareUrlImage);
		mController.setShareMedia(qzone);

		mController.postShare(this, SHARE_MEDIA.QZONE, new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
					SocializeEntity entity) {
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		/** 使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	// 将view转化为bitmap
	public Bitmap convertViewToBitmap(View v) 
	{
		v.setDrawingCacheEnabled(true);
		Bitmap bitmap = Bitmap.createBitmap(v.getDrawingCache());
		v.setDrawingCacheEnabled(false);
		return bitmap;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// On the back key the page stops loading and the WebView is destroyed before the default
		// handling finishes the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) 
		{
			mWebViewContent.stopLoading();
			mWebViewContent.destroy();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 点赞
	 */
	private void mPraise()
	{
		// HttpConfig.getUserParams supplies the user fields; the note id is added to name the
		// target.
		RequestParams mParams = HttpConfig.getUserParams();
		mParams.put("id", data.getId());

		Yu.Http().post(this, HttpConfig.HTTP_TRAVEL_PRAISE, mParams, new HttpResponseBase(){

			@Override
			public void onSuccess(JSONObject json)
			{
				try {
					// The code is compared as the string "200"; "res" equal to "1" means the note
					// is now liked, anything else means unliked, so the icon follows the server's
					// toggle state.
					if (json.getString("code").equals("200"))
					{
						mImageViewLove.setBackgroundResource(json.getString("res").equals("1") ? R.drawable.tj_zan_xz_anniu : R.drawable.yjck_dz_anniu);
					}else {
						String msg = json.getString("msg");
						ToastUtil.showToast(TravelCheckActivity.this, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The base onSuccess is still called when parsing the reply throws JSONException.
				super.onSuccess(json);
			}
			
		});
	}
	
	/**
	 * 收藏
	 */
	private void mCollect()
	{
		RequestParams mParams = HttpConfig.getUserParams();
		mParams.put("id", data.getId());

		Yu.Http().post(this, HttpConfig.HTTP_TRAVEL_COLLECT, mParams, new HttpResponseBase()
		{
			@Override
			public void onSuccess(JSONObject json)
			{
				try {
					if (json.getString("code").equals("200")) {
						// Same toggle rule as the like icon: "1" shows the collected drawable.
						mImageViewColl.setBackgroundResource(json.getString("res").equals("1")?R.drawable.tj_sc_xz_anniu:R.drawable.yjck_sc_anniu);
						
					}else {
						String msg = json.getString("msg");
						ToastUtil.showToast(TravelCheckActivity.this, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(json);
			}
		});
	}
	
	/**
	 * 删除
	 */
	private void mDelete()
	{
		RequestParams mParams = HttpConfig.getUserParams();
		mParams.put("id", data.getId());

		Yu.Http().post(this, HttpConfig.HTTP_TRAVEL_DELETE, mParams, new HttpResponseBase()
		{
			@Override
			public void onSuccess(JSONObject json)
			{
				try {
					// On success only a toast is shown; the activity stays open on the deleted
					// note.
					if (json.getString("code").equals("200")) {
						Toast.makeText(TravelCheckActivity.this, R.string.operation_success, Toast.LENGTH_SHORT).show();
					}else {
						String msg = json.getString("msg");
						ToastUtil.showToast(TravelCheckActivity.this, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(json);
			}
		});
	}

	/**
	 * Bridge exposed as HTMLOUT; showHTML shows the string the page passes in a dialog that only
	 * its OK button closes.
	 */
	class MyJavaScriptInterface {

		private Context ctx;

		MyJavaScriptInterface(Context ctx) {
			this.ctx = ctx;
		}

		@JavascriptInterface
		@SuppressWarnings("unused")
		public void showHTML(String html) {
			new AlertDialog.Builder(ctx).setTitle("HTML").setMessage(html)
					.setPositiveButton(android.R.string.ok, null).setCancelable(false).create().show();
		}
	}

}
