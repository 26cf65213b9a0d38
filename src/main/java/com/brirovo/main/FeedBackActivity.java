/*
 * Lets the user send feedback made of a contact/title field and a content field, with a live
 * character counter that caps content at Common.tMaxLen. Send checks that both fields are filled,
 * then posts them with the user's base parameters. On success a dialog offers to write another
 * entry or to open the feedback list. Tapping outside a focused text field hides the keyboard.
 */
package com.brirovo.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.brirovo.R;
import com.brirovo.dialogstyle.TCSCDialog;
import com.brirovo.utils.Common;
import com.brirovo.utils.HttpConfig;
import com.brirovo.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

import yu.ji.layout.Yu;
import yu.ji.layout.net.HttpResponseBase;

public class FeedBackActivity extends Activity {

	private EditText input_title, input_content;
	private TextView input_count;
	/**
	 * content always mirrors the latest text of the content field, set by the watcher.
	 */
	private String Model, content;
	private int editStart; // 记录光标的位置
	private int editEnd; // 记录光标的位置

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_feedback);
		initView();
		setListener();
	}

	private void initView() {
		input_title = (EditText) findViewById(R.id.contact_info);
		input_content = (EditText) findViewById(R.id.advice);
		input_count = (TextView) findViewById(R.id.input_count);
	}

	private void setListener() {
		input_title.getText().toString();
		input_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				content = s.toString();
				input_count.setText(content.length() + "/" + Common.tMaxLen);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				editStart = input_content.getSelectionStart();
				editEnd = input_content.getSelectionEnd();
				// Past the limit, the characters over it are removed from before the selection end
				// (the end of what was typed or pasted), then the text is set back and the cursor
				// put where the cut began.
				if (content.length() > Common.tMaxLen) {
					ToastUtil.showToast(FeedBackActivity.this, "你输入的字符数已经超过了限制！");
					// Example with a limit of 10: text "abcdefghij" with "XY" pasted at position 3
					// gives length 12 and selection end 5, so tempSelection is 3 and characters 3
					// to 5, the paste, are removed.
					int tempSelection = editEnd - (content.length() - Common.tMaxLen);
					s.delete(tempSelection, editEnd);
					// Setting the text fires the watcher again, but the length now equals the
					// limit, so no further cut happens and the counter updates.
					input_content.setText(s);
					input_content.setSelection(tempSelection);
				}
			}

		});
	}

	public void send(View view) {
		// The emptiness checks use the raw text, while the sent values are trimmed, so a field of
		// only spaces passes and is sent empty.
		if ("".equals(input_title.getText().toString())) {
			ToastUtil.showToast(this, R.string.tipFeedBackTitle);
		} else if ("".equals(input_content.getText().toString())) {
			ToastUtil.showToast(this, R.string.tipFeedBackContent);
		} else {
			// Starts from the user parameters built by HttpConfig and adds the title and content.
			RequestParams params = HttpConfig.getUserParams();
			params.put("title", input_title.getText().toString().trim());
			params.put("content", input_content.getText().toString().trim());
			Yu.Http().post(this, HttpConfig.HTTP_FEEDBACK_ADD, params, new HttpResponseBase() {
				@Override
				public void onSuccess(JSONObject json) {
					super.onSuccess(json);
					try {
						String code = json.getString("code");
						// A reply without "res" throws JSONException here, which is caught below,
						// so no dialog or toast appears.
						json.getString("res");
						Log.e("code", code);
						if (code.equals("200")) {
							final TCSCDialog dialog = new TCSCDialog(FeedBackActivity.this);
							dialog.setCon(getString(R.string.errcode_success), "继续写下一条意见吗？");
							dialog.setEnterButton(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Clearing both fields resets them for a new entry, and the
									// counter text goes back to its starting resource.
									input_content.setText(null);
									input_title.setText(null);
									input_content.setHint(R.string.feedback_advice);
									input_title.setHint(R.string.feedback_contact_info);
									input_count.setText(R.string.input_count_);							
									dialog.cancel();
								}
								
							});
							dialog.setCancelButton(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.cancel();
									// Declining another entry closes the dialog and opens the list
									// of sent feedback.
									FeedBackActivity.this.startActivity(new Intent(FeedBackActivity.this, FeedBackListActivity.class));
								}
							});
						} else {
							// Any code other than "200" shows the server's message.
							String msg = json.getString("msg");
							ToastUtil.showToast(FeedBackActivity.this, msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Opens the list of earlier feedback without closing this screen.
	 */
	public void check(View view) {
		startActivity(new Intent(this, FeedBackListActivity.class));
	}

	public void back(View view){
		finish();
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev){
		boolean dispatchTouchEvent;
		// Only a press can hide the keyboard; the press is then dispatched normally, so the
		// touched view still gets it.
		if (ev.getAction() == MotionEvent.ACTION_DOWN){
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)){
				InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null){
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			dispatchTouchEvent = super.dispatchTouchEvent(ev);
		}else{
			// Other actions go to the window first and fall back to onTouchEvent, as Activity does
			// by default.
			if (getWindow().superDispatchTouchEvent(ev)){
				dispatchTouchEvent = true;
			}else{
				dispatchTouchEvent = onTouchEvent(ev);
			}
		}
		return dispatchTouchEvent;
	}
	
	/**
	 * Returns true only when the focused view is an EditText and the touch falls outside its
	 * on-screen bounds. Example: a field at left 0, top 100, 300 wide and 50 high; a touch at y
	 * 120 gives false, and one at y 200 gives true.
	 */
	public boolean isShouldHideInput(View v, MotionEvent event){
		if ((v != null) && (v instanceof EditText)){
			int[] leftTop = {0,0};
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			// The bounds are strict, so a touch exactly on an edge counts as outside and hides the
			// keyboard.
			if ((event.getX() > left) && (event.getX() < right) && (event.getY() > top) && (event.getY() < bottom)){
				return false;
			}else{
				return true;
			}
		}
		return false;
	}
}
