/*
 * Edits a space-separated tag string. The "T" extra is split into grid items unless it is null,
 * blank or "无标签". The user adds tags from the text field and taps a tag to remove it. Saving joins
 * the tags back with spaces and returns them as "data" with RESULT_OK. itemList backs the
 * SimpleAdapter, so every change to it is followed by notifyDataSetChanged.
 */
package com.brirovo.create;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.brirovo.R;
import com.brirovo.base.BaseActivity;
import com.brirovo.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class EditTagActivity extends BaseActivity {
	
	/**
	 * The tag string as received, before splitting.
	 */
	private String getInfo;
	private EditText mEditText;
	private TextView mSaveView;
    private TextView mCancelView;
    private String[] mList;
    private GridView mGridView;
    private RelativeLayout mImageView;
    private SimpleAdapter mAdapter;
    /**
     * Each map holds one tag under "ItemText"; the list order is the order the tags are saved in.
     */
    ArrayList<HashMap<String, Object>> itemList = new ArrayList<HashMap<String, Object>>();
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_edit_tag);
		
		getInfo = getIntent().getStringExtra("T");
	    if(getInfo!=null && !getInfo.equals("无标签") && !getInfo.trim().equals("")){
		       // Splits on single spaces, so "a b " gives [a, b], because split drops trailing
		       // empty strings, while "a  b" gives [a, "", b].
		       mList= getInfo.split(" ");
		       
		       for(String s:mList){
		    	   HashMap<String, Object> map = new HashMap<String, Object>();
                   map.put("ItemText", s);
                   itemList.add(map);
		       }
	    	} 
	    initLayout();

		
	}
	
	private void initLayout(){
		
		//edittext
		mEditText = (EditText) findViewById(R.id.tag_editview);
		
		//right button
		mSaveView = (TextView) findViewById(R.id.tag_save);
		mSaveView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pageFinish();
				
			}
		});
		
		//cancel button
		mCancelView = (TextView) findViewById(R.id.tag_cancel);
		mCancelView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//create simpleadapter
		mImageView = (RelativeLayout) findViewById(R.id.tag_imageview);
		mAdapter = new SimpleAdapter(EditTagActivity.this,
	                 itemList,
	                 R.layout.tag_item,
	                 new String[]{"ItemImage", "ItemText"},
	                 new int[]{R.id.tag_pic, R.id.tag_info});
		//add tag
		mImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Blank or all-space input only shows a toast.
				if(mEditText.getText().toString().trim() != null && !mEditText.getText().toString().trim().equals("")){
				HashMap<String, Object> map = new HashMap<String, Object>();
		        // Spaces separate the tags in the joined result, so they are taken out of a tag.
		        map.put("ItemText",mEditText.getText().toString().replaceAll("\\s", ""));
		        // Duplicates are not checked, so the same tag can be added twice.
		        itemList.add(map);
		        mEditText.setText("");
		        // The adapter reads itemList directly and must be told that it changed.
		        mAdapter.notifyDataSetChanged();
		        }else {
		        	ToastUtil.showToast(EditTagActivity.this, "请输入标签");
				}
				
			}
		});
		
		mGridView = (GridView) findViewById(R.id.qitu_edit_tag_gridview);
		mGridView.setAdapter(mAdapter);
	    mGridView.setOnItemClickListener(new ItemClickListener());
	}
	
	/**
	 * Tags are joined with a space after each one, so [a, b] gives "a b ", which splits back to
	 * the same tags. An empty list shows a toast and the page stays open.
	 */
	private void pageFinish(){
		
		String tag = "";
	    if(itemList.size() ==0){
			ToastUtil.showToast(EditTagActivity.this, "请输入内容");
		} else {
			for(HashMap<String, Object> item:itemList){
				tag = tag + item.get("ItemText") + " ";
			}
			Intent intent = new Intent();
			intent.putExtra("data", tag);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}
	
	/**
	 * Removes the tapped tag's map from itemList; with equal duplicate tags, the first equal map
	 * is the one removed.
	 */
	private class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 获取GridView选中的对象.
        @SuppressWarnings("unchecked")
		HashMap<String, Object> item =(HashMap<String, Object>) parent.getItemAtPosition(position);
        
        // 删除列表中该对象.
        itemList.remove(item);
        
        // 更新界面.
        mAdapter.notifyDataSetChanged();
    	}
    }
	
}
