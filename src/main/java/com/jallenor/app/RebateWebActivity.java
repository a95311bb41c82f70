/*
 * Shows a rebate shopping page in a WebView and turns the page's own network requests into a
 * rebate order submission. onCreate reads the goods, platform and rebate extras from the launching
 * intent, rebuilds the page URL without its "share" query parameter, wires the views, builds the
 * tip popup and loads the page. While pages load, the WebViewClient keeps the latest request
 * matching paramsurl in orderUrl and, when a request matches returnurl, posts SUBMITORDER to the
 * main-thread handler, which submits orderUrl with the goods fields while the isSubmiting lock is
 * clear. The same handler runs the popup countdown from SHOWPOP through SETTIME ticks to CLOSEPOP,
 * and onDestroy clears its queue.
 */
package com.jallenor.app;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.actionbarsherlock.view.MenuItem;
import com.jallenor.app.bean.UserToken;
import com.jallenor.app.net.HttpRequest;
import com.jallenor.app.net.ResponseXListener;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")
public class RebateWebActivity extends com.easemob.chatuidemo.activity.BaseActivity implements View.OnClickListener {

	private TextView title_name, tv_refresh;
	private TextView tv_rebate_tip;// 返利百分比
	private TextView tv_rebate_close_time, tv_rebate_web_name, tv_rebate_web_url, tv_rebate_web_money;// 返利网页倒计时及各属性
	/**
	 * url starts as the intent extra and is rewritten in onCreate before loading; the share dialog
	 * and the copy-link action reuse the rewritten value.
	 */
	private String url, title, invitecode;
	private LinearLayout layout_top_include, ll_rebate_body;
	private Button btn_share;
	private Button btn_return;
	private WebView wv_rebate;
	private RelativeLayout rl_share;
	private ImageView iv_close, iv_rebate_close;
	private Context mContext;
	private LayoutInflater mInflater;
	private Resources mRes;

	private String goodsid, goodsamount, goodsname, goodsimgurl, returnamount, returnrate;

	private String returnurl, paramsurl;

	private Intent intent;
	/**
	 * Set false only when the query carries share=off, with the value compared case-insensitively.
	 */
	private boolean isBtnShareVisible = true;

	/**
	 * Lock against duplicate submissions: set when SUBMITORDER is handled and cleared one second
	 * after any server callback, so returnurl hits arriving in between are dropped.
	 */
	private boolean isSubmiting = false;

	private ClipboardManager copy;// 复制到剪贴板对象

	private PopupWindow rebateTipPop;

	/**
	 * Message codes for the handler's switch; they must stay distinct.
	 */
	public final int SETTIME = 1;
	public final int CLOSEPOP = 2;
	public final int SHOWPOP = 3;
	public final int SUBMITORDER = 4;
	public final int SETSUBMITTYPE = 5;

	/**
	 * Countdown in seconds, decremented once per SETTIME message and never reset, so the popup
	 * countdown runs once per activity instance.
	 */
	private int tipPopTime = 3;

	@Override
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = RebateWebActivity.this;
		mInflater = LayoutInflater.from(mContext);

		mRes = getResources();

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_rebate_web);
		intent = getIntent();
		// url must be non-null, since indexOf below dereferences it.
		url = intent.getStringExtra("url");
		title = intent.getStringExtra("title");
		invitecode = intent.getStringExtra("invitecode");

		goodsid = intent.getStringExtra("goodsid");
		goodsname = intent.getStringExtra("goodsname");
		goodsimgurl = intent.getStringExtra("goodsimgurl");
		goodsamount = intent.getStringExtra("goodsamount");
		// returnurl and paramsurl are matched with indexOf against every intercepted request, so
		// both must be non-null.
		returnurl = intent.getStringExtra("returnurl");// post提交地址
		paramsurl = intent.getStringExtra("paramsurl");// 请求参数地址
		returnrate = intent.getStringExtra("returnrate");// 返利百分比
		returnamount = intent.getStringExtra("returnamount");// 返利金额

		platformid = intent.getStringExtra("platformid");
		platformurl = intent.getStringExtra("platformurl");
		platformtitle = intent.getStringExtra("platformtitle");

		copy = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);// 建立剪切板对象

		Map<String, String> params = new HashMap<String, String>();

		if (url.indexOf("?") != -1) {
			String strParams = url.substring(url.indexOf("?") + 1,
					url.length());
			if (!TextUtils.isEmpty(strParams)) {
				url = url.substring(0, url.indexOf("?") + 1);
				String[] arrayParams = strParams.split("&");
				for (String param : arrayParams) {
					String[] strParam = param.split("=", 2);
					params.put(strParam[0], strParam.length > 1 ? strParam[1] : "");
				}
			}
		}

		// Re-appends every pair except share; a repeated key keeps only its last value, and
		// HashMap iteration may reorder the pairs. If share was the only pair, url keeps its
		// trailing "?".
		if (params.size() > 0) {
			if (params.containsKey("share")) {
				if ("off".equals(params.get("share").toLowerCase())) {
					isBtnShareVisible = false;
				}
			}

			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (!"share".equals(entry.getKey())) {
					// The first pair follows the "?" directly; later pairs are joined with "&".
					if ("?".equals(url.charAt(url.length() - 1) + "")) {
						url += entry.getKey() + "=" + entry.getValue();
					} else {
						url += "&" + entry.getKey() + "=" + entry.getValue();
					}
				}
			}
		}

		// Header views must exist before SHOWPOP runs, since showTipPop anchors the popup to
		// layout_top_include.
		InitTextView();

		initTipPop();

		wv_rebate = (WebView) findViewById(R.id.wv_rebate);
		// 设置WebView属性，能够执行Javascript脚本
		WebSettings webSettings = wv_rebate.getSettings();
		webSettings.setBuiltInZoomControls(true);// 设置显示缩放按钮
		webSettings.setJavaScriptEnabled(true);// 设置支持js
		webSettings.setDomStorageEnabled(true);
		webSettings.setSupportZoom(true);// 支持缩放

		// 适应屏幕，内容将自动缩放
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);

		wv_rebate.requestFocus();
		// 加载需要显示的网页
		wv_rebate.loadUrl(url);

		WebViewClient client = new WebViewClient() {
			// 载入中
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			// 载入失败
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// On a load error, shows a toast and overwrites the page body with fixed text
				// through a javascript: URL.
				XinPlusToastHelper.showLongInfo("页面加载失败，请检查网络再试！");
				String data = "Page NO FOUND！";
				view.loadUrl("javascript:document.body.innerHTML=\"" + data
						+ "\"");
			}

			// 拦截所有跳转
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.indexOf("orpheus") != -1) {
					XinPlusToastHelper.showLongInfo("url:" + url);
				}
				// Only shows a toast for URLs containing that marker; the default result lets the
				// WebView load the URL itself.
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view,
					String url) {
				// This callback runs off the main thread, so the submission is posted to the
				// handler rather than run here. The paramsurl request must come before the
				// returnurl one, or orderUrl is still null or stale when submitted.
				if (url.indexOf(paramsurl) != -1) {
					orderUrl = url;
				}
				if (url.indexOf(returnurl) != -1) {
					// 提交订单
					handler.sendEmptyMessage(SUBMITORDER);
				}
				return super.shouldInterceptRequest(view, url);
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Any SSL error cancels the load.
				handler.cancel();
			}
		};

		WebChromeClient c = new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				if (title != null) {
					// The page title replaces the header text that InitTextView cleared.
					title_name.setText(title);
					if (isBtnShareVisible) {
					}
				}
			}
		};

		wv_rebate.setWebChromeClient(c);
		wv_rebate.setWebViewClient(client);

		// Queued so the popup is handled after onCreate returns.
		handler.sendEmptyMessage(SHOWPOP);

	}

	// 初始化各个控件
	private void InitTextView() {

		layout_top_include = (LinearLayout) findViewById(R.id.title);
		title_name = (TextView) findViewById(R.id.title_name);
		btn_share = (Button) findViewById(R.id.btn_share);
		btn_return = (Button) findViewById(R.id.btn_return);
		rl_share = (RelativeLayout) findViewById(R.id.rl_share);
		tv_refresh = (TextView) findViewById(R.id.tv_refresh);
		iv_close = (ImageView) findViewById(R.id.iv_close);
		tv_rebate_tip = (TextView) findViewById(R.id.tv_rebate_tip);

		title_name.setText("");
		tv_rebate_tip.setText(returnrate + "%");

		// All four controls route to onClick, which dispatches on view id.
		btn_return.setOnClickListener(this);
		btn_share.setOnClickListener(this);
		tv_refresh.setOnClickListener(this);
		iv_close.setOnClickListener(this);

	}
	
	private void initTipPop() {

		View viewContent = mInflater.inflate(R.layout.rebate_web_tip_view, null);

		iv_rebate_close = (ImageView) viewContent.findViewById(R.id.iv_rebate_close);
		ll_rebate_body = (LinearLayout) viewContent.findViewById(R.id.ll_rebate_body);
		tv_rebate_web_name = (TextView) viewContent.findViewById(R.id.tv_rebate_web_name);
		tv_rebate_web_url = (TextView) viewContent.findViewById(R.id.tv_rebate_web_url);
		tv_rebate_web_money = (TextView) viewContent.findViewById(R.id.tv_rebate_web_money);
		tv_rebate_close_time = (TextView) viewContent.findViewById(R.id.tv_rebate_close_time);
		
		// Full-screen and focusable; outside-touch dismissal works together with the background
		// drawable set next.
		rebateTipPop = new PopupWindow(viewContent, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		rebateTipPop.setOutsideTouchable(true);
		rebateTipPop.setBackgroundDrawable(mRes.getDrawable(R.color.light_transparent));
		
		iv_rebate_close.setOnClickListener(this);
	}

	private void showTipPop() {
		// Fills and shows the popup only when it is not already showing.
		if (rebateTipPop != null && !rebateTipPop.isShowing()) {
			tv_rebate_close_time.setText(""+tipPopTime);
			tv_rebate_web_name.setText(platformtitle);
			tv_rebate_web_url.setText(platformurl);
			tv_rebate_web_money.setText(returnamount);
			// Posting to the header defers showAsDropDown until the view is attached, since
			// showing a popup before the window has a token fails.
			layout_top_include.post(new Runnable() {
				
				@Override
				public void run() {
					rebateTipPop.showAsDropDown(layout_top_include, 0, 0);
					
				}
			});
		}
		// Starts the countdown. Example with tipPopTime 3: ticks after 1 s and 2 s show 2 and 1,
		// and the tick at 3 s reaches 0 and posts CLOSEPOP.
		handler.sendEmptyMessageDelayed(SETTIME, 1000);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// 点击后退按钮
		case android.R.id.home:
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here, so it walks web history through goBack and only finishes
		// the activity when there is no history.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			// 点击返回上个页面
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void showShare() {

		// The share card uses the goods name, image and rewritten url; the custom "copy link"
		// entry puts that same url on the clipboard.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setTitle(goodsname);// 标题
		oks.setTitleUrl(url);
		oks.setText(goodsname);
		oks.setImageUrl(goodsimgurl);
		oks.setUrl(url);

		Bitmap enableLogo = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_compose_inverse);
		String label = "复制链接";
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			@SuppressWarnings("deprecation")
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			public void onClick(View v) {
				copy.setText(url);
				XinPlusToastHelper.showLongInfo(getString(R.string.copy_invite_link));
			}
		};
		oks.setCustomerLogo(enableLogo, label, listener);

		oks.show(this);
	}

	String orderUrl = null;
	Map<String, String> urlParams = new HashMap<String, String>();

	/**
	 * 提交订单
	 */
	public void submitOrder(String goodsid, String url, String platformid, String goodsname, String goodsamount, String returnamount) {
		// Non-cancelable loading dialog; each of the three callbacks removes it and clears the
		// lock one second later via SETSUBMITTYPE.
		DialogHelper.loadingDialog(mContext, "正在提交订单，请稍候", false, null);
		HttpRequest.rebateOrderSubmit(goodsid, url, platformid, goodsname,
				goodsamount, returnamount, new ResponseXListener<UserToken>() {

					@Override
					public void onSuccess(UserToken baseObject) {
						// The stored token is replaced only when the reply carries a non-empty
						// one.
						if (!TextUtils.isEmpty(baseObject.getToken())) {
							Preferences.getInstance().setToken(
									baseObject.getToken());
						}

						XinPlusToastHelper.showLongInfo("下单成功，确认收货后领取返利！");
						DialogHelper.removeLoadingDialog();
						// 提交完成，解除锁定
						handler.sendEmptyMessageDelayed(SETSUBMITTYPE, 1000);
					}

					@Override
					public void onError(UserToken baseObject) {
						XinPlusToastHelper.showLongInfo(baseObject.getErrorMsg());
						DialogHelper.removeLoadingDialog();
						// 提交完成，解除锁定
						handler.sendEmptyMessageDelayed(SETSUBMITTYPE, 1000);
					}

					@Override
					public void onFail(UserToken baseObject) {
						XinPlusToastHelper.showLongInfo(baseObject.getErrorMsg());
						DialogHelper.removeLoadingDialog();
						// 提交完成，解除锁定
						handler.sendEmptyMessageDelayed(SETSUBMITTYPE, 1000);
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending countdown and submit messages so the handler does not touch views after
		// destruction.
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Created during construction on the main thread, so messages are handled there. This is the
	 * only place view state and isSubmiting change in response to timers and web requests.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SETTIME:// 设置减时
				tipPopTime--;
				if (tipPopTime != 0) {
					if (tv_rebate_close_time != null) {
						tv_rebate_close_time.setText("" + tipPopTime);
					}
					handler.sendEmptyMessageDelayed(SETTIME, 1000);
				} else {
					// 关闭
					handler.sendEmptyMessage(CLOSEPOP);
				}
				break;
			case CLOSEPOP:
				closeTipPop();
				break;
			case SHOWPOP:
				showTipPop();
				break;
			case SUBMITORDER:// 提交订单
				// Check and set happen on the same thread, so only the first of several queued
				// SUBMITORDER messages submits until SETSUBMITTYPE arrives.
				if (!isSubmiting) {
					isSubmiting = true;
					// 调用提交订单
					submitOrder(goodsid, orderUrl, platformid, goodsname, goodsamount, returnamount);
				}
				break;
			case SETSUBMITTYPE:// 设置提交状态
				isSubmiting = false;
				break;
			}
		}
	};

	/**
	 * The platform fields are read in onCreate; title and url fill the popup and platformid is
	 * sent with the order.
	 */
	private String platformid;

	private String platformurl;

	private String platformtitle;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			goBack();
			break;
		case R.id.btn_share:
			showShare();
			break;
		// Closes the activity regardless of web history, unlike btn_return.
		case R.id.iv_close://关闭
			closeActivity();
			break;
		case R.id.iv_rebate_close://关闭返利tip
			closeTipPop();
			break;
		case R.id.tv_refresh://刷新
			refreshWeb();
			break;
		}
	}

	private void closeTipPop() {
		if (rebateTipPop != null && rebateTipPop.isShowing()) {
			rebateTipPop.dismiss();
		}
	}

	private void refreshWeb() {
		if (wv_rebate != null) {
			wv_rebate.reload();
		}
	}

	public void goBack() {
		if (wv_rebate != null && wv_rebate.canGoBack()) {
			// Cache-first mode makes earlier pages load from cache on the way back; the mode stays
			// set for later loads too.
			wv_rebate.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);// 设置缓存优先
			wv_rebate.goBack();
		} else {
			closeActivity();
		}
	}

	public void closeActivity() {
		finish();
		// Called right after finish so the slide-out animation applies to this exit.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
}
