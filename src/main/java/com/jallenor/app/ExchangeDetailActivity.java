/*
 * Shows one exchangeable goods item and lets the user redeem it. onCreate reads the goods id from
 * the launching intent and the user's QQ from Preferences, builds the views, then fetches the
 * detail asynchronously into data behind a loading dialog. The exchange button starts disabled
 * when no QQ is set, and onActivityResult enables it once the QQ editor returns one. Redeeming
 * needs a bound phone and a loaded detail and goes through a confirmation dialog. On success it
 * closes both this screen and the list screen, then opens the record screen.
 */
package com.jallenor.app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jallenor.app.bean.BaseObject;
import com.jallenor.app.bean.ExchangeGoodsDetail;
import com.jallenor.app.net.HttpRequest;
import com.jallenor.app.net.ResponseXListener;
import com.jallenor.app.view.ExchangeDialog;

import java.text.DecimalFormat;

public class ExchangeDetailActivity extends SherlockFragmentActivity implements View.OnClickListener {
	/**
	 * Shared image options: a placeholder drawable for empty URIs, disk caching, and the 4444
	 * bitmap config to cut the memory each image takes.
	 */
	static DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_empty).cacheOnDisk(true)
			.considerExifParams(true).bitmapConfig(Bitmap.Config.ARGB_4444).build();
	private Context mContext;
	private TextView title_name, tv_exchange_name, tv_exchange_money, tv_exchange_info, tv_qq, tv_setqq;
	private Button btn_return, btn_exchange;
	/**
	 * Null until the detail request succeeds; onClick and exchangeGoods both check it, so taps
	 * before loading do nothing.
	 */
	private ExchangeGoodsDetail data;
	private LayoutInflater mInflater;
	private Intent mIntent;
	private ImageView iv_exchange_icon;
	private Resources mRes;
	private DecimalFormat df;
	private String gid, qq;
	private int uid;
	/**
	 * A result code, not a request code: onActivityResult reloads the QQ when the returning screen
	 * reports this value.
	 */
	public static final int SETQQ_CODE = 0x01;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_exchange_detail);
		mInflater = LayoutInflater.from(mContext);
		mIntent = getIntent();
		mRes = getResources();
		gid = mIntent.getStringExtra("gid");
		uid = Preferences.getInstance().getUserId();
		qq = Preferences.getInstance().getUserQQ();
		mIntent.getExtras();
		// Two fixed decimals, so a price of 5 shows as "5.00" and 0.5 as "0.50".
		df = new DecimalFormat();
		df.applyPattern("0.00");
		initView();
		// Shown before initData so that the request's callbacks have a dialog to remove, on
		// success or on failure.
		DialogHelper.loadingDialog(mContext, "获取资料中，请稍候", true, null);
		initData();
	}

	public void initView() {
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("兑换详情");
		btn_return = (Button) findViewById(R.id.btn_return);
		tv_exchange_name = (TextView) findViewById(R.id.tv_exchange_name);
		tv_exchange_money = (TextView) findViewById(R.id.tv_exchange_money);
		tv_exchange_info = (TextView) findViewById(R.id.tv_exchange_info);
		tv_qq = (TextView) findViewById(R.id.tv_qq);
		tv_setqq = (TextView) findViewById(R.id.tv_setqq);
		btn_exchange = (Button) findViewById(R.id.btn_exchange);
		iv_exchange_icon = (ImageView) findViewById(R.id.iv_exchange_icon);
		// An empty QQ or the placeholder 未填写 counts as unset; the button stays disabled until a
		// real QQ comes back through onActivityResult.
		if("".equals(qq)||"未填写".equals(qq)){
			btn_exchange.setEnabled(false);
		}
		btn_return.setOnClickListener(this);
		tv_setqq.setOnClickListener(this);
		btn_exchange.setOnClickListener(this);
	}

	private void initData() {
		// Shows the QQ read in onCreate right away, without waiting for the network result.
		tv_qq.setText("QQ：" + qq);
		HttpRequest.getExchaneGoodsDetail(gid, new ResponseXListener<ExchangeGoodsDetail>() {

			@Override
			public void onSuccess(ExchangeGoodsDetail t) {
				// Kept so the exchange flow can later use its gid and note.
				data = t;
				ImageLoader.getInstance().displayImage(data.getIcon(), iv_exchange_icon);
				tv_exchange_name.setText(data.getTitle());
				tv_exchange_money.setText(df.format(data.getPrice()));
				tv_exchange_info.setText(data.getNote());
				DialogHelper.removeLoadingDialog();
			}

			@Override
			public void onError(ExchangeGoodsDetail t) {
				DialogHelper.removeLoadingDialog();
				// The error and fail paths only remove the dialog and show a toast; data stays
				// null, so the exchange button does nothing.
				XinPlusToastHelper.showLongInfo(t.getErrorMsg());
			}

			@Override
			public void onFail(ExchangeGoodsDetail t) {
				DialogHelper.removeLoadingDialog();
				XinPlusToastHelper.showLongInfo(t.getErrorMsg());

			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		case R.id.tv_setqq:
			setQQ();
			break;
		case R.id.btn_exchange:
			// Without a bound phone the user is sent to bind one first; the exchange is not queued
			// and must be tapped again afterwards.
			String phone = Preferences.getInstance().getBindPhone();
			if (TextUtils.isEmpty(phone)) {
				Intent intent = new Intent(mContext, BindPhoneActivity.class);
				startActivity(intent);
			} else if (data != null) {
				ExchangeDialog.Builder builder = new ExchangeDialog.Builder(this);
				// Nothing is shown until the detail has loaded, as in exchangeGoods.
				builder.setMessage(data.getNote());
				builder.setTitle(mContext.getResources().getString(R.string.text_exchange_title));
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Dismissed first so the confirm dialog is gone before exchangeGoods shows
						// its loading dialog.
						exchangeGoods();
					}
				});

				builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

				builder.create().show();
			}
			break;
		}
	}

	private void exchangeGoods() {
		if(data!=null){
			DialogHelper.loadingDialog(this, "正在兑换奖励，请稍候", true, null);
			HttpRequest.exchangeGoods(data.getGid(), new ResponseXListener<BaseObject>() {

				@Override
				public void onSuccess(BaseObject t) {
					DialogHelper.removeLoadingDialog();
					XinPlusToastHelper.showLongInfo(t.getErrorMsg());
					// Closes the list screen only if ExchangeListActivity.instance is set, which
					// happens when the list screen is created.
					if (ExchangeListActivity.instance != null) {
						ExchangeListActivity.instance.finish();
					}
					// After success the user lands on the record screen, and finishing this
					// activity as well keeps Back from returning to the redeemed item.
					Intent intent = new Intent(mContext, WelfareRecordActivity.class);
					mContext.startActivity(intent);
					finish();
				}
				@Override
				public void onError(BaseObject t) {
					DialogHelper.removeLoadingDialog();
					XinPlusToastHelper.showLongInfo(t.getErrorMsg());
				}

				@Override
				public void onFail(BaseObject t) {
					DialogHelper.removeLoadingDialog();
					XinPlusToastHelper.showLongInfo(t.getErrorMsg());
				}
			});
		}
	}

	private void setQQ() {
		Intent intent = new Intent(mContext, ChangeNickNameActivity.class);
		// The editor is told which field to edit through "key" and gets the current value to
		// prefill.
		intent.putExtra("key", "qq");
		intent.putExtra("value", qq);
		// Request code 2 is not checked on return, because onActivityResult switches only on the
		// result code.
		startActivityForResult(intent, 2);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	private ResponseXListener<BaseObject> createPublishResponseListener() {
		return new ResponseXListener<BaseObject>() {
			@Override
			public void onSuccess(BaseObject t) {
				DialogHelper.removeLoadingDialog();
			}

			@Override
			public void onError(BaseObject t) {
				DialogHelper.removeLoadingDialog();
				XinPlusToastHelper.showShortError(t.errmsg);
			}

			@Override
			public void onFail(BaseObject t) {
				DialogHelper.removeLoadingDialog();
				XinPlusToastHelper.showShortError(t.errmsg);
			}

		};
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Re-reads the QQ from Preferences rather than from the returned intent, so this relies on
		// the editor having stored it there before returning SETQQ_CODE.
		switch (resultCode) {
		case SETQQ_CODE:
			qq = Preferences.getInstance().getUserQQ();
			tv_qq.setText("QQ：" + qq);
			if("".equals(qq)||"未填写".equals(qq)){
				// no QQ set yet: leave the exchange button as it is
			}else{
				btn_exchange.setEnabled(true);		
			}
			break;
		}
	}
}
