/*
 * Shows a preview of the draft in a WebView. All DBDao rows are serialized to JSON with fastjson,
 * and the app's bundled index.html is loaded against a base URL in the external files folder. When
 * the page finishes, pageIniti is called with that JSON and currentPos. The page calls
 * stub.jsMethod with a position to open EditTravelActivity, and an OK result returns a new "json"
 * string that is injected by reloading the page. The buttons restart photo selection, go on to
 * publishing, or edit the current position.
 */
package com.brirovo.create;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.brirovo.R;
import com.brirovo.bean.JsonBean;
import com.brirovo.db.DBDao;
import com.brirovo.base.BaseActivity;
import com.brirovo.utils.Common;
import com.brirovo.utils.CommonUtil;
import com.brirovo.utils.UserSharePrefer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * 第三步-预览（完善中）
 * 
 * 
 */
@SuppressLint("SetJavaScriptEnabled") public class DraftPreviewActivity extends BaseActivity {
	/**
	 * Starts as the DB rows' JSON and is replaced by each OK result's "json" extra.
	 */
	private String json;
	/**
	 * Last position reported by the page; it is passed back to the page and to the editor.
	 */
	private int currentPos = 0;
	private WebView wv;
	String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_draft);
		url = "file://" + getExternalFilesDir(null) + File.separator
				+ "index.html";

		Log.e("URL", url);
		
		UserSharePrefer.getInstance().setIscache("true");
		preData();
		initView();
		loadWebView();
	}

	private void preData() {
		DBDao dao = new DBDao(DraftPreviewActivity.this);
		ArrayList<JsonBean> list = dao.queryInfo();
		// Every row returned by queryInfo goes into a single JSON array string.
		json = JSON.toJSONString(list);
	}

	private void initView() {
		TextView title = (TextView) this.findViewById(R.id.title);
		TextView next_step = (TextView) this.findViewById(R.id.next_step);
		title.setText(getString(R.string.travel_preview));
		next_step.setVisibility(View.VISIBLE);

		wv = (WebView) findViewById(R.id.webview);
	}

	private void loadWebView() {
		// 启动本地HTML文件
		WebSettings settings = wv.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		// Methods marked @JavascriptInterface run on a WebView thread, not the UI thread.
		// Integer.valueOf throws on a non-numeric argument.
		class JsToJava {
			/**
			 * 供JS调用的方法
			 * 
			 * @param paramFromJS
			 *            JS端传来的字符串参数
			 */
			@JavascriptInterface
			public void jsMethod(String paramFromJS) {
				currentPos = Integer.valueOf(paramFromJS);
				Intent intent = new Intent(DraftPreviewActivity.this,EditTravelActivity.class);
				// The raw string is passed on, matching the String extra that edit() sends.
				intent.putExtra("currentPos", paramFromJS);
				startActivityForResult(intent, 123);
			}
		}

		wv.addJavascriptInterface(new JsToJava(), "stub");
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

			}

			// 拦截网页内的链接跳转
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true keeps the WebView on the page, so in-page links go nowhere.
				return true;
			}

			// 设置接收webview访问完成后的回调函数，即当webview的资源内容已经加载完后被调用。
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// 转义后放入JS单引号字符串
				// and % as its JS escape, because loadUrl percent-decodes a javascript: URL
				String escaped = json == null ? null : json.replace("\\", "\\\\").replace("'", "\\'").replace("%", "\\u0025");
				view.loadUrl("javascript:pageIniti('" + escaped + "', "+ currentPos + ")");
			}
		});

		// The page is the app's own (its assets), not the copy in the shared folder, which other
		// apps can write; url stays its base, so its css and photos load from that folder.
		try {
			// The \A delimiter makes Scanner return the whole asset as one token; an empty asset
			// makes next() throw.
			wv.loadDataWithBaseURL(url, new Scanner(getAssets().open("index.html"), "UTF-8").useDelimiter("\\A").next(), "text/html", "utf-8", null);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 123 && resultCode == Activity.RESULT_OK) {
			json = data.getStringExtra("json");
			// The whole page is reloaded, and the interface and client are set up again, so
			// pageIniti gets the new JSON.
			loadWebView();
		}
	}

	// 重拍
	public void create(View v) {
		Intent intent = new Intent(this, CreateTravelActivity.class);
		intent.putExtra("from", "create");
		// Clears the files under Common.shotPhotosPath, then restarts selection and closes the
		// preview.
		CommonUtil.cleanCache(new File(Common.shotPhotosPath));
		startActivity(intent);
		finish();
	}

	// 下一步
	public void nextStep(View v) {
		// The preview is not finished here, so Back returns to it.
		startActivity(new Intent(this, PublishTravelActivity.class));
	}

	// 编辑
	public void edit(View v) {
		// currentPos is sent as a String to match the extra jsMethod sends.
		startActivityForResult(new Intent(this, EditTravelActivity.class).putExtra("currentPos", String.valueOf(currentPos)), 123);
	}



}
