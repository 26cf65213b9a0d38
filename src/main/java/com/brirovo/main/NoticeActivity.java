/*
 * Lists the user's notices and lets them open one, mark it read, delete one or clear them all.
 * onCreate binds the ListView, posts for the first page, then registers the click handlers. When
 * the list response returns code "200", fastjson turns its "res" array into NoticeBean objects,
 * and only then is the adapter built, so list and adapter are null until that response arrives.
 * Each later callback changes the shared list field and then calls notifyDataSetChanged so the
 * rows redraw.
 */
package com.brirovo.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.brirovo.R;
import com.brirovo.adapter.NoticeListAdapter;
import com.brirovo.bean.NoticeBean;
import com.brirovo.dialogstyle.TCSCDialog;
import com.brirovo.utils.HttpConfig;
import com.brirovo.utils.ToastUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import yu.ji.layout.Yu;
import yu.ji.layout.net.HttpResponseBase;

/**
 * 通知列表
 *
 */
public class NoticeActivity extends Activity {
	private ListView listView;
	private NoticeListAdapter adapter;
	/**
	 * Set only by a successful list response and handed to the adapter in setAdapter; delete and
	 * read callbacks change it afterwards.
	 */
	private List<NoticeBean> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, which would
		// otherwise throw.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_notice);
		// initView must run first, because the response handlers and setListener both use
		// listView.
		initView();
		initData();
		setListener();
	}

	/**
	 * view事件监听
	 */
	private void setListener() {
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// Only a bean with status "0" triggers the read request; once that succeeds its
				// status becomes "1", so later clicks on it skip the request.
				if (list.get(position).getStatus().equals("0")) {
					changeState(position, list.get(position).getLid());
				}
				// The detail page opens at once, without waiting for the read call, and it gets
				// the notice's id rather than the lid used by the read and delete calls.
				Intent in = new Intent(NoticeActivity.this,
						NoticeDetailsActivity.class);
				in.putExtra("id", list.get(position).getId());
				startActivity(in);
			}
		});
		listView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
										   int position, long id) {
				showDeleteDialog(position);
				// Returning true consumes the long press, so the item click handler does not also
				// fire and open the details.
				return true;
			}
		});
	}

	/**
	 * 通知删除弹窗
	 */
	private void showDeleteDialog(final int position) {
		final TCSCDialog dialog = new TCSCDialog(this);
		dialog.setCon(getString(R.string.notice_tip),
				getString(R.string.notice_content));
		dialog.setEnterButton(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
				// The dialog is closed before the request, and the row stays listed until the
				// server answers.
				deleteNotice(position);
			}
		});
		dialog.setCancelButton(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}

	/**
	 * 删除单个通知
	 *
	 * @param position
	 *            该通知所在的位置
	 */
	private void deleteNotice(final int position) {
		// The bean is taken now, while position still points at it, so the callback can act on
		// that bean later.
		final NoticeBean notice = list.get(position);
		RequestParams params = HttpConfig.getUserParams();
		params.put("lid", notice.getLid());
		Yu.Http().post(NoticeActivity.this, HttpConfig.HTTP_NOTICE_DELETE,
				params, new HttpResponseBase() {
					@Override
					public void onSuccess(JSONObject json) {
						super.onSuccess(json);
						try {
							if (json.getString("code").equals("200")) {
								// The row is removed only after the server confirms with code
								// "200". Any other code shows the server's msg instead. It is
								// removed by itself, as rows before it may have gone meanwhile.
								list.remove(notice);
								adapter.notifyDataSetChanged();
							} else {
								String msg = json.getString("msg");
								ToastUtil.showToast(NoticeActivity.this, msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 清空通知弹窗
	 */
	private void showClearDialog() {
		final TCSCDialog dialog = new TCSCDialog(this);
		dialog.setCon(getString(R.string.clear_tip),
				getString(R.string.clear_content));
		dialog.setEnterButton(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
				clearNotices();
			}
		});
		dialog.setCancelButton(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}

	/**
	 * 清空所有通知
	 */
	private void clearNotices() {
		// Nothing is listed before the list has loaded, or when its request failed.
		if (list == null)
			return;
		RequestParams params = HttpConfig.getUserParams();
		// One delete request is posted per listed notice; for example, three notices send three
		// posts, each with its own success callback.
		for (int i = 0; i < list.size(); i++) {
			final NoticeBean notice = list.get(i);
			params.put("lid", notice.getLid());
			Yu.Http().post(NoticeActivity.this, HttpConfig.HTTP_NOTICE_DELETE,
					params, new HttpResponseBase() {
						@Override
						public void onSuccess(JSONObject json) {
							super.onSuccess(json);
							try {
								if (json.getString("code").equals("200")) {
									list.remove(notice);
									adapter.notifyDataSetChanged();
								} else {
									String msg = json.getString("msg");
									ToastUtil.showToast(NoticeActivity.this,
											msg);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}
		// Each notice leaves the list when the server confirms its delete, so one that failed
		// stays listed and shows its message.
	}

	/**
	 * 将状态置为已读
	 *
	 * @param position
	 *            该通知所在的位置
	 * @param id
	 *            该通知的lid
	 */
	private void changeState(final int position, String id) {
		// On code "200" the bean at position gets status "1" and the list redraws, so that row
		// shows as read; any other code only shows the server's msg.
		RequestParams params = HttpConfig.getUserParams();
		params.put("lid", id);
		Yu.Http().post(NoticeActivity.this, HttpConfig.HTTP_NOTICE_READ,
				params, new HttpResponseBase() {
					@Override
					public void onSuccess(JSONObject json) {
						super.onSuccess(json);
						try {
							if (json.getString("code").equals("200")) {
								list.get(position).setStatus("1");
								adapter.notifyDataSetChanged();
							} else {
								String msg = json.getString("msg");
								ToastUtil.showToast(NoticeActivity.this, msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	private void setAdapter() {
		adapter = new NoticeListAdapter(list, this);
		listView.setAdapter(adapter);
	}

	private void initData() {
		RequestParams params = HttpConfig.getUserParams();
		// Asks for page 1 with 8 notices per page; nothing in this class requests later pages.
		params.put("page", "1");
		params.put("pagenum", "8");
		Yu.Http().post(NoticeActivity.this, HttpConfig.HTTP_NOTICE_LIST,
				params, new HttpResponseBase() {
					@Override
					public void onSuccess(JSONObject json) {
						super.onSuccess(json);
						try {
							if (json.getString("code").equals("200")) {
								JSONArray jsonArray = json.getJSONArray("res");
								// The org.json array is passed to fastjson as text and parsed into
								// a new list, which replaces the field.
								list = JSON.parseArray(jsonArray.toString(),
										NoticeBean.class);
								// This is the only place the adapter is created, so it always gets
								// a list that has already been parsed.
								setAdapter();
							} else {
								String msg = json.getString("msg");
								ToastUtil.showToast(NoticeActivity.this, msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.notice_list);
	}

	/**
	 * Public with a single View parameter, the form that android:onClick layout handlers take;
	 * clear and back follow the same form.
	 */
	public void allRead(View view) {
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	/**
	 * Nothing is deleted until the user confirms the dialog, which then calls clearNotices.
	 */
	public void clear(View view) {
		showClearDialog();
	}

	public void back(View view) {
		this.finish();
	}
}
