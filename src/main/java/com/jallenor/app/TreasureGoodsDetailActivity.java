package com.jallenor.app;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.easemob.chatuidemo.activity.BaseActivity;
import com.tendcloud.tenddata.TCAgent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@SuppressLint("NewApi")
public class TreasureGoodsDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private WebView wv;
	private Context mContext;
	private Button btn_return;
	private Button btn_reset;
	private String url;
	private TextView title_name,tv_check_step;
	private String mTitle;
	private LinearLayout layout_top_include;
	private LayoutInflater mInflater;
	private Resources mRes;
	private boolean isBtnShareVisible = true;
	private boolean isSetTime = true;

	private String title;

	private RelativeLayout rl_loadding ,rl_reset;
	private Intent intent;

	private Animation operatingAnim;
	private ImageView iv_loadding;

	@SuppressLint( {"SetJavaScriptEnabled", "NewApi", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mInflater = LayoutInflater.from(mContext);
		mRes = getResources();
		// This request must come before setContentView, or the window feature cannot be applied.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_treasuregoodsdetail_web);
		intent = getIntent();
		url = intent.getStringExtra("url");
		title = intent.getStringExtra("title");
		
		// Views and animation are prepared before the WebView callbacks that use them are
		// installed.
		initAnimation();
		initView();
		
		// Expects the url extra to be present, since setUrl reads it directly; the final address
		// is used by wv.loadUrl below and by retry.
		setUrl(); 
		
		wv = (WebView) findViewById(R.id.webView1);// 获取webView的实例
		wv.getSettings().setJavaScriptEnabled(true);// 设置webView支持JavaScript
		
		wv.getSettings().setDomStorageEnabled(true);
		// Below 4.2 script reaches every public method by reflection, so the bridge is only added on 4.2 and up.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// The activity itself is the bridge object, so script can call, for example,
			// JavaScriptInterface.HtmlcallJava2("x").
			wv.addJavascriptInterface(mContext, "JavaScriptInterface");
		}
		wv.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		wv.getSettings().setDomStorageEnabled(true);
		wv.setWebChromeClient(new MyWebViewClient());
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				String headStr = "obj://";
				
				boolean isTarget = false;
				
				//判断页面加载过程中是否点击超链接
				if (url.length() != 0) {  
					//判断点击的链接路径是否以 obj:// 开头
					if(url.startsWith(headStr)){
						int index = url.indexOf(headStr);
						index = index+headStr.length();
						String target = url.substring(index); //obj://之后的函数名
						//通过反射调用函数
						try {
							// getDeclaredMethod with no parameter types finds only parameterless
							// methods declared on this class, so HtmlcallJava2 cannot be reached
							// this way. An unknown name throws NoSuchMethodException, which is
							// logged, and the link is still consumed because isTarget is set
							// anyway.
							Method method = mContext.getClass().getDeclaredMethod(target);
							if (method.isAnnotationPresent(JavascriptInterface.class)) {
								method.invoke(mContext);
							}
						} catch (NoSuchMethodException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						} catch (InvocationTargetException e) {
							e.printStackTrace();
						}
						
						isTarget=true;
					}     
				}
				
				if(!isTarget){
					//把加载的url赋予给wv  
					view.loadUrl(url);  
				}
				
				return isTarget ? isTarget : super.shouldOverrideUrlLoading(view,
						url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				rl_loadding.setVisibility(View.GONE);
				iv_loadding.clearAnimation();
				rl_reset.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				rl_loadding.setVisibility(View.VISIBLE);
				iv_loadding.startAnimation(operatingAnim);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				rl_loadding.setVisibility(View.GONE);
				iv_loadding.clearAnimation();
			}
		});

		wv.loadUrl(url);// 加载url
	}

	private class MyWebViewClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);

		}
		
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			// The title is reported under the event id duobao_detail_view.
			TCAgent.onEvent(mContext, "duobao_detail_view", title);
		}
	}

	/**
	 * Appends appversion with the right separator: "page" and "page?" both become
	 * "page?appversion=V", while "page?a=1" becomes "page?a=1&appversion=V". The last-character
	 * check runs only when a "?" exists, so the string is never empty there.
	 */
	private void setUrl() {
		if(url.indexOf("?") != -1){
			if(!"?".equals(""+url.charAt(url.length()-1))){	
				url += "&";
			}
		} else {
			url += "?";
		}
		url += "appversion=" + Constant.APPVERSION;
	}
	
	private void initAnimation() {
		operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.tip);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
	}

	private void initView() {

		layout_top_include = (LinearLayout) findViewById(R.id.title);
		title_name = (TextView) findViewById(R.id.title_name);
		btn_return = (Button) findViewById(R.id.btn_return);
		rl_loadding = (RelativeLayout) findViewById(R.id.rl_loadding);
		rl_reset = (RelativeLayout) findViewById(R.id.rl_reset);
		btn_reset = (Button) findViewById(R.id.btn_reset);
		iv_loadding = (ImageView) findViewById(R.id.iv_loadding);
		tv_check_step = (TextView) findViewById(R.id.tv_check_step);
		
		title_name.setText("夺宝");

		btn_reset.setOnClickListener(this);
		btn_return.setOnClickListener(this);
		
		tv_check_step.setVisibility(View.GONE);

	}

	 @JavascriptInterface  
	 public void openTarget(){
		 Log.e("xinplus", "调用方法openTarget");
		 Intent intent = new Intent(mContext, TaskListActivity.class);
		 startActivity(intent);
	 }
	 
	 @JavascriptInterface
		public void targetTaskList() {
			Log.e("xinplus", "cccc");
			Intent intent = new Intent(mContext, TaskListActivity.class);
			startActivity(intent);
		}
	 
	 @JavascriptInterface
	 public String HtmlcallJava(){
	 Log.e("xinplus", "aaaa");
	 return "Html call Java";
	 }
	 
	 @JavascriptInterface
	 public String HtmlcallJava2(String param){
	 Log.e("xinplus", "bbbb");
	 return "Html call Java : " + param;
	 }
	
	 @JavascriptInterface
	 public void JavacallHtml() {
	 // Bridge calls arrive off the UI thread, so the WebView is touched only inside runOnUiThread.
	 runOnUiThread(new Runnable() {
	 public void run() {
	 Log.e("xinplus", "cccc");
	 // A javascript: URL runs showFromHtml in the current page, which must define that function.
	 wv.loadUrl("javascript: showFromHtml()");
	 XinPlusToastHelper.showLongInfo("clickBtn");
	 }
	 });
	 }
	
	
	
	 //下面这个方法是能够运行javascript的方法
	 @JavascriptInterface
	 public void JavacallHtml2() {
	 runOnUiThread(new Runnable() {
	 public void run() {
	 Log.e("xinplus", "dddd");
	 wv.loadUrl("javascript: showFromHtml2('IT-homer blog')");
	 XinPlusToastHelper.showLongInfo("clickBtn2");
	 }
	 });
	 }
	
	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		// The home item closes with a slide-out animation; every other item is left to the
		// superclass.
		boolean handler = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish(); 
			overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			break;
		default:
			handler = super.onOptionsItemSelected(item);
		}
		return handler;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	private ClipboardManager copy;
	private String invitecode;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);			
			break;
		case R.id.btn_reset:
			// Retry reloads the stored address, which already carries appversion because setUrl
			// changed the field.
			wv.loadUrl(url);
			rl_loadding.setVisibility(View.VISIBLE);
			rl_reset.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
}
