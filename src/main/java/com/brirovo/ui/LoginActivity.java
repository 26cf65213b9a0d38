/*
 * Signs a user in, either with phone and password against the app's server or through WeChat, Sina
 * Weibo or QQ via the Umeng social SDK. The password path posts the credentials, saves the
 * returned uid and uuid, finishes, broadcasts "accountState", then requests the full profile. The
 * third-party path authorises on the platform, reads the platform profile, stores avatar,
 * nickname, sex and address, exchanges the platform key for a uid and uuid, and uploads the stored
 * profile before finishing. Both paths store their session through UserSharePrefer, and leaving
 * with back broadcasts "loginBack". Touches outside the focused text field hide the soft keyboard.
 */
package com.brirovo.ui;

import com.brirovo.base.BaseActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.brirovo.R;
import com.brirovo.bean.User;
import com.brirovo.utils.HttpConfig;
import com.brirovo.utils.ShareConfig;
import com.brirovo.utils.ToastUtil;
import com.brirovo.utils.UserSharePrefer;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import yu.ji.layout.Yu;
import yu.ji.layout.net.HttpResponseBase;

public class LoginActivity extends BaseActivity {

    private EditText edt_phone;
    private EditText edt_psw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_user_login);
        initView();
        // Every third-party login method uses mController, so it is set here before any button can
        // be pressed.
        mController= UMServiceFactory.getUMSocialService("com.umeng.login");

    }

    private void initView() {

        edt_phone = (EditText) findViewById(R.id.edt_phone);
        edt_psw = (EditText) findViewById(R.id.edt_psw);

    }

    public void back(View view) {
        // Tells listeners the screen was left without logging in; onKeyDown sends the same
        // broadcast.
        sendBroadcast(new Intent().setAction("loginBack"));
        finish();
    }


    public void login(View view) {
        sendLogin();
    }


    private void sendLogin() {
        RequestParams params = HttpConfig.getDefaultParams();
        // Both fields are trimmed, so leading or trailing spaces in phone or password are never
        // sent.
        params.put("telephone", edt_phone.getText().toString().trim());
        params.put("password", edt_psw.getText().toString().trim());
        Yu.Http().post(this, HttpConfig.HTTP_LOGIN, params, new HttpResponseBase() {
            @Override
            public void onSuccess(JSONObject json) {
                super.onSuccess(json);
                try {
                    // Only the string "200" counts as success; any other code shows the server's
                    // msg text.
                    if (json.getString("code").equals("200")) {
                        JSONObject jsonObject = json.getJSONObject("res");
                        String uid = jsonObject.getString("uid");
                        String uuid = jsonObject.getString("uuid");
                        // Session values are written first, then the profile request is made, even
                        // though saveUserInfo has already called finish.
                        saveUserInfo(uid, uuid);
                        getUserInfo();
                    } else {
                        String msg = json.getString("msg");
                        ToastUtil.showToast(LoginActivity.this, msg);
                    }
                } catch (JSONException e) {
                    // A missing code, res, uid or uuid field ends here with only a stack trace and
                    // no message to the user.
                    e.printStackTrace();
                }
            }
        });
    }

    private void getUserInfo() {
        final RequestParams params = HttpConfig.getUserParams();
        Yu.Http().post(this, HttpConfig.HTTP_USER_INFO, params, new HttpResponseBase() {

            @Override
            public void onSuccess(JSONObject json) {
                super.onSuccess(json);
                try {
                    if (json.getString("code").equals("200")) {
                        JSONObject jsonObject = json.getJSONObject("res");
                        // The res object is mapped onto User by fastjson and the whole object
                        // replaces the stored profile.
                        User user = JSON.parseObject(jsonObject.toString(), User.class);
                        Log.e("user",user.toString());
                        UserSharePrefer.getInstance().update(user);

                    } else {
                        String msg = json.getString("msg");
                        ToastUtil.showToast(LoginActivity.this, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    private void saveUserInfo(String uid, String uuid) {
        UserSharePrefer.getInstance().setIs_Login(true);
        // The uid arrives as a string and must be a decimal integer, e.g. "1024" is stored as
        // 1024.
        UserSharePrefer.getInstance().setUid(Integer.valueOf(uid));
        UserSharePrefer.getInstance().setUuid(uuid);
        // finish comes before the broadcast, and callers that continue, such as sendLogin, still
        // run after it.
        finish();
        sendBroadcast(new Intent().setAction("accountState"));
    }


    /******
     * 第三方登录
     **********/
    private UMSocialService mController;


    //微信登录
    public void wxLogin(View view){
        // The WeChat handler is registered on each press, before authorisation starts.
        UMWXHandler wxHandler = new UMWXHandler(this, ShareConfig.wechatAppID, ShareConfig.wechatAppSecret);
        wxHandler.addToSocialSDK();
        platform_login(SHARE_MEDIA.WEIXIN);
    }
    //新浪微博登录
    public void wbLogin(View view){
        // Sina uses an SSO handler set on the controller config; onActivityResult looks it up to
        // deliver the authorisation reply.
        mController.getConfig().setSsoHandler(new SinaSsoHandler());
        platform_login(SHARE_MEDIA.SINA);
    }

    //QQ登录
    public void qqLogin(View view){
        // 添加QQ支持
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, ShareConfig.QzoneAppID, ShareConfig.QzoneAppSecret);
        qqSsoHandler.addToSocialSDK();
        platform_login(SHARE_MEDIA.QQ);
    }

    private void platform_login(final SHARE_MEDIA platform){
        // On successful authorisation a platform-info request is made, and its completion passes
        // control to getThridInfo, which requests the profile again and parses it.
        mController.doOauthVerify(LoginActivity.this, platform,
                new SocializeListeners.UMAuthListener() {
                    @Override
                    public void onError(SocializeException e, SHARE_MEDIA platform) {
                        ToastUtil.showToast(LoginActivity.this, "授权失败");
                    }

                    @Override
                    public void onComplete(Bundle value, SHARE_MEDIA platform) {
                        Log.v("OnComplete", "complete");
                        mController.getPlatformInfo(LoginActivity.this, platform, new SocializeListeners.UMDataListener() {
                            @Override
                            public void onStart() {
                                ToastUtil.showToast(LoginActivity.this, "获取平台数据开始...");

                            }

                            @Override
                            public void onComplete(int status, Map<String, Object> info) {
                                Log.v("test", "getPlatFormInfo Complete");

                                getThridInfo(platform);

                            }
                        });

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                        ToastUtil.showToast(LoginActivity.this, "授权取消");
                    }

                    @Override
                    public void onStart(SHARE_MEDIA platform) {
                        ToastUtil.showToast(LoginActivity.this, "授权开始");
                        Log.v("onStart", "complete");
                    }

                });
    }

    /**
     * Maps each platform's profile fields onto the stored profile and picks the server login type:
     * "1" for WeChat, "2" for Sina, "3" for QQ. Any other platform stores nothing and sends
     * nothing.
     */
    private void getThridInfo(final SHARE_MEDIA platform){
        mController.getPlatformInfo(this, platform, new SocializeListeners.UMDataListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(int status, Map<String, Object> info) {
                // A non-200 status or null map only logs the status; the user gets no message.
                if (status == 200 && info != null) {

                    Log.e("info", "platform info received");

                    JSONObject jsonObj =  new JSONObject(info);
                    try {
                        if(platform==SHARE_MEDIA.WEIXIN){
                            // For WeChat the openid, not an access token, is sent as the login
                            // key.
                            String access_token = jsonObj.getString("openid");
                            String avatar=jsonObj.getString("headimgurl");
                            String nickname=jsonObj.getString("nickname");
                            // WeChat and Sina give gender as a number stored as its decimal
                            // string, e.g. 2 becomes "2".
                            int gender=jsonObj.getInt("sex");
                            String location=jsonObj.getString("province");
                            UserSharePrefer.getInstance().setHead_Image(avatar);
                            UserSharePrefer.getInstance().setNickName(nickname);
                            UserSharePrefer.getInstance().setSex(""+gender);
                            UserSharePrefer.getInstance().setAddres(location);
                            Log.e("weixin","weixin");
                            sendThridLogin(access_token, "1");
                        }else if(platform==SHARE_MEDIA.SINA){
                            // For Sina the platform's access_token is the key sent to the server.
                            String access_token = jsonObj.getString("access_token");
                            String avatar=jsonObj.getString("profile_image_url");
                            String nickname=jsonObj.getString("screen_name");
                            int gender=jsonObj.getInt("gender");
                            String location=jsonObj.getString("location");
                            UserSharePrefer.getInstance().setHead_Image(avatar);
                            UserSharePrefer.getInstance().setNickName(nickname);
                            UserSharePrefer.getInstance().setSex(""+gender);
                            UserSharePrefer.getInstance().setAddres(location);
                            sendThridLogin(access_token, "2");

                        }else if(platform==SHARE_MEDIA.QQ){
                            // QQ, like WeChat, sends the openid as the key.
                            String access_token = jsonObj.getString("openid");

                            String avatar=jsonObj.getString("profile_image_url");
                           String nickname=jsonObj.getString("screen_name");
                            String genderStr=jsonObj.getString("gender");
                            // QQ gives gender as text; "女" maps to 2 and every other value,
                            // including an empty one, maps to 1.
                            int gender=1;
                            if(genderStr.equals("女")){
                                gender=2;
                            }
                            String location=jsonObj.getString("province");
                            UserSharePrefer.getInstance().setHead_Image(avatar);
                            UserSharePrefer.getInstance().setNickName(nickname);
                            UserSharePrefer.getInstance().setSex(""+gender);
                            UserSharePrefer.getInstance().setAddres(location);

                            Log.e("qq","qq");
                            sendThridLogin(access_token,"3");
                        }

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        // a profile without one of these fields ends the sign-in as a failed one
                        ToastUtil.showToast(LoginActivity.this, "授权失败");
                    }

                } else {
                    Log.d("TestData", "发生错误：" + status);
                }
            }
        });

    }

    /***
     *  SSO授权回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SSO logins return through this callback; the handler registered for this request code
        // gets the result, and an unknown code is ignored.
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
        if(ssoHandler != null){
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    private void sendThridLogin(String key, String type) {
        final RequestParams params = HttpConfig.getDefaultParams();
        params.put("key", key);
        params.put("type", type);
        Yu.Http().post(this, HttpConfig.HTTP_OTHER_REGISTER, params, new HttpResponseBase() {

            @Override
            public void onSuccess(JSONObject json) {
                super.onSuccess(json);
                try {
                    // On success the same session fields as saveUserInfo are stored, but the
                    // screen stays open until uploadDefault completes.
                    if (json.getString("code").equals("200")) {
                        JSONObject jsonObject = json.getJSONObject("res");
                        String uid = jsonObject.getString("uid");
                        String uuid = jsonObject.getString("uuid");
                        //保存登录信息
                        UserSharePrefer.getInstance().setIs_Login(true);
                        UserSharePrefer.getInstance().setUid(Integer.valueOf(uid));
                        UserSharePrefer.getInstance().setUuid(uuid);

                        uploadDefault();

                    } else {
                        String msg = json.getString("msg");
                        Log.v("msg",msg);
                        // A failed exchange leaves the platform profile already stored in
                        // UserSharePrefer.
                        ToastUtil.showToast(LoginActivity.this, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /*****
     * 上传默认配置
     *********/

    private void uploadDefault(){
        // Sends the profile saved by getThridInfo, so sendThridLogin must store the session before
        // this runs.
        final RequestParams params = HttpConfig.getUserParams();
        params.put("headimage", UserSharePrefer.getInstance().getHead_Image());
        params.put("nickname", UserSharePrefer.getInstance().getNickName());
        params.put("sex", UserSharePrefer.getInstance().getSex());
        params.put("address", UserSharePrefer.getInstance().getAddress());
        Yu.Http().post(this, HttpConfig.HTTP_UPDATE_INFO, params, new HttpResponseBase() {

            @Override
            public void onSuccess(JSONObject json) {
                super.onSuccess(json);
                // Any successful response body finishes the login, whatever its code field holds.
                finish();
                sendBroadcast(new Intent().setAction("accountState"));

            }

        });
    }

    /**
     * @param view 忘记密码
     */
    public void forgetPsw(View view) {
        Intent intent = new Intent(this, RegisterActivity.class);
        // RegisterActivity reads the "from" extra to tell a password reset from a new
        // registration.
        intent.putExtra("from", "forgetPsw");
        startActivity(intent);
    }

    /**
     * @param view 立即注册
     */
    public void register(View view) {
        Intent intent = new Intent(this, RegisterActivity.class);
        intent.putExtra("from", "register");
        startActivity(intent);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back behaves like the back button: broadcast "loginBack", then close; other keys
                // go to the default handling.
                sendBroadcast(new Intent().setAction("loginBack"));
                finish();
                consumed = true;
                break;
            default:
                consumed = super.onKeyDown(keyCode, event);
                break;
        }
        return consumed;
    }

    // 点击EditText之外的地方，隐藏软键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // Only a press outside the focused EditText hides the keyboard, and the press is still
            // dispatched normally afterwards.
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) this
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 非按下事件交给窗口分发，未处理时由onTouchEvent处理
        if (this.getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns true only when v is an EditText and the touch lies outside its window bounds. Bounds
     * are strict, so a touch exactly on an edge counts as outside. Example: a field at left 40,
     * top 300, width 600, height 100 spans x 40–640 and y 300–400; a touch at (700, 350) has x
     * beyond 640 and returns true.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            // 获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }

        // A null or non-EditText focus never hides the keyboard.
        return false;

    }


}
