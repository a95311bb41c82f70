/*
 * Builds the rebate screen: a looping banner pager, a scrolling notice strip, a category grid and
 * a goods list. Notices and categories are shown first from cache files, then replaced by network
 * responses, which also rewrite those files; banner pages come from the local database. Each
 * resume schedules a goods-list request through mHandler one second later. The banner pages live
 * in bannerView, which the pager adapter, the page-change listener and the auto-scroll runnable
 * all share. Taps on banners, grid cells and list rows launch other screens and pass their values
 * as intent extras.
 */
package com.jallenor.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jallenor.app.bean.HomeBannerDetailData;
import com.jallenor.app.bean.Integral;
import com.jallenor.app.bean.RebateData;
import com.jallenor.app.bean.RebateDefaultData;
import com.jallenor.app.bean.RebateDefaultDataDetail;
import com.jallenor.app.bean.RebateGoodsDataDetail;
import com.jallenor.app.bean.RebateMessageData;
import com.jallenor.app.bean.RebateMessageDetail;
import com.jallenor.app.net.HttpRequest;
import com.jallenor.app.net.ResponseXListener;
import com.jallenor.app.utils.DBManager;
import com.jallenor.app.utils.FileUtils;
import com.jallenor.app.utils.ObjectUtil;
import com.jallenor.app.utils.WindowUtil;
import com.jallenor.app.view.BannerViewPager;
import com.jallenor.app.view.RebateNoticeView;
import com.jallenor.app.view.ScrollListView;
import com.jallenor.app.view.SmartScrollView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 桌面点返利的Fragment
 */
public class RebateFragment extends SherlockFragment implements View.OnClickListener {
	

	/** 图片加载组件的配置信息 **/
	static DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.ic_empty).cacheOnDisk(true)
			.considerExifParams(true).bitmapConfig(Bitmap.Config.ARGB_8888)
			.build();
	/**
	 * The hosting activity, from getActivity. Every launch in this fragment goes through it, and
	 * later code casts it to Activity and to HomeActivity.
	 */
	private Context mContext;
	/**
	 * Built from mContext in onCreateView and used by both adapters and by the banner builder, so
	 * none of them may run before onCreateView.
	 */
	private LayoutInflater mInflater;
	/** 返利Adapter对象 **/
	private RebateAdapter adapter;
	
	private DBManager dbManager;
	private Resources mRes;
	private List<RebateDefaultDataDetail> defaultList;
	/**
	 * Latest successful goods-list response; its title fills tv_list_desc.
	 */
	private RebateData rebateDataList;
	/**
	 * Category data shown in the grid, from cache or network. The grid click handler indexes its
	 * details by cell position, so it must be the same list the grid adapter displays.
	 */
	private RebateDefaultData defaultData;
	/**
	 * Latest notice data, from the cache file or from a successful notice response.
	 */
	private RebateMessageData newsData;
	/** Banner底部指示点 **/
	private List<ImageView> imageViews;
	private List<ImageView> tipImages;

	/**
	 * Pager pages in display order. With n > 1 banners it holds n + 2 views: a copy of the last
	 * banner, the n banners, then a copy of the first. Positions 0 and n + 1 are the wrap-around
	 * copies; for n = 3 the pages are [b2, b0, b1, b2, b0].
	 */
	private List<ImageView> bannerView = new LinkedList<ImageView>();
	private ImageView iv_rebate_search;
	private Animation operatingAnim;
	private SmartScrollView sv_rebate;
	private LinearLayout ll_rebate_body;
	/** Banner指示点容器 **/
	private LinearLayout ll_rebate_bannder;
	private GridView gv_rebate;
	private ScrollListView lv_rebate_goods;
	private TextView tv_list_desc;
	private EditText et_rebate_search;
	private BannerViewPager vp_rebate_banner;
	private RebateNoticeView pnv_rebate_news;
	private RelativeLayout rl_rebate_banner;
	private RelativeLayout rl_rebate_search;
	/** 优惠叫搜索部分RelativeLayout **/
	private RelativeLayout rl_search;

	/** 加载列表数据的消息 **/
	private final  int LOADLISTDATA = 1;
	/** 加载数据Handler **/
	Handler  mHandler = new Handler(){
		

		// mHandler is built with the no-argument constructor, so its messages run on the looper of
		// the thread that created the fragment.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only LOADLISTDATA has an action; onResume posts it.
			switch (msg.what) {
			case LOADLISTDATA:
				loadListData();
				break;

			default:
				break;
			}
		}
		
	};
	/**
	 * True while a notice request is in flight, so repeated initDefaultData calls do not stack
	 * notice requests; every callback clears it.
	 */
	private boolean isRecordConn = false;
	private boolean isMoneyConn = false;
	/**
	 * True while a goods-list request is in flight; checked and set by loadListData and cleared in
	 * each of its callbacks.
	 */
	private boolean isListConn = false;
	private List<View> defaultViewPagerList = new ArrayList<View>();

	/**
	 * Auto-advances the banner one page every 5000 ms on HomeActivity's handler. It reschedules
	 * itself only while the adapter has more than two pages, that is, at least two real banners.
	 */
	private Runnable executeCycle = new Runnable() {

		@Override
		public void run() {

			int count = mPageAdapter.getCount();
			if (count > 2) {
				int currentItem = vp_rebate_banner.getCurrentItem();
				// The pager moves forward from real page p (1..n) to p % n + 1. For n = 3 (count
				// 5), page 1 goes to 2, page 2 to 3, and page 3 wraps straight to 1 because 3 % 3
				// = 0.
				int realIndex = currentItem % (count - 2);
				realIndex++;
				vp_rebate_banner.setCurrentItem(realIndex, true);
				// If HomeActivity or its handler is missing, the cycle is not reposted and
				// auto-scroll stops.
				if (HomeActivity.getHomeActivity() != null
						&& HomeActivity.getHomeActivity().getHomeHandler() != null)
					HomeActivity.getHomeActivity().getHomeHandler()
							.postDelayed(this, 5000);
			}
		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		mRes = mContext.getResources();
		dbManager = new DBManager(BaseApp.getAppContext());
		

		View convertView = inflater.inflate(R.layout.fragment_rebate,
				container, false);
		mInflater = LayoutInflater.from(mContext);
		// initView must run first. It resets bannerView and creates imageViews, which the banner
		// builder fills, and it binds the views that the cache loader and the network callbacks
		// write to. Cached data is shown before the requests start, so the screen has content
		// while they run.
		initView(convertView);
		loadCacheData();
		initRebateBannerData();
		initDefaultData();
		scrollToTop();
		return convertView;
	}

	/**
	 * 解决进来获取焦点问题，进入这个页面直接让滑动视图滑动到顶部，让页面呈现头部视图
	 */
	private void scrollToTop() {
		// Giving the body container focus in touch mode keeps child views such as the search field
		// from taking the first focus, which would scroll the view down to them.
		ll_rebate_body.setFocusable(true);
		ll_rebate_body.setFocusableInTouchMode(true);
		ll_rebate_body.requestFocus();
	}


	private void initView(View mRootView) {
		// Clearing the pages and replacing both dot lists means initRebateBannerData, called after
		// this, always builds from empty lists.
		bannerView.clear();
		imageViews = new ArrayList<ImageView>();
		tipImages = new ArrayList<ImageView>();
		sv_rebate = (SmartScrollView) mRootView.findViewById(R.id.sv_rebate);

		rl_rebate_search = (RelativeLayout) mRootView.findViewById(R.id.rl_rebate_search);
		rl_rebate_banner = (RelativeLayout) mRootView.findViewById(R.id.rl_rebate_banner);
		et_rebate_search = (EditText) mRootView.findViewById(R.id.et_rebate_search);
		iv_rebate_search = (ImageView) mRootView.findViewById(R.id.iv_rebate_search);
		ll_rebate_body = (LinearLayout) mRootView.findViewById(R.id.ll_rebate_body);
		ll_rebate_bannder = (LinearLayout) mRootView.findViewById(R.id.ll_rebate_bannder);
		vp_rebate_banner = (BannerViewPager) mRootView.findViewById(R.id.vp_rebate_banner);
		pnv_rebate_news = (RebateNoticeView) mRootView.findViewById(R.id.pnv_rebate_news);
		lv_rebate_goods = (ScrollListView) mRootView.findViewById(R.id.lv_rebate_goods);
		gv_rebate = (GridView) mRootView.findViewById(R.id.gv_rebate);
		tv_list_desc = (TextView) mRootView.findViewById(R.id.tv_list_desc);

		rl_search = (RelativeLayout) mRootView.findViewById(R.id.rl_search);
		// 初始化监听事件
		rl_rebate_search.setOnClickListener(this);
		// Returning false leaves the touch unconsumed, so the EditText keeps its normal focus and
		// keyboard handling.
		et_rebate_search.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		vp_rebate_banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// A single banner has no wrap-around copies and no dots, so nothing is adjusted.
				if (bannerView.size() > 1) {
					// Page 0 is the copy of the last banner. The pager jumps without animation to
					// real page n and focuses the last dot; for n = 3, page 0 becomes page 3 and
					// dot 2 is lit.
					if (position < 1) {// 首位之前，应该是最后一张
						int size = imageViews.size();
						vp_rebate_banner.setCurrentItem(size, false);
						imageViews.get(size - 1).setBackgroundResource(
								R.drawable.icon_dot);
						for (int i = 0; i < imageViews.size() - 1; i++) {
							imageViews.get(i).setBackgroundResource(
									R.drawable.icon_dot_unfocused);
						}
					} else if (position > imageViews.size()) {// 末位之后，应该是第一张
						vp_rebate_banner.setCurrentItem(1, false);
						imageViews.get(0).setBackgroundResource(
								R.drawable.icon_dot);
						for (int i = 1; i < imageViews.size(); i++) {
							imageViews.get(i).setBackgroundResource(
									R.drawable.icon_dot_unfocused);
						}
					} else {
						for (int i = 0; i < imageViews.size(); i++) {
							// Real page p lights dot p - 1, because page 0 is the copy; page 2
							// lights dot 1.
							if (position - 1 == i) {
								imageViews.get(i).setBackgroundResource(
										R.drawable.icon_dot);
							} else {
								imageViews.get(i).setBackgroundResource(
										R.drawable.icon_dot_unfocused);
							}
						}
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

		});
		gv_rebate.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Category type 1 opens the goods list for that category, 2 opens the shop URL in
				// a web screen, and 3 opens the rebate order list; any other type does nothing.
				if (defaultData != null) {
					RebateDefaultDataDetail defaultDataDetail = defaultData
							.getDataDetails().get(position);
					int categorytype = defaultDataDetail.getCategorytype();
					switch (categorytype) {
					case 1:
						// 种类
						targetToRebateGoodsList(defaultDataDetail);
						break;
					case 2:
						// 常用商城
						targetCommonWebActivity(defaultDataDetail);
						break;
					case 3:
						// 返利记录
						targetToRebateOrderList();
						break;
					default:
						break;
					}

				}else{
					// Shown when neither the cache nor the network has supplied category data yet.
					XinPlusToastHelper.showLongInfo("未知类别入口！");
				}
			}

		});
		sv_rebate.setScanScrollChangedListener(new SmartScrollView.ISmartScrollChangedListener() {
			@Override
			public void onScrolledToBottom() {
			}

			@Override
			public void onScrolledToTop() {
				// The search area is enabled only while the scroll view is at the top; scrolling
				// away disables it.
				rl_search.setEnabled(true);
			}

			@Override
			public void onScrolledNotToTop() {
				rl_search.setEnabled(false);
			}
		});
	}

	private void targetToRebateOrderList() {
		Intent intent = new Intent(mContext,RebateOrderListActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	/**
	 * The goods-list screen receives the category name and id under the extras "categoryname" and
	 * "categoryid".
	 */
	private void targetToRebateGoodsList(RebateDefaultDataDetail defaultDataDetail) {
		Intent intent = new Intent(mContext,RebateGoodsListActivity.class);
		intent.putExtra("categoryname", defaultDataDetail.getCategoryname());
		intent.putExtra("categoryid", defaultDataDetail.getCategoryid());
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	/**
	 * The web screen gets the category name as title, the shop URL, and the invite code stored in
	 * Preferences as it stands.
	 */
	private void targetCommonWebActivity(RebateDefaultDataDetail defaultDataDetail) {
		Intent intent = new Intent(mContext,WebActivity.class);
		intent.putExtra("title", defaultDataDetail.getCategoryname());
		intent.putExtra("url", defaultDataDetail.getShopurl());
		intent.putExtra("invitecode", Preferences.getInstance().getInviteCode());
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	/**
	 * 初始化默认的数据
	 */
	private void initDefaultData() {

		// 返利消息数据
		if(!isRecordConn){
			// The flag is set before the request starts, so a second call made during the request
			// is skipped.
			isRecordConn = true;
			HttpRequest.getRebateMessage(new ResponseXListener<RebateMessageData>() {
				
				@Override
				public void onSuccess(RebateMessageData rebateMessage) {
					// Only a response with a non-null detail list replaces the notices and is
					// written to the file that loadCacheData reads the next time the view is
					// created.
					if(rebateMessage != null && rebateMessage.getDataDetails()!=null){
						newsData = rebateMessage;
						LinkedList<RebateMessageDetail> news = newsData.getDataDetails();
						pnv_rebate_news.setData(news);
						ObjectUtil.saveRebateMessageDataObjInFile(FileUtils.REBATE_MESSAGE_DATA_PATH, rebateMessage);
					}
					// The flag is cleared on every outcome, so a later call can request again.
					isRecordConn = false;
				}
				
				@Override
				public void onError(RebateMessageData rebateMessage) {
					isRecordConn = false;
					// Error and failure toasts show the message carried by the response object.
					XinPlusToastHelper.showLongInfo(rebateMessage.getErrorMsg());
				}
				
				@Override
				public void onFail(RebateMessageData rebateMessage) {
					isRecordConn = false;
					XinPlusToastHelper.showLongInfo(rebateMessage.getErrorMsg());
				}
			});
		}
		// 分类列表数据
		HttpRequest.getRebateDefaultList(new ResponseXListener<RebateDefaultData>() {

			@Override
			public void onSuccess(RebateDefaultData defaultListData) {
				// Category requests have no in-flight flag. A response with details replaces
				// defaultData, reuses the grid adapter if the cache already created one (otherwise
				// creates and attaches one), then rewrites the cache file.
				if (defaultListData != null) {
					if (defaultListData.getDataDetails() != null) {
						defaultData = defaultListData;
						if(gridViewAdapter != null){
							gridViewAdapter.setDataDetails(defaultData.getDataDetails());
							gridViewAdapter.notifyDataSetChanged();
						}else{
							gridViewAdapter = new RebateGridViewAdapter(mContext, defaultData.getDataDetails());
							gv_rebate.setAdapter(gridViewAdapter);
						}
						
						ObjectUtil.saveRebateDefaultListDataObjInFile(FileUtils.REBATE_DEFALT_PATH, defaultData);
					}
				}
			}

			@Override
			public void onError(RebateDefaultData errorData) {
				XinPlusToastHelper.showLongInfo(errorData.getErrorMsg());
			}

			@Override
			public void onFail(RebateDefaultData failData) {
				XinPlusToastHelper.showLongInfo(failData.getErrorMsg());
			}
		});
	}

	/**
	 * Created by whichever of the cache load or the category response first has data; later data
	 * swaps its list and notifies the grid.
	 */
	private RebateGridViewAdapter gridViewAdapter = null;

	/**
	 * 加载缓存数据
	 */
	private void loadCacheData() {
		// 返利消息记录
		RebateMessageData msgData = ObjectUtil.getRebateMessageDataObjInFile(FileUtils.REBATE_MESSAGE_DATA_PATH);
		// The cache file may hold nothing, so both the object and its detail list are checked
		// before display.
		if (msgData != null && msgData.getDataDetails() != null) {
			newsData = msgData;
			LinkedList<RebateMessageDetail> news = newsData.getDataDetails();
			pnv_rebate_news.setData(news);
		}

		
		// 分类列表数据
		RebateDefaultData defaultListData = ObjectUtil
				.getRebateDefaultListDataObjInFile(FileUtils.REBATE_DEFALT_PATH);
		if (defaultListData != null && defaultListData.getDataDetails() != null) {
			defaultData = defaultListData;
			LinkedList<RebateDefaultDataDetail> defaultDatas = defaultData
					.getDataDetails();
			// The existing adapter is reused by swapping its list, so the grid keeps its adapter
			// instead of being reset.
			if(gridViewAdapter != null){
				gridViewAdapter.setDataDetails(defaultDatas);
				gridViewAdapter.notifyDataSetChanged();
			}else{
				gridViewAdapter = new RebateGridViewAdapter(mContext, defaultDatas);
				gv_rebate.setAdapter(gridViewAdapter);
			}
			
		}
	}
	
	/**
	 * Holds a grid cell's child views in the cell's tag, so a recycled cell skips findViewById.
	 */
	class GridViewHolder{

		public ImageView iv_rebate_icon;
		public TextView tv_rebate_name;
		public TextView tv_rebate_count;
		
	}
	
	/**
	 * 显示默认显示的GridViewAdapter
	 */
	private class RebateGridViewAdapter extends BaseAdapter
	{
		private Context context;
		/**
		 * Both the constructor and setDataDetails store the caller's list reference, so the caller
		 * must call notifyDataSetChanged after a swap.
		 */
		private List<RebateDefaultDataDetail> dataDetails = new LinkedList<RebateDefaultDataDetail>();
		
		public RebateGridViewAdapter(Context context)
		{
			super();
			this.context = context;
		}
		
		public RebateGridViewAdapter(Context context, List<RebateDefaultDataDetail> dataDetails)
		{
			this.context = context;
			this.dataDetails = dataDetails;
		}
		
		public void setDataDetails(List<RebateDefaultDataDetail> dataDetails){
			this.dataDetails = dataDetails;
		}
		
		public int getCount() {
			return dataDetails.size();
		}
		
		/**
		 * Returns the position itself, not the detail; the grid click handler reads details from
		 * defaultData instead.
		 */
		public Object getItem(int item) {
			return item;
		}
		
		public long getItemId(int id) {
			return id;
		}
		
		@Override
		public View getView(int pos, View view, ViewGroup viewgroup) {
			GridViewHolder holder;
			// A null view means a new cell must be inflated and its holder attached; otherwise the
			// holder comes from the recycled view's tag.
			if (view == null){
				holder = new GridViewHolder();
				view = mInflater.inflate(R.layout.item_rebate_gridview, null);
				holder.iv_rebate_icon = (ImageView)view.findViewById(R.id.iv_rebate_icon);
				holder.tv_rebate_name = (TextView) view.findViewById(R.id.tv_rebate_name);
				view.setTag(holder);
			} else {
				holder = (GridViewHolder) view.getTag();
			}
			
			RebateDefaultDataDetail defaultDataDetail = dataDetails.get(pos);
			// The image URL is kept as the ImageView's tag, so a recycled cell that already shows
			// the same URL is not loaded again.
			if (!defaultDataDetail.getCategoryimg().equals(holder.iv_rebate_icon.getTag())){
				holder.iv_rebate_icon.setTag(defaultDataDetail.getCategoryimg());
				ImageLoader.getInstance().displayImage(defaultDataDetail.getCategoryimg(), holder.iv_rebate_icon, options);
			}
			holder.tv_rebate_name.setText(defaultDataDetail.getCategoryname());
			
			return view;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Removing every pending message first leaves at most one delayed load, which runs 1000 ms
		// after the latest resume.
		mHandler.removeCallbacksAndMessages(null);
		mHandler.sendEmptyMessageDelayed(LOADLISTDATA, 1000);
	}

	/**
	 * 加载列表数据
	 */
	private void loadListData(){
		// A call made while a list request is running is ignored.
		if(!isListConn){
			isListConn = true;
			HttpRequest.getRebateList(new ResponseXListener<RebateData>() {
				
				@Override
				public void onSuccess(RebateData result) {
					// A response with details sets the list title, then creates the adapter on
					// first use or swaps its list and notifies.
					if(result != null && result.getDataDetails() != null){
						rebateDataList = result;
						
						tv_list_desc.setText(rebateDataList.getTitle());
						if(adapter == null){
							adapter = new RebateAdapter(rebateDataList.getDataDetails());
							lv_rebate_goods.setAdapter(adapter);
						}else{
							adapter.moneyDetails = rebateDataList.getDataDetails();
							adapter.notifyDataSetChanged();
						}
					}
					// Cleared on every outcome so the next resume can request again.
					isListConn = false;
				}
				
				@Override
				public void onError(RebateData result) {
					isListConn = false;
					XinPlusToastHelper.showLongInfo(result.getErrorMsg());
				}
				
				@Override
				public void onFail(RebateData result) {
					isListConn = false;
					XinPlusToastHelper.showLongInfo(result.getErrorMsg());
				}
			});
		}
	}

	
	  @Override
	  public void onActivityResult(int requestCode, int resultCode, Intent data) {
	      super.onActivityResult(requestCode, resultCode, data);
	  }

	// 事件处理
	@Override
	public void onClick(View v) {
		// Only the search area is handled; it opens the search screen.
		switch (v.getId()) {
		case R.id.rl_rebate_search:
			// 跳转到搜索页面
			targetGoodSearch();

			break;

		default:
			break;
		}
	}

	/**
	 * 进入优惠券搜索的页面
	 */
	private void targetGoodSearch() {

		Intent intent = new Intent(mContext, RebateSearchActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);

	}

	/**
	 * 初始化Banner数据
	 */
	@SuppressWarnings("deprecation")
	public void initRebateBannerData() {
		// The banner area is made visible before the data check, so it stays visible even when the
		// database has no banner rows.
		rl_rebate_banner.setVisibility(View.VISIBLE);
		final List<HomeBannerDetailData> bannerList = dbManager
				.getRebateBannerData();
		// With n > 1 banners this builds one dot per banner, with the first focused, and the pages
		// last-copy, b0..b(n-1), first-copy. With one banner it builds a single page and hides the
		// dots.
		if (bannerList != null && bannerList.size() > 0) {
			int size = bannerList.size();

			ll_rebate_bannder.removeAllViews();
			boolean flagShowBanner = true;
			if (size > 1) {

				ll_rebate_bannder.setVisibility(View.VISIBLE);
				final HomeBannerDetailData bannerLast = bannerList.get(size - 1);

				// The copy of the last banner goes in first, at page 0, so swiping back from page
				// 1 lands on it.
				addBannerImg(bannerLast);
				for (int index = 0; index < size; index++) {
					View imgView = mInflater.inflate(R.layout.rebate_banner_ditu, null);
					ImageView imgDian = (ImageView) imgView
							.findViewById(R.id.imageView1);
					imageViews.add(imgDian);
					if (index == 0) {
						imgDian.setBackgroundResource(R.drawable.icon_dot);
					} else {
						imgDian.setBackgroundResource(R.drawable.icon_dot_unfocused);
					}
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					params.rightMargin = WindowUtil.px2dip(mContext, 20);
					ll_rebate_bannder.addView(imgView, params);
					HomeBannerDetailData banner = bannerList.get(index);
					addBannerImg(banner);
				}
				HomeBannerDetailData bannerFirst = bannerList.get(0);
				addBannerImg(bannerFirst);

			} else {
				HomeBannerDetailData banner = bannerList.get(size - 1);
				addBannerImg(banner);
				ll_rebate_bannder.setVisibility(View.GONE);
			}
			// The adapter is set only after bannerView is filled, so getCount reports the final
			// page count.
			vp_rebate_banner.setAdapter(mPageAdapter);
			// With several banners the pager starts on page 1, the first real banner.
			// removeCallbacks before postDelayed leaves a single pending cycle even if this method
			// runs again.
			if (imageViews.size() > 1) {
				vp_rebate_banner.setCurrentItem(1);
				if (flagShowBanner) {
					if (HomeActivity.getHomeActivity() != null
							&& HomeActivity.getHomeActivity().getHomeHandler() != null) {
						HomeActivity.getHomeActivity().getHomeHandler()
								.removeCallbacks(executeCycle);
						HomeActivity.getHomeActivity().getHomeHandler()
								.postDelayed(executeCycle, 5000);
					}
				}
			}
		}
	}

	private void addBannerImg(final HomeBannerDetailData banner) {
		// Each call inflates a new page and appends it to bannerView, so the order of calls sets
		// the page order.
		View view = mInflater.inflate(R.layout.view_img_banner, null);
		ImageView mImgBanner = (ImageView) view
				.findViewById(R.id.img_home_banner);
		bannerView.add(mImgBanner);
		final int type = banner.getType();
		final String action = banner.getAction();
		ImageLoader.getInstance().displayImage(banner.getThumb(), mImgBanner,
				options, null);
		mImgBanner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StringBuilder data = new StringBuilder();
				if (type == HomeBannerDetailData.TYPE_ACTIVITY) {
					String sid = "";
					String activityName = "";
					List<String> keyValueList = new ArrayList<String>();
					// An action with "?" is split into a class name and a query whose key=value
					// pairs become extras. For example, "FooActivity?id=5&k=v" gives class
					// FooActivity and the pairs "id=5" and "k=v".
					if (action.indexOf("?") != -1) {
						String[] array = action.split("\\?");
						activityName = array[0];
						// For ShaiShaiTopicActivity the whole query is kept as sid and parsed just
						// before launch.
						if ("ShaiShaiTopicActivity".equals(activityName))
							sid = array[1];
						if (array[1].contains("&")) {
							String[] dataArray = array[1].split("\\&");
							int size = dataArray.length;
							for (int index = 0; index < size; index++) {
								keyValueList.add(dataArray[index]);
							}
						} else {
							keyValueList.add(array[1]);
						}
					} else {
						// An action with commas whose second part is "Fragment" names a fragment
						// class.
						if (action.indexOf(",") != -1) {
							String[] actionArray = action.split(",");
							Log.e("xinplus", actionArray.toString());
							if ("Fragment".equals(actionArray[1])) {
								// newInstance only confirms that the fragment class can be found
								// and built; when it can, HomeActivity.targetFragment switches to
								// it by name, and reflection exceptions are printed.
								try {
									@SuppressWarnings("unused")
									Fragment fragment = (Fragment) Class
											.forName(mContext.getPackageName() + "."
													+ actionArray[0])
											.newInstance();
									HomeActivity homeActivity = (HomeActivity) mContext;
									homeActivity.targetFragment(actionArray[0]);
								} catch (ClassNotFoundException e) {
									e.printStackTrace();
								} catch (java.lang.InstantiationException e) {
									e.printStackTrace();
								} catch (IllegalAccessException e) {
									e.printStackTrace();
								}
							}
						}
						// Without "?", the whole action string is used as the activity name.
						activityName = action;
					}
					// The full class name is the package name, a dot, then activityName.
					data.append(mContext.getPackageName()).append(".").append(activityName);
					try {
						Intent intent = new Intent(mContext, Class.forName(data.toString()));
						if ("ShaiShaiTopicActivity".equals(activityName)) {
							intent.putExtra("titile", banner.getTitle());
							// The sid query "sid=12" splits at "=" to "12", which is stored as the
							// integer 12 in ShaiShaiTopicActivity's static field before launch.
							ShaiShaiTopicActivity.sid = Integer.valueOf(sid.split("=")[1]);
						} else {
							int listSize = keyValueList.size();
							for (int index = 0; index < listSize; index++) {
								// Each pair splits at "=" into a string extra, so "id=5" becomes
								// extra "id" with value "5".
								String[] params = keyValueList.get(index).split("=");
								intent.putExtra(params[0], params[1]);
							}
						}
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else if (type == HomeBannerDetailData.TYPE_WEB) {
					// For web banners the action itself is the URL.
					data.append(action);
					
					final Intent intent = new Intent(mContext,
							WebActivity.class);
					intent.putExtra("url", data.toString());
					intent.putExtra("title", banner.getTitle());
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// With a stored invite code the web screen opens at once.
					if (!TextUtils.isEmpty(Preferences.getInstance()
							.getInviteCode())) {
						intent.putExtra("invitecode", Preferences
								.getInstance().getInviteCode());
						mContext.startActivity(intent);
					} else {// 当邀请码为空时重新从网络获取
						// Without one, the code is fetched for the current user id. On success it
						// is saved to Preferences, added to the final intent captured by this
						// callback, and the screen opens; on error or failure only a toast is
						// shown.
						HttpRequest.integral(Preferences
								.getInstance().getUserId(),
								new ResponseXListener<Integral>() {

									@Override
									public void onError(
											Integral mResult) {
										XinPlusToastHelper.showLongInfo(mResult
												.getErrorMsg());
									}

									@Override
									public void onFail(
											Integral mResult) {
										XinPlusToastHelper.showLongInfo(mResult
												.getErrorMsg());
									}

									@Override
									public void onSuccess(
											Integral mResult) {
										Log.e("xinPlus", "网络获取InviteCode");
										Preferences.getInstance()
												.setInviteCode(
														mResult.getInvite());
										intent.putExtra(
												"invitecode",
												mResult.getInvite());
										mContext.startActivity(intent);
									}

								});

					}
				} else if (type == HomeBannerDetailData.TYPE_GROUP) {

					// The action is appended as the last query value of a fixed URI and sent as an
					// implicit intent. A launch exception, such as no app handling the scheme, is
					// swallowed, so the tap does nothing.
					Intent intent = new Intent();
					intent.setData(Uri
							.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
									+ action));
					try {
						mContext.startActivity(intent);
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/**
	 * Positions map directly to bannerView indices, and the pager uses the older View-container
	 * overloads. instantiateItem returns the page view itself, so isViewFromObject is an identity
	 * check.
	 */
	private PagerAdapter mPageAdapter = new PagerAdapter() {
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(bannerView.get(position));
		}

		public int getCount() {
			return bannerView.size();
		}

		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(bannerView.get(position));
			return bannerView.get(position);
		}

		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	};

	/**
	 * 优惠券列表对应Item的显示控件类
	 */
	public class ViewHolder {
		public LinearLayout ll_rebate_content;
		public ImageView iv_rebate_icon;
		public TextView tv_rebate_name, tv_rebate_price, tv_rebate_pricetip;
		

	}

	/**
	 * 商品列表对应的Adapter类
	 */
	private class RebateAdapter extends BaseAdapter {


		/**图片加载控件的配置信息**/
		private DisplayImageOptions adapterOptions = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.ic_empty).cacheOnDisk(true)
		.considerExifParams(true).bitmapConfig(Bitmap.Config.ARGB_4444)
		.build();
		/**
		 * Holds the caller's list; loadListData replaces this field directly before calling
		 * notifyDataSetChanged.
		 */
		private LinkedList<RebateGoodsDataDetail> moneyDetails;

		public RebateAdapter(LinkedList<RebateGoodsDataDetail> moneyDetails) {
			this.moneyDetails = moneyDetails;
		}
		@Override
		public int getCount() {
			return moneyDetails.size();
		}

		@Override
		public Object getItem(int arg0) {
			return moneyDetails.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_rebate, null);
				holder.iv_rebate_icon = (ImageView) convertView.findViewById(R.id.iv_rebate_icon);
				holder.ll_rebate_content = (LinearLayout) convertView.findViewById(R.id.ll_rebate_content);
				holder.tv_rebate_name = (TextView) convertView.findViewById(R.id.tv_rebate_name);
				holder.tv_rebate_price = (TextView) convertView.findViewById(R.id.tv_rebate_price);
				holder.tv_rebate_pricetip = (TextView) convertView.findViewById(R.id.tv_rebate_pricetip);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();

			}
			final RebateGoodsDataDetail dataDetail = moneyDetails.get(position);
			// Same URL-tag check as the grid: a recycled row already showing this image is not
			// reloaded.
			if (!dataDetail.getGoodsimgurl().equals(holder.iv_rebate_icon.getTag())) {
				holder.iv_rebate_icon.setTag(dataDetail.getGoodsimgurl());
				ImageLoader.getInstance().displayImage(
						dataDetail.getGoodsimgurl(), holder.iv_rebate_icon, adapterOptions);
			}
			holder.tv_rebate_name.setText(dataDetail.getGoodsname());
			holder.tv_rebate_price.setText(dataDetail.getGoodsamount());
			// The return amount is shown after the fixed prefix "返￥".
			holder.tv_rebate_pricetip.setText("返￥"+dataDetail.getReturnamount());
			// The listener is attached again on every bind, so it captures this row's dataDetail
			// rather than the data of a recycled row.
			holder.ll_rebate_content.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The rebate web screen receives the goods, rebate and platform fields
					// together with the stored invite code as extras.
					Intent intent = new Intent(mContext, RebateWebActivity.class);
					// 标题，返利网地址，邀请好友邀请码
					intent.putExtra("url", dataDetail.getGoodsurl());
					intent.putExtra("title", dataDetail.getGoodsname());
					intent.putExtra("invitecode",Preferences.getInstance().getInviteCode());
					intent.putExtra("goodsid", dataDetail.getGoodsid());
					intent.putExtra("goodsname", dataDetail.getGoodsname());
					intent.putExtra("goodsimgurl", dataDetail.getGoodsimgurl());
					intent.putExtra("goodsamount", dataDetail.getGoodsamount());
					intent.putExtra("returnurl", dataDetail.getReturnurl());
					intent.putExtra("paramsurl", dataDetail.getParamsurl());
					intent.putExtra("returnrate", dataDetail.getReturnrate());
					intent.putExtra("returnamount", dataDetail.getReturnamount());
					intent.putExtra("platformtitle", dataDetail.getPlatformtitle());
					intent.putExtra("platformurl", dataDetail.getPlatformurl());
					intent.putExtra("platformid", dataDetail.getPlatformid());
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// mContext came from getActivity, so the cast to Activity on the next line
					// holds; it sets the slide-left transition for the launch.
					mContext.startActivity(intent);
					((Activity)mContext).overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
				}
			});
			return convertView;
			
		}
		
	}
}
