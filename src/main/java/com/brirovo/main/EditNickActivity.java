/*
 * Trimming happens only when sure is pressed, so an entry of only spaces comes back as an empty
 * string. back finishes without a result intent, which the caller sees as RESULT_CANCELED.
 */
package com.brirovo.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.brirovo.R;

/**
 * 修改昵称: shows the "name" it is given and returns the edited text as "data" with RESULT_OK.
 */
public class EditNickActivity extends Activity {

	private EditText edt_nick;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title bar is removed before setContentView, the order Android requires for window
		// features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.edit_nick);
		edt_nick = (EditText) findViewById(R.id.edt_nick);
		// A missing extra gives null, which leaves the field empty.
		edt_nick.setText(getIntent().getStringExtra("name"));
	}

	public void sure(View view) {
		Intent intent = new Intent();
		intent.putExtra("data", edt_nick.getText().toString().trim());
		setResult(RESULT_OK, intent);
		finish();
	}

	public void back(View view) {
		finish();
	}
}
