/*
 * Runs a review screen that shows albums one card at a time so the user can pass or ignore each.
 * getData loads the first page for Constant.classid and inflates one card per album into views,
 * and the cards stay in step with mAlbumList2. The head card is the one attached to
 * ll_tuwenitem_content. Ignore drops the head at once; pass waits for executePassAlbum to succeed
 * and then posts a delayed message to mHandler, which drops the head. When the queue runs out,
 * getMoreData asks for the next page using the date line of the last album loaded. A category
 * popup rewrites Constant.classid and reloads, and onResume uses a second handler and a
 * Preferences flag to show the first popup only once.
 */
package com.jallenor.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tendcloud.tenddata.TCAgent;
import com.jallenor.app.bean.AlbumDetail;
import com.jallenor.app.bean.BaseObject;
import com.jallenor.app.bean.EventCat;
import com.jallenor.app.bean.EventCatStatus;
import com.jallenor.app.bean.PicDetail;
import com.jallenor.app.bean.WeekRankHome;
import com.jallenor.app.net.HttpRequest;
import com.jallenor.app.net.ResponseXListener;
import com.jallenor.app.utils.ImageUtil;

import java.util.LinkedList;
import java.util.List;

/**
 * All clicks from the buttons, the card area and the popup confirm areas go through the single
 * onClick switch below, keyed by view id.
 */
@SuppressLint("NewApi")
public class DaShenJianDingActivity extends SherlockFragmentActivity implements View.OnClickListener {

    private Context mContext;
    private Resources mRes;

    /**
     * Albums of the latest page, read by index while each card is built; it is not shortened as
     * the user gives verdicts.
     */
    private LinkedList<AlbumDetail> mAlbumList = new LinkedList<AlbumDetail>();
    /**
     * Queue whose head is the album on the visible card; every removal also removes views.get(0),
     * so index 0 of both always refers to the same album.
     */
    private LinkedList<AlbumDetail> mAlbumList2 = new LinkedList<AlbumDetail>();

    /**
     * One inflated card per album, in the same order as mAlbumList2; only index 0 is attached to
     * ll_tuwenitem_content at any time.
     */
    private LinkedList<View> views = new LinkedList<View>();
    private RelativeLayout rl_shishi;

    /**
     * Both verdict buttons are toggled with setClickable to block taps while the queue is empty or
     * a pass request is still pending.
     */
    private Button btn_ignore;
    private Button btn_through;
    private LinearLayout ll_tuwenitem_content;
    private Button btn_return;
    private TextView tv_qiehuangame;
    /**
     * Stays null until eventCatList succeeds, so the back key and the return button check for null
     * before calling isShowing.
     */
    private PopupWindow xuanzeGamepopupWindow;

    /** 已鉴定次数 */
    private int jiandingNum;

    private TextView title_name;
    private RelativeLayout layout_top_include;

    private ImageView iv_icongame;
    private TextView tv_saiji;
    private TextView tv_enddateline;
    /**
     * Check-mark views of the category rows, with index i matching cats.get(i), so a row click can
     * show its own mark and hide the rest.
     */
    private LinkedList<ImageView> imageViews = new LinkedList<ImageView>();

    /**
     * Used only for avatars; it gives placeholders for loading, empty URI and failure, and caches
     * in memory and on disk.
     */
    DisplayImageOptions options;
    private TextView tv_tishi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dashenjianding);
        mContext = DaShenJianDingActivity.this;
        mRes = mContext.getResources();

        options = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.ic_default_avatar)
        .showImageForEmptyUri(R.drawable.ic_empty)
        .showImageOnFail(R.drawable.ic_error)
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .considerExifParams(false)
        .build();

        // initView must run first, because getData's callback and the popup builders write into
        // the views it looks up; getData and initXuanZeGamePopWindows return at once and finish in
        // their callbacks.
        initView();
        initXuanZeGamePopWindows();
        initfirstPopWindows();
        inittwoPopWindows();
        getData();

    }

    /**
     * arg1 1 arrives 500 ms after a pass succeeds and advances the queue; arg1 0, sent by ignore,
     * falls through both checks and does nothing.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.arg1 == 0) {
            }
            if (msg.arg1 == 1) {
                // 完成

                Animation mAnimationDown;
                // Slides the card 2000 px upward over one second; with fillAfter false the view
                // does not stay at the end position.
                mAnimationDown = new TranslateAnimation(0, 0, 0, -2000);
                mAnimationDown.setDuration(1000);
                mAnimationDown.setFillAfter(false);
                views.get(0).startAnimation(mAnimationDown);

                // Drops the head from both lists together. For example, with 3 cards, one pass
                // leaves 2, and the former second card becomes views.get(0) and is attached.
                mAlbumList2.remove(0);
                ll_tuwenitem_content.removeAllViews();
                views.remove(0);
                if (views.size() > 0) {
                    btn_ignore.setClickable(true);
                    btn_through.setClickable(true);
                    ll_tuwenitem_content.addView(views.get(0));
                } else {
                    btn_ignore.setClickable(false);
                    btn_through.setClickable(false);
                    // Both buttons stay disabled until getMoreData returns a non-empty page, which
                    // re-enables them.
                    getMoreData(mlastAlbumDetailDateLine);
                }

            }

        }

    };
    /**
     * Paging cursor: the date line of the last album in the most recent non-empty page, passed to
     * getMoreData when the queue empties.
     */
    private int mlastAlbumDetailDateLine;
    /**
     * Class id of the first album of the latest non-empty page.
     */
    private int classid;

    /**
     * Requests the first page ("yes", offset 0) for the current class, fills the header from
     * getCurrentGame, and rebuilds the whole queue; it is also called again after a category
     * change.
     */
    private void getData() {
        HttpRequest.getDaShenJIanDingTuWen(Constant.classid, "yes", 0, new ResponseXListener<WeekRankHome>() {

            public void onSuccess(WeekRankHome t) {

                // The game icon URL is built by prefixing the returned pic path with a fixed base
                // address.
                ImageLoader.getInstance().displayImage("http://app.example/home/" + t.getCurrentGame().getPic(), iv_icongame);
                tv_saiji.setText(t.getCurrentGame().getClassname());
                title_name.setText(t.getCurrentGame().getClassname());
                tv_enddateline.setText(t.getCurrentGame().getActivitystopmsg());
                // A non-empty list hides the hint text and builds the queue; an empty one shows
                // the hint and clears the queue.
                if (t.getmList().size() > 0) {
                    tv_tishi.setVisibility(View.GONE);
                    mAlbumList = t.getmList();
                    mAlbumList2 = t.getmList();
                    // The last element's date line becomes the cursor. For a page of 10 albums,
                    // this is element 9.
                    mlastAlbumDetailDateLine = t.getmList().get(t.getmList().size()-1).getDateLine();
                    classid = t.getmList().get(0).getClassid();
                    views = new LinkedList<View>();
                    for (int i = 0; i < t.getmList().size(); i++) {
                        View v = LayoutInflater.from(mContext).inflate(R.layout.dashenjiandingtuwen_item, null);

                        TextView tv_albumdecripe = (TextView) v.findViewById(R.id.tv_albumdecripe);
                        tv_albumdecripe.setText(mAlbumList.get(i).getAlbumName());

                        ImageView iv = (ImageView) v.findViewById(R.id.iv_pic);
                         // Only the first picture of each album is shown, so every album must
                         // carry at least one picture, or get(0) throws.
                         ImageLoader.getInstance().displayImage(mAlbumList.get(i).getPicList().get(0).getFilePath(), iv);
                        ImageView iv_touxiang = (ImageView) v.findViewById(R.id.iv_touxiang);
                        // 设置头像
                        if (!TextUtils.isEmpty(mAlbumList.get(i)
                                .getUserinfo().getAvatarfile())) {
                            ImageLoader.getInstance().displayImage(mAlbumList.get(i).getUserinfo().getAvatarfile(),
                                    iv_touxiang, options,
                                    animateFirstListener);
                        } else {
                            Bitmap defaultBmp = BitmapFactory.decodeResource(mContext
                                    .getResources(), R.drawable.ic_default_avatar);
                            iv_touxiang
                                    .setImageBitmap(ImageUtil.round(defaultBmp,
                                            defaultBmp.getWidth(),
                                            defaultBmp.getHeight(),
                                            defaultBmp.getWidth() / 2, true));
                        }
                        // 设置名字
                        TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
                        tv_name.setText(mAlbumList.get(i).getUserinfo().getName());

                        // 设置性别
                        ImageView iv_sex = (ImageView) v.findViewById(R.id.iv_sex);
                        // Sex code 0 clears the image, 1 and 2 set a background drawable, and any
                        // other value leaves the icon as inflated.
                        if (mAlbumList.get(i).getUserinfo().getSex() == 0) {
                            iv_sex.setImageBitmap(null);
                        } else if (mAlbumList.get(i).getUserinfo().getSex() == 1) {
                            iv_sex.setBackgroundResource(R.drawable.zhuye_man);
                        } else if (mAlbumList.get(i).getUserinfo().getSex() == 2) {
                            iv_sex.setBackgroundResource(R.drawable.zhuye_woman);
                        }
                        views.add(v);
                    }

                    // Clears any card from an earlier load before attaching the new head, so only
                    // one card is ever visible.
                    ll_tuwenitem_content.removeAllViews();
                    ll_tuwenitem_content.addView(views.get(0));
                    btn_ignore.setClickable(true);
                    btn_through.setClickable(true);

                }else {
                    // With no albums, the queue is emptied and both buttons are disabled, so
                    // onClick's get(0) calls cannot run on an empty list.
                    tv_tishi.setVisibility(View.VISIBLE);
                    mAlbumList2 = new LinkedList<AlbumDetail>();
                    views = new LinkedList<View>();
                    ll_tuwenitem_content.removeAllViews();
                    btn_ignore.setClickable(false);
                    btn_through.setClickable(false);

                }

            }

            // Error and failure callbacks leave the screen exactly as it was before the request.
            public void onError(WeekRankHome t) {

            }

            public void onFail(WeekRankHome t) {

            }

        });
    }

    /**
     * Loads the next page ("no" plus the cursor) and replaces both lists and all cards; it is only
     * called when views has just become empty.
     */
    public void getMoreData(int lastAlbumDetailDateLine) {
        HttpRequest.getDaShenJIanDingTuWen(Constant.classid, "no", lastAlbumDetailDateLine,
                new ResponseXListener<WeekRankHome>() {

                    public void onSuccess(WeekRankHome t) {

                        // Builds cards the same way as getData, but leaves the header and hint
                        // text unchanged.
                        if (t.getmList().size() > 0) {
                            mAlbumList = t.getmList();
                            mAlbumList2 = t.getmList();
                            mlastAlbumDetailDateLine = t.getmList().get(t.getmList().size()-1).getDateLine();
                            classid = t.getmList().get(0).getClassid();
                            views = new LinkedList<View>();
                            for (int i = 0; i < t.getmList().size(); i++) {
                                View v = LayoutInflater.from(mContext).inflate(R.layout.dashenjiandingtuwen_item, null);

                                TextView tv_albumdecripe = (TextView) v.findViewById(R.id.tv_albumdecripe);
                                tv_albumdecripe.setText(mAlbumList.get(i).getAlbumName());

                                ImageView iv = (ImageView) v.findViewById(R.id.iv_pic);
                                ImageLoader.getInstance().displayImage(mAlbumList.get(i).getPicList().get(0).getFilePath(), iv);

                                ImageView iv_touxiang = (ImageView) v.findViewById(R.id.iv_touxiang);
                                // 设置头像
                                if (!TextUtils.isEmpty(mAlbumList.get(i)
                                        .getUserinfo().getAvatarfile())) {
                                    ImageLoader.getInstance().displayImage(mAlbumList.get(i).getUserinfo().getAvatarfile(),
                                            iv_touxiang, options,
                                            animateFirstListener);
                                } else {
                                    Bitmap defaultBmp = BitmapFactory.decodeResource(mContext
                                            .getResources(), R.drawable.ic_default_avatar);
                                    iv_touxiang
                                            .setImageBitmap(ImageUtil.round(defaultBmp,
                                                    defaultBmp.getWidth(),
                                                    defaultBmp.getHeight(),
                                                    defaultBmp.getWidth() / 2, true));
                                }
                                // 设置名字
                                TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
                                tv_name.setText(mAlbumList.get(i).getUserinfo().getName());

                                // 设置性别
                                ImageView iv_sex = (ImageView) v.findViewById(R.id.iv_sex);
                                if (mAlbumList.get(i).getUserinfo().getSex() == 0) {
                                    iv_sex.setImageBitmap(null);
                                } else if (mAlbumList.get(i).getUserinfo().getSex() == 1) {
                                    iv_sex.setBackgroundResource(R.drawable.zhuye_man);
                                } else if (mAlbumList.get(i).getUserinfo().getSex() == 2) {
                                    iv_sex.setBackgroundResource(R.drawable.zhuye_woman);
                                }
                                views.add(v);
                            }

                            ll_tuwenitem_content.removeAllViews();
                            ll_tuwenitem_content.addView(views.get(0));
                            btn_ignore.setClickable(true);
                            btn_through.setClickable(true);

                        } else {
                            // On an empty page the buttons stay disabled, as the caller set them,
                            // so the user cannot act again until a category is chosen.
                            Toast.makeText(mContext, "没有更多了，去冲个榜吧", Toast.LENGTH_LONG).show();
                        }

                    }

                    public void onError(WeekRankHome t) {

                    }

                    public void onFail(WeekRankHome t) {

                    }

                });
    }

    /**
     * Looks up the views and wires clicks; both verdict buttons start disabled because no album
     * exists until getData returns.
     */
    private void initView() {
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setOnClickListener(this);
        tv_tishi = (TextView) findViewById(R.id.tv_tishi);
        rl_shishi = (RelativeLayout) findViewById(R.id.rl_shishi);
        rl_shishi.setOnClickListener(this);
        btn_through = (Button) findViewById(R.id.btn_through);
        btn_through.setOnClickListener(this);
        // setClickable(false) is called after setOnClickListener, because setOnClickListener marks
        // the view clickable again.
        btn_through.setClickable(false);
        btn_ignore = (Button) findViewById(R.id.btn_ignore);
        btn_ignore.setOnClickListener(this);
        btn_ignore.setClickable(false);
        ll_tuwenitem_content = (LinearLayout) findViewById(R.id.ll_tuwenitem_content);
        // Tapping the card area opens the head album's first picture in ShowDaShenBigPicActivity.
        ll_tuwenitem_content.setOnClickListener(this);
        btn_return = (Button) findViewById(R.id.btn_return);
        btn_return.setOnClickListener(this);
        tv_qiehuangame = (TextView) findViewById(R.id.tv_qiehuangame);
        tv_qiehuangame.setOnClickListener(this);
        layout_top_include = (RelativeLayout) findViewById(R.id.layout_top_include);

        iv_icongame = (ImageView) findViewById(R.id.iv_icongame);
        tv_saiji = (TextView) findViewById(R.id.tv_saiji);
        tv_enddateline = (TextView) findViewById(R.id.tv_enddateline);

    }

    /**
     * Replaces each loaded avatar bitmap with a rounded copy whose radius is half the image width;
     * a null bitmap is left to the loader's own handling.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                imageView.setImageBitmap(ImageUtil.round(loadedImage, loadedImage.getWidth(), loadedImage
                        .getHeight(), loadedImage.getWidth() / 2, true));
            }
        }
    }

    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    /**
     * Consumes the back key on ACTION_DOWN: it closes the category popup if it is open, otherwise
     * it finishes the activity. All other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean f = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (xuanzeGamepopupWindow != null && xuanzeGamepopupWindow.isShowing()) {
                xuanzeGamepopupWindow.dismiss();
            } else {

                this.finish();
            }
        } else {
            f = super.onKeyDown(keyCode, event);
        }
        return f;
    }

    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_return:
                if (xuanzeGamepopupWindow != null && xuanzeGamepopupWindow.isShowing()) {
                    xuanzeGamepopupWindow.dismiss();
                } else {
                    finish();
                }
                break;

            // Logs an analytics event and opens ShiShiPaiMingActivity with the current verdict
            // count.
            case R.id.tv_qiehuangame:
                TCAgent.onEvent(mContext, "LiveList_GodIdentify");
                toShiShiPaiMingActivity();
                break;
            // Same target and extra as toSelectMultiPicActvivity, plus an analytics event.
            case R.id.rl_shishi:
                TCAgent.onEvent(mContext, "GodSprint_GodIdentify");
                Intent intentPlay = new Intent(mContext, SelectMultiPicActivity.class);
                intentPlay.putExtra("SHISHIPAIMINGACTIVITY_FLAG", true);
                startActivity(intentPlay);
                break;
            case R.id.ll_tuwenitem_content:
                // The size check keeps a tap on an empty card area from calling get(0) on an empty
                // queue.
                if (mAlbumList2.size() > 0) {
                    String picPath = mAlbumList2.get(0).getPicList().get(0).getFilePath();
                    String picDiscripe = mAlbumList2.get(0).getAlbumName();
                    Intent intent = new Intent(mContext,
                            ShowDaShenBigPicActivity.class);
                    intent.putExtra("picPath", picPath);
                    intent.putExtra("picDiscripe", picDiscripe);
                    startActivity(intent);

                }

                break;
            case R.id.btn_ignore:// 无视
                TCAgent.onEvent(mContext, "GodLose_GodIdentify");
                // Ignore adds to the count at once, before the server call; pass adds only after
                // its request succeeds.
                jiandingNum = jiandingNum + 1;
                Message msg2 = Message.obtain();
                msg2.arg1 = 0;
                mHandler.sendMessage(msg2);

                // executeIgnore is sent without waiting for a result, and the card advances
                // whatever the server answers.
                if (views.size() > 0) {
                    HttpRequest.executeIgnore(mAlbumList2.get(0).getAlbumId(), new ResponseXListener<BaseObject>() {

                        public void onSuccess(BaseObject t) {
                        }

                        public void onError(BaseObject t) {

                        }

                        public void onFail(BaseObject t) {

                        }

                    });
                    Animation mAnimationUp;
                    // Slides the card 5000 px to the left over 500 ms.
                    mAnimationUp = new TranslateAnimation(0, -5000, 0, 0);
                    mAnimationUp.setDuration(500);
                    mAnimationUp.setFillAfter(false);
                    views.get(0).startAnimation(mAnimationUp);

                    ll_tuwenitem_content.removeAllViews();
                    mAlbumList2.remove(0);
                    views.remove(0);
                    if (views.size() > 0) {
                        btn_ignore.setClickable(true);
                        btn_through.setClickable(true);
                        ll_tuwenitem_content.addView(views.get(0));
                    } else {
                        btn_ignore.setClickable(false);
                        btn_through.setClickable(false);
                        getMoreData(mlastAlbumDetailDateLine);
                    }
                } else {
                    btn_ignore.setClickable(false);
                    btn_through.setClickable(false);
                }
                break;
            // Disables both buttons first so that a second verdict cannot be sent while the
            // request is pending; it relies on a non-empty queue, which the disabled buttons
            // ensure.
            case R.id.btn_through:

                TCAgent.onEvent(mContext, "GodPass_GodIdentify");
                btn_ignore.setClickable(false);
                btn_through.setClickable(false);
                HttpRequest.executePassAlbum(Constant.classid, mAlbumList2.get(0).getAlbumId(),
                        new ResponseXListener<BaseObject>() {
                            public void onSuccess(BaseObject t) {
                                jiandingNum = jiandingNum + 1;
                                if (views.size() > 0) {
                                    ImageView iv_pia = (ImageView) views.get(0).findViewById(R.id.iv_pia);

                                    // Scales the stamp image from 1.4x down to normal size around
                                    // its centre over 200 ms, then leaves it visible.
                                    ScaleAnimation scaleAnimation = new ScaleAnimation(1.4f, 1f, 1.4f, 1f,
                                            0.5f, 0.5f);
                                    scaleAnimation.setDuration(200);

                                    iv_pia.startAnimation(scaleAnimation);
                                    iv_pia.setVisibility(View.VISIBLE);
                                    Message msg = Message.obtain();
                                    msg.arg1 = 1;
                                    // The 500 ms delay keeps the stamped card on screen before
                                    // mHandler removes it with arg1 1.
                                    mHandler.sendMessageDelayed(msg, 500);
                                    btn_ignore.setClickable(false);
                                    btn_through.setClickable(false);

                                } else {
                                    btn_ignore.setClickable(false);
                                    btn_through.setClickable(false);
                                }
                            }

                            // On failure the server message is shown, and the buttons come back
                            // only if cards remain.
                            public void onFail(BaseObject t) {
                                XinPlusToastHelper.showShortError(t.errmsg);
                                if (views.size() > 0) {
                                    btn_ignore.setClickable(true);
                                    btn_through.setClickable(true);
                                }
                            }

                            public void onError(BaseObject t) {
                                XinPlusToastHelper.showShortError(t.errmsg);
                                if (views.size() > 0) {
                                    btn_ignore.setClickable(true);
                                    btn_through.setClickable(true);
                                }
                            }
                        });
                break;
            // Confirm area of the first popup; its outside touch is off, so this is its only close
            // path.
            case R.id.ok_first:
                firstPopWindows.dismiss();
                break;
            // Confirm area of the second popup: closes it, then opens the picture picker.
            case R.id.ok_two:
                twoPopWindows.dismiss();
                toSelectMultiPicActvivity();
                break;
            default:
                break;
        }
    }

    /**
     * Opens SelectMultiPicActivity with SHISHIPAIMINGACTIVITY_FLAG set to true.
     */
    private void toSelectMultiPicActvivity() {
        Intent intentPlay = new Intent(mContext, SelectMultiPicActivity.class);
        intentPlay.putExtra("SHISHIPAIMINGACTIVITY_FLAG", true);
        startActivity(intentPlay);

    }

    /**
     * Passes jiandingNum, the number of verdicts given on this screen so far, to
     * ShiShiPaiMingActivity.
     */
    private void toShiShiPaiMingActivity() {
        Intent intent = new Intent(mContext, ShiShiPaiMingActivity.class);
        intent.putExtra("jiandingNum", jiandingNum);
        startActivity(intent);
    }

    private RelativeLayout ok_first;
    private RelativeLayout ok_two;
    /**
     * Categories whose isdoing is 1, in server order; their indices match the rows in the popup
     * and the entries in imageViews.
     */
    List<EventCat> cats = new LinkedList<EventCat>();

    /**
     * Fetches the category list and builds the selection popup only on success; before that, and
     * after an error, xuanzeGamepopupWindow stays null.
     */
    private void initXuanZeGamePopWindows() {

        HttpRequest.eventCatList(new ResponseXListener<EventCatStatus>() {

            public void onSuccess(EventCatStatus t) {

                LinkedList<EventCat> eventCats = t.getDoings();

                for (int i = 0; i < eventCats.size(); i++) {
                    if (eventCats.get(i).getIsdoing() == 1) {
                        cats.add(eventCats.get(i));
                    }
                }

                View view = LayoutInflater.from(mContext).inflate(R.layout.dashenjiandinggamexuanzepopupwidow, null);

                LinearLayout ll_container = (LinearLayout) view.findViewById(R.id.ll_container);
                LayoutInflater inflater = LayoutInflater.from(mContext);
                for (int i = 0; i < cats.size(); i++) {
                    final int position = i;
                    View item = inflater.inflate(R.layout.mroegamechoose_item, null);

                    ImageView iv_gameicon = (ImageView) item.findViewById(R.id.iv_gameicon);
                    ImageLoader.getInstance().displayImage(cats.get(i).getcPic(), iv_gameicon);
                    TextView tv_gamecontent = (TextView) item.findViewById(R.id.tv_gamecontent);
                    tv_gamecontent.setText(cats.get(i).getcName());
                    ImageView iv_gameicon_choose = (ImageView) item.findViewById(R.id.iv_gameicon_choose);
                    imageViews.add(iv_gameicon_choose);
                    // Shows the check mark on the row whose cid equals the class being reviewed
                    // now.
                    if (cats.get(i).getCid() == Constant.classid) {
                        iv_gameicon_choose.setVisibility(View.VISIBLE);
                    }

                    // Shows the tapped row's mark and hides the others. getData and dismiss run
                    // once, at j == position, after Constant.classid is switched to the chosen
                    // cid.
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            for (int j = 0; j < imageViews.size(); j++) {
                                if (position == j) {
                                    imageViews.get(j).setVisibility(View.VISIBLE);
                                    Constant.classid = cats.get(position).getCid();
                                    getData();
                                    xuanzeGamepopupWindow.dismiss();
                                } else {
                                    imageViews.get(j).setVisibility(View.GONE);
                                }
                            }
                        }
                    });
                    ll_container.addView(item);
                }
                // 列表末尾追加一个空白项
                View item = inflater.inflate(R.layout.mroegamechoose_item, null);
                ll_container.addView(item);

                // Full-screen and focusable; with a background set and outside touch on, touches
                // outside its content can close it.
                xuanzeGamepopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
                xuanzeGamepopupWindow.setBackgroundDrawable(mRes.getDrawable(R.color.light_transparent));
                xuanzeGamepopupWindow.setOutsideTouchable(true);

            }

            public void onFail(EventCatStatus t) {

            }

            public void onError(EventCatStatus t) {

            }

        });

    }

    /**
     * Builds the first popup; it closes only through ok_first, because outside touches are off.
     */
    private void initfirstPopWindows() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dashenjiandingpopupbuju, null);
        ok_first = (RelativeLayout) view.findViewById(R.id.ok_first);
        ok_first.setOnClickListener(this);
        firstPopWindows = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        firstPopWindows.setBackgroundDrawable(mRes.getDrawable(R.color.light_transparent));
        firstPopWindows.setOutsideTouchable(false);
    }

    private PopupWindow twoPopWindows;

    /**
     * Builds the second popup the same way; its confirm area leads on to the picture picker.
     */
    private void inittwoPopWindows() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dashenjiandingpopuptwo, null);
        ok_two = (RelativeLayout) view.findViewById(R.id.ok_two);
        ok_two.setOnClickListener(this);
        twoPopWindows = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        twoPopWindows.setBackgroundDrawable(mRes.getDrawable(R.color.light_transparent));
        twoPopWindows.setOutsideTouchable(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posted with a 100 ms delay instead of shown directly, so it runs after onResume returns;
        // the preference flag limits it to one showing.
        if (!Preferences.getInstance().getAlreadyshowPopUp()) {
            Message message = Message.obtain();
            message.arg1 = 3;
            handler.sendMessageDelayed(message, 100);
        }
    }

    private PopupWindow firstPopWindows;

    /**
     * arg1 3 shows the first popup below the top bar and sets the flag so onResume stops posting;
     * arg1 4 only sets the flag.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.arg1 == 3) {
                firstPopWindows.showAsDropDown(layout_top_include);
                Preferences.getInstance().setAlreadyshowPopUp(true);
            }
            if (msg.arg1 == 4) {

                Preferences.getInstance().setAlreadyshowPopUp(true);
            }
        }

    };

}
