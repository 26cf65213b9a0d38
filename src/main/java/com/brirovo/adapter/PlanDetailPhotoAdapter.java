/*
 * Lists the photos of one plan day for the detail screen. It reads Common.planDaysList.get(day) on
 * every call rather than keeping a copy, so edits to that list appear after notifyDataSetChanged.
 * Each row loads its photo through Fresco from the photo's imgurl and shows a category icon chosen
 * from the photo's tag.
 */
package com.brirovo.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.brirovo.R;
import com.brirovo.utils.Common;

public class PlanDetailPhotoAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * Holds the holder of the row bound last; it is reassigned on every getView.
     */
    private ViewHolder mViewHolder;
    private int xmlView;
    /**
     * Index of the day in Common.planDaysList that this adapter serves, fixed at construction.
     */
    private int day;

    private static class ViewHolder {
        private SimpleDraweeView photo;
        private ImageView tag;
    }

    public PlanDetailPhotoAdapter(Context context, int day, int xmlView) {
        mInflater = LayoutInflater.from(context);
        this.xmlView = xmlView;  
        this.day = day;
    }

    @Override
    public int getCount() {
        return Common.planDaysList.get(day).size();
    }

    @Override
    public Object getItem(int position) {
        return Common.planDaysList.get(day).get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.plan_detail_photo_list_item, null);
            mViewHolder  = new ViewHolder();
            mViewHolder.photo = ((SimpleDraweeView) convertView.findViewById(R.id.image));
            mViewHolder.tag = (ImageView) convertView.findViewById(R.id.tag);
            convertView.setTag(mViewHolder);
        }else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        // The imgurl string is parsed straight into a Uri, so it must carry its own scheme.
        // Passing the old controller lets Fresco reuse it for the recycled view, and auto-rotate
        // follows the image's EXIF orientation.
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(Common.planDaysList.get(day).get(position).getImgurl()))
                .setAutoRotateEnabled(true)
                .build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setOldController(mViewHolder.photo.getController())
                .setImageRequest(request)
                .build();
        mViewHolder.photo.setController(controller);
        mViewHolder.photo.setScaleType(ImageView.ScaleType.FIT_XY);
		// Tags 0 to 6 pick the icons other, view, hotel, food, enter, shopping and traffic. Any
		// other value leaves the tag view as it was, which on a recycled row is the icon of the
		// row shown there before.
		switch (Common.planDaysList.get(day).get(position).getTag()) {
		case 0:	
			mViewHolder.tag.setImageResource(R.drawable.tag_other);
			break;
		case 1:
			mViewHolder.tag.setImageResource(R.drawable.tag_view);
			break;
		case 2:
			mViewHolder.tag.setImageResource(R.drawable.tag_hotel);
			break;
		case 3:
			mViewHolder.tag.setImageResource(R.drawable.tag_food);
			break;
		case 4:
			mViewHolder.tag.setImageResource(R.drawable.tag_enter);
			break;
		case 5:
			mViewHolder.tag.setImageResource(R.drawable.tag_shopping);
			break;
		case 6:
			mViewHolder.tag.setImageResource(R.drawable.tag_traffic);
			break;
		default:
			break;
		}
        return convertView;
    }
}
