/*
 * Each load fires two independent requests. The welfare data fills the money header, the news view
 * and the red packet list. The banners rebuild the pager. loadData's callbacks that touch views
 * check isAdded first, since answers can arrive after the fragment has left its activity. A row
 * click and its button both go through openMoney, which picks between the task album and opening
 * the packet in place.
 */
package com.jallenor.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tendcloud.tenddata.TCAgent;
import com.jallenor.app.adapter.MyPageAdapter;
import com.jallenor.app.bean.BaseObject;
import com.jallenor.app.bean.HomeBannerDetailData;
import com.jallenor.app.bean.WelfareBannerData;
import com.jallenor.app.bean.WelfareBannerDetailData;
import com.jallenor.app.bean.WelfareData;
import com.jallenor.app.bean.WelfareMoneyDetail;
import com.jallenor.app.net.HttpRequest;
import com.jallenor.app.net.ResponseXListener;
import com.jallenor.app.view.PublicNoticeView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * HomeActivity's second tab (福利). It shows the welfare banners (getallbanner, category 2), the
 * user's money (appmoney getmoneyrolllist: total, exchangeable and under review, in yuan), the
 * scrolling news of other users' gains and the list of red packet types. The money links to
 * ExchangeListActivity, WelfareRecordActivity and WelfareFriendsActivity (invite). A red packet
 * type bound to a task (moneytypetaskid) opens its task album (TaskAlbumActivity, albumType "1");
 * any other is opened here (getmoneybycategory), the amount coming back in errmsg. The data
 * reloads whenever the tab is shown or the home screen comes back to the front.
 */
public class WelfareFragment extends SherlockFragment implements View.OnClickListener {

	private static final String TAG = "WelfareFragment";

	/**
	 * The hosting activity, set in onCreateView; null before then.
	 */
	private Context mContext;
	private PullToRefreshListView lv_welfare;
	private ViewPager vp_welfare_banner;
	private TextView tv_total_money, tv_real_money, tv_verifying_money, tv_money_tip, tv_welfare_empty;
	private PublicNoticeView pnv_welfare_news;

	/**
	 * Backing list of MoneyAdapter, cleared and refilled on each welfare load before the adapter
	 * is notified.
	 */
	private final LinkedList<WelfareMoneyDetail> mMoneyList = new LinkedList<WelfareMoneyDetail>();
	private final MoneyAdapter mAdapter = new MoneyAdapter();
	/**
	 * Last exchangeable amount; 0 until a load succeeds, and it decides whether the exchange
	 * button passes the amount on.
	 */
	private float realMoney = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		View view = inflater.inflate(R.layout.fragment_welfare, container, false);
		((TextView) view.findViewById(R.id.title_name)).setText(R.string.screens_b_welfare_title);
		tv_welfare_empty = (TextView) view.findViewById(R.id.tv_welfare_empty);

		// The header is inflated apart and added as a list header, so it scrolls with the rows and
		// list positions differ from mMoneyList indexes.
		View header = inflater.inflate(R.layout.fragment_welfare_header, null);
		vp_welfare_banner = (ViewPager) header.findViewById(R.id.vp_welfare_banner);
		tv_total_money = (TextView) header.findViewById(R.id.tv_total_money);
		tv_real_money = (TextView) header.findViewById(R.id.tv_real_money);
		tv_verifying_money = (TextView) header.findViewById(R.id.tv_verifying_money);
		tv_money_tip = (TextView) header.findViewById(R.id.tv_money_tip);
		pnv_welfare_news = (PublicNoticeView) header.findViewById(R.id.pnv_welfare_news);
		header.findViewById(R.id.btn_welfare_exchange).setOnClickListener(this);
		header.findViewById(R.id.btn_welfare_record).setOnClickListener(this);
		header.findViewById(R.id.btn_welfare_invite).setOnClickListener(this);

		lv_welfare = (PullToRefreshListView) view.findViewById(R.id.lv_welfare);
		// Pull from the top only; every refresh reloads the whole list, with no paging.
		lv_welfare.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		lv_welfare.getRefreshableView().addHeaderView(header);
		lv_welfare.setAdapter(mAdapter);
		lv_welfare.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData();
			}
		});
		lv_welfare.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list's own header rows give null here.
				Object item = parent.getItemAtPosition(position);
				if (item instanceof WelfareMoneyDetail) {
					openMoney((WelfareMoneyDetail) item);
				}
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		TCAgent.onResume(getActivity());
		// Reloads only when this tab is visible; a hidden tab reloads in onHiddenChanged once it
		// is shown.
		if (!isHidden()) {
			loadData();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		TCAgent.onPause(getActivity());
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// lv_welfare is null before onCreateView, so showing the tab before its view exists does
		// not load.
		if (!hidden && lv_welfare != null) {
			loadData();
		}
	}

	/**
	 * Welfare data and banners are fetched in parallel and handled apart. Only the welfare request
	 * ends the pull-to-refresh, and a banner failure is silent, keeping the previous pager.
	 */
	private void loadData() {
		HttpRequest.getWelfareData(new ResponseXListener<WelfareData>() {
			@Override
			public void onSuccess(WelfareData data) {
				if (!isAdded()) {
					return;
				}
				lv_welfare.onRefreshComplete();
				showWelfare(data);
			}

			@Override
			public void onError(WelfareData data) {
				if (!isAdded()) {
					return;
				}
				lv_welfare.onRefreshComplete();
				XinPlusToastHelper.showShortError(data.getErrorMsg(R.string.screens_b_load_fail));
			}

			@Override
			public void onFail(WelfareData data) {
				if (!isAdded()) {
					return;
				}
				lv_welfare.onRefreshComplete();
				XinPlusToastHelper.showShortError(R.string.screens_b_load_fail);
			}
		});
		HttpRequest.executeWelfareBanner(new ResponseXListener<WelfareBannerData>() {
			@Override
			public void onSuccess(WelfareBannerData data) {
				if (isAdded()) {
					showBanners(data.getDetailDataList());
				}
			}

			@Override
			public void onError(WelfareBannerData data) {
			}

			@Override
			public void onFail(WelfareBannerData data) {
			}
		});
	}

	private void showWelfare(WelfareData data) {
		// Kept in the field for the exchange button and also stored in Preferences.
		realMoney = data.getRealmoney();
		Preferences.getInstance().setRealMoney(realMoney);
		tv_total_money.setText(getString(R.string.screens_b_welfare_money, data.getTotalmoney()));
		tv_real_money.setText(getString(R.string.screens_b_welfare_money, realMoney));
		tv_verifying_money.setText(getString(R.string.screens_b_welfare_money, data.getVerifyingmoney()));
		if (data.getUserList().size() > 0) {
			pnv_welfare_news.setVisibility(View.VISIBLE);
			pnv_welfare_news.setData(data.getUserList());
		} else {
			pnv_welfare_news.setVisibility(View.GONE);
		}
		// Cleared first, so a load with no money section leaves the list empty and shows the empty
		// text; the tip keeps its previous text in that case.
		mMoneyList.clear();
		if (data.getMoney() != null) {
			tv_money_tip.setText(data.getMoney().getTip());
			mMoneyList.addAll(data.getMoney().getMoneyDetails());
		}
		mAdapter.notifyDataSetChanged();
		tv_welfare_empty.setVisibility(mMoneyList.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/**
	 * Rebuilds the pager with a new adapter on every load. A null or empty list only hides it and
	 * leaves the old adapter in place.
	 */
	private void showBanners(List<WelfareBannerDetailData> banners) {
		if (banners == null || banners.isEmpty()) {
			vp_welfare_banner.setVisibility(View.GONE);
			return;
		}
		List<View> views = new ArrayList<View>();
		// The loop variable is final so each image's listener opens its own banner.
		for (final WelfareBannerDetailData banner : banners) {
			ImageView image = new ImageView(mContext);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoader.getInstance().displayImage(banner.getThumb(), image);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openBanner(banner);
				}
			});
			views.add(image);
		}
		vp_welfare_banner.setAdapter(new MyPageAdapter(views));
		vp_welfare_banner.setVisibility(View.VISIBLE);
	}

	/**
	 * A banner's action, as on the other banners of the app: TYPE_ACTIVITY is "Name?key=value&…"
	 * (an activity of this package with string extras) or "Name,Fragment" (a home tab),
	 * TYPE_WEB a page for WebActivity, TYPE_GROUP the key of a QQ group.
	 */
	private void openBanner(WelfareBannerDetailData banner) {
		String action = banner.getAction();
		if (TextUtils.isEmpty(action)) {
			return;
		}
		if (banner.getType() == HomeBannerDetailData.TYPE_ACTIVITY) {
			// Example: "Foo,Fragment" passes "Foo" to targetFragment. The cast requires the host
			// to be HomeActivity.
			if (action.endsWith(",Fragment")) {
				try {
					((HomeActivity) getActivity()).targetFragment(action.substring(0, action.indexOf(',')));
				} catch (ClassNotFoundException e) {
					Log.e(TAG, "banner fragment " + action, e);
				}
				return;
			}
			// Splits on the first "?" only. Example: "Detail?gid=5&x=a=b" opens the package's
			// Detail class with string extras gid "5" and x "a=b"; a pair without "=" is skipped.
			String[] parts = action.split("\\?", 2);
			try {
				Intent intent = new Intent(mContext, Class.forName(mContext.getPackageName() + "." + parts[0]));
				if (parts.length > 1) {
					for (String pair : parts[1].split("&")) {
						String[] kv = pair.split("=", 2);
						if (kv.length == 2) {
							intent.putExtra(kv[0], kv[1]);
						}
					}
				}
				startActivity(intent);
			} catch (ClassNotFoundException e) {
				Log.e(TAG, "banner activity " + action, e);
			}
		} else if (banner.getType() == HomeBannerDetailData.TYPE_WEB) {
			Intent intent = new Intent(mContext, WebActivity.class);
			intent.putExtra("url", action);
			intent.putExtra("title", banner.getTitle());
			// The invite code lets WebActivity append code=... when the url has none.
			intent.putExtra("invitecode", Preferences.getInstance().getInviteCode());
			startActivity(intent);
		} else if (banner.getType() == HomeBannerDetailData.TYPE_GROUP) {
			Intent intent = new Intent();
			// The banner's action is appended as the group key to a fixed launch uri; when no app
			// can take it, the exception is swallowed.
			intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + action));
			try {
				startActivity(intent);
			} catch (Exception e) {
				// 未安装手Q或安装的版本不支持
			}
		}
	}

	/**
	 * An empty or "0" task id means no task, so the packet is opened here. Otherwise the task
	 * album for this red packet type opens.
	 */
	private void openMoney(WelfareMoneyDetail money) {
		String taskId = money.getMoneytypetaskid();
		if (TextUtils.isEmpty(taskId) || "0".equals(taskId)) {
			openRedPacket(money);
			return;
		}
		Intent intent = new Intent(mContext, TaskAlbumActivity.class);
		intent.putExtra("albumType", "1");
		intent.putExtra("moneyTypeId", money.getMoneytypeid());
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	private void openRedPacket(WelfareMoneyDetail money) {
		// Each of the three callbacks closes this dialog first; success closes it even before its
		// isAdded check.
		DialogHelper.loadingDialog(mContext, getString(R.string.screens_b_welfare_opening), false, null);
		HttpRequest.signWelfare(money.getMoneytypeid(), money.getMoneytypecategory(),
				new ResponseXListener<BaseObject>() {
					@Override
					public void onSuccess(BaseObject result) {
						DialogHelper.removeLoadingDialog();
						if (!isAdded()) {
							return;
						}
						// A null errmsg shows as an empty amount. The data then reloads so the
						// packet's new status and the totals appear.
						new AlertDialog.Builder(mContext)
								.setTitle(R.string.screens_b_welfare_got_title)
								.setMessage(getString(R.string.screens_b_welfare_got,
										result.getErrorMsg() == null ? "" : result.getErrorMsg()))
								.setPositiveButton(R.string.screens_b_ok, null).show();
						loadData();
					}

					@Override
					public void onError(BaseObject result) {
						DialogHelper.removeLoadingDialog();
						XinPlusToastHelper.showLongInfo(result.getErrorMsg(R.string.screens_b_load_fail));
					}

					@Override
					public void onFail(BaseObject result) {
						DialogHelper.removeLoadingDialog();
						XinPlusToastHelper.showLongInfo(R.string.screens_b_load_fail);
					}
				});
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_welfare_exchange:
			intent = new Intent(mContext, ExchangeListActivity.class);
			// Without an amount ExchangeListActivity fetches it itself.
			if (realMoney > 0) {
				intent.putExtra("realmoney", String.valueOf(realMoney));
			}
			startActivity(intent);
			break;
		case R.id.btn_welfare_record:
			startActivity(new Intent(mContext, WelfareRecordActivity.class));
			break;
		case R.id.btn_welfare_invite:
			startActivity(new Intent(mContext, WelfareFriendsActivity.class));
			break;
		default:
			// Returns early so no transition is applied for an unknown view.
			return;
		}
		getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * Reads mMoneyList directly; getItem returns the same objects that the item click casts back
	 * to WelfareMoneyDetail.
	 */
	private class MoneyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mMoneyList.size();
		}

		@Override
		public Object getItem(int position) {
			return mMoneyList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so every view below is set again each time, including the click
			// listener and the button's visibility.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_welfare_item, parent, false);
			}
			final WelfareMoneyDetail money = mMoneyList.get(position);
			ImageView iv_icon = (ImageView) convertView.findViewById(R.id.iv_money_icon);
			ImageLoader.getInstance().displayImage(money.getMoneytypeiconurl(), iv_icon);
			((TextView) convertView.findViewById(R.id.tv_money_name)).setText(money.getMoneytypename());
			// Curly braces are stripped from the description: "Get {5} yuan" shows as "Get 5
			// yuan".
			String des = money.getMoneytypedes();
			((TextView) convertView.findViewById(R.id.tv_money_des)).setText(
					des == null ? "" : des.replaceAll("[{}]", ""));
			((TextView) convertView.findViewById(R.id.tv_money_status)).setText(money.getMoneytypestatustip());
			Button btn = (Button) convertView.findViewById(R.id.btn_money_open);
			btn.setText(money.getMoneytypebtn());
			// With no button text from the server the button is hidden, and the row click, which
			// also calls openMoney, is the only way in.
			btn.setVisibility(TextUtils.isEmpty(money.getMoneytypebtn()) ? View.GONE : View.VISIBLE);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openMoney(money);
				}
			});
			return convertView;
		}
	}
}
