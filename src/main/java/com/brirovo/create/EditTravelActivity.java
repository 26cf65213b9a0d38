/*
 * Edits one saved travel page. onCreate reads the page index from the intent, loads that page's
 * TemplateBean from DBDao and copies its fields into editable strings. It then shows the photo
 * under a mask image and places the text views by the template's coordinates. The calls must run
 * in order: getDBData before anything that reads bean, and initData before setAdapter, because
 * initData builds the group keys and filter list the adapters show. Text edits come back from
 * child activities by request code. Saving renders the image view to a JPEG, updates the database,
 * returns every page as JSON and records this page in preferences.
 */
package com.brirovo.create;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brirovo.R;
import com.brirovo.adapter.FilterStyleAdapter;
import com.brirovo.adapter.MudelStyleAdapter;
import com.brirovo.adapter.MudelStyleDesAdapter;
import com.brirovo.bean.FilterBean;
import com.brirovo.bean.GroupBean;
import com.brirovo.bean.JsonBean;
import com.brirovo.bean.MudelStyleBean;
import com.brirovo.bean.TemplateBean;
import com.brirovo.db.DBDao;
import com.brirovo.filters.BlackWhiteFilter;
import com.brirovo.filters.ConvolutionFilter;
import com.brirovo.filters.FilmFilter;
import com.brirovo.filters.IImageFilter;
import com.brirovo.filters.Image;
import com.brirovo.filters.LensFlareFilter;
import com.brirovo.filters.LomoFilter;
import com.brirovo.filters.SaturationModifyFilter;
import com.brirovo.filters.VideoFilter;
import com.brirovo.filters.VignetteFilter;
import com.brirovo.img.TImageView;
import com.brirovo.interf.RecyclerOnItemClickListener;
import com.brirovo.base.BaseActivity;
import com.brirovo.utils.Common;
import com.brirovo.utils.CommonUtil;
import com.brirovo.utils.ImageUtil;
import com.brirovo.utils.ToastUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener for the date, tag and two title views. It implements
 * OnDateSetListener because DatePickerFragment casts its host activity to this class to deliver
 * the picked date.
 */
public class EditTravelActivity extends BaseActivity implements View.OnClickListener,
        DatePickerDialog.OnDateSetListener {

    private LinearLayout ll;
    private TextView edt_main_title, edt_sub_title;
    private TextView edit_date;
    private TextView edit_tag;
    private TextView edit_position;
    private TImageView mImageView;
    private ImageView iv_content;
    private ImageView maskCover;
    private CircleImageView user_avatar;
    private TextView user_name;
    /**
     * Panel toggle state flipped by editSelect; true means the panel ll is visible.
     */
    private boolean isPop = false;
    private LinearLayout ll_edit_text;
    private ImageView edit_select;
    /**
     * Path of the source photo. It is decoded by getTouchView and by every processImageTask run,
     * and is written back unchanged as the bean's img on save.
     */
    private String imageInfo;
    private String dateInfo;
    private String tagInfo;
    private String subInfo;
    private String mainInfo;
    private String address;
    /**
     * Free content text; it changes only through the editor started with request code 123.
     */
    private String tInfo;
    /**
     * Page index taken from the intent extra. It is parsed as an integer for the database query,
     * compared with "0" to choose the layout variant, and used as the update key on save.
     */
    private String currentPos;
    /**
     * Page saved most recently, read from the "LastEditTravelPage" preference that saveToDb
     * writes.
     */
    private String lastPos;
    private TextView change_style;
    private TextView change_filter;

    private RecyclerView rv_filter;
    private LinearLayout ll_main;
    private RecyclerView rv_main;
    private RecyclerView rv_mudel;
    /**
     * Kept as a string but parsed back with Integer.valueOf on save, so it must stay numeric.
     */
    private String addressid;
    private String lat;
    private String lon;
    /**
     * Groups parsed from groupJson.js; each group's temps value is a comma-separated list of
     * template keys into tempJson.js.
     */
    private List<GroupBean> list;
    /**
     * Whole text of tempJson.js: one JSON object mapping template keys to template definitions.
     */
    private String tempStr = "";
    /**
     * One entry per key of Common.mudelInfos, each with a selection flag. Entry 0 is selected
     * first and is the default group for the template list.
     */
    private ArrayList<MudelStyleBean> keys;
    private MudelStyleAdapter mudelStyleAdapter;
    private MudelStyleDesAdapter mudelStyleDesAdapter;
    /**
     * Filter choices in display order. Position 0 is handled specially by the filter click
     * listener.
     */
    private ArrayList<FilterBean> dataFilterBeans;
    private FilterStyleAdapter filterAdapter;
    /**
     * Opened in getDBData and closed in saveToDb after the update.
     */
    private DBDao dao;
    /**
     * Template for the page being edited; replaced whenever the user picks another template.
     */
    private TemplateBean bean;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_edit_travel);
        // A missing extra leaves this null, and Integer.valueOf in getDBData then throws.
        currentPos = getIntent().getStringExtra("currentPos");
        // Found ahead of the other views because getTouchView uses it before initView runs.
        mImageView = (TImageView) findViewById(R.id.mImage);
        getDBData();
        initDefaultData();
        getTouchView();
        initView();
        invalidateSurface();
        initData();
        setAdapter();
    }

    private void getDBData() {
        dao = new DBDao(this);
        // Every later setup step reads bean, so this query must succeed. The log line calls
        // toString on the result, so a missing row fails here.
        bean = dao.query(Integer.valueOf(currentPos));
        Log.e("当前页面默认模板信息：", bean.toString());
    }

    /**
     * Copies the stored values into fields. The edit dialogs change these fields, not the bean,
     * and saveToDb writes them back in one pass.
     */
    private void initDefaultData() {
        imageInfo = bean.getImg();
        addressid = String.valueOf(bean.getAddressid());
        address = bean.getAddress();
        dateInfo = bean.getTime();
        tagInfo = bean.getTag();
        mainInfo = bean.getText1();
        subInfo = bean.getText2();
        tInfo = bean.getContent();
        lat = bean.getLat();
        lon = bean.getLon();
    }

    private View getTouchView() {
        // Clears the image view's matrix unless this page is the one saved last, so a transform is
        // kept only when the same page is reopened. The default "0" applies when nothing has been
        // saved yet.
        SharedPreferences config = getSharedPreferences("HttpConfig", MODE_PRIVATE);
        lastPos = config.getString("LastEditTravelPage", "0");
        if (!currentPos.equals(lastPos)) {
            mImageView.clearCurrentMatrix();
        }
        mImageView.setImageBitmap(ImageUtil.getSmallBitmap(imageInfo));
        return mImageView;
    }

    @SuppressWarnings("deprecation")
    private void initView() {
        maskCover = (ImageView) findViewById(R.id.maskCover);
        edit_select = (ImageView) findViewById(R.id.edit_select);
        ll = (LinearLayout) findViewById(R.id.ll);
        ll_main = (LinearLayout) findViewById(R.id.ll_main);
        rv_main = (RecyclerView) findViewById(R.id.rv_main);
        rv_mudel = (RecyclerView) findViewById(R.id.rv_mudel);
        rv_filter = (RecyclerView) findViewById(R.id.rv_filter);
        change_style = (TextView) findViewById(R.id.change_style);
        change_filter = (TextView) findViewById(R.id.change_filter);
        ll_edit_text = (LinearLayout) findViewById(R.id.ll_edit_text);
        edit_position = (TextView) findViewById(R.id.edit_position);
        edit_date = (TextView) findViewById(R.id.edit_date);
        edit_date.setOnClickListener(this);
        edit_tag = (TextView) findViewById(R.id.edit_tag);
        edit_tag.setOnClickListener(this);
        edt_main_title = (TextView) findViewById(R.id.edt_main_title);
        edt_main_title.setOnClickListener(this);
        edt_sub_title = (TextView) findViewById(R.id.edt_sub_title);
        edt_sub_title.setOnClickListener(this);
        iv_content = (ImageView) findViewById(R.id.iv_content);
        user_avatar = (CircleImageView) findViewById(R.id.user_avatar);
        user_name = (TextView) findViewById(R.id.user_name);
    }

    /**
     * 根据模板信息来刷新遮罩层并给控件赋值添加事件
     */
    @SuppressWarnings("deprecation")
    private void invalidateSurface() {
        // The mask file sits under the app's external files directory at the bean's maskImg path.
        // If it cannot be opened, the IOException is only printed and the mask view keeps its
        // previous image.
        try {
            InputStream fil = new FileInputStream(new File(getExternalFilesDir(null) + File.separator
                    + bean.getMaskImg()));
            // A pivot at 0,0 makes the scale from CommonUtil.getScale grow the mask from its
            // top-left corner, so it stays anchored to the frame origin.
            maskCover.setPivotX(0);
            maskCover.setPivotY(0);
            maskCover.setScaleX(CommonUtil.getScale(this));
            maskCover.setScaleY(CommonUtil.getScale(this));
            maskCover.setImageBitmap(BitmapFactory.decodeStream(fil));
            fil.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        //动态调整
        if (!currentPos.equals("0")) {
            user_avatar.setVisibility(View.GONE);
            user_name.setVisibility(View.GONE);
            // Layout params are edited in place. The margins below are template coordinates
            // converted to screen units through CommonUtil.getScaleWidth, which is applied to both
            // x and y.
            FrameLayout.LayoutParams params0 = (FrameLayout.LayoutParams) ll_edit_text.getLayoutParams();
            LinearLayout.LayoutParams params01 = (LinearLayout.LayoutParams) edit_position.getLayoutParams();
            LinearLayout.LayoutParams params02 = (LinearLayout.LayoutParams) edit_date.getLayoutParams();
            LinearLayout.LayoutParams params03 = (LinearLayout.LayoutParams) edit_tag.getLayoutParams();
            // "r" anchors the block to the right, measures the margin from the right edge and puts
            // each icon after its text. Any other value anchors it left with the icons before the
            // text.
            if (bean.getTitleDirection().equals("r")) {
                params0.gravity = Gravity.RIGHT;
                params0.rightMargin = (int) CommonUtil.getScaleWidth(this, bean.getAddressPoint().getX());
                params0.topMargin = (int) CommonUtil.getScaleWidth(this, bean.getAddressPoint().getY());
                Drawable drawable1 = getResources().getDrawable(R.drawable.qt_ymbj_dt);
                drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                edit_position.setCompoundDrawables(null, null, drawable1, null);
                edit_position.setCompoundDrawablePadding(20);
                params01.gravity = Gravity.RIGHT;

                Drawable drawable2 = getResources().getDrawable(R.drawable.qt_ymbj_rl);
                drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
                edit_date.setCompoundDrawables(null, null, drawable2, null);
                edit_date.setCompoundDrawablePadding(20);
                params02.gravity = Gravity.RIGHT;

                Drawable drawable3 = getResources().getDrawable(R.drawable.qt_ymbj_bq);
                drawable3.setBounds(0, 0, drawable3.getMinimumWidth(), drawable3.getMinimumHeight());
                edit_tag.setCompoundDrawables(null, null, drawable3, null);
                edit_tag.setCompoundDrawablePadding(20);
                params03.gravity = Gravity.RIGHT;
            } else {
                params0.gravity = Gravity.LEFT;
                params0.leftMargin = (int) CommonUtil.getScaleWidth(this, bean.getAddressPoint().getX());
                params0.topMargin = (int) CommonUtil.getScaleWidth(this, bean.getAddressPoint().getY());
                Drawable drawable1 = getResources().getDrawable(R.drawable.qt_ymbj_dt);
                drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                edit_position.setCompoundDrawables(drawable1, null, null, null);
                edit_position.setCompoundDrawablePadding(10);
                params01.gravity = Gravity.LEFT;

                Drawable drawable2 = getResources().getDrawable(R.drawable.qt_ymbj_rl);
                drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
                edit_date.setCompoundDrawables(drawable2, null, null, null);
                edit_date.setCompoundDrawablePadding(20);
                params02.gravity = Gravity.LEFT;

                Drawable drawable3 = getResources().getDrawable(R.drawable.qt_ymbj_bq);
                drawable3.setBounds(0, 0, drawable3.getMinimumWidth(), drawable3.getMinimumHeight());
                edit_tag.setCompoundDrawables(drawable3, null, null, null);
                edit_tag.setCompoundDrawablePadding(20);
                params03.gravity = Gravity.LEFT;
            }
            // Writes the current field values, not the template's stored ones. After a template
            // switch the user's text therefore moves into the new layout unchanged.
            edit_position.setText(address);
            edit_date.setText(dateInfo);
            edit_tag.setText(tagInfo);

            // Opens the map screen with the current coordinates and address; its result comes back
            // under request code 321.
            edit_position.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(EditTravelActivity.this, Map_SetMySpace.class);
                    intent.putExtra("Lat", lat);
                    intent.putExtra("Lon", lon);
                    intent.putExtra("Pos", address);
                    startActivityForResult(intent, 321);
                }
            });
            // The tips point's y always sets the top margin. Its x is used only for "l" (left
            // margin) or "r" (right margin); "c" centres the view, and any other value leaves
            // gravity as it was.
            FrameLayout.LayoutParams params3 = (FrameLayout.LayoutParams) iv_content.getLayoutParams();
            params3.topMargin = (int) CommonUtil.getScaleWidth(this, bean.getTipsPoint().getY());
            if (bean.getTextDirection().equals("l")) {
                params3.gravity = Gravity.LEFT;
                params3.leftMargin = (int) CommonUtil.getScaleWidth(this, bean.getTipsPoint().getX());
            } else if (bean.getTextDirection().equals("c")) {
                params3.gravity = Gravity.CENTER_HORIZONTAL;
            } else if (bean.getTextDirection().equals("r")) {
                params3.gravity = Gravity.RIGHT;
                params3.rightMargin = (int) CommonUtil.getScaleWidth(this, bean.getTipsPoint().getX());
            }
            iv_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copies the on-screen texts into fields before leaving for the content editor
                    // (request code 123), which receives the current tInfo.
                    assignment();
                    Intent intent = new Intent(EditTravelActivity.this, EditTcontentActivity.class);
                    intent.putExtra("T", tInfo);
                    intent.putExtra("type", "tinfo");
                    startActivityForResult(intent, 123);
                }
            });
        } else {
            // The cover page shows none of the address block, the content button or the panel
            // toggle arrow.
            ll_edit_text.setVisibility(View.GONE);
            iv_content.setVisibility(View.GONE);
            edit_select.setVisibility(View.GONE);

            // The avatar's x and y become its margins and w and h its size, all scaled the same
            // way as the other template points.
            FrameLayout.LayoutParams paramsHeadImg = (FrameLayout.LayoutParams) user_avatar.getLayoutParams();
            FrameLayout.LayoutParams paramsHeadName = (FrameLayout.LayoutParams) user_name.getLayoutParams();
            paramsHeadImg.topMargin = (int) CommonUtil.getScaleWidth(this, bean.getHeadImgPoint().getY());
            paramsHeadImg.leftMargin = (int) CommonUtil.getScaleWidth(this, bean.getHeadImgPoint().getX());
            paramsHeadImg.width = (int) CommonUtil.getScaleWidth(this, bean.getHeadImgPoint().getW());
            paramsHeadImg.height = (int) CommonUtil.getScaleWidth(this, bean.getHeadImgPoint().getH());
            paramsHeadName.topMargin = (int) CommonUtil.getScaleWidth(this, bean.getHeadNamePoint().getY());
            paramsHeadName.leftMargin = (int) CommonUtil.getScaleWidth(this, bean.getHeadNamePoint().getX());
            ImageLoader.getInstance().displayImage(bean.getHeadImg(), user_avatar);
            user_name.setText(bean.getHeadName());
        }
        // Both titles are placed on every page. Their alignment follows the same l, c and r rules
        // as the tips image, using text1Point and text2Point.
        edt_main_title.setText(mainInfo);
        FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) edt_main_title.getLayoutParams();
        params1.topMargin = (int) CommonUtil.getScaleWidth(this, bean.getText1Point().getY());
        edt_sub_title.setText(subInfo);
        FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) edt_sub_title.getLayoutParams();
        params2.topMargin = (int) CommonUtil.getScaleWidth(this, bean.getText2Point().getY());
        if (bean.getTextDirection().equals("l")) {
            params1.gravity = Gravity.LEFT;
            params2.gravity = Gravity.LEFT;
            params1.leftMargin = (int) CommonUtil.getScaleWidth(this, bean.getText1Point().getX());
            params2.leftMargin = (int) CommonUtil.getScaleWidth(this, bean.getText2Point().getX());
        } else if (bean.getTextDirection().equals("c")) {
            params1.gravity = Gravity.CENTER_HORIZONTAL;
            params2.gravity = Gravity.CENTER_HORIZONTAL;
        } else if (bean.getTextDirection().equals("r")) {
            params1.gravity = Gravity.RIGHT;
            params2.gravity = Gravity.RIGHT;
            params1.rightMargin = (int) CommonUtil.getScaleWidth(this, bean.getText1Point().getX());
            params2.rightMargin = (int) CommonUtil.getScaleWidth(this, bean.getText2Point().getX());
        }
        Log.e("isVertical", String.valueOf(bean.isVertical()));
        // Vertical templates get narrow title widths of 70 and 50 pixels so the text wraps into a
        // column; horizontal ones get 1000.
        if (bean.isVertical()) {
            edt_main_title.setWidth(70);
            edt_sub_title.setWidth(50);
        } else {
            edt_main_title.setWidth(1000);
            edt_sub_title.setWidth(1000);
        }
    }

    private void initData() {
        // Each config file is read line by line into one builder. Line breaks are dropped, which
        // JSON tolerates between tokens.
        StringBuilder json = new StringBuilder();
        InputStream fis;
        BufferedReader br;
        try {
            fis = new FileInputStream(new File(getExternalFilesDir(null) + File.separator + "json/groupJson.js"));
            br = new BufferedReader(new InputStreamReader(fis, "UTF-8"));
            String temp;
            try {
                while (br != null && (temp = br.readLine()) != null) {
                    json.append(temp);
                }
            } finally {
                // Runs in finally, so it parses whatever was read even if reading stopped early.
                // If the file cannot be opened at all, the exception is only printed and list
                // stays null.
                list = JSON.parseArray(json.toString(), GroupBean.class);
                br.close();
                fis.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        //读取配置文件
        json.setLength(0);
        try {
            fis = new FileInputStream(new File(getExternalFilesDir(null) + File.separator + "json/tempJson.js"));
            br = new BufferedReader(new InputStreamReader(fis, "UTF-8"));
            String temp;
            try {
                while (br != null && (temp = br.readLine()) != null) {
                    json.append(temp);
                }
            } finally {
                tempStr = json.toString();
                br.close();
                fis.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // For each group, each comma-separated key is looked up in the template object. A
        // definition without "ref" is deserialized as is. One with "ref" copies the referenced
        // template, then overrides temp, thumb, maskImg and, when present, title and subtitle.
        for (int i = 0; i < list.size(); i++) {
            String temps = list.get(i).getTemps();
            String[] split = temps.split(",");
            Gson gson = new Gson();
            ArrayList<TemplateBean> data = new ArrayList<>();
            try {
                // The template JSON is parsed again for every group. A JSONException ends the
                // current group early, but the templates already added are still stored.
                JSONObject jsonObject = new JSONObject(tempStr);
                for (int j = 0; j < split.length; j++) {
                    if (!jsonObject.getJSONObject(split[j].toString()).has("ref")) {
                        TemplateBean bean = gson.fromJson(jsonObject.getJSONObject(split[j]).toString(), TemplateBean.class);
                        data.add(bean);
                    } else {
                        // The id is the text after the first "p" in the key: for "p12", split
                        // gives "" and "12", so temp becomes "12". A key without "p" makes index 1
                        // out of range.
                        String id = split[j].split("p")[1];
                        String temp = jsonObject.getJSONObject(split[j]).getString("ref");
                        String thumb = jsonObject.getJSONObject(split[j]).getString("thumb");
                        String maskImg = jsonObject.getJSONObject(split[j]).getString("maskImg");
                        TemplateBean bean = gson.fromJson(jsonObject.getJSONObject(temp).toString(), TemplateBean.class);
                        bean.setTemp(id);
                        bean.setThumb(thumb);
                        bean.setMaskImg(maskImg);
                        if (jsonObject.getJSONObject(split[j]).has("title")) {
                            bean.setText1(jsonObject.getJSONObject(split[j]).getString("title"));
                        }
                        if (jsonObject.getJSONObject(split[j]).has("subtitle")) {
                            bean.setText2(jsonObject.getJSONObject(split[j]).getString("subtitle"));
                        }
                        data.add(bean);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Stores the group's template list in the shared static map under the group name, so a
            // later group with the same name replaces an earlier one.
            Common.mudelInfos.put(list.get(i).getName(), data);
        }

        keys = new ArrayList<>();
        //添加标题到集合
        for (String key : Common.mudelInfos.keySet()) {
            keys.add(new MudelStyleBean(key, false));
        }
        // Requires at least one group; with an empty map get(0) throws.
        keys.get(0).setSelected(true);
        //初始化滤镜数据
        dataFilterBeans = new ArrayList<>();
        dataFilterBeans.add(new FilterBean("asset:///img/tempImg/temp1_img.jpg", "原图", new BlackWhiteFilter(), true));
        dataFilterBeans.add(new FilterBean("asset:///img/tempImg/temp2_img.jpg", "LOMO", new LomoFilter(), false));
        dataFilterBeans.add(new FilterBean("asset:///img/tempImg/temp3_img.jpg", "黑白", new BlackWhiteFilter(), false));
        dataFilterBeans.add(new FilterBean("asset:///img/tempImg/temp4_img.jpg", "复古", new VideoFilter(3), false));
        dataFilterBeans.add(new FilterBean("asset:///img/tempImg/temp5_img.jpg", "胶片", new FilmFilter(80), false));
        dataFilterBeans.add(new FilterBean("asset:///img/tempImg/temp6_img.jpg", "日系", new VignetteFilter(), false));
        dataFilterBeans.add(new FilterBean("asset:///img/tempImg/temp7_img.jpg", "美肤", new ConvolutionFilter(), false));
        dataFilterBeans.add(new FilterBean("asset:///img/tempImg/temp8_img.jpg", "柔和", new SaturationModifyFilter(), false));
        dataFilterBeans.add(new FilterBean("asset:///img/tempImg/temp9_img.jpg", "炫彩", new LensFlareFilter(), false));

    }

    private void setAdapter() {
        //初始化第一层适配器
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_main.setLayoutManager(linearLayoutManager);
        mudelStyleAdapter = new MudelStyleAdapter(this, new RecyclerOnItemClickListener() {
            @Override
            public void OnItemClickListener(View v) {
                // Reads the clicked row's adapter position from its RecyclerView layout params.
                // All flags are cleared before one is set, so exactly one group is marked
                // selected.
                int positions = ((RecyclerView.LayoutParams) v.getLayoutParams()).getViewAdapterPosition();
                for (int i = 0; i < keys.size(); i++) {
                    keys.get(i).setSelected(false);
                }
                keys.get(positions).setSelected(true);
                mudelStyleAdapter.notifyDataSetChanged();

                //根据position查找模板集合
                mudelStyleDesAdapter = new MudelStyleDesAdapter(EditTravelActivity.this, new RecyclerOnItemClickListener() {
                    @Override
                    public void OnItemClickListener(View v) {
                        int position = ((RecyclerView.LayoutParams) v.getLayoutParams()).getViewAdapterPosition();
                        mudelStyleDesAdapter.notifyDataSetChanged();
                        // Switching templates replaces bean only. assignment first saves the typed
                        // text into the fields, and invalidateSurface then redraws the mask and
                        // layout around that text.
                        bean = Common.mudelInfos.get(keys.get(positions).getName()).get(position);
                        Log.e("模板切换的bean", bean.toString());
                        assignment();
                        invalidateSurface();
                        // The toast shows the template number counted from 1.
                        ToastUtil.showToast(EditTravelActivity.this, "当前选择的照片版式：<" + keys.get(positions).getName() + ">"
                                + "第" + (position + 1) + "张");
                    }
                }, Common.mudelInfos.get(keys.get(positions).getName()));
                rv_mudel.setAdapter(mudelStyleDesAdapter);
            }
        }, keys);
        rv_main.setAdapter(mudelStyleAdapter);
        //初始化第二层数据
        final LinearLayoutManager linearLayoutManagers = new LinearLayoutManager(this);
        linearLayoutManagers.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_mudel.setLayoutManager(linearLayoutManagers);
        // Initial template list for group 0. Its listener always reads from keys.get(0), matching
        // the group selected in initData, until a group click installs a new adapter.
        mudelStyleDesAdapter = new MudelStyleDesAdapter(this, new RecyclerOnItemClickListener() {
            @Override
            public void OnItemClickListener(View v) {
                int position = ((RecyclerView.LayoutParams) v.getLayoutParams()).getViewAdapterPosition();
                mudelStyleDesAdapter.notifyDataSetChanged();
                bean = Common.mudelInfos.get(keys.get(0).getName()).get(position);
                Log.e("模板切换的bean", bean.toString());
                assignment();
                invalidateSurface();
                ToastUtil.showToast(EditTravelActivity.this, "当前选择的照片版式：<" + keys.get(0).getName() + ">"
                        + "第" + (position + 1) + "张");
            }
        }, Common.mudelInfos.get(keys.get(0).getName()));
        rv_mudel.setAdapter(mudelStyleDesAdapter);
        //初始化第三层数据
        final LinearLayoutManager linearLayoutManagerss = new LinearLayoutManager(this);
        linearLayoutManagerss.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_filter.setLayoutManager(linearLayoutManagerss);
        filterAdapter = new FilterStyleAdapter(this, new RecyclerOnItemClickListener() {
            @Override
            public void OnItemClickListener(View v) {
                int position = ((RecyclerView.LayoutParams) v.getLayoutParams()).getViewAdapterPosition();
                // Same single-selection reset as the group list, applied to the filter entries.
                for (int i = 0; i < dataFilterBeans.size(); i++) {
                    dataFilterBeans.get(i).setSelected(false);
                }
                dataFilterBeans.get(position).setSelected(true);
                // Position 0 passes a null filter, so the photo is reloaded and shown with no
                // filter, whatever filter object that entry holds.
                if (position == 0) {
                    new processImageTask(null).execute();
                    filterAdapter.notifyDataSetChanged();
                    ToastUtil.showToast(EditTravelActivity.this, "当前选择的照片滤镜：<"
                            + dataFilterBeans.get(position).getName() + ">");
                } else {
                    // Other positions run the entry's filter in the background; processImageTask
                    // always starts from the original photo, so filters do not stack.
                    IImageFilter filter = dataFilterBeans.get(position).getFilter();
                    new processImageTask(filter).execute();
                    filterAdapter.notifyDataSetChanged();
                    ToastUtil.showToast(EditTravelActivity.this, "当前选择的照片滤镜：<"
                            + dataFilterBeans.get(position).getName() + ">");
                }
            }
        }, dataFilterBeans);
        rv_filter.setAdapter(filterAdapter);
    }


    /*
     * 界面焦点返回的回调函数
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * 更换照片模板
     *
     * @param view
     */
    public void changeStyle(View view) {
        // Shows the template panel, hides the filter list and highlights this tab's label;
        // changeFilter below does the reverse.
        ll_main.setVisibility(View.VISIBLE);
        rv_filter.setVisibility(View.GONE);
        change_style.setTextColor(getResources().getColor(R.color.other_color));
        change_filter.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * 更换照片过滤器
     *
     * @param view
     */
    public void changeFilter(View view) {
        ll_main.setVisibility(View.GONE);
        rv_filter.setVisibility(View.VISIBLE);
        change_style.setTextColor(getResources().getColor(R.color.white));
        change_filter.setTextColor(getResources().getColor(R.color.other_color));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 123 content text, 321 map location, 0 subtitle, 1 tag, 2 main title. Any
        // other code, or a result that is not OK, leaves all state unchanged.
        if (requestCode == 123 && resultCode == Activity.RESULT_OK) {
            tInfo = data.getStringExtra("data");
        } else if (requestCode == 321 && resultCode == Activity.RESULT_OK) {
            // Only the address and its id come back from the map screen; lat and lon keep their
            // earlier values.
            addressid = data.getStringExtra("addressid");
            address = data.getStringExtra("address");
            edit_position.setText(address);
        } else if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            // The field is re-read from the view after setText, so the view and the field hold the
            // same string.
            edt_sub_title.setText(data.getStringExtra("data"));
            subInfo = edt_sub_title.getText().toString();
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            edit_tag.setText(data.getStringExtra("data"));
            tagInfo = edit_tag.getText().toString();
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            edt_main_title.setText(data.getStringExtra("data"));
            mainInfo = edt_main_title.getText().toString();
        }
    }


    /*
     * 回退按钮事件
     */
    public void back(View view) {
        finish();
    }

    /**
     * Pulls the visible texts back into the fields. The date picker writes only to edit_date, so
     * this is how a picked date reaches dateInfo.
     */
    private void assignment() {
        address = edit_position.getText().toString();
        dateInfo = edit_date.getText().toString();
        tagInfo = edit_tag.getText().toString();
        mainInfo = edt_main_title.getText().toString();
        subInfo = edt_sub_title.getText().toString();
    }

    private void saveToDb() {
        assignment();
        String currentTime = CommonUtil.getCurrentTime();
        // Renders the image view as displayed to a bitmap and writes it as a JPEG at quality 75,
        // named by the current time. Nothing is saved, and the screen stays open, unless the write
        // reports success.
        Bitmap bt = ImageUtil.convertViewToBitmap(mImageView);
        boolean ok = ImageUtil.copy2(bt, Common.shotPhotosPath + currentTime + ".jpg", 75);
        if (ok) {
            bean.setImg(imageInfo);
            bean.setImgOpt(Common.shotPhotosPath + currentTime + ".jpg");
            // The rendered file already shows the photo as seen, so its stored transform is scale
            // 1 at offset 0,0.
            bean.setImagOptScale("1");
            bean.setImgOptX("0");
            bean.setImgOptY("0");
            // Throws if addressid is not an integer string, for example when the map result
            // carried no id.
            bean.setAddressid(Integer.valueOf(addressid));
            // An empty address is stored as the default position string from resources.
            if (address.equals("")) {
                address = getResources().getString(R.string.default_position);
            }
            bean.setAddress(address);
            bean.setLat(lat);
            bean.setLon(lon);
            bean.setTime(dateInfo);
            bean.setTag(tagInfo);
            bean.setText1(mainInfo);
            bean.setText2(subInfo);
            bean.setContent(tInfo);
            // Updates this page's row, then returns every page, serialized by fastjson, to the
            // caller under the "json" extra.
            dao.update(currentPos, bean);
            ArrayList<JsonBean> json = dao.queryInfo();
            Intent intent = new Intent();
            intent.putExtra("json", JSON.toJSONString(json));
            setResult(Activity.RESULT_OK, intent);
            // finish only schedules teardown, so closing the DAO and writing the preference below
            // still run. The preference lets getTouchView keep the matrix when this page is
            // reopened.
            finish();
            dao.close();
            SharedPreferences perPreferences = EditTravelActivity.this.getSharedPreferences("HttpConfig", MODE_PRIVATE);
            SharedPreferences.Editor editor = perPreferences.edit();
            editor.putString("LastEditTravelPage", currentPos);
            editor.commit();
        }
    }

    /*
     * 保存按钮按钮事件
     */
    public void finish(View view) {
        // Save button handler; an overload taking a View, separate from Activity.finish().
        saveToDb();
    }

    /*
     * 向上箭头按钮事件
     */
    public void editSelect(View view) {
        // Each tap flips the panel's visibility and swaps the arrow icon to match.
        isPop = !isPop;
        if (isPop) {
            ll.setVisibility(View.VISIBLE);
            edit_select.setImageResource(R.drawable.qt_ymbj_xjt_anniu);
        } else {
            ll.setVisibility(View.GONE);
            edit_select.setImageResource(R.drawable.qt_ymbj_sjt_anniu);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 当点击的是添加时间时
            case R.id.edit_date:
                // Seeds the picker from the date text through CommonUtil.getDate2. Calendar.MONTH
                // is zero-based, which is what DatePickerDialog expects, so it is passed
                // unchanged.
                Calendar cal = Calendar.getInstance();
                cal.setTime(CommonUtil.getDate2(edit_date.getText().toString()));
                Bundle date = new Bundle();
                date.putInt("year", cal.get(Calendar.YEAR));
                date.putInt("month", cal.get(Calendar.MONTH));
                date.putInt("day", cal.get(Calendar.DAY_OF_MONTH));
                DatePickerFragment datepicker = new DatePickerFragment();
                datepicker.setArguments(date);
                datepicker.show(getFragmentManager(), "datePicker");
                break;
            // 当点击的是编辑标签文字时
            case R.id.edit_tag:
                // The tag goes to EditTagActivity with request 1; the main title (2) and subtitle
                // (0) go to EditTcontentActivity. Each sends the current text as "T" with a type
                // tag.
                Intent intent1 = new Intent(EditTravelActivity.this, EditTagActivity.class);
                intent1.putExtra("T", edit_tag.getText().toString());
                intent1.putExtra("type", "tag");
                startActivityForResult(intent1, 1);
                break;
            // 当点击的是编辑标题文字时
            case R.id.edt_main_title:
                Intent intent2 = new Intent(EditTravelActivity.this, EditTcontentActivity.class);
                intent2.putExtra("T", edt_main_title.getText().toString());
                intent2.putExtra("type", "maintitle");
                startActivityForResult(intent2, 2);
                break;
            // 当点击的是编辑副标题文字时
            case R.id.edt_sub_title:
                Intent intent = new Intent(EditTravelActivity.this, EditTcontentActivity.class);
                intent.putExtra("T", edt_sub_title.getText().toString());
                intent.putExtra("type", "subtitle");
                startActivityForResult(intent, 0);
                break;
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year,
                          int month, int day) {
        // Converts the zero-based month, so month 0 and day 7 print as 01 and 07 after a
        // four-digit year. Only the view changes here; assignment copies it into dateInfo later.
        edit_date.setText(String.format("%1$04d-%2$02d-%3$02d", year, month + 1, day));
    }

    /**
     * Static so the framework can recreate it. It reads the date from its arguments and casts the
     * host activity to the date listener, so it only works when shown from EditTravelActivity.
     */
    public static class DatePickerFragment extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle date = getArguments();
            int year = date.getInt("year");
            int month = date.getInt("month");
            int day = date.getInt("day");
            return new DatePickerDialog(getActivity(), (EditTravelActivity) getActivity(), year, month, day);
        }
    }

    /**
     * Inner class so it can read imageInfo and update mImageView. A null filter means the
     * unfiltered photo.
     */
    public class processImageTask extends AsyncTask<Void, Void, Bitmap> {
        private IImageFilter filter;

        public processImageTask(IImageFilter imageFilter) {
            this.filter = imageFilter;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Bitmap doInBackground(Void... params) {
            Image img = null;
            try {
                // Decodes the photo from disk on every run and rotates it by the angle
                // readPictureDegree reports. Each filter is therefore applied to the original, not
                // to the previous result.
                Bitmap bt = ImageUtil.getSmallBitmap(imageInfo);
                bt = ImageUtil.rotaingImageView(ImageUtil.readPictureDegree(imageInfo), bt);
                img = new Image(bt);
                if (filter != null) {
                    // After processing, copyPixelsFromBuffer is called before getImage reads the
                    // result bitmap.
                    img = filter.process(img);
                    img.copyPixelsFromBuffer();
                }
                return img.getImage();
            } catch (Exception e) {
                // On any failure the destination bitmap is recycled and null is returned. The
                // finally block recycles the source bitmap on every path, success included.
                if (img != null && !img.destImage.isRecycled()) {
                    img.destImage.recycle();
                    img.destImage = null;
                    System.gc();
                }
                return null;
            } finally {
                if (img != null && !img.image.isRecycled()) {
                    img.image.recycle();
                    img.image = null;
                    System.gc();
                }
            }
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // A null result leaves the image that is already shown in place.
            if (result != null) {
                super.onPostExecute(result);
                mImageView.setImageBitmap(result);
            }
        }

    }

}
