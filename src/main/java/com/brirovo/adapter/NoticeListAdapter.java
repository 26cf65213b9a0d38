/*
 * Adapts a list of notices to rows for a ListView, reusing row views through a holder kept in each
 * view's tag.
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
import com.brirovo.bean.NoticeBean;
import com.brirovo.utils.CommonUtil;

import java.util.List;

/**
 * 通知列表界面的adapter: one notice a row, title and time, unread rows bold with the unread icon
 * (as FeedBackListAdapter marks unread feedback).
 */
public class NoticeListAdapter extends BaseAdapter {

	private List<NoticeBean> list;
	private Context context;

	public NoticeListAdapter(List<NoticeBean> list, Context context) {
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
		ViewHolder holder;
		// A new row inflates the layout once and caches its three child views in the tag, so a
		// recycled row skips the lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.notice_list_item, null);
			holder.notice_title = (TextView) convertView.findViewById(R.id.notice_title);
			holder.notice_time = (TextView) convertView.findViewById(R.id.notice_time);
			holder.notice_icon = (ImageView) convertView.findViewById(R.id.notice_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NoticeBean notice = list.get(position);
		holder.notice_title.setText(notice.getTitle());
		// addtime must be numeric text: Long.valueOf throws NumberFormatException on anything
		// else, and the parsed number goes to CommonUtil.getDate.
		holder.notice_time.setText(CommonUtil.getDate(Long.valueOf(notice.getAddtime())));
		// Only status "0" counts as unread; any other value, null included, renders as read, and
		// the bold flags and icon are set every time so a recycled row never keeps its old style.
		boolean unread = "0".equals(notice.getStatus());
		holder.notice_title.getPaint().setFakeBoldText(unread);
		holder.notice_time.getPaint().setFakeBoldText(unread);
		holder.notice_icon.setImageResource(unread ? R.drawable.cjwz_cy_tz_anniu : R.drawable.qt_sy_hx);
		return convertView;
	}

	static class ViewHolder {
		ImageView notice_icon;
		TextView notice_title, notice_time;
	}
}
