/*
 * Shows which way the user logged in and whether a Weibo or WeChat account is linked, reading both
 * from the shared user preferences. Each account's label switches between a bind style and an
 * unbind style.
 */
package com.brirovo.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.brirovo.R;
import com.brirovo.utils.UserSharePrefer;

public class BindAccountActivity extends Activity {


	private TextView login_type;
	private TextView wbBind,wxBind;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_bind_account);
		initView();
	}

	private void initView() {
		login_type = (TextView) findViewById(R.id.login_type);
		wbBind = (TextView) findViewById(R.id.wbBind);
		wxBind = (TextView) findViewById(R.id.wxBind);
		// Only status "1" changes the login-type text; any other status keeps the text set in the
		// layout.
		if (UserSharePrefer.getInstance().getStatus().equals("1")) {
			login_type.setText(R.string.login_by_phone);
		} 
		// An empty Weibo value means no account is linked, so the label invites binding; any other
		// value shows the gray unbind style.
		if(UserSharePrefer.getInstance().getWeibo().equals("")) {
			wbBind.setBackgroundResource(R.drawable.round_corner_login);
			wbBind.setText(getString(R.string.bind));
		} else {
			wbBind.setBackgroundResource(R.drawable.round_corner_bg_dark_gray);
			wbBind.setText(getString(R.string.unbind));
		}
		
		// The same rule applies to WeChat: an empty value means unbound.
		if(UserSharePrefer.getInstance().getWechat().equals("")) {
			wxBind.setBackgroundResource(R.drawable.round_corner_login);
			wxBind.setText(getString(R.string.bind));
		} else {
			wxBind.setBackgroundResource(R.drawable.round_corner_bg_dark_gray);
			wxBind.setText(getString(R.string.unbind));
		}
		

	}

	/**
	 * Click handler for the back button in the layout.
	 */
	public void back(View view){
		finish();
	}
}
