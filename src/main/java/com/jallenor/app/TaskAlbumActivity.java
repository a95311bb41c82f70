/*
 * Shows one of two reward screens, chosen by the "albumType" string extra. Type 0 loads a list of
 * red packets into WelfareSignAdapter; each row's button calls showSignPop, which fetches the
 * packet's detail and shows signPop, and btn_open there calls getSign. Type 1 loads a task album,
 * tracks its completion in resetProgress and enables btn_album_open at 100%; that button opens
 * onceSignPop through showOnceSignPop, and btn_once_open calls getOnceSign. The show methods store
 * detail/detailData and onceDetail/onceDetailData, which the sign methods read, so a show call
 * must succeed before its sign call. The showPop flag, cleared in onDestroy, stops late network
 * callbacks from opening popups.
 */
package com.jallenor.app;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.jallenor.app.adapter.TaskAlbumAdapter;
import com.jallenor.app.bean.BaseObject;
import com.jallenor.app.bean.HomeBannerDetailData;
import com.jallenor.app.bean.Integral;
import com.jallenor.app.bean.TaskAlbumData;
import com.jallenor.app.bean.TaskListItem;
import com.jallenor.app.bean.WelfareDataDetail;
import com.jallenor.app.bean.WelfareSign;
import com.jallenor.app.net.HttpRequest;
import com.jallenor.app.net.ResponseXListener;
import com.jallenor.app.view.RichTextView;
import com.jallenor.app.view.TimeTextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Implements View.OnClickListener so a single onClick dispatches page buttons and popup controls
 * by view id.
 */
public class TaskAlbumActivity extends com.easemob.chatuidemo.activity.BaseActivity implements View.OnClickListener {
	// 自定义变量
	private Context mContext;
	/**
	 * albumAdapter is only created in album mode (albumType 1), signAdapter only in sign-list mode
	 * (albumType 0).
	 */
	private TaskAlbumAdapter albumAdapter;
	private WelfareSignAdapter signAdapter;
	/**
	 * signPop shows one packet picked from the sign list; onceSignPop shows the packet earned by
	 * finishing the album.
	 */
	private PopupWindow signPop;
	private PopupWindow onceSignPop;
	/** 任务相册数据 */
	private TaskAlbumData mTaskAlbumData;
	/** 红包数据 */
	private WelfareSign mWelfareSign;
	/** ========================================红包打开PopWindow view变量 */
	private ImageView iv_close;
	/**
	 * These signPop views are bound once in initSignPop and reused every time the popup opens, so
	 * each show must reset their visibility and text.
	 */
	private ImageView iv_sign_icon;
	private Button btn_open;
	private TextView tv_info;
	private RichTextView tv_desc;
	private TextView tv_sign_money;
	private RelativeLayout layout_content;
	private RelativeLayout rl_sign_content;
	private LinearLayout ll_detail;
	private LinearLayout ll_sign_money;
	private LinearLayout ll_invite;
	private TextView tv_sign_desc;
	private TextView tv_receiver_record;
	private ImageView iv_banner;
	private TimeTextView tv_time;
	// 任务详情
	private LinearLayout ll_task;
	/**
	 * tv_task_link and iv_task_icon show the first entry of the bound task list in signPop.
	 */
	private TextView tv_task_link;
	private ImageView iv_task_icon;
	// 绑定的任务
	private RelativeLayout rl_otherlink;
	/** ========================================可领红包PopWindow view变量 */
	private RelativeLayout rl_once_task;
	/**
	 * These onceSignPop views are bound in initOnceSignPop and reused across shows.
	 */
	private RelativeLayout rl_once_otherlink;
	private LinearLayout ll_once_sign_money;
	private LinearLayout ll_once_invite;
	private RichTextView tv_once_desc;
	private TextView tv_once_sign_money;
	private TextView tv_once_info;
	private TextView tv_once_task;
	private TextView tv_task_status;
	private ImageView iv_once_banner;
	private ImageView iv_once_sign_icon;
	private ImageView iv_once_close;
	private Button btn_dotask;
	private Button btn_once_open;

	// 绑定其他业务逻辑对象
	private WelfareDataDetail detail;
	/**
	 * detailData is the detail response for the packet in detail; getSign reads its banner and
	 * daily limit.
	 */
	private TaskAlbumData detailData;
	/**
	 * onceDetailData is the detail response fetched in showOnceSignPop; getOnceSign reads its
	 * banner.
	 */
	private TaskAlbumData onceDetailData;
	/**
	 * onceDetail is the album data handed to showOnceSignPop; getOnceSign takes its money type id
	 * and category from here.
	 */
	private TaskAlbumData onceDetail;

	// 初始化View
	private TextView tv_notify;
	private ImageButton ib_close;
	private TextView tv_progress;
	/**
	 * Pull-to-refresh is turned off in initView, so the list only changes when a request callback
	 * sets a new adapter.
	 */
	private PullToRefreshListView lv_album;
	private LinearLayout ll_bottom;
	private LinearLayout ll_notify;
	private Button btn_album_open;
	private Button btn_return;
	private TextView title_name;
	private RelativeLayout layout_top_include;
	/**
	 * Launch intent, read in onCreate for "albumType" and "moneyTypeId".
	 */
	private Intent mIntent;
	private Resources mRes;

	/** 任务相册数据列表 */
	private LinkedList<TaskListItem> mListItems;
	/** 整个type钱包ID */
	private String moneyTypeId;
	/** 整个type钱包描述 */
	private String moneyTypeDes;
	private String title;

	// 布局解析器
	private LayoutInflater mInflater;
	/** 该任务相册的所属Type */
	private int albumType = 0;

	/**
	 * Every popup show checks this flag, so a response that arrives after onDestroy does not open
	 * a popup on a destroyed activity.
	 */
	private boolean showPop = true;

	/**
	 * Shared image options for list icons and banner thumbnails: a missing URI shows ic_empty,
	 * images are cached on disk, and ARGB_4444 stores two bytes per pixel instead of four.
	 */
	static DisplayImageOptions options;
	static {
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_empty)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.ARGB_4444).build();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature must be called before setContentView; Android throws if it comes
		// after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_taskalbum);

		// mContext, mRes and mInflater must be set before initSignPop and initOnceSignPop, which
		// inflate through mInflater and read drawables from mRes.
		mContext = this;
		mRes = mContext.getResources();
		mIntent = getIntent();
		mInflater = LayoutInflater.from(mContext);
		// Both popups are built here, before any request is sent, so every callback can touch
		// their views.
		initSignPop();
		initOnceSignPop();

		try {
			// The extra arrives as a String. A missing extra passes null to parseInt, which throws
			// NumberFormatException, so the screen falls back to 0, the sign list. For example,
			// "1" gives album mode and "abc" gives 0.
			this.albumType = Integer.parseInt(mIntent
					.getStringExtra("albumType"));
		} catch (ClassCastException | NumberFormatException e) {
			this.albumType = 0;
		}
		// May be null; only initData reads it.
		this.moneyTypeId = mIntent.getStringExtra("moneyTypeId");

		// initView has to run before the switch, because the switch sets the visibility of
		// ll_notify and ll_bottom.
		initView();
		// Any value other than 0 or 1 leaves the layout as inflated and loads no data.
		switch (albumType) {
		case 0:
			// 红包algum任务完成条件提示信息，默认不显示
			ll_notify.setVisibility(View.GONE);
			ll_bottom.setVisibility(View.GONE);
			initSignData();
			break;
		case 1:
			// 红包algum任务完成条件提示信息，默认显示
			ll_notify.setVisibility(View.VISIBLE);
			// Button布局，默认显示
			ll_bottom.setVisibility(View.VISIBLE);
			initData();
			break;
		}
	}

	/**
	 * Binds the page views and routes the return and album-open buttons to onClick.
	 */
	private void initView() {
		title_name = (TextView) findViewById(R.id.title_name);
		tv_notify = (TextView) findViewById(R.id.tv_notify);
		tv_progress = (TextView) findViewById(R.id.tv_progress);
		lv_album = (PullToRefreshListView) findViewById(R.id.lv_album);
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		ll_notify = (LinearLayout) findViewById(R.id.ll_notify);
		btn_album_open = (Button) findViewById(R.id.btn_album_open);
		btn_return = (Button) findViewById(R.id.btn_return);
		layout_top_include = (RelativeLayout) findViewById(R.id.layout_top_include);

		btn_return.setOnClickListener(this);
		btn_album_open.setOnClickListener(this);

		// DISABLED means no pull gestures, so refreshes happen only when the code reloads the
		// list.
		lv_album.setMode(PullToRefreshBase.Mode.DISABLED);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		// An action of 0 is KeyEvent.ACTION_DOWN, so only the press finishes the screen and the
		// matching key-up does not act again.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == 0) {
			finish();
			// Called right after finish so the slide-right transition applies to this exit.
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@SuppressLint("NewApi")
	@TargetApi(11)
	@Override
	public void onClick(View v) {
		// btn_once_open is only routed here after showOnceSignPop's detail request succeeds,
		// because that is where its listener is set.
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		case R.id.btn_album_open:
			// mTaskAlbumData is set in initData's success callback, and resetProgress, which can
			// enable this button, also runs in that callback.
			showOnceSignPop(mTaskAlbumData);
			break;
		case R.id.iv_close:
			closeSignPop();
			break;
		case R.id.iv_once_close:
			closeOnceSignPop();
			break;
		case R.id.btn_once_open:
			getOnceSign();
			break;
		case R.id.btn_open:
			getSign();
			break;
		}
	}

	// 初始化红包数据
	private void initSignData() {
		// The loading dialog is removed in every callback, on success and on failure alike.
		DialogHelper.loadingDialog(mContext, "正在获取数据，请稍候", true, null);
		HttpRequest.getWelfareSignData(new ResponseXListener<WelfareSign>() {
			@Override
			public void onSuccess(WelfareSign welfareSign) {
				mWelfareSign = welfareSign;
				// A new adapter is built on each load instead of notifying the old one. getSign
				// calls this method again after a claim, so every row is rebuilt from the fresh
				// data.
				signAdapter = new WelfareSignAdapter(
						welfareSign.getDataDetails());
				lv_album.setAdapter(signAdapter);
				DialogHelper.removeLoadingDialog();
			}

			@Override
			public void onError(WelfareSign object) {
				DialogHelper.removeLoadingDialog();
				// Error and fail both show the error message carried by the response object.
				XinPlusToastHelper.showLongInfo(object.getErrorMsg());
			}

			@Override
			public void onFail(WelfareSign object) {
				DialogHelper.removeLoadingDialog();
				XinPlusToastHelper.showLongInfo(object.getErrorMsg());
			}
		});
	}

	// 初始化相册数据
	private void initData() {
		DialogHelper.loadingDialog(mContext, "正在获取数据，请稍候", true, null);

		// Loads the album for moneyTypeId, which onCreate read from the intent.
		HttpRequest.getWelfareAlbumData(moneyTypeId, 3,
				new ResponseXListener<TaskAlbumData>() {
					@Override
					public void onSuccess(TaskAlbumData taskAlbumData) {
						mTaskAlbumData = taskAlbumData;
						// The adapter shares this list, so setMainstatus calls in onActivityResult
						// show up after notifyDataSetChanged.
						mListItems = taskAlbumData.getTaskDetailList();
						albumAdapter = new TaskAlbumAdapter(mContext,
								mListItems);
						lv_album.setAdapter(albumAdapter);
						lv_album.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// Subtracts one from the list position before indexing, so
								// position 1 maps to mListItems[0]. The same index goes out as the
								// "albumIndex" string so the result can find the item again.
								TaskListItem task = mListItems.get(position - 1);
								Intent detailIntent = new Intent(mContext,
										TaskListDetailActivity.class);
								detailIntent.putExtra("gid", task.getGid());
								detailIntent.putExtra("albumIndex",
										(position - 1) + "");
								// A mainstatus of "0" counts as done in resetProgress. Done tasks
								// open as a plain activity; the others use request code 0 so
								// onActivityResult can mark them done.
								if ("0".equals(task.getMainstatus())) {
									mContext.startActivity(detailIntent);
								} else {
									startActivityForResult(detailIntent, 0);
								}
							}
						});
						// Progress has to be computed after mListItems is assigned, because
						// resetProgress reads it.
						resetProgress();

						title_name.setText(taskAlbumData.getMoneytypename());
						// replaceAll takes a regex, so the braces are escaped. For example, "{a}b"
						// becomes "ab".
						moneyTypeDes = taskAlbumData.getMoneytypedes()
								.replaceAll("\\{", "");
						moneyTypeDes = moneyTypeDes.replaceAll("\\}", "");
						tv_notify.setText(moneyTypeDes);
						DialogHelper.removeLoadingDialog();
					}

					@Override
					public void onError(TaskAlbumData object) {
						DialogHelper.removeLoadingDialog();
						XinPlusToastHelper.showLongInfo(object.getErrorMsg());
					}

					@Override
					public void onFail(TaskAlbumData object) {
						DialogHelper.removeLoadingDialog();
						XinPlusToastHelper.showLongInfo(object.getErrorMsg());
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Integer albumIndex = 0;
		switch (resultCode) {
		case 9:
			try {
				// The intent is read without a null check, so a result of 9 must carry data. A
				// missing or non-numeric index falls back to 0, the first item.
				albumIndex = Integer.parseInt(data.getStringExtra("albumIndex"));
			} catch (NumberFormatException e) {
				albumIndex = 0;
			}
			data.getStringExtra("gid");

			// The index must lie within mListItems; LinkedList.get throws
			// IndexOutOfBoundsException otherwise.
			mListItems.get(albumIndex).setMainstatus("0");
			albumAdapter.notifyDataSetChanged();

			resetProgress();
			break;
		}
	}

	/** 重新设置任务相册的完成进度 */
	public void resetProgress() {
		// Counts the items whose mainstatus is "0", meaning done.
		int count = 0;
		for (TaskListItem item : mListItems) {
			if ("0".equals(item.getMainstatus())) {
				count++;
			}
		}
		if (mListItems != null && mListItems.size() != 0) {
			// Integer division truncates, so every item must be done to reach 100. For example, 2
			// of 3 gives 200/3 = 66, and 6 of 7 gives 85.
			int progress = count * 100 / mListItems.size();

			tv_progress.setText("已完成：" + progress + "%");
			if (progress == 100) {
				// Only enables the button and never disables it; getOnceSign is what disables it
				// after a claim.
				btn_album_open.setEnabled(true);
			}
		} else if (mListItems.size() == 0) {
			// An empty album counts as fully complete and enables the claim at once.
			tv_progress.setText("已完成：" + 100 + "%");
			btn_album_open.setEnabled(true);
		}
	}

	/** 初始化拆红包Pop弹窗 */
	@SuppressLint("InflateParams")
	private void initSignPop() {
		// Inflated with a null parent, since the view becomes the content of a PopupWindow rather
		// than joining this layout.
		View viewContent = mInflater.inflate(R.layout.welfare_sign_view, null);
		layout_content = (RelativeLayout) viewContent
				.findViewById(R.id.layout_content);
		rl_otherlink = (RelativeLayout) viewContent
				.findViewById(R.id.rl_otherlink);
		rl_sign_content = (RelativeLayout) viewContent
				.findViewById(R.id.rl_sign_content);
		ll_detail = (LinearLayout) viewContent.findViewById(R.id.ll_detail);
		ll_sign_money = (LinearLayout) viewContent
				.findViewById(R.id.ll_sign_money);
		ll_invite = (LinearLayout) viewContent.findViewById(R.id.ll_invite);
		ll_task = (LinearLayout) viewContent.findViewById(R.id.ll_task);
		iv_close = (ImageView) viewContent.findViewById(R.id.iv_close);
		iv_sign_icon = (ImageView) viewContent.findViewById(R.id.iv_sign_icon);
		iv_task_icon = (ImageView) viewContent.findViewById(R.id.iv_task_icon);
		btn_open = (Button) viewContent.findViewById(R.id.btn_open);
		tv_info = (TextView) viewContent.findViewById(R.id.tv_info);
		tv_desc = (RichTextView) viewContent.findViewById(R.id.tv_desc);
		tv_sign_desc = (TextView) viewContent.findViewById(R.id.tv_sign_desc);
		tv_receiver_record = (TextView) viewContent
				.findViewById(R.id.tv_receiver_record);
		tv_sign_money = (TextView) viewContent.findViewById(R.id.tv_sign_money);
		iv_banner = (ImageView) viewContent.findViewById(R.id.iv_banner);
		tv_task_link = (TextView) viewContent.findViewById(R.id.tv_task_link);
		tv_time = (TimeTextView) viewContent.findViewById(R.id.tv_time);

		// A full-screen, focusable popup. The background drawable is set because on older Android
		// versions a PopupWindow only dismisses on an outside touch or back press when it has a
		// background.
		signPop = new PopupWindow(viewContent, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		signPop.setOutsideTouchable(true);
		signPop.setBackgroundDrawable(mRes
				.getDrawable(R.color.light_transparent));
		// The open and close controls both route through this activity's onClick.
		btn_open.setOnClickListener(TaskAlbumActivity.this);
		iv_close.setOnClickListener(this);
	}

	/** 初始化相册任务完成后领取红包的Pop弹窗 */
	private void initOnceSignPop() {
		// Builds onceSignPop like initSignPop, but only the close icon gets a listener here;
		// btn_once_open gets its listener in showOnceSignPop.
		View viewContent = mInflater.inflate(R.layout.welfare_once_sign_view,
				null);
		rl_once_task = (RelativeLayout) viewContent
				.findViewById(R.id.rl_once_task);
		rl_once_otherlink = (RelativeLayout) viewContent
				.findViewById(R.id.rl_once_otherlink);
		ll_once_sign_money = (LinearLayout) viewContent
				.findViewById(R.id.ll_once_sign_money);
		ll_once_invite = (LinearLayout) viewContent
				.findViewById(R.id.ll_once_invite);
		iv_once_close = (ImageView) viewContent
				.findViewById(R.id.iv_once_close);
		iv_once_sign_icon = (ImageView) viewContent
				.findViewById(R.id.iv_once_sign_icon);
		btn_dotask = (Button) viewContent.findViewById(R.id.btn_dotask);
		btn_once_open = (Button) viewContent.findViewById(R.id.btn_once_open);
		tv_once_desc = (RichTextView) viewContent
				.findViewById(R.id.tv_once_desc);
		tv_once_info = (TextView) viewContent.findViewById(R.id.tv_once_info);
		tv_once_task = (TextView) viewContent.findViewById(R.id.tv_once_task);
		tv_task_status = (TextView) viewContent
				.findViewById(R.id.tv_task_status);
		tv_once_sign_money = (TextView) viewContent
				.findViewById(R.id.tv_once_sign_money);
		iv_once_banner = (ImageView) viewContent
				.findViewById(R.id.iv_once_banner);

		onceSignPop = new PopupWindow(viewContent, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		onceSignPop.setOutsideTouchable(true);
		onceSignPop.setBackgroundDrawable(mRes
				.getDrawable(R.color.light_transparent));
		iv_once_close.setOnClickListener(TaskAlbumActivity.this);
	}

	/** 显示拆红包Pop弹窗 */
	public void showSignPop(WelfareDataDetail data) {
		// Stored for getSign, which claims using this entry's id and category.
		detail = data;

		// When both a start and an end time are present, the packet opens only inside a daily time
		// window; otherwise the plain branch below shows it openable straight away.
		if (!TextUtils.isEmpty(detail.getMoneytypestarttime())
				&& !TextUtils.isEmpty(detail.getMoneytypeendtime())) {
			DialogHelper.loadingDialog(mContext, "正在获取数据，请稍候", true, null);

			HttpRequest.getWelfareMoneyDetail(detail.getMoneytypeid(),
					new ResponseXListener<TaskAlbumData>() {
						@Override
						public void onSuccess(TaskAlbumData data) {
							// Kept for getSign, which loads its banner from this response.
							detailData = data;

							MobclickAgent.onEvent(mContext, "newuserbonus_ck");
							TCAgent.onEvent(mContext, "bonus_sign_ck");
							// Resets every optional section before choosing a state, because the
							// same views serve every packet shown.
							rl_otherlink.setVisibility(View.GONE);
							ll_task.setVisibility(View.GONE);
							ll_invite.setVisibility(View.GONE);
							ll_sign_money.setVisibility(View.GONE);
							tv_time.setVisibility(View.GONE);
							ll_detail.setVisibility(View.GONE);
							btn_open.setVisibility(View.VISIBLE);
							btn_open.setEnabled(true);
							btn_open.setText("拆红包");

							// Builds today's window from the server timestamp: it keeps the
							// formatted date up to and including the first space, then appends the
							// start or end time and ":00". The timestamp is in seconds, which is
							// why it is multiplied by 1000L before comparing with these
							// millisecond times.
							String dateTime = Utils.timestampToStr(data
									.getTimestamp());
							String strStartTime = dateTime.substring(0,
									dateTime.indexOf(" ") + 1)
									+ data.getMoneytypestarttime() + ":00";
							String strEndTime = dateTime.substring(0,
									dateTime.indexOf(" ") + 1)
									+ data.getMoneytypeendtime() + ":00";

							Date startDate = Utils
									.getDateByString(strStartTime);
							Date endDate = Utils.getDateByString(strEndTime);
							long startTime = startDate.getTime();
							long endTime = endDate.getTime();

							// 未开始时
							if (data.getTimestamp() * 1000L < startTime) {
								// Before the window opens, the open button is disabled and a
								// countdown is shown.
								btn_open.setEnabled(false);
								btn_open.setText("未开始");
								tv_time.setVisibility(View.VISIBLE);

								// 显示绑定的任务
								if (!TextUtils.isEmpty(data
										.getMoneytypetaskid())
										&& !"0".equals(data.getMoneytypetaskid())
										&& !"0".equals(data.getMoneytypetaskid())) {
									// The bound task is shown only when the task id is non-empty
									// and not "0". Its icon and title come from the first task
									// list entry, so that list must not be empty.
									TCAgent.onEvent(mContext,
											"task_bind_show");
									ImageLoader
											.getInstance()
											.displayImage(
													data.getTaskDetailList()
															.get(0).getIcon(),
													iv_task_icon);
									tv_task_link.setText(data
											.getTaskDetailList().get(0)
											.getTitle()
											+ data.getTaskDetailList().get(0)
													.getTotalpricetip());
									ll_task.setVisibility(View.VISIBLE);

									rl_otherlink.setVisibility(View.VISIBLE);
									rl_otherlink
											.setBackgroundDrawable(getResources()
													.getDrawable(
															R.drawable.pic_cash_red_pocket_yellow));
									rl_otherlink
											.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													TCAgent.onEvent(mContext,
															"task_bind_ck");
													// Tapping the yellow link opens the bound task's
													// detail screen and closes the popup.
													targetTaskListDetailActivity(data
															.getMoneytypetaskid());
													closeSignPop();
												}
											});
								}

								// 开始的时间与当前时间的差
								long diff = startTime - data.getTimestamp()
										* 1000L;
								// 计算 小时 分钟 秒
								long hours = diff / (60 * 60 * 1000);
								// Splits the millisecond gap into hours, minutes and seconds. For
								// example, 3,725,000 ms gives 1 hour, leaving 125,000, which gives
								// 2 minutes, leaving 5,000, which gives 5 seconds. Hours are not
								// capped at 24.
								diff = diff - hours * (60 * 60 * 1000);
								long minutes = diff / (60 * 1000);
								diff = diff - minutes * (60 * 1000);
								long second = diff / 1000;
								long[] times = { hours, minutes, second };
								// The countdown gets {hours, minutes, seconds}. When it stops, the
								// listener hides it and the task link and enables the open button.
								tv_time.setTimes(times);
								tv_time.beginRun();
								tv_time.setOnTimeStopListener(new TimeTextView.OnTimeStopListener() {
									@Override
									public void onTimeStop() {
										tv_time.setVisibility(View.GONE);
										btn_open.setEnabled(true);
										btn_open.setText("拆红包");
										rl_otherlink.setVisibility(View.GONE);
									}
								});
							}
							// 红包已结束
							else if (data.getTimestamp() * 1000L > endTime) {
								// After the window closes, the button is disabled the same way and
								// the countdown targets the next day's start.
								btn_open.setEnabled(false);
								btn_open.setText("未开始");
								tv_time.setVisibility(View.VISIBLE);

								// 显示绑定的任务
								if (!TextUtils.isEmpty(data
										.getMoneytypetaskid())
										&& !"0".equals(data.getMoneytypetaskid())) {
									TCAgent.onEvent(mContext,
											"task_bind_show");
									ImageLoader
											.getInstance()
											.displayImage(
													data.getTaskDetailList()
															.get(0).getIcon(),
													iv_task_icon);
									tv_task_link.setText(data
											.getTaskDetailList().get(0)
											.getTitle()
											+ data.getTaskDetailList().get(0)
													.getTotalpricetip());
									ll_task.setVisibility(View.VISIBLE);

									rl_otherlink.setVisibility(View.VISIBLE);
									rl_otherlink
											.setBackgroundDrawable(getResources()
													.getDrawable(
															R.drawable.pic_cash_red_pocket_yellow));
									rl_otherlink
											.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													TCAgent.onEvent(mContext,
															"task_bind_ck");
													targetTaskListDetailActivity(data
															.getMoneytypetaskid());
													closeSignPop();
												}
											});
								}

								// 次日开始时间与当前时间的差
								startTime = startTime + 24 * 60 * 60 * 1000;
								// startTime has been moved forward by 86,400,000 ms, one day. For
								// example, with a start at 10:00 and a current time of 22:00 the
								// gap is 12 hours.
								long diff = startTime - data.getTimestamp()
										* 1000L;
								// 计算 小时 分钟 秒
								long hours = diff / (60 * 60 * 1000);
								diff = diff - hours * (60 * 60 * 1000);
								long minutes = diff / (60 * 1000);
								diff = diff - minutes * (60 * 1000);
								long second = diff / 1000;
								long[] times = { hours, minutes, second };
								tv_time.setTimes(times);
								tv_time.beginRun();
								tv_time.setOnTimeStopListener(new TimeTextView.OnTimeStopListener() {
									@Override
									public void onTimeStop() {
										tv_time.setVisibility(View.GONE);
										btn_open.setText("拆红包");
										btn_open.setEnabled(true);
										rl_otherlink.setVisibility(View.GONE);
									}
								});
							}
							// 已领红包
							else if (data.getMoneytypedone() == 1) {
								// Inside the window, a value of 1 means the packet is already
								// claimed: the details section replaces the open button. Otherwise
								// the button keeps the enabled state set above.
								ll_detail.setVisibility(View.VISIBLE);
								btn_open.setVisibility(View.GONE);

								// Opens the receive record. The count extra is
								// "daycount/daylimit", for example 3 and 5 give "3/5".
								tv_receiver_record
										.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												Intent intent = new Intent(
														mContext,
														ReceiveRecordActivity.class);
												intent.putExtra("moneyTypeId",
														data.getMoneytypeid());
												intent.putExtra(
														"moneyTypeName",
														detail.getMoneytypename());
												intent.putExtra(
														"moneyTypedes",
														detail.getMoneytypedes());
												intent.putExtra("moneyTypeIconUrl", detail.getMoneytypeiconurl());
												intent.putExtra("moneyTypeNumDesc", data.getMoneytypedaycount() + "/" + data.getMoneytypedaylimit());
												startActivity(intent);
												closeSignPop();
											}
										});

								// 已领取过，显示绑定的任务
								if (!TextUtils.isEmpty(data
										.getMoneytypetaskid())
										&& !"0".equals(data.getMoneytypetaskid())) {
									TCAgent.onEvent(mContext,
											"task_bind_show");
									ImageLoader
											.getInstance()
											.displayImage(
													data.getTaskDetailList()
															.get(0).getIcon(),
													iv_task_icon);
									tv_task_link.setText(data
											.getTaskDetailList().get(0)
											.getTitle()
											+ data.getTaskDetailList().get(0)
													.getTotalpricetip());
									ll_task.setVisibility(View.VISIBLE);

									rl_otherlink.setVisibility(View.VISIBLE);
									rl_otherlink
											.setBackgroundDrawable(getResources()
													.getDrawable(
															R.drawable.pic_cash_red_pocket_yellow));
									rl_otherlink
											.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													TCAgent.onEvent(mContext,
															"task_bind_ck");
													targetTaskListDetailActivity(data
															.getMoneytypetaskid());
													closeSignPop();
												}
											});
								}
							}

							// Shows the popup only if it is not already showing and the activity
							// is still alive. The title, description and icon come from the list
							// entry, not from the response.
							if (signPop != null && !signPop.isShowing() && showPop) {
								// 在截面布局中的位置显示
								signPop.showAsDropDown(layout_top_include, 0, 0);

								tv_info.setText(detail.getMoneytypename());
								tv_desc.setText(detail.getMoneytypedes());
								ImageLoader.getInstance().displayImage(
										detail.getMoneytypeiconurl(),
										iv_sign_icon);
							}
							DialogHelper.removeLoadingDialog();
						}

						@Override
						public void onError(TaskAlbumData object) {
							DialogHelper.removeLoadingDialog();
							XinPlusToastHelper.showLongInfo(object.getErrorMsg());
						}

						@Override
						public void onFail(TaskAlbumData object) {
							DialogHelper.removeLoadingDialog();
							XinPlusToastHelper.showLongInfo(object.getErrorMsg());
						}
					});
		} else {
			// Untimed packet: the views are reset before the request, so the popup opens in its
			// plain "open" state.
			DialogHelper.loadingDialog(mContext, "正在获取数据，请稍候", true, null);

			rl_otherlink.setVisibility(View.GONE);
			ll_task.setVisibility(View.GONE);
			ll_invite.setVisibility(View.GONE);
			ll_sign_money.setVisibility(View.GONE);
			tv_time.setVisibility(View.GONE);
			ll_detail.setVisibility(View.GONE);
			btn_open.setVisibility(View.VISIBLE);
			btn_open.setText("拆红包");
			btn_open.setEnabled(true);

			HttpRequest.getWelfareMoneyDetail(detail.getMoneytypeid(),
					new ResponseXListener<TaskAlbumData>() {
						@Override
						public void onSuccess(TaskAlbumData welfareMoneyDetailData) {
							detailData = welfareMoneyDetailData;

							// The popup itself is shown only in this callback, so detailData is
							// always set by the time btn_open can be tapped.
							ll_sign_money.setVisibility(View.GONE);
							if (signPop != null && !signPop.isShowing()
									&& showPop) {
								// 在截面布局中的位置显示
								signPop.showAsDropDown(layout_top_include, 0, 0);

								tv_info.setText(detail.getMoneytypename());
								tv_desc.setText(detail.getMoneytypedes());
								ImageLoader.getInstance().displayImage(
										detail.getMoneytypeiconurl(),
										iv_sign_icon);
							}
							DialogHelper.removeLoadingDialog();
						}

						@Override
						public void onError(TaskAlbumData object) {
							DialogHelper.removeLoadingDialog();
							XinPlusToastHelper.showLongInfo(object.getErrorMsg());
						}

						@Override
						public void onFail(TaskAlbumData object) {
							DialogHelper.removeLoadingDialog();
							XinPlusToastHelper.showLongInfo(object.getErrorMsg());
						}
					});
		}
	}

	/** 显示相册任务完成后领取红包的Pop弹窗 */
	public void showOnceSignPop(TaskAlbumData data) {
		// onceDetail is stored before the request because getOnceSign claims with its id and
		// category.
		DialogHelper.loadingDialog(mContext, "正在获取数据，请稍候", true, null);

		onceDetail = data;

		// Hides the money and task sections left from an earlier claim, so the popup reopens in
		// its open state.
		ll_once_sign_money.setVisibility(View.GONE);
		rl_once_task.setVisibility(View.GONE);
		btn_once_open.setVisibility(View.VISIBLE);

		TCAgent.onEvent(mContext, "task_must_show");
		HttpRequest.getWelfareMoneyDetail(onceDetail.getMoneytypeid(),
				new ResponseXListener<TaskAlbumData>() {
					@Override
					public void onSuccess(TaskAlbumData data) {
						onceDetailData = data;

						// The open listener is attached only after the detail response arrives, so
						// getOnceSign can rely on onceDetailData being set.
						btn_once_open.setEnabled(true);
						btn_once_open.setOnClickListener(TaskAlbumActivity.this);

						if (onceSignPop != null && !onceSignPop.isShowing()
								&& showPop) {
							// 在截面布局中的位置显示
							onceSignPop.showAsDropDown(layout_top_include, 0, 0);

							tv_once_info.setText(onceDetail.getMoneytypename());
							tv_once_desc.setText(onceDetail.getMoneytypedes());
							ImageLoader.getInstance().displayImage(
									onceDetail.getMoneytypeiconurl(),
									iv_once_sign_icon);
						}

						DialogHelper.removeLoadingDialog();
					}

					@Override
					public void onError(TaskAlbumData object) {
						DialogHelper.removeLoadingDialog();
						XinPlusToastHelper.showLongInfo(object.getErrorMsg());
					}

					@Override
					public void onFail(TaskAlbumData object) {
						DialogHelper.removeLoadingDialog();
						XinPlusToastHelper.showLongInfo(object.getErrorMsg());
					}

				});
	}

	// 关闭对话框
	public void closeSignPop() {
		// Dismisses only a showing popup; calling it while the popup is hidden does nothing.
		if (signPop != null && signPop.isShowing()) {
			signPop.dismiss();
		}
	}

	// 关闭对话框
	public void closeOnceSignPop() {
		if (onceSignPop != null && onceSignPop.isShowing()) {
			onceSignPop.dismiss();
		}
	}

	// 穿梭TaskListDetailActivity
	public void targetTaskListDetailActivity(String gid) {
		// Started without a request code, so no result comes back to onActivityResult from this
		// path.
		Intent detailIntent = new Intent(mContext,
				TaskListDetailActivity.class);
		detailIntent.putExtra("gid", gid);
		mContext.startActivity(detailIntent);
	}

	/**
	 * Claims the packet in detail with its id and category. It relies on showSignPop having set
	 * detail and detailData first.
	 */
	public void getSign() {
		DialogHelper.loadingDialog(mContext, "正在拆红包，请稍候", false, null);

		HttpRequest.signWelfare(detail.getMoneytypeid(),
				detail.getMoneytypecategory(),
				new ResponseXListener<BaseObject>() {
					@Override
					public void onSuccess(BaseObject baseObject) {
						// On success the response's message field carries the amount text shown in
						// tv_sign_money.
						btn_open.setVisibility(View.GONE);

						ll_sign_money.setVisibility(View.VISIBLE);
						tv_sign_money.setText(baseObject.getErrorMsg());

						ll_task.setVisibility(View.GONE);
						ll_invite.setVisibility(View.VISIBLE);
						// Banner thumbnail from detailData, which showSignPop's success callback
						// set before the popup appeared.
						ImageLoader.getInstance().displayImage(
								detailData.getBannerDetailData().getThumb(),
								iv_banner, options);
						rl_otherlink.setVisibility(View.VISIBLE);
						// An empty BitmapDrawable clears the yellow background that the timed path
						// may have set on this reused view.
						rl_otherlink.setBackgroundDrawable(new BitmapDrawable());
						rl_otherlink.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// This local shadows the detail field. The banner is routed by
								// type: activity, web page or group.
								HomeBannerDetailData detail = detailData.getBannerDetailData();
								StringBuilder data = new StringBuilder();
								if (detail.getType() == HomeBannerDetailData.TYPE_ACTIVITY) {
									String activityName = "";
									String sid = "";
									String[] array;
									List<String> keyValueList = new ArrayList<String>();
									// The "Name?k=v&k2=v2" form opens activity Name with string
									// extras: "X?a=1&b=2" gives extras a="1" and b="2".
									if (detail.getAction().indexOf("?") != -1) {
										array = detail.getAction().split("\\?");
										activityName = array[0];
										// For ShaiShaiTopicActivity the whole query is kept as
										// sid. Later it is split on "=" and the second part is
										// parsed into that activity's static sid, so
										// "ShaiShaiTopicActivity?id=7" sets sid to 7.
										if ("ShaiShaiTopicActivity".equals(activityName)) {
											sid = array[1];
										}
										if (array[1].contains("&")) {
											String[] dataArray = array[1].split("\\&");
											for (int i = 0, size = dataArray.length; i < size; i++) {
												keyValueList.add(dataArray[i]);
											}
										} else {
											keyValueList.add(array[1]);
										}
									} else {
										// The "Name,Fragment" form creates the class reflectively,
										// then casts mContext to HomeActivity to switch fragments.
										// Each caught exception is only printed.
										if (detail.getAction().indexOf(",") != -1) {
											array = detail.getAction().split(",");
											Log.e("xinplus", array.toString());
											if ("Fragment".equals(array[1])) {
												try {
													@SuppressWarnings("unused")
													Fragment fragment = (Fragment) Class.forName(mContext.getPackageName() + "." + array[0]).newInstance();
													HomeActivity homeActivity = (HomeActivity) mContext;
													homeActivity.targetFragment(array[0]);
												} catch (ClassNotFoundException e) {
													e.printStackTrace();
												} catch (InstantiationException e) {
													e.printStackTrace();
												} catch (IllegalAccessException | ClassCastException e) {
													e.printStackTrace();
												}
											}
										}
										activityName = detail.getAction();
									}
									// The activity class is resolved as the package name + "." +
									// activityName, so it has to sit directly under the app's
									// package.
									data.append(mContext.getPackageName()).append(".").append(activityName);
									try {
										// Any failure here, such as a class that is not found or a
										// pair without "=", is caught and printed, and nothing
										// opens.
										Intent intent = new Intent(mContext, Class.forName(data.toString()));
										if ("ShaiShaiTopicActivity".equals(activityName)) {
											String[] subArray;
											intent.putExtra("titile",detail.getTitle());
											subArray = sid.split("=");
											ShaiShaiTopicActivity.sid = Integer.valueOf(subArray[1]);
										} else {
											for (int i = 0, listSize = keyValueList.size(); i < listSize; i++) {
												String[] subArray = keyValueList.get(i).split("=");
												intent.putExtra(subArray[0], subArray[1]);
											}
										}
										// The flag is set because the start goes through mContext.
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										mContext.startActivity(intent);
									} catch (Exception e) {
										e.printStackTrace();
									}
								} else if (detail.getType() == HomeBannerDetailData.TYPE_WEB) {
									// Web type: the action is the URL. The invite code comes from
									// Preferences; if none is stored, it is fetched, cached and
									// then the page is opened.
									data.append(detail.getAction());
									Intent intent = new Intent(mContext, WebActivity.class);
									intent.putExtra("url", data.toString());
									intent.putExtra("title", detail.getTitle());
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

									if (!TextUtils.isEmpty(Preferences.getInstance().getInviteCode())) {
										intent.putExtra("invitecode", Preferences.getInstance().getInviteCode());
										mContext.startActivity(intent);
									} else {
										// On error or fail the page is not opened; only a toast is
										// shown.
										HttpRequest.integral(Preferences.getInstance().getUserId(), new ResponseXListener<Integral>() {
											@Override
											public void onSuccess(Integral integral) {
												Log.e("xinPlus", "网络获取InviteCode");
												Preferences.getInstance().setInviteCode(integral.getInvite());
												intent.putExtra("invitecode",integral.getInvite());
												mContext.startActivity(intent);
											}

											@Override
											public void onError(Integral object) {
												XinPlusToastHelper.showLongInfo(object.getErrorMsg());
											}

											@Override
											public void onFail(Integral object) {
												XinPlusToastHelper.showLongInfo(object.getErrorMsg());
											}
										});
									}
								} else if (detail.getType() == HomeBannerDetailData.TYPE_GROUP) {
									Intent intent = new Intent();
									// Group type: an implicit intent to a fixed URI prefix with
									// the action appended. Any exception from startActivity, such
									// as no handling app, is swallowed.
									intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + detail.getAction()));
									try {
										mContext.startActivity(intent);
									} catch (Exception e) {

									}
								}
							}
						});
						DialogHelper.removeLoadingDialog();

						// Reloads the sign list so the row for this packet reflects the claim.
						initSignData();
					}

					@Override
					public void onError(BaseObject baseObject) {
						DialogHelper.removeLoadingDialog();
						// Error code 1002 switches the popup to the claimed layout. The toast
						// below is shown for every error code.
						if (baseObject.getErrorCode() == 1002) {
							// 已领取红包的显示
							ll_detail.setVisibility(View.VISIBLE);
							btn_open.setVisibility(View.GONE);
							tv_receiver_record.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(mContext,ReceiveRecordActivity.class);
									// Unlike the link in showSignPop, this passes the daily limit
									// alone, under "moneyTypeDayLimit".
									intent.putExtra("moneyTypeId",detailData.getMoneytypeid());
									intent.putExtra("moneyTypeName", detail.getMoneytypename());
									intent.putExtra("moneyTypedes",detail.getMoneytypedes());
									intent.putExtra("moneyTypeIconUrl",detail.getMoneytypeiconurl());
									intent.putExtra("moneyTypeDayLimit",detailData.getMoneytypedaylimit() + "");
									startActivity(intent);
									closeSignPop();
								}
							});
						}
						XinPlusToastHelper.showLongInfo(baseObject.getErrorMsg());
					}

					@Override
					public void onFail(BaseObject baseObject) {
						DialogHelper.removeLoadingDialog();
						XinPlusToastHelper.showLongInfo(baseObject.getErrorMsg());
					}
				});
	}

	/**
	 * Claims the album packet. It relies on showOnceSignPop having set onceDetail and
	 * onceDetailData first.
	 */
	public void getOnceSign() {
		DialogHelper.loadingDialog(mContext, "正在拆红包，请稍候", false, null);

		HttpRequest.signWelfare(onceDetail.getMoneytypeid(),
				onceDetail.getMoneytypecategory(),
				new ResponseXListener<BaseObject>() {
					@Override
					public void onSuccess(BaseObject baseObject) {
						btn_once_open.setVisibility(View.GONE);
						ll_once_sign_money.setVisibility(View.VISIBLE);

						btn_dotask.setVisibility(View.GONE);
						tv_task_status.setVisibility(View.GONE);
						rl_once_task.setVisibility(View.GONE);
						// As in getSign, the success message carries the amount text.
						tv_once_sign_money.setText(baseObject.getErrorMsg());

						ll_once_invite.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(
								onceDetailData.getBannerDetailData()
										.getThumb(), iv_once_banner, options);
						rl_once_otherlink.setVisibility(View.VISIBLE);
						rl_once_otherlink.setBackgroundDrawable(getResources()
								.getDrawable(
										R.drawable.pic_cash_red_pocket_yellow));
						rl_once_otherlink
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// Routes the banner the same way as getSign's link:
										// activity, web page or group.
										HomeBannerDetailData onceDetail = onceDetailData.getBannerDetailData();
										StringBuilder data = new StringBuilder();
										if (onceDetail.getType() == HomeBannerDetailData.TYPE_ACTIVITY) {
											String activityName = "";
											String sid = "";
											String[] array;
											List<String> keyValueList = new ArrayList<String>();
											if (onceDetail.getAction().indexOf("?") != -1) {
												array = onceDetail.getAction().split("\\?");
												activityName = array[0];
												if ("ShaiShaiTopicActivity".equals(activityName)) {
													sid = array[1];
												}
												if (array[1].contains("&")) {
													String[] dataArray = array[1].split("\\&");
													for (int i = 0, size = dataArray.length; i < size; i++) {
														keyValueList.add(dataArray[i]);
													}
												} else {
													keyValueList.add(array[1]);
												}
											} else {
												if (onceDetail.getAction().indexOf(",") != -1) {
													array = onceDetail.getAction().split(",");
													Log.e("xinplus", array.toString());
													if ("Fragment".equals(array[1])) {
														try {
															@SuppressWarnings("unused")
															Fragment fragment = (Fragment) Class.forName(mContext.getPackageName()+ "." + array[0]).newInstance();
															HomeActivity homeActivity = (HomeActivity) mContext;
															homeActivity.targetFragment(array[0]);
														} catch (ClassNotFoundException e) {
															e.printStackTrace();
														} catch (InstantiationException e) {
															e.printStackTrace();
														} catch (IllegalAccessException | ClassCastException e) {
															e.printStackTrace();
														}
													}
												}
												activityName = onceDetail.getAction();
											}
											data.append(mContext.getPackageName()).append(".").append(activityName);
											try {
												Intent intent = new Intent(mContext, Class.forName(data.toString()));
												if ("ShaiShaiTopicActivity".equals(activityName)) {
													String[] subArray;
													intent.putExtra("titile",onceDetail.getTitle());
													subArray = sid.split("=");
													ShaiShaiTopicActivity.sid = Integer.valueOf(subArray[1]);
												} else {
													for (int i = 0, listSize = keyValueList.size(); i < listSize; i++) {
														String[] subArray = keyValueList.get(i).split("=");
														intent.putExtra(subArray[0], subArray[1]);
													}
												}
												intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
												mContext.startActivity(intent);
											} catch (Exception e) {
												e.printStackTrace();
											}
										} else if (onceDetail.getType() == HomeBannerDetailData.TYPE_WEB) {
											data.append(onceDetail.getAction());
											Intent intent = new Intent(mContext,WebActivity.class);
											intent.putExtra("url", data.toString());
											intent.putExtra("title",onceDetail.getTitle());
											intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

											if (!TextUtils.isEmpty(Preferences.getInstance().getInviteCode())) {
												intent.putExtra("invitecode",Preferences.getInstance().getInviteCode());
												mContext.startActivity(intent);
											} else {
												HttpRequest.integral(Preferences.getInstance().getUserId(),new ResponseXListener<Integral>() {
													@Override
													public void onSuccess(Integral integral) {
														Log.e("xinPlus", "网络获取InviteCode");
														Preferences.getInstance().setInviteCode(integral.getInvite());
														intent.putExtra("invitecode",integral.getInvite());
														mContext.startActivity(intent);
													}

													@Override
													public void onError(Integral object) {
														XinPlusToastHelper.showLongInfo(object.getErrorMsg());
													}

													@Override
													public void onFail(Integral object) {
														XinPlusToastHelper.showLongInfo(object.getErrorMsg());
													}
												});
											}
										} else if (onceDetail.getType() == HomeBannerDetailData.TYPE_GROUP) {
											Intent intent = new Intent();
											intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + onceDetail.getAction()));
											try {
												mContext.startActivity(intent);
											} catch (Exception e) {

											}
										}
									}
								});
						// Marks the album reward as claimed. resetProgress never disables this
						// button, but it can enable it again after a later 100% result.
						btn_album_open.setEnabled(false);
						btn_album_open.setText("已领取");
						DialogHelper.removeLoadingDialog();
					}

					@Override
					public void onError(BaseObject baseObject) {
						DialogHelper.removeLoadingDialog();
						XinPlusToastHelper.showLongInfo(baseObject.getErrorMsg());
					}

					@Override
					public void onFail(BaseObject baseObject) {
						DialogHelper.removeLoadingDialog();
						XinPlusToastHelper.showLongInfo(baseObject.getErrorMsg());
					}
				});
	}

	/**
	 * Opens WelfareFriendsActivity with the money text as the "money" extra.
	 */
	public void inviteFriends(String money) {
		Intent intent = new Intent(mContext, WelfareFriendsActivity.class);
		intent.putExtra("money", money);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		// Cleared before super.onDestroy so callbacks still in flight skip showing popups; their
		// dialog removal and toasts still run.
		showPop = false;
		super.onDestroy();
	}

	/**
	 * Caches one row's views on the row through setTag, so a recycled row skips findViewById.
	 */
	static class ViewHolder {
		public ImageView iv_welfare_icon;
		public TextView tv_welfare_name;
		public RichTextView tv_welfare_money;
		public Button btn_welfare;
		public TextView tv_is_sign;
		public LinearLayout ll_open_tip;
		public TextView tv_open_tip;
	}

	/**
	 * Adapter for the sign-list rows; each row's button opens signPop for that row's entry.
	 */
	private class WelfareSignAdapter extends BaseAdapter {
		private LinkedList<WelfareDataDetail> moneyDetails;

		public WelfareSignAdapter(LinkedList<WelfareDataDetail> moneyDetails) {
			this.moneyDetails = moneyDetails;
		}

		@Override
		public int getCount() {
			// moneyDetails is used without a null check, so the response must supply a list.
			return moneyDetails.size();
		}

		@Override
		public Object getItem(int position) {
			return moneyDetails.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row returns id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A null convertView means a new row; otherwise the holder is reused from the recycled
			// row's tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_album_sign, null);
				holder.iv_welfare_icon = (ImageView) convertView
						.findViewById(R.id.iv_welfare_icon);
				holder.tv_welfare_name = (TextView) convertView
						.findViewById(R.id.tv_welfare_name);
				holder.tv_welfare_money = (RichTextView) convertView
						.findViewById(R.id.tv_welfare_money);
				holder.tv_is_sign = (TextView) convertView
						.findViewById(R.id.tv_is_sign);
				holder.btn_welfare = (Button) convertView
						.findViewById(R.id.btn_welfare);
				holder.tv_open_tip = (TextView) convertView
						.findViewById(R.id.tv_open_tip);
				holder.ll_open_tip = (LinearLayout) convertView
						.findViewById(R.id.ll_open_tip);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Final so the click listener captures this row's entry; the detail field changes only
			// when showSignPop runs.
			final WelfareDataDetail detail = moneyDetails.get(position);
			holder.tv_welfare_name.setText(detail.getMoneytypename());

			holder.tv_welfare_money.setText(detail.getMoneytypedes());
			ImageLoader.getInstance().displayImage(detail.getMoneytypeiconurl(),
					holder.iv_welfare_icon, options);
			// A non-empty status tip disables the button and shows the tip. Both branches set the
			// enabled state, because a recycled row keeps the previous row's state.
			if (!TextUtils.isEmpty(detail.getMoneytypestatustip())) {
				holder.btn_welfare.setEnabled(false);
				holder.btn_welfare.setText(detail.getMoneytypestatustip());
			} else {
				holder.btn_welfare.setEnabled(true);
				holder.btn_welfare.setText(detail.getMoneytypebtn());
			}

			// The tip section is shown or hidden on every bind for the same recycling reason.
			if (!TextUtils.isEmpty(detail.getOpenTip())) {
				holder.ll_open_tip.setVisibility(View.VISIBLE);
				holder.tv_open_tip.setText(detail.getOpenTip());
			} else {
				holder.ll_open_tip.setVisibility(View.GONE);
			}

			// The listener is replaced on each bind so a recycled row opens its current entry, not
			// the previous one.
			holder.btn_welfare.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showSignPop(detail);
				}
			});
			return convertView;
		}
	}
}
