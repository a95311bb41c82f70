/*
 * Binds album rows for a rank list through ListBaseAdapter's newView and bindView pair. newView
 * creates a SuperRankItemView, and bindView hands it the album and position and then fills its
 * avatar. An avatar with a URL is loaded with rounded display and the listener below; without one,
 * the default drawable is rounded locally.
 */
package com.jallenor.app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.jallenor.app.R;
import com.jallenor.app.bean.AlbumDetail;
import com.jallenor.app.utils.ImageUtil;
import com.jallenor.app.view.ListBaseAdapter;
import com.jallenor.app.view.SuperRankItemView;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class SuperRankListAdapter extends ListBaseAdapter<AlbumDetail> {

	private Context mContext;
	private Resources mRes;

	public SuperRankListAdapter(Context ctx, LinkedList<AlbumDetail> objectList) {
		super(ctx, objectList);
		mContext = ctx;
		// Rounded display with a 20-pixel corner radius, caching in memory and on disk, and EXIF
		// orientation applied.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.morentouxiang)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.morentouxiang).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(20)).build();
	}
	@Override
	public void bindView(View view, Context context, int position,
			AlbumDetail item, boolean showFlag) {

		// The view must be one made by newView, or this cast fails.
		SuperRankItemView musicView = (SuperRankItemView) view;
		musicView.updateData(item,position);
		// Needs non-null user info. An empty avatar URL skips the loader and uses the rounded
		// default drawable.
		if(!TextUtils.isEmpty(item.getUserinfo().getAvatarfile())){
			ImageLoader.getInstance().displayImage(item.getUserinfo().getAvatarfile(), musicView.getmImgAva() ,options, animateFirstListener);
		}else{
			Bitmap pic = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_default_avatar);
			int w = pic.getWidth();
			int h = pic.getHeight();
			pic = ImageUtil.round(pic, w, h, w / 2, true);// 取得圆形位图
			musicView.getmImgAva().setImageBitmap(pic);
		}
	}

	@Override
	public View newView(View view, AlbumDetail item) {
		SuperRankItemView  musicView = new SuperRankItemView(mContext);
		return musicView;
	}
    DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * After a load, sets a rounded copy of the bitmap on the view and fades it in over 500 ms, but
	 * only the first time a URI is seen. The static list is shared by every instance, so a URI
	 * shown once is never faded again while the process lives.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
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
}
