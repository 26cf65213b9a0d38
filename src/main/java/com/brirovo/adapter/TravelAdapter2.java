/*
 * Binds a list of travel entries to grid rows. Each row shows a cover image, an avatar, a title,
 * collect and praise toggles with counts, and an optional delete button, and it can flip from
 * front to back to show the summary. getView inflates or recycles a row through ViewHolder, undoes
 * any flip left from the row's earlier item via reset, then loads images and text and attaches
 * click listeners. The toggles change the TravelsBean in the list directly and report to the
 * owning screen through the Handler, so the list and the handler are shared with that screen.
 */
package com.brirovo.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.brirovo.R;
import com.brirovo.bean.TravelsBean;
import com.brirovo.utils.FontManager;
import com.brirovo.utils.RotateAnimation;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class TravelAdapter2 extends BaseAdapter {
	private Context context;
	private List<TravelsBean> list;
	/**
	 * Receives one empty message per collect or praise tap; the message code tells which row and
	 * which action it was.
	 */
	private Handler handler;
	public static final DisplayImageOptions options_cover = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.img_loading)
			.considerExifParams(true)
			.displayer(new RoundedBitmapDisplayer(60))
			.showImageOnFail(R.drawable.img_error)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.build();
	
	public TravelAdapter2(Context context,List<TravelsBean> list,Handler handler) {
		this.context = context;
		this.list = list;
		this.handler = handler;
	}
	@Override
	public int getCount() {
		// The result equals list.size(), so an empty list gives 0; a null list throws
		// NullPointerException.
		return list.size() > 0 ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they shift when the delete button removes an item.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;  
		// Only a freshly inflated row looks up its child views; a recycled row gets them back from
		// the tag set below, which saves findViewById calls while scrolling.
		if(convertView==null){
			//新建ViewHolder对象并装载item布局
			holder = new ViewHolder();  
			convertView = LayoutInflater.from(context).inflate(R.layout.travel_grid_item2,null);
			//从item布局中获取相应的子对象，缓存在holder对象中
			holder.iv_pic = (SimpleDraweeView) convertView.findViewById(R.id.iv_pic);
			holder.iv_cover = (CircleImageView) convertView.findViewById(R.id.iv_cover);
			holder.user_name = (TextView) convertView.findViewById(R.id.user_name);
			holder.collect_info = (LinearLayout) convertView.findViewById(R.id.collect_info);
			holder.love_info = (LinearLayout) convertView.findViewById(R.id.love_info);
			holder.more_info = (LinearLayout) convertView.findViewById(R.id.more_info);
			holder.my_collect_count = (TextView) convertView.findViewById(R.id.my_collect_count);
			holder.my_love_count = (TextView) convertView.findViewById(R.id.my_love_count);
			holder.my_collect =(ImageView) convertView.findViewById(R.id.my_collect);
			holder.my_love = (ImageView) convertView.findViewById(R.id.my_love);
			holder.delete = (ImageView) convertView.findViewById(R.id.delete);
			
			holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
			holder.positive_surface = (RelativeLayout) convertView.findViewById(R.id.positive_surface);
			holder.negative_surface = (TextView) convertView.findViewById(R.id.negative_surface);
			//将holder和convertView绑定
			convertView.setTag(holder);       
		}else{                 
			//复用响应的convertView，并重新获取相应的Viewholder对象。
			holder = (ViewHolder) convertView.getTag();   
			// A recycled row may still carry a flip animation stored under R.id.item_anim on the
			// more button or on the back face; cancelling and resetting both keeps it from
			// finishing on the new item's content.
			RotateAnimation animation1 = (RotateAnimation) holder.more_info.getTag(R.id.item_anim);
			 if(animation1!=null){
			 	animation1.cancel();
			 	animation1.reset();
			 }
			RotateAnimation animation2 = (RotateAnimation) holder.negative_surface.getTag(R.id.item_anim);
			 if(animation2!=null){
			 	animation2.cancel();
			 	animation2.reset();
			 }
			 // Turns the recycled row back to its front face, so a row flipped to show one item's
			 // summary does not open on the back face for the next item.
			 reset(holder,holder.negative_surface);
		}
		
		// The cover comes from the item's cover URL and is rotated by its EXIF orientation.
		ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(
				Uri.parse(list.get(position).getCoverimg()))
				.setAutoRotateEnabled(true)
				.build();
		// Passing the view's current controller lets Fresco reuse it for the recycled row instead
		// of building a fresh one.
		DraweeController controller = Fresco.newDraweeControllerBuilder()
				.setOldController(holder.iv_pic.getController())
				.setImageRequest(imageRequest)
				.build();
		holder.iv_pic.setController(controller);
		

		// The avatar goes through Universal Image Loader with its default display options.
		ImageLoader.getInstance().displayImage(list.get(position).getHeadimage(), holder.iv_cover);
		holder.user_name.setText(list.get(position).getTitle());
		// The collect and praise counts are strings; the click listeners below parse them as
		// integers.
		holder.my_collect_count.setText(list.get(position).getCollection());
		holder.my_love_count.setText(list.get(position).getPraise());
		//通过判断，设置图片，实现点赞与取消点赞的效果
		holder.user_name.setTypeface(FontManager.changeToFztysFonts());
		// Only a flag of exactly 1 picks the selected drawable; any other value shows the
		// unselected one.
		holder.my_collect.setImageResource(list.get(position).getIscollection()==1 ? R.drawable.tj_sc_xz_anniu : R.drawable.tj_sc_anniu);
		holder.my_love.setImageResource(list.get(position).getIspraise()==1 ? R.drawable.tj_zan_xz_anniu : R.drawable.tj_zan_anniu);
		//根据权限设置是否显示删除按钮
		holder.delete.setVisibility(list.get(position).isDeletable()? View.VISIBLE : View.GONE);
		// The position is captured when the row is bound; after the removal, notifyDataSetChanged
		// rebinds the visible rows, giving them new listeners with their shifted positions.
		holder.delete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				list.remove(position);
				notifyDataSetChanged();
			}
		});
		// This is the same object as holder, held in a final variable so the anonymous listeners
		// below can reach this row's views.
		final ViewHolder itemHolder = holder;
		// The listener sends position+100 before toggling, so position 3 sends 103. Praise sends
		// -100-position (3 gives -103), so the receiver can tell collect codes (100 and up) from
		// praise codes (-100 and down). The flag then flips: 1 becomes 0, and any other value
		// becomes 1.
		holder.collect_info.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//通过handler通知下层刷新
				handler.sendEmptyMessage(position+100);
				//切换用户的收藏状态
				if(list.get(position).getIscollection()==1)
					list.get(position).setIscollection(0);
				else
					list.get(position).setIscollection(1);
				itemHolder.my_collect.setImageResource(list.get(position).getIscollection()==1 ? R.drawable.tj_sc_xz_anniu : R.drawable.tj_sc_anniu);
				// The stored count moves with the state, so a rebound row shows it too. With a stored
				// "12", collecting shows "13" and uncollecting shows "12" again. A non-numeric count
				// makes parseInt throw.
				list.get(position).setCollection((Integer.parseInt(list.get(position).getCollection()) + (list.get(position).getIscollection()==1 ? 1 : -1))+"");
				itemHolder.my_collect_count.setText(list.get(position).getCollection());
			}
		});
		// The praise toggle works like the collect one but sends the negative code, so position 0
		// sends -100.
		holder.love_info.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {					
				//通过handler通知下层刷新
				handler.sendEmptyMessage(-100-position);
				//切换用户的点赞状态
				if(list.get(position).getIspraise()==1)
					list.get(position).setIspraise(0);
				else
					list.get(position).setIspraise(1);
				itemHolder.my_love.setImageResource(list.get(position).getIspraise()==1 ? R.drawable.tj_zan_xz_anniu : R.drawable.tj_zan_anniu);
				// Same rule as the collect counter: the stored praise count moves by one with the
				// state.
				list.get(position).setPraise((Integer.parseInt(list.get(position).getPraise()) + (list.get(position).getIspraise()==1 ? 1 : -1))+"");
				itemHolder.my_love_count.setText(list.get(position).getPraise());
			}
		});
		// Flips the row from front to back. The animation is created once, with its centre taken
		// from the layout's size at that first click, and is kept on the clicked view under
		// R.id.item_anim, so later clicks reuse it.
		holder.more_info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	  //中心点
            	float centerX = itemHolder.layout.getWidth() / 2.0f;
            	float centerY = itemHolder.layout.getHeight() / 2.0f;
            	RotateAnimation rotateAnim;
            	 if(null != v.getTag(R.id.item_anim)){
            		 rotateAnim = (RotateAnimation) v.getTag(R.id.item_anim);
                 }else{
                	 rotateAnim = new RotateAnimation(centerX, centerY, false);
                	 v.setTag(R.id.item_anim, rotateAnim);
                 }
                 
                 if(null != rotateAnim){
                	//设置翻转时的效果
                     rotateAnim.setInterpolatedTimeListener(new RotateAnimation.InterpolatedTimeListener() {
                         @Override
                         public void interpolatedTime(float interpolatedTime) {
                             // Once the interpolated time passes 0.5, the faces swap and the
                             // summary is set; clearing enableRefresh keeps later frames of the
                             // same run from repeating this.
                             if(itemHolder.enableRefresh && (interpolatedTime > 0.5f)){
                            	 itemHolder.positive_surface.setVisibility(View.GONE);
	     	                     itemHolder.negative_surface.setVisibility(View.VISIBLE);
	     	                     itemHolder.negative_surface.setText(list.get(position).getSummary());
	     	                     itemHolder.enableRefresh = false;
                             }
                         }
                     });
     	             rotateAnim.setFillAfter(true);
     	             itemHolder.layout.startAnimation(rotateAnim);
     	             // Setting the flag arms the halfway swap for this run; each click re-arms it,
     	             // and the swap disarms it.
     	             itemHolder.enableRefresh = true;
                 }
            }
        });
        
		// The reverse flip, from back to front, keeps its own animation on the back-face view and
		// brings the front face back without touching the summary text.
		holder.negative_surface.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            //中心点
          	float centerX = itemHolder.layout.getWidth() / 2.0f;
          	float centerY = itemHolder.layout.getHeight() / 2.0f;
          	RotateAnimation rotateAnim;
          	 if(null != v.getTag(R.id.item_anim)){
          		 rotateAnim = (RotateAnimation) v.getTag(R.id.item_anim);
               }else{
              	 rotateAnim = new RotateAnimation(centerX, centerY, true);
              	 v.setTag(R.id.item_anim, rotateAnim);
               }
           
               if(null != rotateAnim){
              	//设置翻转时的效果
                   rotateAnim.setInterpolatedTimeListener(new RotateAnimation.InterpolatedTimeListener() {
                       @Override
                       public void interpolatedTime(float interpolatedTime) {
                           if(itemHolder.enableRefresh && (interpolatedTime > 0.5f)){
                          	 itemHolder.positive_surface.setVisibility(View.VISIBLE);
	     	                 itemHolder.negative_surface.setVisibility(View.GONE);
	     	                 itemHolder.enableRefresh = false;
                           }
                       }
                   });
   	             rotateAnim.setFillAfter(true);
   	             itemHolder.layout.startAnimation(rotateAnim);
   	             itemHolder.enableRefresh = true;
               }
          }
      });
		
		return convertView;  
	}
	
	/**
	 * Holds the child views of one row, kept in the row's tag so a recycled row skips the lookups;
	 * enableRefresh lives here so each row's flip is armed on its own.
	 */
	static class ViewHolder {
		SimpleDraweeView iv_pic;//封面图片
		CircleImageView iv_cover;//头像
		TextView user_name;//标题描述
		LinearLayout collect_info,love_info,more_info;
		TextView my_collect_count;
		TextView my_love_count;
		ImageView my_collect;
		ImageView my_love,delete;
		RelativeLayout layout,positive_surface;//positive_surface 是正面
		TextView negative_surface;//negative_surface 是反面，显示摘要
		boolean enableRefresh;//翻转的标记值
	}
	
	/**
	 * Runs a back-to-front flip, built with the extra 0 argument, with the same halfway swap as a
	 * back-face click; getView calls it on each recycled row before binding new data.
	 */
	public void reset(final ViewHolder holder,View v){
    	  //中心点
    	float centerX = holder.layout.getWidth() / 2.0f;
    	float centerY = holder.layout.getHeight() / 2.0f;
    	RotateAnimation rotateAnim;
   	     rotateAnim = new RotateAnimation(centerX, centerY, true,0);
         if(null != rotateAnim){
        	//设置翻转时的效果
             rotateAnim.setInterpolatedTimeListener(new RotateAnimation.InterpolatedTimeListener() {
                 @Override
                 public void interpolatedTime(float interpolatedTime) {
                     if(holder.enableRefresh && (interpolatedTime > 0.5f)){
                    	 holder.positive_surface.setVisibility(View.VISIBLE);
                    	 holder.negative_surface.setVisibility(View.GONE);
                    	 holder.enableRefresh = false;
                     }
                 }
             });
             rotateAnim.setFillAfter(true);
             holder.layout.startAnimation(rotateAnim);
             holder.enableRefresh = true;
         }
      }
}
