/*
 * Shows the current user's own travels in a pull-to-refresh grid and reloads page 1 every time the
 * activity resumes, including the first start. Each loaded item gets the nickname and head image
 * that UserSharePrefer returns before it is appended to data, and message 0 then rebuilds the
 * adapter. The adapter gets the handler, whose position-coded messages start collect or praise
 * requests; a collect also clears the list and reloads page 1. initPage tracks the next page for
 * pull-up and changes only on a successful answer.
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
import com.brirovo.adapter.TravelAdapter;
import com.brirovo.bean.TravelsBean;
import com.brirovo.utils.HttpConfig;
import com.brirovo.utils.ToastUtil;
import com.brirovo.utils.UserSharePrefer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import yu.ji.layout.Yu;
import yu.ji.layout.net.HttpResponseBase;

public class MyTravelsActivity extends Activity {
	private PullToRefreshGridView mptr;
	private TravelAdapter adapter;
	private ArrayList<TravelsBean> data = new ArrayList<TravelsBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_travel);
		initView();
		initData();
		setListener();
	}

	/**
	 * This method is empty because the first load happens in onResume, which runs right after
	 * onCreate.
	 */
	private void initData() {

	}

	@Override
	public void onResume() {
		// Clearing first matters because fresh loads in this class append instead of replacing.
		// Without it, every return to this screen would add page 1 again.
		data.clear();
		// initView runs again on each resume, finding the grid and registering the refresh
		// listener anew.
		initView();
		getPullData(true, 1, 10);

		super.onResume();
	}

	/**
	 * Codes: 0 rebuilds the adapter, 100 + position collects that item, and -100 - position
	 * praises it. For example, 105 and -105 both address item 5.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				setAdapter();
			} else if (msg.what >= 100)// collect
			{
				collect(data.get(msg.what - 100).getId());
				// The id is read here, before data.clear() below; after the clear, data.get would
				// throw for any position.
				Log.i("data id: ", data.get(msg.what - 100).getId());
				data.clear();
				// The reload starts at once, without waiting for the collect answer, so the two
				// requests run side by side.
				getPullData(true, 1, 10);

			} else if (msg.what <= -100)// praise
			{
				praise(data.get(-100 - msg.what).getId());
				Log.i("data id: ", data.get(-100 - msg.what).getId());
			}
		}
	};
	private OnRefreshListener2<GridView> onRefreshListener2 = new OnRefreshListener2<GridView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
			data.clear();
			// The list is cleared before the request because the fresh answer only appends.
			getPullData(true, 1, 10);
			refreshView.onRefreshComplete();

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
			// After the first load, initPage is 2, so the first pull-up asks for page 2.
			getPullData(false, initPage, 10);
			refreshView.onRefreshComplete();
		}
	};

	private void setListener() {

		mptr.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(MyTravelsActivity.this,
						TravelCheckActivity.class);
				Bundle bundle = new Bundle();
				// The tapped TravelsBean is passed whole as a serializable extra under the key
				// "data".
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

		// A new adapter is built around the current list on every message 0.
		adapter = new TravelAdapter(this, data, handler);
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
							// This callback only shows the result as a toast, because the handler
							// already started the reload when the request was sent.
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
							// A successful praise is silent; only a failure shows the server's
							// msg.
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
	 * Set to 2 after a successful fresh load and incremented after each successful pull-up. A
	 * failed answer or a 2103 answer leaves it unchanged.
	 */
	private int initPage = 1;

	// 获取数据
	private void getPullData(final boolean fresh, int page, int pagenum) {
		RequestParams params = HttpConfig.getUserParams();
		params.put("page", page);
		params.put("pagenum", pagenum);
		Yu.Http().post(this, HttpConfig.HTTP_TRAVEL_LIST, params,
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

								// Each item of the new page gets the nickname and head image that
								// UserSharePrefer returns, so every card shows the same author.
								for (TravelsBean travel : list) {
									travel.setNickname(UserSharePrefer
											.getInstance().getNickName());
									travel.setHeadimage(UserSharePrefer
											.getInstance().getHead_Image());
								}
								// Fresh and pull-up loads both append here; callers clear data
								// before a fresh load.
								data.addAll(list);
								handler.sendEmptyMessage(0);

							} else if (code.equals("2103")) {// 无更多数据
								// Code 2103 only shows a toast, and the list stays as it is.
								ToastUtil.showToast(MyTravelsActivity.this,
										"已经没有更多数据了");
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}

	public void back(View v) {
		// Closes this screen and returns to the previous activity.
		finish();
	}
}
