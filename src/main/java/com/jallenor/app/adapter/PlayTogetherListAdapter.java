/*
 * Binds each PlaySingleUserData to a PlayTogetherItemView, passing the row its data and the
 * adapter's greeted-user set through updateData, then sets the avatar. An avatar address is loaded
 * through the shared ImageLoader, whose listener rounds the result and fades it in the first time
 * that address loads. Without an address, the default avatar is decoded and rounded directly.
 * newView always builds a fresh row, and bindView fills it.
 */
package com.jallenor.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.jallenor.app.R;
import com.jallenor.app.bean.PlaySingleUserData;
import com.jallenor.app.utils.ImageUtil;
import com.jallenor.app.view.PlayTogetherItemView;
import com.jallenor.app.view.ListBaseAdapter;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

/**
 * Play-together list: one PlayTogetherItemView per user, with the user's avatar loaded round.
 * The ids of users greeted from a row are kept in one set shared by all rows, so recycled rows
 * still show "sent".
 */
public class PlayTogetherListAdapter extends ListBaseAdapter<PlaySingleUserData> {

	private Context mContext;
	/**
	 * Created once per adapter, so it lasts as long as the list rather than as long as any single
	 * row view.
	 */
	private HashSet<String> mGreetedUsers = new HashSet<String>();
	DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public PlayTogetherListAdapter(Context ctx, LinkedList<PlaySingleUserData> objectList) {
		super(ctx, objectList);
		mContext = ctx;
		// The default avatar covers loading, an empty address and failure; images are cached in
		// memory and on disk, with EXIF orientation applied.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_default_avatar)
				.showImageForEmptyUri(R.drawable.ic_default_avatar)
				.showImageOnFail(R.drawable.ic_default_avatar).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
	}

	@Override
	public void bindView(View view, Context context, int position, PlaySingleUserData item,
			boolean showFlag) {
		PlayTogetherItemView musicView = (PlayTogetherItemView) view;
		// The same set goes to every row on every bind, so whatever one row records is seen by the
		// rest.
		musicView.updateData(item, mGreetedUsers);
		String avatar = item.getAvaFile();
		// A null or empty address skips the loader and puts the default picture in right away.
		if (!TextUtils.isEmpty(avatar)) {
			ImageLoader.getInstance().displayImage(avatar, musicView.getmImgAva(), options, animateFirstListener);
		} else {
			Bitmap pic = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_default_avatar);
			// Size arguments are the bitmap's width, height and half its width, e.g. 80, 80 and 40
			// for an 80-pixel-square bitmap.
			musicView.getmImgAva().setImageBitmap(ImageUtil.round(pic, pic.getWidth(), pic.getHeight(), pic.getWidth() / 2, true));
		}
	}

	@Override
	public View newView(View view, PlaySingleUserData item) {
		return new PlayTogetherItemView(mContext);
	}

	/**
	 * Its address list is static, so each instance of this listener shares one record of what has
	 * already faded in.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				imageView.setImageBitmap(ImageUtil.round(loadedImage, loadedImage.getWidth(),
						loadedImage.getHeight(), loadedImage.getWidth() / 2, true));
				// The 500 ms fade runs once per address; afterwards the rounded image just
				// replaces the view's content.
				if (!displayedImages.contains(imageUri)) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
