/*
 * Shows the user's collected travels in a pull-to-refresh grid, loads them page by page from the
 * collect-list endpoint, and opens a tapped item in TravelCheckActivity. Each network callback
 * fills the shared data list and then posts message 0 to the handler, which rebuilds the adapter.
 * The adapter is given the same handler, and messages carrying a list position start collect or
 * praise requests for that item. initPage holds the next page to request on pull-up and changes
 * only after a successful answer.
 */
package com.brirovo.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.loopj.android.http.RequestParams;
import com.brirovo.R;
import com.brirovo.adapter.CollectionAdapter;
import com.brirovo.bean.TravelsBean;
import com.brirovo.utils.HttpConfig;
import com.brirovo.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import yu.ji.layout.Yu;
import yu.ji.layout.net.HttpResponseBase;

public class MyCollectsActivity extends Activity {
	private PullToRefreshGridView mptr;
	/**
	 * A fresh load assigns a new list object to this field, and each message 0 builds a new
	 * adapter around whatever list the field holds at that moment.
	 */
	private ArrayList<TravelsBean> data = new ArrayList<TravelsBean>();
	private CollectionAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_collect);
		initView();
		initData();
		setListener();
	}

	private void initData() {
		getPullData(true, 1, 10);
			
	}

	/**
	 * Message codes: 0 rebuilds the adapter and 1 shows an empty grid. Values at or beyond ±100
	 * carry a position: 103 collects item 3, and -103 praises item 3, since -100 - (-103) = 3.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				setAdapter();
			} else if (msg.what >= 100)// collect
			{
				// Page 1 is reloaded once the collect request has answered, whatever the answer.
				collect(data.get(msg.what - 100).getId());
			} else if (msg.what <= -100)// praise
			{
				praise(data.get(-100 - msg.what).getId());
				Log.i("data id: ", data.get(-100 - msg.what).getId());
			} else if (msg.what == 1) {
				// A fresh load that finds nothing ends up here. A reload after collect does not
				// clear the list first, so without this step the items shown before the reload
				// would stay on screen.
				data = new ArrayList<TravelsBean>();
				setAdapter();
			}
		}
	};
	private OnRefreshListener2<GridView> onRefreshListener2 = new OnRefreshListener2<GridView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
			// Clearing first empties the list at once, and the fresh answer then replaces it
			// anyway.
			data.clear();
			getPullData(true, 1, 10);
			// The refresh indicator closes as soon as the request is sent, not when the answer
			// arrives.
			refreshView.onRefreshComplete();

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
			// initPage is the page after the last one loaded. After the first load it is 2, so the
			// first pull-up asks for page 2.
			getPullData(false, initPage, 10);
			refreshView.onRefreshComplete();
		}
	};

	private void setListener() {

		mptr.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(MyCollectsActivity.this,
						TravelCheckActivity.class);
				Bundle bundle = new Bundle();
				// The tapped TravelsBean itself goes into the intent as a serializable extra under
				// the key "data", and the position indexes data directly.
				bundle.putSerializable("data", data.get(position));
				intent.putExtras(bundle);
				startActivity(intent);

			}
		});

	}

	private void initView() {
		mptr = (PullToRefreshGridView) findViewById(R.id.travel_ptr);
		mptr.setOnRefreshListener(onRefreshListener2);

	}

	private void setAdapter() {

		// A new adapter is built on every call, and it gets the handler so that it can post the
		// position-coded messages handled above.
		adapter = new CollectionAdapter(this, data, handler);
		mptr.setAdapter(adapter);

	}

	/********************************* 网络请求 return json *******************************/

	// 收藏
	private void collect(String id) {

		RequestParams params = HttpConfig.getUserParams();
		params.put("id", id);
		Yu.Http().post(this, HttpConfig.HTTP_TRAVEL_COLLECT, params,
				new HttpResponseBase() {
					@Override
					public void onSuccess(JSONObject json) {
						super.onSuccess(json);
						try {
							// If the "code" or "msg" key is missing, a JSONException is thrown and
							// only printed, and the reload below still runs.
							if (json.getString("code").equals("200")) {
								ToastUtil.showToast(getApplicationContext(),
										R.string.operation_success);
							} else {
								String msg = json.getString("msg");
								ToastUtil
										.showToast(getApplicationContext(), msg);

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						getPullData(true, 1, 10);
					}
				});
	}

	// 点赞
	private void praise(String id) {

		RequestParams params = HttpConfig.getUserParams();
		params.put("id", id);
		Yu.Http().post(this, HttpConfig.HTTP_TRAVEL_PRAISE, params,
				new HttpResponseBase() {
					@Override
					public void onSuccess(JSONObject json) {
						super.onSuccess(json);
						try {
							// A successful praise shows nothing; only a failure shows the server's
							// msg as a toast.
							if (json.getString("code").equals("200")) {

							} else {
								String msg = json.getString("msg");
								ToastUtil
										.showToast(getApplicationContext(), msg);

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Set to 2 after any successful fresh load and incremented after each successful pull-up. A
	 * failed answer or a 2103 answer leaves it unchanged.
	 */
	private int initPage = 1;

	// 获取数据
	private void getPullData(final boolean fresh, int page, int pagenum) {
		// page and pagenum go out as request parameters, and every caller in this class asks for
		// 10 items per page.
		RequestParams params = HttpConfig.getUserParams();
		params.put("page", page);
		params.put("pagenum", pagenum);
		Yu.Http().post(this, HttpConfig.HTTP_COLLECT_LIST, params,
				new HttpResponseBase() {
					@Override
					public void onSuccess(JSONObject json) {
						super.onSuccess(json);
						try {
							String code = json.getString("code");
							if (code.equals("200")) {
								if (fresh) // 下拉刷新 第二次加载
									initPage = 2;
								else
									initPage++;
								JSONArray jsonArray = json.getJSONArray("res");
								List<TravelsBean> list = JSON.parseArray(
										jsonArray.toString(), TravelsBean.class);
								// A fresh load replaces the list; a pull-up appends its page.
								if (fresh)
									data = new ArrayList<TravelsBean>();

								data.addAll(list);
								
								// This loop covers the whole list, not just the new page, and sets
								// iscollection to 1 on every item.
								for (int i = 0; i < data.size(); i++) {
									data.get(i).setIscollection(1);
								}
								// Message 0 makes the handler rebuild the adapter around the
								// updated list.
								handler.sendEmptyMessage(0);

							} else if (code.equals("2103")) {// 无更多数据
								// Code 2103 means there is no more data: a fresh load empties the
								// grid, a pull-up keeps what is shown, and a toast is shown.
								if (fresh)
									handler.sendEmptyMessage(1);
								ToastUtil.showToast(MyCollectsActivity.this,
										"已经没有更多数据了");
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}

	public void back(View v) {
		finish();
	}

}
