/*
 * Shows a pull-to-refresh grid of rebate goods for one category passed in the launching intent,
 * loaded from the server through HttpRequest.getRebateGoodsList. initData does the first
 * unfiltered load under a loading dialog and builds a subcategory bar from the response. After
 * that, pull-down and subcategory taps reload the first page, and pull-up sends fields of the last
 * loaded item as a cursor and appends the next page. rebateGoodsData is the shared state: the
 * adapter reads its show type for every cell, and pull-up reads its last item.
 */
package com.jallenor.app;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jallenor.app.adapter.TaskAlbumAdapter;
import com.jallenor.app.bean.RebateGoodsDataDetail;
import com.jallenor.app.bean.RebateGoodsListData;
import com.jallenor.app.bean.TaskListItem;
import com.jallenor.app.net.HttpRequest;
import com.jallenor.app.net.ResponseXListener;
import com.jallenor.app.utils.WindowUtil;

import java.util.LinkedList;
import java.util.List;

public class RebateGoodsListActivity extends com.easemob.chatuidemo.activity.BaseActivity
		implements View.OnClickListener {

	/**
	 * Holds the activity itself; it is used for inflation, resources and starting activities, and
	 * is cast back to Activity to set transition animations.
	 */
	private Context mContext;
	private Resources mRes;
	private Intent mIntent;
	private LayoutInflater mInflater;

	private TextView title_name;
	private Button btn_return;
	private RelativeLayout layout_top_include;
	// pulltorefresh
	private PullToRefreshGridView pgv_search_list;
	// next image
	private ImageView iv_search_next;
	private RebateGoodsAdapter rebateGoodsAdapter;
	private TaskAlbumAdapter albumAdapter;
	private LinkedList<TaskListItem> mListItems;

	/**
	 * Shared image options: a divider color while loading, an empty icon for an empty URL, disk
	 * caching, and full ARGB_8888 bitmaps.
	 */
	static DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.color.divider_list).showImageForEmptyUri(R.drawable.ic_empty)
			.cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.ARGB_8888)
			.build();

	/**
	 * Cached on each row view's tag, so getView looks up child views only when a row is first
	 * inflated.
	 */
	static class ViewHolder {
		private ImageView iv_search_icon; // 商品图片
		private LinearLayout ll_search_item_content;
		private TextView tv_search_name; // 商品名
		private TextView tv_search_sale; // 销量
		private TextView tv_search_price; // 原价
		private TextView tv_search_rebate; // 返利
		private TextView tv_search_default; // 默认显示字段
		private TextView tv_search_shop; // 旗舰店
	}
	
	private GridView gv;
	/**
	 * Starts as an empty object rather than null. Only initData and first-page reloads replace it;
	 * appended pages never do, so its show type stays that of the last refresh.
	 */
	private RebateGoodsListData rebateGoodsData = new RebateGoodsListData();
	/**
	 * Set only when initTypes builds the subcategory bar; the pull handlers read the checked radio
	 * button only when it is true.
	 */
	private boolean isHaveType = false;
	private RadioGroup rg_search;
	private HorizontalScrollView hsv_search;
	private RelativeLayout rl_goods_type;
	//返利商品分类ID
	private String categoryid;
	//返利商品分类名称
	private String categoryname;
	
	/**
	 * Subcategory names from the response, with "全部" inserted at index 0 when the bar is shown.
	 */
	private List<String> typeList;
	
	/**
	 * Reads the category id and display name from the intent and falls back to a fixed title when
	 * the name is missing or empty. initView must run before initData, because the load callbacks
	 * use the views it finds.
	 */
	@SuppressLint("NewApi") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android rejects window features requested after content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_rebate_goodslist);
		mContext = this;
		mRes = mContext.getResources();
		mIntent = getIntent();
		mInflater = LayoutInflater.from(mContext);
		categoryid = mIntent.getStringExtra("categoryid");
		categoryname = mIntent.getStringExtra("categoryname");
		if(TextUtils.isEmpty(categoryname)){
			categoryname = "返利购";
		}
		initView();
		initData();
	}

	/**
	 * 设置分类RadioButton的属性
	 */
	private void setRaidBtnAttribute(final RadioButton codeBtn,
			String btnContent, int id) {
		// The id is also the button's position in typeList, so id 0 ("全部" once initTypes has run)
		// starts checked. A click reloads the first page with the button's text as the category,
		// and "全部" becomes null so no category filter is sent.
		if (codeBtn != null) {
			if(id==0){
				codeBtn.setChecked(true);
			}
			// A transparent button drawable hides the radio circle, so the selection shows only
			// through the text colors and background.
			codeBtn.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
			ColorStateList colorStateList = mContext.getResources().getColorStateList(
					R.color.search_radiobutton);
			codeBtn.setTextColor(colorStateList);
			codeBtn.setBackgroundResource(R.drawable.bg_goodslist_radiobutton);
			codeBtn.setTextSize(14);
			codeBtn.setId(id);
			codeBtn.setText(btnContent);
			codeBtn.setGravity(Gravity.CENTER);
			codeBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String goodscategory = codeBtn.getText().toString().trim();
					if("全部".equals(goodscategory)){
						goodscategory = null;
					}
					reloadData(goodscategory, null, null, "yes", null);
				}
			});

			RadioGroup.LayoutParams rlp = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,
					RadioGroup.LayoutParams.MATCH_PARENT);
			// These margins are raw pixels, not dp.
			rlp.setMargins(35, 0, 35, 0);

			codeBtn.setLayoutParams(rlp);
		}
	}
	
	private void initTypes(){
		this.typeList = rebateGoodsData.getTypeList();
		// The bar appears only with two or more subcategories. For example, types [A, B] become
		// [全部, A, B] with button ids 0, 1 and 2. The list is changed in place, and this runs only
		// from initData's success path.
		if(this.typeList.size() > 1){//有子分类，才显示
			isHaveType = true;
			rl_goods_type.setVisibility(View.VISIBLE);
			this.typeList.add(0, "全部");
			int index = 0;
			for (String typeName : this.typeList) {
				RadioButton btn = new RadioButton(this);
				setRaidBtnAttribute(btn, typeName, index);
				rg_search.addView(btn);
				index += 1;
			}
		}
	}
	
	private void initView(){
		title_name = (TextView) findViewById(R.id.title_name);
		btn_return = (Button) findViewById(R.id.btn_return);
		layout_top_include = (RelativeLayout) findViewById(R.id.layout_top_include);
		pgv_search_list = (PullToRefreshGridView) findViewById(R.id.pgv_search_list);
		iv_search_next = (ImageView) findViewById(R.id.iv_search_next);
		rg_search = (RadioGroup) findViewById(R.id.rg_search);
		hsv_search = (HorizontalScrollView) findViewById(R.id.hsv_search);
		rl_goods_type = (RelativeLayout) findViewById(R.id.rl_goods_type);
		title_name.setText(categoryname);
		btn_return.setOnClickListener(this);
		initIndicator();
		// BOTH turns on pull-down refresh at the top and pull-up load-more at the bottom.
		pgv_search_list.setMode(PullToRefreshBase.Mode.BOTH);
		// The inner GridView, used to scroll after a load finishes.
		gv = pgv_search_list.getRefreshableView();
		pgv_search_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			// 下拉刷新
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				//获取选中的分类
				String goodscategory = null;
				// Looks up the checked button by id, which equals its index as set in
				// setRaidBtnAttribute.
				if(isHaveType){
					RadioButton radioButton = (RadioButton)findViewById(rg_search.getCheckedRadioButtonId());
					goodscategory = radioButton.getText().toString().trim();
					if("全部".equals(goodscategory)){
						goodscategory = null;
					}
				}
				//重新刷新数据
				reloadData(goodscategory,null,null,"yes",null);
			}
			//上拉加载更多
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				//根据最后一条商品的数据加载更多
				if(rebateGoodsData != null && rebateGoodsData.getDataDetails().size() !=0 ){
					// The last item becomes the paging cursor. Its id goes as top, its month count
					// as communitynumber, and its getTop value as the refreshDate argument. The
					// refresh flag stays null, which reloadData's non-empty top also treats as
					// load-more.
					String top = rebateGoodsData.getDataDetails().getLast().getId();
					String communitynumber = rebateGoodsData.getDataDetails().getLast().getGoodsmonthcount();
					String refresh = rebateGoodsData.getDataDetails().getLast().getTop();
					String goodscategory = null;
					if(isHaveType){
						RadioButton radioButton = (RadioButton)findViewById(rg_search.getCheckedRadioButtonId());
						goodscategory = radioButton.getText().toString().trim();
						if("全部".equals(goodscategory)){
							goodscategory = null;
						}
					}
					//加载更多数据
					reloadData(goodscategory,communitynumber,refresh,null,top);
				}else{
					// With nothing loaded, the pull animation ends at once and no request is sent.
					pgv_search_list.onRefreshComplete();
				}
			}
		});
	}
	
	/**
	 * The (true, false) proxy labels the header shown on pull-down; the (false, true) proxy labels
	 * the footer shown on pull-up.
	 */
	private void initIndicator() {
		ILoadingLayout startLabels = pgv_search_list.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("刷新中...");// 刷新时
		startLabels.setReleaseLabel("松开刷新数据...");// 下拉达到一定距离时，显示的提示

		ILoadingLayout endLabels = pgv_search_list.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载...");// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel("加载中...");// 加载时
		endLabels.setReleaseLabel("松开加载数据...");// 上拉达到一定距离时，显示的提示
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled here so the right-slide exit animation plays; returning true consumes
		// the key.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			finish();
			((Activity) mContext).overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@SuppressLint("NewApi") @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onClick(View v) {
		// Only the return button registers this listener, and it finishes without the custom
		// animation.
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		}
	}
	
	private void initData(){
		DialogHelper.loadingDialog(mContext, "正在获取数据，请稍候", true, null);
		// First load, with the category id only and every other filter null. The dialog is removed
		// on success, error and failure, and error and failure also show the response's error
		// message.
		HttpRequest.getRebateGoodsList(categoryid, null, null, null, null,null,
				new ResponseXListener<RebateGoodsListData>() {
					@Override
					public void onSuccess(RebateGoodsListData rebateGoodsListData) {
						// When the response or its detail list is null, only the dialog is
						// dismissed and the grid stays as it was.
						if(rebateGoodsListData != null){
							if(rebateGoodsListData.getDataDetails() != null){
								rebateGoodsData = rebateGoodsListData;
								// Runs before the adapter is set up; this is the only caller of
								// initTypes, so radio buttons are added once per activity.
								initTypes();
								if(rebateGoodsAdapter != null){
									rebateGoodsAdapter.goodsDetails = rebateGoodsData.getDataDetails();
									rebateGoodsAdapter.notifyDataSetChanged();
								}else{
									rebateGoodsAdapter = new RebateGoodsAdapter(rebateGoodsData.getDataDetails());
									pgv_search_list.setAdapter(rebateGoodsAdapter);
								}
								
							}
						}
						DialogHelper.removeLoadingDialog();
					}
					@Override
					public void onError(RebateGoodsListData rebateGoodsListData) {
						DialogHelper.removeLoadingDialog();
						XinPlusToastHelper.showLongInfo(rebateGoodsListData.getErrorMsg());
					}
					@Override
					public void onFail(RebateGoodsListData rebateGoodsListData) {
						DialogHelper.removeLoadingDialog();
						XinPlusToastHelper.showLongInfo(rebateGoodsListData.getErrorMsg());
					}
				});
	}
	
	/**
	 * Arguments after categoryid pass through by position to getRebateGoodsList. A null or empty
	 * top means a first-page reload, which replaces the list and rebateGoodsData and scrolls to
	 * the top. Otherwise the page is appended and the grid moves down 40dp over 100ms so new rows
	 * come into view.
	 */
	private void reloadData(String goodscategory,String communitynumber,String refreshDate,String refresh,String top){
		HttpRequest.getRebateGoodsList(categoryid, goodscategory, communitynumber, refreshDate, refresh,top,
				new ResponseXListener<RebateGoodsListData>() {
					
					@Override
					public void onSuccess(RebateGoodsListData rebateGoodsListData) {
						if(rebateGoodsListData != null){
							if(rebateGoodsListData.getDataDetails() !=null){
								//没有最后一条的ID时为刷新，否则为加载更多
								if(TextUtils.isEmpty(top)){
									if(rebateGoodsAdapter == null){
										rebateGoodsAdapter = new RebateGoodsAdapter(rebateGoodsListData.getDataDetails());
										pgv_search_list.setAdapter(rebateGoodsAdapter);
									}else{
										// Clears the adapter's current list before pointing it at
										// the new page.
										rebateGoodsAdapter.deleteAllSources();
										rebateGoodsAdapter.goodsDetails = rebateGoodsListData.getDataDetails();
										rebateGoodsAdapter.notifyDataSetChanged();
									}
									rebateGoodsData = rebateGoodsListData;
									pgv_search_list.onRefreshComplete();
									//滑动至顶部
									gv.smoothScrollToPosition(0);
								}else{
									// Appends in place and notifies; rebateGoodsData is not
									// replaced, so the next pull-up cursor comes from its own last
									// item.
									rebateGoodsAdapter.addSourceToLast(rebateGoodsListData.getDataDetails());
									int firstItemHeight =  pgv_search_list.getChildAt(0).getMeasuredHeight();
									gv.smoothScrollBy(WindowUtil.dip2px(mContext, 40), 100);
									pgv_search_list.onRefreshComplete();
								}
							}
						}
						// Runs on every success, so the pull indicator also stops when the
						// response has no detail list.
						pgv_search_list.onRefreshComplete();
					}
					
					@Override
					public void onError(RebateGoodsListData rebateGoodsListData) {
						pgv_search_list.onRefreshComplete();
						XinPlusToastHelper.showLongInfo(rebateGoodsListData.getErrorMsg());
					}
					
					@Override
					public void onFail(RebateGoodsListData rebateGoodsListData) {
						pgv_search_list.onRefreshComplete();
						XinPlusToastHelper.showLongInfo(rebateGoodsListData.getErrorMsg());
					}
				});
	}
	
	/**
	 * Backed by a LinkedList, so getItem(i) walks the list by position. The list reference is
	 * swapped directly by the load callbacks.
	 */
	private class RebateGoodsAdapter extends BaseAdapter{

		public RebateGoodsAdapter(LinkedList<RebateGoodsDataDetail> goodsDetails) {
			super();
			this.goodsDetails = goodsDetails;
		}

		private LinkedList<RebateGoodsDataDetail> goodsDetails;
		
		@Override
		public int getCount() {
			return goodsDetails.size();
		}
		@Override
		public Object getItem(int i) {
			return goodsDetails.get(i);
		}
		@Override
		public long getItemId(int i) {
			// Every row reports id 0.
			return 0;
		}
		
		@Override
		public View getView(int i, View view, ViewGroup viewgroup) {
			ViewHolder viewHolder = null;
			if (view == null) {
				viewHolder = new ViewHolder();
				// Inflated with a null parent, so layout params from the item's root are not
				// applied against the grid.
				view = mInflater.inflate(R.layout.item_rebate_goods, null);
				viewHolder.iv_search_icon = (ImageView) view.findViewById(R.id.iv_search_icon);
				viewHolder.ll_search_item_content = (LinearLayout) view.findViewById(R.id.ll_search_item_content);
				viewHolder.tv_search_name = (TextView) view.findViewById(R.id.tv_search_name);
				viewHolder.tv_search_sale = (TextView) view.findViewById(R.id.tv_search_sale);
				viewHolder.tv_search_price = (TextView) view.findViewById(R.id.tv_search_price);
				viewHolder.tv_search_rebate = (TextView) view.findViewById(R.id.tv_search_rebate);
				viewHolder.tv_search_default = (TextView) view.findViewById(R.id.tv_search_default);
				viewHolder.tv_search_shop = (TextView) view.findViewById(R.id.tv_search_shop);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			final RebateGoodsDataDetail goodsDetail = (RebateGoodsDataDetail) getItem(i);
			// The image view's tag remembers the URL it last loaded, so a recycled cell reloads
			// only when the URL changes. equals is called on the item's URL, so it must not be
			// null.
			if (!goodsDetail.getGoodsimgurl().equals(viewHolder.iv_search_icon.getTag())) {
				viewHolder.iv_search_icon.setTag(goodsDetail.getGoodsimgurl());
				ImageLoader.getInstance().displayImage(goodsDetail.getGoodsimgurl(),
						viewHolder.iv_search_icon, RebateGoodsListActivity.options);
			}
			// 设置商品名
			viewHolder.tv_search_name.setText(goodsDetail.getGoodsname());
			viewHolder.tv_search_price.setText("￥"+goodsDetail.getGoodsamount());
			//返利商品类型1~5（字段对应商品详细中的所对应的字段）
			switch (rebateGoodsData.getShowtype()) {
			case 1://新品
			case 2://首发
				viewHolder.tv_search_sale.setVisibility(View.GONE);
				viewHolder.tv_search_rebate.setVisibility(View.GONE);
				viewHolder.tv_search_default.setVisibility(View.VISIBLE);
				viewHolder.tv_search_shop.setVisibility(View.GONE);
				viewHolder.tv_search_default.setText(goodsDetail.getShowmessage());
				break;
			case 3://返利
				viewHolder.tv_search_sale.setVisibility(View.GONE);
				viewHolder.tv_search_rebate.setVisibility(View.VISIBLE);
				viewHolder.tv_search_default.setVisibility(View.GONE);
				viewHolder.tv_search_shop.setVisibility(View.GONE);
				viewHolder.tv_search_rebate.setText("返￥"+goodsDetail.getShowmessage());
				break;
			case 4://品牌
				viewHolder.tv_search_sale.setVisibility(View.VISIBLE);
				viewHolder.tv_search_rebate.setVisibility(View.GONE);
				viewHolder.tv_search_default.setVisibility(View.GONE);
				viewHolder.tv_search_shop.setVisibility(View.GONE);
				viewHolder.tv_search_sale.setText("￥"+goodsDetail.getShowmessage());
				break;
			case 5://旗舰店
				viewHolder.tv_search_sale.setVisibility(View.GONE);
				viewHolder.tv_search_rebate.setVisibility(View.GONE);
				viewHolder.tv_search_default.setVisibility(View.GONE);
				viewHolder.tv_search_shop.setVisibility(View.VISIBLE);
				viewHolder.tv_search_shop.setText(goodsDetail.getShowmessage());
				break;
			default:
				break;
			}
			// Set again on each bind so the click captures this row's item. It opens
			// RebateWebActivity with the item's fields and the stored invite code, using NEW_TASK
			// and a left-slide animation.
			viewHolder.ll_search_item_content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(mContext, RebateWebActivity.class);
					intent.putExtra("url", goodsDetail.getGoodsurl());
					intent.putExtra("title", goodsDetail.getGoodsname());
					intent.putExtra("invitecode", Preferences.getInstance().getInviteCode());
					intent.putExtra("goodsid", goodsDetail.getGoodsid());
					intent.putExtra("goodsname", goodsDetail.getGoodsname());
					intent.putExtra("goodsimgurl", goodsDetail.getGoodsimgurl());
					intent.putExtra("goodsamount", goodsDetail.getGoodsamount());
					intent.putExtra("returnurl", goodsDetail.getReturnurl());
					intent.putExtra("paramsurl", goodsDetail.getParamsurl());
					intent.putExtra("returnrate", goodsDetail.getReturnrate());
					intent.putExtra("returnamount", goodsDetail.getReturnamount());
					intent.putExtra("platformtitle", goodsDetail.getPlatformtitle());
					intent.putExtra("platformurl", goodsDetail.getPlatformurl());
					intent.putExtra("platformid", goodsDetail.getPlatformid());
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
					((Activity)mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			});
			return view;
		}
		
		/**
		 * 清空列表
		 */
		public void deleteAllSources() {
			// Does not notify; reloadData calls notifyDataSetChanged after swapping in the new
			// list.
			goodsDetails.clear();
		}

		/**
		 * 将商品添加在集合后面
		 */
		public void addSourceToLast(LinkedList<RebateGoodsDataDetail> source) {
			// Notifies itself, so callers only pass the page to append.
			goodsDetails.addAll(source);
			this.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
