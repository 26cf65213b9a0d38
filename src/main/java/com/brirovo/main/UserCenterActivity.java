/*
 * Shows and edits the stored user profile (avatar, nickname, sex and area), reading and writing it
 * through UserSharePrefer. onCreate keeps the "from" extra, and initView fills the views from the
 * stored values. Each edit action starts another screen with its own request code, and
 * onActivityResult copies the returned value into both the view and the stored profile. save posts
 * the displayed values; what happens after a "200" reply depends on "from". An avatar is picked
 * through ImageSelectActivity, shrunk in place and uploaded, and the server's URL then replaces
 * the local path as the stored head image.
 */
package com.brirovo.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.brirovo.R;
import com.brirovo.dialogstyle.EditAvatarDialog;
import com.brirovo.base.BaseActivity;
import com.brirovo.utils.HttpConfig;
import com.brirovo.utils.ImageUtil;
import com.brirovo.utils.ToastUtil;
import com.brirovo.utils.UserSharePrefer;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

import yu.ji.layout.Yu;
import yu.ji.layout.net.HttpResponseBase;
import yu.ji.layout.widget.image.ImageSelectActivity;

public class UserCenterActivity extends BaseActivity {
	private ImageView iv_avatar;
	private TextView edit_nick, edit_sex, edit_area, title;
	/**
	 * Only "register" and "UserCenterFragment" change behaviour: they pick the title in initView
	 * and the action after a successful save; any other value leaves the title as laid out and
	 * makes a successful save do nothing more.
	 */
	private String from;

	/**
	 * The 500 px corner radius turns any avatar up to 1000 px square into a circle; the default
	 * drawable is shown both while loading and on failure.
	 */
	public static final DisplayImageOptions options_cover = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.qt_wd_tx).considerExifParams(true)
			.displayer(new RoundedBitmapDisplayer(500))
			.showImageOnFail(R.drawable.qt_wd_tx).cacheInMemory(true)
			.cacheOnDisk(true).build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android throws when the window feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_center);
		// Read before initView, which needs it to choose the title.
		from = getIntent().getStringExtra("from");
		initView();
	}

	private void initView() {
		iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
		edit_nick = (TextView) findViewById(R.id.edit_nick);
		edit_area = (TextView) findViewById(R.id.edit_area);
		edit_sex = (TextView) findViewById(R.id.edit_sex);
		title = (TextView) findViewById(R.id.title);
		if (from.equals("register")) {
			title.setText(getString(R.string.edit_person_info));
		} else if (from.equals("UserCenterFragment")) {
			title.setText(getString(R.string.user_center));
		}
		// An empty stored value means no avatar yet, so the bundled default image is set instead
		// of asking the loader for an empty URI.
		if (!UserSharePrefer.getInstance().getHead_Image().equals("")) {
			ImageLoader.getInstance().displayImage(
					UserSharePrefer.getInstance().getHead_Image(), iv_avatar,
					options_cover);
		} else {
			iv_avatar.setImageResource(R.drawable.qt_wd_tx);
		}
		edit_nick.setText(UserSharePrefer.getInstance().getNickName());
		// Sex is stored as a code string mapped to a label, e.g. "1" shows "男"; any other code
		// leaves the text from the layout.
		if (UserSharePrefer.getInstance().getSex().equals("0")) {
			edit_sex.setText("保密");
		} else if (UserSharePrefer.getInstance().getSex().equals("1")) {
			edit_sex.setText("男");
		} else if (UserSharePrefer.getInstance().getSex().equals("2")) {
			edit_sex.setText("女");
		}
		edit_area.setText(UserSharePrefer.getInstance().getAddress());
	}

	public void back(View v) {
		onBackPressed();
	}

	public void editAvatar(View v) {
		opAvatar();

	}

	public void save(View v) {
		RequestParams params = HttpConfig.getUserParams();
		// Sent from preferences, not the view: this is the server URL after a successful upload,
		// or the local file path if the upload reply has not arrived.
		params.put("headimage", UserSharePrefer.getInstance().getHead_Image());
		params.put("nickname", edit_nick.getText().toString());
		// The shown label is mapped back to its code, e.g. "女" sends 2; a label matching none of
		// the three sends no sex field.
		if (edit_sex.getText().toString().equals("保密")) {
			params.put("sex", 0);
		} else if (edit_sex.getText().toString().equals("男")) {
			params.put("sex", 1);
		} else if (edit_sex.getText().toString().equals("女")) {
			params.put("sex", 2);
		}

		params.put("address", edit_area.getText().toString());
		Yu.Http().post(this, HttpConfig.HTTP_UPDATE_INFO, params,
				new HttpResponseBase() {
					@Override
					public void onSuccess(JSONObject json) {
						super.onSuccess(json);
						try {
							// The reply code is compared as a string.
							if (json.getString("code").equals("200")) {
								if (from.equals("register")) {
									UserSharePrefer.getInstance().setIs_Login(
											true);// 完善个人信息接口，算登录
									// Both broadcasts go to receivers registered outside this
									// screen.
									sendBroadcast(new Intent().setAction("exit"));
									sendBroadcast(new Intent()
											.setAction("accountState"));
								} else if (from.equals("UserCenterFragment")) {
									onBackPressed();
								}

							} else {
								String msg = json.getString("msg");
								ToastUtil.showToast(UserCenterActivity.this,
										msg);
							}
						} catch (JSONException e) {

							e.printStackTrace();
						}
					}

				});
	}

	/**
	 * Both picture buttons start ImageSelectActivity with cropping and request code 1, so
	 * onActivityResult treats them alike; only image_select_type differs (1 for the shoot button,
	 * 2 for the album button).
	 */
	private void opAvatar() {
		final EditAvatarDialog myDialog = new EditAvatarDialog(this);
		myDialog.setPositiveButton(new OnClickListener() {

			@Override
			public void onClick(View v) { // 拍摄
				myDialog.cancel();
				Intent i = new Intent(UserCenterActivity.this,
						ImageSelectActivity.class);
				i.putExtra("iscrop", true);
				i.putExtra("image_select_type", 1);
				UserCenterActivity.this.startActivityForResult(i, 1);
			}
		});
		myDialog.setNeutralButton(new OnClickListener() {
			@Override
			public void onClick(View v) // 相册选择
			{
				myDialog.cancel();
				Intent i = new Intent(UserCenterActivity.this,
						ImageSelectActivity.class);
				i.putExtra("iscrop", true);
				i.putExtra("image_select_type", 2);
				UserCenterActivity.this.startActivityForResult(i, 1);
			}
		});

		myDialog.setNegativeButton(new OnClickListener() {

			@Override
			public void onClick(View v) {// 取消
				myDialog.cancel();

			}
		});
	}

	public void editName(View v) {
		Intent i = new Intent(this, EditNickActivity.class);
		// The current nickname is passed so the edit screen can start from it; the new one returns
		// under "data" with request code 4.
		i.putExtra("name", edit_nick.getText().toString());
		startActivityForResult(i, 4);
	}

	public void editSex(View v) {
		startActivityForResult(new Intent(this, EditSexActivity.class), 2);
	}

	public void editPosition(View v) {
		startActivityForResult(
				new Intent(UserCenterActivity.this, EditAreaActivity.class), 3);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every case reads its result only on RESULT_OK, so a cancelled edit leaves both the view
		// and the stored profile unchanged.
		switch (requestCode) {
		case 1: // 头像
			if (resultCode == RESULT_OK) {
				String fileUrl = data.getStringExtra("imgPath");
				// The source and target paths are the same, so the picked file is rewritten at
				// 200x200 before upLoadImg sends it.
				ImageUtil.convertToBitmap(fileUrl, 200, 200, fileUrl, 5);
				upLoadImg(fileUrl);
				// The local path is stored at once; the upload runs asynchronously, and its
				// success callback later overwrites this with the server URL.
				UserSharePrefer.getInstance().setHead_Image(fileUrl);
			}
			break;
		case 2:// 性别
			if (resultCode == RESULT_OK) {
				// The returned label is shown and turned into its stored code, e.g. "保密" becomes
				// "0".
				final String sex = data.getStringExtra("data");
				edit_sex.setText(sex);
				if (sex.equals("保密")) {
					UserSharePrefer.getInstance().setSex("0");
				} else if (sex.equals("男")) {
					UserSharePrefer.getInstance().setSex("1");
				} else if (sex.equals("女")) {
					UserSharePrefer.getInstance().setSex("2");
				}
			}
			break;
		case 3:// 地区
			if (resultCode == RESULT_OK) {
				final String position = data.getStringExtra("data");
				edit_area.setText(position);
				UserSharePrefer.getInstance().setAddres(
						data.getStringExtra("data"));
			}
			break;
		case 4:// 名称
			if (resultCode == RESULT_OK) {
				edit_nick.setText(data.getStringExtra("data"));

				UserSharePrefer.getInstance().setNickName(
						data.getStringExtra("data"));
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Posts the file as the multipart field "file"; if the file is missing, the exception is
	 * printed and the request is still posted without it.
	 */
	private void upLoadImg(String fileUrl) {
		RequestParams params = HttpConfig.getUserParams();
		try {
			params.put("file", new File(fileUrl));
		} catch (FileNotFoundException e1) {
			
			e1.printStackTrace();
		}
		Yu.Http().post(this, HttpConfig.HTTP_UPLOAD_IMAGE, params,
				new HttpResponseBase() {
					@Override
					public void onSuccess(JSONObject json) {
						super.onSuccess(json);
						try {
							if (json.getString("code").equals("200")) {
								// The server URL is read from res.file and becomes the stored head
								// image that save later sends.
								String image_url = json.getJSONObject("res")
										.getString("file");
								UserSharePrefer.getInstance().setHead_Image(
										image_url);
								// An empty URL falls back to the default drawable, as in initView.
								if (!image_url.equals("")) {
									ImageLoader.getInstance().displayImage(
											image_url, iv_avatar,
											options_cover);
								} else {
									iv_avatar
											.setImageResource(R.drawable.qt_wd_tx);
								}
							} else {
								String msg = json.getString("msg");
								ToastUtil.showToast(UserCenterActivity.this,
										msg);
							}
						} catch (JSONException e) {

							e.printStackTrace();
						}
					}

				});
	}

}
