/*
 * Drives one phone-and-code form in three modes picked by the "from" extra: registration,
 * forgotten password and password change. The last two share one request. The mode sets the texts,
 * the captcha type and which submit call register runs. A captcha request the server accepts
 * starts a 60-second countdown on the send button, driven by a Timer whose ticks are posted to the
 * UI thread. A successful submit stores uid and uuid in UserSharePrefer; registration then moves
 * to the user center, and the password modes finish.
 */
package com.brirovo.ui;

import com.brirovo.base.BaseActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.brirovo.R;
import com.brirovo.dialogstyle.TipsDialog;
import com.brirovo.main.UserCenterActivity;
import com.brirovo.utils.HttpConfig;
import com.brirovo.utils.ToastUtil;
import com.brirovo.utils.UserSharePrefer;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import yu.ji.layout.Yu;
import yu.ji.layout.net.HttpResponseBase;

/**注册界面
 */
public class RegisterActivity extends BaseActivity {

	/**
	 * The running countdown; kept in a field so its own tick can cancel it once time reaches zero.
	 */
	TimerTask task;

	/**
	 * Seconds left on the countdown, read and decremented only inside runOnUiThread; sendCode
	 * resets it to 60 before each new countdown.
	 */
	private int time = 60;

	/**
	 * One Timer for the whole activity, reused by every countdown.
	 */
	private Timer timer = new Timer();

	private TextView sendCaptcha;

	private TextView register;

	private EditText edt_code;

	private EditText edt_phone;

	private EditText edt_psw;

	private TextView title;

	private String from;

	/**
	 * Sent as "type" when asking for a captcha: 1 for register, 2 for both password modes.
	 */
	private int actionType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_register);
		from = getIntent().getStringExtra("from");
		initView();
	}

	private void initView() {
		edt_phone = (EditText) findViewById(R.id.edt_phone);
		edt_code = (EditText) findViewById(R.id.edt_code);
		sendCaptcha = (TextView) findViewById(R.id.sendCaptcha);
		title = (TextView) findViewById(R.id.title);
		register = (TextView) findViewById(R.id.register);
		edt_psw = (EditText) findViewById(R.id.edt_psw);
		// A "from" value matching none of the three modes leaves actionType at 0 and the layout's
		// default texts, and register then sends nothing.
		if (from.equals("register")) {
			actionType = 1;
			title.setText(getString(R.string.user_register));
			register.setText(getString(R.string.user_register));
			edt_psw.setHint(getString(R.string.user_psw_hint));
		} else if (from.equals("forgetPsw")) {
			actionType = 2;
			title.setText(getString(R.string.user_retrieve_psw));
			register.setText(getString(R.string.confirmed));
			edt_psw.setHint(getString(R.string.retrieve_psw_hint));
		} else if (from.equals("changePsw")) {
			actionType = 2;
			title.setText(getString(R.string.user_change_psw));
			register.setText(getString(R.string.confirmed));
			edt_psw.setHint(getString(R.string.retrieve_psw_hint));
		}
	}

	public void back(View view) {
		finish();
	}

	public void sendCaptcha(View view) {
		getCode();
	}

	public void register(View view) {
		if (from.equals("register")) {
			sendRegister();
		} else if (from.equals("forgetPsw")) {
			sendForget();
		} else if (from.equals("changePsw")) {
			sendForget();
		}
	}

	/**
	 * 找回密码接口
	 */
	private void sendForget() {
		RequestParams params = HttpConfig.getDefaultParams();
		params.put("telephone", edt_phone.getText().toString().trim());
		params.put("code", edt_code.getText().toString().trim());
		params.put("newpassword", edt_psw.getText().toString().trim());
		// The type is fixed at "2" for both forgetPsw and changePsw, and the new password goes
		// under "newpassword" rather than "password".
		params.put("type", "2");
		Yu.Http().post(this, HttpConfig.HTTP_FORGET_PSW, params,
				new HttpResponseBase() {

					@Override
					public void onSuccess(JSONObject json) {
						super.onSuccess(json);
						try {
							// Only code "200" counts as success; any other code toasts the
							// server's msg, and a missing key falls into the JSONException catch,
							// which only logs.
							if (json.getString("code").equals("200")) {
								JSONObject jsonObject = json
										.getJSONObject("res");
								String uid = jsonObject.getString("uid");
								String uuid = jsonObject.getString("uuid");
								saveUserInfo(uid, uuid);
							} else {
								String msg = json.getString("msg");
								ToastUtil.showToast(RegisterActivity.this, msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});

	}

	/*
	 * 注册的接口
	 */
	private void sendRegister() {
		RequestParams params = HttpConfig.getDefaultParams();
		params.put("telephone", edt_phone.getText().toString().trim());
		params.put("code", edt_code.getText().toString().trim());
		params.put("password", edt_psw.getText().toString().trim());
		params.put("type", "1");
		Yu.Http().post(this, HttpConfig.HTTP_REGISTER, params,
				new HttpResponseBase() {

					@Override
					public void onSuccess(JSONObject json) {
						super.onSuccess(json);
						try {
							String code = json.getString("code");
							if (code.equals("200")) {
								JSONObject jsonObject = json
										.getJSONObject("res");
								String uid = jsonObject.getString("uid");
								String uuid = jsonObject.getString("uuid");
								saveUserInfo(uid, uuid);
							} else if (code.equals("2004")) {
								final TipsDialog dialog = new TipsDialog(
										RegisterActivity.this);
								dialog.setCon(getString(R.string.tips_already));
								dialog.setEnterButton(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										dialog.cancel();
										finish();
									}
								});
								dialog.setCancelButton(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										dialog.cancel();
									}
								});
							} else {
								String msg = json.getString("msg");
								ToastUtil.showToast(RegisterActivity.this, msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * 存储用户信息
	 * 
	 * @param uid
	 * @param uuid
	 */
	private void saveUserInfo(String uid, String uuid) {
		// uid must be a decimal integer string for Integer.valueOf, e.g. "1024" is stored as 1024.
		UserSharePrefer.getInstance().setUid(Integer.valueOf(uid));
		UserSharePrefer.getInstance().setUuid(uuid);
		// Register opens the user center tagged "register"; both password flows show a toast and
		// close.
		if (from.equals("register")) {
			Intent intent = new Intent(this, UserCenterActivity.class);
			intent.putExtra("from", "register");
			startActivity(intent);
		} else if (from.equals("forgetPsw") || from.equals("changePsw")) {
			ToastUtil.showToast(this, R.string.psw_reset_success);
			finish();
		}
	}

	/**
	 * The task ticks every 1000 ms, starting at once. Ticks show 60秒 down to 1秒, and the tick 60 s
	 * later finds time at 0, re-enables the button and cancels the task. The Timer itself stays
	 * alive for later sends, until onDestroy cancels it.
	 */
	private void sendCode() {
		task = new TimerTask() {
			@Override
			public void run() {
				RegisterActivity.this
						.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (time <= 0) {
									sendCaptcha.setClickable(true);
									sendCaptcha.setText("重新发送");
									task.cancel();
								} else {
									sendCaptcha.setClickable(false);
									sendCaptcha.setText(time + "秒");
								}
								time--;
							}
						});
			}
		};
		// 重新初始化一些数据
		time = 60;
		// Delay 0 with period 1000 runs the first tick at once, so the button shows 60秒 and turns
		// unclickable right after the send succeeds.
		timer.schedule(task, 0, 1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the Timer stops further countdown ticks once the activity is destroyed.
		timer.cancel();
	}

	/**
	 * 获取验证码
	 */
	private void getCode() {

		RequestParams params = HttpConfig.getDefaultParams();
		params.put("telephone", edt_phone.getText().toString().trim());
		// actionType goes as an int here, while both submit calls send type as a string.
		params.put("type", actionType);
		Yu.Http().post(this, HttpConfig.HTTP_SEND_AND_FORGET, params,
				new HttpResponseBase() {

					@Override
					public void onSuccess(JSONObject json) {
						super.onSuccess(json);
						try {
							// The countdown starts only after the server answers "200", so a
							// failed send leaves the button clickable.
							if (json.getString("code").equals("200")) {
								sendCode();
								Toast.makeText(RegisterActivity.this,
										"验证码已经发送，请注意查收", Toast.LENGTH_LONG).show();

							} else {
								String msg = json.getString("msg");
								Toast.makeText(RegisterActivity.this, msg,
										Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On ACTION_DOWN the keyboard is hidden when the touch falls outside the focused EditText;
		// the event is still dispatched normally, so the touched view receives it too.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {

				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	/**
	 * Returns true only when the focused view is an EditText and the touch lies outside its
	 * rectangle in window coordinates; a null or non-EditText focus never hides the keyboard.
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			// Example: an EditText at (40, 300) sized 600 by 100 gives right 640 and bottom 400; a
			// touch at (100, 350) keeps the keyboard, one at (100, 450) hides it. The comparisons
			// are strict, so a touch exactly on an edge counts as outside.
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击EditText的事件，忽略它。
				return false;
			} else {
				return true;
			}
		}
		// 如果焦点不是EditText则忽略，这个发生在视图刚绘制完，第一个焦点不在EditView上，和用户用轨迹球选择其他的焦点
		return false;
	}
}
