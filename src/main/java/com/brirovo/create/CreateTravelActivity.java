/*
 * Lets the user pick JPEG photos from the device's media store, grouped into albums, and sends the
 * picks on to SortActivity. initData loads the albums into Common.photos and shows the first one
 * in a four-column grid. Tapping the folder label opens a PhotoSelectPopWindow, and its item
 * listener swaps the album shown in the grid. Grid taps toggle each PhotoItem's select flag
 * together with Common.selected, which is keyed by path and capped at Common.travelMaxSize.
 * nextStep copies the picks into Common.sorted, and an OK result refreshes the grid and counter;
 * onCreate must look up views before initData writes to them.
 */
package com.brirovo.create;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirovo.R;
import com.brirovo.adapter.ImageAdapter;
import com.brirovo.adapter.PhotoAibumAdapter;
import com.brirovo.bean.PhotoAibum;
import com.brirovo.bean.PhotoItem;
import com.brirovo.interf.RecyclerOnItemClickListener;
import com.brirovo.base.BaseActivity;
import com.brirovo.utils.Common;
import com.brirovo.utils.CommonUtil;
import com.brirovo.utils.PhotoSelectPopWindow;
import com.brirovo.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 第一步-选择图片(完善中)
 * 
 */
public class CreateTravelActivity extends BaseActivity implements
		View.OnClickListener, RecyclerOnItemClickListener {
	/**
	 * Anchor view handed to PhotoSelectPopWindow when the album list is opened.
	 */
	private RelativeLayout select_photo;
	private TextView select_cancel;
	private TextView already_choosed;
	private TextView select_path;
	/**
	 * Arrow icon that switches between two drawables while the album list is open or closed.
	 */
	private ImageView expand_state;
	private RecyclerView recyclerView;
	/**
	 * The album now in the grid: the same list object as that album's getBitList, so select flags
	 * set through it stay on the album's items after switching albums.
	 */
	private List<PhotoItem> photoList;
	private ImageAdapter adapter;
	/**
	 * Null until select_path is first tapped; a new window is made on each tap.
	 */
	private PhotoSelectPopWindow psp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_travel);

		initViews();
		initData();
		setListener();
	}

	private void initData() {

		// With no JPEG rows, dialog() finishes the activity and adapter stays null.
		Common.photos = getPhotoAlbum();
		if (Common.photos.size() > 0) {
			select_path.setText(Common.photos.get(0)
					.getName());
			photoList = Common.photos.get(0).getBitList();
			adapter = new ImageAdapter(CreateTravelActivity.this, photoList);
			recyclerView.setAdapter(adapter);

			// 清除之前的所有选取数据
			Common.selected.clear();
			// Counter reads picked/limit; on Android File.separator is "/", so with a limit of 9
			// it starts as "0/9".
			already_choosed.setText(
					Common.selected.size() + File.separator + String.valueOf(Common.travelMaxSize));
		} else {
			dialog();
		}

	}
	

	/**
	 * 设置对话框
	 */
	protected void dialog() {
		// Only the neutral button finishes the activity; a result of no images leaves nothing to
		// pick from.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("没有图片！");
		builder.setTitle("提示");
		builder.setNeutralButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		builder.create().show();
	}

	/**
	 * 设置监听
	 */
	private void setListener() {
		select_cancel.setOnClickListener(this);
		select_path.setOnClickListener(this);
	}

	/**
	 * 初始化控件
	 */
	public void initViews() {
		select_photo = (RelativeLayout) this.findViewById(R.id.select_photo);
		select_cancel = (TextView) this.findViewById(R.id.select_cancel);
		already_choosed = (TextView) this.findViewById(R.id.already_choosed);
		select_path = (TextView) this.findViewById(R.id.select_path);
		expand_state = (ImageView) this.findViewById(R.id.expand_state);
		recyclerView = (RecyclerView) this.findViewById(R.id.recyclerView);
		// Four photos per row, scrolling vertically.
		GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
		gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(gridLayoutManager);
	}

	/**
	 * Rows come back sorted by DATE_MODIFIED ascending and are walked from last to first, so each
	 * album lists its newest photo first. Albums are keyed by the parent folder's name alone, and
	 * keep the order in which they were first met. Example: A(Camera), B(Download), C(Camera),
	 * oldest first, give Camera [C, A] then Download [B].
	 */
	private ArrayList<PhotoAibum> getPhotoAlbum() {
		ArrayList<PhotoAibum> photoAlbumList = new ArrayList<PhotoAibum>();

		Cursor cursor = getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
				"mime_type=?", new String[] { "image/jpeg" },
				MediaStore.Images.Media.DATE_MODIFIED); // 获取jpeg 格式的图片

		PhotoAibum photoAlbum = null;
		LinkedHashMap<String, PhotoAibum> countMap = new LinkedHashMap<String, PhotoAibum>();
		int testcnt = 0;
		// moveToLast is false on an empty cursor, and the method then returns an empty list.
		if (cursor.moveToLast()) {
			do {
				String path = cursor.getString(cursor
						.getColumnIndex(MediaStore.Images.Media.DATA));
				String id = cursor.getString(cursor
						.getColumnIndex(MediaStore.Images.Media._ID));
				String dir = cursor
						.getString(cursor
								.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
				String date = cursor.getString(cursor
						.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));
				String parentName = new File(path)
						.getParentFile().getName();// 获取当前图片的父目录的名字

				// 注意，判断条件是上一级目录的名字相同
				if (!countMap.containsKey(parentName)) { // 判断存放多个相册图片的HashMap里是否存在上一级目录相同的
					// Name, cover id and path come from the first row seen, which is the newest
					// photo in the folder.
					photoAlbum = new PhotoAibum();// 如果目录名称不同，就新建一个相册对象
					photoAlbum.setName(dir);// 相册名称为当前的父目录
					photoAlbum.setBitmap(Integer.parseInt(id));
					photoAlbum.setCount("1"); // 加入了一个文件
					photoAlbum.setPath(path);// 将当前image的路径设置为相册的路径
					photoAlbum.getBitList().add(
							new PhotoItem(Integer.valueOf(id),
									path, date)); // 装入当前的图片

					testcnt++;
					countMap.put(parentName, photoAlbum); // 将当前的相册名字和相册放入到HashMap中
				} else {
					// 但如果已经有这个相册存在了呢？
					photoAlbum = countMap.get(parentName);// 获得到当前照片上一级目录的相册信息
					// The count is kept as a string, so it is parsed, incremented and stored
					// again.
					photoAlbum.setCount(String.valueOf(Integer.parseInt(photoAlbum
							.getCount()) + 1));// 相册数目增加 1
					photoAlbum.getBitList().add(
							new PhotoItem(Integer.valueOf(id),
									path, date)); // 存入当前的图片
					testcnt++;
				}
			} while (cursor.moveToPrevious());
		}
		cursor.close();

		// 将countMap里所有的值赋给photoAlbumList
		Iterator<String> it = countMap.keySet().iterator();
		while (it.hasNext()) {
			String key = it.next();
			// 将“相机”的那个相册使它在列表里第一个显示
			if (countMap.get(key).getName().equals("Camera")) {
				photoAlbumList.add(0, countMap.get(key));
			} else {
				photoAlbumList.add(countMap.get(key));
			}
		}
		return photoAlbumList;

	}

	/**
	 * position indexes Common.photos, the same list given to PhotoAibumAdapter in onClick.
	 */
	AdapterView.OnItemClickListener aibumClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			psp.dismiss();
			expand_state.setImageResource(R.drawable.qt_cjyj_zpcj_jt);
			select_path.setText(Common.photos.get(position).getName());

			photoList = Common.photos.get(position).getBitList();
			// A new adapter is built for the chosen album; selections already made stay in
			// Common.selected.
			adapter = new ImageAdapter(CreateTravelActivity.this, photoList);
			recyclerView.setAdapter(adapter);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_cancel:
			// Cancel clears the files under Common.shotPhotosPath before leaving.
			CommonUtil.cleanCache(new File(Common.shotPhotosPath));
			finish();
			break;
		case R.id.select_path:
			expand_state.setImageResource(R.drawable.qt_cjyj_xtxccz_jt);
			psp = new PhotoSelectPopWindow(this, select_photo);
			psp.setAdapter(new PhotoAibumAdapter(Common.photos, this), aibumClickListener);
			break;
		}
	}

	// 下一步
	public void nextStep(View v) {
		// 根据Map的Key排序放入总的list中
		Common.sorted.clear();
		// Common.sorted is rebuilt on every press, in Common.selected's iteration order, and a new
		// selection starts with its first photo as the cover.
		Common.coverPos = 0;
		// Each press refills Common.sorted from Common.selected, in that map's own order.
		for (String key : Common.selected.keySet()) {
			Common.sorted.add(Common.selected.get(key));
		}

		if (Common.sorted.size() == 0) {
			ToastUtil.showToast(this, "请至少选择一张图片！");
		} else {
			Intent intent = new Intent(this, SortActivity.class);
			// Request code 123 is matched in onActivityResult.
			startActivityForResult(intent, 123);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 123 && resultCode == Activity.RESULT_OK) {
			// Grid and counter are redrawn from the items' flags and Common.selected as they stand
			// on return.
			adapter.notifyDataSetChanged();
			already_choosed.setText(
					Common.selected.size() + File.separator + String.valueOf(Common.travelMaxSize));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void OnItemClickListener(View v) {
		// The tapped cell's adapter position indexes photoList.
		RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) v.getLayoutParams();
		int position = lp.getViewAdapterPosition();
		// Deselect always succeeds; select is refused once the cap is reached. Example: with a cap
		// of 9 and 9 picked, the tenth tap only shows a toast.
		if (photoList.get(position).isSelect()) {
			photoList.get(position).setSelect(false);
			Common.selected.remove(photoList.get(position).getPath());
			already_choosed.setText(
					Common.selected.size() + File.separator + String.valueOf(Common.travelMaxSize));
		} else {
			if (Common.selected.size() < Common.travelMaxSize) {
				photoList.get(position).setSelect(true);
				// Keyed by path, so one photo is held in the map once.
				Common.selected.put(photoList.get(position).getPath(),
						photoList.get(position));
				already_choosed.setText(
						Common.selected.size() + File.separator + String.valueOf(Common.travelMaxSize));
			} else {
				ToastUtil.showToast(this, "勾选的照片数量已达上限!");
			}
		}

	}

}
