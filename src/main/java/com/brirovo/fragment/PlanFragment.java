/*
 * Fetches paged plan lists and one plan's photos over HTTP, and keeps the grid's items in data,
 * which the item-click handler indexes into. onResume and pull-down request page 1 and replace the
 * list on success, while pull-up asks for initPage and appends. Tapping a plan posts its id,
 * rebuilds the shared Common.planDaysList from the reply, and only then starts the detail screen
 * that reads that list.
 */
package com.brirovo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.loopj.android.http.RequestParams;
import com.brirovo.R;
import com.brirovo.adapter.PlanListAdapter;
import com.brirovo.bean.Photo;
import com.brirovo.bean.Plan;
import com.brirovo.main.PlanDetailActivity;
import com.brirovo.utils.Common;
import com.brirovo.utils.HttpConfig;
import com.brirovo.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import yu.ji.layout.Yu;
import yu.ji.layout.net.HttpResponseBase;

/**
 * The plans page (行程): the plans of HTTP_PLAN_LIST in a pull-to-refresh grid, ten a page. Pull
 * down reloads page 1, pull up appends the next page. Tapping a plan loads its photos into
 * Common.planDaysList, one list a day by imgorder, and opens PlanDetailActivity.
 */
public class PlanFragment extends Fragment {

	private PullToRefreshGridView mptr;
	private List<Plan> data = new ArrayList<Plan>();
	/** The next page for pull-up: 2 after a fresh load, one more after each append. */
	private int initPage = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.plan_fragment, container, false);
		mptr = (PullToRefreshGridView) view.findViewById(R.id.plan_ptr);
		mptr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// The refresh indicator is closed as soon as getPullData returns, without waiting
				// for the reply's callback.
				getPullData(true, 1, 10);
				refreshView.onRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				getPullData(false, initPage, 10);
				refreshView.onRefreshComplete();
			}
		});
		mptr.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes data directly, which matches because the only adapter
				// installed is built on this same list.
				openPlan(data.get(position).getId());
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each return to the foreground reloads page 1, which resets initPage to 2 on success.
		getPullData(true, 1, 10);
	}

	private void getPullData(final boolean fresh, int page, int pagenum) {
		RequestParams params = HttpConfig.getUserParams();
		params.put("page", page);
		params.put("pagenum", pagenum);
		Yu.Http().post(getActivity(), HttpConfig.HTTP_PLAN_LIST, params, new HttpResponseBase() {
			@Override
			public void onSuccess(JSONObject json) {
				super.onSuccess(json);
				try {
					if (json.getString("code").equals("200")) {
						// Example: after a fresh load initPage is 2, and a pull-up that succeeds
						// loads page 2 and makes it 3. A non-200 reply leaves it unchanged, so the
						// same page is asked for again.
						initPage = fresh ? 2 : initPage + 1;
						// Page 1 replaces the list once it has come, so the grid keeps its items until then.
						if (fresh) data.clear();
						data.addAll(JSON.parseArray(json.getJSONArray("res").toString(), Plan.class));
						// A new adapter over the same data list is installed on every successful
						// load.
						mptr.setAdapter(new PlanListAdapter(getActivity(), data, null));
					} else {
						// Any code other than 200, on either pull, is reported as no more data.
						ToastUtil.showToast(getActivity(), "已经没有更多数据");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void openPlan(String id) {
		RequestParams params = HttpConfig.getUserParams();
		params.put("id", id);
		Yu.Http().post(getActivity(), HttpConfig.HTTP_PLAN_DETAIL, params, new HttpResponseBase() {
			@Override
			public void onSuccess(JSONObject json) {
				super.onSuccess(json);
				try {
					if (json.getString("code").equals("200")) {
						// Only res.image is used, and each Photo's imgorder serves as its
						// zero-based day index.
						List<Photo> photos = JSON.parseArray(json.getJSONObject("res").getJSONArray("image").toString(), Photo.class);
						// The shared list is cleared only after a 200 reply, so a failed request
						// leaves the previous plan's days in place.
						Common.planDaysList.clear();
						for (Photo photo : photos) {
							// Days are added up to the highest imgorder seen, so a gap leaves
							// empty days between. For example, imgorders 0 and 2 give three day
							// lists with the middle one empty.
							while (Common.planDaysList.size() <= photo.getImgorder()) {
								Common.planDaysList.add(new ArrayList<Photo>());
							}
							Common.planDaysList.get(photo.getImgorder()).add(photo);
						}
						startActivity(new Intent(getActivity(), PlanDetailActivity.class));
					} else {
						// A non-200 reply shows the server's msg and does not open the detail
						// screen.
						ToastUtil.showToast(getActivity(), json.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
