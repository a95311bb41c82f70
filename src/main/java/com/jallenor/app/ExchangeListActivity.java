/*
 * Lists exchangeable goods with the user's balance and opens the detail screen for a tapped item.
 * onCreate shows one loading dialog and always requests the goods list. It requests the balance
 * only when the launching intent carries no "realmoney" extra. Each callback sets its flag,
 * loadExchange or loadWelfare, and dismissDialog removes the dialog only once both are set,
 * whichever request finishes last. The static instance lets the detail screen finish this list
 * after a successful exchange.
 */
package com.jallenor.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jallenor.app.bean.ExchangeGoods;
import com.jallenor.app.bean.ExchangeGoodsList;
import com.jallenor.app.bean.WelfareData;
import com.jallenor.app.net.HttpRequest;
import com.jallenor.app.net.ResponseXListener;

import java.text.DecimalFormat;
import java.util.LinkedList;

public class ExchangeListActivity extends Activity implements View.OnClickListener{
	private Context mContext;
	private TextView title_name,tv_suggect_info,tv_realmoney;
	private Button btn_return;
	private DecimalFormat df;
	/**
	 * Set to this activity in onCreate, so that ExchangeDetailActivity can finish the list after
	 * an exchange.
	 */
	public static ExchangeListActivity instance=null;
	/**
	 * Balance text: either the formatted extra, "0.00" when no extra was passed, or the value
	 * later returned by getWelfareData.
	 */
	private String realmoney;
	private ListView mListView;
	private LinkedList<ExchangeGoods> mData;
	private DisplayImageOptions options;
	private RelativeLayout btn_join_layout;
	/**
	 * Both flags start false; each becomes true when its request ends with any outcome, and
	 * dismissDialog needs both to be true.
	 */
	private boolean loadExchange=false;
	private boolean loadWelfare=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_exchange);
		mContext = this;
		instance=this;
		Intent intent=getIntent();
		realmoney=intent.getStringExtra("realmoney");
		df=new DecimalFormat();
		df.applyPattern("0.00");
		DialogHelper.loadingDialog(ExchangeListActivity.this, "正在获取数据，请稍候", true,null);
		// An extra such as "12.5" becomes "12.50", and no balance request is needed, so
		// loadWelfare is set true up front and only the list request holds the dialog open.
		if(!TextUtils.isEmpty(realmoney)){
			realmoney=df.format(Double.parseDouble(realmoney));
			loadWelfare=true;
			loadExchange=false;
		}else{
			// Without the extra the balance is fetched; in the meantime "0.00" keeps init from
			// showing a figure.
			realmoney="0.00";
			loadWelfare=false;
			loadExchange=false;
			getWelfareData();
		}
		init();
		getData();
	}

	private void init(){
		title_name=(TextView)findViewById(R.id.title_name);
		title_name.setText("奖金兑换");
		tv_realmoney=(TextView)findViewById(R.id.tv_realmoney);
		// A value of "0.00" leaves the label untouched, so a real zero balance also shows no
		// figure unless getWelfareData fills it.
		if(!"0.00".equals(realmoney)){
			tv_realmoney.setText(realmoney+"元");
		}
		btn_return=(Button)findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);
		View footerView=View.inflate(mContext, R.layout.layout_suggect, null);
		tv_suggect_info = (TextView)footerView.findViewById(R.id.tv_suggect_info);
		tv_suggect_info.setOnClickListener(this);
		mListView = (ListView)findViewById(R.id.lv_exchange_list);
		// The feedback link sits after the last goods row as a list footer.
		mListView.addFooterView(footerView);
		btn_join_layout=(RelativeLayout)findViewById(R.id.join_qun_layout);
		btn_join_layout.setOnClickListener(this);
		// The join layout is hidden when the screen opens.
		btn_join_layout.setVisibility(View.GONE);
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.morentouxiang).showImageForEmptyUri(R.drawable.ic_empty)
		.showImageOnFail(R.drawable.morentouxiang).cacheInMemory(true)
		.cacheOnDisk(true).considerExifParams(true).build();
	}

	/**获取商品数据*/
	private void getData() {
		// A fresh list each call; the adapter reads mData directly, so it is filled before
		// setAdapter.
		mData = new LinkedList<ExchangeGoods>();
		HttpRequest.welfareExchangeList(new ResponseXListener<ExchangeGoodsList>() {

			@Override
			public void onSuccess(ExchangeGoodsList t) {
				mData.addAll(t.getDoings());
				mListView.setAdapter(new WelfareExchangeAdapter());
				// Set on every outcome, so a failed request still lets the dialog close.
				loadExchange=true;
				dismissDialog();
			}

			@Override
			public void onFail(ExchangeGoodsList t) {
				XinPlusToastHelper.showLongInfo(t.getErrorMsg());
				loadExchange=true;
				dismissDialog();
			}

			@Override
			public void onError(ExchangeGoodsList t) {
				XinPlusToastHelper.showLongInfo(t.getErrorMsg());
				loadExchange=true;
				dismissDialog();
			}


		});
	}
	/**获取体验金*/
	private void getWelfareData() {
		HttpRequest.getWelfareData(new ResponseXListener<WelfareData>() {

			@Override
			public void onSuccess(WelfareData t) {
				loadWelfare=true;
				// Unlike the extra path, this value is shown as String.valueOf renders it, not
				// through df.
				realmoney=String.valueOf(t.getRealmoney());
				tv_realmoney.setText(realmoney+"元");
				// Saved to Preferences so that other screens can read the latest balance.
				Preferences.getInstance().setRealMoney(t.getRealmoney());
				dismissDialog();
			}

			@Override
			public void onError(WelfareData t) {
				loadWelfare=true;
				XinPlusToastHelper.showLongInfo(t.getErrorMsg());
				dismissDialog();
			}

			@Override
			public void onFail(WelfareData t) {
				loadWelfare=true;
				XinPlusToastHelper.showLongInfo(t.getErrorMsg());
				dismissDialog();
			}
		});
	}

	private void dismissDialog(){
		// Called from every callback; only the later of the two requests to finish removes the
		// dialog.
		if(loadExchange&&loadWelfare){
			DialogHelper.removeLoadingDialog();
		}	
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_return:
			finish();
			break;
		case R.id.tv_suggect_info:
			Intent intent=new Intent(this,UserFeedbackActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Row view cache, so getView looks up each row's child views once and reuses them when a row
	 * is recycled.
	 */
	public class Holder{
		TextView tv_exchange_price,tv_exchange_name;
		ImageView iv_exchange_icon;
		Button btn_exchange;
	}

	public class WelfareExchangeAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, since no goods id is used here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			// A null convertView means a new row, which is inflated and tagged with a holder;
			// otherwise the tagged holder is reused.
			if(convertView==null){
				holder = new Holder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_welfare_exchange, null);
				holder.iv_exchange_icon = (ImageView)convertView.findViewById(R.id.iv_exchange_icon);
				holder.btn_exchange = (Button)convertView.findViewById(R.id.btn_exchange);
				holder.tv_exchange_name = (TextView)convertView.findViewById(R.id.tv_exchange_name);
				holder.tv_exchange_price = (TextView)convertView.findViewById(R.id.tv_exchange_price);
				convertView.setTag(holder);
			}else{
				holder = (Holder)convertView.getTag();
			}
			// Declared final so the click listener below captures this row's item.
			final ExchangeGoods item = (ExchangeGoods)mData.get(position);
			// The image loader shows the icon in the holder's view, and a late load for an item the
			// recycled row no longer shows is dropped.
			ImageLoader.getInstance().displayImage(item.getIcon(), holder.iv_exchange_icon, options);
			holder.tv_exchange_name.setText(item.getTitle());
			// Price with two decimals plus the suffix, so a price of 10 becomes "10.00元兑换".
			holder.tv_exchange_price.setText(df.format(item.getPrice())+"元兑换");
			// The listener is replaced on every bind, so a recycled row always opens the item it
			// currently shows and passes that item's gid for the detail screen to load.
			convertView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,ExchangeDetailActivity.class);
					intent.putExtra("gid", item.getGid());
					mContext.startActivity(intent);
				}
			});
			return convertView;
		}
	}
}
