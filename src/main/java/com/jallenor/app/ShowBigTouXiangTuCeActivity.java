/*
 * Shows the avatar album as a swipeable pager. The picture list is taken not from the Intent but
 * from a static getter of the screen that started it, chosen by the static FLAG. Each page has its
 * own spinner, hidden when its image load ends, and the "n/total" label follows the selected page.
 * The back arrow and the Back key both just finish.
 */
package com.jallenor.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tendcloud.tenddata.TCAgent;
import com.jallenor.app.adapter.MyPageAdapter;
import com.jallenor.app.bean.PicDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * Large view of the avatar album ("背景相册"), opened at picture "index". FLAG is set by the
 * starter before each start: 0 = the user's own album (MyFragment, TouXiangAlblumActivity),
 * 1 = the album of the profile shown in PersonInfoActivity.
 */
public class ShowBigTouXiangTuCeActivity extends Activity {

	/**
	 * Static, so it keeps its value across starts; nothing here resets it, so a starter that does
	 * not set it gets the value left by the last one. Any value other than 1 reads the user's own
	 * album.
	 */
	public static int FLAG = 0;

	private TextView tv_index;
	/**
	 * Number of pages built, 0 when no list is available; used to clamp the start page and to
	 * build the label.
	 */
	private int mSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_show_big_tou_xiang_tu_ce);

		int index = getIntent().getIntExtra("index", 0);
		List<PicDetail> pics;
		// Only FLAG 1 reads the profile screen's list.
		if (FLAG == 1) {
			pics = PersonInfoActivity.getData();
		} else {
			// Both own-album screens load the same list; the one on the "My" tab is used unless
			// it has not been loaded.
			pics = MyFragment.getData();
			// An empty list from the "My" tab counts the same as null and falls through to the
			// album screen's list.
			if (pics == null || pics.isEmpty()) {
				pics = TouXiangAlblumActivity.getData();
			}
		}

		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_index = (TextView) findViewById(R.id.tv_index);

		List<View> views = new ArrayList<View>();
		LayoutInflater inflater = LayoutInflater.from(this);
		// A null list from both sources gives an empty pager and a blank label.
		if (pics != null) {
			for (PicDetail pic : pics) {
				View view = inflater.inflate(R.layout.view_show_big_pic, null);
				ImageView imgPic = (ImageView) view.findViewById(R.id.img_view_pic);
				// Final so that each page's listener hides that page's own spinner.
				final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.loading_view);
				ImageLoader.getInstance().displayImage(pic.getFilePath(), imgPic, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String uri, View v) {
					}

					@Override
					public void onLoadingFailed(String uri, View v, FailReason reason) {
						// Failure, completion and cancellation all hide the spinner once loading
						// ends.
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
		// Counted from the built views, so it matches the adapter's page count.
		mSize = views.size();

		ViewPager pager = (ViewPager) findViewById(R.id.vp_tuce);
		pager.setAdapter(new MyPageAdapter(views));
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setIndex(position);
			}
		});
		// An out-of-range "index" opens the first page; for example index 7 with 4 pictures starts
		// at page 0.
		if (index < 0 || index >= mSize) {
			index = 0;
		}
		pager.setCurrentItem(index);
		// The label is set directly because selecting the start page may fire no page change, as
		// for page 0.
		setIndex(index);
	}

	private void setIndex(int index) {
		// For example, index 0 of 4 shows "1/4"; with no pages the label is blank.
		tv_index.setText(mSize == 0 ? "" : (index + 1) + "/" + mSize);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the key-down of Back closes the screen, and returning true stops the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		// TCAgent tracks this screen's resume and pause for analytics.
		TCAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}
}
