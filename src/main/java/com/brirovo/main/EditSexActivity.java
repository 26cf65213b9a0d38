/*
 * Bottom picker for gender, shown as a full-width window on a scrolling wheel of three options.
 * The chosen index is kept in Common.saveSex, so the wheel reopens on the last choice. Confirm
 * returns the chosen label to the caller, and cancel closes without a result.
 */
package com.brirovo.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.brirovo.R;
import com.brirovo.utils.Common;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class EditSexActivity extends Activity implements OnWheelChangedListener{

	private WheelView mView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_sex);
		// Pins the window to the bottom of the screen at full width and only as tall as its
		// content, so it looks like a sheet.
		Window window = getWindow();    
	    WindowManager.LayoutParams layoutParams = window.getAttributes();    
	    layoutParams.gravity = Gravity.BOTTOM;    
	    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;    
	    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;    
	    window.setAttributes(layoutParams); 
		setUpViews();
		setUpListener();
		// setUpViews must run first, because the listener and adapter steps use mView.
		setUpData();
	}
	
	/**
	 * Stores the index for the next open and returns the label under "data" with RESULT_OK; for
	 * example, index 1 returns "男".
	 */
	public void sure(View view) {
		Common.saveSex = mView.getCurrentItem();
		Intent intent = new Intent();
		//把返回数据存入Intent
        intent.putExtra("data",sexDatas[mView.getCurrentItem()]);
        //设置返回数据
        this.setResult(RESULT_OK, intent);
		finish();
	}
	
	/**
	 * Closing without setResult gives the caller RESULT_CANCELED.
	 */
	public void cancle(View view) {
		finish();
	}
	
	 /***** Sex options ******/
    String sexDatas[] = { "保密", "男", "女" };
    
    private void setUpViews(){
		mView = (WheelView)findViewById(R.id.id_sex);
	}
	
	private void setUpListener(){
		mView.addChangingListener(this);
	}

	private void setUpData() {
		mView.setViewAdapter(new ArrayWheelAdapter<String>(this, sexDatas));
		// 设置可见条目数量
		mView.setVisibleItems(7);
		// Restores the last confirmed choice, which must be a valid index into sexDatas.
		mView.setCurrentItem(Common.saveSex);
	}

	/**
	 * Wheel changes are ignored; only the value at confirm time counts.
	 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	
}
