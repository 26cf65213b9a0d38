package com.brirovo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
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
import com.brirovo.adapter.TravelAdapter;
import com.brirovo.bean.TravelsBean;
import com.brirovo.main.TravelCheckActivity;
import com.brirovo.utils.HttpConfig;
import com.brirovo.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import yu.ji.layout.Yu;
import yu.ji.layout.net.HttpResponseBase;

/**
 * 主页的游记模块
 * 
 * 
 */
public class TravelFragment extends Fragment {

	private TravelAdapter adapter;
	/**
	 * Pull-down reloads from page 1; pull-up appends the page held in initpage.
	 */
	private PullToRefreshGridView mptr;// 下拉刷新view
	private List<TravelsBean> data = new ArrayList<TravelsBean>();

	private View view;
	private PullToRefreshBase.OnRefreshListener2<GridView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<GridView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
			// The list is replaced when page 1 arrives, so it keeps its items until then.
			getPullData(true, 1, 10);
			// Completes right after the request is issued, whether or not a response has come back
			// yet.
			refreshView.onRefreshComplete();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
			getPullData(false, initpage, 10);
			refreshView.onRefreshComplete();
		}
	};

	/**
	 * Message codes: 0 refreshes the grid. Codes of 100 or more collect item what-100, so 103
	 * means item 3. Codes of -100 or less praise item -100-what, so -102 means item 2. The adapter
	 * is given this handler.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				setAdapter();
			} else if (msg.what >= 100) {
				collect(data.get(msg.what - 100).getId());
			} else if (msg.what <= -100) {
				praise(data.get(-100 - msg.what).getId());
			}
		};
	};
	/**
	 * Next page for pull-up. It becomes 2 after a successful page-1 load and goes up by one on
	 * each successful append. It is unchanged on failure, so the same page is asked for again.
	 */
	private int initpage = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.travel_fragment, container, false);
		initView(view);
		setListener();
		return view;
	}

	private void setListener() {
		mptr.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
                Intent intent = new Intent(getActivity(), TravelCheckActivity.class);
                Bundle bundle = new Bundle();
                // The clicked position indexes data directly.
                bundle.putSerializable("data", data.get(position));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
	}
	/**
	 * 初始化控件
	 * 
	 */
	private void initView(View view) {
		mptr = (PullToRefreshGridView) view.findViewById(R.id.travel_ptr);
		mptr.setOnRefreshListener(onRefreshListener2);
	}
	private void setAdapter(){
		// The grid keeps its adapter, and with it the scroll position; a new view gets a new one.
		if (adapter != null && mptr.getRefreshableView().getAdapter() == adapter) {
			adapter.notifyDataSetChanged();
			return;
		}
		adapter = new TravelAdapter(getActivity(), data, handler);
		mptr.setAdapter(adapter);
	}

	/**
	 * 收藏游记方法
	 * 
	 * @param id
	 */
	private void collect(String id) {
		RequestParams params = HttpConfig.getUserParams();
		params.put("id", id);
		Yu.Http().post(getActivity(),HttpConfig.HTTP_TRAVEL_COLLECT,params,new HttpResponseBase() {
			@Override
			public void onSuccess(JSONObject json) {
				super.onSuccess(json);
				try {
					if (json.getString("code").equals("200")) {
						ToastUtil.showToast(getActivity(), R.string.operation_success);
					} else {
						String msg = json.getString("msg");
						ToastUtil.showToast(getActivity(), msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		});
	}

	/**
	 * 点赞
	 * 
	 * @param id
	 */
	private void praise(String id) {
		RequestParams params = HttpConfig.getUserParams();
		params.put("id", id);
		Yu.Http().post(getActivity(),HttpConfig.HTTP_TRAVEL_PRAISE,params,new HttpResponseBase() {
			@Override
			public void onSuccess(JSONObject json) {
				super.onSuccess(json);
				try {
					// A successful praise shows no message; only failures show the server's msg.
					if (json.getString("code").equals("200")) {
						
					} else {
						String msg = json.getString("msg");
						ToastUtil.showToast(getActivity(), msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		});
	}

	/**
	 * 从网络获取数据
	 * 
	 */
	private void getPullData(final boolean fresh,int page,int pageNum) {
		RequestParams params = HttpConfig.getUserUidParams();
		params.put("page", page);
		params.put("pagenum",pageNum);
		Yu.Http().post(getActivity(),HttpConfig.HTTP_TRAVEL_RECOMAND_LIST,params,new HttpResponseBase() {
			@Override
			public void onSuccess(JSONObject json) {
				super.onSuccess(json);
				try{
					if (json.getString("code").equals("200")){
						if (fresh) {
							// A fresh load consumed page 1, so the next pull-up asks for page 2.
							// Page 1 replaces the list.
							initpage = 2;
							data.clear();
						} else {
							initpage ++;
						}
						JSONArray jsonArray = json.getJSONArray("res");
						List<TravelsBean> list = JSON.parseArray(jsonArray.toString(), TravelsBean.class);
						data.addAll(list);
						handler.sendEmptyMessage(0);
					}else{
						// Any non-200 code is shown as the end of the data, whatever the cause.
						ToastUtil.showToast(getActivity(),"已经没有更多数据");
					}
				}catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		});

	}
	@Override
	public void onResume() {
		// Page 1 is loaded only while the grid shows no list (first show, or a view made again), so
		// coming back keeps the loaded pages. It also rebinds the refresh listener on the view kept
		// from onCreateView.
		initView(view);
		Log.i("TravelFragment", "onResume");
		if (mptr.getRefreshableView().getAdapter() == null) {
			getPullData(true, 1, 10);
		}
		super.onResume();
	}
}
