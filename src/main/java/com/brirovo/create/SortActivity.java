/*
 * Shows the photos chosen for a travel in a draggable grid, lets the user pick one as the cover
 * and delete photos, then moves on to template selection. All state lives in static fields of
 * Common: sorted is the ordered list shown, coverPos the cover index, and photos and selected the
 * earlier selection state that a deletion reverts. The handler is given to the adapter and treats
 * each message's what as an index into Common.sorted to delete.
 */
package com.brirovo.create;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.brirovo.R;
import com.brirovo.adapter.DragGridViewAdapter;
import com.brirovo.base.BaseActivity;
import com.brirovo.utils.Common;
import com.brirovo.utils.ToastUtil;
import com.brirovo.view.DragGridView;

public class SortActivity extends BaseActivity {
	private DragGridViewAdapter adapter;
	private DragGridView dgv;
	private TextView count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, because Android refuses window
		// features once content has been set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sort);
		// initView must come before initData, which writes to count and dgv and would otherwise
		// reach null views.
		initView();

		initData();

	}

	private void initData() {
		// Shows the current photo count against Common.travelMaxSize; for example, 3 photos give
		// "3/" followed by that limit.
		count.setText(Common.sorted.size() + "/"
				+ String.valueOf(Common.travelMaxSize));
		adapter = new DragGridViewAdapter(this, Common.sorted, handler);
		dgv.setAdapter(adapter);

		dgv.setOnItemClickListener(onItemClickListener);

	}

	OnItemClickListener onItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(final AdapterView<?> parent, View view,
				final int position, long id) {
			// Stores the tapped item's id, cast to int, as the cover index, and then redraws the
			// grid against the new coverPos.
			Common.coverPos = (int) parent.getItemIdAtPosition(position);
			adapter.notifyDataSetChanged();
		}
	};

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Messages with a negative what are ignored.
			if (msg.what >= 0) {
				// Deletion is refused while only one photo remains, so the list never becomes
				// empty and coverPos always has an item to point at.
				if (Common.sorted.size() > 1) {
					// The path is read before the removal because remove shifts every later item
					// down by one index.
					removeData(Common.sorted.get(msg.what).getPath());
					Common.sorted.remove(msg.what);
					count.setText(Common.sorted.size() + "/"
							+ String.valueOf(Common.travelMaxSize));
					// A photo deleted before the cover moves the cover index down with its photo.
					if (msg.what < Common.coverPos) {
						Common.coverPos--;
					}
					// Keeps the cover index inside the shrunken list. For example, with 3 photos
					// and the cover at 2, deleting the cover sets it to 1.
					if (Common.coverPos >= Common.sorted.size()) {
						Common.coverPos = Common.sorted.size() - 1;
					}
					adapter.notifyDataSetChanged();
				} else {
					ToastUtil.showToast(SortActivity.this, "请至少保留一张照片!");
				}

			}
		};
	};

	/**
	 * Clears the selected flag on each photo in every group of Common.photos whose path matches,
	 * so a path that appears in several places is cleared in each, and then drops the path from
	 * Common.selected.
	 */
	private void removeData(String path) {
		// 图片解开锁定，请出列表
		for (int i = 0; i < Common.photos.size(); i++) {
			for (int j = 0; j < Common.photos.get(i).getBitList().size(); j++) {
				if (Common.photos.get(i).getBitList().get(j).getPath()
						.equals(path)) {
					Common.photos.get(i).getBitList().get(j).setSelect(false);
				}
			}
		}
		Common.selected.remove(path);
	}

	private void initView() {
		dgv = (DragGridView) findViewById(R.id.dgv);
		count = (TextView) findViewById(R.id.count);
	}

	public void nextStep(View view) {
		// Does not call finish, so returning from template selection shows this grid again.
		startActivity(new Intent(this, SelectTemplateActivity.class));
	}

	public void back(View view) {
		// Hands the caller RESULT_OK with an empty Intent before closing.
		setResult(RESULT_OK, new Intent());
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key reports RESULT_OK just as the back
		// button does.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_OK, new Intent());
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
