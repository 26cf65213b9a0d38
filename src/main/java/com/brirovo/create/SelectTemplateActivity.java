/*
 * Lets the user pick a travel-note template from a three-column grid and turns the ordered photos
 * in Common.sorted into database pages for the preview screen. Group entries come from
 * json/groupJson.js and page layouts from json/tempJson.js, both read once at creation.
 * currentPosition indexes both the group list and the grid data, which are built in the same
 * order. Tapping a template whose group image is not on disk offers a download of its thumb and
 * mask files on a worker thread, and filesHandler reports the end of it on the main thread; a long
 * press on a downloaded template offers deletion. nextStep compresses the photos, writes one cover
 * row and one row per photo through DBDao, then opens PreviewActivity.
 */
package com.brirovo.create;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.brirovo.R;
import com.brirovo.adapter.TemplateAdapter;
import com.brirovo.bean.ColourPlateBean;
import com.brirovo.bean.GroupBean;
import com.brirovo.bean.TemplateBean;
import com.brirovo.db.DBDao;
import com.brirovo.dialogstyle.TCSCDialog;
import com.brirovo.interf.RecyclerOnItemClickListener;
import com.brirovo.interf.RecyclerOnItemLongClickListener;
import com.brirovo.base.BaseActivity;
import com.brirovo.utils.Common;
import com.brirovo.utils.CommonUtil;
import com.brirovo.utils.HttpConfig;
import com.brirovo.utils.ImageUtil;
import com.brirovo.utils.ToastUtil;
import com.brirovo.utils.UserSharePrefer;
import com.brirovo.view.NumberProgressBar;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectTemplateActivity extends BaseActivity implements
		RecyclerOnItemClickListener, RecyclerOnItemLongClickListener {
	private RecyclerView recyclerView;
	private TemplateAdapter adapter;
	private ArrayList<ColourPlateBean> data;
	private List<GroupBean> list;
	private Dialog dialog;
	/**
	 * Whole text of tempJson.js, whose top-level keys are template ids; it is parsed only on the
	 * worker thread in nextStep.
	 */
	private String tempStr = "";
	private NumberProgressBar bnp;
	/**
	 * Compressed copies of the photos; entry i belongs to Common.sorted entry i, so
	 * Common.coverPos and page indexes work on both lists.
	 */
	private ArrayList<String> fileUrls;
	private ImageView cover;
	private TextView text;
	/**
	 * Index of the chosen group in both list and data; it moves on a tap before any download is
	 * confirmed, so filesHandler uses the tapped group.
	 */
	private int currentPosition = 0;
	/**
	 * Set by the download confirm button just before downLoadImages; filesHandler compares message
	 * indexes against its size.
	 */
	private ArrayList<String> tempImgFileList;
	private List<String> JSfileList;
	private static final String NOMEDIA_FILE = ".nomedia";
	private ProgressDialog progress;
	private Dialog downLoadDailog;
	private int fileCount = 0;
	private String localVersion;
	private String updateVersion;
	private String localTimeStamp;
	private String updateTimeStamp;
	private boolean downLoadLock = false;
	/**
	 * Created when the activity is constructed on the main thread, so its messages run there and
	 * may touch the adapter and dialogs.
	 */
	private Handler filesHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Indexes arrive in order from 0 to size-1 and only the last closes the progress
			// dialog; with 6 files, message 5 passes 5 >= 5. A message is sent even for a failed
			// file, so the dialog closes after the final attempt.
			if (msg.what >= tempImgFileList.size() - 1) {
				progress.dismiss();
				File mFile = new File(getExternalFilesDir(null) + File.separator
						+ list.get(currentPosition).getGroupImg());
				// The cover switches to the local file only when the group image now exists on
				// disk; otherwise the grid keeps the remote URL and no toast is shown.
				if (mFile.exists()) {
					adapter.data.get(currentPosition).setCover(
							"file://" + getExternalFilesDir(null)
									+ File.separator
									+ list.get(currentPosition).getGroupImg());
					adapter.notifyDataSetChanged();

					ToastUtil.showToast(SelectTemplateActivity.this, "模板下载完毕");
				}
			}
		};
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select_template);
		// getData must run before initData, which iterates list, and initView must run before it
		// too, because initData sets the adapter on recyclerView.
		getData();
		initView();
		initData();
	}

	/**
	 * Lines are appended with no separator, so the JSON must not depend on line breaks. The parse
	 * in finally runs whenever the file opened, even if a read failed; if the file cannot be
	 * opened, list keeps its previous value.
	 */
	private void getData() {
		StringBuilder json = new StringBuilder();
		InputStream is;
		try {
			is = new FileInputStream(new File(getExternalFilesDir(null)
					+ File.separator + "json/groupJson.js"));
			BufferedReader br = new BufferedReader(new InputStreamReader(is,
					"UTF-8"));

			String temp = null;
			if (br != null) {
				try {
					while ((temp = br.readLine()) != null) {
						json.append(temp);
					}
				} finally {
					list = JSON.parseArray(json.toString(), GroupBean.class);
					br.close();
					is.close();
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		// The builder is emptied so the second file's text does not follow the first.
		json.setLength(0);
		try {
			is = new FileInputStream(new File(getExternalFilesDir(null)
					+ File.separator + "json/tempJson.js"));
			BufferedReader br = new BufferedReader(new InputStreamReader(is,
					"UTF-8"));

			String temp = null;
			if (br != null) {
				try {
					while ((temp = br.readLine()) != null) {
						json.append(temp);
					}
				} finally {
					tempStr = json.toString();
					br.close();
					is.close();
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void initData() {
		data = new ArrayList<ColourPlateBean>();
		for (int i = 0; i < list.size(); i++) {
			File mFile = new File(getExternalFilesDir(null) + File.separator
					+ list.get(i).getGroupImg());
			if (!mFile.exists()) {
				data.add(new ColourPlateBean(HttpConfig.TEMPLATE
						+ list.get(i).getGroupImg(), list.get(i).getName(),
						false));
			} else {
				data.add(new ColourPlateBean("file://" + getExternalFilesDir(null)
						+ File.separator + list.get(i).getGroupImg(), list
						.get(i).getName(), false));
			}

		}
		// The first entry starts selected to match currentPosition's initial 0; this needs at
		// least one group.
		data.get(0).setSelected(true);
		adapter = new TemplateAdapter(this, this, this, data);
		recyclerView.setAdapter(adapter);
	}

	private void initView() {
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
		gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(gridLayoutManager);
	}

	public void nextStep(View view) {
		// The directory must exist before the compressed copies are written into it.
		File mFile = new File(Common.shotPhotosPath);
		if (!mFile.exists()) {
			try {
				mFile.mkdirs();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		View dialogView = LayoutInflater.from(this).inflate(
				R.layout.dialog_upload_travel, null);
		dialog = new Dialog(this, R.style.tipsDialogTheme);
		// Back cannot close the dialog while the worker runs; only the final post dismisses it.
		dialog.setCancelable(false);
		dialog.setContentView(dialogView);
		text = (TextView) dialog.findViewById(R.id.progress_name);
		text.setText("使用<" + list.get(currentPosition).getName() + ">模板生成游记中...");
		cover = (ImageView) dialog.findViewById(R.id.imageView1);
		bnp = (NumberProgressBar) dialog.findViewById(R.id.numberbar1);
		bnp.setProgress(0);
		// Created on the main thread, so the worker's posted runnables update the views there.
		final Handler handler = new Handler();
		dialog.show();

		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				fileUrls = new ArrayList<String>();
				String currentTime = CommonUtil.getCurrentTime();
				// Old compressed files are removed before the new names are written.
				CommonUtil.cleanCache(new File(Common.shotPhotosPath));
				for (int i = 0; i < Common.sorted.size(); i++) {
					// Names are the current time followed by the index, such as "<time>0.jpg" and
					// "<time>1.jpg", so one run's files share a prefix.
					fileUrls.add(Common.shotPhotosPath + currentTime
							+ String.valueOf(i) + ".jpg");
					ImageUtil.convertToBitmap(Common.sorted.get(i).getPath(),
							640, 1030, fileUrls.get(i), 1024);
					handler.post(new Runnable() {
						public void run() {
							// Each step adds (int)(100.0 / n); with n = 3 it adds 33 and stops at
							// 99, which is why the bar is set to 100 after the loop.
							bnp.setProgress(bnp.getProgress()
									+ (int) (100.0 / Common.sorted.size()));
							ImageLoader.getInstance().displayImage(
									ImageDownloader.Scheme.FILE.wrap(Common.sorted.get(
											(int) ((double) bnp.getProgress()
													* Common.sorted.size()
													/ 100.0 - 1)).getPath()),
									cover);
						}
					});
				}
				handler.post(new Runnable() {
					public void run() {
						bnp.setProgress(100);
					}
				});
				DBDao dao = new DBDao(SelectTemplateActivity.this);
				// Rows from the previous note are removed so this run's ids 0 to n are the only
				// ones stored.
				dao.clear();
				UserSharePrefer.getInstance().setModel(
						list.get(currentPosition).getCover());
				String temps = list.get(currentPosition).getTemps();
				// temps is a comma-separated list of keys into tempStr, one per page layout.
				String[] split = temps.split(",");

				Gson gson = new Gson();
				try {
					JSONObject jsonObject = new JSONObject(tempStr);
					// The cover row takes its layout from the object under the group's cover key,
					// gets id 0, and uses the photo at Common.coverPos in both original and
					// compressed form.
					TemplateBean coverBean = gson.fromJson(jsonObject
							.getJSONObject(
									list.get(currentPosition).getCover())
							.toString(), TemplateBean.class);
					coverBean.setId(0);

					coverBean.setImg(Common.sorted.get(Common.coverPos)
							.getPath());
					coverBean.setImgOpt(fileUrls.get(Common.coverPos));
					coverBean.setImagOptScale("1");
					coverBean.setImgOptX("0");
					coverBean.setImgOptY("0");
					Location loc = new Location("");
					loc = CommonUtil.readGeoTagImage(Common.sorted
							.get(Common.coverPos).getPath());

					// both coordinates must be set, otherwise "0" is stored
					if (loc.getLatitude() != 0 && loc.getLongitude() != 0) {
						coverBean.setLat(String.valueOf(loc.getLatitude()));
						coverBean.setLon(String.valueOf(loc.getLongitude()));
					} else {
						coverBean.setLon("0");
						coverBean.setLat("0");
					}
					coverBean.setAddressid(UserSharePrefer.getInstance().getCurrentAddressID());
					coverBean.setAddress(UserSharePrefer.getInstance().getCurrentAddress());
					// Time comes from the location time in milliseconds, divided by 1000 for
					// getDate; otherwise from the photo's stored date, parsed as a number with
					// only the text before the first space kept; otherwise "0".
					if (loc.getTime()>0) {
						coverBean.setTime(CommonUtil.getDate(loc.getTime()/1000));
					}else{
						if (Common.sorted
								.get(Common.coverPos).getDate()!=null) {
							coverBean.setTime(CommonUtil.getDate(Long
									.valueOf(Common.sorted
											.get(Common.coverPos).getDate())).split(" ")[0]);
						}else{
							coverBean.setTime("0");
						}
					}
					coverBean.setHeadImg(UserSharePrefer
							.getInstance().getHead_Image());
					coverBean.setHeadName(UserSharePrefer
							.getInstance().getNickName());
					dao.insert(coverBean);

					// There is one page per sorted photo, and the template keys repeat in turn. With
					// 3 keys and 7 photos, photos 3, 4, 5 and 6 use keys 0, 1, 2 and 0.
					for (int i = 0; i < Common.sorted.size(); i++) {
						// An entry without "ref" holds its own full layout; an entry with "ref"
						// borrows the layout of the key it names.
						if (!jsonObject
								.getJSONObject(
										split[i % split.length]).has("ref")) {
							TemplateBean bean = gson.fromJson(
									jsonObject
											.getJSONObject(
													split[i % split.length])
											.toString(), TemplateBean.class);
							// Page ids start at 1 because the cover took 0.
							bean.setId(i + 1);

							bean.setImg(Common.sorted.get(i).getPath());
							bean.setImgOpt(fileUrls.get(i));
							bean.setImagOptScale("1");
							bean.setImgOptX("0");
							bean.setImgOptY("0");
							loc.reset();
							loc = CommonUtil.readGeoTagImage(Common.sorted
									.get(i).getPath());
							if (loc.getLatitude() != 0
									&& loc.getLongitude() != 0) {
								bean.setLat(String.valueOf(loc.getLatitude()));
								bean.setLon(String.valueOf(loc.getLongitude()));
							} else {
								bean.setLon("0");
								bean.setLat("0");
							}
							bean.setAddressid(UserSharePrefer.getInstance()
									.getCurrentAddressID());
							bean.setAddress(UserSharePrefer.getInstance()
									.getCurrentAddress());
							if (loc.getTime() > 0) {
								bean.setTime(CommonUtil.getDate(loc.getTime()/1000));
							} else {
								if (Common.sorted.get(i).getDate()!=null) {
									bean.setTime(CommonUtil.getDate(Long
											.valueOf(Common.sorted.get(i).getDate())).split(" ")[0]);
								}else{
									bean.setTime("0");
								}
							}
							bean.setTag("无标签");
							bean.setContent("请编辑内容");
							dao.insert(bean);
						} else {
							// A key such as "p12" yields "12" as the template id; the entry keeps
							// its own thumb, mask and optional title and subtitle over the
							// borrowed layout.
							String id = split[i % split.length].split("p")[1];
							String temp = jsonObject
									.getJSONObject(
											split[i % split.length])
									.getString("ref");
							String thumb = jsonObject
									.getJSONObject(
											split[i % split.length])
									.getString("thumb");
							String maskImg = jsonObject
									.getJSONObject(
											split[i % split.length])
									.getString("maskImg");
							TemplateBean bean = gson.fromJson(jsonObject
									.getJSONObject(temp).toString(),
									TemplateBean.class);
							bean.setId(i + 1);
							bean.setTemp(id);
							bean.setThumb(thumb);
							bean.setMaskImg(maskImg);
							bean.setImg(Common.sorted.get(i).getPath());
							bean.setImgOpt(fileUrls.get(i));
							bean.setImagOptScale("1");
							bean.setImgOptX("0");
							bean.setImgOptY("0");
							loc.reset();
							loc = CommonUtil.readGeoTagImage(Common.sorted
									.get(i).getPath());
							if (loc.getLatitude() != 0
									&& loc.getLongitude() != 0) {
								bean.setLat(String.valueOf(loc.getLatitude()));
								bean.setLon(String.valueOf(loc.getLongitude()));
							} else {
								bean.setLon("0");
								bean.setLat("0");
							}
							
							
							bean.setAddressid(UserSharePrefer.getInstance()
									.getCurrentAddressID());
							bean.setAddress(UserSharePrefer.getInstance()
									.getCurrentAddress());
							// Unlike the other rows, these pages take their time from the photo's
							// EXIF date first, before the stored date.
							if (CommonUtil.getExifDate(
									Common.sorted.get(i).getPath()).length() > 0) {
								bean.setTime(CommonUtil
										.getExifDate(Common.sorted.get(i)
												.getPath()));

							} else {
								if (Common.sorted
										.get(i).getDate()!=null) {
									bean.setTime(CommonUtil.getDate(Long
											.valueOf(Common.sorted
													.get(i).getDate())).split(" ")[0]);
								}else{
									bean.setTime("0");
								}
							}
							bean.setTag("无标签");
							// title and subtitle are optional and fill text1 and text2 only when
							// present.
							if (jsonObject
									.getJSONObject(
											split[i % split.length]).has(
											"title")) {
								bean.setText1(jsonObject
										.getJSONObject(
												split[i % split.length])
										.getString("title"));
							}
							if (jsonObject
									.getJSONObject(
											split[i % split.length]).has(
											"subtitle")) {
								bean.setText2(jsonObject
										.getJSONObject(
												split[i % split.length])
										.getString("subtitle"));
							}
							bean.setContent("请编辑内容");
							dao.insert(bean);

						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Reached even after a JSON error, so rows inserted before it stay, the database
				// is closed and the preview still opens.
				dao.close();
				handler.post(new Runnable() {

					@Override
					public void run() {
						dialog.dismiss();

						Intent intent = new Intent(SelectTemplateActivity.this,
								PreviewActivity.class);
						// The "from" extra tells PreviewActivity that it was opened from this
						// screen.
						intent.putExtra("from", "select");
						startActivity(intent);

					}
				});

			}

		});
		thread.start();

	}

	public void back(View view) {
		finish();
	}

	public void downLoadImages(final ArrayList<String> imgFileList) {
		// The indeterminate dialog is shown on the calling thread; the worker fetches each
		// relative path from HttpConfig.TEMPLATE and reports each index to filesHandler.
		progress = ProgressDialog.show(SelectTemplateActivity.this, null,
				"正在下载<" + list.get(currentPosition).getName() + ">模板...", true);
		new Thread(new Runnable() {
			public void run() {
				URL url = null;
				for (int i = 0; i < imgFileList.size(); i++) {
					try {
						url = new URL(HttpConfig.TEMPLATE
								+ imgFileList.get(i));
					} catch (MalformedURLException e2) {
						e2.printStackTrace();
					}
					HttpURLConnection conn = null;
					try {
						conn = (HttpURLConnection) url.openConnection();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					InputStream input = null;
					try {
						input = conn.getInputStream();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					// The local path mirrors the remote one, such as "img/thumb/x_thumb.jpg" under
					// the files dir; FileOutputStream does not create missing folders, so
					// img/thumb and img/tempMask must already exist.
					File file = new File(getExternalFilesDir(null)
							+ File.separator + imgFileList.get(i));
					FileOutputStream outStream = null;
					try {
						outStream = new FileOutputStream(file);
						// 将输入流的内容写入到输出流
						byte[] buf = new byte[4096]; // 4*1024
						int bytesRead = 0;
						while ((bytesRead = input.read(buf)) != -1) {
							outStream.write(buf, 0, bytesRead);
						}
					} catch (Exception e) {
						e.printStackTrace();
						// No answer (an error status) or a broken one leaves no file, so the
						// template does not count as downloaded.
						file.delete();
					} finally {
						// 关闭, whether the copy finished or failed
						try {
							if (outStream != null) outStream.close();
							if (input != null) input.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
						if (conn != null) conn.disconnect();
					}

					// Sent after every file whatever the outcome, so the handler always sees the
					// last index.
					filesHandler.sendEmptyMessage(i);
				}
			}
		}).start();

	}

	@Override
	public void OnItemClickListener(View v) {
		// All flags are cleared and the old cell redrawn before the new position is known.
		for (int i = 0; i < data.size(); i++) {
			data.get(i).setSelected(false);
		}
		adapter.notifyItemChanged(currentPosition);
		final int position = ((RecyclerView.LayoutParams) v.getLayoutParams())
				.getViewAdapterPosition();
		// The earlier position is kept so that cancelling can restore it.
		final int last = currentPosition;
		currentPosition = position;
		File mFile = new File(getExternalFilesDir(null) + File.separator
				+ list.get(position).getGroupImg());
		if (!mFile.exists()) {
			final TCSCDialog dialog = new TCSCDialog(this);
			dialog.setCon(getString(R.string.download_template), "当前模板未下载，点击确定开始下载");
			dialog.setEnterButton(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
					// The file list is built only once the user confirms.
					tempImgFileList = getFilelist(list.get(position).getCover(),
							list.get(position).getTemps());
					downLoadImages(tempImgFileList);
				}
			});
			dialog.setCancelButton(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
					// Cancelling keeps the template chosen before, and its selection.
					currentPosition = last;
					data.get(last).setSelected(true);
					adapter.notifyItemChanged(last);
				}
			});
		} else {
			// An already downloaded template is selected at once, with no dialog.
			data.get(position).setSelected(true);
			adapter.notifyItemChanged(position);
		}
	}

	/**
	 * Removes the same two cover files that getFilelist lists first, skipping any that are
	 * missing.
	 */
	public void deleteCover(String cover) {
		String savePath = getExternalFilesDir(null) + File.separator
				+ "img/thumb/" + cover + "_thumb.jpg";
		File file = new File(savePath);
		if (file.exists()) {
			file.delete();
		}
		savePath = getExternalFilesDir(null) + File.separator + "img/tempMask/"
				+ cover + "_mask.png";
		File maskFile = new File(savePath);
		if (maskFile.exists()) {
			maskFile.delete();
		}
	}

	/**
	 * For each comma-separated key, removes its thumb and mask files if they exist, matching the
	 * page part of getFilelist.
	 */
	public void deletePages(String temps) {
		String[] splits = temps.split(",");
		for (int i = 0; i < splits.length; i++) {
			String savePath = getExternalFilesDir(null) + File.separator
					+ "img/thumb/" + splits[i] + "_thumb.jpg";
			File file = new File(savePath);
			if (file.exists()) {
				file.delete();
			}
			savePath = getExternalFilesDir(null) + File.separator + "img/tempMask/"
					+ splits[i] + "_mask.png";
			File maskFile = new File(savePath);
			if (maskFile.exists()) {
				maskFile.delete();
			}
		}
	}

	/**
	 * For cover "c" and temps "p1,p2" the list is c's thumb and mask, then p1 and p2 thumbs, then
	 * p1 and p2 masks: 2 + 2n paths, relative to both the server base and the files dir.
	 */
	public ArrayList<String> getFilelist(String cover, String temps) {
		ArrayList<String> imgFileList = new ArrayList<String>();
		imgFileList.add("img/thumb/" + cover + "_thumb.jpg");
		imgFileList.add("img/tempMask/" + cover + "_mask.png");
		String[] splits = temps.split(",");
		for (int i = 0; i < splits.length; i++) {
			imgFileList.add("img/thumb/" + splits[i] + "_thumb.jpg");
		}
		for (int i = 0; i < splits.length; i++) {
			imgFileList.add("img/tempMask/" + splits[i] + "_mask.png");
		}
		return imgFileList;
	}

	/**
	 * The selection is cleared and currentPosition moves to the pressed item even when it is not
	 * downloaded; only downloaded templates get the delete dialog.
	 */
	@Override
	public void OnItemLongClickListener(View v) {
		for (int i = 0; i < data.size(); i++) {
			data.get(i).setSelected(false);
		}
		adapter.notifyItemChanged(currentPosition);
		final int position = ((RecyclerView.LayoutParams) v.getLayoutParams())
				.getViewAdapterPosition();
		currentPosition = position;
		File mFile = new File(getExternalFilesDir(null) + File.separator
				+ list.get(position).getGroupImg());
		if (mFile.exists()) {
			final TCSCDialog dialog = new TCSCDialog(this);
			dialog.setCon(getString(R.string.delete_template), "删除选中模板？");
			dialog.setEnterButton(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteCover(list.get(position).getCover());
					deletePages(list.get(position).getTemps());
					dialog.cancel();
					// After deletion the grid shows the local img/icon.png for this group instead
					// of its cover.
					adapter.data
							.get(currentPosition)
							.setCover("file://"
									+ getExternalFilesDir(null) + File.separator
									+ "img/icon.png");
					adapter.notifyDataSetChanged();

					ToastUtil.showToast(SelectTemplateActivity.this, "删除完毕");

				}
			});
			dialog.setCancelButton(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.cancel();
					// Cancelling selects the long-pressed template, not the one chosen before.
					data.get(position).setSelected(true);
					adapter.notifyItemChanged(position);
				}
			});

		}

	}

}
