package com.jallenor.app;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.SherlockFragment;
import com.jallenor.app.bean.Integral;
import com.jallenor.app.bean.Treasure;
import com.jallenor.app.net.HttpRequest;
import com.jallenor.app.net.ResponseXListener;

public class TreasureFragment extends SherlockFragment implements View.OnClickListener {

	private Resources mRes;
	private LayoutInflater mInflater;
	private WebView wv;
	/**
	 * Page address; it may start empty. loadUrl appends the code parameter to this field in place,
	 * so later reloads reuse the completed address.
	 */
	private String url;
	private Context mContext;
	private Animation operatingAnim;

	private RelativeLayout rl_loadding, rl_reset;
	private Button btn_reset;
	private ImageView iv_loadding;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		mRes = mContext.getResources();
		View contextView = inflater.inflate(R.layout.fragment_treasure,
				container, false);
		mInflater = LayoutInflater.from(mContext);
		url = Preferences.getInstance().getTreasureurl();

		// The animation and views must exist before loadData, because the client callbacks use
		// them; no page is loaded here, and the first load comes from onResume.
		initAnimation();
		initView(contextView);
		loadData();
		return contextView;
	}

	private void initView(View view) {
		wv = (WebView) view.findViewById(R.id.wv_content);
		rl_loadding = (RelativeLayout) view.findViewById(R.id.rl_loadding);
		rl_reset = (RelativeLayout) view.findViewById(R.id.rl_reset);
		btn_reset = (Button) view.findViewById(R.id.btn_reset);
		iv_loadding = (ImageView) view.findViewById(R.id.iv_loadding);
		btn_reset.setOnClickListener(this);
	}

	private void initAnimation() {
		operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.tip);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
	}

	@JavascriptInterface
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void loadData() {
		wv.getSettings().setJavaScriptEnabled(true);
		// Below 4.2 script reaches every public method by reflection, so the bridge is only added on 4.2 and up.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// Registers the hosting activity, so page script sees the activity's annotated methods
			// under the name JavaScriptInterface.
			wv.addJavascriptInterface(mContext, "JavaScriptInterface");
		}
		wv.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		wv.getSettings().setDomStorageEnabled(true);
		// This WebChromeClient only forwards progress to the superclass.
		wv.setWebChromeClient(new MyWebViewClient());
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				String headStr = "targeturl://";

				boolean isTarget = false;

				// 判断页面加载过程中是否点击超链接
				if (url.length() != 0) {
					// 判断点击的链接路径是否以 targeturl:// 开头
					if (url.startsWith(headStr)) {
						int index = url.indexOf(headStr);
						index = index + headStr.length();
						String targetUrl = url.substring(index);
						//商品详情地址
						targetDetail(targetUrl);

						isTarget = true;
					}
				}

				// Ordinary links are loaded in this same WebView instead of leaving the app.
				if (!isTarget) {
					// 把加载的url赋予给wv
					view.loadUrl(url);
				}

				return isTarget ? isTarget : super.shouldOverrideUrlLoading(
						view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// A failed load hides the overlay, stops the spin and shows the retry panel.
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
	}

	private class MyWebViewClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);

		}
	}

	private void getTreasureUrl() {
		HttpRequest.getTreasureLink(new ResponseXListener<Treasure>() {
			@Override
			public void onSuccess(Treasure t) {

				// Only a non-empty address is stored, so an empty response leaves the saved one in
				// place.
				if (!android.text.TextUtils.isEmpty(t.getTreasureUrl())) {
					Preferences.getInstance().setTreasureurl(t.getTreasureUrl());
				}

				// url is assigned even when empty; in that case the retry panel is shown, and
				// pressing retry requests the address again.
				url = t.getTreasureUrl();
				if (!TextUtils.isEmpty(url)) {
					loadUrl();
				} else {
					rl_loadding.setVisibility(View.GONE);
					rl_reset.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onError(Treasure message) {
				XinPlusToastHelper.showLongInfo(message.getErrorMsg());
			}

			@Override
			public void onFail(Treasure message) {
				XinPlusToastHelper.showLongInfo(message.getErrorMsg());
			}
		});
	}

	private void targetTreasureGoodsDetail() {
	}

	/**
	 * 夺宝项目详细们。
	 * 
	 * @param targetUrl
	 */
	private void targetDetail(String targetUrl){
		// TreasureGoodsDetailActivity reads the title and url extras in its onCreate.
		Intent testWebIntent = new Intent(mContext, TreasureGoodsDetailActivity.class);
		testWebIntent.putExtra("title", "夺宝");
		testWebIntent.putExtra("url", targetUrl);
		mContext.startActivity(testWebIntent);
	}
	
	
	@Override
	public void onResume() {
		// Every resume reloads, including a return from the detail screen.
		loadUrl();
		super.onResume();
	}

	private void loadUrl() {
		if (TextUtils.isEmpty(url)) {
			getTreasureUrl();
		} else {
			// The test matches "code" anywhere in the address. With invite code ABC, "page"
			// becomes "page?code=ABC" and "page?a=1" becomes "page?a=1&code=ABC"; after that, the
			// next call loads it directly.
			if (url.indexOf("code")==-1) {
				if(!TextUtils.isEmpty(Preferences.getInstance()
						.getInviteCode())) {
					url = url
							+ (url.indexOf("?") == -1 ? "?code=" : "&code=")
							+ Preferences.getInstance()
									.getInviteCode();
					wv.loadUrl(url);
				} else {
				// With no cached invite code, it fetches one for the stored user id, caches it,
				// then appends it and loads the page.
				HttpRequest.integral(Preferences.getInstance()
						.getUserId(), new ResponseXListener<Integral>() {
					@Override
					public void onSuccess(Integral integral) {
						Log.e("xinPlus", "网络获取InviteCode");
						Preferences.getInstance().setInviteCode(integral.getInvite());
						url = url
								+ (url.indexOf("?") == -1 ? "?code=" : "&code=")
								+ integral.getInvite();
						wv.loadUrl(url);
					}

					@Override
					public void onError(Integral message) {
						XinPlusToastHelper.showLongInfo(message.getErrorMsg());
					}

					@Override
					public void onFail(Integral message) {
						XinPlusToastHelper.showLongInfo(message.getErrorMsg());
					}
				});}
			} else {
				wv.loadUrl(url);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_reset:
			// Retry reruns the whole load path, showing the overlay before the page starts.
			loadUrl();
			rl_loadding.setVisibility(View.VISIBLE);
			rl_reset.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}
}
