/*
 * Builds the rows of a feed of rating changes that other users made. Each row shows the author's
 * name, a short time, whether one point was added or taken away, and a round avatar that is either
 * loaded from a URL or made from a bundled drawable. Tapping a row's notice area opens that
 * author's profile screen. The list is held by reference and can be swapped with setRenPinStatus.
 * Image loading shares one options object and one listener, which rounds each loaded bitmap and
 * fades it in the first time its URI is seen.
 */
package com.jallenor.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.jallenor.app.PersonInfoActivity;
import com.jallenor.app.R;
import com.jallenor.app.Utils;
import com.jallenor.app.bean.RenPinMessage;
import com.jallenor.app.utils.ImageUtil;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class RenPinListAdapter extends BaseAdapter {
	
	LinkedList<RenPinMessage> mList = new LinkedList<RenPinMessage>();
	private Context mContext;
	
	public RenPinListAdapter(Context mContext, LinkedList<RenPinMessage> mList) {
		this.mContext =mContext;
		this.mList = mList;
		// Shows a placeholder while loading and on failure, and a separate image for an empty URI.
		// Caches in memory and on disk, and decodes as RGB_565, which uses two bytes per pixel and
		// no alpha.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.morentouxiang)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.morentouxiang).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
	public LinkedList<RenPinMessage> getRenPinStatus() {
		return mList;
	}
	/**
	 * Swaps the backing list; nothing here notifies the list view of the change.
	 */
	public void setRenPinStatus(LinkedList<RenPinMessage> mList) {
		this.mList  = mList;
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
		return position;
	}

	class Holder{
		ImageView img_head;
		TextView name_tv,time,renpin_context;
		RelativeLayout notice_layout;
	}
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		View conver = view;
		Holder holder;
		if(conver == null){
			conver = LayoutInflater.from(mContext).inflate(R.layout.renpin_item_layout, null);
			holder = new Holder();
			holder.img_head = (ImageView) conver.findViewById(R.id.img_head);
			holder.name_tv =(TextView) conver.findViewById(R.id.name_tv);
			holder.time =(TextView) conver.findViewById(R.id.time);
			holder.renpin_context =(TextView) conver.findViewById(R.id.renpin_context);
			holder.notice_layout = (RelativeLayout) conver.findViewById(R.id.notice_layout); 
			conver.setTag(holder);
		}else{
			holder = (Holder) conver.getTag();
		}
		
		// The listener is set again on every bind, so a recycled row opens the profile for its
		// current position, and it reads mList only when tapped. The cast to Activity needs
		// mContext to be an Activity, or the transition call throws ClassCastException.
		holder.notice_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, PersonInfoActivity.class);
				intent.putExtra("uid", mList.get(position).getAuthorid());
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
				((Activity) mContext).overridePendingTransition(
						R.anim.push_left_in, R.anim.push_left_out);
			}
		});

		holder.name_tv.setText(mList.get(position).getAuthor());
		// Only an ext of exactly 1 shows the added text; every other value, such as 0 or -1, shows
		// the subtracted text.
		if(mList.get(position).getExt() == 1){
			holder.renpin_context.setText("给我加了1点人品");
		}else if(mList.get(position).getExt() != 1){
			holder.renpin_context.setText("给我减了1点人品");
		}
		String times = Utils.getShortTime(mList.get(position).getDateline());
		holder.time.setText(times);
		if(!TextUtils.isEmpty(mList.get(position).getAvatarfile())){
			ImageLoader.getInstance().displayImage(mList.get(position).getAvatarfile(), holder.img_head,options,animateFirstListener);
		}else{
			// With no avatar URL, the default drawable is decoded and rounded here on every bind,
			// passing its width, its height and half its width (50 for a 100-pixel-wide image).
			Bitmap pic = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.morentouxiang);
			int w = pic.getWidth();
			int h = pic.getHeight();
			pic = ImageUtil.round(pic, w, h, w / 2, true);// 取得圆形位图
			holder.img_head.setImageBitmap(pic);
		}
		return conver;
	}
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		/**
		 * Static, so shared by every instance of this listener: a URI fades in only the first time
		 * any adapter of this class displays it. The synchronized wrapper allows adds and lookups
		 * from more than one thread.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				Bitmap bmpSrc = loadedImage;
				int w = bmpSrc.getWidth();
				int h = bmpSrc.getHeight();
				Bitmap circularImage = ImageUtil.round(bmpSrc, w, h, w / 2, true);
				imageView.setImageBitmap(circularImage);
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	
    DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
}
