/*
 * Builds one pager page per album picture, each with its own spinner that is hidden once its image
 * load ends, and keeps the "n/total" title in step with the selected page. The praise state lives
 * in mClickNum and isPraised, seeded from the extras. praise() changes that state and redraws it
 * through showPraise. loadPraisePeople refills the line of names from the server, at start and
 * again after a praise succeeds. The back arrow and the Back key both exit through leave, so the
 * listeners hear the final praise state before the activity finishes.
 */
package com.jallenor.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tendcloud.tenddata.TCAgent;
import com.jallenor.app.adapter.MyPageAdapter;
import com.jallenor.app.bean.AlbumDetail;
import com.jallenor.app.bean.AlbumPraise;
import com.jallenor.app.bean.BaseObject;
import com.jallenor.app.bean.PicDetail;
import com.jallenor.app.bean.User;
import com.jallenor.app.listener.ListenerHub;
import com.jallenor.app.net.HttpRequest;
import com.jallenor.app.net.ResponseXListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Large pictures of one posted album ("data", an AlbumDetail), opened at picture "ID", with the
 * album's praise count ("clicknum", "ispraise") and who praised it (getalbumclick) under them. A
 * praise is sent at once (clickalbum) and shown optimistically; a second one only shows the
 * "already praised" tip. On leaving, the praise state is passed to the registered
 * PraiseClickListeners with "feedid".
 * (ShowBigImageActivity is the event-photo sibling that reads ActionData.)
 */
public class ShowBigPicActivity extends Activity {

	/**
	 * Holds one page per picture, in the order of the album's picture list.
	 */
	private ViewPager pager;
	private TextView txtIndex;
	private TextView txtNum;
	private TextView txtDesc;
	private TextView txtPraisePeople;

	/**
	 * Album from the "data" extra; when it is null there are no pages, the description is empty,
	 * and the album id can come only from "albumid".
	 */
	private AlbumDetail mDetail;
	/**
	 * Album id used by both server calls; the "albumid" extra wins, and the album's own id is used
	 * only when that extra is absent.
	 */
	private String mAlbumId;
	/**
	 * Count shown beside the praise icon; praise() raises it locally by one without waiting for
	 * the server.
	 */
	private int mClickNum;
	/**
	 * Whether the icon is drawn selected; once true, further taps only show the tip.
	 */
	private boolean isPraised;
	/**
	 * Passed back unchanged to the listeners in leave().
	 */
	private int feedId;
	/**
	 * Number of pages built, and 0 when the album or its picture list is null; used to clamp the
	 * start page and to build the title.
	 */
	private int mSize;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_show_big_pic);

		Intent intent = getIntent();
		int index = intent.getIntExtra("ID", 0);
		mDetail = (AlbumDetail) intent.getSerializableExtra("data");
		mAlbumId = intent.getStringExtra("albumid");
		mClickNum = intent.getIntExtra("clicknum", 0);
		// Only the value 1 counts as praised; 0, a missing extra or any other number leaves it
		// unpraised.
		isPraised = intent.getIntExtra("ispraise", 0) == 1;
		feedId = intent.getIntExtra("feedid", 0);
		// An explicit "albumid" extra takes priority over the id inside the serialized album.
		if (mAlbumId == null && mDetail != null) {
			mAlbumId = mDetail.getAlbumId();
		}

		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				leave();
			}
		});
		RelativeLayout layout_bottom = (RelativeLayout) findViewById(R.id.layout_bottom);
		layout_bottom.setVisibility(View.VISIBLE);
		txtIndex = (TextView) findViewById(R.id.txt_top);
		txtDesc = (TextView) findViewById(R.id.txt_desc);
		txtDesc.setVisibility(View.VISIBLE);
		txtPraisePeople = (TextView) findViewById(R.id.txt_praise_people);
		txtNum = (TextView) findViewById(R.id.txt_num);
		txtNum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				praise();
			}
		});

		// Reading the list through the null check lets a missing album give zero pages instead of
		// failing.
		List<PicDetail> picList = mDetail == null ? null : mDetail.getPicList();
		List<View> views = new ArrayList<View>();
		LayoutInflater inflater = LayoutInflater.from(this);
		if (picList != null) {
			for (PicDetail pic : picList) {
				View view = inflater.inflate(R.layout.view_show_big_pic, null);
				ImageView imgPic = (ImageView) view.findViewById(R.id.img_view_pic);
				// Declared final so this page's load listener hides this page's spinner and no
				// other.
				final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.loading_view);
				ImageLoader.getInstance().displayImage(pic.getFilePath(), imgPic, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String uri, View v) {
					}

					@Override
					public void onLoadingFailed(String uri, View v, FailReason reason) {
						// Failure, completion and cancellation all hide the spinner, so it does
						// not stay over a page whose load has ended.
						progressBar.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String uri, View v, Bitmap bitmap) {
						progressBar.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingCancelled(String uri, View v) {
						progressBar.setVisibility(View.GONE);
					}
				});
				views.add(view);
			}
		}
		// Counted from the views actually built, so it matches what the adapter pages through.
		mSize = views.size();
		txtDesc.setText(mDetail == null ? "" : mDetail.getAlbumName());
		// The count and icon from the extras are drawn before any server answer arrives.
		showPraise();
		loadPraisePeople();

		pager = (ViewPager) findViewById(R.id.viewpager);
		pager.setAdapter(new MyPageAdapter(views));
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setPicTitle(position);
			}
		});
		// An out-of-range start falls back to the first page; for example "ID" 5 with 3 pictures
		// opens page 0, and with no pictures the index also becomes 0.
		if (index < 0 || index >= mSize) {
			index = 0;
		}
		pager.setCurrentItem(index);
		// The title is set directly so it shows even when the start page fires no page change, as
		// when it is page 0.
		setPicTitle(index);
	}

	private void setPicTitle(int index) {
		// For example, index 2 of 5 pictures shows "3/5"; with no pages the title is blank.
		txtIndex.setText(mSize == 0 ? "" : (index + 1) + "/" + mSize);
	}

	private void showPraise() {
		txtNum.setText(String.valueOf(mClickNum));
		// The icon goes in the left drawable slot, so it sits before the number.
		txtNum.setCompoundDrawablesWithIntrinsicBounds(
				isPraised ? R.drawable.ic_praise_selected : R.drawable.ic_praise_normal, 0, 0, 0);
	}

	private void praise() {
		// A second praise sends no request and leaves the count as it is.
		if (isPraised) {
			XinPlusToastHelper.showShortInfo(R.string.str_txt_praised_tip);
			return;
		}
		// The analytics event is recorded only for a first praise, before the state changes.
		TCAgent.onEvent(this, "feed_zan_ck");
		// The flag, the count and the icon all change before the request is sent, so the screen
		// shows the praise at once.
		isPraised = true;
		mClickNum++;
		showPraise();
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_praise);
		// With fill-after off, the number returns to its normal look when the animation ends.
		anim.setFillAfter(false);
		txtNum.startAnimation(anim);
		// Optimistic, as in the list rows: a failure is not rolled back; a success adds me to
		// the praise list.
		HttpRequest.executePraiseFeed(mAlbumId, new ResponseXListener<BaseObject>() {
			@Override
			public void onSuccess(BaseObject t) {
				loadPraisePeople();
			}

			@Override
			public void onError(BaseObject t) {
			}

			@Override
			public void onFail(BaseObject t) {
			}
		});
	}

	/**
	 * Fetches who praised the album and shows their names; nothing is requested without an album
	 * id, and errors leave the line as it was.
	 */
	private void loadPraisePeople() {
		if (mAlbumId == null) {
			return;
		}
		HttpRequest.executePraisPeople(mAlbumId, new ResponseXListener<AlbumPraise>() {
			@Override
			public void onSuccess(AlbumPraise t) {
				StringBuilder names = new StringBuilder();
				// Names are joined with "、" and no leading separator; for example users A, B and C
				// give "A、B、C".
				for (User user : t.getUserList()) {
					names.append(names.length() > 0 ? "、" : "").append(user.getName());
				}
				txtPraisePeople.setText(getString(R.string.photos_praise_people, names));
				// The line is hidden when the server lists nobody.
				txtPraisePeople.setVisibility(names.length() > 0 ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onError(AlbumPraise t) {
			}

			@Override
			public void onFail(AlbumPraise t) {
			}
		});
	}

	private void leave() {
		// Listeners are told even when the praise state did not change on this screen.
		ListenerHub.notifyPraiseChange(feedId, isPraised);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the key-down of Back is handled, and returning true keeps the default Back handling
		// from running as well.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			leave();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		// TCAgent is told about each resume and pause so it can track time on this screen.
		TCAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}

	/**
	 * Told, when the big picture closes, whether the album shown is praised now; feedId is the
	 * "feedid" extra (0 when the starter gave none).
	 */
	public interface PraiseClickListener {
		/**
		 * Gets the "feedid" value and the praise state as they stand when the screen is left.
		 */
		public void onPraiseChange(int feedId, boolean isPraised);
	}
}
