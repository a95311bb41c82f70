/*
 * Drives a home screen with two swipeable pages, a user list and an activity list, each a
 * pull-to-refresh list. Each list is filled first from a cached file and then from the server. A
 * header with two tab labels and a sliding indicator is kept in step with the ViewPager. Popup
 * windows let the user pick sort, gender, game, activity game and activity type; these land in
 * shared fields (sort, gender, game, lastGame, activityGame, activityType) that every request
 * reads. onCreateView must build the popups and pages first, because onPageSelected sets up each
 * page's list the first time that page is selected and then posts a delayed load. A checkbox
 * switches the user's visibility through the server and is rolled back if the call fails.
 */
package com.jallenor.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tendcloud.tenddata.TCAgent;
import com.jallenor.app.HomeActivity.TriggerPopListener;
import com.jallenor.app.adapter.HomeActivityListAdapter;
import com.jallenor.app.adapter.HomePageListAdapter;
import com.jallenor.app.adapter.MyPageAdapter;
import com.jallenor.app.bean.ActionType;
import com.jallenor.app.bean.BaseObject;
import com.jallenor.app.bean.EventCat;
import com.jallenor.app.bean.EventCatStatus;
import com.jallenor.app.bean.Feed;
import com.jallenor.app.bean.FeedUser;
import com.jallenor.app.bean.HomeActivityItem;
import com.jallenor.app.bean.HomeActivityList;
import com.jallenor.app.bean.HomeBannerDetailData;
import com.jallenor.app.bean.HomePageData;
import com.jallenor.app.net.HttpRequest;
import com.jallenor.app.net.ResponseXListener;
import com.jallenor.app.utils.DBManager;
import com.jallenor.app.utils.FileUtils;
import com.jallenor.app.utils.NetUtil;
import com.jallenor.app.utils.ObjectUtil;
import com.jallenor.app.utils.WindowUtil;
import com.jallenor.app.view.HomePageItemView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Fragment for the home screen. It is its own click listener for the header controls and its own
 * page-change listener for the pager. TriggerPopListener is implemented only through the empty
 * popOperationDone.
 */
public class HomePageFragment extends SherlockFragment implements OnClickListener, TriggerPopListener, OnPageChangeListener {
    /** 中间的头部 筛选布局 */
    private Button btnConfirm;
    /**
     * Mirrors Preferences.getShowMe(). A click toggles it at once, so showMeClick and showMeUpdate
     * set it back to the stored preference when the change is cancelled or fails.
     */
    private CheckBox btnPop;
    private Button btnFilter;
    private LinearLayout layoutFilter;
    private Button btnGenderAny;
    private Button btnGenderWoman;
    private Button btnGenderMan;
    private Button btnGameAll;
    private Button btnGameSame;
    /**
     * Full-screen, focusable filter popup for the user page; it is shown below layout_top_include
     * and turns the header arrow back down when dismissed.
     */
    private PopupWindow mPopFilter;

    private PullToRefreshListView mPullRefreshListView;
    /**
     * Static, so it is shared by every instance of this fragment. It is replaced with a new
     * adapter on each user-list load and is read by the footer refresh and translateUpAnim.
     */
    private static HomePageListAdapter mAdapter;
    /**
     * Backing list for the user page. loadUserData creates a new list on each call, the show
     * methods clear and refill it, and click positions map into it with an offset of one.
     */
    private LinkedList<FeedUser> mListItems;
    /**
     * Row view shown above the user list; it is set invisible when translateUpAnim finishes.
     */
    private HomePageItemView mLayoutTempShow;

    /**
     * Public no-argument constructor, which the platform needs in order to re-create the fragment
     * after a state restore.
     */
    public HomePageFragment() {
        super();
    }

    private Context mContext;
    private Resources mRes;
    private LayoutInflater mInflater;
    /**
     * Paired list animations loaded in initTranslateAnim; starting the up animation starts the
     * down animation on the list.
     */
    private Animation translateUpAnim;
    private Animation translateDownAnim;

    /** 上面的mnewEvent按钮 */
    PopupWindow popup;
    /**
     * Popup for the gender choice (tv_sex0..2). It is built by initPopScreen and rebuilt in
     * onClick if it is null.
     */
    PopupWindow popScreen;
    /**
     * Popup holding the game Gallery. Its dismiss listener is what turns a Gallery pick into a
     * reload.
     */
    PopupWindow popScreenGame;
    private RelativeLayout layout_top_include, mnewEvent;
    private LinearLayout toplayout;
    /**
     * event_id and sexId hold the current sort and gender labels. onClick compares those texts
     * with fixed strings to decide which popup option to colour red.
     */
    private TextView event_id, sexId, gameId, tv_sex0, tv_sex1, tv_sex2;
    TextView tv_newevent, tv_from;
    private RelativeLayout mScreening;
    private RelativeLayout mGame;
    private View title;
    private View mLayoutGray;
    private ImageView imgFilterTip;
    private ImageView event_icon;

    /** ViewPager */
    private ViewPager mViewPager;
    private MyPageAdapter mPagerAdapter;
    private List<View> mViewList;

    /** 排序 */
    private int sort = 0;
    /** 性别 */
    private int gender = 0;
    /** 游戏 */
    private int game = 1;
    private int lastGame = 1;
    /** 选游戏的 Gallery */
    private android.widget.Gallery mGridView;
    /**
     * 60 * 60 * 1000 = 3,600,000 milliseconds, one hour.
     */
    private final int TIME_LIMIT_POP = 60 * 60 * 1000;
    private LinearLayout mLayoutActivityType;
    private List<Button> mTypeViewlist;
    /**
     * Action type id sent with activity requests. 0 matches the tag of the first type button built
     * in initActivityPop.
     */
    private int activityType = 0;
    /**
     * Activity-page game scope. Clicks on btn_game_all and btn_game_same in the activity popup
     * switch it between 0 and 1 straight away, without staging.
     */
    private int activityGame = 1;
    private ImageView mImgMove;
    private TextView mTxtActivity;
    private TextView mTxtUser;
    /**
     * Created on the thread that builds the fragment. It is used to delay and collapse page loads
     * posted by onPageSelected.
     */
    private Handler mHandler = new Handler();
    /**
     * True while the indicator sits under the activity tab. All four tab animation methods check
     * it, so a second request for the same tab does nothing.
     */
    private boolean showActivity = false;
    private final int TARGET_USER = 0;
    private final int TARGET_ACTIVITY = 1;
    /**
     * Because TARGET_USER is 0 and TARGET_ACTIVITY is 1, this value is also the pager index of the
     * current page; setCurrentItem(currentTarget) relies on that.
     */
    private int currentTarget = TARGET_USER;

    /**
     * Set on the first selection of each page so that list setup, listeners and context-menu
     * registration happen only once per page.
     */
    private boolean initActivityViewFlag = false;
    private boolean initUserViewFlag = false;
    /**
     * Cached result of isHasActivity(), taken once in onCreateView; showRecentLoadActivityData
     * reads it.
     */
    private boolean isHasActivity = false;

    /**
     * Handles the two header tab labels. Each tab animates the indicator first and changes the
     * pager page only when the animation ends.
     */
    private OnClickListener viewClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.txt_home_people:
                    targetToUser();
                    break;
                case R.id.txt_home_activity:
                    targetToActivity();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters here. mContext, mRes and mInflater must be set before initPop and
        // initActivityPop, which inflate through mInflater and read colours from mRes.
        mContext = getActivity();
        mRes = mContext.getResources();
        View contextView = inflater.inflate(R.layout.fragment_doing, container, false);
        mInflater = LayoutInflater.from(mContext);
        initPop();
        initActivityPop();
        initTopView(contextView);
        btnPop = (CheckBox) contextView.findViewById(R.id.btn_pop);
        // The checkbox starts from the stored preference, not from the server.
        btnPop.setChecked(Preferences.getInstance().getShowMe());
        btnFilter = (Button) contextView.findViewById(R.id.btn_filter);
        // Rebinds mLayoutActivityType to the header view. initActivityPop has already used this
        // field to hold the popup's type-button row.
        mLayoutActivityType = (LinearLayout) contextView.findViewById(R.id.layout_filter_title);
        imgFilterTip = (ImageView) contextView.findViewById(R.id.img_nav);
        btnPop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showMeClick();
            }
        });
        btnFilter.setOnClickListener(this);
        mLayoutActivityType.setOnClickListener(this);
        layout_top_include = (RelativeLayout) contextView.findViewById(R.id.layout_top_include);
        initPopWin();
        initPopScreen();
        // initPopGame must run before loadEventCat's callback fires, because that callback sets
        // the adapter on mGridView.
        initPopGame();
        mnewEvent = (RelativeLayout) contextView.findViewById(R.id.new_event);
        mnewEvent.setOnClickListener(this);
        event_id = (TextView) contextView.findViewById(R.id.event_id);
        sexId = (TextView) contextView.findViewById(R.id.sex_id);
        gameId = (TextView) contextView.findViewById(R.id.game_id);
        mScreening = (RelativeLayout) contextView.findViewById(R.id.screening);
        mScreening.setOnClickListener(this);
        mGame = (RelativeLayout) contextView.findViewById(R.id.game_layout);
        mGame.setOnClickListener(this);
        title = contextView.findViewById(R.id.title);
        mLayoutGray = contextView.findViewById(R.id.layout_gray);
        toplayout = (LinearLayout) contextView.findViewById(R.id.title_layout);
        event_icon = (ImageView) contextView.findViewById(R.id.event_icon);
        mViewPager = (ViewPager) contextView.findViewById(R.id.pager);
        // The two inflated page views are held in mViewList. Index 0 is the user page and index 1
        // is the activity page, matching TARGET_USER and TARGET_ACTIVITY.
        mViewList = new ArrayList<View>();
        View viewA = mInflater.inflate(R.layout.view_home_user, null);
        View viewB = mInflater.inflate(R.layout.view_home_activity, null);
        mViewList.add(viewA);
        mViewList.add(viewB);
        mViewPager.setOnPageChangeListener(this);
        mPagerAdapter = new MyPageAdapter(mViewList);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setCurrentItem(currentTarget);
        // Calls onPageSelected(0) directly. This sets up the user page's list and posts its first
        // load without waiting for a pager callback.
        onPageSelected(0);
        loadEventCat();
        initTranslateAnim();
        // Read once here and reused; later changes to the banner table are not picked up until the
        // view is created again.
        isHasActivity = isHasActivity();
        return contextView;

    }

    /**
     * Binds the two tab labels and the sliding indicator image, and routes both labels to
     * viewClickListener.
     */
    private void initTopView(View view) {
        mImgMove = (ImageView) view.findViewById(R.id.img_move);
        mTxtActivity = (TextView) view.findViewById(R.id.txt_home_activity);
        mTxtUser = (TextView) view.findViewById(R.id.txt_home_people);
        mTxtActivity.setOnClickListener(viewClickListener);
        mTxtUser.setOnClickListener(viewClickListener);
    }

    /**
     * Tab-click path to the activity page. It recolours the labels, then slides the indicator by
     * horizontal deltas from the user label's left edge to the activity label's left edge over 150
     * ms (for example 0 to 200 px). fillAfter keeps the image where it stops. Only when the
     * animation ends does it set the pager page. That setCurrentItem fires onPageSelected, whose
     * animToActivity call finds showActivity already true and does nothing.
     */
    private void targetToActivity() {
        if (!showActivity) {
            final int startLeft = mTxtUser.getLeft();
            final int endLeft = mTxtActivity.getLeft();
            mTxtUser.setTextColor(mRes.getColor(R.color.white));
            mTxtActivity.setTextColor(mRes.getColor(R.color.color_rp_value));
            TranslateAnimation animation = new TranslateAnimation(startLeft, endLeft, 0, 0);
            animation.setDuration(150);
            animation.setFillAfter(true);
            animation.setAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    currentTarget = TARGET_ACTIVITY;
                    showActivity = true;
                    mViewPager.setCurrentItem(currentTarget);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            mImgMove.startAnimation(animation);
        }
    }

    /**
     * Same slide and recolouring as targetToActivity, but it never touches the pager.
     * onPageSelected calls it after a swipe has already changed the page, so calling
     * setCurrentItem here would only trigger the listener again.
     */
    private void animToActivity() {
        if (!showActivity) {
            final int startLeft = mTxtUser.getLeft();
            final int endLeft = mTxtActivity.getLeft();
            mTxtUser.setTextColor(mRes.getColor(R.color.white));
            mTxtActivity.setTextColor(mRes.getColor(R.color.color_rp_value));
            TranslateAnimation animation = new TranslateAnimation(startLeft, endLeft, 0, 0);
            animation.setDuration(150);
            animation.setFillAfter(true);
            animation.setAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    showActivity = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            mImgMove.startAnimation(animation);
        }
    }

    /**
     * Tab-click path back to the user page. It mirrors targetToActivity with the start and end
     * reversed, and switches the pager to page 0 only when the 150 ms slide ends.
     */
    private void targetToUser() {
        if (showActivity) {
            final int startLeft = mTxtActivity.getLeft();
            final int endLeft = mTxtUser.getLeft();
            mTxtActivity.setTextColor(mRes.getColor(R.color.white));
            mTxtUser.setTextColor(mRes.getColor(R.color.color_rp_value));
            TranslateAnimation animation = new TranslateAnimation(startLeft, endLeft, 0, 0);
            animation.setDuration(150);
            animation.setFillAfter(true);
            animation.setAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    currentTarget = TARGET_USER;
                    showActivity = false;
                    mViewPager.setCurrentItem(currentTarget);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            mImgMove.startAnimation(animation);
        }
    }

    /**
     * Swipe-path counterpart of targetToUser. It slides the indicator back and clears showActivity
     * without changing the pager page.
     */
    private void animToUser() {
        if (showActivity) {
            final int startLeft = mTxtActivity.getLeft();
            final int endLeft = mTxtUser.getLeft();
            mTxtActivity.setTextColor(mRes.getColor(R.color.white));
            mTxtUser.setTextColor(mRes.getColor(R.color.color_rp_value));
            TranslateAnimation animation = new TranslateAnimation(startLeft, endLeft, 0, 0);
            animation.setDuration(150);
            animation.setFillAfter(true);
            animation.setAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    showActivity = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            mImgMove.startAnimation(animation);
        }
    }

    /**
     * Opens a DBManager, reads the home banner rows, closes the database and reports whether at
     * least one row came back; a null list counts as none.
     */
    private boolean isHasActivity() {
        DBManager dbManager = new DBManager(BaseApp.getAppContext());
        List<HomeBannerDetailData> t = dbManager.getHomeBannerData();
        dbManager.closeDB();
        return t != null && t.size() > 0;
    }

    /**
     * The view's touch listener returns true for every event, so touches that nothing above
     * handles stop at this view.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 空实现，主要是让ListView事件不穿透到下方
                return true;
            }
        });
    }

    /**
     * Scrolls the list of the current page to its first row. The null checks are needed because
     * each ListView exists only after its page has been selected once.
     */
    public void listViewToTop() {
        if (currentTarget == TARGET_ACTIVITY) {
            if (actualActivityListView != null) {
                actualActivityListView.setSelection(0);
            }
        } else if (currentTarget == TARGET_USER) {
            if (actualListView != null) {
                actualListView.setSelection(0);
            }
        }
    }

    /**
     * When the user is hidden (getShowMe false), the update is sent straight away. When the user
     * is visible, a non-cancellable confirmation dialog is shown first. Cancel puts the checkbox
     * back to the preference, because the click has already toggled it.
     */
    private void showMeClick() {
        if (!Preferences.getInstance().getShowMe()) {
            showMeUpdate();
        } else {
            new AlertDialog.Builder(getActivity()).setTitle("确定切换至隐身状态？").setIcon(android.R.drawable.ic_dialog_info).setCancelable(false)
                    .setMessage("隐身后你将不会出现在首页和附近的人列表。\n将减少玩家互加请求和陌生玩家消息。").setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            TCAgent.onEvent(mContext, "home_invis_ok");
                            showMeUpdate();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            TCAgent.onEvent(mContext, "home_invis_cancel");
                            btnPop.setChecked(Preferences.getInstance().getShowMe());
                        }
                    }).show();
        }
    }

    /**
     * 我显示在离我最近的人 更新
     */
    private void showMeUpdate() {
        // The requested value is the inverse of the stored preference. Success stores the
        // requested value; error and fail both store and show its inverse, which is the old value.
        // Example: the preference is true, so show is false. Success leaves it false; a failure
        // restores true.
        boolean show;
        if (!Preferences.getInstance().getShowMe()) {
            show = true;
        } else {
            show = false;
        }
        final boolean result = show;
        HttpRequest.setShowMe(Preferences.getInstance().getUserId(), show, new ResponseXListener() {
            @Override
            public void onError(BaseObject oo) {
                btnPop.setChecked(!result);
                Preferences.getInstance().setShowMe(!result);
            }

            @Override
            public void onFail(BaseObject oo) {
                btnPop.setChecked(!result);
                Preferences.getInstance().setShowMe(!result);
            }

            @Override
            public void onSuccess(BaseObject oo) {
                btnPop.setChecked(result);
                Preferences.getInstance().setShowMe(result);
            }

        });
    }

    /**
     * Loads both list animations without fill-after, so the views return to their layout
     * positions. Starting translateUpAnim starts translateDownAnim on the list. When the up
     * animation ends, it hides mLayoutTempShow, clears the list animation, calls showFirst(false)
     * on the adapter and jumps to row 0. mPullRefreshListView and mAdapter must exist before the
     * up animation is played.
     */
    private void initTranslateAnim() {
        translateUpAnim = AnimationUtils.loadAnimation(mContext, R.anim.translate_up);
        translateUpAnim.setFillAfter(false);
        translateUpAnim.setInterpolator(new LinearInterpolator());
        translateUpAnim.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mPullRefreshListView.startAnimation(translateDownAnim);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mLayoutTempShow.setVisibility(View.INVISIBLE);
                mPullRefreshListView.clearAnimation();
                mAdapter.showFirst(false);
                mPullRefreshListView.getRefreshableView().setSelection(0);
            }
        });
        translateDownAnim = AnimationUtils.loadAnimation(mContext, R.anim.translate_down);
        translateDownAnim.setFillAfter(false);
        translateDownAnim.setInterpolator(new LinearInterpolator());
    }

    /**
     * The list reports positions one higher than the item index, so position 1 opens
     * mListItems.get(0). The user's uid and name go to PersonInfoActivity, and the slide-in
     * transition is applied on the hosting activity.
     */
    private AdapterView.OnItemClickListener getItemListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int index = position - 1;
                if (mListItems == null || mListItems.get(index) == null) {
                    return;
                }
                TCAgent.onEvent(mContext, "home_user_ck");
                FeedUser doing = mListItems.get(index);

                Intent intent = new Intent(mContext, PersonInfoActivity.class);
                intent.putExtra("uid", Integer.valueOf(doing.getuId()));
                intent.putExtra("userName", doing.getUserName());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                ((Activity) mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        };
    }

    /**
     * Dispatches clicks on the header controls. Each popup toggles: a second click dismisses it.
     * Showing a popup also makes the gray overlay visible, and the shared dismiss listener
     * mListener hides it again. Outside-touch, focus and animation style are set after
     * showAsDropDown, and update() applies them to the window that is already showing.
     */
    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.game_layout:
                if (popScreenGame == null) {
                    initPopGame();
                }
                if (popScreenGame.isShowing()) {
                    popScreenGame.dismiss();
                } else {
                    mLayoutGray.setVisibility(View.VISIBLE);
                    popScreenGame.showAsDropDown(toplayout, 0, 2);
                    popScreenGame.setOutsideTouchable(true);
                    popScreenGame.setFocusable(true);
                    popScreenGame.setAnimationStyle(R.style.PopupAnimation);
                    popScreenGame.update();
                }
                break;
            case R.id.btn_filter:
                TCAgent.onEvent(mContext, "home_filter_ck");
                if (mPopFilter != null) {
                    mPopFilter.showAsDropDown(layout_top_include, 0, -6);
                }
                break;
            case R.id.new_event:

                if (popup == null) {
                    initPopWin();
                }
                if (popup.isShowing()) {
                    popup.dismiss();

                } else {

                    mLayoutGray.setVisibility(View.VISIBLE);

                    popup.showAsDropDown(toplayout, 0, 2);
                    popup.setOutsideTouchable(true);
                    popup.setFocusable(true);
                    popup.setAnimationStyle(R.style.PopupAnimation);
                    popup.update();
                }
                // Colours the option that matches the current sort label red and the other one
                // gray, so the popup shows the active choice.
                if (event_id.getText().toString().equals("最新招贴")) {
                    tv_newevent.setTextColor(Color.RED);
                    tv_from.setTextColor(Color.GRAY);
                } else if (event_id.getText().toString().equals("离我最近")) {
                    tv_from.setTextColor(Color.RED);
                    tv_newevent.setTextColor(Color.GRAY);
                }
                break;
            case R.id.screening:
                // Same idea for gender. The three options are coloured by comparing sexId's text
                // with each label; a label matching none of them leaves the colours unchanged.
                if (sexId.getText().toString().equals("男生女生")) {
                    tv_sex0.setTextColor(Color.RED);
                    tv_sex1.setTextColor(Color.GRAY);
                    tv_sex2.setTextColor(Color.GRAY);
                } else if (sexId.getText().toString().equals("男生")) {
                    tv_sex0.setTextColor(Color.GRAY);
                    tv_sex1.setTextColor(Color.RED);
                    tv_sex2.setTextColor(Color.GRAY);
                } else if (sexId.getText().toString().equals("女生")) {
                    tv_sex0.setTextColor(Color.GRAY);
                    tv_sex1.setTextColor(Color.GRAY);
                    tv_sex2.setTextColor(Color.RED);
                }

                if (popScreen == null) {
                    initPopScreen();
                }
                if (popScreen.isShowing()) {
                    popScreen.dismiss();
                } else {
                    mLayoutGray.setVisibility(View.VISIBLE);
                    popScreen.showAsDropDown(toplayout, 0, 2);
                    popScreen.setOutsideTouchable(true);
                    popScreen.setFocusable(true);
                    popScreen.setAnimationStyle(R.style.PopupAnimation);
                    popScreen.update();
                }
                break;
            // Opens the filter popup that belongs to the visible page and flips the header arrow
            // up. Each popup's dismiss listener flips the arrow back down.
            case R.id.layout_filter_title:
                if (currentTarget == TARGET_ACTIVITY) {
                    if (mActivityPop != null) {
                        mActivityPop.showAsDropDown(layout_top_include, 0, -6);
                        imgFilterTip.setBackgroundResource(R.drawable.nav_arrow_up);
                    }
                } else if (currentTarget == TARGET_USER) {
                    if (mPopFilter != null) {
                        imgFilterTip.setBackgroundResource(R.drawable.nav_arrow_up);
                        mPopFilter.showAsDropDown(layout_top_include, 0, -6);
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Builds the sort popup at full size with a fully transparent background. A touch anywhere on
     * its content dismisses it. The touch listener returns false, so the tapped option still gets
     * its click and popWinItemClick runs.
     */
    private void initPopWin() {
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.event_new_popwin, null);
        // 最新招贴
        tv_newevent = (TextView) contentView.findViewById(R.id.tv_newevent);
        tv_newevent.setOnClickListener(popWinItemClick);
        // 离我最近
        tv_from = (TextView) contentView.findViewById(R.id.tv_from);
        tv_from.setOnClickListener(popWinItemClick);
        popup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        popup.setBackgroundDrawable(new ColorDrawable(0x00000000));// 响应返回键的必要条件
        popup.setOnDismissListener(mListener);
        contentView.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (popup != null && popup.isShowing()) {
                    popup.dismiss();
                }
                return false;
            }

        });
    }

    /**
     * Builds the gender popup, wrap-content in height, over a black background with alpha 0x55. It
     * follows the same dismiss-on-touch pattern as initPopWin, and all three options go to
     * popWinItemClick.
     */
    public void initPopScreen() {
        View se = getActivity().getLayoutInflater().inflate(R.layout.pop_sex, null);
        tv_sex0 = (TextView) se.findViewById(R.id.tv_sex0);
        tv_sex0.setOnClickListener(popWinItemClick);
        tv_sex1 = (TextView) se.findViewById(R.id.tv_sex1);
        tv_sex1.setOnClickListener(popWinItemClick);
        tv_sex2 = (TextView) se.findViewById(R.id.tv_sex2);
        tv_sex2.setOnClickListener(popWinItemClick);

        popScreen = new PopupWindow(se, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popScreen.setBackgroundDrawable(new ColorDrawable(0x55000000));// 响应返回键的必要条件
        popScreen.setOnDismissListener(mListener);
        se.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (popScreen != null && popScreen.isShowing()) {
                    popScreen.dismiss();
                }
                return false;
            }
        });
    }

    /**
     * Builds the game popup around a Gallery. The Gallery stays empty until loadEventCat's request
     * succeeds and sets its adapter.
     */
    public void initPopGame() {

        View se = getActivity().getLayoutInflater().inflate(R.layout.choose_sexorgame, null);
        mGridView = (Gallery) se.findViewById(R.id.gv_games);
        popScreenGame = new PopupWindow(se, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popScreenGame.setBackgroundDrawable(new ColorDrawable(0x55000000));// 响应返回键的必要条件
        popScreenGame.setOnDismissListener(mListener);
        se.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (popScreenGame != null && popScreenGame.isShowing()) {
                    popScreenGame.dismiss();
                }
                return false;
            }
        });
    }

    /**
     * Handles an option chosen in the sort or gender popup. dismiss() runs mListener first, which
     * calls refreshListData with the old values and reloads only if game differs from lastGame.
     * The explicit call then applies the new choice. Example: with sort 0, choosing tv_from ends
     * in refreshListData(1, gender, game), which sets sort to 1 and loads.
     */
    OnClickListener popWinItemClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_newevent) {
                event_id.setText("最新招贴");
                popup.dismiss();
                refreshListData(0, gender, game);
            } else if (v.getId() == R.id.tv_from) {
                event_id.setText("离我最近");
                popup.dismiss();
                refreshListData(1, gender, game);
            } else if (v.getId() == R.id.tv_sex0) {
                sexId.setText("男生女生");
                popScreen.dismiss();
                refreshListData(sort, 0, game);
            } else if (v.getId() == R.id.tv_sex1) {
                sexId.setText("男生");
                popScreen.dismiss();
                refreshListData(sort, 1, game);
            } else if (v.getId() == R.id.tv_sex2) {
                sexId.setText("女生");
                popScreen.dismiss();
                refreshListData(sort, 2, game);
            }

        }
    };

    /**
     * Shared by the three header popups. It hides the gray overlay and re-checks the filters. A
     * game picked in the Gallery changes game but not lastGame, so closing the game popup is what
     * triggers that reload.
     */
    private OnDismissListener mListener = new OnDismissListener() {
        @Override
        public void onDismiss() {
            mLayoutGray.setVisibility(View.GONE);
            refreshListData(sort, gender, game);
        }
    };

    /**
     * Applies the user-filter popup. sort is stored but a change to it alone never reloads. A
     * gender change always reloads, taking the new game only if it differs from lastGame. With
     * gender unchanged, a reload happens only when gi differs from lastGame. Example: gender 0 to
     * 1 with gi 1 and lastGame 1 stores the gender, keeps game and loads.
     */
    public void refreshFilterListData(int st, int sx, int gi) {
        if (sort != st) {
            sort = st;
        }
        if (gender != sx) {
            gender = sx;
            if (gi != lastGame) {
                game = gi;
            }
            loadFilterData();
        } else {
            if (gi != lastGame) {
                game = gi;
                loadFilterData();
            }
        }
    }

    /**
     * Applies the activity filter and always reloads, whether or not any value changed.
     */
    public void refreshActivityFilterListData(int st, int gi, int ac) {
        if (sort != st) {
            sort = st;
        }
        activityGame = gi;
        activityType = ac;
        loadFilterActivityData();
    }

    /**
     * Clears every filter to 0, including game and lastGame. A later refreshListData carrying game
     * 0 therefore sees no game change.
     */
    public void resetFilterCondition() {
        sort = 0;
        gender = 0;
        game = 0;
        lastGame = 0;
    }

    /**
     * Loads only the page that is currently shown, chosen by currentTarget.
     */
    public void loadData() {
        if (currentTarget == TARGET_ACTIVITY) {
            loadActivityData();
        } else if (currentTarget == TARGET_USER) {
            loadUserData();
        }
    }

    /**
     * Posted by onPageSelected with a 400 ms delay. Keeping it as a field lets removeCallbacks
     * cancel a pending run.
     */
    private Runnable activityRunn = new Runnable() {
        @Override
        public void run() {
            loadActivityData();
        }
    };

    /**
     * Starts a new item list each call. When online, it shows the cached file first (if any), then
     * requests the first page, sending an empty string and 0. A non-empty reply replaces the
     * items, installs a fresh adapter and click listener, records lastGame and rewrites the cache.
     * An empty reply, an error or a failure leaves the cached rows on screen, and
     * onRefreshComplete is called only on a non-empty success. Offline, only the cache is shown.
     */
    private void loadActivityData() {
        mActivityItems = new LinkedList<HomeActivityItem>();
        if (NetUtil.isNetworkConnected(mContext)) {
            HomeActivityList t = ObjectUtil.getHomeActivityListDataFromFile(FileUtils.HOME_ACTIVITY_LIST_PATH);
            if (t != null) {
                showRecentLoadActivityData(t);
            }
            HttpRequest.executeAppHomeActivityData("", 0, sort, activityGame, activityType, new ResponseXListener<HomeActivityList>() {
                @Override
                public void onError(HomeActivityList t) {

                }

                @Override
                public void onFail(HomeActivityList t) {

                }

                @Override
                public void onSuccess(final HomeActivityList t) {

                    mActivityItems.clear();

                    LinkedList<HomeActivityItem> list = t.getHomeActivitys();

                    if (list != null && list.size() > 0) {
                        mActivityItems.addAll(list);
                        mActivityAdapter = new HomeActivityListAdapter(mContext, mActivityItems);
                        mActivityListView.getRefreshableView().setAdapter(mActivityAdapter);
                        lastGame = game;
                        mActivityListView.onRefreshComplete();
                        mActivityListView.setOnItemClickListener(new ActivityItemClickListener());
                        ObjectUtil.saveHomeActivityListDataObjInFile(FileUtils.HOME_ACTIVITY_LIST_PATH, t);
                    }
                    if (!TextUtils.isEmpty(t.getMessage())) {
                        // A server message is shown as a toast 5000 ms after the reply, through
                        // the app's UI-thread handler.
                        UiThreadHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                XinPlusToastHelper.showLongCompleteMessage(t.getMessage());
                            }
                        }, 5000);
                    }
                }
            });
        } else {
            HomeActivityList t = ObjectUtil.getHomeActivityListDataFromFile(FileUtils.HOME_ACTIVITY_LIST_PATH);
            if (t != null) {
                showRecentLoadActivityData(t);
            }
        }
    }

    private Runnable userRunn = new Runnable() {
        @Override
        public void run() {
            loadUserData();
        }
    };

    /**
     * Same cache-then-network flow for the user page, sending "yes" and 0 with the current sort,
     * gender and game. A successful reply is shown through showRecentLoadData and saved as the new
     * cache. Error and fail do nothing, so the cached list stays.
     */
    private void loadUserData() {
        mListItems = new LinkedList<FeedUser>();
        if (NetUtil.isNetworkConnected(mContext)) {
            HomePageData t = ObjectUtil.getHomeListDataFromFile(FileUtils.HOME_LIST_PATH);
            if (t != null) {
                showRecentLoadData(t);
            }
            HttpRequest.executeAppHomePageData("yes", 0, sort, gender, game, new ResponseXListener<HomePageData>() {
                @Override
                public void onError(HomePageData t) {

                }

                @Override
                public void onFail(HomePageData t) {

                }

                @Override
                public void onSuccess(final HomePageData t) {
                    showRecentLoadData(t);
                    ObjectUtil.saveHomeListDataObjInFile(FileUtils.HOME_LIST_PATH, t);
                }
            });
        } else {
            HomePageData t = ObjectUtil.getHomeListDataFromFile(FileUtils.HOME_LIST_PATH);
            if (t != null) {
                showRecentLoadData(t);
            }
        }
    }

    /**
     * Used for both cached and fresh user data. It refills the existing list, installs a new
     * adapter and ends any running refresh. Recording lastGame lets refreshListData and
     * refreshFilterListData compare later game changes against the game used for this load.
     */
    private void showRecentLoadData(HomePageData t) {

        mListItems.clear();

        LinkedList<FeedUser> list = t.getUserList();

        mListItems.addAll(list);

        mAdapter = new HomePageListAdapter(mContext, mListItems);

        mPullRefreshListView.getRefreshableView().setAdapter(mAdapter);
        lastGame = game;
        mPullRefreshListView.onRefreshComplete();
    }

    /**
     * Refills the activity list from the given data. When banner rows exist, it first puts a
     * second reference to the first item at the front, changing the passed list itself. Example:
     * items [A, B] become [A, A, B].
     */
    private void showRecentLoadActivityData(HomeActivityList t) {
        mActivityItems.clear();
        LinkedList<HomeActivityItem> list = t.getHomeActivitys();
        if (isHasActivity) {
            list.addFirst(list.get(0));
        }
        mActivityItems.addAll(list);
        mActivityAdapter = new HomeActivityListAdapter(mContext, mActivityItems);
        mActivityListView.getRefreshableView().setAdapter(mActivityAdapter);
        lastGame = game;
        mActivityListView.onRefreshComplete();
    }

    /**
     * Image options for the game Gallery: placeholders for loading, empty and failed images,
     * memory and disk caching, EXIF handling and RGB_565 bitmaps. They are built before the
     * request, so they are ready when ImageAdapter first draws.
     */
    DisplayImageOptions options;
    /**
     * Game categories shown in the Gallery. Each successful eventCatList reply is appended, not
     * replacing what is already there.
     */
    List<EventCat> mListCat = new ArrayList<EventCat>(0);
    /**
     * Index of the Gallery cell that shows the selected mark. It starts at 0, and -1 after a long
     * press means no cell is marked.
     */
    private int mCheckedCId = 0;

    /**
     * Fetches the game categories and wires up the Gallery. A click marks that cell, shows its
     * name in gameId and sets game to its cid. A long press clears the mark, shows the all-games
     * label and sets game to 0. The new game is loaded only when the popup closes, through
     * mListener. The Gallery opens on the middle entry, by integer division: 7 categories select
     * index 3.
     */
    private void loadEventCat() {
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_stub).showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        HttpRequest.eventCatList(new ResponseXListener<EventCatStatus>() {
            public void onSuccess(EventCatStatus t) {
                mListCat.addAll(t.getDoings());
                int middle = t.getDoings().size() / 2;
                mGridView.setAdapter(new ImageAdapter());
                mGridView.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        mCheckedCId = position;
                        EventCat cat = mListCat.get(position);
                        gameId.setText(cat.getcName());
                        game = cat.getCid();
                        ImageAdapter adapter = (ImageAdapter) mGridView.getAdapter();
                        adapter.notifyDataSetChanged();
                    }
                });

                mGridView.setOnItemLongClickListener(new OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                        mCheckedCId = -1;
                        ImageAdapter adapter = (ImageAdapter) mGridView.getAdapter();
                        adapter.notifyDataSetChanged();
                        gameId.setText("所有游戏");
                        game = 0;
                        return false;
                    }
                });
                mGridView.setSelection(middle);
            }

            @Override
            public void onError(EventCatStatus t) {

            }

            @Override
            public void onFail(EventCatStatus t) {

            }
        });
    }

    /**
     * Gallery adapter backed directly by mListCat. getItem returns null and item ids are plain
     * positions, so callers read mListCat by position instead.
     */
    public class ImageAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        ImageAdapter() {
            inflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return mListCat.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses views through ViewHolder tags. It marks the cell equal to mCheckedCId and loads
         * the category picture with a progress bar that is shown while loading and hidden on
         * success or failure. Progress is a percentage: 512 of 2048 bytes gives 25.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            final ViewHolder holder;
            if (convertView == null) {
                view = inflater.inflate(R.layout.item_grid_image, parent, false);
                holder = new ViewHolder();
                assert view != null;
                holder.imageView = (ImageView) view.findViewById(R.id.image);
                holder.imageCheckView = (ImageView) view.findViewById(R.id.image_check);
                holder.progressBar = (ProgressBar) view.findViewById(R.id.progress);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            if (mCheckedCId == position) {
                holder.imageCheckView.setImageResource(R.drawable.ic_feed_image_selected);
            } else {
                holder.imageCheckView.setImageResource(R.drawable.ic_feed_image_unselect);
            }

            ImageLoader.getInstance().displayImage(mListCat.get(position).getcPic(), holder.imageView, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    holder.progressBar.setProgress(0);
                    holder.progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    holder.progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    holder.progressBar.setVisibility(View.GONE);
                }
            }, new ImageLoadingProgressListener() {
                @Override
                public void onProgressUpdate(String imageUri, View view, int current, int total) {
                    // When total is 0, the float division gives NaN for current 0, which rounds to
                    // 0, or infinity otherwise, which rounds to Integer.MAX_VALUE; setProgress
                    // clamps that to the bar's range.
                    holder.progressBar.setProgress(Math.round(100.0f * current / total));
                }
            });
            return view;
        }
    }

    /**
     * Holds the three child views of one Gallery cell so getView avoids repeated findViewById
     * calls on reused views.
     */
    static class ViewHolder {
        ImageView imageView;
        ImageView imageCheckView;
        ProgressBar progressBar;
    }

    /**
     * Required by TriggerPopListener; this fragment does nothing when it is called.
     */
    @Override
    public void popOperationDone(Feed doing) {

    }

    /**
     * Builds the user filter popup. The preset selection (any gender, same game) matches the
     * initial flagGender 0 and flagGame 1. Every button goes to mBtnFilterListener, which stages
     * choices until confirm. The popup is focusable and closes on an outside touch.
     */
    private void initPop() {
        View viewContent = mInflater.inflate(R.layout.home_page_view_filter, null);
        btnGenderAny = (Button) viewContent.findViewById(R.id.btn_gender_any);
        btnGenderWoman = (Button) viewContent.findViewById(R.id.btn_gender_woman);
        btnGenderMan = (Button) viewContent.findViewById(R.id.btn_gender_man);
        btnGameAll = (Button) viewContent.findViewById(R.id.btn_game_all);
        btnGameSame = (Button) viewContent.findViewById(R.id.btn_game_same);

        btnGenderAny.setOnClickListener(mBtnFilterListener);
        btnGenderWoman.setOnClickListener(mBtnFilterListener);
        btnGenderMan.setOnClickListener(mBtnFilterListener);
        btnGameAll.setOnClickListener(mBtnFilterListener);
        btnGameSame.setOnClickListener(mBtnFilterListener);

        btnConfirm = (Button) viewContent.findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(mBtnFilterListener);

        btnGenderAny.setSelected(true);
        btnGameSame.setSelected(true);
        btnGenderAny.setTextColor(mRes.getColor(R.color.white));
        btnGameSame.setTextColor(mRes.getColor(R.color.white));

        mPopFilter = new PopupWindow(viewContent, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        mPopFilter.setOutsideTouchable(true);
        mPopFilter.setBackgroundDrawable(mRes.getDrawable(R.color.light_transparent));
        mPopFilter.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                imgFilterTip.setBackgroundResource(R.drawable.nav_arrow_down);
            }
        });
    }

    /**
     * Activity filter popup and its game-scope and confirm buttons. They share view ids with the
     * user popup, so mBtnFilterListener tells them apart by currentTarget.
     */
    private PopupWindow mActivityPop;
    private Button mBtnActivityMy;
    private Button mBtnActivityAll;
    private Button mBtnActivityConfirm;

    /**
     * Builds the activity filter. Action types read from the database become equal-width buttons.
     * A copy of the first type is inserted at index 0, and the loop then relabels that copy, gives
     * it tag 0 and selects it. Later buttons overlap by 1 dp through a negative left margin and
     * end with the right-edge background. Example: types [X, Y] give three buttons tagged 0, X's
     * aid and Y's aid. An empty or null list adds no type buttons.
     */
    private void initActivityPop() {
        View viewContent = mInflater.inflate(R.layout.home_activity_view_filter, null);
        mTypeViewlist = new ArrayList<Button>();
        mBtnActivityMy = (Button) viewContent.findViewById(R.id.btn_game_same);
        mBtnActivityAll = (Button) viewContent.findViewById(R.id.btn_game_all);

        mBtnActivityMy.setOnClickListener(mBtnFilterListener);
        mBtnActivityAll.setOnClickListener(mBtnFilterListener);

        mBtnActivityConfirm = (Button) viewContent.findViewById(R.id.btn_confirm);
        mBtnActivityConfirm.setOnClickListener(mBtnFilterListener);

        mBtnActivityMy.setSelected(true);
        mBtnActivityMy.setTextColor(mRes.getColor(R.color.white));

        mLayoutActivityType = (LinearLayout) viewContent.findViewById(R.id.layout_activity_type);
        DBManager dbManager = new DBManager(BaseApp.getAppContext());
        List<ActionType> actionTypeList = dbManager.queryActionType();
        dbManager.closeDB();
        if (actionTypeList != null && actionTypeList.size() > 0) {
            actionTypeList.add(0, actionTypeList.get(0));
            int size = actionTypeList.size();
            for (int i = 0; i < size; i++) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                params.weight = 1;

                View view = mInflater.inflate(R.layout.view_action_type_filter, null);
                Button btn = (Button) view.findViewById(R.id.btn_type_filter);
                mTypeViewlist.add(btn);
                btn.setText(actionTypeList.get(i).getaName());
                btn.setTag(actionTypeList.get(i).getAid());
                btn.setClickable(true);
                if (size > 1) {
                    // 样式
                    if (i == 0) {
                        btn.setText("不限");
                        btn.setTag(0);
                        btn.setBackgroundResource(R.drawable.icon_filter_left_selector);
                        btn.setSelected(true);
                        btn.setTextColor(mRes.getColor(R.color.white));
                    } else if (i == size - 1) {
                        params.leftMargin = -WindowUtil.dip2px(mContext, 1);
                        btn.setBackgroundResource(R.drawable.icon_filter_right_selector);
                        btn.setSelected(false);
                        btn.setTextColor(mRes.getColor(R.color.gray));
                    } else {
                        params.leftMargin = -WindowUtil.dip2px(mContext, 1);
                        btn.setBackgroundResource(R.drawable.icon_filter_middle_selector);
                        btn.setSelected(false);
                        btn.setTextColor(mRes.getColor(R.color.gray));
                    }
                } else {
                    btn.setBackgroundResource(R.drawable.icon_filter_middle_selector);
                    btn.setSelected(true);
                    btn.setTextColor(mRes.getColor(R.color.white));
                }
                btn.setOnClickListener(new ViewTypeListener(i));
                mLayoutActivityType.addView(view, params);
            }
        }

        mActivityPop = new PopupWindow(viewContent, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        mActivityPop.setOutsideTouchable(true);
        mActivityPop.setBackgroundDrawable(mRes.getDrawable(R.color.light_transparent));
        mActivityPop.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                imgFilterTip.setBackgroundResource(R.drawable.nav_arrow_down);
            }
        });

    }

    /**
     * Remembers the button's index in mTypeViewlist. A click parses the button's tag as an int
     * and, when it differs from activityType, stores it, selects this button and greys every other
     * one. Nothing is reloaded until the confirm button is pressed.
     */
    private class ViewTypeListener implements OnClickListener {

        public int position;

        public ViewTypeListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            int type = Integer.valueOf(v.getTag().toString());
            if (activityType != type) {
                activityType = type;
                mTypeViewlist.get(position).setSelected(true);
                mTypeViewlist.get(position).setTextColor(mRes.getColor(R.color.white));
                for (int i = 0; i < position; i++) {
                    mTypeViewlist.get(i).setSelected(false);
                    mTypeViewlist.get(i).setTextColor(mRes.getColor(R.color.gray));
                }
                for (int i = position + 1; i < mTypeViewlist.size(); i++) {
                    mTypeViewlist.get(i).setSelected(false);
                    mTypeViewlist.get(i).setTextColor(mRes.getColor(R.color.gray));
                }

            }
        }

    }

    /**
     * Shared by both filter popups. User-page choices are staged in flagGender and flagGame and
     * applied only on confirm. Activity game scope is written straight into activityGame. Each
     * branch acts only when the value actually changes, so repeated clicks leave the button states
     * alone. Confirm dismisses the open popup, resets the header arrow and applies the filters
     * with sort 0.
     */
    private OnClickListener mBtnFilterListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_game_all:
                    if (currentTarget == TARGET_USER) {
                        if (flagGame != 0) {
                            flagGame = 0;
                            btnGameAll.setSelected(true);
                            btnGameSame.setSelected(false);
                            btnGameAll.setTextColor(mRes.getColor(R.color.white));
                            btnGameSame.setTextColor(mRes.getColor(R.color.gray));
                        }
                    } else if (currentTarget == TARGET_ACTIVITY) {
                        if (activityGame != 0) {
                            activityGame = 0;
                            mBtnActivityAll.setSelected(true);
                            mBtnActivityMy.setSelected(false);
                            mBtnActivityAll.setTextColor(mRes.getColor(R.color.white));
                            mBtnActivityMy.setTextColor(mRes.getColor(R.color.gray));
                        }
                    }
                    break;
                case R.id.btn_game_same:
                    TCAgent.onEvent(mContext, "home_filter_mygame");
                    if (currentTarget == TARGET_USER) {
                        if (flagGame != 1) {
                            flagGame = 1;
                            btnGameAll.setSelected(false);
                            btnGameSame.setSelected(true);
                            btnGameAll.setTextColor(mRes.getColor(R.color.gray));
                            btnGameSame.setTextColor(mRes.getColor(R.color.white));
                        }
                    } else if (currentTarget == TARGET_ACTIVITY) {
                        if (activityGame != 1) {
                            activityGame = 1;
                            mBtnActivityAll.setSelected(false);
                            mBtnActivityMy.setSelected(true);
                            mBtnActivityAll.setTextColor(mRes.getColor(R.color.gray));
                            mBtnActivityMy.setTextColor(mRes.getColor(R.color.white));
                        }
                    }
                    break;
                case R.id.btn_gender_any:
                    if (flagGender != 0) {
                        flagGender = 0;
                        btnGenderAny.setSelected(true);
                        btnGenderWoman.setSelected(false);
                        btnGenderMan.setSelected(false);
                        btnGenderAny.setTextColor(mRes.getColor(R.color.white));
                        btnGenderWoman.setTextColor(mRes.getColor(R.color.gray));
                        btnGenderMan.setTextColor(mRes.getColor(R.color.gray));
                    }
                    break;
                case R.id.btn_gender_man:
                    TCAgent.onEvent(mContext, "home_filter_m");
                    if (flagGender != 1) {
                        flagGender = 1;
                        btnGenderAny.setSelected(false);
                        btnGenderWoman.setSelected(false);
                        btnGenderMan.setSelected(true);
                        btnGenderAny.setTextColor(mRes.getColor(R.color.gray));
                        btnGenderWoman.setTextColor(mRes.getColor(R.color.gray));
                        btnGenderMan.setTextColor(mRes.getColor(R.color.white));
                    }
                    break;
                case R.id.btn_gender_woman:
                    TCAgent.onEvent(mContext, "home_filter_f");
                    if (flagGender != 2) {
                        flagGender = 2;
                        btnGenderAny.setSelected(false);
                        btnGenderWoman.setSelected(true);
                        btnGenderMan.setSelected(false);
                        btnGenderAny.setTextColor(mRes.getColor(R.color.gray));
                        btnGenderWoman.setTextColor(mRes.getColor(R.color.white));
                        btnGenderMan.setTextColor(mRes.getColor(R.color.gray));
                    }
                    break;
                case R.id.btn_confirm:
                    TCAgent.onEvent(mContext, "home_filter_ok");
                    imgFilterTip.setBackgroundResource(R.drawable.nav_arrow_down);
                    if (currentTarget == TARGET_USER) {
                        if (mPopFilter != null) {
                            mPopFilter.dismiss();
                        }
                        // Passes sort 0, so confirming a filter also resets sort to its first
                        // value.
                        refreshFilterListData(0, flagGender, flagGame);
                    } else if (currentTarget == TARGET_ACTIVITY) {
                        if (mActivityPop != null) {
                            mActivityPop.dismiss();
                        }
                        refreshActivityFilterListData(0, activityGame, activityType);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Staged user-filter values. They start equal to the default selection in initPop and are
     * applied through refreshFilterListData on confirm.
     */
    private int flagGender = 0;
    private int flagGame = 1;

    /**
     * No request code is handled; the result of ActionDetailActivity, started with code 10, only
     * reaches the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            default:
                break;
        }
    }

    /**
     * Activity-page counterparts of the user-page list fields. Like them, they are set when that
     * page is first selected.
     */
    private PullToRefreshListView mActivityListView;
    private LinkedList<HomeActivityItem> mActivityItems;
    private HomeActivityListAdapter mActivityAdapter;
    private ListView actualActivityListView;
    private ListView actualListView;
    private final int REQUEST_CODE_ACTION_DETAIL = 10;

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * Rejects positions outside mViewList and maps the rest to a target. It moves the indicator
     * without changing the page, sets up the page's list on its first selection, then cancels any
     * pending load for that page and posts a new one after 400 ms. Selecting the same page again
     * within 400 ms therefore produces a single load; a load already posted for the other page
     * still runs.
     */
    @Override
    public void onPageSelected(int position) {

        if (position < 0 || position >= mViewList.size()) {
            return;
        }
        switch (position) {
            case 0:
                currentTarget = TARGET_USER;
                break;
            case 1:
                currentTarget = TARGET_ACTIVITY;
                break;
        }
        View view = mViewList.get(position);
        if (currentTarget == TARGET_ACTIVITY) {
            animToActivity();
            if (!initActivityViewFlag) {
                initActivityViewFlag = true;
                mActivityListView = (PullToRefreshListView) view.findViewById(R.id.pullToRefreshListView);
                mActivityListView.setOnItemClickListener(new ActivityItemClickListener());
                // Mode.BOTH enables a pull from the top for a fresh first page and a pull from the
                // bottom for the next page. The labels set through getLoadingLayoutProxy(false,
                // true) apply only to the bottom loading layout.
                mActivityListView.setMode(Mode.BOTH);
                mActivityListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");
                mActivityListView.getLoadingLayoutProxy(false, true).setReleaseLabel("释放立即刷新");
                mActivityListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
                mActivityListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
                    @Override
                    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                        String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后刷新时间: " + label);
                        // A header pull on an empty list, or one whose first item is null, ends at
                        // once with no request. Otherwise it requests the first page again and
                        // replaces the whole list, even with an empty reply.
                        if (mActivityListView.isHeaderShown()) {
                            TCAgent.onEvent(mContext, "home_load");
                            if (mActivityItems == null || mActivityItems.size() == 0) {
                                mActivityListView.onRefreshComplete();
                                return;
                            }
                            HomeActivityItem activityItem = mActivityItems.get(0);
                            // If the first item is null, the refresh is completed at once.
                            if (activityItem == null) {
                                mActivityListView.onRefreshComplete();
                                return;
                            }
                            HttpRequest.executeAppHomeActivityData("yes", 0, sort, activityGame, activityType,
                                    new ResponseXListener<HomeActivityList>() {

                                        @Override
                                        public void onError(HomeActivityList t) {
                                            mActivityListView.onRefreshComplete();
                                        }

                                        @Override
                                        public void onFail(HomeActivityList t) {
                                            mActivityListView.onRefreshComplete();
                                        }

                                        @Override
                                        public void onSuccess(HomeActivityList t) {
                                            TCAgent.onEvent(mContext, "home_load_ok");
                                            mActivityItems.clear();
                                            if (t != null && t.getHomeActivitys() != null && t.getHomeActivitys().size() > 0) {
                                                LinkedList<HomeActivityItem> list = t.getHomeActivitys();
                                                mActivityItems.addAll(list);
                                            }
                                            mActivityAdapter = new HomeActivityListAdapter(mContext, mActivityItems);
                                            mActivityListView.getRefreshableView().setAdapter(mActivityAdapter);
                                            mActivityListView.onRefreshComplete();
                                        }
                                    });
                        } else if (mActivityListView.isFooterShown()) {
                            // A footer pull needs a last item. Its date line is the paging cursor
                            // for the next request, and the reply is appended to the existing
                            // adapter.
                            if (mActivityAdapter == null || mActivityAdapter.getLast() == null) {
                                mActivityListView.onRefreshComplete();
                                return;
                            }
                            HttpRequest.executeAppHomeActivityData("no", ((HomeActivityItem) mActivityAdapter.getLast()).getDateLine(), sort, activityGame, activityType, new ResponseXListener<HomeActivityList>() {

                                @Override
                                public void onError(HomeActivityList t) {
                                    mActivityListView.onRefreshComplete();
                                }

                                @Override
                                public void onFail(HomeActivityList t) {
                                    mActivityListView.onRefreshComplete();
                                }

                                @Override
                                public void onSuccess(HomeActivityList t) {
                                    TCAgent.onEvent(mContext, "home_load_more");
                                    mActivityAdapter.addSourceToLast(t.getHomeActivitys());
                                    mActivityListView.onRefreshComplete();
                                }

                            });
                        }
                    }
                });
                actualActivityListView = mActivityListView.getRefreshableView();
                // Registers the inner ListView for a context menu, which opens on a long press of
                // its rows.
                registerForContextMenu(actualActivityListView);
            }
            mHandler.removeCallbacks(activityRunn);
            mHandler.postDelayed(activityRunn, 400);
        } else if (currentTarget == TARGET_USER) {
            animToUser();
            if (!initUserViewFlag) {
                initUserViewFlag = true;
                mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pullToRefreshListView);
                mPullRefreshListView.setOnItemClickListener(getItemListener());
                mPullRefreshListView.setMode(Mode.BOTH);
                mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");
                mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("释放立即刷新");
                mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
                mLayoutTempShow = (HomePageItemView) view.findViewById(R.id.layout_temp_show);
                mPullRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
                    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                        String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                        // Update the LastUpdatedLabel
                        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后刷新时间: " + label);
                        // Same header and footer logic as the activity page. The user page pages
                        // by the last user's last-login value instead of a date line.
                        if (mPullRefreshListView.isHeaderShown()) {
                            TCAgent.onEvent(mContext, "home_load");
                            if (mListItems == null || mListItems.size() == 0) {
                                mPullRefreshListView.onRefreshComplete();
                                return;
                            }
                            FeedUser feed = mListItems.get(0);
                            if (feed == null) {
                                // If the first feed is null, the refresh is completed at once.
                                mPullRefreshListView.onRefreshComplete();
                                return;
                            }
                            HttpRequest.executeAppHomePageData("yes", 0, sort, gender, game, new ResponseXListener<HomePageData>() {
                                @Override
                                public void onSuccess(HomePageData t) {
                                    TCAgent.onEvent(mContext, "home_load_ok");
                                    t.getUserList();
                                    mListItems.clear();
                                    LinkedList<FeedUser> list = t.getUserList();
                                    mListItems.addAll(list);
                                    mAdapter = new HomePageListAdapter(mContext, mListItems);
                                    mPullRefreshListView.getRefreshableView().setAdapter(mAdapter);
                                    mPullRefreshListView.onRefreshComplete();
                                }

                                @Override
                                public void onError(HomePageData t) {
                                    TCAgent.onEvent(mContext, "home_load_fail");
                                    mPullRefreshListView.onRefreshComplete();
                                }

                                @Override
                                public void onFail(HomePageData t) {
                                    TCAgent.onEvent(mContext, "home_load_fail");
                                    mPullRefreshListView.onRefreshComplete();
                                }
                            });
                        } else if (mPullRefreshListView.isFooterShown()) {
                            if (mAdapter == null || mAdapter.getLast() == null) {
                                mPullRefreshListView.onRefreshComplete();
                                return;
                            }
                            HttpRequest.executeAppHomePageData("no", ((FeedUser) mAdapter.getLast()).getLastLogin(), sort, gender, game,
                                    new ResponseXListener<HomePageData>() {
                                        @Override
                                        public void onSuccess(HomePageData t) {
                                            TCAgent.onEvent(mContext, "home_load_more");
                                            mAdapter.addSourceToLast(t.getUserList());
                                            mPullRefreshListView.onRefreshComplete();
                                        }

                                        @Override
                                        public void onError(HomePageData t) {
                                            mPullRefreshListView.onRefreshComplete();
                                        }

                                        @Override
                                        public void onFail(HomePageData t) {
                                            mPullRefreshListView.onRefreshComplete();
                                        }
                                    });
                        }
                    }
                });
                actualListView = mPullRefreshListView.getRefreshableView();
                registerForContextMenu(actualListView);
            }
            // Same debounce as the activity page, here with userRunn.
            mHandler.removeCallbacks(userRunn);
            mHandler.postDelayed(userRunn, 400);
        }
    }

    /**
     * Applies at most one change per call, checked in the order sort, gender, game. If sort
     * changed, the new gender is not stored. Example: with sort 0 and gender 0, refreshListData(1,
     * 2, g) sets sort to 1 and loads with gender still 0. gi is only compared with lastGame and
     * never stored, so callers must set game beforehand.
     */
    private void refreshListData(int st, int sx, int gi) {
        if (st != sort) {
            sort = st;
            loadData();
        } else if (sx != gender) {
            gender = sx;
            loadData();
        } else if (gi != lastGame) {
            loadData();
        }
    }

    /**
     * Requests the first user page with the current filters, skipping the cache. On success it
     * replaces the list and records lastGame. Error and fail leave the list as it was.
     */
    public void loadFilterData() {
        HttpRequest.executeAppHomePageData("yes", 0, sort, gender, game, new ResponseXListener<HomePageData>() {
            @Override
            public void onSuccess(HomePageData t) {
                mListItems.clear();
                mListItems.addAll(t.getUserList());
                mAdapter = new HomePageListAdapter(mContext, mListItems);
                mPullRefreshListView.getRefreshableView().setAdapter(mAdapter);
                lastGame = game;
            }

            @Override
            public void onError(HomePageData t) {
            }

            @Override
            public void onFail(HomePageData t) {
            }
        });
    }

    /**
     * Requests the first activity page with the current activity filters. An empty or null reply
     * still installs an adapter over the cleared list, so the page shows nothing rather than the
     * old rows.
     */
    public void loadFilterActivityData() {
        HttpRequest.executeAppHomeActivityData("", 0, sort, activityGame, activityType, new ResponseXListener<HomeActivityList>() {
            @Override
            public void onSuccess(HomeActivityList t) {
                mActivityItems.clear();
                if (t == null || t.getHomeActivitys() == null || t.getHomeActivitys().size() <= 0) {
                    mActivityAdapter = new HomeActivityListAdapter(mContext, mActivityItems);
                    mActivityListView.getRefreshableView().setAdapter(mActivityAdapter);
                    return;
                }
                mActivityItems.addAll(t.getHomeActivitys());
                mActivityAdapter = new HomeActivityListAdapter(mContext, mActivityItems);
                mActivityListView.getRefreshableView().setAdapter(mActivityAdapter);
            }

            @Override
            public void onError(HomeActivityList t) {
            }

            @Override
            public void onFail(HomeActivityList t) {
            }
        });
    }

    /**
     * Uses the same offset of one as the user list: position 1 opens mActivityItems.get(0). The
     * event id is parsed as an int, and the detail screen is started from this fragment so that
     * its result comes back to onActivityResult.
     */
    public class ActivityItemClickListener implements OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent actionIntent = new Intent(mContext, ActionDetailActivity.class);
            if (mActivityItems != null) {
                int eventId = Integer.parseInt(mActivityItems.get(position - 1).getEventId());
                actionIntent.putExtra("eventId", eventId);
            }
            HomePageFragment.this.startActivityForResult(actionIntent, REQUEST_CODE_ACTION_DETAIL);
        }
    }

    /**
     * When the activity tab is already showing, this re-runs onPageSelected(1) to post a fresh
     * load. Otherwise it clicks the tab, which slides the indicator, switches the page and lets
     * the pager callback load it.
     */
    public void getActivityListRefresh() {
        if (showActivity) {
            onPageSelected(1);
        } else {
            mTxtActivity.performClick();
        }
    }

    /**
     * Runs the page-0 path: currentTarget becomes TARGET_USER, the indicator moves back and a user
     * load is posted. The pager's current item itself is not changed here.
     */
    public void resetSendHeartStatu() {
        onPageSelected(0);
    }

}
