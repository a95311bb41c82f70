/*
 * Shows a pull-to-refresh list of feed posts loaded from the server and cached in a file, filtered
 * by the sort, sex and game fields. Three drop-down popups (sort, gender, game gallery) and a
 * full-screen filter popup change those fields. Changes reach the list through refreshListData or
 * refreshFilterListData, which reload only when a value differs from the current one; the game is
 * compared with lastGame, the game of the list last loaded. Pulling down prepends newer posts and
 * pulling up appends older ones. A post button sends a short status at most once per hour and
 * slides it in at the top. onCreateView must run first, since every other method uses the views,
 * popups and adapters it builds.
 */
package com.jallenor.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tendcloud.tenddata.TCAgent;
import com.jallenor.app.adapter.FeedListAdapter;
import com.jallenor.app.adapter.FilterGameAdapter;
import com.jallenor.app.adapter.FilterGenderAdapter;
import com.jallenor.app.bean.Doing;
import com.jallenor.app.bean.EventCat;
import com.jallenor.app.bean.EventCatStatus;
import com.jallenor.app.bean.Feed;
import com.jallenor.app.bean.FeedListStatus;
import com.jallenor.app.bean.FeedUser;
import com.jallenor.app.net.HttpRequest;
import com.jallenor.app.net.ResponseXListener;
import com.jallenor.app.utils.DBManager;
import com.jallenor.app.utils.FileUtils;
import com.jallenor.app.utils.NetUtil;
import com.jallenor.app.utils.ObjectUtil;
import com.jallenor.app.view.FeedItemView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Listens to clicks on its own header buttons and implements HomeActivity.TriggerPopListener,
 * whose popOperationDone is defined below.
 */
public class EventFragment extends SherlockFragment implements View.OnClickListener,
        HomeActivity.TriggerPopListener
{

    private ListView mListView;

    private LayoutInflater mInflater;

    /**
     * Game categories read from the local database in initPop. When the query result is not null,
     * a dummy entry with cid 0 is inserted at index 0. Positions tapped in the filter popup's game
     * tab index straight into this list.
     */
    private List<EventCat> mAllGameList;

    /**
     * Gender values 0, 1 and 2 listed in the filter popup's gender tab; a tapped position is
     * turned into its value here.
     */
    private List<Integer> mGenderList;

    private FilterGameAdapter mGameAdapter;

    private FilterGenderAdapter mGenderAdapter;

    private RelativeLayout layoutGame;

    private RelativeLayout layoutGender;

    /**
     * Full-screen filter popup built by initPop and shown from btn_filter.
     */
    private PopupWindow mPopFilter;

    /**
     * Marker shown once a game is picked in the filter popup; reset hides it again.
     */
    private View dotGame;

    private View dotGender;

    private View title;

    private RelativeLayout mScreening;

    private RelativeLayout mGame;

    private LinearLayout toplayout;

    /**
     * Static so that the static listViewToTop can reach it; it holds the inner ListView set by the
     * most recent onCreateView.
     */
    private static ListView actualListView;

    private TextView event_id;

    private TextView sexId;

    private ImageView event_icon;

    /**
     * Static for listViewToTop as well. It stays null until the cache or the server first delivers
     * a list, and every full load replaces it with a new adapter, so the refresh listener checks
     * it for null.
     */
    private static FeedListAdapter mAdapter;

    /**
     * Backing list passed to each new FeedListAdapter; full loads clear and refill it, and item
     * clicks index into it.
     */
    private LinkedList<Feed> mListItems;

    /** 加入最新或者附近上拉刷新控件 */
    private PullToRefreshListView mPullRefreshListView;

    /**
     * Full-screen sort popup built by initPopWin.
     */
    PopupWindow popup;

    /**
     * Gender popup built by initPopScreen.
     */
    PopupWindow popScreen;

    /**
     * Game gallery popup built by initPopGame.
     */
    PopupWindow popScreenGame;

    /**
     * Sort option views inside popup; the one that matches the header label is coloured red when
     * the popup opens.
     */
    TextView tv_newevent;

    TextView tv_from;

    /**
     * Header area whose tap toggles the sort popup.
     */
    private RelativeLayout mnewEvent;

    private Resources mRes;

    private Animation translateUpAnim;

    private Animation translateDownAnim;

    private RelativeLayout layout_top_include;

    /**
     * Dimming layer shown while any of the three drop-down popups is open; mListener hides it on
     * dismiss.
     */
    private View mLayoutGray;

    private Context mContext;

    /**
     * 手动刷新Feed内容所用
     */
    private FeedItemView mLayoutTempShow;

    private DBManager dbManager;

    /**
     * Gallery inside the game popup. Its adapter and click listeners are attached only after
     * loadEventCat gets categories from the server.
     */
    private Gallery mGridView;

    private Button btnPop, btnPhoto, btnFilter;

    /**
     * Sort mode sent with every feed request; the sort popup sets 0 or 1.
     */
    private int sort = 0;

    /**
     * Gender filter 0, 1 or 2, set by the gender popup or the filter popup.
     */
    private int sex = 0;

    /**
     * Cid of the chosen game. Reset and the gallery long-press both store 0.
     */
    private int game = 0;

    /**
     * Game value of the list on screen, written after each full load. Comparing game against it
     * tells whether the game choice has changed since that load.
     */
    private int lastGame = 0;

    /**
     * 3600 * 1000 ms is one hour, the minimum gap between two posts sent from clickPop.
     */
    private final int TIME_LIMIT_POP = 3600 * 1000;

    /**
     * Handler created with the fragment; popOperationDone uses it to delay the insertion of a new
     * post by 200 ms.
     */
    private Handler mHandler = new Handler();

    /**
     * Post handed to popOperationDone and read later by its delayed Runnable.
     */
    private Feed mFeed;

    /**
     * Gender popup options; tv_sex0, tv_sex1 and tv_sex2 map to sex values 0, 1 and 2 in
     * popWinItemClick.
     */
    private TextView tv_sex0;

    private TextView tv_sex1;

    private TextView tv_sex2;

    /**
     * Header label showing the chosen game's name. The local int of the same name in
     * mViewBtnListener hides this field inside that block.
     */
    private TextView gameId;

    /**
     * Caches the three child views of a gallery cell so recycled cells skip findViewById.
     */
    static class ViewHolder
    {
        ImageView imageView;

        ImageView imageCheckView;

        ProgressBar progressBar;
    }

    /**
     * Supplies the game gallery with one cell per entry of mListCat, showing its picture, a load
     * progress bar and a check mark.
     */
    public class ImageAdapter extends BaseAdapter
    {
        private LayoutInflater inflater = LayoutInflater.from(mContext);

        ImageAdapter() {
        }

        @Override
        public int getCount() {
            // mListCat is filled in loadEventCat's success callback before this adapter is set, so
            // the count is final once the gallery shows.
            return mListCat.size();
        }

        @Override
        public Object getItem(int position) {
            // Nothing here uses getItem: the gallery click listener reads mListCat.get(position)
            // directly.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            final ViewHolder finalHolder;
            ViewHolder holder;
            // A new cell is inflated and tagged with its holder; a recycled cell takes its holder
            // back from the tag.
            if (view == null) {
                view = inflater.inflate(R.layout.item_grid_image, parent, false);
                holder = new ViewHolder();
                assert view != null;
                holder.imageView = (ImageView)view.findViewById(R.id.image);
                holder.imageCheckView = (ImageView)view.findViewById(R.id.image_check);
                holder.progressBar = (ProgressBar)view.findViewById(R.id.progress);
                view.setTag(holder);
            } else {
                holder = (ViewHolder)view.getTag();
            }

            // Only the cell at mCheckedCId shows the selected mark. It starts at 0, so the first
            // cell is checked at first; after a long-press it is -1 and every cell shows
            // unselected.
            if (mCheckedCId == position){
                holder.imageCheckView.setImageResource(R.drawable.ic_feed_image_selected);
            } else {
                holder.imageCheckView.setImageResource(R.drawable.ic_feed_image_unselect);
            }
            
            
            // The anonymous listeners below need an effectively final reference to the holder.
            finalHolder = holder;
            ImageLoader.getInstance().displayImage(mListCat.get(position).getcPic(),
                    holder.imageView, options, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            finalHolder.progressBar.setProgress(0);
                            finalHolder.progressBar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                FailReason failReason) {
                            finalHolder.progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                Bitmap loadedImage) {
                            finalHolder.progressBar.setVisibility(View.GONE);
                        }
                    }, new ImageLoadingProgressListener() {
                        @Override
                        public void onProgressUpdate(String imageUri, View view, int current,
                                int total) {
                            // Converts bytes loaded into a percentage; for example, 512 of 2048
                            // gives round(25.0) = 25.
                            finalHolder.progressBar.setProgress(Math.round(100.0f * current / total));
                        }
                    });

            return view;
        }
    }

    /**
     * Builds the views in an order later steps rely on. initPop needs mInflater and mRes, which
     * are set first. initPopGame creates mGridView before loadEventCat fills it. loadData needs
     * mPullRefreshListView. The animations are ready before popOperationDone can start them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The host activity serves as context here and is cast back to Activity in the item click
        // listener.
        mContext = getActivity();
        mRes = mContext.getResources();
        View contextView = inflater.inflate(R.layout.fragment_doing, container, false);

        mInflater = LayoutInflater.from(mContext);
        initPop();

        btnPop = (Button)contextView.findViewById(R.id.btn_pop);
        btnFilter = (Button)contextView.findViewById(R.id.btn_filter);
        btnPhoto = (Button)contextView.findViewById(R.id.btn_photo);
        btnPop.setOnClickListener(this);
        btnPhoto.setOnClickListener(this);
        btnFilter.setOnClickListener(this);
        layout_top_include = (RelativeLayout)contextView.findViewById(R.id.layout_top_include);
        // The three drop-down popups are built up front; onClick rebuilds any that is null.
        initPopWin();
        initPopScreen();
        initPopGame();
        mnewEvent = (RelativeLayout)contextView.findViewById(R.id.new_event);
        mnewEvent.setOnClickListener(this);
        event_id = (TextView)contextView.findViewById(R.id.event_id);
        sexId = (TextView)contextView.findViewById(R.id.sex_id);
        gameId = (TextView)contextView.findViewById(R.id.game_id);
        mScreening = (RelativeLayout)contextView.findViewById(R.id.screening);
        mScreening.setOnClickListener(this);
        mGame = (RelativeLayout)contextView.findViewById(R.id.game_layout);
        mGame.setOnClickListener(this);
        title = (View)contextView.findViewById(R.id.title);
        mLayoutGray = (View)contextView.findViewById(R.id.layout_gray);
        toplayout = (LinearLayout)contextView.findViewById(R.id.title_layout);
        event_icon = (ImageView)contextView.findViewById(R.id.event_icon);
        // 上拉刷新控件使用
        mPullRefreshListView = (PullToRefreshListView)contextView
                .findViewById(R.id.pullToRefreshListView);
        // Item clicks go to getItemListener, which shifts the position by one before indexing
        // mListItems.
        mPullRefreshListView.setOnItemClickListener(getItemListener());

        // BOTH enables pulling down and pulling up, so onRefresh can tell the direction from which
        // loading layout is shown.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

        // 这里写一个 临时的 item,给手动刷新显示内容用!
        mLayoutTempShow = (FeedItemView)contextView.findViewById(R.id.layout_temp_show);

        // The direction picks the request. A header pull asks for posts after the top dateline and
        // prepends them. A footer pull sends "no" with the last dateline and appends the result.
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Do work to refresh the list here.
                String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // Pull down: the dateline of the first post bounds the request.
                if (mPullRefreshListView.isHeaderShown()) {
                    // 获取最上面一个的dateLine
                    final Feed feed = mAdapter == null ? null : mAdapter.getFirst();

                    // With no feeds in the adapter there is no dateline to ask from, so the
                    // refresh is ended at once.
                    if (feed == null) {
                        mPullRefreshListView.onRefreshComplete();
                        return;
                    }

                    // For example, a top post with dateline 1000 and a second post with dateline
                    // 900 sends 1000, or 900 when the first is marked top.
                    int dateLine = feed.getDateline();

                    // 手动刷新,传入dateLine,请求此时间之后的数据
                    if (feed.isTop()) {
                        // A post marked top is skipped, and the second post's dateline is sent
                        // instead.
                        dateLine = mAdapter.getSecond().getDateline();
                    }
                    // The current sort, sex and game go with the request, so the prepended posts
                    // match the filter on screen.
                    HttpRequest.getFeedListContent("yes", dateLine, sort, sex, game,
                            new ResponseXListener<FeedListStatus>() {
                                @Override
                                public void onSuccess(FeedListStatus t) {
                                    LinkedList<Feed> feeds = t.getDoings();
                                    // With a top post first, the adapter is given that post too so
                                    // it can place the new posts around it; otherwise they are
                                    // plainly prepended.
                                    if (feed.isTop()) {
                                        mAdapter.addSourceToFirstExternal(feeds, false, feed);
                                    } else {
                                        mAdapter.addSourceToFirst(feeds, false);
                                    }
                                    // Each callback ends the refresh so the loading indicator
                                    // always stops, whether the request succeeds, fails or errors.
                                    mPullRefreshListView.onRefreshComplete();
                                }

                                @Override
                                public void onFail(FeedListStatus t) {
                                    mPullRefreshListView.onRefreshComplete();
                                }

                                @Override
                                public void onError(FeedListStatus t) {
                                    mPullRefreshListView.onRefreshComplete();
                                }
                            });
                } else if (mPullRefreshListView.isFooterShown()) {
                    // An empty or missing adapter has no last dateline, so the pull ends at once.
                    if (mAdapter == null || mAdapter.getLast() == null) {
                        mPullRefreshListView.onRefreshComplete();
                        return;
                    }
                    HttpRequest.getFeedListContent("no", mAdapter.getLast().getDateline(), sort,
                            sex, game, new ResponseXListener<FeedListStatus>() {
                                @Override
                                public void onSuccess(FeedListStatus t) {
                                    mAdapter.addSourceToLast(t.getDoings());
                                    mPullRefreshListView.onRefreshComplete();
                                }

                                @Override
                                public void onFail(FeedListStatus t) {
                                    mPullRefreshListView.onRefreshComplete();
                                }

                                @Override
                                public void onError(FeedListStatus t) {
                                    mPullRefreshListView.onRefreshComplete();
                                }
                            });
                }
            }
        });

        // Reaching the end of the list loads nothing; more posts come only from pulling up.
        mPullRefreshListView
                .setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
                    @Override
                    public void onLastItemVisible() {
                    }
                });

        // Kept in the static field so listViewToTop can scroll it.
        actualListView = mPullRefreshListView.getRefreshableView();

        registerForContextMenu(actualListView);
        // Starts the first load, which shows the refreshing state.
        loadData();
        // getLoadingLayoutProxy(false, true) targets only the footer, so these labels apply to the
        // pull-up layout.
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("释放立即刷新");
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
        // Fetches the game categories for the gallery in the game popup.
        loadEventCat();
        // 初始化动画
        initTranslateAnim();

        return contextView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Prepares the two slides used when a new post is shown. The temporary item moves up while the
     * list moves down. setFillAfter(false) puts both views back at their layout positions when the
     * slides end.
     */
    private void initTranslateAnim() {
        translateUpAnim = AnimationUtils.loadAnimation(mContext, R.anim.translate_up);
        translateUpAnim.setFillAfter(false);
        translateUpAnim.setInterpolator(new LinearInterpolator());
        translateUpAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // Starting the list's slide from here keeps the two animations in step.
                mPullRefreshListView.startAnimation(translateDownAnim);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Once the temporary item is hidden, the adapter's first row, added by
                // popOperationDone, takes over, and the list returns to the top.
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
     * Opens the profile of the tapped post's author.
     */
    private AdapterView.OnItemClickListener getItemListener() {
        return new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d("feedlist", " onitem postion " + position);
                // List position 1 maps to mListItems index 0, matching one header row ahead of the
                // posts.
                position -= 1;
                if (mListItems == null || mListItems.get(position) == null) {
                    return;
                }

                // Records an analytics event through TCAgent before leaving the list.
                TCAgent.onEvent(mContext, "feed_item_ck");
                Feed doing = mListItems.get(position);
                // The uid and userName extras identify the author for PersonInfoActivity, and the
                // push_left animations replace the default transition.
                Intent intent = new Intent(mContext, PersonInfoActivity.class);

                intent.putExtra("uid", doing.getuId());
                intent.putExtra("userName", doing.getUserName());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                ((Activity)mContext).overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
            }
        };
    }

    /**
     * Routes the header buttons. new_event, screening and game_layout each toggle their own popup,
     * so a second tap closes it.
     */
    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.btn_pop:
                clickPop();

                break;
            case R.id.new_event:
                // A popup that was never built, or was dropped, is rebuilt before use.
                if (popup == null) {
                    initPopWin();
                }

                if (popup.isShowing()) {
                    popup.dismiss();
                } else {
                    // The gray layer appears only when opening; mListener hides it when the popup
                    // closes.
                    mLayoutGray.setVisibility(View.VISIBLE);
                    // Drops the popup 2 px below the title bar.
                    popup.showAsDropDown(toplayout, 0, 2);
                    // These settings come after showing, and update() applies them to the popup
                    // already on screen.
                    popup.setOutsideTouchable(true);
                    popup.setFocusable(true);
                    popup.setAnimationStyle(R.style.PopupAnimation);
                    popup.update();
                }
                // The sort option matching the header label, which popWinItemClick sets, is shown
                // in red and the other in gray.
                if (event_id.getText().toString().equals("最新招贴")) {
                    tv_newevent.setTextColor(Color.RED);
                    tv_from.setTextColor(Color.GRAY);
                } else if (event_id.getText().toString().equals("离我最近")) {
                    tv_from.setTextColor(Color.RED);
                    tv_newevent.setTextColor(Color.GRAY);
                }

                break;
            case R.id.screening:
                // Same highlighting for the gender popup: only the option whose text matches sexId
                // turns red.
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
            // The game popup needs no highlight pass; its check marks come from mCheckedCId in
            // ImageAdapter.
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
            // The filter popup is anchored under the top include and opens only if initPop built
            // it.
            case R.id.btn_filter:
                TCAgent.onEvent(mContext, "filter_ck");
                if (mPopFilter != null) {
                    mPopFilter.showAsDropDown(layout_top_include, 0, 2);
                }
                break;
            default:
                break;

        }

    }

    // 排序下拉弹窗：最新招贴、离我最近
    private void initPopWin() {
        // Inflates the sort popup. Both options go to popWinItemClick, and its dismissal goes to
        // mListener.
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.event_new_popwin,
                null);
        tv_newevent = (TextView)contentView.findViewById(R.id.tv_newevent);
        tv_newevent.setOnClickListener(popWinItemClick);
        tv_from = (TextView)contentView.findViewById(R.id.tv_from);
        tv_from.setOnClickListener(popWinItemClick);
        popup = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // A fully transparent background, so only the layout's own drawing is visible.
        popup.setBackgroundDrawable(new ColorDrawable(0));
        popup.setOnDismissListener(mListener);

        // Touches that reach the content view itself, beyond the clickable options, close the
        // popup. Returning false leaves the event unconsumed.
        contentView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popup != null && popup.isShowing()) {
                    popup.dismiss();
                }

                return false;
            }
        });
    }

    public void initPopScreen() {
        // Gender popup at full width and content height, sharing the item and dismiss listeners of
        // the sort popup.
        View popScreenView = getActivity().getLayoutInflater().inflate(R.layout.pop_sex, null);
        tv_sex0 = (TextView)popScreenView.findViewById(R.id.tv_sex0);
        tv_sex0.setOnClickListener(popWinItemClick);
        tv_sex1 = (TextView)popScreenView.findViewById(R.id.tv_sex1);
        tv_sex1.setOnClickListener(popWinItemClick);
        tv_sex2 = (TextView)popScreenView.findViewById(R.id.tv_sex2);
        tv_sex2.setOnClickListener(popWinItemClick);
        popScreen = new PopupWindow(popScreenView, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // 0x55000000 is black at alpha 0x55, about one third opacity, dimming what lies behind.
        popScreen.setBackgroundDrawable(new ColorDrawable(0x55000000));
        popScreen.setOnDismissListener(mListener);

        popScreenView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popScreen != null && popScreen.isShowing()) {
                    popScreen.dismiss();
                }

                return false;
            }
        });
    }

    public void initPopGame() {
        // Game popup holding the category gallery; touches on the background close it like the
        // other popups.
        View popGameView = getActivity().getLayoutInflater().inflate(R.layout.choose_sexorgame,
                null);
        mGridView = (Gallery)popGameView.findViewById(R.id.gv_games);
        popScreenGame = new PopupWindow(popGameView, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        popScreenGame.setBackgroundDrawable(new ColorDrawable(0x55000000));
        popScreenGame.setOnDismissListener(mListener);

        popGameView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popScreenGame != null && popScreenGame.isShowing()) {
                    popScreenGame.dismiss();
                }

                return false;
            }
        });
    }

    /**
     * Applies a confirmed filter popup choice. The new sort is stored but never triggers a load by
     * itself. When the gender differs, the game is also taken if it differs from lastGame, and one
     * load follows. Otherwise only a new game loads. Example: with sex 0 and lastGame 3, (0, 0, 3)
     * does nothing, and (0, 2, 3) sets sex to 2 and reloads.
     */
    public void refreshFilterListData(int st, int gender, int gameId) {
        if (sort != st) {
            sort = st;
        }

        if (gender != sex) {
            sex = gender;
            if (gameId != lastGame) {
                game = gameId;
            }
            loadFilterData();
        } else {
            if (gameId != lastGame) {
                game = gameId;
                loadFilterData();
            }
        }
        // Logs the values that the next load will send.
        Log.e("filter", "sort : " + sort + ", gender : " + sex + ", game : " + game);
    }

    public void resetFilterCondition() {
        // Zeroing lastGame with game keeps them equal, so the reset alone makes no later
        // refreshListData call reload for a game change.
        sort = 0;
        sex = 0;
        game = 0;
        lastGame = 0;
    }

    /**
     * 首次加载数据
     */
    public void loadData() {

        // With a network, a cached list is shown at once if there is one, then dateline 0 asks the
        // server for the full list. On success the result replaces the list, overwrites the cache,
        // and any server message appears 5 s later. Offline, only the cache is shown.
        mPullRefreshListView.setRefreshing();
        // A fresh backing list; showRecentLoadData clears and refills it for each result it shows.
        mListItems = new LinkedList<Feed>();

        if (NetUtil.isNetworkConnected(mContext)) {
            FeedListStatus t = ObjectUtil.getFeedListStatusFromFile(FileUtils.OBJ_PATH);
            if (t != null) {
                showRecentLoadData(t);
            }
            // dateLine 传0, 获取服务器上所有数据
            HttpRequest.getFeedListContent("yes", 0, sort, sex, game,
                    new ResponseXListener<FeedListStatus>() {
                        @Override
                        public void onSuccess(final FeedListStatus t) {
                            showRecentLoadData(t);
                            // The cache file keeps the latest response for the current filter and
                            // is read again on the next load.
                            ObjectUtil.saveObjInFile(FileUtils.OBJ_PATH, t);
                            if (!TextUtils.isEmpty(t.getMessage())) {
                                // The delay shows the server's message 5000 ms after the list
                                // appears.
                                UiThreadHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        XinPlusToastHelper.showLongCompleteMessage(t.getMessage());
                                    }
                                }, 5000);
                            }

                        }

                        @Override
                        public void onFail(FeedListStatus t) {
                            mPullRefreshListView.onRefreshComplete();
                        }

                        @Override
                        public void onError(FeedListStatus t) {
                            mPullRefreshListView.onRefreshComplete();
                        }
                    });
        } else {
            FeedListStatus t = ObjectUtil.getFeedListStatusFromFile(FileUtils.OBJ_PATH);
            if (t != null) {
                showRecentLoadData(t);
            }
        }

    }

    /**
     * Shows one full result: it refills mListItems, attaches a new adapter, records the game it
     * was loaded for in lastGame, and ends the refreshing state.
     */
    private void showRecentLoadData(FeedListStatus t) {
        // 把数据放入List中
        mListItems.clear();
        mListItems.addAll(t.getDoings());
        mAdapter = new FeedListAdapter(mContext, mListItems);
        mPullRefreshListView.getRefreshableView().setAdapter(mAdapter);
        lastGame = game;
        mPullRefreshListView.onRefreshComplete();

    }

    /**
     * Categories for the game gallery, appended on each successful loadEventCat.
     */
    List<EventCat> mListCat = new ArrayList<EventCat>(0);

    /**
     * Image options built at the start of loadEventCat, before ImageAdapter can use them.
     */
    DisplayImageOptions options;

    /**
     * Gallery position of the chosen category; -1 means none is chosen.
     */
    private int mCheckedCId = 0;

    private void loadEventCat() {

        // Placeholder images cover loading, empty URIs and failures. Images are cached in memory
        // and on disk, and RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_stub)
                .showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.ic_error)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        HttpRequest.eventCatList(new ResponseXListener<EventCatStatus>() {

            @Override
            public void onSuccess(EventCatStatus t) {
                // Appends rather than replaces, so the adapter's count equals all categories
                // received.
                mListCat.addAll(t.getDoings());
                // Half the category count centres the gallery; for example, 7 categories select
                // index 3.
                int middle = t.getDoings().size() / 2;
                mGridView.setAdapter(new ImageAdapter());
                mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // A tap stores the position, label and cid, then redraws the check marks.
                        // No request is sent here; dismissing the popup calls mListener, which
                        // reloads because game now differs from lastGame.
                        mCheckedCId = position;
                        EventCat cat = mListCat.get(position);
                        gameId.setText(cat.getcName());
                        game = cat.getCid();
                        ImageAdapter adapter = (ImageAdapter)mGridView.getAdapter();
                        adapter.notifyDataSetChanged();
                    }
                });
                mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                            long id) {
                        // A long-press clears the choice: no cell is checked, and game returns to
                        // 0 under the label.
                        mCheckedCId = -1;
                        ImageAdapter adapter = (ImageAdapter)mGridView.getAdapter();
                        adapter.notifyDataSetChanged();
                        gameId.setText("所有游戏");
                        game = 0;
                        return false;
                    }
                });

                mGridView.setSelection(middle);
            }

            // Failures leave the gallery empty; no retry is made.
            @Override
            public void onError(EventCatStatus t) {

            }

            @Override
            public void onFail(EventCatStatus t) {

            }
        });

    }

    /**
     * Reloads for the first value that differs, checked in the order sort, sex, game. Only sort
     * and sex are stored here; game is already set by the gallery and is compared with lastGame.
     * Example: sort 0, sex 1, game 5, lastGame 2, call (0, 1, 5) reloads; with game 2 it does
     * nothing.
     */
    private void refreshListData(int st, int sx, int gi) {
        if (st != sort) {
            sort = st;
            loadData();
        } else if (sx != sex) {
            sex = sx;
            loadData();
        } else if (gi != lastGame) {
            loadData();
        }
    }

    /**
     * 按筛选条件加载数据
     */
    public void loadFilterData() {
        // dateLine 传0, 获取服务器上所有数据
        HttpRequest.getFeedListContent("yes", 0, sort, sex, game,
                new ResponseXListener<FeedListStatus>() {
                    // Full reload used by the filter popup. It sends the same request as loadData
                    // but shows no cache, saves nothing and does not touch the refreshing state.
                    // Success replaces the list and adapter and records lastGame; failures leave
                    // the current list as it is.
                    @Override
                    public void onSuccess(FeedListStatus t) {

                        // 把数据放入List中
                        mListItems.clear();
                        mListItems.addAll(t.getDoings());
                        mAdapter = new FeedListAdapter(mContext, mListItems);
                        mPullRefreshListView.getRefreshableView().setAdapter(mAdapter);
                        lastGame = game;

                    }

                    @Override
                    public void onFail(FeedListStatus t) {

                    }

                    @Override
                    public void onError(FeedListStatus t) {

                    }
                });

    }

    /**
     * 弹窗被点击后，显示一个最新的
     */
    @Override
    public void popOperationDone(Feed feed) {

        // Scrolls to the top first so the new row's slot is in view. After 200 ms the post is
        // prepended with flag true, unlike the pull refresh's false. The temporary item then shows
        // the post and slides up; translateUpAnim's listener finishes the sequence.
        mPullRefreshListView.getRefreshableView().setSelection(0);
        // 把最新的Feed显示出来,执行动画一段时间
        // 往Feed数据的最前面添加一个feed,这个feed显示一段时间然后消失!
        mFeed = feed;
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // 加一个第一个
                LinkedList<Feed> feedList = new LinkedList<Feed>();
                feedList.add(mFeed);
                mAdapter.addSourceToFirst(feedList, true);

                // 动画前，更新新加feed的View
                mLayoutTempShow.updateData(mFeed);
                mLayoutTempShow.setVisibility(View.VISIBLE);
                mLayoutTempShow.startAnimation(translateUpAnim);
            }
        }, 200);
    }

    /**
     * Static entry that scrolls the last created list to the top and prepends posts newer than the
     * first one, sending 0 for sort, sex and game. It needs mAdapter set and holding a first post.
     */
    static void listViewToTop()
    {
        actualListView.setSelection(0);
        HttpRequest.getFeedListContent("yes", mAdapter.getFirst().getDateline(), 0, 0, 0,
                new ResponseXListener<FeedListStatus>() {
                    @Override
                    public void onSuccess(FeedListStatus t) {
                        mAdapter.addSourceToFirst(t.getDoings(), false);
                    }

                    @Override
                    public void onFail(FeedListStatus t) {
                    }

                    @Override
                    public void onError(FeedListStatus t) {

                    }
                });

    }

    /**
     * Posts a status when none was sent before or at least an hour has passed. Example: last post
     * at 10:00, now 10:30 gives 1,800,000 ms, under 3,600,000, so the limit toast shows instead.
     */
    private void clickPop()
    {
        TCAgent.onEvent(mContext, "maopao_ck");

        long currentTime = System.currentTimeMillis();
        final long lastTime = Preferences.getInstance().getLastestPopTime();
        if ((lastTime != 0 && (currentTime - lastTime >= TIME_LIMIT_POP))
                || (lastTime == 0)) {
            DialogHelper.loadingDialog(mContext, mRes.getString(R.string.data_loading), true, null);
            // The time is saved before the request, so a failed post also starts the one-hour
            // wait.
            Preferences.getInstance().setLastestPopTime(currentTime);
            // The register flag picks the text resource and is sent with the post; it is cleared
            // only after a success.
            final boolean isRegister = Preferences.getInstance().getRegister();
            String popContent = null;
            if (isRegister) {
                popContent = mRes.getString(R.string.str_my_new_pop);
            } else {
                popContent = mRes.getString(R.string.str_my_pop);
            }
            // A final copy of the text for the callback's fallback.
            final String message = popContent;
            HttpRequest.addDoing(Preferences.getInstance().getUserId(), isRegister, popContent,
                    new ResponseXListener<Doing>() {

                        @Override
                        public void onSuccess(Doing t) {
                            DialogHelper.removeLoadingDialog();
                            // 开心泡泡发送成功
                            Feed feed = new Feed();
                            feed.setuId(Preferences.getInstance().getUserId());
                            feed.setIdType("doid");
                            feed.setNew(isRegister);
                            feed.setDateline((int)(System.currentTimeMillis() / 1000));
                            Doing doing = new Doing();
                            // 如果拿不到文字内容，就直接填用户自己发出去的
                            doing.setContent(TextUtils.isEmpty(t.getContent()) ? message : t
                                    .getContent());
                            feed.setDoing(doing);
                            FeedUser user = new FeedUser();
                            user.setAvatarFile(Preferences.getInstance().getUserPhoto());

                            String nickName = Preferences.getInstance().getUserNickName();
                            // The nickname is preferred; a null or empty one falls back to the
                            // account name for both the user and the post.
                            if (nickName == null || "".equals(nickName)) {
                                user.setName(Preferences.getInstance().getUserName());
                                feed.setUserName(Preferences.getInstance().getUserName());
                            } else {
                                user.setName(nickName);
                                feed.setUserName(nickName);
                            }

                            user.setSex(Preferences.getInstance().getUserSex());
                            user.setTags(Preferences.getInstance().getUserTag());
                            user.setEvents(Preferences.getInstance().getUserEvent());
                            user.setDateLine((int)(System.currentTimeMillis() / 1000));
                            feed.setFeedUser(user);

                            // Shows the new post through the same slide used by HomeActivity's
                            // trigger.
                            popOperationDone(feed);
                            Toast.makeText(mContext, R.string.str_my_pop_success, Toast.LENGTH_SHORT).show();
                            TCAgent.onEvent(mContext, "maopao_suc");
                            if (isRegister) {
                                Preferences.getInstance().setRegister(false);
                            }
                        }

                        @Override
                        public void onFail(Doing t) {
                            // Failure shows a toast and closes the loading dialog; the saved post
                            // time stays in place.
                            Toast.makeText(mContext, R.string.str_my_pop_fail, Toast.LENGTH_SHORT)
                                    .show();
                            DialogHelper.removeLoadingDialog();
                        }

                        @Override
                        public void onError(Doing t) {

                            Toast.makeText(mContext, R.string.str_my_pop_fail, Toast.LENGTH_SHORT)
                                    .show();
                            DialogHelper.removeLoadingDialog();
                        }

                    });

        } else {
            // 一小时内，只能发一次
            TCAgent.onEvent(mContext, "maopao_limit");
            Toast.makeText(mContext, R.string.str_my_pop_time_limit, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shared by the sort and gender popups. Each branch sets the header label that onClick later
     * matches for highlighting, closes its popup and asks refreshListData to reload with the
     * picked value. Picking the value already active sends no request.
     */
    View.OnClickListener popWinItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
	            if (v.getId() == R.id.tv_newevent) {
                event_id.setText("最新招贴");
                popup.dismiss();
                refreshListData(0, sex, game);
            } else if (v.getId() == R.id.tv_from) {
                event_id.setText("离我最近");
                popup.dismiss();
                refreshListData(1, sex, game);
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
     * Shared by the three drop-down popups. Because sort and sex are passed as themselves, only a
     * game changed since the last load can cause a reload here.
     */
    private PopupWindow.OnDismissListener mListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            mLayoutGray.setVisibility(View.GONE);
            refreshListData(sort, sex, game);
        }
    };

    /**
     * Values of flagFilter, telling which tab fills the filter popup's list.
     */
    private final int FLAG_FILTER_GAME = 0;

    private final int FLAG_FILTER_GENDER = 1;

    private int flagFilter = 0;// 0:filter by game, 1:filter by gender;

    /**
     * Sort value that the filter popup's confirm always sends.
     */
    private final int FIRST_CONTENT = 0;

    private void initPop() {
        // Builds the filter popup: a game tab and a gender tab share one ListView by swapping
        // adapters, plus reset and confirm actions. The game tab opens first.
        View viewContent = mInflater.inflate(R.layout.view_filter, null);

        layoutGame = (RelativeLayout)viewContent.findViewById(R.id.layout_filter_game);
        layoutGender = (RelativeLayout)viewContent.findViewById(R.id.layout_filter_gender);
        dotGame = viewContent.findViewById(R.id.view_dot_game);
        dotGender = viewContent.findViewById(R.id.view_dot_gender);
        mListView = (ListView)viewContent.findViewById(R.id.listview_content);
        TextView txtReset = (TextView)viewContent.findViewById(R.id.txt_reset);
        TextView txtConfirm = (TextView)viewContent.findViewById(R.id.txt_confirm);

        mGameAdapter = new FilterGameAdapter(mContext);
        mListView.setAdapter(mGameAdapter);
        dbManager = new DBManager(mContext);
        mAllGameList = dbManager.query();
        // 列表不为null时，在顶部加一个cid为0的默认项
        if (mAllGameList != null) {
            EventCat eventCatDummy = new EventCat();
            eventCatDummy.setCid(0);
            // With the dummy at index 0, position 0 maps to cid 0 and real games start at position
            // 1.
            mAllGameList.add(0, eventCatDummy);
        }
        mGameAdapter.updateDataView(mAllGameList);



        mGenderList = new ArrayList<Integer>();
        mGenderList.add(0);
        mGenderList.add(1);
        mGenderList.add(2);

        mGenderAdapter = new FilterGenderAdapter(mContext, mGenderList);

        layoutGame.setOnClickListener(mViewBtnListener);
        layoutGender.setOnClickListener(mViewBtnListener);
        txtReset.setOnClickListener(mViewBtnListener);
        txtConfirm.setOnClickListener(mViewBtnListener);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A tap marks the current tab's dot, records an analytics event and passes the
                // tapped cid or gender value to that tab's adapter. Nothing loads until confirm.
                if (flagFilter == FLAG_FILTER_GAME) {
                    dotGame.setVisibility(View.VISIBLE);
                    int cid = mAllGameList.get(position).getCid();
                    TCAgent.onEvent(mContext, "game_ck_" + cid);
                    mGameAdapter.setSelected(cid);
                } else {
                    if (FLAG_FILTER_GENDER == flagFilter) {
                        dotGender.setVisibility(View.VISIBLE);
                        int gid = mGenderList.get(position);
                        TCAgent.onEvent(mContext, "gender_ck_" + gid);
                        mGenderAdapter.setSelected(mGenderList.get(position));
                    }
                }
            }

        });

        // The fourth argument makes the popup focusable; it also closes on outside touches.
        mPopFilter = new PopupWindow(viewContent, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, true);
        mPopFilter.setOutsideTouchable(true);
        mPopFilter.setBackgroundDrawable(mRes.getDrawable(R.color.light_transparent));
    }

    /**
     * Tab headers swap the list adapter and colours only when switching to the other tab. Reset
     * and confirm both close the popup and act only when some choice exists, with -1 meaning none.
     */
    private View.OnClickListener mViewBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.layout_filter_game:
                    if (flagFilter != FLAG_FILTER_GAME) {
                        flagFilter = FLAG_FILTER_GAME;
                        layoutGame.setBackgroundColor(mRes.getColor(R.color.white));
                        layoutGender.setBackgroundColor(mRes.getColor(R.color.color_pop_left_bg));
                        mListView.setAdapter(mGameAdapter);
                    }
                    break;

                case R.id.layout_filter_gender:
                    if (flagFilter != FLAG_FILTER_GENDER) {
                        flagFilter = FLAG_FILTER_GENDER;
                        layoutGender.setBackgroundColor(mRes.getColor(R.color.white));
                        layoutGame.setBackgroundColor(mRes.getColor(R.color.color_pop_left_bg));
                        mListView.setAdapter(mGenderAdapter);
                    }
                    break;

                case R.id.txt_reset:
                    TCAgent.onEvent(mContext, "filter_reset_ck");
                    if (mPopFilter != null) {
                        mPopFilter.dismiss();
                    }
                    if(mGameAdapter.getSelected() != -1 || mGenderAdapter.getSelected() != -1) {
                        // Reset zeroes every filter, reloads the full list and clears both choices
                        // and dots.
                        resetFilterCondition();
                        loadData();
                        mGameAdapter.setSelected(-1);
                        mGenderAdapter.setSelected(-1);
                        dotGame.setVisibility(View.GONE);
                        dotGender.setVisibility(View.GONE);
                    }
                    break;

                case R.id.txt_confirm:
                    TCAgent.onEvent(mContext, "filter_ok_ck");
                    if (mPopFilter != null) {
                        mPopFilter.dismiss();
                    }
                    if(mGameAdapter.getSelected() != -1 || mGenderAdapter.getSelected() != -1) {
                        // This local gameId is an int and hides the header TextView field of the
                        // same name.
                        int gameId = mGameAdapter.getSelected();
                        int gender = mGenderAdapter.getSelected();


                    // A missing choice becomes 0. Example: game 4 with no gender sends (0, 0, 4)
                    // to refreshFilterListData.
                    if(gameId == -1) {
                        gameId = 0;
                    }
                   if(gender == -1){
                       gender = 0;
                   }
                        refreshFilterListData(FIRST_CONTENT, gender, gameId);
                    }
                    break;

                default:
                    break;
            }
        }
    };


}
