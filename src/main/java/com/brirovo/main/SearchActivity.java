/*
 * Runs a search screen for travel notes. On creation it loads the user's past keywords and the
 * popular keywords from the server and shows them as tappable chips. Typing or tapping a chip
 * switches from the keyword panel to a pull-to-refresh result grid. Pages of results are appended
 * to the shared data list, and the grid adapter is rebuilt from that list each time. A Handler
 * links the grid adapter back to this screen: message codes pick between a rebuild, a collect
 * request and a praise request for one item.
 */
package com.brirovo.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.loopj.android.http.RequestParams;
import com.brirovo.R;
import com.brirovo.adapter.TravelAdapter2;
import com.brirovo.bean.HistoryBean;
import com.brirovo.bean.HotBean;
import com.brirovo.bean.TravelsBean;
import com.brirovo.ui.LoginActivity;
import com.brirovo.utils.CommonUtil;
import com.brirovo.utils.HttpConfig;
import com.brirovo.utils.ToastUtil;
import com.brirovo.utils.UserSharePrefer;
import com.brirovo.view.FlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import yu.ji.layout.Yu;
import yu.ji.layout.net.HttpResponseBase;

public class SearchActivity extends Activity implements OnClickListener {
    private EditText input;
    private TextView cancel_search;
    private FlowLayout history, hot;
    /**
     * Starts as an empty list so empty() can clear it even before the history response arrives; it
     * is replaced wholesale by the parsed server list on success.
     */
    private List<HistoryBean> historys = new ArrayList<HistoryBean>();
    /**
     * Stays null until the popular-keyword response succeeds; initHot is only called after it is
     * assigned.
     */
    private List<HotBean> hots;
    private FrameLayout mFrameSearch, mFrameSearchResult;
    private PullToRefreshGridView mGridView;
    private LinearLayout mLineBack;
    private PullToRefreshGridView mptr;
    private String type;
    /**
     * Backing list for every TravelAdapter2 built here; search, pull-to-refresh and chip taps
     * clear or append to it, and item clicks and handler codes index into it by grid position.
     */
    private List<TravelsBean> data = new ArrayList<TravelsBean>();
    /**
     * Decodes message codes by range: 0 rebuilds the grid, 100 and up collects item what-100, and
     * -100 and below praises item -100-what. For example, 103 collects data item 3 and -102
     * praises data item 2; codes from -99 to 99 other than 0 are ignored.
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
        }
    };
    /**
     * Shared by both grid fields; pull-down restarts at page 1 and pull-up asks for the page held
     * in initPage.
     */
    private PullToRefreshBase.OnRefreshListener2<GridView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<GridView>() {
        @Override
        public void onPullDownToRefresh(
                PullToRefreshBase<GridView> refreshView) {
            // Clearing and rebuilding the adapter empties the grid right away, before the new page
            // arrives.
            data.clear();
            setAdapter();
            getPullData(input.getText().toString(), true, 1, 10);
            // Runs right after the request is posted, not in its response callback, so the refresh
            // indicator stops without waiting for data.
            refreshView.onRefreshComplete();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
            // initPage only advances when a page comes back with code 200, so a failed pull-up
            // asks for the same page again next time.
            getPullData(input.getText().toString(), false, initPage, 10);
            refreshView.onRefreshComplete();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, which is why it comes first after super.onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_search);
        type = getIntent().getStringExtra("Type");
        // Views are bound before initData and setListener, because their callbacks use input, the
        // panels and the grid fields.
        initView();
        initData();
        setListener();
    }

    private void setListener() {

        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only an exactly empty string counts here; text of spaces alone still relabels
                // the button as search, and cancel() rejects it later after trimming.
                if (s.toString().equals("")) {
                    // The button label doubles as state: cancel() reads it back to choose between
                    // closing the screen and running a search.
                    cancel_search.setText(getString(R.string.cancel));
                    mFrameSearchResult.setVisibility(View.GONE);
                    mFrameSearch.setVisibility(View.VISIBLE);
                } else {
                    cancel_search.setText(getString(R.string.search));
                }
            }
        });
        mptr.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(SearchActivity.this,
                        TravelCheckActivity.class);
                Bundle bundle = new Bundle();
                // position indexes data directly, so the grid rows must stay in the same order as
                // the list.
                bundle.putSerializable("data", data.get(position));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    private void initData() {
        // The history and popular-keyword requests are posted one after the other without waiting,
        // so their callbacks may run in either order.
        RequestParams params = HttpConfig.getUserParams();
        params.put("page", "1");
        params.put("pagenum", "10");
        Yu.Http().post(this, HttpConfig.HTTP_SEARCH_HISTORY, params,
                new HttpResponseBase() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        super.onSuccess(json);

                        try {
                            String code = json.getString("code");
                            if (code.equals("200")) {
                                JSONArray jsonArray = json
                                        .getJSONArray("res");
                                // Replaces the list object, so click listeners created later in
                                // initHistory read from this new list.
                                historys = JSON.parseArray(
                                        jsonArray.toString(),
                                        HistoryBean.class);
                                initHistory();
                            } else if (code.equals("2603")) {
                                ToastUtil.showToast(SearchActivity.this, "您还没有任何历史搜素记录");

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

        RequestParams paramss = HttpConfig.getUserParams();
        paramss.put("pagenum", "10");
        Yu.Http().post(this, HttpConfig.HTTP_SEARCH_HOT, paramss,
                new HttpResponseBase() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        super.onSuccess(json);

                        try {
                            String code = json.getString("code");
                            if (code.equals("200")) {
                                JSONArray jsonArray = json
                                        .getJSONArray("res");
                                hots = JSON
                                        .parseArray(jsonArray.toString(),
                                                HotBean.class);
                                initHot();
                            } else {
                                String msg = json.getString("msg");
                                ToastUtil.showToast(SearchActivity.this, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void initHot() {
        // One chip per keyword; chip i is expected to be child i of the hot layout, which assumes
        // the layout has no other children.
        for (int i = 0; i < hots.size(); i++) {
            TextView tv = new TextView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(20, 25, 20, 25);
            tv.setLayoutParams(params);
            tv.setText(hots.get(i).getKeyword());
            // setTextSize(float) takes sp while getDimension returns pixels, so the pixel size
            // goes through CommonUtil.px2sp first.
            tv.setTextSize(CommonUtil.px2sp(this, getResources()
                    .getDimension(R.dimen.text_large)));
            tv.setBackgroundResource(R.drawable.round_corner_search);
            hot.addView(tv);
        }

        // The loop already does nothing for an empty list, so this check adds no separate
        // behaviour.
        if (hots.size() > 0) {
            for (int i = 0; i < hots.size(); i++) {
                // Copied into a per-iteration local so each listener captures its own index rather
                // than the loop variable.
                int currentPos = i;
                hot.getChildAt(i).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A chip tap fills the box and shows the empty result panel but posts no
                        // request; results appear only after a search tap or a pull.
                        data.clear();
                        setAdapter();
                        // Setting non-empty text fires afterTextChanged, which relabels the button
                        // as search.
                        input.setText(hots.get(currentPos)
                                .getKeyword());
                        mFrameSearchResult
                                .setVisibility(View.VISIBLE);
                        mFrameSearch
                                .setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    private void initHistory() {
        // Made visible again because empty() hides this layout after clearing the history.
        history.setVisibility(View.VISIBLE);

        for (int i = 0; i < historys.size(); i++) {
            TextView tv = new TextView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(20, 25, 20, 25);
            tv.setLayoutParams(params);
            tv.setText(historys.get(i).getKeyword());
            tv.setTextSize(CommonUtil.px2sp(this, getResources()
                    .getDimension(R.dimen.text_large)));
            tv.setBackgroundResource(R.drawable.round_corner_search);
            history.addView(tv);
        }
        if (historys.size() > 0) {
            for (int i = 0; i < historys.size(); i++) {
                int currentPos = i;

                // Looks up chip i by child index, so this relies on the history layout holding
                // only the chips just added in order.
                history.getChildAt(i).setOnClickListener(
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                data.clear();
                                setAdapter();
                                input.setText(historys
                                        .get(currentPos).getKeyword());
                                mFrameSearchResult.setVisibility(View.VISIBLE);
                                mFrameSearch.setVisibility(View.GONE);
                            }
                        });
            }
        }
    }

    private void initView() {
        input = (EditText) findViewById(R.id.input);
        cancel_search = (TextView) findViewById(R.id.cancel_search);
        history = (FlowLayout) findViewById(R.id.history);
        hot = (FlowLayout) findViewById(R.id.hot);
        mFrameSearch = (FrameLayout) findViewById(R.id.FrameSearch);
        mFrameSearchResult = (FrameLayout) findViewById(R.id.FrameSearchResult);
        mGridView = (PullToRefreshGridView) findViewById(R.id.travel_ptr);
        mLineBack = (LinearLayout) findViewById(R.id.LineBack);
        mLineBack.setOnClickListener(this);
        mGridView.setOnRefreshListener(onRefreshListener2);
        // Same id as mGridView, so both fields refer to one view and the listener is set on it
        // twice.
        mptr = (PullToRefreshGridView) findViewById(R.id.travel_ptr);
        mptr.setOnRefreshListener(onRefreshListener2);
    }

    /**
     * Not logged in always opens the login screen instead, whatever the button label says.
     */
    public void cancel(View view) {
        if (UserSharePrefer.getInstance().getIs_Login()) {
            if (cancel_search.getText().toString()
                    .equals(getString(R.string.cancel))) {
                finish();
            } else if (cancel_search.getText().toString()
                    .equals(getString(R.string.search))) {

                // Trims before checking, so input of spaces alone shows the prompt toast and sends
                // no request.
                if (input.getText().toString().trim().equals("")) {
                    ToastUtil.showToast(this, "请输入搜索关键字");
                } else {
                    data.clear();
                    setAdapter();
                    getPullData(input.getText().toString(), true, 1, 10);
                }

                // The panels switch in both search branches, including when the keyword was blank.
                mFrameSearchResult.setVisibility(View.VISIBLE);
                mFrameSearch.setVisibility(View.GONE);
            }
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }

    }

    /**
     * Clears the server-side history; on success the list is emptied and the layout hidden, but
     * the chip views stay inside it until initHistory runs again.
     */
    public void empty(View view) {
        RequestParams mParams = HttpConfig.getUserParams();
        Yu.Http().post(this, HttpConfig.CLEARCACHE, mParams,
                new HttpResponseBase() {

                    @Override
                    public void onSuccess(JSONObject json) {
                        try {
                            String code = json.getString("code");
                            if (code.equals("200")) {
                                ToastUtil.showToast(SearchActivity.this, "清除成功");
                                historys.clear();
                                history.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Here the base callback runs after this screen's handling, while the
                        // other callbacks call it first.
                        super.onSuccess(json);
                    }
                });

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a touch start is checked, so the keyboard closes once per tap outside the box, not
        // on every move.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            // The touch is still dispatched normally after hiding the keyboard, so the tapped view
            // still gets it.
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lies outside its
     * on-window rectangle; a null or non-EditText focus gives false.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            // With the box at left 40 and width 600, right is 640; the strict comparisons make a
            // touch at x 640 count as outside, so edge touches hide the keyboard.
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Next page to request on pull-up; it is set to 2 after a fresh page 1 and grows by one after
     * each successful append.
     */
    private int initPage = 1;

    /**
     * Posts one page of results for title; fresh only tells the success path how to update
     * initPage, since callers clear data themselves before a fresh load.
     */
    private void getPullData(String title, final boolean fresh, final int page,
                             final int pagenum) {
        RequestParams params = HttpConfig.getUserParams();
        params.put("page", page);
        params.put("pagenum", pagenum);
        params.put("title", title);
        Yu.Http().post(this, HttpConfig.YOUJISEARCH, params,
                new HttpResponseBase() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        super.onSuccess(json);

                        try {
                            String code = json.getString("code");
                            if (code.equals("200")) {
                                if (fresh) {
                                    // A fresh load always asks for page 1, so the next page is 2;
                                    // for example, a fresh search and then two pull-ups request
                                    // pages 1, 2 and 3 and leave initPage at 4.
                                    initPage = 2;
                                } else {
                                    initPage++;
                                }

                                JSONArray jsonArray = json.getJSONArray("res");
                                List<TravelsBean> list = JSON.parseArray(
                                        jsonArray.toString(), TravelsBean.class);
                                // Logs the list as it was before this page is appended.
                                Log.i("搜索数据：", data.toString());
                                data.addAll(list);
                                // Goes through the handler with code 0, so the rebuild runs in
                                // handleMessage like the other adapter actions.
                                handler.sendEmptyMessage(0);
                            } else if (code.equals("2407")) {
                                // This code means no matching notes; the shown list is left as it
                                // was.
                                ToastUtil.showToast(SearchActivity.this, "暂时没有数据！");
                            } else if (code.equals("")) {
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Sends one praise for a note id taken from data by the handler; the result is only shown as a
     * toast and data is not changed.
     */
    private void praise(String id) {
        RequestParams params = HttpConfig.getUserParams();
        params.put("id", id);
        Yu.Http().post(this, HttpConfig.HTTP_TRAVEL_PRAISE, params,
                new HttpResponseBase() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        super.onSuccess(json);
                        try {
                            String code = json.getString("code");
                            if (code.equals("200")) {
                                ToastUtil.showToast(SearchActivity.this,
                                        R.string.operation_success);
                            } else {
                                String msg = json.getString("msg");
                                ToastUtil.showToast(SearchActivity.this, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private TravelAdapter2 adapter;

    /**
     * Builds a new adapter on every call, over the same data list and handler, instead of
     * notifying the old one; this is how an emptied data list clears the grid.
     */
    private void setAdapter() {
        adapter = new TravelAdapter2(SearchActivity.this, data, handler);
        mGridView.setAdapter(adapter);
    }

    /**
     * Sends one collect for a note id; success shows a fixed string, and any other code shows the
     * server's msg text.
     */
    private void collect(String id) {
        RequestParams params = HttpConfig.getUserParams();
        params.put("id", id);
        Yu.Http().post(this, HttpConfig.HTTP_TRAVEL_COLLECT, params,
                new HttpResponseBase() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        super.onSuccess(json);
                        try {
                            String code = json.getString("code");
                            if (code.equals("200")) {
                                ToastUtil.showToast(SearchActivity.this,
                                        R.string.operation_success);
                            } else {
                                String msg = json.getString("msg");
                                ToastUtil.showToast(SearchActivity.this, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Only the back row is routed here; other views use layout click handlers such as cancel
        // and empty.
        switch (v.getId()) {
            case R.id.LineBack:
                finish();
                break;
            default:
                break;
        }
    }
}
