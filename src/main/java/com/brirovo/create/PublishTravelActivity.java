/*
 * Lets the user write a travel post with a title and a length-capped summary, then publishes it in
 * two stages. publish checks both fields, opens a progress dialog and reads image paths from
 * DBDao; upLoadImg then uploads them one at a time, each success replacing a local path in
 * fileUrls with the server's file value and starting the next upload. After the last one,
 * newCreate pairs those URLs with the rows from queryCreate by index, serializes them and posts
 * the trip, opening Success2ShareActivity on a 200 reply. Touch dispatch hides the soft keyboard
 * when a tap lands outside the focused EditText.
 */
package com.brirovo.create;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.brirovo.R;
import com.brirovo.bean.Createbean;
import com.brirovo.bean.JsonBean;
import com.brirovo.db.DBDao;
import com.brirovo.interf.OnProgressBarListener;
import com.brirovo.base.BaseActivity;
import com.brirovo.utils.Common;
import com.brirovo.utils.CommonUtil;
import com.brirovo.utils.HttpConfig;
import com.brirovo.utils.ToastUtil;
import com.brirovo.utils.UserSharePrefer;
import com.brirovo.view.NumberProgressBar;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import yu.ji.layout.Yu;
import yu.ji.layout.net.HttpResponseBase;

public class PublishTravelActivity extends BaseActivity implements
		OnProgressBarListener {

	private EditText input_title;
	private EditText input_content;
	private TextView input_count;
	private Dialog dialog;
	/**
	 * Latest text of input_content, set in onTextChanged and read in afterTextChanged to test the
	 * length cap.
	 */
	private String content;
	private int editStart;
	private int editEnd;
	/**
	 * Holds local image paths first, then the uploaded URLs in the same slots; newCreate relies on
	 * slot m matching the m-th queryCreate row.
	 */
	private ArrayList<String> fileUrls;
	private ImageView cover;
	private DBDao dao;
	/**
	 * Read once in onCreate; newCreate cuts it down to its last two characters before sending it
	 * as registering.
	 */
	private String Model;
	private NumberProgressBar bnp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_publish_travel);
		Model = UserSharePrefer.getInstance().getModel();
		initView();
		setListener();
	}

	/**
	 * 监听EditText输入框文本改变事件
	 */
	private void setListener() {
		input_title.getText().toString();
		input_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				content = s.toString();
				// Shows the live count against the cap, e.g. 12 typed characters display as "12/"
				// followed by Common.tMaxLen.
				input_count.setText(content.length()
						+ "/" + Common.tMaxLen);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				editStart = input_content.getSelectionStart();
				editEnd = input_content.getSelectionEnd();
				if (content.length() > Common.tMaxLen) {
					ToastUtil.showToast(PublishTravelActivity.this, "你输入的字符数已经超过了限制！");
					// Removes the characters over Common.tMaxLen from before the selection end
					// (the end of what was typed or pasted), and puts the cursor where the cut began.
					int tempSelection = editEnd - (content.length() - Common.tMaxLen);
					// With a cap of 100 and 103 characters where editEnd is 103, tempSelection is
					// 100 and characters 100 to 103 are removed.
					s.delete(tempSelection, editEnd);
					// Setting the text fires the watcher again, but the text is now within the
					// cap, so no further cut is made.
					input_content.setText(s);
					input_content.setSelection(tempSelection);
				}
			}
		});

	}

	private void initView() {
		input_title = (EditText) findViewById(R.id.input_title);
		input_content = (EditText) findViewById(R.id.input_content);
		input_count = (TextView) findViewById(R.id.input_count);
	}

	/**
	 * 返回键逻辑处理
	 */
	public void back(View v) {
		finish();
	}

	/** 发布 */
	public void publish(View v) {
		if ("".equals(input_title.getText().toString())) {
			ToastUtil.showToast(PublishTravelActivity.this, R.string.tipInputTab);
		} else if ("".equals(input_content.getText().toString())) {
			ToastUtil.showToast(this, R.string.tipInputContent);
		} else {
			// A fresh list per publish, so paths from an earlier attempt are not reused.
			fileUrls = new ArrayList<String>();
			View view = LayoutInflater.from(PublishTravelActivity.this)
					.inflate(R.layout.dialog_upload_travel, null);
			dialog = new Dialog(this, R.style.tipsDialogTheme);
			// The dialog cannot be dismissed by the user; it closes only on an upload error, a
			// failed request or the create reply.
			dialog.setCancelable(false);
			dialog.setContentView(view);
			dialog.show();
			cover = (ImageView) dialog.findViewById(R.id.imageView1);
			bnp = (NumberProgressBar) dialog.findViewById(R.id.numberbar1);
			bnp.setProgress(0);
			dao = new DBDao(this);
			// The order queryInfo returns sets both the upload order and the index pairing used
			// later in newCreate.
			ArrayList<JsonBean> json = dao.queryInfo();
			for (int i = 0; i < json.size(); i++) {
				fileUrls.add(json.get(i).getImg());
			}
			upLoadImg(fileUrls, 0);
		}
	}

	/**
	 * 上传图片
	 */
	private void upLoadImg(final ArrayList<String> fileUrls, final int i) {
		// Shows the image currently being uploaded in the dialog.
		ImageLoader.getInstance().displayImage(
				ImageDownloader.Scheme.FILE.wrap(fileUrls.get(i)), cover);
		final int position = i;
		RequestParams params = HttpConfig.getUserParams();
		try {
			params.put("file", new File(fileUrls.get(i)));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		Yu.Http().post(this, HttpConfig.HTTP_UPLOAD_IMAGE, params,
				new HttpResponseBase() {
					@Override
					public void onSuccess(JSONObject data) {
						super.onSuccess(data);
						try {
							// The server's code is compared as a string.
							if (data.getString("code").equals("200")) {
								JSONObject res = data.getJSONObject("res");
								String image_url = res.getString("file");
								fileUrls.set(position, image_url);
								if (position < fileUrls.size() - 1) {
									// For three images the bar reads 33, then 66, then 100, using
									// integer division of (position + 1) * 100 by the count.
									bnp.setProgress((position + 1) * 100 / fileUrls.size());
									// The next upload starts only from this callback, so uploads
									// run strictly one after another.
									upLoadImg(fileUrls, position + 1);
								} else {
									bnp.setProgress((position + 1) * 100 / fileUrls.size());
									// The full bar shows for a second before the create call,
									// without holding the UI thread.
									bnp.postDelayed(new Runnable() {
										public void run() {
											newCreate();
										}
									}, 1000);
								}
							} else {
								// Any non-200 reply closes the dialog, shows the server's msg and
								// ends the chain, so newCreate is not reached.
								dialog.dismiss();
								String msg = data.getString("msg");
								ToastUtil.showToast(PublishTravelActivity.this, msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onProgress(int rate, int count) {
						super.onProgress(rate, count);
					}

					@Override
					public void onFailure() {
						super.onFailure();
						// A failed request also ends the chain; no further images are uploaded.
						dialog.dismiss();
					}

				});
	}

	/**
	 * 新增客户端行程数据接口
	 */
	private void newCreate() {
		// Keeps the last two characters, e.g. "ABC12" becomes "12".
		Model = Model.substring(Model.length() - 2, Model.length());
		ArrayList<Createbean> tabList = dao.queryCreate();
		for (int m = 0; m < tabList.size(); m++) {
			tabList.get(m).setUrl(fileUrls.get(m));
			// A row whose lat and lon are both "0" is given fixed default coordinates before
			// sending.
			if (tabList.get(m).getLat().equals("0") && tabList.get(m).getLon().equals("0")) {
				tabList.get(m).setLat("39.99563");
				tabList.get(m).setLon("116.32532");
			}
		}
		// fastjson turns the list of Createbean rows into the JSON array sent as the json field.
		String json = JSON.toJSONString(tabList);
		Log.e("create",json);
		RequestParams params = HttpConfig.getUserParams();
		params.put("title", input_title.getText().toString().trim());
		params.put("summary", input_content.getText().toString().trim());
		params.put("type", "4");
		params.put("registering", Model);
		params.put("json", json);
		Yu.Http().post(PublishTravelActivity.this, HttpConfig.HTTP_CREATE_TRAVEL, params,
				new HttpResponseBase() {
					@Override
					public void onSuccess(JSONObject data) {
						super.onSuccess(data);
						// The dialog closes on any reply, before the code is checked.
						dialog.dismiss();
						try {
							String code = data.getString("code");
							String id = data.getString("res");
							if (code.equals("200")) {
								Intent intent = new Intent(PublishTravelActivity.this,
										Success2ShareActivity.class);
								// The first uploaded URL is passed on as the cover image.
								intent.putExtra("coverimg", fileUrls.get(0));
								intent.putExtra("title", input_title
										.getText().toString().trim());
								intent.putExtra("id", id);
								startActivity(intent);
								// Clears the shot photos folder only after the share screen is
								// started.
								CommonUtil.cleanCache(new File(Common.shotPhotosPath));
							} else {
								String msg = data.getString("msg");
								ToastUtil
										.showToast(PublishTravelActivity.this, msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure() {
						super.onFailure();
						dialog.dismiss();
					}

				});
	}

	/** 收起软键盘 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only a finger-down checks the keyboard; that event then goes through the normal Activity
		// dispatch.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// Other events follow Activity's usual order: the window first, then onTouchEvent if
		// nothing handled them.
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	/**
	 * Returns true only when v is an EditText and the touch falls outside its rectangle in the
	 * window; because the comparisons are strict, a touch exactly on an edge also counts as
	 * outside.
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			v.getLocationInWindow(leftTop);
			int left = leftTop[0], top = leftTop[1], bottom = top + v
					.getHeight(), right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * Required by OnProgressBarListener; progress changes need no action here.
	 */
	@Override
	public void onProgressChange(int current, int max) {
	}
}
