/*
 * Shows one photo passed in as a serialized PhotosBean under the "data" extra and offers actions
 * on it: toggling a praise, opening the travel the photo belongs to, showing its spot on a map,
 * downloading the image file and sharing it. onCreate reads the bean before anything else, because
 * every later step dereferences it. Network callbacks and the download thread do not touch the
 * screen directly; they post to the two Handlers, which open screens, dismiss the progress dialog
 * and show toasts. Praise, love and save first check the stored login flag and open LoginActivity
 * when it is false.
 */
package com.brirovo.main;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.loopj.android.http.RequestParams;
import com.brirovo.R;
import com.brirovo.bean.PhotosBean;
import com.brirovo.bean.TravelsBean;
import com.brirovo.create.Map_SetMySpace;
import com.brirovo.dialogstyle.ShareDialog;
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

public class PhotosCheckActivity extends Activity {
    /**
     * Filled by the travel-detail response in more() and read by the handler when it opens
     * TravelCheckActivity, so it is only set after a successful request.
     */
    TravelsBean curTravel;
	/**
	 * Set once in initData and read by nearly every method, so a missing "data" extra fails as
	 * soon as initView runs.
	 */
	private PhotosBean data;
	private TextView tagView;
	private TextView dateView;
	private LinearLayout ll;
	private LinearLayout collect_op;
	private TextView love_add_one;
	private SimpleDraweeView cover;
	private ImageView lovebtn;
	/**
	 * Toggled by each tap on the cover; when true the ll menu is visible, so the flag and the
	 * menu's visibility stay in step.
	 */
	private boolean showMenu = false;
	private FrameLayout fl_root;
	private TextView positionView;
	/**
	 * Created only by save() and dismissed by filesHandler, or by onDestroy if the screen closes
	 * before the download ends.
	 */
	private ProgressDialog progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because window features cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_photos_check);
        // The order matters: initData must run before initView and setShareContent, which both
        // read data, and initShare registers the platform handlers that the share methods later
        // post through.
        initData();
        initView();
        initShare();
        setShareContent();
		setListener();
	}

	@Override
	protected void onDestroy() {
		// Null unless save() has run at least once.
		if (progress != null) {
			progress.dismiss();
		}
		super.onDestroy();
	}

    private void setShareContent() {
        // The share link swaps the "/api" segment for a page path and then drops "/type/ys"; for
        // example, a base of X/api with traid 7 becomes X/wap/index/index/type/ys/id/7.html and
        // then X/wap/index/index/id/7.html.
        shareUrlImage = new UMImage(this,data.getUrl());
        shareStringContent = "起途，说走就走的旅行。 by"+data.getNickname();
        shareFriendsContent = "起途，说走就走的旅行。 by"+data.getNickname();
        shareUrl = HttpConfig.HTTP.replace("/api","/wap/index/index/type/ys/id/"+data.getTraid()+".html").replace("/type/ys","");
    }

    private void initData() {
        data = (PhotosBean) getIntent().getSerializableExtra("data");
    }

    private void initView() {
		fl_root = (FrameLayout)findViewById(R.id.fl_root);
        cover = (SimpleDraweeView) findViewById(R.id.cover);
        lovebtn = (ImageView) findViewById(R.id.lovebtn);
        tagView = (TextView) findViewById(R.id.tag);
        dateView = (TextView) findViewById(R.id.date);
        positionView = (TextView) findViewById(R.id.position);
        tagView.setText(data.getTag());
        // imgtime is a string parsed with Long.valueOf, so a non-numeric value throws
        // NumberFormatException here.
        dateView.setText(CommonUtil.getDate(Long.valueOf(data.getImgtime())));
        positionView.setText(data.getAddressname());
        // Auto-rotate makes Fresco apply the image's EXIF orientation; passing the old controller
        // lets the view reuse its current controller.
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(data.getUrl()))
                .setAutoRotateEnabled(true).build();
        PipelineDraweeControllerBuilder controllerBuilder = Fresco
                .newDraweeControllerBuilder().setOldController(cover.getController());
        DraweeController controller = controllerBuilder.setImageRequest(request)
                .build();
        cover.setController(controller);
        ll = (LinearLayout) findViewById(R.id.ll);

        collect_op = (LinearLayout) findViewById(R.id.collect_op);
        // Hidden from the start.
        collect_op.setVisibility(View.GONE);
        love_add_one = (TextView) findViewById(R.id.love_add_one);
        // An ispraise of 1 means the photo is already praised and gets the selected icon; any
        // other value gets the unselected one.
        if(data.getIspraise()==1){
            lovebtn.setImageResource(R.drawable.tj_zan_xz_anniu);
        }else{
            lovebtn.setImageResource(R.drawable.yjck_dz_anniu);
        }
    }

    private void setListener() {
        cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu = !showMenu;
                // The menu is shown when showMenu is true and hidden otherwise.
                ll.setVisibility(!showMenu ? View.GONE : View.VISIBLE);
            }
        });
		lovebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // The icon and the local flag are flipped only when logged in, but message 0 is
                // sent either way; praise() then repeats the login check and opens LoginActivity
                // for a guest. The same request is sent whether the new state is praised or not.
                if (UserSharePrefer.getInstance().getIs_Login()) {
                    if(data.getIspraise()==1){
                        data.setIspraise(0);
                        lovebtn.setImageResource(R.drawable.yjck_dz_anniu);
                    }else{
                        data.setIspraise(1);
                        lovebtn.setImageResource(R.drawable.tj_zan_xz_anniu);
                    }
                }
				handler.sendEmptyMessage(0);
			}
		});
    }

	/**
	 * Posts the photo's travel id to the travel-detail endpoint; when the response code is "200",
	 * the "res" payload is parsed into curTravel and message 1 asks the handler to open it, and
	 * any other code shows the server's "msg" as a toast.
	 */
	public void more(View view) {
        RequestParams params = HttpConfig.getUserParams();
        params.put("id",data.getTraid());
        Yu.Http().post(this, HttpConfig.HTTP_TRAVEL_DETAIL, params, new HttpResponseBase() {
            @Override
            public void onSuccess(JSONObject json) {
                super.onSuccess(json);
                try {
                    if (json.getString("code").equals("200")) {
                        curTravel = JSON.parseObject(json.getString("res"),TravelsBean.class);
                        // Unlike the share link, this URL keeps the "/type/ys" segment: X/api with
                        // traid 7 gives X/wap/index/index/type/ys/id/7.html.
                        String tempUrl = HttpConfig.HTTP.replace("/api","/wap/index/index/type/ys/id/"+data.getTraid()+".html");
                        curTravel.setUrl(tempUrl);
                        handler.sendEmptyMessage(1);
                    } else{
                    String msg = json.getString("msg");
                    ToastUtil.showToast(getBaseContext(),msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            }
        });
	}

    /**
     * Receives 0 from the praise button and 1 from more(); 0 sends the praise request and every
     * other value opens TravelCheckActivity with curTravel, so it must only arrive after curTravel
     * is set.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 0){
                praise(data.getId());
            }else{
                Intent intent = new Intent(PhotosCheckActivity.this,TravelCheckActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data",curTravel);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    };

    /**
     * Sends the photo id to the praise endpoint when logged in and shows a success or
     * server-message toast; a guest is sent to the login screen instead.
     */
    private void praise(String id){
        if(UserSharePrefer.getInstance().getIs_Login()){
            RequestParams params = HttpConfig.getUserParams();
            params.put("id",id);
            Yu.Http().post(this, HttpConfig.HTTP_PHOTOS_PRAISE, params, new HttpResponseBase() {
                @Override
                public void onSuccess(JSONObject json) {
                    super.onSuccess(json);
                    try {
                        if (json.getString("code").equals("200")) {
                            ToastUtil.showToast(getBaseContext(),R.string.operation_success);
                        } else{
                            String msg = json.getString("msg");
                            ToastUtil.showToast(getBaseContext(),msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }else{
            startActivity(new Intent(PhotosCheckActivity.this, LoginActivity.class));
        }
    }

	/**
	 * Opens the map screen with the photo's coordinates, tagging the intent with this class name
	 * under "Class".
	 */
	public void textTest(View v) {
		Intent intent = new Intent(this, Map_SetMySpace.class);
		intent.putExtra("Class", "PhotosCheckActivity");
		// A latitude of exactly "0" is treated as a missing location and replaced by a fixed
		// fallback pair; only the latitude is checked, so a zero longitude with a real latitude is
		// passed through.
		if("0".equals(data.getLat())){
			intent.putExtra("Lat","39.99563");
			intent.putExtra("Lon","116.32532");
		}else{
			intent.putExtra("Lat",data.getLat());
			intent.putExtra("Lon",data.getLon());	
		}
		startActivity(intent);
	}

    public void back(View view) {
        finish();
    }

	/**
	 * Only animates a label: it fades love_add_one from alpha 0 to 1 over 1000 ms and hides it
	 * when the animation ends; no request is sent here.
	 */
	public void love(View v) {
        if(UserSharePrefer.getInstance().getIs_Login()) {
            love_add_one.setVisibility(View.VISIBLE);
            ObjectAnimator animator = ObjectAnimator.ofFloat(love_add_one, "alpha", 0, 1);
            animator.setDuration(1000);
            animator.start();
            // The listener is attached after start(), but the 1000 ms run is still going, so
            // onAnimationEnd still fires and hides the label.
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    love_add_one.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }else{
            startActivity(new Intent(PhotosCheckActivity.this, LoginActivity.class));
        }
    }

    /**
     * When logged in, closes the menu, makes sure the target folder exists, shows a progress
     * dialog and copies the image URL to a file on a background thread; the result comes back as
     * message 0 (saved) or 1 (failed) to filesHandler.
     */
    public void save(View view) {
        if(UserSharePrefer.getInstance().getIs_Login()) {
            ll.setVisibility(View.GONE);
            File mFile = new File(Common.savePhotosFilePath);
            if (!mFile.exists()) {
                try {
                    // mkdirs reports failure by returning false rather than throwing, so a folder
                    // that cannot be made shows up only when the file write fails.
                    mFile.mkdirs();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Indeterminate and not cancelable. filesHandler dismisses it, or onDestroy if the
            // screen goes first.
            progress = ProgressDialog.show(this,null,"正在下载图片...",true);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // A malformed URL ends the thread at once with message 1.
                    URL url = null;
                    try {
                        url = new URL(data.getUrl());
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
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
                        // The file name is taken from the URL, so saving the same photo again
                        // overwrites the earlier file.
                        File mFile = new File(Common.savePhotosFilePath + CommonUtil.getFileNameFromUrl(data.getUrl()));
                        outStream = new FileOutputStream(mFile);
                        // Copies in 4096-byte chunks until read returns -1 at end of stream.
                        byte[] buf = new byte[4096];
                        int bytesRead;
                        while ((bytesRead = input.read(buf)) != -1) {
                            outStream.write(buf, 0, bytesRead);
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
                    // Sent once the copy has finished; a failed download or write sends 1 instead.
                    filesHandler.sendEmptyMessage(0);
                }
            }).start();
        } else{
            startActivity(new Intent(PhotosCheckActivity.this, LoginActivity.class));
        }
    }

    /**
     * Created as a field of the activity, so it runs on the main thread, which the dialog and the
     * toasts require; what 0 and 1 both dismiss the dialog and differ only in the toast.
     */
    private Handler filesHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==0){
                progress.dismiss();
                ToastUtil.showToast(PhotosCheckActivity.this, getString(R.string.save_success));
            }else if(msg.what==1){
                progress.dismiss();
                ToastUtil.showToast(PhotosCheckActivity.this, "保存失败");
            }
        }
    };

    //----------------------------------分享------------------------------------
    private String shareTitle;
    private String shareStringContent;
    private String shareFriendsContent;
    private String shareUrl;
    private UMImage shareUrlImage;
    /**
     * One service instance shared by all the share methods; each sets its own media object on it
     * and then posts, so the last set media is the one sent.
     */
    private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

    /**
     * Registers the platform handlers once per screen; WeChat is registered twice with the same
     * credentials, the second marked for the circle, so chats and circle posts are separate
     * targets.
     */
    private void initShare() {
        mController.getConfig().setSsoHandler(new SinaSsoHandler());
        UMWXHandler wxHandler = new UMWXHandler(this, ShareConfig.wechatAppID, ShareConfig.wechatAppSecret);
        wxHandler.addToSocialSDK();
        UMWXHandler wxCircleHandler = new UMWXHandler(this, ShareConfig.wechatAppID, ShareConfig.wechatAppSecret);
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this, ShareConfig.QzoneAppID, ShareConfig.QzoneAppSecret);
        qZoneSsoHandler.addToSocialSDK();
    }

    /**
     * Builds the share dialog with four targets and a cancel action; each target closes the dialog
     * before posting, so the dialog is gone before the platform screen opens.
     */
    public void share(View view){
        final ShareDialog dialog = new ShareDialog(PhotosCheckActivity.this);
        dialog.setShareFriends(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                shareToFriends();
            }
        });
        dialog.setShareFriendsArea(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                ShareToFriendsArea();
            }
        });
        dialog.setShareSina(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                shareToSina();
            }
        });
        dialog.setShareQzone(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

    /**
     * Posts text, title, link and photo to a WeChat chat; the listener callbacks are empty, so
     * completion and failure have no effect on this screen.
     */
    private void shareToFriends() {
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setShareContent(shareStringContent);
        weixinContent.setTitle(shareTitle);
        weixinContent.setTargetUrl(shareUrl);
        weixinContent.setShareMedia(shareUrlImage);
        mController.setShareMedia(weixinContent);
        mController.postShare(this, SHARE_MEDIA.WEIXIN, new SocializeListeners.SnsPostListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(SHARE_MEDIA arg0, int arg1, SocializeEntity arg2) {

            }
        });
    }

    private void ShareToFriendsArea() {
        // 设置朋友圈分享的内容
        CircleShareContent circleMedia = new CircleShareContent();
        // The circle share uses shareFriendsContent, which setShareContent fills with the same
        // text as shareStringContent.
        circleMedia.setShareContent(shareFriendsContent);
        circleMedia.setTitle(shareTitle);
        circleMedia.setShareMedia(shareUrlImage);
        circleMedia.setTargetUrl(shareUrl);
        mController.setShareMedia(circleMedia);
        mController.postShare(this, SHARE_MEDIA.WEIXIN_CIRCLE, new SocializeListeners.SnsPostListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(SHARE_MEDIA arg0, int arg1, SocializeEntity arg2) {

            }
        });
    }

    private void shareToSina() {
        SinaShareContent sinaShareContent = new SinaShareContent();
        // The Sina text has the link appended directly after it, as well as being set as the
        // target URL.
        sinaShareContent.setShareContent(shareStringContent+shareUrl);
        sinaShareContent.setTitle(shareTitle);
        sinaShareContent.setShareMedia(shareUrlImage);
        sinaShareContent.setTargetUrl(shareUrl);
        mController.setShareMedia(sinaShareContent);
        mController.postShare(this, SHARE_MEDIA.SINA, new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(SHARE_MEDIA arg0, int arg1, SocializeEntity arg2) {

            }
        });
    }

    private void shareToQzone() {
        // The QZone content attaches the photo through setShareImage where the other share methods
        // use setShareMedia.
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
            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
            }
        });
    }

    //控件 生成照片
    public Bitmap convertViewToBitmap(View view){
        // Turns the drawing cache on, copies the cached bitmap and turns the cache off again; the
        // copy is taken first because disabling the cache discards the cached bitmap.
        view.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        return bitmap;
    }

}
