/*
 * Renders one row of the home feed list. updateData either turns the first row into a looping
 * banner carousel read from the local DBManager, or fills the row with one FeedUser's name,
 * last-login time, gender, RP badge, interest tags, game labels and album thumbnails. The carousel
 * keeps two parallel lists: bannerView holds the pager pages and imagesView holds the indicator
 * dots. loadBannerData fills them through addBannerImg, the shared PagerAdapter reads them, and
 * onPageSelected and the executeCycle runnable use them to wrap around. Taps on banners,
 * thumbnails and buttons open other activities, so the hosting Context is cast to Activity or
 * HomeActivity.
 */
package com.jallenor.app.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tendcloud.tenddata.TCAgent;
import com.jallenor.app.HomeActivity;
import com.jallenor.app.HomeChatActivity;
import com.jallenor.app.PersonInfoActivity;
import com.jallenor.app.Preferences;
import com.jallenor.app.QuicklyHeartActivity;
import com.jallenor.app.R;
import com.jallenor.app.ShaiShaiTopicActivity;
import com.jallenor.app.ShowBigPicActivity;
import com.jallenor.app.XinPlusToastHelper;
import com.jallenor.app.Utils;
import com.jallenor.app.WebActivity;
import com.jallenor.app.bean.AlbumDetail;
import com.jallenor.app.bean.EventCat;
import com.jallenor.app.bean.FeedUser;
import com.jallenor.app.bean.HomeBannerDetailData;
import com.jallenor.app.bean.Integral;
import com.jallenor.app.bean.PicDetail;
import com.jallenor.app.bean.User;
import com.jallenor.app.net.HttpRequest;
import com.jallenor.app.net.ResponseXListener;
import com.jallenor.app.utils.DBManager;
import com.jallenor.app.utils.ImageUtil;
import com.jallenor.app.utils.RPUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 主页列表单个内容组件
 */
@SuppressLint("ResourceAsColor")
public class HomePageItemView extends FrameLayout {

	/**
	 * Hosting context; click handlers cast it to Activity or HomeActivity, so this view must live
	 * inside such an activity.
	 */
	private Context mContext;
	private LayoutInflater mInflater;
	private LinkedList<FeedUser> mListItems;
	/**
	 * Feed entry bound by the latest updateData call; when it is null the row keeps its old text
	 * and images, but its tag and game lists are still emptied.
	 */
	private FeedUser mFeed;

	/**
	 * banner变量
	 */
	private BannerViewPager mViewPager;
	private LinearLayout dotLayout;
	/**
	 * Pager pages in display order; with N>1 banners it holds N+2 images: a copy of the last
	 * banner, the N banners, then a copy of the first.
	 */
	private List<ImageView> bannerView = new LinkedList<ImageView>();
	/**
	 * Indicator dots, one per real banner, filled only when there are at least two; pager page p
	 * maps to dot p-1.
	 */
	private List<ImageView> imagesView;
	private RelativeLayout bannerLayout;
	private RelativeLayout mLayoutContent;

	private View mBootomView;
	private View mShaishaiView;

	private ImageView iv_sendheart_statu;
	private TextView tv_sendheart_statu;
	private RelativeLayout layout_sendheart;
	private LinearLayout layout_quicklysend;
	private TextView tv_people_count;
	int mSize = 0;

	private LinearLayout mAlbumsLayout;
	private TextView mTxtUserName;
	private TextView mTxtDate;
	private ImageView mImgAva;
	private ImageView mImgGender;
	private TextView mTxtRP;
	private LinearLayout mLayoutGames;
	private LinearLayout mLayoutTags;
	private DBManager dBManager;
	private Resources mRes;

	private LinearLayout mLayoutCustomShai;

	private TextView tv_shaishai_Num;

	private View addfriendbtn;

	private LinearLayout mChatBtn;

	DisplayImageOptions options;

	DisplayImageOptions options_1;

	LinearLayout layoutContent;

	private LinearLayout custome_pager_shaishai_view;

	private User user;

	public HomePageItemView(Context context) {
		super(context);
		init(context);
	}

	public HomePageItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@SuppressLint("NewApi")
	public HomePageItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Inflates the row layout into this view, looks up the child views and installs the listeners
	 * that do not depend on a feed; every constructor calls it once.
	 */
	private void init(Context context) {
		mContext = context;
		mRes = context.getResources();
		mInflater = LayoutInflater.from(mContext);
		View contentView = inflate(getContext(),
				R.layout.home_page_list_item_view, this);

		bannerView.clear();
		imagesView = new ArrayList<ImageView>();
		mLayoutContent = (RelativeLayout) contentView
				.findViewById(R.id.layout_home_item);
		mBootomView = contentView.findViewById(R.id.vw_line2);
		mShaishaiView = contentView.findViewById(R.id.vw_line3);
		bannerLayout = (RelativeLayout) contentView
				.findViewById(R.id.layout_banner);
		layout_quicklysend = (LinearLayout) contentView
				.findViewById(R.id.layout_quicklysend);
		tv_people_count = (TextView) contentView
				.findViewById(R.id.tv_people_count);
		iv_sendheart_statu = (ImageView) contentView
				.findViewById(R.id.iv_sendheart_statu);
		tv_sendheart_statu = (TextView) contentView
				.findViewById(R.id.tv_sendheart_statu);
		layout_sendheart = (RelativeLayout) contentView
				.findViewById(R.id.layout_sendheart);
		dotLayout = (LinearLayout) contentView.findViewById(R.id.dot_bannder);
		mViewPager = (BannerViewPager) contentView.findViewById(R.id.viewpage_banner);
		// Opens QuicklyHeartActivity with request code 2 so that HomeActivity receives the result;
		// the context must be a HomeActivity for this cast to succeed.
		layout_sendheart.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				TCAgent.onEvent(mContext, "home_quickadd_ck");
				Intent intent = new Intent(mContext,
						QuicklyHeartActivity.class);
				((HomeActivity) mContext).startActivityForResult(intent, 2);
			}
		});

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Wrapping applies only to the multi-banner layout; a single page has no dots to
				// update.
				if (bannerView.size() > 1) {
					// Example with N=3: pages run 0..4, so landing on page 0 jumps without
					// animation to page 3 and focuses dot 2.
					if (position < 1) { // 首位之前，跳转到末尾(N)
						int size = imagesView.size();
						mViewPager.setCurrentItem(size, false);
						imagesView.get(size - 1).setBackgroundResource(
								R.drawable.img_indicator_focused);
						for (int i = 0; i < imagesView.size() - 1; i++) {
							imagesView.get(i).setBackgroundResource(
									R.drawable.img_indicator_unfocused);
						}
					} else if (position > imagesView.size()) { // 末位之后，跳转到首位(1)
						mViewPager.setCurrentItem(1, false);
						imagesView.get(0).setBackgroundResource(
								R.drawable.img_indicator_focused);
						for (int i = 1; i < imagesView.size(); i++) {
							imagesView.get(i).setBackgroundResource(
									R.drawable.img_indicator_unfocused);
						}
					} else { // 否则position-1对应点位ID
						// Every other dot is reset, so exactly one stays focused.
						for (int i = 0; i < imagesView.size(); i++) {
							if (position - 1 == i) {
								imagesView.get(i)
										.setBackgroundResource(
												R.drawable.img_indicator_focused);
							} else {
								imagesView
										.get(i)
										.setBackgroundResource(
												R.drawable.img_indicator_unfocused);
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

		mTxtUserName = (TextView) contentView.findViewById(R.id.txt_name);
		mTxtDate = (TextView) contentView.findViewById(R.id.txt_dateline);
		mImgAva = (ImageView) contentView.findViewById(R.id.img_ava);
		mImgGender = (ImageView) contentView.findViewById(R.id.img_gender);
		mTxtRP = (TextView) contentView.findViewById(R.id.txt_rp_value);
		mLayoutTags = (LinearLayout) contentView.findViewById(R.id.layout_tags);
		mLayoutGames = (LinearLayout) contentView
				.findViewById(R.id.layout_games);

		dBManager = new DBManager(mContext);
		// Options for the banner images in addBannerImg: cached in memory and on disk, with
		// placeholder drawables for loading, an empty URI and failure.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_default_avatar)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(false).build();

		// Shows a rounded default avatar until another image is set; the radius argument is half
		// the bitmap width.
		Bitmap mBitmap = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.ic_default_avatar);
		mImgAva.setImageBitmap(ImageUtil.round(mBitmap, mBitmap.getWidth(),
				mBitmap.getHeight(), mBitmap.getWidth() / 2, true));

		// These two are looked up on this view itself, which works because inflate attached the
		// layout to it.
		mChatBtn = (LinearLayout) findViewById(R.id.btn_chat);
		tv_shaishai_Num = (TextView) findViewById(R.id.txt_albumstopic);

		// Options for album thumbnails: RGB_565 uses 2 bytes per pixel instead of 4, EXIF
		// orientation is respected, and the same placeholder covers loading and failure.
		options_1 = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.morentouxiang)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.morentouxiang).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		addfriendbtn = contentView.findViewById(R.id.btn_add_friend);
		custome_pager_shaishai_view = (LinearLayout) contentView
				.findViewById(R.id.custom_layout_view);

		mAlbumsLayout = (LinearLayout) contentView
				.findViewById(R.id.layout_albumscontent);
	}

	/**
	 * Binds one feed entry to this row. Position 0 also shows the quick-send header and tries the
	 * banner; when banners exist, the user content is hidden instead of drawn. Rows are reused, so
	 * each call rebuilds the tag, game and thumbnail children instead of appending to the old
	 * ones.
	 */
	public void updateData(final FeedUser feed, final int position) {
		this.mFeed = feed;
		boolean flagShowBanner = false;
		if (position == 0) {
			// Both lists are emptied before reloading, so rebinding row 0 does not append a second
			// set of pages and dots.
			bannerView.clear();
			imagesView.clear();
			flagShowBanner = loadBannerData();
			String tips = Preferences.getInstance().getSendHeartTips();
			// A stored value of 1 means quick send is on, and only then are the icon and label
			// switched to the open state.
			boolean isOpen = Preferences.getInstance().getSendHeart() == 1;
			tv_people_count.setText(tips);
			if (isOpen) {
				iv_sendheart_statu
						.setImageResource(R.drawable.icon_bolt_open);
				tv_sendheart_statu.setText("已开启");
			}
			layout_quicklysend.setVisibility(View.VISIBLE);
		} else {
			layout_quicklysend.setVisibility(View.GONE);
		}

		// No banner means a normal user row: the content and divider are shown and the banner area
		// is hidden.
		if (!flagShowBanner) {
			mLayoutContent.setVisibility(View.VISIBLE);
			mBootomView.setVisibility(View.VISIBLE);
			bannerLayout.setVisibility(View.GONE);

			mLayoutGames.removeAllViews();
			mLayoutTags.removeAllViews();

			if (mFeed != null) {
				String times = Utils.getShortTime(mFeed.getLastLogin());
				mTxtDate.setText(times);
				mTxtUserName.setText(mFeed.getName());

				// The listeners capture the final feed parameter, so each click uses the entry
				// bound at that time.
				mChatBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(getContext(),
								HomeChatActivity.class);
						intent.putExtra("uid", feed.getuId());// 用户id
						mContext.startActivity(intent);

						((Activity) mContext).overridePendingTransition(
								R.anim.push_left_in, R.anim.push_left_out);

					}
				});

				addfriendbtn.setTag(position);
				addfriendbtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getContext(),
								PersonInfoActivity.class);
						intent.putExtra("uid", Integer.valueOf(feed.getuId()));
						intent.putExtra("userName", feed.getName());
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);
						((Activity) mContext).overridePendingTransition(
								R.anim.push_left_in, R.anim.push_left_out);

					}
				});

				// Sex 0 clears the icon, and 1 and 2 pick male or female; any other value leaves
				// the icon from the previous bind.
				if (mFeed.getSex() == 0) {
					mImgGender.setImageBitmap(null);
				} else if (mFeed.getSex() == 1) {
					mImgGender.setImageResource(R.drawable.zhuye_man);
				} else if (mFeed.getSex() == 2) {
					mImgGender.setImageResource(R.drawable.zhuye_woman);
				}
				// The raw RP value is mapped to a level, which picks the badge style.
				int level = RPUtils.getRPLevelFromValue(mFeed.getRp());

				checkRPLevelImg(level);

				LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params1.rightMargin = 10;

				// 设置兴趣标签
				String tags = mFeed.getTags();
				if (tags != null) {
					// The literal text "null" and every '&' are stripped before splitting on '#'.
					tags = tags.replaceAll("null", "").replaceAll("&", "");
					String[] tagTxt = tags.split("#");
					// The loop stops at the first empty segment, so "a##b" shows only a, and a
					// leading '#' shows nothing.
					for (int index = 0; index < tagTxt.length
							&& !TextUtils.isEmpty(tagTxt[index]); index++) {

						View tagGroup = mInflater.inflate(
								R.layout.view_new_tag_text, null);
						TextView txtViewTag = (TextView) tagGroup
								.findViewById(R.id.txt_view_tag_text);
						// Colours cycle by position. For "a#b#c#d", a and d are blue, b is orange
						// or green, and c is green.
						switch (index % 3) {
						case 0:
							txtViewTag.setBackgroundResource(R.drawable.tag_circle_blue);
							break;
						case 1:
							String types ="有送必回,长期稳定,满级助跑,送钻送Q币";
							String str = tagTxt[index];
							// contains is a substring test on the whole comma-joined list, so a
							// tag equal to any listed word, or to part of one, turns orange.
							if(types.contains(str)){
								txtViewTag.setBackgroundResource(R.drawable.tag_circle_orange);
							}else {
								txtViewTag.setBackgroundResource(R.drawable.tag_circle_green);
							}
							break;
						case 2:
							txtViewTag.setBackgroundResource(R.drawable.tag_circle_green);
							break;

						default:
							break;
						}
						txtViewTag.setText(tagTxt[index]);
						mLayoutTags.addView(tagGroup, params1);
					}
				}
				// 设置游戏标签
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.rightMargin = 10;
				String eventjson = mFeed.getEvents();

				// Events are comma-separated ids; empty ids, such as those between doubled commas,
				// are skipped.
				String[] starttype = eventjson.split(",");
				if (starttype != null) {
					for (int index = 0; index < starttype.length; index++) {						
						if("".equals(starttype[index])) {
							continue;
						}
						View gameGroup = mInflater.inflate(R.layout.home_page_view_game_info,
								null);
						TextView txtViewGame = (TextView) gameGroup
								.findViewById(R.id.txt_view_game_text);
						// Each id is resolved through the local database. A label is added only
						// when a record exists with a non-empty picture field, and it shows that
						// record's name.
						EventCat eventCat = dBManager.queryIndex(starttype[index]);
						if (eventCat != null
								&& !TextUtils.isEmpty(eventCat.getcPic())) {
							txtViewGame.setText(eventCat.getcName());
							mLayoutGames.addView(gameGroup);
						}

					}

				}
				// Thumbnails are rebuilt on each bind, and the container is cleared first so a
				// reused row does not keep old images.
				final AlbumDetail albumDetail = mFeed.getAlbumDetail();
				// 添加晒晒包含的图片
				// 删除之前创建的组件
				custome_pager_shaishai_view.removeAllViews();
				Log.d("xinplus", " 000000000000000000 ");
				if (albumDetail != null) {
					Log.d("xinplus", " 1111111111111111111 ");
					mAlbumsLayout.setVisibility(View.VISIBLE);
					mShaishaiView.setVisibility(View.VISIBLE);

					tv_shaishai_Num.setText(albumDetail.getAlbumName());

					// Iterates to getPicNum, stopping at the end of the pic list.
					int mSize = albumDetail.getPicNum();
					params.rightMargin = 10;

					// Example: picNum 5 with 3 pictures in the list shows 3, and picNum 2 with 3
					// pictures shows 2.
					for (int index = 0; index < mSize && index < albumDetail.getPicList().size(); index++) {

						View imgGroup = mInflater.inflate(
								R.layout.new_img_view, null);

						final ImageView imgView = (ImageView) imgGroup
								.findViewById(R.id.imgview_item);
						imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						final PicDetail picdetail = albumDetail.getPicList()
								.get(index);
						final String pic = picdetail.getPic();
						Log.d("xinplus", "pic: " + pic);
						// Decodes at a 160x160 target size, then sets the bitmap directly on the
						// captured ImageView when loading completes.
						ImageLoader.getInstance().loadImage(pic,
								new ImageSize(160, 160),options_1,
								new SimpleImageLoadingListener() {
									@Override
									public void onLoadingComplete(
											String loadedImageUri,
											View view, Bitmap loadedImage) {
										imgView.setImageBitmap(loadedImage);
									}

								});

						custome_pager_shaishai_view.addView(imgGroup, params);

						// The index is copied into a final local so each click listener opens the
						// viewer at its own picture.
						final int id = index;
						imgGroup.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View view) {

								TCAgent.onEvent(mContext, "feed_shai_ck");
								Intent intent = new Intent(mContext,
										ShowBigPicActivity.class);
								// The viewer receives the tapped index, the whole album and the
								// album's id, click count and praise flag.
								intent.putExtra("ID", id);
								intent.putExtra("data", albumDetail);
								intent.putExtra("albumid", albumDetail.getAlbumId());
								intent.putExtra("clicknum",
										albumDetail.getAlbumClick());
								intent.putExtra("ispraise",
										albumDetail.getIsalbumclick());

								mContext.startActivity(intent);
								((Activity) mContext).overridePendingTransition(
										R.anim.push_left_in,
										R.anim.push_left_out);
							}
						});
					}

				} else {
					mAlbumsLayout.setVisibility(View.GONE);
					mShaishaiView.setVisibility(View.GONE);
				}

			}

		} else {
			// Banner row: the user content and divider are hidden.
			mLayoutContent.setVisibility(View.GONE);
			mBootomView.setVisibility(View.GONE);

			bannerLayout.setVisibility(View.VISIBLE);

		}

	}

	/**
	 * 加载首页banner便签
	 */
	private boolean loadBannerData() {
		// Returns true whenever the database has at least one banner, after building the pages;
		// when there are none it returns false and leaves the pager and dots untouched.
		boolean flagShowBanner = false;
		List<HomeBannerDetailData> bannerData = dBManager.getHomeBannerData();
		if (bannerData != null && bannerData.size() > 0) {
			int size = bannerData.size();
			dotLayout.removeAllViews();
			if (size > 1) {
				dotLayout.setVisibility(View.VISIBLE);

				// 第一个图片(N)为末尾，添加一个view进去
				HomeBannerDetailData banner0 = bannerData.get(size - 1);
				flagShowBanner = true;
				addBannerImg(banner0);
				// Each pass adds one dot and its matching real page; dot 0 starts focused because
				// the pager starts on page 1.
				for (int index = 0; index < size; index++) {
					View dianView = mInflater.inflate(R.layout.home_page_ditu,
							null);
					ImageView imgDian = (ImageView) dianView
							.findViewById(R.id.imageView1);
					imagesView.add(imgDian);
					if (index == 0) {
						imgDian.setBackgroundResource(R.drawable.img_indicator_focused);
					} else {
						imgDian.setBackgroundResource(R.drawable.img_indicator_unfocused);
					}
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					params.rightMargin = 10;
					dotLayout.addView(dianView, params);
					HomeBannerDetailData banner = bannerData.get(index);
					addBannerImg(banner);
				}
				// 末尾再添加第一张图，用于循环
				HomeBannerDetailData banner1 = bannerData.get(0);
				addBannerImg(banner1);

			} else {
				flagShowBanner = true;
				// 若只有一张图则不滑动
				HomeBannerDetailData banner = bannerData.get(size - 1);
				addBannerImg(banner);
				dotLayout.setVisibility(View.GONE);

			}
			// The adapter is set after the page list is complete, so the pager reads the final
			// count.
			mViewPager.setAdapter(mPageAdapter);
			if (imagesView.size() > 1) {
				// Page 1 is the first real banner, since page 0 is the wrap copy.
				mViewPager.setCurrentItem(1);
				if (flagShowBanner) {
					if (HomeActivity.getHomeActivity() != null
							&& HomeActivity.getHomeActivity().getHomeHandler() != null) {
						// Pending runs are removed first, so repeated binds of row 0 keep a single
						// 5-second autoplay loop on HomeActivity's handler.
						HomeActivity.getHomeActivity().getHomeHandler()
								.removeCallbacks(executeCycle);
						HomeActivity.getHomeActivity().getHomeHandler()
								.postDelayed(executeCycle, 5000);
					}
				}
			}
		}
		return flagShowBanner;
	}

	/**
	 * 循环滚动任务
	 */
	private Runnable executeCycle = new Runnable() {
		public void run()

		{
			// Advances one real page while wrap copies exist (count > 2) using index = current % N
			// + 1 with N = count - 2. With N=3, page 1 goes to 2, 2 goes to 3 and 3 goes back to
			// 1, so the copies at 0 and N+1 are reached only by swiping.
			int count = mPageAdapter.getCount();
			if (count > 2) {
				int index = (mViewPager.getCurrentItem()) % (count - 2) + 1;
				mViewPager.setCurrentItem(index, true);
				if (HomeActivity.getHomeActivity() != null
						&& HomeActivity.getHomeActivity().getHomeHandler() != null) {
					// Reposts itself every 5 seconds; the loop ends only when the handler is
					// missing or the page count drops to two or fewer.
					HomeActivity.getHomeActivity().getHomeHandler()
							.postDelayed(this, 5000);
				}
			}
		}
	};

	/**
	 * Adapter over bannerView; the pages are the stored ImageViews themselves, added to and
	 * removed from the pager as it asks.
	 */
	private PagerAdapter mPageAdapter = new PagerAdapter() {

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView((View) arg2);
		}

		@Override
		public int getCount() {
			return bannerView.size();
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(bannerView.get(arg1));
			return bannerView.get(arg1);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page is its own key, because instantiateItem returns the view it added.
			return arg0 == arg1;
		}
	};

	/**
	 * Creates one banner page, appends it to bannerView, starts its thumbnail load and attaches a
	 * tap handler that interprets the banner's type and action.
	 */
	private void addBannerImg(final HomeBannerDetailData banner) {
		View bannerViewImg = mInflater.inflate(R.layout.view_img_banner, null);
		ImageView mImgBanner = (ImageView) bannerViewImg
				.findViewById(R.id.img_home_banner);
		bannerView.add(mImgBanner);

		final int type = banner.getType();
		final String action = banner.getAction();
		ImageLoader.getInstance().displayImage(banner.getThumb(), mImgBanner,
				options, null);

		mImgBanner.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				StringBuilder builder = new StringBuilder();
				// Activity banners carry an action of the form ClassName, ClassName?k=v&k2=v2 or
				// Name,Fragment; the class name is resolved inside the app's package.
				if (type == HomeBannerDetailData.TYPE_ACTIVITY) {
					boolean isHasarg = false;
					String sid = "";
					String[] actArr = null;
					String actionClass;
					if (action.indexOf("?") != -1) {
						actArr = action.split("\\?");
						actionClass = actArr[0];
						// For ShaiShaiTopicActivity the whole query is kept as sid and parsed
						// below as key=value.
						if ("ShaiShaiTopicActivity".equals(actionClass)) {
							sid = actArr[1];
						}
						isHasarg = true;
					} else {
						actionClass = action;
					}
					final List<String> keyValueList = new ArrayList<String>();
					// Query parts become extras: "Foo?a=1&b=2" gives the list [a=1, b=2] and then
					// the string extras a="1" and b="2".
					if (isHasarg) {
						if (actArr[1].contains("&")) {
							String[] arg = actArr[1].split("\\&");
							int size = arg.length;
							for (int pos = 0; pos < size; pos++) {
								keyValueList.add(arg[pos]);
							}
						} else {
							keyValueList.add(actArr[1]);
						}
					} else {
						if (action.indexOf(",") != -1) {
							String[] targetFragment = action.split(",");
							Log.e("xinplus", targetFragment.toString());
							// A Name,Fragment action loads and instantiates that class from the
							// app package, then asks HomeActivity to show the fragment by name;
							// lookup and instantiation errors are printed.
							if ("Fragment".equals(targetFragment[1])) {
								try {
									
									Fragment f = (Fragment) Class.forName(
											mContext.getPackageName() + "."
													+ targetFragment[0])
											.newInstance();
									HomeActivity hActivity = (HomeActivity) mContext;
									hActivity.targetFragment(targetFragment[0]);
								} catch (ClassNotFoundException e) {
									e.printStackTrace();
								} catch (InstantiationException e) {
									e.printStackTrace();
								} catch (IllegalAccessException e) {
									e.printStackTrace();
								}
							}

						}
					}

					// Fully qualified class name, for example the package name plus ".Foo" for the
					// action Foo.
					builder.append(mContext.getPackageName()).append(".")
							.append(actionClass);

					try {
						Intent intent = new Intent(mContext,
								Class.forName(builder.toString()));
						// "ShaiShaiTopicActivity?sid=12" stores 12 in the static field
						// ShaiShaiTopicActivity.sid instead of an extra, and passes the banner
						// title under the key "titile".
						if ("ShaiShaiTopicActivity".equals(actionClass)) {
							String[] param = sid.split("=");

							intent.putExtra("titile", banner.getTitle());
							ShaiShaiTopicActivity.sid = Integer.valueOf(param[1]);

						} else {

							int argSize = keyValueList.size();

							for (int index = 0; index < argSize; index++) {
								String[] params = keyValueList.get(index)
										.split("=");
								intent.putExtra(params[0], params[1]);
							}
						}
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (type == HomeBannerDetailData.TYPE_WEB) {
					builder.append(action);
					final Intent intent = new Intent(mContext, WebActivity.class);
					intent.putExtra("url", builder.toString());
					intent.putExtra("title", banner.getTitle());
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					Preferences instance = Preferences.getInstance();
					HttpRequest.integral(instance.getUserId(), new ResponseXListener<Integral>() {
						@Override
						public void onSuccess(Integral result) {
							
							intent.putExtra("invitecode", result.getInvite());
							mContext.startActivity(intent);
						}
						
						@Override
						public void onError(Integral result) {
							XinPlusToastHelper.showLongInfo(result.getErrorMsg());
						}
						
						@Override
						public void onFail(Integral result) {
							XinPlusToastHelper.showLongInfo(result.getErrorMsg());
						}
					});
				}
			}

		});
	}

	/**
	 * 等级Logo
	 * 
	 * @param level
	 */
	public void checkRPLevelImg(int level) {
		// The text is always RP.<level>. Level 0 gets the gray style, 1 its own badge, 2 to 4
		// share one badge and 5 another; any other level keeps the previous background and colour.
		mTxtRP.setText("RP." + level);
		switch (level) {
		case 0:
			mTxtRP.setBackgroundResource(R.drawable.rp_level_0);
			mTxtRP.setTextColor(mRes.getColor(R.color.color_font_gray));
			break;
		case 1:
			mTxtRP.setBackgroundResource(R.drawable.rp_level_1);
			mTxtRP.setTextColor(mRes.getColor(R.color.white));
			break;
		case 2:
		case 3:
		case 4:
			mTxtRP.setBackgroundResource(R.drawable.rp_level_2);
			mTxtRP.setTextColor(mRes.getColor(R.color.white));
			break;
		case 5:
			mTxtRP.setBackgroundResource(R.drawable.rp_level_3);
			mTxtRP.setTextColor(mRes.getColor(R.color.white));
			break;

		}
	}

	/**
	 * Returns the avatar view; updateData never sets it, so it holds the rounded default from init
	 * until a caller loads an image.
	 */
	public ImageView getmImgAva() {
		return mImgAva;
	}
}
