/*
 * Builds the final url from the extras and sets up a WebView with JavaScript that keeps every link
 * inside itself. A progress bar shows while each page loads. Back steps through the WebView
 * history before closing the screen.
 */
package com.jallenor.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tendcloud.tenddata.TCAgent;

/**
 * Plain web page for banners, splash ads, rebate categories and record rows: shows "url" under
 * the "title". When an "invitecode" is given and the url has no code yet, it is appended as
 * code=... the way TreasureFragment does. (TestWebActivity is a separate debug page.)
 */
public class WebActivity extends Activity implements View.OnClickListener {

	private TextView title_name;
	private Button btn_return;
	private WebView wv_content;
	private ProgressBar pb_loading;
	/**
	 * The url after the invite code is added; it is used only for the first load.
	 */
	private String url;

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_web);

		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		String title = intent.getStringExtra("title");
		String invitecode = intent.getStringExtra("invitecode");
		// A missing url becomes empty so the string checks below cannot throw; the empty url is
		// still loaded.
		if (url == null) {
			url = "";
		}
		// "code=" anywhere in the url, even inside another parameter's name, counts as a code
		// already there. Example: "page" with code 7 gives "page?code=7", and "page?x=1" gives
		// "page?x=1&code=7".
		if (!TextUtils.isEmpty(invitecode) && url.indexOf("code=") == -1) {
			url = url + (url.indexOf("?") == -1 ? "?" : "&") + "code=" + invitecode;
		}

		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(title == null ? "" : title);
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);
		pb_loading = (ProgressBar) findViewById(R.id.pb_loading);

		wv_content = (WebView) findViewById(R.id.wv_content);
		WebSettings settings = wv_content.getSettings();
		// JavaScript and DOM storage are on for the pages; a wide viewport with overview mode fits
		// wide pages to the screen width.
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		wv_content.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String link) {
				// Links stay inside this page instead of opening the browser.
				view.loadUrl(link);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String link, Bitmap favicon) {
				// The bar shows at each page start, including followed links, and hides when that
				// page finishes.
				super.onPageStarted(view, link, favicon);
				pb_loading.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String link) {
				super.onPageFinished(view, link);
				pb_loading.setVisibility(View.GONE);
			}
		});
		wv_content.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_return) {
			back();
		}
	}

	private void back() {
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// Back walks the WebView history first and closes the screen only when none is left.
			if (wv_content.canGoBack()) {
				wv_content.goBack();
			} else {
				back();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		// TCAgent page tracking, paired with the call in onPause.
		TCAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}
}
