/*
 * Shows one user's album posts as list rows, loading them from the server by uid into mList in
 * reverse order. Each row shows a date, a topic title, up to three comment previews, picture
 * thumbnails, a praise counter and, for the signed-in user's own list, a delete button. Network
 * callbacks post messages to _handler, which swaps in the fetched list or reloads after a delete,
 * then refreshes the views. Praise can come from the row's button or from ShowBigPicActivity,
 * through a per-row listener that a thumbnail tap registers with ListenerHub. Other taps open
 * comment details, a profile or a topic screen, with the item passed as extras.
 */
package com.jallenor.app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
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
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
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
import com.jallenor.app.IsHavePicList;
import com.jallenor.app.PersonInfoActivity;
import com.jallenor.app.Preferences;
import com.jallenor.app.R;
import com.jallenor.app.ShaiShaiTopicActivity;
import com.jallenor.app.ShowBigPicActivity;
import com.jallenor.app.Utils;
import com.jallenor.app.bean.AlbumDetail;
import com.jallenor.app.bean.AlbumShaiShaiList;
import com.jallenor.app.bean.BaseObject;
import com.jallenor.app.bean.Comment;
import com.jallenor.app.bean.PicDetail;
import com.jallenor.app.listener.ListenerHub;
import com.jallenor.app.net.HttpRequest;
import com.jallenor.app.net.ResponseXListener;
import com.jallenor.app.utils.ImageUtil;
import com.jallenor.app.view.CustomViewPager;

import java.io.Serializable;
import java.util.LinkedList;

public class ShaiListAdapter extends BaseAdapter {

	private LayoutInflater			inflater;
	/**
	 * Stays non-null from construction on: initData creates an empty list before the first fetch,
	 * so getCount returns 0 until the response arrives.
	 */
	private LinkedList<AlbumDetail>	mList;
	private Context					mContext;
	/**
	 * Used for comment avatars only; the thumbnails load through their own listener instead.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private IsHavePicList isHavePicList;//是否是晒晒记录
	private DisplayImageOptions  options;
	private Animation mAnim;
	private Resources		mRes;
	/**
	 * Holds the praise listener from the most recently bound row that has a picture list; each
	 * such getView call overwrites it.
	 */
	private ShowBigPicActivity.PraiseClickListener clickListener;
	/**
	 * Whose posts are listed; it is also compared with the signed-in user id to decide whether
	 * delete buttons show.
	 */
	String uid;
	public static final int LOAD_SUCCESS = 1;
	private static final int LOAD_DELETESUCCESS = 2;
	
	@SuppressLint("HandlerLeak")
	Handler _handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_SUCCESS:
				// A null payload keeps the current list, but the views are still refreshed.
				if (msg.obj != null) {
					mList = (LinkedList<AlbumDetail>) msg.obj;
				}
				ShaiListAdapter.this.notifyDataSetChanged();
				break;
			case LOAD_DELETESUCCESS:
				// After a delete, the whole list is fetched again for the same uid rather than
				// removing one item locally.
				initData(uid);
				break;
			default:
				break;
			}
		}
	};
	
	public ShaiListAdapter(Context context,String uid,IsHavePicList isHavePicList) {
		inflater = LayoutInflater.from(context);
		this.mContext = context;
		this.mRes = context.getResources();
		this.uid = uid;
		this.isHavePicList = isHavePicList;
		// The stub drawable covers loading, empty-URI and failed loads; images are cached in
		// memory only, not on disk.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_stub)
		.showImageForEmptyUri(R.drawable.ic_stub)
		.showImageOnFail(R.drawable.ic_stub).cacheInMemory(true)
		.cacheOnDisk(false).considerExifParams(true)
		.build();
		mAnim = AnimationUtils.loadAnimation(mContext,
				R.anim.anim_praise);
		// With fill-after off, the praise icon returns to its normal drawing once the animation
		// ends.
		mAnim.setFillAfter(false);
		// Starts the first fetch at once; rows appear only after the handler receives
		// LOAD_SUCCESS.
		initData(uid);
	}

	/**
	 * Replaces the list and redraws it, unlike setmList, which swaps the list without notifying
	 * the view.
	 */
	public void refresh(LinkedList<AlbumDetail> data) {
		mList = data;
		notifyDataSetChanged();
	}

	public LinkedList<AlbumDetail> getmList() {
		return mList;
	}

	public void setmList(LinkedList<AlbumDetail> mList) {
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an id changes whenever the list is reloaded or reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Each call inflates a fresh row and ignores convertView, so every listener below captures
		// the views of this row only.
		View rev = inflater.inflate(R.layout.shai_shai_item_tm, null);
		// Collects this row's views so the click and praise callbacks can restyle them later.
		final Holder holder;
		holder = new Holder();
		holder.mPagerView = (CustomViewPager) rev.findViewById(R.id.custome_pager_view);
		holder.date_tv_line = (TextView) rev.findViewById(R.id.date_tv_line);
		holder.img_praise = (ImageView) rev.findViewById(R.id.img_praise);
		holder.layoutPraise = (RelativeLayout) rev.findViewById(R.id.layout_praise);
		holder.txtPraise = (TextView) rev.findViewById(R.id.txt_praise);
		holder.mLayoutCustom=(LinearLayout)rev.findViewById(R.id.custom_layout_view);
		holder.layout_delete = (RelativeLayout) rev.findViewById(R.id.layout_delete);
		holder.layout_comment = (RelativeLayout) rev.findViewById(R.id.layout_comment);
		holder.txt_topic = (TextView) rev.findViewById(R.id.txt_topic);
		holder.tv_comment = (TextView) rev.findViewById(R.id.tv_comment);
		holder.layout_comment_content = (LinearLayout) rev.findViewById(R.id.layout_comment_content);
		if (mList.get(position).getComments().size() > 0) {
			holder.layout_comment_content.removeAllViews();
		// Comments 0 to 2 get preview rows, comment 3 adds a "more comments" link, and any later
		// ones add nothing; for example, 5 comments give three previews plus one link.
		for (int i = 0;i < mList.get(position).getComments().size(); i++) {
			final int j = i;
			if (j < 3) {
				// A non-zero replyid marks a reply, shown with the two-name layout (author, then
				// the person replied to); otherwise the single-name layout is used.
				if (mList.get(position).getComments().get(i).getReplyid() != 0) {
					View view2 = LayoutInflater.from(mContext).inflate(
							R.layout.commenttwo, null);
					ImageView iv_touxiang = (ImageView) view2.findViewById(R.id.iv_touxiang);
					ImageLoader.getInstance().displayImage(
							mList.get(position).getComments().get(i).getAvatarfile(), iv_touxiang,
							options,animateFirstListener);
					TextView tv_author = (TextView) view2.findViewById(R.id.tv_author);
					tv_author.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(mContext,PersonInfoActivity.class);
							// j is a final copy of i, so each click reads the comment at its own
							// index when it fires, not when the row was built.
							intent.putExtra("uid", mList.get(position).getComments().get(j).getAuthorid());
							mContext.startActivity(intent);
						}
					});
					tv_author.setText(mList.get(position).getComments().get(j).getAuthor());
					TextView tv_replyname = (TextView) view2.findViewById(R.id.tv_replyname);
					tv_replyname.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(mContext,PersonInfoActivity.class);
							intent.putExtra("uid", mList.get(position).getComments().get(j).getReplyid());
							mContext.startActivity(intent);
						}
					});
					tv_replyname.setText(mList.get(position).getComments().get(j).getReplyname()+":");
					TextView tv_contnet = (TextView) view2.findViewById(R.id.tv_contnet);
					tv_contnet.setText(mList.get(position).getComments().get(j).getMessage());
					tv_contnet.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							TCAgent.onEvent(mContext, "ShaiDetail_ShaiList");
							Intent intent = new Intent(mContext,
									AlBumCommentDetailsActivity.class);
							// The "pid" extra is the album's replyid, not this comment's, so every
							// preview opens the same detail screen.
							intent.putExtra("pid", mList.get(position).getReplyid());
							intent.putExtra("ALBUM", mList.get(position));
							intent.putExtra("uid", mList.get(position).getUserinfo().getUid());
							intent.putExtra("shaishaiTopic", mList.get(position).getSname());
							intent.putExtra("isTop", 2);
							intent.putExtra("commentNum", mList.get(position).getReplynum());
							intent.putExtra("albumName", mList.get(position).getAlbumName());
							mContext.startActivity(intent);
						}
					});
					holder.layout_comment_content.addView(view2);
				} else {
					View view1 = LayoutInflater.from(mContext).inflate(
							R.layout.commentone, null);
					ImageView iv_touxiang = (ImageView) view1.findViewById(R.id.iv_touxiang);
					ImageLoader.getInstance().displayImage(
							mList.get(position).getComments().get(i).getAvatarfile(), iv_touxiang,
							options,animateFirstListener);
					TextView tv_author = (TextView) view1.findViewById(R.id.tv_author);
					tv_author.setText(mList.get(position).getComments().get(j).getAuthor() + ":");
					tv_author.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(mContext,PersonInfoActivity.class);
							intent.putExtra("uid", mList.get(position).getComments().get(j).getAuthorid());
							mContext.startActivity(intent);
						}
					});
					TextView tv_contnet = (TextView) view1.findViewById(R.id.tv_contnet);
					tv_contnet.setText(mList.get(position).getComments().get(j).getMessage());
					tv_contnet.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							TCAgent.onEvent(mContext, "ShaiDetail_ShaiList");
							Intent intent = new Intent(mContext,
									AlBumCommentDetailsActivity.class);
							intent.putExtra("pid", mList.get(position).getReplyid());
							intent.putExtra("ALBUM", mList.get(position));
							intent.putExtra("uid", mList.get(position).getUserinfo().getUid());
							intent.putExtra("shaishaiTopic", mList.get(position).getSname());
							intent.putExtra("isTop", 2);
							intent.putExtra("commentNum", mList.get(position).getReplynum());
							intent.putExtra("albumName", mList.get(position).getAlbumName());
							mContext.startActivity(intent);
						}
					});
					holder.layout_comment_content.addView(view1);
				}
			} else if(j == 3){
				// Built in code rather than inflated; the 10-pixel top margin separates it from
				// the third preview.
				TextView tv_comment_large_more = new TextView(mContext);
				tv_comment_large_more.setText("查看更多评论");
				tv_comment_large_more.setTextSize(14);
				tv_comment_large_more.setTextColor(mContext.getResources().getColor(R.color.color_light_gray));
				LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.topMargin = 10;
				tv_comment_large_more.setLayoutParams(params);
				holder.layout_comment_content.addView(tv_comment_large_more);
				tv_comment_large_more.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						TCAgent.onEvent(mContext, "ShaiDetail_ShaiList");
						Intent intent = new Intent(mContext,
								AlBumCommentDetailsActivity.class);
						intent.putExtra("pid", mList.get(position).getReplyid());
						intent.putExtra("ALBUM", mList.get(position));
						intent.putExtra("uid", mList.get(position).getUserinfo().getUid());
						intent.putExtra("shaishaiTopic", mList.get(position).getSname());
						intent.putExtra("albumName", mList.get(position).getAlbumName());
						intent.putExtra("isTop", 2);
						intent.putExtra("commentNum", mList.get(position).getReplynum());
						mContext.startActivity(intent);
					}
				});
			}
			
		}
		}
		// Taps on the comment area outside a preview's own clickable views also open the detail
		// screen.
		holder.layout_comment_content.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TCAgent.onEvent(mContext, "ShaiDetail_ShaiList");
				Intent intent = new Intent(mContext, AlBumCommentDetailsActivity.class);
				intent.putExtra("pid", mList.get(position).getReplyid());
				intent.putExtra("ALBUM", mList.get(position));
				intent.putExtra("uid", mList.get(position).getUserinfo().getUid());
				intent.putExtra("isTop", 2);
				intent.putExtra("commentNum", mList.get(position).getReplynum());
				intent.putExtra("shaishaiTopic", mList.get(position).getSname());
				intent.putExtra("albumName", mList.get(position).getAlbumName());
				mContext.startActivity(intent);
			}
		});
		// A positive sid means the post belongs to a topic; for example, sname "cat" gives
		// "#cat#", len 5, and the clickable span covers characters 0 to 4 ahead of the album name.
		if(mList.get(position).getSid()>0){
			String sstopic = "#" + mList.get(position).getSname()+"#";
			int len = sstopic.length();
			SpannableStringBuilder builder = new SpannableStringBuilder(sstopic+mList.get(position).getAlbumName());
			TextViewURLSpan myURLSpan = new TextViewURLSpan(position);  
	        builder.setSpan(myURLSpan, 0, len , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
	        // LinkMovementMethod is what makes the span receive taps; without it the span's
	        // onClick would never run.
	        holder.txt_topic.setMovementMethod(LinkMovementMethod.getInstance()); 
	        holder.txt_topic.setText(builder);
		}else{
			holder.txt_topic.setText(mList.get(position).getAlbumName());
		}
		String times = Utils.getShortTime(mList.get(position).getDateLine());
		holder.date_tv_line.setText(times);
		// Shared by every thumbnail in this row, giving each one a 10-pixel right gap.
		final LayoutParams params = new LayoutParams(
    			LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    	params.rightMargin = 10;
		// The praise styling and thumbnails are set only when a picture list exists; otherwise the
		// layout's own praise styling is left as inflated.
		if(null!=mList.get(position).getPicList()){
			int flagPraise =mList.get(position).getIsalbumclick();
			// 1 means the current user already praised this post; any other value shows the normal
			// style.
			if (flagPraise == 1) {
				holder.txtPraise.setTextColor(mRes.getColor(R.color.color_light_fen));
				holder.img_praise.setImageResource(R.drawable.ic_praise_selected);
				holder.layoutPraise.setBackgroundResource(R.drawable.tag_circled_fen);
			} else {
				holder.txtPraise.setTextColor(mRes.getColor(R.color.color_s_light));
				holder.img_praise.setImageResource(R.drawable.ic_praise_normal);
				holder.layoutPraise.setBackgroundResource(R.drawable.tag_circle_gray);
			}
			int size = mList.get(position).getAlbumClick();
			// A zero count shows empty text instead of "0".
			if (size > 0)
				holder.txtPraise.setText(String.valueOf(size));
			else
				holder.txtPraise.setText("");

			holder.mLayoutCustom.removeAllViews();
			// A one-element array lets the thumbnail click handlers, made inside the loop, read
			// the listener that is only created after the loop, at the assignment below.
			final ShowBigPicActivity.PraiseClickListener[] rowListener = new ShowBigPicActivity.PraiseClickListener[1];
			// getPicNum drives the loop and indexes getPicList, capped at the list's size.
			for (int i = 0; i < mList.get(position).getPicNum() && i < mList.get(position).getPicList().size(); i++) {
				//每一个Item的View
				Log.i("ShaiListAdapter", "---------" + mList.get(position).getPicNum());
				View view = inflater.inflate(R.layout.new_img_view, null);
				final ImageView imgView = (ImageView)view.findViewById(R.id.imgview_item);
				imgView.setScaleType(ScaleType.CENTER_CROP);
				String pic = mList.get(position).getPicList().get(i).getPic();
				// Loads at 160 by 160 and sets the bitmap in the callback; if the load fails, the
				// callback does not fire and the view keeps its layout image.
				ImageLoader.getInstance().loadImage(pic,new ImageSize(160, 160),options, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String arg0, View arg1,
							Bitmap arg2) {
						imgView.setImageBitmap(arg2);
					}
				});
				holder.mLayoutCustom.addView(view, params);
				// The picture index is passed as "ID" so the big-picture screen opens on the
				// tapped image.
				final int id = i;
				view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						TCAgent.onEvent(mContext, "feed_shai_ck");
						// Registers the listener that was created for this row when it was
						// bound.
						ListenerHub.addPraiseListener(rowListener[0]);
						Intent intent = new Intent(mContext,ShowBigPicActivity.class);
						intent.putExtra("ID", id);
						intent.putExtra("data", mList.get(position));
						intent.putExtra("albumid", mList.get(position).getAlbumId());
						intent.putExtra("clicknum", mList.get(position).getAlbumClick());
						intent.putExtra("ispraise", mList.get(position).getIsalbumclick());
						mContext.startActivity(intent);
						((Activity)mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					}
				});
			}
			// ShowBigPicActivity reports praise through this listener; it removes itself on the
			// first call, so each thumbnail tap gets at most one update.
			clickListener = new ShowBigPicActivity.PraiseClickListener() {
				
				@Override
				public void onPraiseChange(int mFeed, boolean isPraise) {
					ListenerHub.removePraiseListener(this);
					if(isPraise){
						// The guard keeps the count from going up twice when the row's own button
						// already set the praise; for example, 4 becomes 5 only once.
						if(mList.get(position).getIsalbumclick() != 1){
							mList.get(position).setIsalbumclick(1);
							TCAgent.onEvent(mContext, "user_shailist_zan_ck");
							holder.txtPraise.setTextColor(mRes.getColor(R.color.color_light_fen));
							holder.img_praise.setImageResource(R.drawable.ic_praise_selected);
							holder.layoutPraise.setBackgroundResource(R.drawable.tag_circled_fen);
							int size = mList.get(position).getAlbumClick();
							size++;
							mList.get(position).setAlbumClick(size);
							holder.txtPraise.setText(String.valueOf(size));
						}
					}
				}
			};
			rowListener[0] = clickListener;
		}
		// Praise is one-way: a second tap only shows a toast, and nothing here removes a praise.
		holder.layoutPraise.setOnClickListener(new OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				if (mList.get(position).getIsalbumclick() == 1) {
					Toast.makeText(mContext, R.string.str_txt_praised_tip,
							Toast.LENGTH_LONG).show();
				} else {
					holder.txtPraise.setTextColor(mRes
							.getColor(R.color.color_light_fen));
					holder.img_praise
							.setImageResource(R.drawable.ic_praise_selected);
					holder.layoutPraise
							.setBackgroundResource(R.drawable.tag_circled_fen);
					// The count and flag are updated locally before the request, so the row shows
					// the new value, for example 4 to 5, without waiting for the server.
					int size = mList.get(position).getAlbumClick();
					size++;
					mList.get(position).setIsalbumclick(1);
					mList.get(position).setAlbumClick(size);
					holder.txtPraise.setText(String.valueOf(size));
					showPraiseAnimation(holder.img_praise);
					// A null listener means the server's response is not acted on here, so the
					// local count stays even if the request fails.
					HttpRequest.executePraiseFeed(mList.get(position).getAlbumId(), null);
				}
			}
		});
		// userId is turned into a string by appending "", so it can be compared with the uid
		// string.
		if(uid.equals(Preferences.getInstance().getUserId()+"")){
			holder.layout_delete.setVisibility(View.VISIBLE);
			holder.layout_delete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The album id is kept as text and must be numeric, because Integer.parseInt
					// throws on anything else.
					showDeleteAlbumDialog(Integer.parseInt(mList.get(position).getAlbumId()));
				}
			});
		}else {
			holder.layout_delete.setVisibility(View.GONE);
		}
		// Unlike the other detail-screen launches in this method, this one sends no "isTop" extra.
		holder.layout_comment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				TCAgent.onEvent(mContext, "ShaiDetail_ShaiList");
				Intent intent = new Intent(mContext, AlBumCommentDetailsActivity.class);
				intent.putExtra("pid", mList.get(position).getReplyid());
				intent.putExtra("ALBUM", mList.get(position));
				intent.putExtra("uid", mList.get(position).getUserinfo().getUid());
				intent.putExtra("commentNum", mList.get(position).getReplynum());
				intent.putExtra("shaishaiTopic", mList.get(position).getSname());
				intent.putExtra("albumName", mList.get(position).getAlbumName());
				mContext.startActivity(intent);
			}
		});
		// With no replies the text is left as the layout sets it, rather than showing "0".
		if(mList.get(position).getReplynum()>0){
			holder.tv_comment.setText(mList.get(position).getReplynum()+"");
		}
		// A tap anywhere else on the row opens the same comment detail screen as the comment area.
		rev.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				TCAgent.onEvent(mContext, "ShaiDetail_ShaiList");
				Intent intent = new Intent(mContext, AlBumCommentDetailsActivity.class);
				intent.putExtra("pid", mList.get(position).getReplyid());
				intent.putExtra("ALBUM", mList.get(position));
				intent.putExtra("uid", mList.get(position).getUserinfo().getUid());
				intent.putExtra("isTop", 2);
				intent.putExtra("commentNum", mList.get(position).getReplynum());
				intent.putExtra("shaishaiTopic", mList.get(position).getSname());
				intent.putExtra("albumName", mList.get(position).getAlbumName());
				mContext.startActivity(intent);
			}
		});
		return rev;
	}
	
	class Holder{
		TextView date_tv_line;
		TextView txt_context;
		TextView txtPraise;
		TextView txt_topic;
		ImageView img_praise;
		RelativeLayout layoutPraise;
		LinearLayout mLayoutCustom;
		RelativeLayout layout_delete;
		RelativeLayout layout_comment;
		LinearLayout layout_comment_content;
		CustomViewPager mPagerView;
		TextView tv_comment;
	}
	
	/**
	 * Replaces each avatar with the bitmap returned by ImageUtil.round, called with the image's
	 * width, height and half its width; a null bitmap leaves the view unchanged.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				imageView.setImageBitmap(ImageUtil.round(loadedImage,  loadedImage.getWidth(), loadedImage.getHeight(),loadedImage.getWidth()/2,true));
			}
		}
	}
	
	/**
	 * Deletes only after the user confirms; cancelling does nothing.
	 */
	private void showDeleteAlbumDialog(final int aid){
		new AlertDialog.Builder(mContext)
		.setMessage("确认删除这条晒晒记录？")
		.setTitle("提示")
		.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				HttpRequest.DeleteAlbumById(Preferences.getInstance().getUserId(), aid, new ResponseXListener<BaseObject>() {
					@Override
					public void onSuccess(BaseObject t) {
						// Success is sent through the handler, which reloads the list on its own
						// thread; errors and failures are ignored, so the row simply stays.
						Message msg = Message.obtain();
						msg.what = LOAD_DELETESUCCESS;
						_handler.sendMessage(msg);
					}
					@Override
					public void onError(BaseObject t) {
					}
					@Override
					public void onFail(BaseObject t) {
					}
				});
			}
		})
		.setNegativeButton("取消", null)
		.show();
	}
	
	/**
	 * Keeps the row's position, not the item itself, so a tap reads whatever item sits at that
	 * position when it fires.
	 */
	private class TextViewURLSpan extends ClickableSpan {
		private int position;
		private TextViewURLSpan(int position) {
			this.position = position;
		}
		@Override 
		public void updateDrawState(TextPaint ds) { 
			// Draws the topic text in the topic color without the underline a clickable span gets
			// by default.
			ds.setColor(mContext.getResources().getColor(R.color.color_sname)); 
			ds.setUnderlineText(false); 
		} 
		@Override 
		public void onClick(View widget) {
			Intent intent = new Intent(mContext,ShaiShaiTopicActivity.class);
			intent.putExtra("titile", mList.get(position).getSname()); 
			// The topic id goes through a static field on the target activity, set before the
			// launch; only the title travels as an extra.
			ShaiShaiTopicActivity.sid = mList.get(position).getSid();
			mContext.startActivity(intent);
		}
	}
	
	private void showPraiseAnimation(View mView) {

		// The parent is laid out and redrawn, and the icon brought to the front, so the animation
		// is drawn above the icon's siblings.
		View parentView = (View) mView.getParent();
		parentView.requestLayout();
		parentView.invalidate();
		mView.bringToFront();
		mView.startAnimation(mAnim);
	}
	
	/**
	 * Keeps the current list until the response arrives, then the handler swaps in the new
	 * one. The server list is copied in reverse order, so the last server item
	 * becomes position 0.
	 */
	private void initData(String uid){
		if(mList == null){
			mList = new LinkedList<AlbumDetail>();
		}
		HttpRequest.getMyPicShaiListContent(uid, new ResponseXListener<AlbumShaiShaiList>() {
			
			@Override
			public void onSuccess(final AlbumShaiShaiList t) {
				final LinkedList<AlbumDetail> list = new LinkedList<AlbumDetail>();
				
				// An empty result is reported to isHavePicList with a size of 0, and an empty list
				// is still posted so the rows clear.
				if(t.getmList().size()<=0){
					isHavePicList.ifTextShaiShai(t.getmList().size());
				}else{
					// Walks from the last index down to 0; for example, server items A, B, C
					// become C, B, A.
					for (int i = t.getmList().size()-1; i >= 0; i--) {
						list.add(t.getmList().get(i));
					}
				}
				// The handler swaps in the filled list and calls notifyDataSetChanged on the
				// thread that created the adapter, because this callback may not run on that
				// thread.
				Message msg = Message.obtain();
				msg.what = LOAD_SUCCESS;
				msg.obj = list;
				_handler.sendMessage(msg);
			}
			
			@Override
			public void onFail(AlbumShaiShaiList t) {
				
			}
			
			@Override
			public void onError(AlbumShaiShaiList t) {
				
			}
		});
	}

}
