/*
 * Shows an about page by loading a fixed web address into a full-screen WebView with JavaScript
 * on. The WebView's loading progress goes to the activity's progress indicator, and the back
 * button closes the screen.
 */
package com.brirovo.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brirovo.R;

@SuppressLint("SetJavaScriptEnabled")
public class AboutActivity extends Activity {

	private WebView  wv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		this.setContentView(R.layout.activity_about);
		loadWebView();
	}
	
	private void loadWebView() {
		wv = (WebView) findViewById(R.id.webview);
		WebSettings webSettings = wv.getSettings();
		webSettings.setJavaScriptEnabled(true);// 支持js
		// Passing true also clears cached files on disk, so the page is fetched fresh on every
		// open.
		wv.clearCache(true);
		AboutActivity activity = AboutActivity.this;
		
		// The chrome client forwards each page-load progress update to the activity's window
		// progress.
		wv.setWebChromeClient(new WebChromeClient(){
	
			public void onProgressChanged(WebView view, int newProgress) {
				activity.setProgress(newProgress * 1000);// 进度条
			}
		});
		
		// Load errors are handled by an empty override, so a failed load leaves the WebView's own
		// error display and nothing else happens.
		wv.setWebViewClient(new WebViewClient() {
			
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			}
		});
		
		wv.loadUrl("http://travel-app.example/home/index/index.html");
	}

	/**
	 * Click handler for the back button in the layout; it closes the screen.
	 */
	public void back(View view){
		finish();
	}
}
