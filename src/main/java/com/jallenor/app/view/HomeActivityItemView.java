/*
 * A list row that shows either one home-feed item or a banner carousel. updateData stores the item
 * and asks loadBannerData which mode to use; in content mode it fills the name, date, counts,
 * gender icon, type icon, pin marker and game line from the item. The carousel keeps its pages in
 * bannerView, which mPageAdapter serves, and one dot per real page in imagesView. A page listener
 * wraps the pager around its edge pages, and executeCycle advances the pager through the home
 * activity's handler. Tapping the avatar opens the author's profile, and tapping a banner opens an
 * activity, a web page or an external link, chosen by the banner's type.
 */
package com.jallenor.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jallenor.app.HomeActivity;
import com.jallenor.app.PersonInfoActivity;
import com.jallenor.app.R;
import com.jallenor.app.ShaiShaiTopicActivity;
import com.jallenor.app.Utils;
import com.jallenor.app.WebActivity;
import com.jallenor.app.bean.HomeActivityItem;
import com.jallenor.app.bean.HomeBannerDetailData;
import com.jallenor.app.utils.DBManager;
import com.jallenor.app.utils.ImageUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class HomeActivityItemView extends FrameLayout {
	private Context mContext;
	private LayoutInflater mInflater;
	private Resources mRes;
	private RelativeLayout bannerLayout;
	private TextView mTxtUserName;
	private TextView mTxtGame;
	private TextView mTxtDate;
	private ImageView mImgAva;
	private TextView mTxtTag;
	private TextView mTxtMsg;
	private TextView mTxtView;
	private ImageView mImgTag;
	private ImageView mImgTop;
	private TextView mTxtPeople;
	private ImageView mImageNew;
	private ImageView mImgGender;
	private DBManager dbManager;
	/**
	 * Shared image options: the default avatar shows while loading, and the empty or error
	 * drawables show otherwise, with caching in memory and on disk; both the type icon and the
	 * banner thumbnails use them.
	 */
	DisplayImageOptions options;
	private RelativeLayout mLayoutContent;
	private LinearLayout mLayoutTags;

	private BannerViewPager mViewPager;
	/**
	 * Pages served by mPageAdapter; the page listener treats page 0 and any page past the dot
	 * count as edge pages to jump over.
	 */
	private List<ImageView> bannerView = new LinkedList<ImageView>();
	private LinearLayout dotLayout;
	/**
	 * Indicator dots; dot i belongs to pager page i + 1.
	 */
	private List<ImageView> imagesView;
	/**
	 * Item bound by the last updateData call; the avatar click reads it and does nothing while it
	 * is null.
	 */
	private HomeActivityItem mFeed;

	public HomeActivityItemView(Context context) {
		super(context);
		init(context);
	}

	public HomeActivityItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@SuppressLint("NewApi")
	public HomeActivityItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * All three constructors route here; the layout is inflated into this view, so each
	 * findViewById below searches its children.
	 */
	private void init(Context context) {
		mContext = context;
		mRes = context.getResources();
		mInflater = LayoutInflater.from(mContext);
		View view = inflate(getContext(), R.layout.home_activity_list_item_view, this);
		bannerView.clear();
		imagesView = new ArrayList<ImageView>();

		this.mLayoutContent = (RelativeLayout) view.findViewById(R.id.layout_home_item);
		bannerLayout = (RelativeLayout) view.findViewById(R.id.layout_banner);
		dotLayout = (LinearLayout) view.findViewById(R.id.dot_bannder);
		mViewPager = (BannerViewPager) view.findViewById(R.id.viewpage_banner);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int position) {

				// With at most one page there is nothing to wrap, so the dots are left as they
				// are.
				if (bannerView.size() > 1) {
					// Page 0 is the leading edge: jump without animation to the last real page,
					// whose index equals the dot count, and light the last dot; with three dots,
					// landing on 0 jumps to page 3 and lights dot 2.
					if (position < 1) {
						int size = imagesView.size();
						mViewPager.setCurrentItem(size, false);
						imagesView.get(size - 1).setBackgroundResource(R.drawable.img_indicator_focused);
						for (int i = 0; i < imagesView.size() - 1; i++) {
							imagesView.get(i).setBackgroundResource(R.drawable.img_indicator_unfocused);
						}
					} else if (position > imagesView.size()) {
						mViewPager.setCurrentItem(1, false);
						imagesView.get(0).setBackgroundResource(R.drawable.img_indicator_focused);
						for (int i = 1; i < imagesView.size(); i++) {
							imagesView.get(i).setBackgroundResource(R.drawable.img_indicator_unfocused);
						}
					} else {
						// A real page p lights dot p - 1 and dims all others, e.g. page 2 lights
						// dot 1.
						for (int i = 0; i < imagesView.size(); i++) {
							if ((position - 1) == i) {

								imagesView.get(i).setBackgroundResource(R.drawable.img_indicator_focused);
							} else {
								imagesView.get(i).setBackgroundResource(R.drawable.img_indicator_unfocused);
							}
						}
					}
				}
			}
		});

		mTxtUserName = (TextView) view.findViewById(R.id.txt_name);
		mTxtDate = (TextView) view.findViewById(R.id.txt_dateline);
		mImgAva = (ImageView) view.findViewById(R.id.img_ava);
		mImgGender = (ImageView) view.findViewById(R.id.img_gender);
		mTxtGame = (TextView) view.findViewById(R.id.txt_game_value);
		mImageNew = (ImageView) view.findViewById(R.id.img_new);
		mLayoutTags = (LinearLayout) view.findViewById(R.id.layout_tags);
		mImgTag = (ImageView) view.findViewById(R.id.img_tag);
		mTxtTag = (TextView) view.findViewById(R.id.txt_tag);
		mTxtPeople = (TextView) view.findViewById(R.id.txt_people);
		mTxtMsg = (TextView) view.findViewById(R.id.txt_comment);
		mTxtView = (TextView) view.findViewById(R.id.txt_view);

		dbManager = new DBManager(mContext);
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_default_avatar)
				.showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(false).build();
		// The default avatar is decoded and passed to ImageUtil.round with half its width as the
		// radius, so a placeholder shows before any item is bound.
		Bitmap avabmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_default_avatar);
		mImgAva.setImageBitmap(ImageUtil.round(avabmp, avabmp.getWidth(), avabmp.getHeight(), avabmp.getWidth() / 2,
				true));
		mImgAva.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mFeed != null) {
					Intent it = new Intent(getContext(), PersonInfoActivity.class);
					it.putExtra("uid", Integer.valueOf(mFeed.getuId()));
					mContext.startActivity(it);
				}
			}
		});
		mImgTop = (ImageView) view.findViewById(R.id.img_top);
	}

	public void updateData(HomeActivityItem feed, int position) {
		mFeed = feed;
		boolean flagShowBanner = loadBannerData();
		if (!flagShowBanner) {
			mLayoutContent.setVisibility(View.VISIBLE);
			bannerLayout.setVisibility(View.GONE);
			if (mFeed != null) {
				String times = Utils.getActivityShortTime(mFeed.getDateLine());
				mTxtDate.setText(times);
				mTxtUserName.setText(mFeed.getUserName());
				mTxtPeople.setText(mFeed.getMemberNum());
				mTxtMsg.setText(mFeed.getFollowNum());
				mTxtView.setText(mFeed.getViewNum());
				// Sex 0 clears the gender icon, and 1 or 2 set the male or female icon; any other
				// value leaves the icon that was set before.
				if (mFeed.getSex() == 0) {
					mImgGender.setImageBitmap(null);
				} else if (mFeed.getSex() == 1) {
					mImgGender.setImageResource(R.drawable.zhuye_man);
				} else if (mFeed.getSex() == 2) {
					mImgGender.setImageResource(R.drawable.zhuye_woman);
				}

				ImageLoader.getInstance().displayImage(mFeed.getTypeIcon(), mImgTag, options);
				// Only an isTop value of 1 shows the pin marker.
				if (mFeed.getIsTop() == 1) {
					mImgTop.setVisibility(View.VISIBLE);
				} else {
					mImgTop.setVisibility(View.GONE);
				}

				mTxtTag.setText(mFeed.getTitle());
				// The game line is only set when a class name exists; otherwise it is cleared.
				if (!TextUtils.isEmpty(mFeed.getClassName())) {
					StringBuilder s = new StringBuilder();
					// Html.fromHtml turns the font tag into a span, so the class name shows in
					// that color after the start-game label and two spaces.
					s.append(mRes.getString(R.string.str_start_game)).append("  ").append("<font color='#333'>")
							.append(mFeed.getClassName()).append("</font>");
					mTxtGame.setText(Html.fromHtml(s.toString()));
				} else {
					mTxtGame.setText("");
				}
			}
		} else {
			mLayoutContent.setVisibility(View.GONE);
			bannerLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns false, so updateData takes the content branch.
	 */
	private boolean loadBannerData() {
		return false;
	}

	/**
	 * Builds one carousel page for a banner: inflates an image, appends it to bannerView, loads
	 * the thumbnail and sets a click that routes by type; type and action are captured at build
	 * time.
	 */
	private void addBannerImg(final HomeBannerDetailData banner) {
		final int type = banner.getType();
		final String action = banner.getAction();
		ImageView mImgBanner = (ImageView) (mInflater.inflate(R.layout.view_img_banner, null))
				.findViewById(R.id.img_home_banner);
		bannerView.add(mImgBanner);

		ImageLoader.getInstance().displayImage(banner.getThumb(), mImgBanner, options, null);
		mImgBanner.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				StringBuilder s = new StringBuilder();
				// Activity banners name a class in the app's package, optionally followed by
				// ?key=value; e.g. ShaiShaiTopicActivity?sid=12 resolves to the package name plus
				// .ShaiShaiTopicActivity and sets its sid to 12.
				if (type == HomeBannerDetailData.TYPE_ACTIVITY) {
					String className = action;
					String sid = "";
					// The query part is kept only for the topic activity; for any other class it
					// is dropped.
					if (action.indexOf("?") != -1) {
						String[] actions = action.split("\\?");
						className = actions[0];
						if ("ShaiShaiTopicActivity".equals(className)) {
							sid = actions[1];
						}
					}
					s.append(mContext.getPackageName()).append(".").append(className);
					// A failed class lookup, a topic action without a query, and a non-numeric id
					// all throw inside this try, which prints the stack trace and starts nothing.
					try {
						Intent intent = new Intent(mContext, Class.forName(s.toString()));
						if ("ShaiShaiTopicActivity".equals(className)) {
							intent.putExtra("titile", banner.getTitle());
							// The topic id travels in a static field rather than an extra, so it
							// holds whatever value was set last.
							ShaiShaiTopicActivity.sid = Integer.valueOf(sid.split("=")[1]);
						}
						// NEW_TASK lets startActivity work when mContext is not an Activity.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (type == HomeBannerDetailData.TYPE_WEB) {
					// For web banners the action is the URL itself, passed with the title to
					// WebActivity.
					s.append(action);
					Intent it = new Intent(mContext, WebActivity.class);
					it.putExtra("url", s.toString());
					it.putExtra("title", banner.getTitle());
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(it);
				} else if (type == HomeBannerDetailData.TYPE_GROUP) {
					Intent intent = new Intent();
					// For group banners the action is appended to the end of a fixed URI and
					// handed to whichever app can handle it.
					intent.setData(Uri
							.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
									+ action));

					try {
						mContext.startActivity(intent);
					} catch (Exception e) {
						// 未安装手Q或安装的版本不支持
					}
				}
			}
		});

	}

	public ImageView getmImgAva() {
		return mImgAva;
	}

	/**
	 * Auto-advance step: with more than two pages it moves to index (i mod (count - 2)) + 1 with
	 * animation, then reposts itself after 5000 ms. With five pages, pages 1, 2 and 3 go to 2, 3
	 * and 1, and edge page 4 goes to 2. With two or fewer pages, or no home handler, it stops
	 * reposting.
	 */
	private Runnable executeCycle = new Runnable() {
		public void run() {
			int count = mPageAdapter.getCount();
			if (count > 2) {
				int index = mViewPager.getCurrentItem();
				index = (index % (count - 2)) + 1;
				mViewPager.setCurrentItem(index, true);
				if (HomeActivity.getHomeActivity() != null && HomeActivity.getHomeActivity().getHomeHandler() != null) {
					HomeActivity.getHomeActivity().getHomeHandler().postDelayed(this, 5000L);
				}
			}
		}
	};

	/**
	 * Serves bannerView directly: each page's view is also its key, so isViewFromObject compares
	 * by identity, and destroyItem removes the view at that position.
	 */
	private PagerAdapter mPageAdapter = new PagerAdapter() {

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(bannerView.get(position));

		}

		@Override
		public int getCount() {
			return bannerView.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(bannerView.get(position));
			return bannerView.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	};

}
