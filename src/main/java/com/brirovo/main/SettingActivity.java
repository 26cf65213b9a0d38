/*
 * Backs the settings screen: layout buttons call the public methods that take a View, which open
 * other screens, clear the cache directory, query the server for the latest version, open a store
 * page, log out, or share the app. The version check runs in two steps: getLastestVersion posts
 * the request, stores versionname and downloadurl from the reply, then sends message 0 to the
 * handler, whose handling calls checkVersion to compare with the installed version and build a
 * dialog. The share methods read the fields that setShareContent fills and send through the shared
 * mController, whose platform handlers initShare registers, so both run first in onCreate. A media
 * scan started by cleanCache is disconnected in onDestroy.
 */
package com.brirovo.main;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.brirovo.R;
import com.brirovo.dialogstyle.ShareDialog;
import com.brirovo.dialogstyle.TCSCDialog;
import com.brirovo.ui.RegisterActivity;
import com.brirovo.utils.Common;
import com.brirovo.utils.CommonUtil;
import com.brirovo.utils.HttpConfig;
import com.brirovo.utils.MediaScan;
import com.brirovo.utils.ShareConfig;
import com.brirovo.utils.ToastUtil;
import com.brirovo.utils.UserSharePrefer;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import yu.ji.layout.Yu;
import yu.ji.layout.net.HttpResponseBase;

/**
 * Implements OnScanCompletedListener so the activity itself can be handed to MediaScan.scanFile as
 * the completion callback.
 */
public class SettingActivity extends Activity implements MediaScannerConnection.OnScanCompletedListener {
    /**
     * These five share fields are filled once by setShareContent and only read afterwards by the
     * three share methods.
     */
    private String                  shareStringContent;
    private String                  shareFriendsContent;
    private String                  shareTitle;
    private String                  shareUrl;
    private UMImage                 shareUrlImage;

    /**
     * newVersionName and downloadUrl stay null until a successful version reply arrives;
     * curVersionName is filled inside checkVersion.
     */
    private String                  curVersionName      = null;
    private String                  newVersionName      = null;
    private String                  downloadUrl         = null;

    private TextView                cacheSize;
    /**
     * Read once when the class is initialized, so measuring and clearing both work on this same
     * path.
     */
    private static String           CACHE_PATH          = Common.cachePath;
    /**
     * Kept only so onDestroy can disconnect the scan; it stays null unless the cache has been
     * cleared.
     */
    private MediaScannerConnection  mScanConnection;

    /**
     * One service instance is shared by all share methods; each one sets its own share media right
     * before posting, so the content sent is the content set last.
     */
    private final UMSocialService   mController         = UMServiceFactory
                                                                .getUMSocialService("com.umeng.share");

    /**
     * Created during field setup, so messages are handled on the thread that builds the activity.
     * Only message 0 is acted on. It shows the version dialog once the server reply has filled
     * newVersionName and downloadUrl, unless the user has left the screen meanwhile.
     */
    private Handler handler = new Handler() {

                                @Override
                                public void handleMessage(Message msg) {
                                    // The isFinishing check keeps a late server reply from
                                    // building a dialog on an activity that is closing.
                                    if (msg.what == 0 && !isFinishing()) {
                                        checkVersion();
                                    }

                                }

                            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, otherwise it
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_setting);

        // Handlers are registered and content is built before the screen can trigger a share, and
        // the cache label is filled once the layout exists.
        initShare();
        setShareContent();
        getCacheFileSize();

    }

    private void setShareContent() {
        shareUrlImage = new UMImage(this, R.drawable.app_share);
        shareStringContent = "起途，说走就走的旅行。快来下载！";
        shareFriendsContent = "起途，说走就走的旅行。快来下载！";
        shareTitle = "起途分享";
        shareUrl = HttpConfig.HOMEPAGE;
    }

    private void initShare() {

        // Adds single sign-on handling for the Sina platform to the shared service.
        mController.getConfig().setSsoHandler(new SinaSsoHandler());

        // Two separate handlers use the same app ID and secret; the second is switched to circle
        // mode so chat sharing and circle sharing are both registered.
        UMWXHandler wxHandler = new UMWXHandler(SettingActivity.this, ShareConfig.wechatAppID,
                        ShareConfig.wechatAppSecret);
        wxHandler.addToSocialSDK();

        UMWXHandler wxCircleHandler = new UMWXHandler(SettingActivity.this, ShareConfig.wechatAppID,
                        ShareConfig.wechatAppSecret);
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();

    }

    private void getCacheFileSize() {
        // The size shown is the total that CommonUtil.getFileSize reports for CACHE_PATH, turned
        // into text by FormetFileSize.
        File file = new File(CACHE_PATH);

        cacheSize = (TextView) findViewById(R.id.cache_size);

        // Any exception while measuring is printed and leaves the TextView with its layout text.
        try {
            String cache_size = CommonUtil
                            .FormetFileSize(CommonUtil.getFileSize(file));

            cacheSize.setText(cache_size);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After clearing, the label is set to 0B directly instead of being measured again, and a scan
     * of Common.rootPath is started with this activity as listener.
     */
    private void cleanCache(File file) {
        CommonUtil.cleanCache(file);
        ToastUtil.showToast(SettingActivity.this, "清理完成");
        cacheSize.setText("0B");

        String[] files = { Common.rootPath };
        mScanConnection = MediaScan.scanFile(SettingActivity.this, files, null,
                        SettingActivity.this);

    }

    public void back(View v) {
        finish();
    }

    public void changePsw(View v) {
        Intent i = new Intent(this, RegisterActivity.class);

        // RegisterActivity is reused here; the extra from with value changePsw is what sets this
        // launch apart.
        i.putExtra("from", "changePsw");
        startActivity(i);

    }

    public void bindAccount(View v) {
        startActivity(new Intent(this, BindAccountActivity.class));
    }

    public void emptyCache(View v) {
        // Clearing happens only from the enter button, after the dialog is cancelled; the cancel
        // button just closes it.
        final TCSCDialog dialog = new TCSCDialog(this);
        dialog.setCon(getString(R.string.empty_tip),
                        getString(R.string.empty_content));

        dialog.setEnterButton(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();

                cleanCache(new File(CACHE_PATH));
            }
        });

        dialog.setCancelButton(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

    }

    /**
     * Params come from HttpConfig.getUserParams; in the reply, code is compared as the string 200,
     * and any other code shows the server msg as a toast.
     */
    public void getLastestVersion(View v) {

        RequestParams params = HttpConfig.getUserParams();

        Yu.Http().post(this, HttpConfig.HTTP_GET_VERSION, params,
                        new HttpResponseBase() {

                            @Override
                            public void onSuccess(JSONObject jo) {
                                super.onSuccess(jo);
                                // A JSONException, such as a missing res, versionname or
                                // downloadurl, is only printed, so no dialog appears and the
                                // fields keep their earlier values.
                                try {

                                    if (jo.getString("code").equals("200")) {

                                        jo.getJSONObject("res");

                                        newVersionName = jo
                                                        .getJSONObject("res")
                                                        .getString("versionname");

                                        downloadUrl = jo.getJSONObject("res")
                                                        .getString("downloadurl");
                                        // Message 0 routes the dialog through the handler, whose
                                        // check drops it if the activity is finishing by then.
                                        handler.sendEmptyMessage(0);
                                    } else {
                                        String msg = jo.getString("msg");

                                        ToastUtil.showToast(getBaseContext(),
                                                        msg);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }

                        });

    }

    public void checkVersion() {
        final TCSCDialog dialog = new TCSCDialog(this);

        curVersionName = CommonUtil.getVersion(this);
        // Plain string equality decides: installed 1.2 against server 1.2.0 counts as different
        // and offers the download, as does a server version older than the installed one.
        if (curVersionName.equals(newVersionName)) {

            dialog.setCon(getString(R.string.version_tip), "当前版本号" + curVersionName
                            + "，已是最新版本。");

            dialog.setEnterButton(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });

            dialog.setCancelButton(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });

        } else {

            dialog.setCon(getString(R.string.version_tip), "当前版本号" + curVersionName
                            + "，发现新版本,去下载？");

            dialog.setEnterButton(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.cancel();
                  // Opens downloadUrl with ACTION_VIEW, leaving it to whichever installed app
                  // handles that URL.
                  Intent intent= new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
                    
                  startActivity(intent);
                }
            });

            dialog.setCancelButton(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
        }

    }

    public void feedBack(View v) {
        startActivity(new Intent(this, FeedBackListActivity.class));
    }

    public void review(View v) {

        if (isAvilible(this, "com.qihoo.appstore")) {
            Intent intent = new Intent("android.intent.action.VIEW");
            ComponentName cn = new ComponentName("com.qihoo.appstore",
                            "com.qihoo.appstore.activities.SearchDistributionActivity");
            intent.setComponent(cn);
            intent.setData(Uri.parse("market://details?id="+this.getPackageName()));

            startActivity(intent);

        } else {

            ToastUtil.showToast(SettingActivity.this, "360应用市场不存在，请安装后评价！");
        }

    }

    public void about(View v) {
        startActivity(new Intent(this, AboutActivity.class));
    }

    public void loginOut(View v) {

        // Nothing happens unless clear reports success; then a broadcast with action exit is sent
        // before myMainActivity is started and this screen finishes.
        if (UserSharePrefer.getInstance().clear()) {

            sendBroadcast(new Intent().setAction("exit"));

            startActivity(new Intent(this, myMainActivity.class));

            finish();

        }

    }

    public void share(View v) {
        // Each share option cancels the dialog first, then posts to its platform; cancel only
        // closes it.
        final ShareDialog dialog = new ShareDialog(SettingActivity.this);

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

        dialog.setCancel(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    // 分享给好友
    private void shareToFriends() {
        // Content, title, target URL and image go into the media object before it is set on the
        // shared service; the listener callbacks are empty, so success or failure is not reported
        // to the user.
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setShareContent(shareStringContent);
        weixinContent.setTitle(shareTitle);
        weixinContent.setTargetUrl(shareUrl);
        weixinContent.setShareMedia(shareUrlImage);
        mController.setShareMedia(weixinContent);

        mController.postShare(SettingActivity.this, SHARE_MEDIA.WEIXIN,
                        new SocializeListeners.SnsPostListener() {

                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onComplete(SHARE_MEDIA platform,
                                            int stCode, SocializeEntity entity) {

                            }
                        });
    }

    // 分享到朋友圈
    private void ShareToFriendsArea() {
        // The circle post uses shareFriendsContent as its text rather than shareStringContent.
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
                            public void onComplete(SHARE_MEDIA platform,
                                            int stCode, SocializeEntity entity) {

                            }
                        });

    }

    // 分享到新浪微博
    private void shareToSina() {
        SinaShareContent sinaShareContent = new SinaShareContent();
        // The URL is appended straight after the message with no separator, so the text is the
        // message immediately followed by HttpConfig.HOMEPAGE.
        sinaShareContent.setShareContent(shareStringContent + shareUrl);
        sinaShareContent.setTitle(shareTitle);
        sinaShareContent.setShareMedia(shareUrlImage);
        sinaShareContent.setTargetUrl(shareUrl);
        mController.setShareMedia(sinaShareContent);

        mController.postShare(this, SHARE_MEDIA.SINA, new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int stCode,
                            SocializeEntity entity) {

            }
        });

    }

    // 判断手机是否安装某个包名的app
    public static boolean isAvilible(Context context, String packageName) {

        // Collects the name of every installed package, queried with flags 0, and checks whether
        // the requested name is among them.
        final PackageManager packageManager = context.getPackageManager();

        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();
        // If getInstalledPackages returns null the list stays empty and the method returns false.
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packageName);
    }

    /**
     * Called when the scan from cleanCache completes; nothing is done with the path or URI.
     */
    @Override
    public void onScanCompleted(String path, Uri uri) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Disconnects only when a scan was started during this activity's life and the connection
        // is still open.
        if (null != mScanConnection && mScanConnection.isConnected()) {
            mScanConnection.disconnect();
        }

    }

}
