/*
 * Edits one text field of a draft. The "T" extra is preloaded unless it is one of the placeholder
 * prompts. "type" picks the limit: Common.tMaxLen for "tinfo", and Common.titeMaxLen for anything
 * else. The counter shows length/limit, text past the limit is cut with a toast, and save returns
 * the text as "data" with RESULT_OK. A touch outside the focused EditText hides the soft keyboard.
 */
package com.brirovo.create;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.brirovo.R;
import com.brirovo.base.BaseActivity;
import com.brirovo.utils.Common;
import com.brirovo.utils.ToastUtil;

import java.io.File;

/**
 * 纯文本编辑页面
 * 
 * 
 */
public class EditTcontentActivity extends BaseActivity {
	private EditText input_content;
	private TextView input_count;
	private String t;
	/**
	 * Compared with equals directly, so the starting intent must supply "type".
	 */
	private String type;
	/**
	 * Set in onTextChanged, which runs before afterTextChanged reads it.
	 */
	private String content;
	/**
	 * Selection at the last afterTextChanged; editEnd marks the end of what was just typed or
	 * pasted.
	 */
	private int editStart;
	private int editEnd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_edit_t);
		t = getIntent().getStringExtra("T");
		type = getIntent().getStringExtra("type");// 用来区分编辑的内容类型

		initView();
		setListener();

	}

	private void setListener() {
		input_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				content = s.toString();
				if (type.equals("tinfo")) {
					// Counter shows length/limit, for example "12/100" with a limit of 100.
					input_count.setText(content.length() + File.separator + Common.tMaxLen);
				} else {
					input_count.setText(content.length() + File.separator + Common.titeMaxLen);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				editStart = input_content.getSelectionStart();
				editEnd = input_content.getSelectionEnd();
				// Once the field is empty, the prompt shows again as a hint.
				if ("".equals(input_content.getText().toString())) {
					input_content.setHint("请输入内容");
				} else {
					if (type.equals("tinfo")) {
						if (content.length() > Common.tMaxLen) {
							ToastUtil.showToast(EditTcontentActivity.this,
									"你输入的字符数已经超过了限制！");
							// Over the limit, the characters over it are deleted from before the
							// selection end (the end of what was typed or pasted). setText makes this
							// watcher run again, and the cursor goes where the cut began.
							int tempSelection = editEnd - (content.length() - Common.tMaxLen);
							// Example: with a limit of 10, pasting 5 characters after 8 gives 13
							// and editEnd 13, so tempSelection is 10 and characters 10 to 13 are
							// deleted.
							s.delete(tempSelection, editEnd);
							input_content.setText(s);
							input_content.setSelection(tempSelection);
						}
					} else {

						if (content.length() > Common.titeMaxLen) {
							ToastUtil.showToast(EditTcontentActivity.this,
									"你输入的字符数已经超过了限制！");
							// The same cut as above, against the title limit.
							int tempSelection = editEnd - (content.length() - Common.titeMaxLen);
							s.delete(tempSelection, editEnd);
							input_content.setText(s);
							input_content.setSelection(tempSelection);
						}

					}
				}
			}
		});

	}

	private void initView() {
		input_content = (EditText) this.findViewById(R.id.input_content);
		input_count = (TextView) findViewById(R.id.input_count);

		// A placeholder prompt is shown as a hint, so the field starts empty and is not returned
		// as text.
		if ("无标签".equals(t) || "请填写副标题".equals(t) || "请填写标题".equals(t)
				|| "请编辑内容".equals(t)) {
			input_content.setHint("请输入内容");
		} else {
			input_content.setText(t);
		}
		if (type.equals("tinfo")) {
			input_count.setText(input_content.getText().length() + File.separator + Common.tMaxLen);
		} else {
			if ("无标签".equals(t) || "请填写副标题".equals(t) || "请填写标题".equals(t)
					|| "请编辑内容".equals(t)) {
				input_count.setText("0" + File.separator + Common.titeMaxLen);
			} else {
				// Here t is what the field was filled with, so its length matches the field's.
				input_count.setText(t.length() + File.separator + Common.titeMaxLen);
			}
		}
	}

	// back
	public void back(View v) {
		finish();
	}

	// save
	public void save(View v) {

		pageFinish();

	}

	private void pageFinish() {
		Intent intent = new Intent();
		// The text is returned as typed, without trimming; an empty field returns an empty string.
		intent.putExtra("data", input_content.getText().toString());
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	/**
	 * 在dispatchTouchEvent中拦截事件 主要是要判断当前焦点，如果点击的事件不是该EditText上的，则隐藏软键盘
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On ACTION_DOWN, the keyboard is hidden before normal dispatch goes on; other events go
		// to the window first, then to onTouchEvent.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// 获得当前得到焦点的View
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm != null) {
					// v is non-null here, since isShouldHideInput returns true only for a focused
					// EditText.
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

	public boolean isShouldHideInput(View v, MotionEvent event) {
		// The touch point and the view's location are both taken in window coordinates; the edges
		// count as outside, so a touch on the border hides the keyboard.
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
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
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 如果是返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// No result is set, so the caller gets RESULT_CANCELED.
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
