/*
 * Builds the suggestion home tab: a three-page ad pager with dot indicators, a grid of featured
 * photos and a grid of featured travels, each filled from its own server list when the view is
 * created. Network callbacks rewrite photosData or travelsData, then send code 0 to the matching
 * Handler, which rebinds both grids. The adapters are given those same handlers, so item actions
 * come back as message codes that start praise or collect requests. Header taps swap the container
 * to a full list fragment and report a title index through BarTitleListener. onViewCreated must
 * build views first, because dots, adapters and listeners all read fields that initView fills.
 */
package com.brirovo.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.brirovo.R;
import com.brirovo.adapter.MainHorizontalListViewAdapter;
import com.brirovo.adapter.MainViewPagerAdapter2;
import com.brirovo.adapter.PhotosAdapter;
import com.brirovo.adapter.TravelAdapter;
import com.brirovo.bean.PhotosBean;
import com.brirovo.bean.TravelsBean;
import com.brirovo.main.DevelopingActivity;
import com.brirovo.main.PhotosCheckActivity;
import com.brirovo.main.TravelCheckActivity;
import com.brirovo.utils.Common;
import com.brirovo.utils.HttpConfig;
import com.brirovo.utils.ToastUtil;
import com.brirovo.view.HorizontalListView;
import com.brirovo.view.MyGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import yu.ji.layout.Yu;
import yu.ji.layout.net.HttpResponseBase;

public class MainSuggestFragment extends Fragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private HorizontalListView mListView;
    private MainHorizontalListViewAdapter mAdapter;
    private LinearLayout travel,photo,plan;
    private ViewPager viewPager;
    private ImageView imageView, dots[];
    private List<View> list;
    private MainViewPagerAdapter2 viewPagerAdapter;
    private MyGridView photoList,travelList;
    private Context context;
    /**
     * One shared instance is kept in a static field while it lives, so every getInstance call
     * returns the same fragment until it is destroyed.
     */
    private static MainSuggestFragment fragment;
    private View view;
    private TextView moreTravel,morePhoto,morePlan;
    private ScrollView scrollView;
    private boolean isPulled;
    /**
     * ids holds the three dot ImageView ids, one per pager page. initPage is written by both fetch
     * callbacks and is not read in this class.
     */
    private int ids[] = new int[]{R.id.iv1, R.id.iv2, R.id.iv3},initPage;
    private Uri uri;
    private PhotosAdapter photoAdapter;
    private List<PhotosBean>photosData=new ArrayList<>();
    private TravelAdapter travelAdapter;
    private List<TravelsBean> travelsData=new ArrayList<>();
    /**
     * Receives title indexes: 0 travels, 1 photos, 2 plan, and 3 for this tab. It may be null, so
     * every call site checks it first.
     */
    private BarTitleListener myBarTitleListener;
    public interface BarTitleListener {
        void OnChangeTitle(int index);
    }
    /**
     * Message codes are 0, which rebinds the grids, and 100 + index, which praises that photo. For
     * example, 102 praises photosData.get(2).
     */
    private Handler photoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                setAdapter();
            }else if (msg.what>=100){
                praisePhoto(photosData.get(msg.what-100).getId());
            }
        }
    };
    /**
     * Message codes are 0, which rebinds, 100 + index, which collects, and -100 - index, which
     * praises. For example, what = -103 gives -100 - (-103) = 3, so travelsData.get(3) is praised;
     * 103 collects the same item.
     */
    private Handler travelHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                setAdapter();
            }else if (msg.what>=100){
                collectTravel(travelsData.get(msg.what-100).getId());
            }else if (msg.what<=-100){
                praiseTravel(travelsData.get(-100-msg.what).getId());
            }
        }
    };
    /**
     * The listener is replaced on every call, even for a reused instance, so only the latest
     * caller gets title changes.
     */
    public static MainSuggestFragment getInstance(BarTitleListener fromActivity) {
        if (fragment == null) {
            fragment = new MainSuggestFragment();
        }
        fragment.setBarTitleListener(fromActivity);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The flag is reset before super.onCreate, each time the fragment is created.
        isPulled = false;
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_main_suggest, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run before initDots, which sizes dots from list, and before setAdapter and
        // setListener, which use photoList and travelList.
        initView();
        initDots();
        initPage=1;
        setAdapter();
        setListener();
        // Both grids ask for page 1 with four items each; the two requests run independently and
        // may finish in either order.
        getPhotosData(true,1,4);
        getTravelsData(true,1,4);
    }

    private void initView() {
        context = getActivity();
        LayoutInflater inflater = LayoutInflater.from(context);
        // myBarTitleListener is set through getInstance; a fragment the system made again after a
        // restart has none, and leaves the title as it is. Index 3 selects this tab's title.
        if (myBarTitleListener != null) myBarTitleListener.OnChangeTitle(3);

        photoList = (MyGridView) view.findViewById(R.id.photos_grid);
        travelList = (MyGridView) view.findViewById(R.id.travels_grid);

        // viewpager初始化
        list = new ArrayList<>();
        list.add(inflater.inflate(R.layout.view_one, null));
        list.add(inflater.inflate(R.layout.view_two, null));
        list.add(inflater.inflate(R.layout.view_three, null));
        for (int i=0;i<list.size();i++) {
            imageView = (ImageView) list.get(i).findViewById(R.id.image);
            // Page i shows the local file img/adv/a(i+1).jpg from the app's external files
            // directory. For example, i = 2 loads a3.jpg.
            uri = Uri.parse(context.getExternalFilesDir(null)+File.separator+"img/adv/a"+(i+1)+".jpg");
            imageView.setImageURI(uri);
            // i is copied to a final local so the anonymous listener can capture it. The URL list
            // is read at finalI + 1, so page 0 opens adUrlList entry 1.
            final int finalI = i;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri uri = Uri.parse(Common.adUrlList.get(finalI+1));
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(it);
                }
            });
        }
        viewPagerAdapter = new MainViewPagerAdapter2(list, context);
        viewPagerAdapter.notifyDataSetChanged();
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        viewPager.setAdapter(viewPagerAdapter);
        // Each page change goes to onPageSelected, which moves the highlighted dot.
        viewPager.setOnPageChangeListener(this);
        // viewpager初始化

        // listview 初始化
        mAdapter = new MainHorizontalListViewAdapter(context);
        mAdapter.notifyDataSetChanged();

        // listview初始化

        // 按钮初始化
        travel = (LinearLayout) view.findViewById(R.id.travel);
        travel.setOnClickListener(this);
        photo = (LinearLayout) view.findViewById(R.id.photo);
        photo.setOnClickListener(this);
        moreTravel = (TextView) view.findViewById(R.id.more_travel);
        moreTravel.setOnClickListener(this);
        morePhoto = (TextView) view.findViewById(R.id.more_photo);
        morePhoto.setOnClickListener(this);

        scrollView = (ScrollView) view.findViewById(R.id.scroll_me);
        // This sets the scroll at build time; onResume repeats it after layout.
        scrollView.scrollTo(0,0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the shared instance makes the next getInstance build a fresh fragment instead
        // of returning a destroyed one.
        fragment = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posting defers the scroll until pending layout has run, so the ScrollView ends up at the
        // top rather than being moved again when the grids measure.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0,0);
            }
        });
    }


    private void initDots() {
        // One dot per pager page. list must not hold more views than ids has entries, or ids[i]
        // goes out of range.
        dots = new ImageView[list.size()];
        for (int i = 0; i < list.size(); i++) {
            dots[i] = (ImageView) view.findViewById(ids[i]);
        }
    }

    private void setAdapter() {
        // New adapters are built for both grids on every code-0 message, whichever list changed,
        // so each grid rebinds and goes back to its first row.
        photoAdapter=new PhotosAdapter(getActivity(),photosData,photoHandler);
        travelAdapter=new TravelAdapter(getActivity(),travelsData,travelHandler);
        photoList.setAdapter(photoAdapter);
        travelList.setAdapter(travelAdapter);
    }

    private void setListener(){
        photoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getActivity(), PhotosCheckActivity.class);
                Bundle bundle = new Bundle();
                // The grid position indexes photosData directly.
                bundle.putSerializable("data", photosData.get(i));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        travelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getActivity(), TravelCheckActivity.class);
                Bundle bundle = new Bundle();
                // The grid position indexes travelsData directly, and the whole bean is passed as
                // a Serializable extra under "data".
                bundle.putSerializable("data", travelsData.get(i));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }
    /**
     * The server's "code" field is compared as a string. "200" shows the success string; any other
     * code shows the server's "msg". A missing key throws JSONException, which is only logged.
     */
    private void praisePhoto(String id){
        RequestParams params= HttpConfig.getUserParams();
        params.put("id",id);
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
     * Follows the same code handling as praisePhoto, against the travel collect endpoint.
     */
    private void collectTravel(String id){
        RequestParams params= HttpConfig.getUserParams();
        params.put("id",id);
        Yu.Http().post(getActivity(), HttpConfig.HTTP_TRAVEL_COLLECT, params, new HttpResponseBase() {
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
     * Unlike the other two actions, success is silent; only a non-200 reply shows its "msg".
     */
    private void praiseTravel(String id){
        RequestParams params= HttpConfig.getUserParams();
        params.put("id",id);
        Yu.Http().post(getActivity(), HttpConfig.HTTP_TRAVEL_PRAISE, params, new HttpResponseBase() {
            @Override
            public void onSuccess(JSONObject json) {
                super.onSuccess(json);
                try {
                    if (!json.getString("code").equals("200")){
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
     * Replaces photosData with the returned page rather than appending to it. On a non-200 code,
     * the server's msg is shown.
     */
    private void getPhotosData(final boolean fresh,int page,int pagenum) {
        // The request carries the user uid parameters plus page and pagenum as sent by the caller.
        RequestParams params= HttpConfig.getUserUidParams();
        params.put("page",page);
        params.put("pagenum",pagenum);
        Yu.Http().post(getActivity(), HttpConfig.HTTP_PHOTOS_STICKY_LIST, params, new HttpResponseBase() {
            @Override
            public void onSuccess(JSONObject json) {
                super.onSuccess(json);
                try {
                    if (json.getString("code").equals("200")){
                        // A fresh load sets initPage to 2, as if page 1 had just been consumed;
                        // otherwise it is advanced by one.
                        if (fresh){
                            initPage=2;
                        }else {
                            initPage++;
                        }
                        JSONArray jsonArray = json.getJSONArray("res");
                        Log.i("img info:",jsonArray.toString());
                        // fastjson maps each element of "res" to a PhotosBean. An empty array
                        // leaves photosData empty, and the grid is rebound as empty.
                        List<PhotosBean>list= JSON.parseArray(jsonArray.toString(), PhotosBean.class);
                        photosData.clear();
                        photosData.addAll(list);
                        // The grids are rebound through the handler, so the update runs on the
                        // main looper.
                        photoHandler.sendEmptyMessage(0);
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
     * Mirrors getPhotosData for travels: the page replaces travelsData, and the travel grid is
     * rebound through travelHandler.
     */
    private void getTravelsData(final boolean fresh, int page, int pagenum) {
        RequestParams params= HttpConfig.getUserUidParams();
        params.put("page",page);
        params.put("pagenum",pagenum);
        Yu.Http().post(getActivity(), HttpConfig.HTTP_TRAVEL_STICKY_LIST, params, new HttpResponseBase() {
            @Override
            public void onSuccess(JSONObject json) {
                super.onSuccess(json);
                try {
                    if (json.getString("code").equals("200")){
                        if (fresh){
                            initPage=2;
                        }else {
                            initPage++;
                        }
                        JSONArray jsonArray=json.getJSONArray("res");
                        List<TravelsBean>list= JSON.parseArray(jsonArray.toString(), TravelsBean.class);
                        travelsData.clear();
                        travelsData.addAll(list);
                        travelHandler.sendEmptyMessage(0);
                    }else {
                        // Any non-200 reply here shows a fixed message and ignores the server's
                        // "msg".
                        ToastUtil.showToast(getActivity(),"已经没有更多数据");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Exactly one dot, the one at the selected position, gets the selected drawable; all
        // others are reset.
        for (int i = 0; i < list.size(); i++) {
            if (position == i) {
                dots[i].setImageResource(R.drawable.login_point_selected);
            } else {
                dots[i].setImageResource(R.drawable.login_point);
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.plan:
                // Common.listType records which list was chosen: 0 travels, 1 photos, 2 plan. It
                // is set before the screen switches.
                Common.listType=2;
                // When Common.version is 1, a placeholder activity opens and no fragment is
                // swapped.
                if (Common.version == 1) {
                    startActivity(new Intent(getActivity(),DevelopingActivity.class));
                } else {
                    Toast.makeText(context, "更多行程", Toast.LENGTH_SHORT).show();
                    setPlanFragment();
                }
                break;
            // The section block and its "more" link share one branch, so both lead to the same
            // list.
            case R.id.travel:
            case R.id.more_travel:
                Common.listType=0;
                Toast.makeText(context, "更多游记", Toast.LENGTH_SHORT).show();
                setTravelFragment();
                break;
            case R.id.photo:
            case R.id.more_photo:
                Common.listType=1;
                Toast.makeText(context, "更多照片", Toast.LENGTH_SHORT).show();
                setPhotoFragment();
                break;
        }

    }

    private void setTravelFragment() {
        // The swap happens only when no fragment with this tag exists or it is not visible, so
        // repeated taps while the list shows add no duplicates. The transaction is added to the
        // back stack, so Back returns to the previous fragment.
        if (getFragmentManager().findFragmentByTag("TravelFragment") == null || !getFragmentManager().findFragmentByTag("TravelFragment").isVisible()) {
            if (myBarTitleListener != null) myBarTitleListener.OnChangeTitle(0);
            getFragmentManager().beginTransaction().replace(R.id.fragment, new TravelFragment(),"TravelFragment").addToBackStack(null).commit();
        }
    }

    private void setPhotoFragment() {
        if (getFragmentManager().findFragmentByTag("PhotosFragment") == null || !getFragmentManager().findFragmentByTag("PhotosFragment").isVisible()) {
            if (myBarTitleListener != null) myBarTitleListener.OnChangeTitle(1);
            getFragmentManager().beginTransaction().replace(R.id.fragment, new PhotosFragment(),"PhotosFragment").addToBackStack(null).commit();
        }
    }

    private void setPlanFragment() {
        if (getFragmentManager().findFragmentByTag("PlanFragment") == null || !getFragmentManager().findFragmentByTag("PlanFragment").isVisible()) {
            if (myBarTitleListener != null) myBarTitleListener.OnChangeTitle(2);
            getFragmentManager().beginTransaction().replace(R.id.fragment, new PlanFragment(),"PlanFragment").addToBackStack(null).commit();
        }
    }
    /**
     * The listener is kept until the fragment is destroyed; getInstance overwrites it on each
     * call.
     */
    public void setBarTitleListener(BarTitleListener fromActivity) {
        this.myBarTitleListener = fromActivity;
    }

}
