/*
 * Binds a LinkedList of AlbumDetail posts to list rows, inflating a fresh row on every getView
 * call and filling it from the record at that position. Each row shows the poster's avatar, name,
 * sex icon, time, tag chips and event chips (event ids are resolved through DBManager), a title
 * with an optional clickable "#topic#" prefix, picture thumbnails, up to three comment previews
 * and a praise button. Records arrive through addSourceToFirst or addSourceToLast, which refresh
 * the list, or through setAlbumDetails, which does not. Click handlers look up
 * albumDetails.get(position) when tapped, not when bound, and each one starts another screen with
 * extras. A praise tap updates the record and the row at once, then sends the request.
 */
package com.jallenor.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tendcloud.tenddata.TCAgent;
import com.jallenor.app.AlBumCommentDetailsActivity;
import com.jallenor.app.PersonInfoActivity;
import com.jallenor.app.R;
import com.jallenor.app.ShaiShaiTopicActivity;
import com.jallenor.app.ShowBigPicActivity;
import com.jallenor.app.Utils;
import com.jallenor.app.bean.AlbumDetail;
import com.jallenor.app.bean.EventCat;
import com.jallenor.app.net.HttpRequest;
import com.jallenor.app.utils.DBManager;
import com.jallenor.app.utils.ImageUtil;

import java.util.LinkedList;

public class SameGameAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Public and shared with every click handler; since handlers index it by position at tap time,
	 * inserting or removing records between binding and tapping changes which record a tap uses.
	 */
	public LinkedList<AlbumDetail> albumDetails = new LinkedList<AlbumDetail>();
	/**
	 * One listener shared by all avatar loads; it rounds each loaded bitmap into a circle.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Placeholders for loading, empty URI and failure, with memory and disk caching; used for
	 * avatars and for thumbnail loads.
	 */
	private DisplayImageOptions options;
	private LayoutInflater mInflater;
	private Resources mRes;
	/**
	 * Resolves event ids from a user's events string into EventCat records while rows are bound.
	 */
	private DBManager dbManager;
	/**
	 * 点赞动画效果
	 */
	private Animation mAnim;
	/**
	 * Passed unchanged as an extra to the comment details screen.
	 */
	private String shaishaiTopic;
	public int fragmentFlag;
	public SameGameAdapter(Context context ,String shaishaiTopic, int fragmentFlag) {
		super();
		mContext = context;
		this.fragmentFlag = fragmentFlag;
		this.shaishaiTopic = shaishaiTopic;
		mInflater = LayoutInflater.from(mContext);
		dbManager = new DBManager(mContext);
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_default_avatar)
		.showImageForEmptyUri(R.drawable.ic_empty)
		.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
		.cacheOnDisk(true).considerExifParams(false).build();
		mRes = mContext.getResources();
		// Loaded once and reused for every praise tap; fill-after is false, so the icon returns to
		// its normal state when the animation ends.
		mAnim = AnimationUtils.loadAnimation( context , R.anim.anim_praise );
        mAnim.setFillAfter( false );
	}

	/**
	 * Returns null for an empty list, because LinkedList.getFirst would throw
	 * NoSuchElementException.
	 */
	public AlbumDetail getFirst(){
		return albumDetails.size()<=0?null:albumDetails.getFirst();
	}

	public AlbumDetail getLast(){
		return albumDetails.size()<=0?null:albumDetails.getLast();
	}

	/**
	 * Inserts the batch at the head in its own order, e.g. [C,D] plus [A,B] gives [A,B,C,D]; every
	 * existing row's position shifts by the batch size.
	 */
	public void addSourceToFirst(LinkedList<AlbumDetail> albumDetails){
		this.albumDetails.addAll(0, albumDetails);
		this.notifyDataSetChanged();
	}

	/**
	 * Appends the batch after the current tail and refreshes the list.
	 */
	public void addSourceToLast(LinkedList<AlbumDetail> albumDetails){
		this.albumDetails.addAll(albumDetails);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return albumDetails.size();
	}
	/**
	 * Holds the views of one row; a new one is filled on each getView and is not stored on the
	 * row.
	 */
	class Holder {
		ImageView iv_guild_icon,img_praise,iv_comment,sex_icon;
		LinearLayout layout_tags,layout_games,layout_comment_content,custom_layout_view;
		/** 点赞 */
		RelativeLayout layout_praise;
		RelativeLayout layout_comment;
		RelativeLayout layout_bottom;
		TextView txt_praise,tv_comment,tv_guild_name,tv_dateline, txt_topic, txt_desc;
	}

	@Override
	public Object getItem(int position) {
		return albumDetails.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so after addSourceToFirst the same id refers to a different
		// record.
		return position;
	}

	@Override
	public View getView( final int position, View convertView, ViewGroup parent) {
		final Holder holder= new Holder();
		// The row is inflated anew on every call, so everything below binds into a fresh view
		// tree.
		View row = LayoutInflater.from(mContext).inflate(
				R.layout.samegame_itemview, null);
		holder.iv_guild_icon = (ImageView) row.findViewById(R.id.iv_guild_icon);
		holder.sex_icon = (ImageView) row.findViewById(R.id.sex_icon);
		holder.tv_dateline = (TextView) row.findViewById(R.id.tv_dateline);
		holder.tv_guild_name = (TextView) row.findViewById(R.id.tv_guild_name);
		holder.layout_tags = (LinearLayout) row.findViewById(R.id.layout_tags);
		holder.layout_games = (LinearLayout) row.findViewById(R.id.layout_games);
		holder.layout_comment_content = (LinearLayout) row.findViewById(R.id.layout_comment_content);
		holder.custom_layout_view = (LinearLayout) row.findViewById(R.id.custom_layout_view);
		holder.txt_topic = (TextView) row.findViewById(R.id.txt_topic);
		holder.txt_praise = (TextView) row.findViewById(R.id.txt_praise);
		holder.tv_comment = (TextView) row.findViewById(R.id.tv_comment);
		holder.img_praise = (ImageView) row.findViewById(R.id.img_praise);
		holder.iv_comment = (ImageView) row.findViewById(R.id.iv_comment);
		holder.layout_praise = (RelativeLayout) row.findViewById(R.id.layout_praise);
		holder.layout_comment = (RelativeLayout) row.findViewById(R.id.layout_comment);
		holder.layout_bottom = (RelativeLayout) row.findViewById(R.id.layout_bottom);
		// The comment block and reply count are filled only when the post has comments; otherwise
		// tv_comment keeps its layout text.
		if (albumDetails.get(position).getComments().size()>0){
			holder.layout_comment_content.removeAllViews();
			holder.tv_comment.setText(albumDetails.get(position).getReplynum()+"");
			for (int i=0;i<albumDetails.get(position).getComments().size();i++){
				// Indexes 0 to 2 get a preview, index 3 adds one "more" link, and later indexes
				// add nothing; e.g. 5 comments give 3 previews plus the link, and 3 comments give
				// 3 previews and no link.
				if(i<3){
					//把i传到内部类作用域
					final int a = i;
					// A nonzero replyid marks a reply to another user: the two-name layout with
					// both names tappable; zero uses the single-author layout.
					if(albumDetails.get(position).getComments().get(i).getReplyid()!=0){
						View view2 = LayoutInflater.from(mContext).inflate(R.layout.commenttwo, null);
						TextView tv_author = (TextView) view2.findViewById(R.id.tv_author);
						ImageView iv_touxiang = (ImageView) view2.findViewById(R.id.iv_touxiang);
						ImageLoader.getInstance().displayImage(albumDetails.get(position).getComments().get(i).getAvatarfile(), iv_touxiang, options, animateFirstListener);
						tv_author.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mContext, PersonInfoActivity.class);
								// Opens the profile of the comment's author.
								intent.putExtra("uid", albumDetails.get(position).getComments().get(a).getAuthorid());
								mContext.startActivity(intent);
							}
						});
						tv_author.setText(albumDetails.get(position).getComments().get(a).getAuthor());
						TextView tv_replyname = (TextView) view2.findViewById(R.id.tv_replyname);
						tv_replyname.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mContext, PersonInfoActivity.class);
								// Opens the profile of the user being replied to, using the
								// comment's replyid as that user's uid.
								intent.putExtra("uid", albumDetails.get(position).getComments().get(a).getReplyid());
								mContext.startActivity(intent);
							}
						});
						tv_replyname.setText(albumDetails.get(position).getComments().get(a).getReplyname()+":");
						TextView tv_contnet = (TextView) view2.findViewById(R.id.tv_contnet);
						tv_contnet.setText(albumDetails.get(position).getComments().get(a).getMessage());
						tv_contnet.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								 TCAgent.onEvent(mContext, "ShaiDetail_ShaiList");
								 Intent intent = new Intent(mContext,
											AlBumCommentDetailsActivity.class);
								 // The pid extra is the post's own replyid, not the comment's, so
								 // every preview of one post opens the same details screen.
								 intent.putExtra("pid", albumDetails.get(position).getReplyid());
								 intent.putExtra("ALBUM", albumDetails.get(position));
								 intent.putExtra("fragmentFlag", fragmentFlag);
								 intent.putExtra("itemId", position);
								 intent.putExtra("uid", albumDetails.get(position).getUserinfo()
										.getUid());
								 intent.putExtra("isTop", 2);
								 intent.putExtra("commentNum",albumDetails.get(position).getReplynum());
								 intent.putExtra("shaishaiTopic",
											shaishaiTopic);
								 intent.putExtra("albumName", albumDetails.get(position).getAlbumName());
								 mContext.startActivity(intent);
							}
						});
						holder.layout_comment_content.addView(view2);
					}else{
						// Plain comment: the author name with a trailing colon, then the message,
						// with no reply target.
						View view = LayoutInflater.from(mContext).inflate(R.layout.commentone, null);
						TextView tv_author = (TextView) view.findViewById(R.id.tv_author);
						tv_author.setText(albumDetails.get(position).getComments().get(a).getAuthor()+":");
						ImageView iv_touxiang = (ImageView) view.findViewById(R.id.iv_touxiang);
						ImageLoader.getInstance().displayImage(albumDetails.get(position).getComments().get(i).getAvatarfile(), iv_touxiang, options, animateFirstListener);
						tv_author.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mContext, PersonInfoActivity.class);
								intent.putExtra("uid", albumDetails.get(position).getComments().get(a).getAuthorid());
								mContext.startActivity(intent);
							}
						});
						TextView tv_contnet = (TextView) view.findViewById(R.id.tv_contnet);
						tv_contnet.setText(albumDetails.get(position).getComments().get(a).getMessage());
						tv_contnet.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								 TCAgent.onEvent(mContext, "ShaiDetail_ShaiList");
								 Intent intent = new Intent(mContext,
											AlBumCommentDetailsActivity.class);
								 intent.putExtra("pid", albumDetails.get(position).getReplyid());
								 intent.putExtra("ALBUM", albumDetails.get(position));
								 intent.putExtra("fragmentFlag", fragmentFlag);
								 intent.putExtra("itemId", position);
								 intent.putExtra("uid", albumDetails.get(position).getUserinfo()
										.getUid());
								 intent.putExtra("isTop", 2);
								 intent.putExtra("commentNum",albumDetails.get(position).getReplynum());
	
								 intent.putExtra("shaishaiTopic",
											shaishaiTopic);
								 intent.putExtra("albumName", albumDetails.get(position).getAlbumName());
								 mContext.startActivity(intent);
							}
						});
						holder.layout_comment_content.addView(view);
					}
				}else if (i==3){
					// Added once, when the fourth comment is reached; it opens the same details
					// screen as the previews.
					TextView tv = new TextView(mContext);
					tv.setText("查看更多评论");
					tv.setTextSize(14);
					tv.setTextColor(mContext.getResources().getColor(R.color.color_light_gray));
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					// The top margin is in pixels and separates the link from the last preview.
					params.topMargin = 10;
					tv.setLayoutParams(params);
					holder.layout_comment_content.addView(tv);
					tv.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							TCAgent.onEvent(mContext, "ShaiDetail_ShaiList");
							Intent intent = new Intent(mContext,
									AlBumCommentDetailsActivity.class);
							intent.putExtra("pid", albumDetails.get(position)
									.getReplyid());
							intent.putExtra("ALBUM", albumDetails.get(position));
							intent.putExtra("fragmentFlag", fragmentFlag);
							intent.putExtra("itemId", position);
							intent.putExtra("uid", albumDetails.get(position)
									.getUserinfo().getUid());
							intent.putExtra("shaishaiTopic",
									shaishaiTopic);
							 intent.putExtra("albumName", albumDetails.get(position).getAlbumName());
							 intent.putExtra("isTop", 2);
							 intent.putExtra("commentNum",albumDetails.get(position).getReplynum());
							mContext.startActivity(intent);
						}
					});
				}
			}
		}
		// Taps on the comment area outside its child views also open the post's comment details.
		holder.layout_comment_content.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				 TCAgent.onEvent(mContext, "ShaiDetail_ShaiList");
				Intent intent = new Intent(mContext,
						AlBumCommentDetailsActivity.class);
				intent.putExtra("pid", albumDetails.get(position)
						.getReplyid());
				intent.putExtra("ALBUM", albumDetails.get(position));
				intent.putExtra("uid", albumDetails.get(position)
						.getUserinfo().getUid());
				intent.putExtra("shaishaiTopic",
						shaishaiTopic);
				 intent.putExtra("fragmentFlag", fragmentFlag);
				 intent.putExtra("itemId", position);
				 intent.putExtra("isTop", 2);
				 intent.putExtra("commentNum",albumDetails.get(position).getReplynum());
				 intent.putExtra("albumName", albumDetails.get(position).getAlbumName());
				mContext.startActivity(intent);
			}
		});
		// 点赞
		int flagPraise = albumDetails.get(position).getIsalbumclick();
		if ( flagPraise == 1 ) {
			holder.txt_praise.setTextColor(mRes.getColor(R.color.color_light_fen));
			holder.img_praise.setImageResource(R.drawable.ic_praise_selected);
			holder.layout_praise.setBackgroundResource(R.drawable.tag_circled_fen);
		} else {
			holder.txt_praise.setTextColor(mRes.getColor(R.color.color_s_light));
			holder.img_praise.setImageResource(R.drawable.ic_praise_normal);
			holder.layout_praise.setBackgroundResource(R.drawable.tag_circle_gray);
		}
		int size = albumDetails.get(position).getAlbumClick();
		// A count of zero or below shows an empty label rather than "0".
		if ( size > 0 ) {
			holder.txt_praise.setText(String.valueOf(size));
		} else {
			holder.txt_praise.setText("");
		}
		// The bottom bar opens the same details screen, sending the same extras as the other
		// entries except isTop.
		holder.layout_bottom.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				 TCAgent.onEvent(mContext, "ShaiDetail_ShaiList");
				Intent intent = new Intent(mContext,
						AlBumCommentDetailsActivity.class);
				intent.putExtra("pid", albumDetails.get(position)
						.getReplyid());
				intent.putExtra("ALBUM", albumDetails.get(position));
				intent.putExtra("uid", albumDetails.get(position)
						.getUserinfo().getUid());
				 intent.putExtra("fragmentFlag", fragmentFlag);
				 intent.putExtra("itemId", position);
				intent.putExtra("shaishaiTopic",
						shaishaiTopic);
				 intent.putExtra("commentNum",albumDetails.get(position).getReplynum());
				 intent.putExtra("albumName", albumDetails.get(position).getAlbumName());
				mContext.startActivity(intent);
			}
		});
		// If the post is already praised, only a tip is shown. Otherwise the row and the record
		// change before the request is sent; e.g. a count of 4 becomes 5 on screen and in the
		// record, so a later rebind keeps the praised state. The request gets a null callback, so
		// its result is not observed here.
		holder.layout_praise.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				TCAgent.onEvent(mContext, "feed_zan_ck");
				if ( albumDetails.get(position).getIsalbumclick() == 1 ) {
					Toast.makeText(mContext, R.string.str_txt_praised_tip, 1).show();
				} else {
					holder.txt_praise.setTextColor(mRes.getColor(R.color.color_light_fen));
					holder.img_praise.setImageResource(R.drawable.ic_praise_selected);
					holder.layout_praise.setBackgroundResource(R.drawable.tag_circled_fen);
					int size = albumDetails.get(position).getAlbumClick();
					size++;
					albumDetails.get(position).setIsalbumclick(1);
					albumDetails.get(position).setAlbumClick(size);
					holder.txt_praise.setText(String.valueOf(size));
					showPraiseAnimation(holder.img_praise);
					HttpRequest.executePraiseFeed(albumDetails.get(position).getAlbumId(),null);
				}
			}
		});
		holder.layout_tags.removeAllViews();
		holder.layout_games.removeAllViews();
		// With no topic name the title is the album name alone; otherwise a "#name#" prefix is put
		// in front and made clickable.
		if ( TextUtils.isEmpty(albumDetails.get(position).getSname())) {
			holder.txt_topic.setText(albumDetails.get(position).getAlbumName());
		} else {
			// Example: sname "Cats" and album "Day" give "#Cats#Day"; len is 6, so the span covers
			// only "#Cats#".
			String sstopic = "#"+ albumDetails.get(position).getSname() + "#";
			int len = sstopic.length();
			SpannableStringBuilder builder = new SpannableStringBuilder(sstopic + albumDetails.get(position).getAlbumName());
			TextViewURLSpan myURLSpan = new TextViewURLSpan(position);
			builder.setSpan(myURLSpan, 0, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// A ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
			holder.txt_topic.setMovementMethod(LinkMovementMethod.getInstance());
			holder.txt_topic.setText(builder);
		}
		holder.tv_guild_name.setText(albumDetails.get(position).getUserinfo().getName());
		String times = Utils.getShortTime(albumDetails.get(position).getDateLine());
		holder.tv_dateline.setText(times);
		// Sex 0 clears the icon, 1 shows the male drawable and 2 the female one; any other value
		// leaves the layout's image.
		if (albumDetails.get(position).getUserinfo().getSex()==0){
			holder.sex_icon.setImageBitmap(null);
		}else if (albumDetails.get(position).getUserinfo().getSex()==1){
			holder.sex_icon.setImageResource(R.drawable.zhuye_man);
		}else if (albumDetails.get(position).getUserinfo().getSex()==2){
			holder.sex_icon.setImageResource(R.drawable.zhuye_woman);
		}
		holder.iv_guild_icon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, PersonInfoActivity.class);
				intent.putExtra("uid", albumDetails.get(position).getUserinfo().getUid());
				intent.putExtra("userName", albumDetails.get(position).getUserinfo().getUsername());
				mContext.startActivity(intent);
			}
		});
		
		// With no avatar URL, the default drawable is decoded and rounded here, with a radius of
		// half its width, so it matches avatars rounded by the listener.
		if (!TextUtils.isEmpty(albumDetails.get(position).getUserinfo().getAvatarfile())) {
			ImageLoader.getInstance().displayImage(albumDetails.get(position).getUserinfo().getAvatarfile(), holder.iv_guild_icon, options, animateFirstListener);
		} else {
			Bitmap bitmap1 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_default_avatar);
			holder.iv_guild_icon.setImageBitmap(ImageUtil.round(bitmap1, bitmap1.getWidth(), bitmap1.getHeight(), bitmap1.getWidth()/2, true));
		}
		
		LinearLayout.LayoutParams paramsTag = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		paramsTag.rightMargin=10;
		if (albumDetails.get(position).getUserinfo().getTags()!=null){
			// Example: "&a#b#null#c" becomes "a#b##c" after both removals and splits into
			// ["a","b","","c"]; the loop stops at the empty third entry, so only "a" and "b"
			// become chips.
			String[] tagArray = albumDetails.get(position).getUserinfo().getTags().replaceAll("null", "").replaceAll("&", "").split("#");
			for (int j = 0; j < tagArray.length; j++) {
				if (TextUtils.isEmpty(tagArray[j])) break;
				Log.d("samegame", " 1111111111 "+ albumDetails.get(position).getUserinfo().getTags());
				  View view = mInflater.inflate(R.layout.view_new_tag_text, null);
				  TextView txtView = (TextView) view.findViewById(R.id.txt_view_tag_text);
				  txtView.setTextColor(mContext.getResources().getColor(R.color.white));
				  // Chip colors cycle by index mod 3: blue, then pink or orange, then orange; the
				  // pink case applies when the second tag, tagArray[1], appears as a substring of
				  // the fixed string below.
				  if( j%3 == 0 ) {
					  txtView.setBackgroundResource(R.drawable.tag_circle_blue);
				  } else if( j%3 == 1 ) {
					  String nagameoTag = "有送必回,长期稳定,满级助跑,送钻送Q币";
					  if( nagameoTag.contains(tagArray[1]) )
						  txtView.setBackgroundResource(R.drawable.tag_circle_fen);
					  else 
						  txtView.setBackgroundResource(R.drawable.tag_circle_orange);
				  } else if( j%3 == 2 ) {
					  txtView.setBackgroundResource(R.drawable.tag_circle_orange);
				  }
				  txtView.setText(tagArray[j]);
				  holder.layout_tags.addView(view,paramsTag);
			}
		}
		// Events is a comma-separated id list; empty entries are skipped, and a chip is added only
		// when the lookup finds a category with a non-empty picture field, even though only its
		// name is shown.
		String [] events = albumDetails.get(position).getUserinfo().getEvents().split(",");
		if (events != null){
			for (int i = 0; i< events.length; i++){
				if(!"".equals(events[i])){
					View view = mInflater.inflate(R.layout.view_new_game_info, null);
					TextView txtView = (TextView) view.findViewById(R.id.txt_view_game_text);
					EventCat cat = dbManager.queryIndex(events[i]);
					if (cat!=null && !TextUtils.isEmpty(cat.getcPic())){
						txtView.setText(cat.getcName());
						holder.layout_games.addView(view);
					}
				}
			}
		}
		holder.custom_layout_view.removeAllViews();
		// Thumbnails shown are the smaller of picNum and the picture list's size; e.g. picNum 9
		// with 4 pictures shows 4.
		int mSize = albumDetails.get(position).getPicNum();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.rightMargin = 10;
		for (int k = 0; k < mSize && k < albumDetails.get(position).getPicList().size(); k++) {
			View view = mInflater.inflate(R.layout.new_img_view, null);
			final ImageView imgView = (ImageView) view.findViewById(R.id.imgview_item);
			imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			String pic = albumDetails.get(position).getPicList().get(k).getPic();
			// The image is requested at 160 by 160 and set on the captured ImageView in the
			// completion callback, since loadImage is not tied to a view.
			ImageLoader.getInstance().loadImage(pic, new ImageSize(160, 160), options,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View loadedView,
                                                      Bitmap loadedImage) {
                        	imgView.setImageBitmap(loadedImage);
                        }
                    });
			holder.custom_layout_view.addView(view,params);
			final int id = k;
			// Opens the full-size viewer at the tapped index with the whole record and its praise
			// state; the pending-transition cast requires mContext to be an Activity, or the tap
			// throws ClassCastException.
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					TCAgent.onEvent(mContext, "feed_shai_ck");
					Intent intent = new Intent( mContext , ShowBigPicActivity.class);
					intent.putExtra("ID", id);
					intent.putExtra("data", albumDetails.get(position));
					intent.putExtra("albumid", albumDetails.get(position).getAlbumId());
					intent.putExtra("clicknum", albumDetails.get(position).getAlbumClick());
					intent.putExtra("ispraise", albumDetails.get(position).getIsalbumclick());
					mContext.startActivity(intent);
					((Activity) mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			});
		}
		return row;
	}

	/**
	 * Replaces the list without calling notifyDataSetChanged, so the caller must refresh the list
	 * itself; existing click handlers will then read the new list.
	 */
	public void setAlbumDetails(LinkedList<AlbumDetail> albumDetails) {
		this.albumDetails = albumDetails;
	}
	
	/**
	 * Span over the "#topic#" prefix: drawn in the color_sname color with no underline, and on tap
	 * it opens the topic screen for the post at its stored position.
	 */
	private class TextViewURLSpan extends ClickableSpan {
        private int position;
        private TextViewURLSpan(int position	) {
			this.position = position;
		}
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(mContext.getResources().getColor(R.color.color_sname));
            //去掉下划线
            ds.setUnderlineText(false);
        }
        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(mContext,ShaiShaiTopicActivity.class);
            // The extra key is spelled "titile"; the receiving screen must read that exact key.
            intent.putExtra("titile", albumDetails.get(position).getSname());
            // The topic id goes through a static field set just before the screen starts, so the
            // screen sees whichever value was assigned last.
            ShaiShaiTopicActivity.sid = albumDetails.get(position).getSid();
			mContext.startActivity(intent);
        }

   }

	/**
	 * Static, so it keeps no reference to the adapter; a null bitmap leaves the view unchanged,
	 * and any other is rounded with a radius of half its width.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {
		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if ( loadedImage != null ) {
				ImageView imageView = (ImageView) view;
				imageView.setImageBitmap(ImageUtil.round(loadedImage,loadedImage.getWidth(),loadedImage.getHeight(),loadedImage.getWidth()/2,true));
			}
		}
	}

	/**
	 * 点赞动画
	 * 
	 * @param iv
	 */
	private void showPraiseAnimation( View iv )
    {
        // The parent is laid out again and redrawn, and the icon is brought to the front so the
        // animation draws above its sibling views.
        final View parentView = (View) iv.getParent();
        parentView.requestLayout();
        parentView.invalidate();
        iv.bringToFront();
        iv.startAnimation(mAnim);
    }
}
