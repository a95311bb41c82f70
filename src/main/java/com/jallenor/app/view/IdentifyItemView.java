/*
 * A list row for one album entry, showing the class name, status, album name, date, a background
 * taken from the first picture, and an approval button with a count. updateData binds the album
 * and a handler, then enables approval only when the given uid differs from the logged-in user.
 * Approval updates the local AlbumDetail and the button at once, plays the praise animation and
 * sends the request. Deleting goes through a confirm dialog, and a successful delete sends message
 * 2 to the handler from updateData, so updateData must run first.
 */
package com.jallenor.app.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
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
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.jallenor.app.Preferences;
import com.jallenor.app.R;
import com.jallenor.app.bean.AlbumDetail;
import com.jallenor.app.bean.BaseObject;
import com.jallenor.app.bean.PicDetail;
import com.jallenor.app.net.HttpRequest;
import com.jallenor.app.net.ResponseXListener;
import com.jallenor.app.utils.DBManager;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("ResourceAsColor")
public class IdentifyItemView extends LinearLayout {

	private Context mContext;
	private Resources mRes;
	private LayoutInflater mInflater;
	/**
	 * Album bound by the last updateData; the approval and delete clicks read and change it.
	 */
	private AlbumDetail mData;
	/**
	 * Receives a message with what = 2 after a successful delete.
	 */
	private Handler mHandler;
	private TextView gameTitle;
	private TextView mTxtTime;
	private TextView gameTime;
	private RelativeLayout gameBG;
	private TextView gameContent;
	private RelativeLayout gameDelete;
	private DisplayImageOptions options;
	private TextView txtPraise;
	private ImageView imgPraise;
	private DBManager dbManager;
	private RelativeLayout layoutPraise;
	private Animation mAnim;

	@SuppressLint("NewApi")
	public IdentifyItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public IdentifyItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public IdentifyItemView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		mRes = context.getResources();
		mInflater = LayoutInflater.from(mContext);
		View view = inflate(getContext(), R.layout.newv_identify_icon_item, this);
		gameTitle = (TextView) view.findViewById(R.id.tv_game_title);
		gameTime = (TextView) view.findViewById(R.id.tv_game_time);
		gameBG = (RelativeLayout) view.findViewById(R.id.layout_game_bg);
		gameContent = (TextView) view.findViewById(R.id.tv_game_content);
		gameDelete = (RelativeLayout) view.findViewById(R.id.layout_delete);
		txtPraise = (TextView) view.findViewById(R.id.txt_praise);
		imgPraise = (ImageView) view.findViewById(R.id.img_praise);
		layoutPraise = (RelativeLayout) view.findViewById(R.id.layout_praise);
		mTxtTime = (TextView) view.findViewById(R.id.date_tv_line);
		dbManager = new DBManager(mContext);
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_default_avatar)
				.showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(false).build();
		mAnim = AnimationUtils.loadAnimation(context, R.anim.anim_praise);
		// With fill-after off, the icon returns to its normal state when the animation ends.
		mAnim.setFillAfter(false);
	}

	/**
	 * uid is compared with the logged-in user's id: a different id enables approval, and the same
	 * id greys out the button.
	 */
	public void updateData(AlbumDetail data, int uid, Handler handler) {
		mHandler = handler;
		mData = data;
		if (mData != null) {
			gameTitle.setText(mData.className);
			gameTime.setText(mData.currentstatus);
			gameContent.setText(mData.getAlbumName());
			// Formatted as yyyy.MM.dd in the device's default locale and time zone.
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy.MM.dd");
			// getDateLine is in seconds; multiplying by 1L first makes the product a long, so
			// 1,500,000,000 seconds becomes 1,500,000,000,000 ms without int overflow.
			Date dt1 = new Date(mData.getDateLine() * 1L * 1000);
			String updateTime = sdf1.format(dt1);
			mTxtTime.setText(updateTime);
			if (mData.getPicList() != null && !mData.getPicList().isEmpty()) {
				// Only the first picture is loaded, as a Bitmap not bound to any view; on success
				// it becomes gameBG's background, and on failure the previous background stays.
				ImageLoader.getInstance()
						.loadImage(((PicDetail) mData.getPicList().get(0)).getPic(), options, new ImageLoadingListener() {
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							}

							@Override
							public void onLoadingStarted(String imageUri, View view) {
							}

							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								if (loadedImage != null) {
									gameBG.setBackgroundDrawable(new BitmapDrawable(loadedImage));
								}
							}
						});
			}
			// The approval style and count are set only when the picture list is non-null; a count
			// of zero or less shows empty text.
			if (mData.getPicList() != null) {
				// An isalbumclick value of 1 gets color_light_fen text, the clicked icon and the
				// tag_circled_fen background; any other value gets the grey set.
				if (mData.getIsalbumclick() == 1) {
					txtPraise.setTextColor(mRes.getColor(R.color.color_light_fen));
					imgPraise.setImageResource(R.drawable.icon_appraisa_through_click);
					layoutPraise.setBackgroundResource(R.drawable.tag_circled_fen);
				} else {
					txtPraise.setTextColor(mRes.getColor(R.color.color_s_light));
					imgPraise.setImageResource(R.drawable.icon_appraisa_through);
					layoutPraise.setBackgroundResource(R.drawable.tag_circle_gray);
				}
				int size = mData.getAlbumClick();
				if (size > 0) {
					txtPraise.setText(String.valueOf(size));
				} else {
					txtPraise.setText("");
				}
			}
			if (uid != Preferences.getInstance().getUserId()) {
				layoutPraise.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Approval is one-way: once isalbumclick is 1, a tap only shows a toast.
						if (mData.getIsalbumclick() == 1) {
							Toast.makeText(mContext, "你已经通过改鉴定了", Toast.LENGTH_LONG).show();
						} else {
							txtPraise.setTextColor(mRes.getColor(R.color.color_light_fen));
							imgPraise.setImageResource(R.drawable.icon_appraisa_through_click);
							layoutPraise.setBackgroundResource(R.drawable.tag_circled_fen);
							// The model and the button change before the request, which is sent
							// with a null listener, so nothing here reacts to its result.
							int size = mData.getAlbumClick();
							size++;
							mData.setIsalbumclick(1);
							mData.setAlbumClick(size);
							txtPraise.setText(String.valueOf(size));
							showPraiseAnimation(imgPraise);
							HttpRequest.executePassAlbum(mData.getClassid(), mData.getAlbumId(), null);
						}
					}
				});
			} else {
				txtPraise.setTextColor(mRes.getColor(R.color.color_light_gray));
				imgPraise.setImageResource(R.drawable.icon_appraisa_through);
				layoutPraise.setBackgroundResource(R.drawable.tag_circle_gray);
			}
			// For the logged-in user's own entry, the delete area gets a listener that parses the
			// album id as an int and opens the confirm dialog.
			if (uid == Preferences.getInstance().getUserId()) {
				gameDelete.setVisibility(View.GONE);
				gameDelete.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						showDeleteAlbumDialog(Integer.parseInt(mData.getAlbumId()));
					}
				});
			} else {
				gameDelete.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Re-lays out and redraws the parent and brings the icon to the front, so the animation draws
	 * above its siblings.
	 */
	private void showPraiseAnimation(View view) {
		View parentView = (View) view.getParent();
		parentView.requestLayout();
		parentView.invalidate();
		view.bringToFront();
		view.startAnimation(mAnim);
	}

	/**
	 * On confirm, the delete request is sent with the logged-in user's id; only onSuccess reacts,
	 * and errors and failures are ignored. The null negative listener just dismisses the dialog.
	 */
	private void showDeleteAlbumDialog(final int aid) {
		new AlertDialog.Builder(mContext).setMessage("确认删除这条大神记录？").setTitle("提示")
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						HttpRequest.DeleteAlbumById(Preferences.getInstance().getUserId(), aid,
								new ResponseXListener<BaseObject>() {
									@Override
									public void onSuccess(BaseObject ret) {
										Message msg = Message.obtain();
										msg.what = 2;
										mHandler.sendMessage(msg);
									}

									@Override
									public void onError(BaseObject ret) {
									}

									@Override
									public void onFail(BaseObject exception) {
									}
								});
					}
				}).setNegativeButton("取消", null).show();
	}

}
