package com.brirovo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.brirovo.adapter.PhotosAdapter;
import com.brirovo.bean.PhotosBean;
import com.brirovo.main.PhotosCheckActivity;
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
 * Full photo list with pull-to-refresh. The first show and every pull fetch pages of ten items.
 */
public class PhotosFragment extends BaseFragment {

    /**
     * Static, so the flag is shared by all instances of this fragment.
     */
    private static boolean isPrepared;
    private PullToRefreshGridView mptr;
    private View view;
    private PhotosAdapter adapter;
    private List<PhotosBean> data=new ArrayList<>();
    /**
     * Message codes: 0 refreshes the grid, and 100 + index praises that photo. For example, 105
     * praises data.get(5).
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what==0){
                setAdapter();
            }else if (msg.what>=100){
                praise(data.get(msg.what-100).getId());
            }
        }
    };
    /**
     * Pull-down asks for page 1, which replaces the list; pull-up asks for initPage. onRefreshComplete
     * is called right away, so the indicator closes before the response arrives.
     */
    private PullToRefreshBase.OnRefreshListener2<GridView>onRefreshListener2=new PullToRefreshBase.OnRefreshListener2<GridView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
            getPullData(true,1,10);
            refreshView.onRefreshComplete();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
            getPullData(false,initPage,10);
            refreshView.onRefreshComplete();
        }
    };
    /**
     * The next page for pull-up. A fresh load sets it to 2 and each load-more success adds 1, so
     * pulls after a refresh ask for pages 2, 3, and so on.
     */
    private int initPage=1;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.photos_fragment,container,false);
        initView(view);
        setListener();
        return view;
    }
    private void setListener(){
        mptr.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent=new Intent(getActivity(), PhotosCheckActivity.class);
                Bundle bundle=new Bundle();
                bundle.putSerializable("data",data.get(i));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }
    private void initView(View view){
        mptr=(PullToRefreshGridView)view.findViewById(R.id.photos_ptr);
        mptr.setOnRefreshListener(onRefreshListener2);
    }
    private void setAdapter(){
        // The grid keeps its adapter, and with it the scroll position; a new view gets a new one.
        if (adapter!=null&&mptr.getRefreshableView().getAdapter()==adapter){
            adapter.notifyDataSetChanged();
            return;
        }
        adapter=new PhotosAdapter(getActivity(),data,handler);
        mptr.setAdapter(adapter);
    }
    private void praise(String id){
        RequestParams params= HttpConfig.getUserParams();
        params.put("id",id);
        // Toasts success, or the server's msg when the code is not "200".
        Yu.Http().post(getActivity(), HttpConfig.HTTP_PHOTOS_PRAISE, params, new HttpResponseBase() {
            @Override
            public void onSuccess(JSONObject json) {
                super.onSuccess(json);
                try {
                    if (json.getString("code").equals("200")){
                        ToastUtil.showToast(getActivity(),R.string.operation_success);
                    }else {
                        String msg = json.getString("msg");
                        ToastUtil.showToast(getActivity(),msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

/**
 * Appends to data; a fresh load (page 1) replaces it once the page has come.
 */
private void getPullData(final boolean fresh,int page,int pagenum){
    RequestParams params=HttpConfig.getUserUidParams();
    params.put("page",page);
    params.put("pagenum",pagenum);
    Yu.Http().post(getActivity(), HttpConfig.HTTP_PHOTOS_RECOMAND_LIST, params, new HttpResponseBase() {
        @Override
        public void onSuccess(JSONObject json) {
            super.onSuccess(json);
            try {
                if (json.getString("code").equals("200")){
                    if (fresh){
                        initPage=2;
                        data.clear();
                    }else {
                        initPage++;
                    }
                    JSONArray jsonArray = json.getJSONArray("res");
                    Log.i("img info:",jsonArray.toString());
                    List<PhotosBean>list= JSON.parseArray(jsonArray.toString(), PhotosBean.class);
                    // The grid is refreshed through the handler after the append.
                    data.addAll(list);
                    handler.sendEmptyMessage(0);
                }else {
                    String msg = json.getString("msg");
                    ToastUtil.showToast(getActivity(),msg);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    });
}
    @Override
    protected void lazyLoad() {
        if (isPrepared&&isVisible&&isPrepared){
            getPullData(true,1,6);
            isPrepared=false;
        }
    }

    @Override
    public void onResume() {
        // Looks up the grid again, and loads the first ten items only while it shows no list (first
        // show, or a view made again), so coming back keeps the loaded pages and scroll position.
        initView(view);
        if (mptr.getRefreshableView().getAdapter()==null){
            getPullData(true,1,10);
        }
        super.onResume();
    }
}
