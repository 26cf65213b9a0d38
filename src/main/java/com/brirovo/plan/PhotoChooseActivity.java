/*
 * Lists the device's JPEG images grouped into albums by parent folder, shows one album at a time
 * in a four-column grid, and lets the user tick up to 20 photos before moving on to
 * EditPlanActivity. The album list lives in Common.photos and the ticks in Common.selected, keyed
 * by file path, so a selection survives switching albums. Each PhotoItem also carries its own
 * select flag. Tapping the folder name opens a popup of albums whose row positions index
 * Common.photos, and the chosen album replaces both photoList and the grid adapter. nextStep turns
 * Common.selected into the plan lists that later screens read.
 */
package com.brirovo.plan;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirovo.R;
import com.brirovo.adapter.ImageAdapter;
import com.brirovo.adapter.PhotoAibumAdapter;
import com.brirovo.bean.Photo;
import com.brirovo.bean.PhotoAibum;
import com.brirovo.bean.PhotoItem;
import com.brirovo.interf.RecyclerOnItemClickListener;
import com.brirovo.base.BaseActivity;
import com.brirovo.utils.Common;
import com.brirovo.utils.PhotoSelectPopWindow;
import com.brirovo.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 选择图片页面
 */
public class PhotoChooseActivity extends BaseActivity implements View.OnClickListener, RecyclerOnItemClickListener {

    /**
     * Passed to PhotoSelectPopWindow when the album popup is opened.
     */
    private RelativeLayout select_photo;
    private TextView select_cancel;
    private TextView select_path;
    private TextView already_choosed;
    private ImageView expand_state;
    private RecyclerView recyclerView;
    private ImageAdapter adapter;
    /**
     * Images of the album now on screen; grid tap positions index into it, so it is always
     * replaced together with the adapter built from it.
     */
    private List<PhotoItem> photoList;
    private PhotoSelectPopWindow psp;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_create_travel);

        // Views are looked up first because initData writes to select_path and already_choosed and
        // sets the adapter on recyclerView.
        initViews();
        initData();
        setListener();
    }

    private void initData() {
        // Rebuilt from MediaStore on every create, so the albums reflect the images present when
        // the screen opens.
        Common.photos = getPhotoAlbum();
        // With no JPEG images the grid gets no adapter and the counter keeps its layout text.
        if(Common.photos.size()>0){
            select_path.setText(Common.photos.get(0).getName());
            photoList = Common.photos.get(0).getBitList();
            adapter = new ImageAdapter(PhotoChooseActivity.this, photoList);
            recyclerView.setAdapter(adapter);
            // The selection map starts empty on each visit, so the counter reads 0/20.
            Common.selected.clear();
            already_choosed.setText(Common.selected.size()+"/20");
        }

    }

    private void setListener() {
        select_cancel.setOnClickListener(this);
        select_path.setOnClickListener(this);
    }

    public void initViews() {
        select_photo = ((RelativeLayout) findViewById(R.id.select_photo));
        select_cancel = ((TextView) findViewById(R.id.select_cancel));
        already_choosed = ((TextView) findViewById(R.id.already_choosed));
        select_path = ((TextView) findViewById(R.id.select_path));
        expand_state = ((ImageView) findViewById(R.id.expand_state));
        recyclerView = ((RecyclerView) findViewById(R.id.recyclerView));
        // Four cells per row, scrolling vertically.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);

    }

    private ArrayList<PhotoAibum> getPhotoAlbum() {
        ArrayList<PhotoAibum> aibumList = new ArrayList<>();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,null,
                MediaStore.Images.Media.MIME_TYPE+"=?", new String[]{"image/jpeg"}, MediaStore.Images.Media.DATE_MODIFIED);
        LinkedHashMap<String, PhotoAibum> countMap = new LinkedHashMap<>();
        String path, id, dir,date;
        PhotoAibum pa;

        // The query sorts by DATE_MODIFIED ascending, so walking from the last row back gives
        // photos newest first; on an empty result moveToLast is false and an empty list comes
        // back.
        if(cursor.moveToLast()){
            do{
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));//图片路径
                id = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media._ID));//图片id
                dir = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));//所在目录
                date = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED)); //添加时间

                // Grouping uses the folder name taken from the file path, not the bucket name, so
                // two folders with the same name in different places share one album.
                String key = new File(path).getParentFile().getName();
                if(!countMap.containsKey(key)){
                    // First photo met for this folder is its newest one; it supplies the album's
                    // display name, cover id and path.
                    pa = new PhotoAibum();
                    pa.setName(dir);
                    pa.setBitmap(Integer.parseInt(id));
                    pa.setCount("1");
                    pa.setPath(path);
                    pa.getBitList().add(new PhotoItem(Integer.valueOf(id), path,date));
                    countMap.put(key, pa);
                }else {
                    pa = countMap.get(key);
                    // The count is stored as a string, so it is parsed and rewritten; three photos
                    // in one folder go "1", "2", "3".
                    pa.setCount(String.valueOf(Integer.parseInt(pa.getCount())+1));
                    pa.getBitList().add(new PhotoItem(Integer.valueOf(id), path,date));
                }

            }while (cursor.moveToPrevious());
        }
        cursor.close();

        // 相机目录排在最前
        Iterator<String> it = countMap.keySet().iterator();
        // The key match is exact, so only a folder named "Camera" moves up; keys Screenshots,
        // Camera, Download give Camera, Screenshots, Download.
        if(countMap.containsKey("Camera")) aibumList.add(countMap.get("Camera"));
        while(it.hasNext()) {
            String key = it.next();
            // The other albums keep the LinkedHashMap order, which is the order in which each
            // folder's newest photo was met.
            if(!"Camera".equals(key)) aibumList.add(countMap.get(key));
        }

        return aibumList;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.select_cancel:
                finish();
                break;
            case R.id.select_path:
                // Swaps the arrow icon while the album list is open; picking an album sets it
                // back.
                expand_state.setImageResource(R.drawable.qt_cjyj_xtxccz_jt);
                psp = new PhotoSelectPopWindow(this, select_photo);
                // The popup adapter reads Common.photos, the same list aibumClickListener indexes,
                // so a row position maps straight to an album.
                PhotoAibumAdapter adapter = new PhotoAibumAdapter(Common.photos,PhotoChooseActivity.this);
                psp.setAdapter(adapter, aibumClickListener);
                break;
            default:
                break;
        }
    }

    // 下一步按钮
    public void nextStep(View view) {
        // All four plan lists are cleared first so tapping next again does not append the same
        // photos twice; planDaysList is emptied too, and PlanShareActivity later reports its size
        // as the number of days.
        Common.planSorted.clear();
        Common.planPhotoOptionsList.clear();
        Common.planDaysList.clear();
        Common.planListViewHeightList.clear();
        // Each selected PhotoItem is copied into planSorted in the key order of Common.selected,
        // and its photo id is logged.
        for (String key : Common.selected.keySet()) {
            Common.planSorted.add(Common.selected.get(key));
            Log.e("tag", "" + Common.selected.get(key).getPhotoID());
        }
        ArrayList<String> files = new ArrayList<>();
        // One Photo per selected item, holding only its image path, in the same order as
        // planSorted.
        for (int i = 0; i < Common.planSorted.size(); i++) {
            Photo item =new Photo();
            item.setImgurl(Common.planSorted.get(i).getPath());
            Common.planPhotoOptionsList.add(item);
        }
        // With nothing selected the user stays on this screen with a toast.
        if (Common.planSorted.size() == 0) {
            ToastUtil.showToast(PhotoChooseActivity.this,"请至少选择一张图片！");
        } else {
            Intent intent = new Intent(PhotoChooseActivity.this, EditPlanActivity.class);
            intent.putStringArrayListExtra("files", files);
            intent.putExtra("intentName", "PhotoChooseActivity");
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 123 with RESULT_OK the grid is redrawn from the item flags and the
        // counter recounted from Common.selected.
        if (requestCode==123&&resultCode==RESULT_OK) {
            adapter.notifyDataSetChanged();
            already_choosed.setText(Common.selected.size()+"/20");
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    AdapterView.OnItemClickListener aibumClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The popup is closed before the grid is swapped.
            psp.dismiss();
            expand_state.setImageResource(R.drawable.qt_cjyj_zpcj_jt);
            select_path.setText(Common.photos.get(position).getName());
            // Ticks made in other albums stay in Common.selected, so the counter is not reset
            // here.
            photoList = Common.photos.get(position).getBitList();
            adapter = new ImageAdapter(PhotoChooseActivity.this, photoList);
            recyclerView.setAdapter(adapter);
        }
    };

    @Override
    public void OnItemClickListener(View v) {
        // The adapter position of the tapped cell, read from its layout params, indexes photoList.
        int position = ((RecyclerView.LayoutParams)v.getLayoutParams()).getViewAdapterPosition();
        // Unticking is always allowed and drops the path from Common.selected.
        if(photoList.get(position).isSelect()){
            photoList.get(position).setSelect(false);
            Common.selected.remove(photoList.get(position).getPath());
            already_choosed.setText(Common.selected.size()+"/20");
        }else {
            // The cap of 20 counts all albums together: at 19 a tick is accepted and the counter
            // shows 20/20, at 20 it is refused with a toast and nothing changes.
            if(Common.selected.size()<20){
                photoList.get(position).setSelect(true);
                Common.selected.put(photoList.get(position).getPath(), photoList.get(position));
                already_choosed.setText(Common.selected.size()+"/20");
            } else{
                ToastUtil.showToast(PhotoChooseActivity.this,"勾选的照片已达上限!");
            }

        }
        // Only the tapped cell is rebound to show its new state.
        adapter.notifyItemChanged(position);
    }
}
