/*
 * Feeds a list view of album posts under one topic from a LinkedList of AlbumDetail, which the
 * refresh and add methods change and then redraw. For every row, getView inflates a fresh layout
 * and fills it from the item at that position: poster avatar, name, sex icon, time, pinned marker,
 * a topic-prefixed title, user tags, game labels looked up through DBManager, up to three comment
 * previews and the post's pictures. Click listeners read albumDetails by position when tapped and
 * open the profile, comment-detail or big-picture screen with intent extras taken from that item.
 * A praise tap updates the item in the list and the row's views at once, plays an animation and
 * sends the praise through HttpRequest.
 */
package com.jallenor.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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
import com.jallenor.app.ShowBigPicActivity;
import com.jallenor.app.Utils;
import com.jallenor.app.bean.AlbumDetail;
import com.jallenor.app.bean.Comment;
import com.jallenor.app.bean.EventCat;
import com.jallenor.app.bean.PicDetail;
import com.jallenor.app.net.HttpRequest;
import com.jallenor.app.utils.DBManager;
import com.jallenor.app.utils.ImageUtil;

import java.util.LinkedList;

public class ShaiShaiTopicAdapter extends BaseAdapter {

	/**
	 * Backing list for every row, indexed directly by list position; every click handler re-reads
	 * it by position at tap time, so it sees whatever item sits at that index then.
	 */
	public LinkedList<AlbumDetail> albumDetails = new LinkedList<AlbumDetail>();
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Passed unchanged as the fragmentFlag extra to the comment-detail screen.
	 */
	public int fragmentFlag;
	/**
	 * Topic name shown as the #topic# title prefix on every row and passed on as the shaishaiTopic
	 * extra.
	 */
	private String shaishaiTopic;
	private Resources mRes;

	/**
	 * Resolves the event ids in a user's events string into EventCat records for the game labels.
	 */
	private DBManager dbManager;

	/**
	 * Shared image options: default avatar while loading, separate drawables for an empty URI and
	 * a failed load, with memory and disk caching.
	 */
	private DisplayImageOptions options;
	/**
	 * Rounds each loaded avatar before showing it; one instance serves the poster avatar and all
	 * comment previews.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	/**
	 * Praise pop animation; with fillAfter false the icon goes back to its normal state once the
	 * animation ends.
	 */
	private Animation mAnim;

	/**
	 * Loads the inflater, database helper, image options, resources and praise animation once, so
	 * getView only reads them.
	 */
	public ShaiShaiTopicAdapter(Context context,String shaishaiTopic, int fragmentFlag) {

		this.mContext = context;
		this.fragmentFlag = fragmentFlag;
		this.shaishaiTopic = shaishaiTopic;

		mInflater = LayoutInflater.from(context);
		dbManager = new DBManager(context);

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_default_avatar)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(false).build();

		mRes = context.getResources();

		mAnim = AnimationUtils.loadAnimation(context, R.anim.anim_praise);
		mAnim.setFillAfter(false);
	}

	/**
	 * Returns null instead of throwing when the list is empty.
	 */
	public AlbumDetail getFirst()
	{
		if(albumDetails.size() <= 0)
			return null;
		else
			return albumDetails.getFirst();
	}
	
	/**
	 * Like getFirst, gives null for an empty list rather than an exception.
	 */
	public AlbumDetail getLast()
	{
		if(albumDetails.size() <= 0)
			return null;
		else
			return albumDetails.getLast();
	}

	/**
	 * Replaces the whole list: clears it, then inserts data through addSourceToFirst, which also
	 * triggers the redraw.
	 */
	public void refreshSource(LinkedList<AlbumDetail> data)
	{
		albumDetails.clear();
		addSourceToFirst(data);
	}
	
	/**
	 * Inserts data at the front in its own order, so [C,D] added to [A,B] gives [C,D,A,B], then
	 * redraws.
	 */
	public void addSourceToFirst(LinkedList<AlbumDetail> data)
	{
		albumDetails.addAll(0, data);
		this.notifyDataSetChanged();
	}

	/**
	 * Appends data after the current items and redraws.
	 */
	public void addSourceToLast(LinkedList<AlbumDetail> data) {
		albumDetails.addAll(data);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return albumDetails.size();
	}

	@Override
	public Object getItem(int position) {
		return albumDetails.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so ids shift whenever items are prepended.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Each call builds a new Holder and inflates a fresh row, so every container starts with
		// only the layout's own children; the holder is final so the praise listener can update
		// this row's views later.
		final Holder holder = new Holder();
		convertView = LayoutInflater.from(mContext).inflate(
				R.layout.new_item_guild_list_view, null);
		holder.iv_guild_icon = (ImageView) convertView
				.findViewById(R.id.iv_guild_icon);
		holder.sex_icon = (ImageView) convertView.findViewById(R.id.sex_icon);
		holder.tv_dateline = (TextView) convertView
				.findViewById(R.id.tv_dateline);
		holder.tv_guild_name = (TextView) convertView
				.findViewById(R.id.tv_guild_name);
		holder.layout_tags = (LinearLayout) convertView.findViewById(R.id.layout_tags);
		holder.layout_games = (LinearLayout) convertView.findViewById(R.id.layout_games);
		
		holder.layout_comment_content = (LinearLayout) convertView
				.findViewById(R.id.layout_comment_content);
		holder.custom_layout_view = (LinearLayout) convertView
				.findViewById(R.id.custom_layout_view);
		holder.txt_topic = (TextView) convertView.findViewById(R.id.txt_topic);
		holder.txt_praise = (TextView) convertView.findViewById(R.id.txt_praise);
		holder.tv_comment = (TextView) convertView
				.findViewById(R.id.tv_comment);
		holder.img_praise = (ImageView) convertView.findViewById(R.id.img_praise);
		holder.imgTop = (ImageView) convertView.findViewById(R.id.img_top);
		holder.iv_comment = (ImageView) convertView
				.findViewById(R.id.iv_comment);

		holder.layout_praise = (RelativeLayout) convertView
				.findViewById(R.id.layout_praise);
		holder.layout_comment = (RelativeLayout) convertView
				.findViewById(R.id.layout_comment);
		holder.layout_bottom = (RelativeLayout) convertView
				.findViewById(R.id.layout_bottom);

		// Comment previews and the reply count are set only when the item has comments; with none,
		// tv_comment keeps the layout's text.
		if (albumDetails.get(position).getComments().size() > 0) {

			holder.layout_comment_content.removeAllViews();
			holder.tv_comment.setText(albumDetails.get(position).getReplynum()
					+ "");

			// Indexes 0 to 2 each get a preview row, index 3 adds one more-comments link and later
			// comments are skipped; five comments give three rows plus the link, exactly three
			// give no link.
			for (int i = 0; i < albumDetails.get(position).getComments().size(); i++) {
				if (i < 3) {
					// Final copy of i so the anonymous listeners can capture it.
					final int commentIndex = i;
					// A non-zero replyid marks a reply, shown with the two-name layout: the author
					// and the replied-to name, each opening that user's profile.
					if (albumDetails.get(position).getComments().get(i)
							.getReplyid() != 0) {
						View convertViewOne = LayoutInflater.from(mContext)
								.inflate(R.layout.commenttwo, null);
						TextView tv_author = (TextView) convertViewOne
								.findViewById(R.id.tv_author);

						ImageView iv_touxiang = (ImageView) convertViewOne
								.findViewById(R.id.iv_touxiang);
						ImageLoader.getInstance().displayImage(
								albumDetails.get(position).getComments().get(i)
										.getAvatarfile(), iv_touxiang, options,
								animateFirstListener);

						// Opens the comment author's profile using the author id.
						tv_author.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mContext,
										PersonInfoActivity.class);
								intent.putExtra("uid",
										albumDetails.get(position)
												.getComments()
												.get(commentIndex).getAuthorid());
								mContext.startActivity(intent);
							}
						});
						tv_author.setText(albumDetails.get(position)
								.getComments().get(commentIndex).getAuthor());

						TextView tv_replyname = (TextView) convertViewOne
								.findViewById(R.id.tv_replyname);
						// The replied-to name opens a profile with the comment's replyid as the
						// uid extra.
						tv_replyname.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {

								Intent intent = new Intent(mContext,
										PersonInfoActivity.class);
								intent.putExtra("uid",
										albumDetails.get(position)
												.getComments()
												.get(commentIndex)
												.getReplyid());
								mContext.startActivity(intent);
							}
						});
						tv_replyname.setText(albumDetails.get(position)
								.getComments().get(commentIndex).getReplyname()
								+ ":");

						TextView tv_contnet = (TextView) convertViewOne
								.findViewById(R.id.tv_contnet);
						tv_contnet
								.setText(albumDetails.get(position).getComments()
										.get(commentIndex).getMessage());

						// Tapping a preview's text opens the full comment screen for the whole
						// post, with the same extras as the row's other comment entries.
						tv_contnet.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								TCAgent.onEvent(mContext, "ShaiDetail_ShaiList");

								Intent intent = new Intent(mContext,
										AlBumCommentDetailsActivity.class);

								intent.putExtra("pid", albumDetails.get(position)
										.getReplyid());

								// The AlbumDetail object itself travels as an extra, so it must be
								// Serializable or Parcelable for putExtra to accept it.
								intent.putExtra("ALBUM",
										albumDetails.get(position));

								intent.putExtra("fragmentFlag", fragmentFlag);
								intent.putExtra("itemId", position);

								intent.putExtra("uid", albumDetails
										.get(position).getUserinfo().getUid());
								// isTop goes out as the fixed value 2 here, not the item's own
								// isTop field.
								intent.putExtra("isTop", 2);
								intent.putExtra("commentNum", albumDetails
										.get(position).getReplynum());
								intent.putExtra("shaishaiTopic", shaishaiTopic);
								
								intent.putExtra("albumName", albumDetails
										.get(position).getAlbumName());

								mContext.startActivity(intent);

							}
						});
						holder.layout_comment_content.addView(convertViewOne);
					} else {

						// Plain comment: the single-name layout, where the author's name is
						// followed by a colon.
						View convertViewTwo = LayoutInflater.from(mContext)
								.inflate(R.layout.commentone, null);

						TextView tv_author = (TextView) convertViewTwo
								.findViewById(R.id.tv_author);
						tv_author.setText(albumDetails.get(position)
								.getComments().get(commentIndex).getAuthor()
								+ ":");
						ImageView iv_touxiang = (ImageView) convertViewTwo
								.findViewById(R.id.iv_touxiang);

						ImageLoader.getInstance().displayImage(
								albumDetails.get(position).getComments().get(i)
										.getAvatarfile(), iv_touxiang, options,
								animateFirstListener);

						tv_author.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {

								Intent intent = new Intent(mContext,
										PersonInfoActivity.class);
								intent.putExtra("uid",
										albumDetails.get(position)
												.getComments()
												.get(commentIndex).getAuthorid());
								mContext.startActivity(intent);
							}
						});
						TextView tv_contnet = (TextView) convertViewTwo
								.findViewById(R.id.tv_contnet);
						tv_contnet
								.setText(albumDetails.get(position).getComments()
										.get(commentIndex).getMessage());

						tv_contnet.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								TCAgent.onEvent(mContext, "ShaiDetail_ShaiList");

								Intent intent = new Intent(mContext,
										AlBumCommentDetailsActivity.class);

								intent.putExtra("pid", albumDetails.get(position)
										.getReplyid());

								intent.putExtra("ALBUM",
										albumDetails.get(position));

								intent.putExtra("fragmentFlag", fragmentFlag);
								intent.putExtra("itemId", position);

								intent.putExtra("uid", albumDetails
										.get(position).getUserinfo().getUid());
								intent.putExtra("isTop", 2);
								intent.putExtra("commentNum", albumDetails
										.get(position).getReplynum());
								intent.putExtra("shaishaiTopic", shaishaiTopic);
								
								intent.putExtra("albumName", albumDetails
										.get(position).getAlbumName());
								mContext.startActivity(intent);

							}
						});

						holder.layout_comment_content.addView(convertViewTwo);

					}
				} else if (i == 3) {
					// After three previews, this text view is the link to the full comment screen.
					TextView tv = new TextView(mContext);
					tv.setText("查看更多评论");

					tv.setTextSize(14);
					tv.setTextColor(mContext.getResources().getColor(R.color.color_light_gray));
					
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
					// Spaces the link from the last preview above it.
					params.topMargin =10;
					tv.setLayoutParams(params);

					holder.layout_comment_content.addView(tv);
					tv.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							TCAgent.onEvent(mContext, "ShaiDetail_ShaiList");

							Intent intent = new Intent(mContext,
									AlBumCommentDetailsActivity.class);

							intent.putExtra("pid",
									albumDetails.get(position).getReplyid());

							intent.putExtra("ALBUM", albumDetails.get(position));

							intent.putExtra("fragmentFlag", fragmentFlag);
							intent.putExtra("itemId", position);

							intent.putExtra("uid", albumDetails.get(position)
									.getUserinfo().getUid());
							intent.putExtra("shaishaiTopic", shaishaiTopic);
							intent.putExtra("albumName",
									albumDetails
											.get(position).getAlbumName());
							intent.putExtra("isTop", 2);
							intent.putExtra("commentNum",
									albumDetails.get(position)
											.getReplynum());
							mContext.startActivity(intent);

						}
					});
				}
			}
		}

		// 跳转至评论
		holder.layout_comment_content.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				TCAgent.onEvent(mContext, "ShaiDetail_ShaiList");

				Intent intent = new Intent(mContext,
						AlBumCommentDetailsActivity.class);

				intent.putExtra("pid", albumDetails.get(position).getReplyid());

				intent.putExtra("ALBUM", albumDetails.get(position));

				intent.putExtra("uid", albumDetails.get(position).getUserinfo()
						.getUid());
				intent.putExtra("shaishaiTopic", shaishaiTopic);

				intent.putExtra("fragmentFlag", fragmentFlag);
				intent.putExtra("itemId", position);
				intent.putExtra("isTop", 2);
				intent.putExtra("commentNum", albumDetails.get(position)
						.getReplynum());
				intent.putExtra("albumName", albumDetails.get(position)
						.getAlbumName());
				
				mContext.startActivity(intent);

			}
		});

		// A value of 1 means the current user already praised this post and selects the pink
		// style; any other value selects the gray style.
		int flagPraise = albumDetails.get(position).getIsalbumclick();
		if (flagPraise == 1) {
			holder.txt_praise.setTextColor(mRes.getColor(R.color.color_light_fen));
			holder.img_praise.setImageResource(R.drawable.ic_praise_selected);
			holder.layout_praise.setBackgroundResource(R.drawable.tag_circled_fen);
		}
		else
		{
			holder.txt_praise.setTextColor(mRes.getColor(R.color.color_s_light));
			holder.img_praise.setImageResource(R.drawable.ic_praise_normal);
			holder.layout_praise.setBackgroundResource(R.drawable.tag_circle_gray);
		}
		
		// A count of zero or less leaves the label empty instead of showing 0.
		int size = albumDetails.get(position).getAlbumClick();
		if(size > 0)
			holder.txt_praise.setText(String.valueOf(size));
		else {
			holder.txt_praise.setText("");
		}

		// The pinned marker shows only when the item's isTop field is 1.
		int isTop = albumDetails.get(position).isTop;
		if (isTop == 1) {
			holder.imgTop.setVisibility(View.VISIBLE);
		} else {
			holder.imgTop.setVisibility(View.GONE);
		}

		// The bottom bar also opens the comment screen; unlike the other entries it sends no isTop
		// extra.
		holder.layout_bottom.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				TCAgent.onEvent(mContext, "ShaiDetail_ShaiList");

				Intent intent = new Intent(mContext,
						AlBumCommentDetailsActivity.class);

				intent.putExtra("pid", albumDetails.get(position).getReplyid());

				intent.putExtra("ALBUM", albumDetails.get(position));

				intent.putExtra("uid", albumDetails.get(position).getUserinfo()
						.getUid());
				intent.putExtra("fragmentFlag", fragmentFlag);
				intent.putExtra("itemId", position);
				intent.putExtra("shaishaiTopic", shaishaiTopic);
				intent.putExtra("commentNum", albumDetails.get(position)
						.getReplynum());
				intent.putExtra("albumName", albumDetails.get(position)
						.getAlbumName());
				mContext.startActivity(intent);

			}
		});

		holder.layout_praise.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {
				TCAgent.onEvent(mContext, "feed_zan_ck");
				
				// One praise per post: an item already marked praised only shows a toast.
				if (albumDetails.get(position).getIsalbumclick() == 1) {
					Toast.makeText(mContext, R.string.str_txt_praised_tip,
							Toast.LENGTH_LONG).show();
					return;
				}

				holder.txt_praise.setTextColor(mRes.getColor(R.color.color_light_fen));
				holder.img_praise.setImageResource(R.drawable.ic_praise_selected);
				holder.layout_praise.setBackgroundResource(R.drawable.tag_circled_fen);
				
				// Count and flag are written back to the item, so the next getView for this
				// position draws the praised state; a count of 4 becomes 5.
				int size = albumDetails.get(position).getAlbumClick();
				size++;
				
				albumDetails.get(position).setIsalbumclick(1);
				albumDetails.get(position).setAlbumClick(size);
				holder.txt_praise.setText(String.valueOf(size));

				showPraiseAnimation(holder.img_praise);

				// Sent with only the album id and a null callback, so the row's new count and
				// state do not wait for the server's reply.
				HttpRequest.executePraiseFeed(albumDetails.get(position)
						.getAlbumId(), null);
			}
		});

		// Tag and game containers are emptied before being refilled.
		holder.layout_tags.removeAllViews();
		holder.layout_games.removeAllViews();
		
		// Builds "#topic#" followed by the album name and styles only the prefix; topic "cat"
		// gives "#cat#", len 5, so the span covers characters 0 to 5.
		String sstopic = "#" + shaishaiTopic + "#";
		int len = sstopic.length();
		SpannableStringBuilder style = new SpannableStringBuilder(sstopic + albumDetails.get(position).getAlbumName());
		TextViewURLSpan myURLSpan = new TextViewURLSpan();
		style.setSpan(myURLSpan, 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// LinkMovementMethod lets the TextView pass touches to the span.
		holder.txt_topic.setMovementMethod(LinkMovementMethod.getInstance());
		holder.txt_topic.setText(style);

		holder.tv_guild_name.setText(albumDetails.get(position).getUserinfo()
				.getName());

		String times = Utils.getShortTime(albumDetails.get(position)
				.getDateLine());
		holder.tv_dateline.setText(times);

		// 0 clears the icon and 1 and 2 select the male and female drawables; any other value
		// leaves the layout's image.
		if (albumDetails.get(position).getUserinfo().getSex() == 0) {
			holder.sex_icon.setImageBitmap(null);
		} else if (albumDetails.get(position).getUserinfo().getSex() == 1) {
			holder.sex_icon.setImageResource(R.drawable.zhuye_man);
		} else if (albumDetails.get(position).getUserinfo().getSex() == 2) {
			holder.sex_icon.setImageResource(R.drawable.zhuye_woman);
		}

		holder.iv_guild_icon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, PersonInfoActivity.class);
				intent.putExtra("uid", albumDetails.get(position).getUserinfo()
						.getUid());
				intent.putExtra("userName",albumDetails.get(position).getUserinfo()
						.getUsername());
				mContext.startActivity(intent);
			}
		});

		// With an empty avatar path, the default avatar is decoded and rounded with a radius of
		// half its width, the same rounding AnimateFirstDisplayListener applies to loaded avatars.
		if (!TextUtils.isEmpty(albumDetails.get(position).getUserinfo()
				.getAvatarfile())) {
			ImageLoader.getInstance().displayImage(
					albumDetails.get(position).getUserinfo().getAvatarfile(),
					holder.iv_guild_icon, options, animateFirstListener);
		} else {
			Bitmap bmp = BitmapFactory.decodeResource(
					mContext.getResources(), R.drawable.ic_default_avatar);
			holder.iv_guild_icon.setImageBitmap(ImageUtil.round(bmp,
					bmp.getWidth(), bmp.getHeight(), bmp.getWidth() / 2, true));
		}

		LinearLayout.LayoutParams paramsTag = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		paramsTag.rightMargin = 10;
		if(albumDetails.get(position).getUserinfo().getTags() != null)
		{
			// Literal "null" and "&" are removed before splitting on "#"; "null#a&b" becomes
			// "#ab", splits to ["", "ab"], and the empty first entry ends the loop, so no tag
			// shows.
			String[] tags = albumDetails.get(position).getUserinfo().getTags().replaceAll("null", "").replaceAll("&", "").split("#");
			
				// stops at the first empty tag
				for (int j = 0; j < tags.length && !TextUtils.isEmpty(tags[j]); j++) {
					
						Log.d("hbbsoft", " 1111111111 "
								+ albumDetails.get(position).getUserinfo()
										.getTags());
						View viewText = mInflater.inflate(
								R.layout.view_new_tag_text, null);
						
						TextView txtView = (TextView) viewText.findViewById(R.id.txt_view_tag_text);
						txtView.setTextColor(mContext.getResources().getColor(R.color.white));
						
						// Background cycles by index: 0 blue, 1 pink or orange depending on a
						// fixed list, 2 orange, then blue again from 3.
						switch(j%3)
						{
						case 0:
							txtView.setBackgroundResource(R.drawable.tag_circle_blue);
							break;
						case 1:
							String tag2 = "有送必回,长期稳定,满级助跑,送钻送Q币";
							if(tag2.contains(tags[1]))
								txtView.setBackgroundResource(R.drawable.tag_circle_fen);
							else 
								txtView.setBackgroundResource(R.drawable.tag_circle_orange);
							
							break;
						case 2:
							txtView.setBackgroundResource(R.drawable.tag_circle_orange);
							break;
						}
						
						txtView.setText(tags[j]);
						holder.layout_tags.addView(viewText, paramsTag);
				}
			}

		// The events string is a comma-separated list of ids; "3,,7" gives ["3", "", "7"], and the
		// empty entry is skipped below.
		String[] events = albumDetails.get(position).getUserinfo().getEvents().split(",");
		if(events != null)
		{
			for (int k = 0; k < events.length; k++) {
				if(!"".equals(events[k]))
				{
					View viewText = mInflater.inflate(
							R.layout.view_new_game_info, null);
					
					TextView txtView = (TextView) viewText.findViewById(R.id.txt_view_game_text);
					
					// A label is added only when the id is found and its record has a non-empty
					// picture, although the label shows the record's name.
					EventCat c = dbManager.queryIndex(events[k]);
					if(c != null && !TextUtils.isEmpty(c.getcPic()))
					 {
						txtView.setText(c.getcName());
						holder.layout_games.addView(viewText);
					}
				}
			}
		 }
		

		// Picture thumbnails are rebuilt from scratch for this row.
		holder.custom_layout_view.removeAllViews();
		int mSize = albumDetails.get(position).getPicNum();

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.rightMargin = 10;
		// Loops getPicNum() times and indexes getPicList(), stopping at the end of the list.
		for (int i = 0; i < mSize && i < albumDetails.get(position).getPicList().size(); i++) {

			View convertView1 = mInflater.inflate(R.layout.new_img_view, null);
			final ImageView imgView = (ImageView) convertView1
					.findViewById(R.id.imgview_item);
			imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			
			String pic = albumDetails.get(position).getPicList().get(i)
					.getPic();
			// Loads at a 160x160 target size and sets the bitmap in onLoadingComplete, so the
			// thumbnail stays blank until the load finishes.
			ImageLoader.getInstance()
					.loadImage(pic, new ImageSize(160, 160), options, new SimpleImageLoadingListener(){
						
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
								imgView.setImageBitmap(loadedImage);
						}
						
					});

			holder.custom_layout_view.addView(convertView1, params);

			// Captures the picture index so the viewer opens on the tapped picture.
			final int id = i;

			convertView1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					TCAgent.onEvent(mContext, "feed_shai_ck");
					// Opens the picture viewer at index id with the item, album id, praise count
					// and praise flag; the slide transition after it casts mContext to Activity,
					// so this adapter needs an Activity context.
					Intent intent = new Intent(mContext, ShowBigPicActivity.class);
					intent.putExtra("ID", id);
					intent.putExtra("data", albumDetails.get(position));
					intent.putExtra("albumid", albumDetails.get(position).getAlbumId());
					intent.putExtra("clicknum", albumDetails.get(position).getAlbumClick());
					intent.putExtra("ispraise", albumDetails.get(position).getIsalbumclick());
					mContext.startActivity(intent);
					((Activity) mContext).overridePendingTransition(
							R.anim.push_left_in, R.anim.push_left_out);
				}
			});
		}

		return convertView;
	}

	/**
	 * Swaps the backing list reference without redrawing; the caller calls notifyDataSetChanged to
	 * show the new list.
	 */
	public void setAlbumDetails(LinkedList<AlbumDetail> albumDetails) {
		this.albumDetails = albumDetails;
	}

	/**
	 * Span for the topic prefix: tapping it does nothing, and it only sets the prefix colour and
	 * removes the underline.
	 */
	private class TextViewURLSpan extends ClickableSpan {
		
        @Override
        public void onClick(View widget){
        }
 
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(mContext.getResources().getColor(R.color.color_sname));
            ds.setUnderlineText(false);
        }
    }
	
	
	/**
	 * Replaces each loaded bitmap with a rounded copy whose radius is half its width, so avatars
	 * appear circular; a null bitmap leaves the view unchanged.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				imageView.setImageBitmap(ImageUtil.round(loadedImage, loadedImage.getWidth(), loadedImage.getHeight(),loadedImage.getWidth() / 2, true));
			}
		}
	}

	/**
	 * View references for one row, kept so the listeners can reach this row's views after getView
	 * returns.
	 */
	class Holder {
		ImageView iv_guild_icon, sex_icon, iv_comment;
		TextView txt_desc, txt_topic, tv_guild_name, tv_dateline,
				tv_comment, txt_praise;
		
		LinearLayout layout_tags, layout_games;
		RelativeLayout layout_praise, layout_comment;


		LinearLayout custom_layout_view, layout_comment_content;
		RelativeLayout layout_bottom;

		ImageView imgTop, img_praise;

	}


	/**
	 * 点赞动画
	 * 
	 * @param view
	 */
	private void showPraiseAnimation(View view) {
		// Asks the parent to relayout and redraw, and brings the icon to the front so the
		// animation draws over its siblings.
		View referView = (View) view.getParent();

		referView.requestLayout();
		referView.invalidate();

		view.bringToFront();
		view.startAnimation(mAnim);
	}

}
