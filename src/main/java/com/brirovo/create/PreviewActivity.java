package com.brirovo.create;

import android.annotation.SuppressLint;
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
import com.brirovo.utils.UserSharePrefer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Scanner;

import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class PreviewActivity extends BaseActivity {
	private TextView title, next_step;
	private WebView wv;
	private String json;
	private int currentPos = 0;
	String url;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede setContentView to take effect.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about);
		UserSharePrefer.getInstance().setIscache("true");
		url = "file://" + getExternalFilesDir(null) + File.separator + "index.html";
		preData();
		initView();
		loadWebView();
	}

	private void preData() {
		DBDao dao = new DBDao(this);
		ArrayList<JsonBean> list = dao.queryInfo();
		json = JSON.toJSONString(list);
		Log.e("json", json);
	}

	private void initView() {
		title = (TextView) findViewById(R.id.title);
		next_step = (TextView) findViewById(R.id.next_step);
		title.setText(getString(R.string.travel_preview));
		next_step.setVisibility(View.VISIBLE);
		wv = (WebView) findViewById(R.id.webview);
	}

	@SuppressWarnings("unused")
	private void loadWebView() {
		WebSettings webSettings = wv.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		// Called from the page's script to open the editor for one entry
		class JsToJava {
			@JavascriptInterface
			public void jsMethod(String paramFromJS) {
				currentPos = Integer.valueOf(paramFromJS);
				Intent intent = new Intent(PreviewActivity.this,EditTravelActivity.class);
				intent.putExtra("currentPos",paramFromJS);
				startActivityForResult(intent,123);
			}
		}
		wv.addJavascriptInterface(new JsToJava(), "stub");

		wv.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view,String url) {
				// Blocks every navigation from inside the page.
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// quote turns the JSON into a JavaScript string literal. This runs after every
				// load, so the page gets the current data and position each time. % goes as its JS
				// escape, because loadUrl percent-decodes a javascript: URL.
				view.loadUrl("javascript:pageIniti(" + JSONObject.quote(json).replace("%", "\\u0025") + ", "+ currentPos + ")");
			}
		});
		// The page is the app's own (its assets), not the copy in the shared folder, which other
		// apps can write; url stays its base, so its css and photos load from that folder.
		try {
			wv.loadDataWithBaseURL(url, new Scanner(getAssets().open("index.html"), "UTF-8").useDelimiter("\\A").next(), "text/html", "utf-8", null);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 123 && resultCode == RESULT_OK) {
			json = data.getStringExtra("json");
			Log.e("编辑后返回给js的数据",json);
			// Reloads the page so onPageFinished hands the edited JSON back to it.
			loadWebView();
		}
	}

	public void back(View view) {
		finish();
	}

	public void nextStep(View view) {
		Intent intent = new Intent(PreviewActivity.this,PublishTravelActivity.class);
		startActivity(intent);
	}

	public void edit(View view) {
		Intent intent = new Intent(this, EditTravelActivity.class);
		startActivity(intent);
	}
}
