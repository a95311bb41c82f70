/*
 * Loads a page whose address arrives in the launching intent's "url" extra into a WebView with
 * JavaScript and DOM storage on. On API 17 and up, the activity also registers itself with the
 * page's script under the name "wv". Page script can call the annotated methods: some hand a
 * string back at once, others post work to the UI thread that runs showFromHtml or showFromHtml2
 * back in the page. The return button and the home menu item both finish with a slide-right
 * animation.
 */
package com.jallenor.app;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;

@SuppressLint("NewApi")
public class TestWebActivity extends com.easemob.chatuidemo.activity.BaseActivity implements View.OnClickListener {

	private TextView title_name;
	private TextView tv_watchtime, tv_urltask_status, tv_check_step, tv_close;
	/**
	 * Filled from the intent extras "url" and "title"; getStringExtra yields null when an extra is
	 * absent.
	 */
	private String url,title;
	private LinearLayout layout_top_include;
	private Button btn_share;
	private Button btn_return;
	/**
	 * Shared by onCreate and the script bridge; bridge calls reach it only through runOnUiThread.
	 */
	private WebView wv;
	private RelativeLayout rl_share,rl_watchtime,rl_content,rl_url;
	private String mTitle;

	private TextView tv_stepinfo;

	private Context mContext;

	private LayoutInflater mInflater;

	private Resources mRes;

	private Intent intent;
	private boolean isBtnShareVisible = true,isSetTime = true;
	
	private String invitecode;

	private ClipboardManager copy;//复制到剪贴板对象
	
	@Override
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi", "JavascriptInterface" })
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;
		mInflater = LayoutInflater.from(mContext);
		mRes = getResources();

		// Must come before setContentView, which otherwise makes requestWindowFeature throw.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_task_web);
		intent = getIntent();
		url = intent.getStringExtra("url");
		title = intent.getStringExtra("title");
		XinPlusToastHelper.showLongInfo("title:"+title+",url:"+url);
		
		// Runs after setContentView because findViewById needs the inflated layout; earlier, every
		// lookup is null and setOnClickListener fails.
		InitTitleText();

		wv = (WebView) findViewById(R.id.webView1);
		wv.getSettings().setJavaScriptEnabled(true);// 设置支持javascript
		wv.getSettings().setDomStorageEnabled(true);
		// Below 4.2 script reaches every public method by reflection, so the bridge is only added on 4.2 and up.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			wv.addJavascriptInterface(this, "wv");
		}
		// Loaded last so the "wv" bridge already exists when the page's scripts start.
		wv.loadUrl(url);

	}

	@JavascriptInterface
	public void getJS(final String str) {
		// Script-invoked methods run on a WebView background thread, while WebView calls must run
		// on the UI thread, so the callback is posted.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				XinPlusToastHelper.showLongInfo("1111111" + str);
				Log.e("xinplus", "cccc");
				// A "javascript:" URL runs the function in the current page instead of navigating
				// away.
				wv.loadUrl("javascript:showFromHtml()");
			}
		});
	}

	@SuppressWarnings("deprecation")
	@JavascriptInterface
	public String HtmlcallJava() {
		Log.e("xinplus", "aaaa");
		return "Html call Java";
	}

	@JavascriptInterface
	public String HtmlcallJava2(String param) {
		Log.e("xinplus", "bbbb");
		// For example, HtmlcallJava2("x") returns "Html call Java : x".
		return "Html call Java : " + param;
	}

	@SuppressWarnings("deprecation")
	@JavascriptInterface
	public void JavacallHtml() {
		// Same pattern as getJS: the page calls in, and Java answers by running a page function on
		// the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.e("xinplus", "cccc");
				wv.loadUrl("javascript: showFromHtml()");
				XinPlusToastHelper.showLongInfo("clickBtn");
			}
		});
	}

	@JavascriptInterface
	public void JavacallHtml2() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.e("xinplus", "dddd");
				// Hands the page function a fixed string literal as its argument.
				wv.loadUrl("javascript: showFromHtml2('NoteWriter blog')");
				XinPlusToastHelper.showLongInfo("clickBtn2");
			}
		});
	}

	// 供JS调用的对象
	@SuppressWarnings("unused")
	@JavascriptInterface
	private Object getHtmlObject() {
		Object insertObj = new Object() {
			// 如果HTML的Script要调用这个方法的话，必须在方法的前面加上：@JavascriptInterface
			public String HtmlcallJava() {
				Log.e("xinplus", "aaaa");
				return "Html call Java";
			}

			public String HtmlcallJava2(String param) {
				Log.e("xinplus", "bbbb");
				return "Html call Java : " + param;
			}

			public void JavacallHtml() {
				Log.e("xinplus", "cccc");
				wv.loadUrl("javascript: showFromHtml()");
				XinPlusToastHelper.showLongInfo("clickBtn");
			}

			public void JavacallHtml2() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Log.e("xinplus", "dddd");
						wv.loadUrl("javascript: showFromHtml2('NoteWriter blog')");
						XinPlusToastHelper.showLongInfo("clickBtn2");
					}
				});
			}
		};
		return insertObj;
	}

	// 初始化标题控件
	private void InitTitleText() {

		// Ids come from the activity_task_web layout set in onCreate.
		layout_top_include = (LinearLayout) findViewById(R.id.title);
		title_name = (TextView) findViewById(R.id.title_name);
		btn_share = (Button) findViewById(R.id.btn_share);
		btn_return = (Button) findViewById(R.id.btn_return);
		tv_watchtime = (TextView) findViewById(R.id.tv_watchtime);
		rl_share = (RelativeLayout) findViewById(R.id.rl_share);
		rl_watchtime = (RelativeLayout) findViewById(R.id.rl_watchtime);
		tv_urltask_status = (TextView) findViewById(R.id.tv_urltask_status);
		tv_check_step = (TextView) findViewById(R.id.tv_check_step);
		rl_content = (RelativeLayout) findViewById(R.id.rl_content);
		tv_stepinfo = (TextView) findViewById(R.id.tv_stepinfo);
		tv_close = (TextView) findViewById(R.id.tv_close);
		rl_url = (RelativeLayout) findViewById(R.id.rl_url);

		tv_close.setOnClickListener(this);
		tv_check_step.setOnClickListener(this);

		// Left blank; the intent's title is only shown in the toast in onCreate.
		title_name.setText("");

		btn_return.setOnClickListener(this);
		btn_share.setOnClickListener(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// 点击后退按钮
		case android.R.id.home:
			finish();
			// Called after finish so the slide animation replaces the default exit transition.
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Passes every key, Back included, to the base class unchanged.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		// Only btn_return has a case; clicks from tv_close, tv_check_step and btn_share reach this
		// switch and do nothing.
		switch (v.getId()) {
		case R.id.btn_return:
			// 直接退出
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		}
	}
}
