/*
 * Renders feedback entries from a caller-owned list, which is held by reference, so callers change
 * it and then notify the adapter. Each row shows the title, the content and the add time, then
 * either the reply with its time or a no-reply placeholder. The status picks bold text and one of
 * two icons. Both timestamps are numeric strings: they are parsed with `Long.valueOf` and
 * formatted by `CommonUtil.getTime`.
 */
package com.brirovo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirovo.R;
import com.brirovo.bean.FeedBackBean;
import com.brirovo.utils.CommonUtil;

import java.util.List;

/**
 *  反馈列表界面的adapter
 */
public class FeedBackListAdapter extends BaseAdapter {

	/**
	 * Kept by reference, not copied.
	 */
	private List<FeedBackBean> list;
	private Context context;

	public FeedBackListAdapter(List<FeedBackBean> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.feedback_list_item, null);

			holder.feedback_title = (TextView) convertView
					.findViewById(R.id.feedback_title);
			holder.feedback_content = (TextView) convertView
					.findViewById(R.id.feedback_content);
			holder.feedback_addtime = (TextView) convertView
					.findViewById(R.id.feedback_addtime);
			holder.feedback_reply = (TextView) convertView
					.findViewById(R.id.feedback_reply);
			holder.feedback_replytime = (TextView) convertView
					.findViewById(R.id.feedback_replytime);
			holder.feedback_icon = (ImageView) convertView
					.findViewById(R.id.ir);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A reply time of "0" means no reply yet. A non-numeric string makes `Long.valueOf` throw
		// `NumberFormatException`.
		if (Long.valueOf(list.get(position).getReplytime()) == 0) {
			// Cleared so that a recycled row does not keep an earlier entry's reply time.
			holder.feedback_replytime.setText(null);
			holder.feedback_reply.setText(R.string.feedback_no_reply);
		} else {
			holder.feedback_reply.setText(list.get(position).getReply());
			holder.feedback_replytime.setText(CommonUtil.getTime(Long
					.valueOf(list.get(position).getReplytime())));
		}
		holder.feedback_title.setText(list.get(position).getTitle());
		holder.feedback_content.setText(list.get(position).getContent());
		holder.feedback_addtime.setText(CommonUtil.getTime(Long.valueOf(list
				.get(position).getAddtime())));

		// Status "0" rows get fake bold on title, add time, reply and reply time, plus the first
		// icon; every other status gets normal weight and the second icon. Both branches set all
		// four paints because recycled rows carry the previous state. The content text is never
		// bolded.
		if (list.get(position).getStatus().equals("0")) {
			holder.feedback_title.getPaint().setFakeBoldText(true);
			holder.feedback_addtime.getPaint().setFakeBoldText(true);
			holder.feedback_reply.getPaint().setFakeBoldText(true);
			holder.feedback_replytime.getPaint().setFakeBoldText(true);
			holder.feedback_icon.setImageResource(R.drawable.cjwz_cy_tz_anniu);
		} else {
			holder.feedback_title.getPaint().setFakeBoldText(false);
			holder.feedback_addtime.getPaint().setFakeBoldText(false);
			holder.feedback_reply.getPaint().setFakeBoldText(false);
			holder.feedback_replytime.getPaint().setFakeBoldText(false);
			holder.feedback_icon.setImageResource(R.drawable.qt_sy_hx);
		}

		return convertView;
	}

	/**
	 * Caches the six child views looked up when a row is inflated.
	 */
	static class ViewHolder {
		ImageView feedback_icon;
		TextView feedback_title, feedback_content, feedback_addtime,
				feedback_reply, feedback_replytime;
	}
}
