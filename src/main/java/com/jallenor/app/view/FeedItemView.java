/*
 * A list row that shows one feed entry: init inflates the layout and looks up its child views, and
 * updateData binds a Feed to them. The entry is either an album with thumbnails and a praise
 * button or a text post, and both show user tags and game labels looked up through DBManager.
 * Tapping praise updates the bound Feed's album counters in place, animates the icon and sends a
 * request. Tapping a thumbnail registers clickListener and opens ShowBigPicActivity. When that
 * screen reports a praise change for the same feed id, the listener updates this row once and
 * unregisters itself.
 */
package com.jallenor.app.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tendcloud.tenddata.TCAgent;
import com.jallenor.app.R;
import com.jallenor.app.ShowBigPicActivity;
import com.jallenor.app.Utils;
import com.jallenor.app.bean.EventCat;
import com.jallenor.app.bean.Feed;
import com.jallenor.app.bean.FeedUser;
import com.jallenor.app.bean.PicDetail;
import com.jallenor.app.listener.ListenerHub;
import com.jallenor.app.net.HttpRequest;
import com.jallenor.app.utils.DBManager;
import com.jallenor.app.utils.ImageUtil;

@SuppressLint("ResourceAsColor")
public class FeedItemView extends LinearLayout{

	private TextView mTxtUserName, mTxtDesc, mTxtAlbumName,mTxtDate;
	private ImageView mImgGender, mImgAva, mItemNew ,imgPraise;
	private LayoutInflater mInflater;
	private LinearLayout mLayoutCustom, mLayoutTags, mLayoutGames;
	LinearLayout layoutContent;
	private RelativeLayout layoutPraise,layoutBottom;
	private TextView txtPraise;
	private Context mContext;
	private LinearLayout mLayoutContent;
	private Resources mRes;
	private Animation mAnim;

	@SuppressLint("NewApi")
	public FeedItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public FeedItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public FeedItemView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Every constructor calls this, so the child views, image options, DBManager and animation are
	 * ready before updateData runs.
	 */
	private void init(Context context) {
		mContext = context;
		mRes = context.getResources();
		mInflater = LayoutInflater.from(mContext);
		View mView = inflate(getContext(),R.layout.new_item_guild_list_view, this);
		mTxtUserName = (TextView) mView.findViewById(R.id.tv_guild_name);
		mTxtDesc = (TextView) mView.findViewById(R.id.tv_desc);
		mTxtDate = (TextView) mView.findViewById(R.id.tv_dateline);
		mImgAva = (ImageView) mView.findViewById(R.id.iv_guild_icon);
		mImgGender = (ImageView) mView.findViewById(R.id.sex_icon);
		mItemNew = (ImageView) mView.findViewById(R.id.item_new);
		mPagerView = (CustomViewPager) mView.findViewById(R.id.custome_pager_view);
		mLayoutCustom = (LinearLayout) mView.findViewById(R.id.custom_layout_view);
		mLayoutContent = (LinearLayout) mView.findViewById(R.id.layout_content);
		layoutBottom = (RelativeLayout) mView.findViewById(R.id.layout_bottom);

		mTxtAlbumName = (TextView) mView.findViewById(R.id.txt_desc);
		mLayoutTags = (LinearLayout) mView.findViewById(R.id.layout_tags);
		mLayoutGames = (LinearLayout) mView.findViewById(R.id.layout_games);

		layoutPraise = (RelativeLayout)mView.findViewById(R.id.layout_praise);
		imgPraise=(ImageView)mView.findViewById(R.id.img_praise);
		txtPraise=(TextView)mView.findViewById(R.id.txt_praise);

		// The click handler uses the Feed from the most recent updateData call, so a feed must be
		// bound before the button is tapped.
		layoutPraise.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				TCAgent.onEvent(mContext, "feed_zan_ck");
				// An album already marked as praised only gets a toast, so one row cannot add more
				// than one praise.
				if(mFeed.getAlbum().getIsalbumclick()==1){
					Toast.makeText(mContext, R.string.str_txt_praised_tip, Toast.LENGTH_LONG).show();
				}else{
					txtPraise.setTextColor(mRes.getColor(R.color.color_light_fen));
					imgPraise.setImageResource(R.drawable.ic_praise_selected);
					layoutPraise.setBackgroundResource(R.drawable.tag_circle_fen);
					// The count and flag are changed on the Feed's album object itself, so a later
					// rebind of the same Feed shows them (4 praises becomes 5).
					int currentPraiseNum = mFeed.getAlbum().getAlbumClick();
					currentPraiseNum++;
					mFeed.getAlbum().setIsalbumclick(1);
					mFeed.getAlbum().setAlbumClick(currentPraiseNum);
					txtPraise.setText(String.valueOf(currentPraiseNum));
					showPraiseAnimation(imgPraise);
					HttpRequest.executePraiseFeed(mFeed.getAlbum().getAlbumId(),null);
				}
			}
		});
		dbManager = new DBManager(mContext);
		// Shared by every thumbnail load in updateData: the default avatar shows while loading,
		// separate drawables cover an empty URI and a failure, and results are cached in memory
		// and on disk.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_default_avatar)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(false)
				.build();
		Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_default_avatar);
		// The radius passed is half the bitmap width, so a 96-pixel-wide avatar is rounded with
		// radius 48.
		mImgAva.setImageBitmap(ImageUtil.round(bmp, bmp.getWidth(), bmp.getHeight(),bmp.getWidth()/2,true));
		mAnim = AnimationUtils.loadAnimation(mContext, R.anim.anim_praise);
		// With fill-after off, the icon goes back to its normal state when the praise animation
		// ends.
		mAnim.setFillAfter(false);

	}

	private void showPraiseAnimation(View mView) {
		// 赞数量增加动画
		final View mParentView = (View) mView.getParent();
		// The parent is laid out and redrawn, and the icon is brought to the front so it draws
		// above its siblings while it animates.
		mParentView.requestLayout();
		mParentView.invalidate();
		mView.bringToFront();
		mView.startAnimation(mAnim);
	}

	/**
	 * Picture count of the bound album. It is set only when an album-type feed has an album, and
	 * the thumbnail loop reads it only in that case.
	 */
	int mSize = 0;
	private CustomViewPager mPagerView;
	private DisplayImageOptions options;
	private DBManager dbManager;

	/**
	 * Rows can be reused, so each call clears the three dynamic containers. If the feed has no
	 * user, the method returns after setting the date, and the name, gender, text and praise views
	 * keep whatever they last showed.
	 */
	public void updateData(Feed mDoing) {
		this.mFeed = mDoing;
		// "albumid" shows the pager, and shows praise only when an album is present. "doid" hides
		// both. Any other type leaves both as they were.
		if("albumid".equals(mDoing.getIdType())){
			if(mDoing.getAlbum() != null){
				mSize = mDoing.getAlbum().getPicNum();
				layoutPraise.setVisibility(View.VISIBLE);
			}else{
				layoutPraise.setVisibility(View.GONE);
			}
			mPagerView.setVisibility(View.VISIBLE);
		}else if("doid".equals(mDoing.getIdType())){
			mPagerView.setVisibility(View.GONE);
			layoutPraise.setVisibility(View.GONE);
		}

		String strTime = Utils.getShortTime(mFeed.getDateline());
		mTxtDate.setText(strTime);


		mLayoutCustom.removeAllViews();
		mLayoutGames.removeAllViews();
		mLayoutTags.removeAllViews();

		FeedUser mUser = mDoing.getFeedUser();
		if(mUser == null){
			return;
		}
		mTxtUserName.setText(mUser.getName());
		// Sex 0 clears the icon, and 1 and 2 pick the man or woman drawable. Any other value
		// leaves the previous icon in place.
		if(mUser.getSex() == 0){
			//未知
			mImgGender.setImageBitmap(null);
		}else if(mUser.getSex() == 1){
			mImgGender.setImageResource(R.drawable.zhuye_man);
		}else if(mUser.getSex() == 2){
			mImgGender.setImageResource(R.drawable.zhuye_woman);
		}

		// Separate parameter objects, both with a 10-pixel right margin: params is for thumbnails
		// and params2 is for tags.
		LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.rightMargin = 10;

		LayoutParams params2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params2.rightMargin = 10;
		if(mUser.getTags() != null){
			// Every "null" and "&" is removed before splitting on "#", so "a#b&#null" becomes
			// "a#b#" and then ["a","b"], because split drops trailing empty strings.
			String[] sTitlesTags = mUser.getTags().replaceAll("null", "").replaceAll("&", "").split("#");
			for (int i = 0; i < sTitlesTags.length; i++) {
				// This loop stops at the first empty tag, so "a##b" shows only "a".
				if(TextUtils.isEmpty(sTitlesTags[i])){
					break;
				}
				Log.d("hbbsoft"," 1111111111 "+mUser.getTags());
				View view = mInflater.inflate(R.layout.view_new_tag_text, null);
				TextView txtTag = (TextView) view.findViewById(R.id.txt_view_tag_text);
				// Colours cycle by position: index 0 is blue, 1 is pink when the tag is a
				// substring of the fixed phrase list and orange otherwise, and 2 is orange. The
				// fourth tag (i=3) is blue again.
				int value = i % 3 ;
				switch (value) {
				case 0:
					txtTag.setBackgroundResource(R.drawable.tag_circle_blue);
					txtTag.setTextColor(mContext.getResources().getColor(R.color.color_light_blue));
					break;
				case 1:
					String feedTag = "有送必回,长期稳定,满级助跑,送钻送Q币";
					if(feedTag.contains(sTitlesTags[i])){
						txtTag.setBackgroundResource(R.drawable.tag_circle_fen);
						txtTag.setTextColor(mContext.getResources().getColor(R.color.color_light_fen));
					}else{
						txtTag.setBackgroundResource(R.drawable.tag_circle_orange);
						txtTag.setTextColor(mContext.getResources().getColor(R.color.color_light_orange));
					}
					break;
				case 2:
					txtTag.setBackgroundResource(R.drawable.tag_circle_orange);
					txtTag.setTextColor(mContext.getResources().getColor(R.color.color_light_orange));
					break;
				default:
					break;
				}

				txtTag.setText(sTitlesTags[i]);
				mLayoutTags.addView(view,params2);
			}
		}
		// The new marker starts hidden for every feed, and only a "doid" feed flagged as new turns
		// it back on.
		mItemNew.setVisibility(View.GONE);

		// Events are read without a null check, so a bound user must have a non-null events
		// string.
		String[] sTitleTab = mUser.getEvents().split(",");

		if("albumid".equals(mDoing.getIdType())){
			if(mDoing.getAlbum() != null){
				mTxtAlbumName.setText(mDoing.getAlbum().getAlbumName());
				int isPraise = mFeed.getAlbum().getIsalbumclick();
				// The praise button's colours follow the album's praised flag, so a reused row
				// does not keep the previous feed's styling.
				if(isPraise == 1){
					txtPraise.setTextColor(mRes.getColor(R.color.color_light_fen));
					imgPraise.setImageResource(R.drawable.ic_praise_selected);
					layoutPraise.setBackgroundResource(R.drawable.tag_circle_fen);
				}else{
					txtPraise.setTextColor(mRes.getColor(R.color.color_s_light));
					imgPraise.setImageResource(R.drawable.ic_praise_normal);
					layoutPraise.setBackgroundResource(R.drawable.tag_circle_gray);
				}

				int clickNum = mFeed.getAlbum().getAlbumClick();
				// A count of zero shows empty text, not "0".
				if(clickNum>0){
					txtPraise.setText(String.valueOf(clickNum));
				}else{
					txtPraise.setText("");
				}
			}
			if(mDoing.getAlbum() != null){
				if(mDoing.getAlbum().getPicList() != null){
					// The loop runs to the album's stated picture count, capped at the list's
					// size, so a list shorter than getPicNum is not indexed past its end.
					for (int i = 0; i < Math.min(mSize, mDoing.getAlbum().getPicList().size()); i++) {
						View view = mInflater.inflate(R.layout.new_img_view,null);
						final ImageView imgView = (ImageView)view.findViewById(R.id.imgview_item);
						imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						PicDetail picInfo = (PicDetail) mDoing.getAlbum().getPicList().get(i);
						String picUrl = picInfo.getPic();
						// Each thumbnail loads asynchronously at a 160×160 target size, and the
						// captured imgView receives the bitmap when the load completes.
						ImageLoader.getInstance().loadImage(picUrl, new ImageSize(160, 160),
								options, new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri, View view,
									Bitmap loadedImage) {
								imgView.setImageBitmap(loadedImage);
							}
						});
						mLayoutCustom.addView(view,params);
						// This final copy of the loop index tells the big-picture screen which
						// picture to open first.
						final int id = i;
						view.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// The listener is registered just before the screen opens, so a
								// praise made there can update this row. It removes itself once it
								// sees a matching feed id.
								ListenerHub.addPraiseListener(clickListener);
								TCAgent.onEvent(mContext, "feed_shai_ck");
								Intent intentPic = new Intent(mContext,ShowBigPicActivity.class);
								intentPic.putExtra("ID",id);
								intentPic.putExtra("data", mFeed.getAlbum());
								intentPic.putExtra("feedid", mFeed.getFeedId());
								intentPic.putExtra("albumid", mFeed.getAlbum().getAlbumId());
								intentPic.putExtra("clicknum", mFeed.getAlbum().getAlbumClick());
								intentPic.putExtra("ispraise", mFeed.getAlbum().getIsalbumclick());
								mContext.startActivity(intentPic);
								(((Activity)mContext)).overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
							}
						});
					}
				}
			}
		}else if("doid".equals(mDoing.getIdType())){
			if(mDoing.getDoing() != null){
				mTxtAlbumName.setText(mDoing.getDoing().getContent());
			}
			if(mDoing.isNew()) {
				mItemNew.setVisibility(View.VISIBLE);
			}
		}
		if(sTitleTab !=null){
			for (int i = 0; i < sTitleTab.length; i++) {
				// Empty event ids are skipped with continue, unlike the tag loop above, which
				// stops at the first empty tag.
				if("".equals(sTitleTab[i])){
					continue;
				}
				View view = mInflater.inflate(R.layout.view_new_game_info,null);
				TextView txtTag = (TextView)view.findViewById(R.id.txt_view_game_text);

				// A game label is added only when the database returns an entry with a non-empty
				// picture field, and the label shows that entry's name.
				EventCat mGames  = dbManager.queryIndex(sTitleTab[i]);
				if(mGames !=null && (!TextUtils.isEmpty(mGames.getcPic()))){
					txtTag.setText(mGames.getcName());
					mLayoutGames.addView(view);
				}
			}
		}

	}

	public ImageView getmImgAva() {
		return mImgAva;
	}

	private Feed mFeed;

	/**
	 * Events for other feed ids leave the listener registered. On a match it unregisters, and only
	 * a praise for an album not yet marked sets the flag, adds one to the count and restyles the
	 * button.
	 */
	private ShowBigPicActivity.PraiseClickListener clickListener= new ShowBigPicActivity.PraiseClickListener() {
		
		@Override
		public void onPraiseChange(int currentId, boolean isPraise) {
			if(mFeed == null){
				return;
			}
			if(mFeed.getFeedId() == currentId){
				ListenerHub.removePraiseListener(clickListener);
				if(isPraise){
					if(mFeed.getAlbum().getIsalbumclick() != 1){
						mFeed.getAlbum().setIsalbumclick(1);
						txtPraise.setTextColor(mRes.getColor(R.color.color_light_fen));
						imgPraise.setImageResource(R.drawable.ic_praise_selected);
						layoutPraise.setBackgroundResource(R.drawable.tag_circle_fen);
						int clickNum = mFeed.getAlbum().getAlbumClick();
						clickNum++;
						mFeed.getAlbum().setAlbumClick(clickNum);
						txtPraise.setText(String.valueOf(clickNum));
					}
				}
			}
		}
	};
}
