/*
 * Lists the user's plans in a pull-to-refresh grid. When a plan is tapped, it fetches the plan's
 * detail, groups its photos by day into the static Common.planDaysList, and opens
 * PlanDetailActivity. Successful list answers append to data, advance initPage and post message 0,
 * so the handler rebuilds the adapter. The intent that opens the detail screen carries no extras,
 * so the grouped days reach it only through Common.planDaysList, and the grouping finishes before
 * message 1 is posted.
 */
package com.brirovo.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.brirovo.adapter.PlanListAdapter;
import com.brirovo.bean.Photo;
import com.brirovo.bean.Plan;
import com.brirovo.utils.Common;
import com.brirovo.utils.HttpConfig;
import com.brirovo.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import yu.ji.layout.Yu;
import yu.ji.layout.net.HttpResponseBase;

public class MyPlansActivity extends Activity {
	private PullToRefreshGridView mptr;
	private PlanListAdapter adapter;
	private ArrayList<Plan> data = new ArrayList<Plan>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Common.planClear();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_plan_list);
		initView();
		initData();
		setListener();
	}

	private void initData() {
		// data is still empty at this point. That matters because a fresh load in this class
		// appends to the list rather than replacing it.
		getPullData(true, 1, 10);

	}

	private void setListener() {
		mptr.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {

				RequestParams params = HttpConfig.getUserParams();

				// The tapped plan's id is the only field added to the user params.
				params.put("id", data.get(position).getId());
				Yu.Http().post(MyPlansActivity.this,
						HttpConfig.HTTP_PLAN_DETAIL, params,
						new HttpResponseBase() {
							@Override
							public void onSuccess(JSONObject json) {
								super.onSuccess(json);
								try {
									String code = json.getString("code");
									if (code.equals("200")) {

										// The photos come from res.image, and each photo's
										// imgorder serves as its day index.
										JSONArray jsonArrayimage = json
												.getJSONObject("res")
												.getJSONArray("image");
										List<Photo> daylist = JSON
												.parseArray(
														jsonArrayimage
																.toString(),
														Photo.class);
										// 按图片的天序号分组，先求出最大天数
										int longday = 0;
										for (int i = 0; i < daylist.size(); i++) {
											int order = daylist.get(i)
													.getImgorder();
											if (order > longday) {
												longday = order;
											}
										}
										// The list is cleared first so that photos from a
										// previously opened plan do not remain.
										Common.planDaysList.clear();
										// One list is created for each index from 0 to longday
										// inclusive, so every imgorder seen has a slot. For
										// example, orders 1, 1, 3 give longday 3 and four lists:
										// list 1 holds two photos, list 3 holds one, and lists 0
										// and 2 stay empty.
										for (int i = 0; i <= longday; i++) {
											ArrayList<Photo> photoListItem = new ArrayList<Photo>();
											Common.planDaysList
													.add(photoListItem);
										}
										for (int i = 0; i < daylist.size(); i++) {
											int order = daylist.get(i)
													.getImgorder();
											// Within a day, photos keep the order they had in
											// daylist.
											Common.planDaysList.get(order).add(
													daylist.get(i));
										}

										// The handler then starts PlanDetailActivity, which can
										// read the finished grouping.
										handler.sendEmptyMessage(1);

									} else if (code.equals("3902")) {

										// For code 3902, msg is read as a JSON array and its JSON
										// text is shown as it is. Other non-200 codes show
										// nothing.
										JSONArray jsonArray = json
												.getJSONArray("msg");
										ToastUtil.showToast(
												MyPlansActivity.this,
												jsonArray.toString());
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						});

			}
		});

	}

	private void initView() {
		mptr = (PullToRefreshGridView) findViewById(R.id.plan_ptr);
		mptr.setOnRefreshListener(onRefreshListener2);
	}

	private void setAdapter() {
		// A new adapter is built around the current list, and it gets the handler.
		adapter = new PlanListAdapter(this, data, handler);
		mptr.setAdapter(adapter);
	}

	/**
	 * Next page for pull-up: set to 2 after a successful fresh load and incremented after each
	 * successful pull-up.
	 */
	private int initPage = 1;

	// 获取数据
	private void getPullData(final boolean fresh, int page, int pagenum) {
		RequestParams params = HttpConfig.getUserParams();
		params.put("page", page);
		params.put("pagenum", pagenum);
		Yu.Http().post(this, HttpConfig.HTTP_PLAN_LIST, params,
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
								List<Plan> list = JSON.parseArray(
										jsonArray.toString(), Plan.class);

								// Fresh and pull-up answers both append. A fresh load relies on
								// the caller having cleared data first, as onPullDownToRefresh
								// does.
								data.addAll(list);
								handler.sendEmptyMessage(0);

							} else if (code.equals("2103")) {// 无更多数据
								// Code 2103 only shows a toast; both the list and initPage stay as
								// they are.
								ToastUtil.showToast(MyPlansActivity.this,
										"已经没有更多数据了");
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// The two codes are checked separately: 0 comes from list loads, and 1 comes from a
			// finished plan-detail grouping.
			if (msg.what == 0) {
				setAdapter();
			}
			if (msg.what == 1) {
				startActivity(new Intent(MyPlansActivity.this,
						PlanDetailActivity.class));
			}

		}
	};

	private OnRefreshListener2<GridView> onRefreshListener2 = new OnRefreshListener2<GridView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
			data.clear();
			getPullData(true, 1, 10);
			// The indicator closes right after the request is sent, before any answer arrives.
			refreshView.onRefreshComplete();

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
			// Requests initPage. After the first load this is page 2, and it rises by one with
			// each successful pull-up.
			getPullData(false, initPage, 10);
			refreshView.onRefreshComplete();
		}
	};

	public void back(View v) {
		finish();
	}
}
