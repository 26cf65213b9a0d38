/*
 * Lists the user's feedback entries fetched from the server and lets the user open them, mark them
 * read, delete one or clear them all. onCreate loads the list in initData, and list and adapter
 * stay null until the server answers with code "200". Tapping a row marks an unread entry read
 * through changeState and opens the detail screen. A long press confirms and deletes one entry,
 * and the clear button confirms and deletes every loaded entry. Each server call changes the list
 * and redraws it only after a "200" reply; any other reply shows the server's "msg" as a toast.
 */
package com.brirovo.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.brirovo.R;
import com.brirovo.adapter.FeedBackListAdapter;
import com.brirovo.bean.FeedBackBean;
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
 * 反馈列表
 */
public class FeedBackListActivity extends Activity {

	/**
	 * Null until initData's request succeeds; after that, deletions and status changes edit it in
	 * place and then notify the adapter.
	 */
	private ListView listView;
	private List<FeedBackBean> list;
	private FeedBackListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView or Android throws, and initView
		// needs the layout already set to find the list.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_feedback_list);
		initView();
		// initData only starts an asynchronous request, so setListener runs before any data
		// exists; no rows, and so no clicks, appear until the adapter is set.
		initData();
		setListener();
	}

	/**
	 * Opens the screen for writing new feedback; the View argument is unused.
	 */
	public void write(View v) { // 填写反馈
		Intent intent = new Intent(this, FeedBackActivity.class);
		startActivity(intent);
	}

	private void setListener() {
		// 点击未读的反馈时设置为已读
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Status "0" marks an unread entry, and only those send a read request. The detail
				// screen opens at once either way, without waiting for that reply, and gets the
				// entry id as the "id" extra.
				if (list.get(position).getStatus().equals("0")) {
					changeState(position, list.get(position).getId());
				}// 进入到反馈 内容
				Intent intent = new Intent(FeedBackListActivity.this,
						FeedBackDetailsActivity.class);
				intent.putExtra("id", list.get(position).getId());
				startActivity(intent);
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) { // 删除
				showDeleteDialog(position);
				// Returning true consumes the long press, so the ordinary item click does not also
				// fire and open the details.
				return true;
			}
		});
	}

	private void showDeleteDialog(final int position) {
		// The confirm button closes the dialog before deleting, and the cancel button only closes
		// it; the position is fixed when the long press happens.
		final TCSCDialog dialog = new TCSCDialog(this);
		dialog.setCon(getString(R.string.feedback_tip),
				getString(R.string.feedback_content));
		dialog.setEnterButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				deleteFeedBack(position);
			}
		});
		dialog.setCancelButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}

	/**
	 * 删除反馈消息
	 * 
	 * @param position
	 */
	private void deleteFeedBack(final int position) {
		final FeedBackBean feedBack = list.get(position);
		// Starts from the user's request parameters and adds the entry id; the entry object is
		// kept so the reply can find it later.
		RequestParams params = HttpConfig.getUserParams();
		params.put("id", feedBack.getId());
		Yu.Http().post(this, HttpConfig.HTTP_FEEDBACK_DELETE, params,
				new HttpResponseBase() {

					@Override
					public void onSuccess(JSONObject json) {
						super.onSuccess(json);
						try {
							// A reply missing "code" or "msg" only prints the JSONException, and
							// the list stays as it was.
							if (json.getString("code").equals("200")) {
								// Removes the entry long-pressed, by itself (rows before it may have
								// gone meanwhile), and only after the server confirms the delete.
								list.remove(feedBack);
								adapter.notifyDataSetChanged();
							} else {
								String msg = json.getString("msg");
								ToastUtil.showToast(FeedBackListActivity.this,
										msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	private void showClearDialog() {
		final TCSCDialog dialog = new TCSCDialog(this);
		dialog.setCon(getString(R.string.clear_feedback_tip),
				getString(R.string.clear_feedback_content));
		dialog.setEnterButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				clearFeedBacks();
			}
		});
		dialog.setCancelButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}

	/**
	 * 清空反馈信息
	 */
	private void clearFeedBacks() {
		// Nothing is listed before the list has loaded, or when its request failed.
		if (list == null)
			return;
		RequestParams params = HttpConfig.getUserParams();
		// Sends a separate delete request for each entry to the same endpoint used for a single
		// delete; each entry leaves the list when the server confirms its delete.
		for (int i = 0; i < list.size(); i++) {
			// Each callback holds its own entry object, so it removes that entry in whatever order
			// the replies come back.
			final FeedBackBean feedBack = list.get(i);
			params.put("id", feedBack.getId());
			Yu.Http().post(this, HttpConfig.HTTP_FEEDBACK_DELETE, params,
					new HttpResponseBase() {

						@Override
						public void onSuccess(JSONObject json) {
							super.onSuccess(json);
							try {
								if (json.getString("code").equals("200")) {
									list.remove(feedBack);
									adapter.notifyDataSetChanged();
								} else {
									String msg = json.getString("msg");
									ToastUtil.showToast(
											FeedBackListActivity.this, msg);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}
	}

	/**
	 * 更改反馈状态，设置为已读
	 */
	private void changeState(final int position, String id) {
		RequestParams params = HttpConfig.getUserParams();
		params.put("id", id);
		Yu.Http().post(this, HttpConfig.HTTP_FEEDBACK_READ, params,
				new HttpResponseBase() {

					@Override
					public void onSuccess(JSONObject json) {
						super.onSuccess(json);
						try {
							// The position is read again when the reply arrives; on "200" that
							// row's status becomes "1", so it redraws as read.
							if (json.getString("code").equals("200")) {
								list.get(position).setStatus("1");
								adapter.notifyDataSetChanged();
							} else {
								String msg = json.getString("msg");
								ToastUtil.showToast(FeedBackListActivity.this,
										msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	private void setAdapter() {
		// Called only from initData's success path, so the adapter is created once the parsed list
		// exists.
		adapter = new FeedBackListAdapter(list, this);
		listView.setAdapter(adapter);
	}

	// 初始化数据
	private void initData() {
		RequestParams params = HttpConfig.getUserParams();
		// Asks for page 1 with a "pagenum" of 10; no other page is requested here.
		params.put("page", "1");
		params.put("pagenum", "10");
		Yu.Http().post(this, HttpConfig.HTTP_FEEDBACK_LIST, params,
				new HttpResponseBase() {

					@Override
					public void onSuccess(JSONObject json) {
						super.onSuccess(json);
						JSONArray jsonArray;
						try {
							if (json.getString("code").equals("200")) {
								jsonArray = json.getJSONArray("res");
								// fastjson maps each element of the "res" array to a FeedBackBean
								// and replaces list; for example, a "res" holding three objects
								// gives a three-row list.
								list = JSON.parseArray(jsonArray.toString(),
										FeedBackBean.class);
								setAdapter();
							} else {
								String msg = json.getString("msg");
								ToastUtil.showToast(FeedBackListActivity.this,
										msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.feedback_list);
	}

	// 刷新列表
	public void allRead(View v) {
		// Only redraws rows from the current list and sends no request; before the first load has
		// built the adapter, it does nothing.
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	public void clear(View v) {
		showClearDialog();
	}

	public void back(View v) {
		finish();
	}
}
