package com.brirovo.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.brirovo.R;

/**
 * Shown instead of a part still being developed (Common.version 1 sends the plan entries here):
 * says so, and goes back.
 */
public class DevelopingActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_developing);
	}

	public void back(View view) {
		finish();
	}
}
