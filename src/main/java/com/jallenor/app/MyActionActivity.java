/*
 * Shows the user's actions on two swipeable pages: actions they published on page 0 and actions
 * they joined on page 1, with both pages built from the same list layout. Each page is fetched
 * only when it is first selected. Selection can come from a swipe, the tab indicator or a tap on
 * the tab text, and onPageSelected records the current module and starts that page's one-time
 * load. Each load shows a loading dialog and passes a listener tagged 1 or 2; on success that
 * listener stores the list, attaches an ActionAdapter to the matching page and wires row taps to
 * open ActionDetailActivity with the event id.
 */
package com.jallenor.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jallenor.app.adapter.MyPageAdapter;
import com.jallenor.app.bean.MyAction;
import com.jallenor.app.bean.MyActionList;
import com.jallenor.app.net.HttpRequest;
import com.jallenor.app.net.ResponseXListener;
import com.jallenor.app.view.MessageTabIndicator;

import java.util.ArrayList;
import java.util.List;

public class MyActionActivity extends SherlockFragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

	private Button btn_return;
	private TextView title_name;

	private LayoutInflater layoutInflater;
	private TextView tv_publish;

	private TextView txt_publish;

	private TextView txt_join;
	
	/**
	 * The values 1 and 2 are also the actionType tags given to the response listener, and each
	 * equals its page index plus one.
	 */
	public final int MODULE_PUBLISH = 1;
	public final int MODULE_JOIN = 2;

	/**
	 * Each flag is set before its request is sent, so a page is fetched at most once per activity
	 * instance, even when that request fails.
	 */
	private boolean initPublishViewFlag = false;
	private boolean initJoinViewFlag = false;
	
	public int mCurrentModule = MODULE_PUBLISH;

	private ListView listView;
	private int uid;
	private ArrayList<MyAction> myActionList = new ArrayList<MyAction>();
	
	/**
	 * Replaced with the server list on success; row clicks look up the event id in these lists by
	 * row position.
	 */
	private ArrayList<MyAction> publishList = new ArrayList<MyAction>();
	private ArrayList<MyAction> joinList = new ArrayList<MyAction>();

	private ActionAdapter myActionAdapter;

	public int actionDataType = 0;

	MyPageAdapter mPagerAdapter;

	private LayoutInflater mInflater;

	private Context mContext;

	ViewPager mViewPager;
	private List<View> mViewList;

	private Intent mIntent;

	private Resources mRes;

	private MessageTabIndicator mIndicator;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_myaction);

		mRes = getResources();
		mContext = this;

		layoutInflater = LayoutInflater.from(this);

		mIntent = getIntent();
		mInflater = LayoutInflater.from(mContext);
		// Without a "uid" extra the requests are made for uid 0.
		uid = mIntent.getIntExtra("uid", 0);

		initView();

		setTitleText();
	}



	private void initView() {
		btn_return = (Button) findViewById(R.id.btn_return);
		title_name = (TextView) findViewById(R.id.title_name);
		tv_publish = (TextView) findViewById(R.id.tv_publish);
		txt_publish = (TextView) findViewById(R.id.txt_publish);
		txt_join = (TextView) findViewById(R.id.txt_join);
		
		mIndicator = (MessageTabIndicator) findViewById(R.id.indicator);
		mViewPager = (ViewPager) findViewById(R.id.pager);
		
		btn_return.setOnClickListener(this);
		txt_publish.setOnClickListener(this);
		txt_join.setOnClickListener(this);

		mViewList = new ArrayList<View>();
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// Both pages inflate the same layout, and the code later casts each page view to ListView,
		// so view_listview's root must be a ListView.
		View viewA = inflater.inflate(R.layout.view_listview, null);
		View viewB = inflater.inflate(R.layout.view_listview, null);

		mViewList.add(viewA);
		mViewList.add(viewB);
		mPagerAdapter = new MyPageAdapter(mViewList);
		mViewPager.setAdapter(mPagerAdapter);
		
        mIndicator.setViewPager(mViewPager);
        mIndicator.setOnPageChangeListener(this);
        mIndicator.setCurrentItem(0);
        // Page 0 is selected explicitly at startup, so the published tab starts highlighted
        // without a swipe.
        mIndicator.onPageSelected(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			MyActionActivity.this.finish();
			break;

		case R.id.txt_publish:
			// Tapping a tab title drives the pager through the indicator, the same way a swipe
			// does.
			mIndicator.setCurrentItem(0);
			mIndicator.onPageSelected(0);
			txt_publish.setTextColor(this.mContext.getResources().getColor(R.color.color_title));
			txt_join.setTextColor(this.mContext.getResources().getColor(R.color.gray_normal));
			break;

		case R.id.txt_join:
			mIndicator.setCurrentItem(1);
			mIndicator.onPageSelected(1);
			txt_publish.setTextColor(this.mContext.getResources().getColor(R.color.gray_normal));
			txt_join.setTextColor(this.mContext.getResources().getColor(R.color.color_title));
			break;

		}
	}

	private void setTitleText() {
		title_name.setText(getString(R.string.title_myaction));
		tv_publish.setVisibility(View.GONE);
	}


	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		
		// Positions outside the two pages are ignored, so the mViewList.get call below cannot go
		// out of range.
		if(position<0||position>=mViewList.size())
			return;
		switch (position) {
		case 0:
			mCurrentModule = MODULE_PUBLISH;
			txt_publish.setTextColor(this.mContext.getResources().getColor(R.color.color_title));
			txt_join.setTextColor(this.mContext.getResources().getColor(R.color.gray_normal));
			break;
		case 1:
			mCurrentModule = MODULE_JOIN;
			txt_publish.setTextColor(this.mContext.getResources().getColor(R.color.gray_normal));
			txt_join.setTextColor(this.mContext.getResources().getColor(R.color.color_title));
			break;
		}
		
		// listView always points at the page most recently selected; the load callback fills the
		// page that matches its own request.
		listView = (ListView)mViewList.get(position);
		if (mCurrentModule == MODULE_PUBLISH) {
			if (!initPublishViewFlag) {
				initPublishViewFlag = true;
				loadPublishAction();
			}
		} else if (mCurrentModule == MODULE_JOIN) {
			if (!initJoinViewFlag) {
				initJoinViewFlag = true;
				loadJoinAction();
			}
		}
	}
	
	/**
	 * actionType 1 means published and 2 means joined; actionType - 1 selects the page, so a reply
	 * always lands on the page it was requested for, whichever page is showing now.
	 */
	private ResponseXListener<MyActionList> createGetMyActionResponseListener(final int actionType/*publish,join*/) {
		return new ResponseXListener<MyActionList>() {

			@Override
			public void onError(MyActionList result) {
				DialogHelper.removeLoadingDialog();
				XinPlusToastHelper.showShortError(result.errmsg);
			}

			@Override
			public void onFail(MyActionList result) {
				DialogHelper.removeLoadingDialog();
				XinPlusToastHelper.showShortError(result.errmsg);
			}

			@Override
			public void onSuccess(MyActionList result) {
				// Keeping the list lets the row-click handler map a tapped position back to its
				// event.
				if (actionType==1) {
					publishList = result.getMyActions();
				}else if(actionType==2){
					joinList = result.getMyActions();
				}
				// The result always goes into the ListView of the page it was requested for.
				ListView listView = (ListView) mViewList.get(actionType - 1);
				myActionAdapter = new ActionAdapter(result.getMyActions());
				listView.setAdapter(myActionAdapter);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						
			            Intent mIntent = new Intent(mContext,ActionDetailActivity.class);	
			            int eventId = 0;
			            // The list is chosen by the page currently shown. Only the visible page
			            // can be tapped, so this matches the list behind that row; for example, a
			            // tap on the third joined row gives joinList.get(2).getEventid(). The
			            // event id stays 0 if the chosen list is null.
			            if (mCurrentModule == MODULE_PUBLISH) {
							if (publishList != null) {
								eventId = publishList.get(position).getEventid();
							}
						} else if (mCurrentModule == MODULE_JOIN) {
							if (joinList != null) {
								eventId = joinList.get(position).getEventid();
							}
						}
			            mIntent.putExtra("eventId", eventId);
			            startActivity(mIntent);
					}
				});
				// The loading dialog is closed last on success, after the page has its adapter;
				// both error paths close it as well.
				DialogHelper.removeLoadingDialog();
			}
			
		};
	}

	/**
	 * 加载参加的动作数据
	 */
	private void loadJoinAction() {
		DialogHelper.loadingDialog(this, "正在获取数据，请稍候", false, null);
		// The third argument "yes" asks for joined actions; loadPublishAction instead puts "yes"
		// in the second argument and leaves the third null.
		HttpRequest.getMyAction(uid, null, "yes",createGetMyActionResponseListener(2));
	}

	/**
	 * 加载发布的动作数据
	 */
	private void loadPublishAction() {
		DialogHelper.loadingDialog(this, "正在获取数据，请稍候", false, null);
		HttpRequest.getMyAction(uid, "yes", null,createGetMyActionResponseListener(1));
	}

	public class ActionAdapter extends BaseAdapter {

		private List<MyAction> action;

		public ActionAdapter(List<MyAction> action) {
			this.action = action;
		}

		@Override
		public int getCount() {
			return action.size();
		}

		@Override
		public Object getItem(int position) {
			return action.get(position);
		}

		/**
		 * Every row id is 0, so click handling relies on position rather than the id argument.
		 */
		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: a new row is inflated and its child views are stored in a
			// ViewHolder tag only when no convertView is supplied.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_myaction_layout, null);
				holder.iv_action_icon = (ImageView) convertView.findViewById(R.id.iv_action_icon);
				holder.tv_typeandgame_name = (TextView) convertView.findViewById(R.id.tv_typeandgame_name);
				holder.tv_member_num = (TextView) convertView.findViewById(R.id.tv_member_num);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_close = (TextView) convertView.findViewById(R.id.tv_close);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			MyAction action = (MyAction) getItem(position);
			// ImageLoader fetches the type icon from that address and places it in the row's image
			// view.
			ImageLoader.getInstance().displayImage(action.getTypeicon(), holder.iv_action_icon);
			holder.tv_typeandgame_name.setText(action.getTypename() + ":" + action.getClassname());
			holder.tv_member_num.setText("人数：" + action.getMembernum());
			holder.tv_time.setText("剩余:" + action.getLefttime() + "小时");
			
			// The remaining time is compared as a string. For "0" the row reads "剩余:0小时" and shows
			// the close label; for "3" the label is hidden. The else branch matters because a
			// recycled row may still show the label from an earlier row.
			if ("0".equals(action.getLefttime())) {
				holder.tv_close.setVisibility(View.VISIBLE);
			} else {
				holder.tv_close.setVisibility(View.GONE);
			}

			return convertView;
		}

	}

	static class ViewHolder {
		public ImageView iv_action_icon;
		public TextView tv_typeandgame_name;
		public TextView tv_member_num;
		public TextView tv_time;
		public TextView tv_close;
	}

}
