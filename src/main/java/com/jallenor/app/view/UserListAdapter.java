/*
 * Binds User items into MyFriendItemView rows and loads each avatar through the universal image
 * loader. A shared listener redraws each loaded avatar as a circle and fades it in only the first
 * time its URI is shown anywhere in the process. Users with no avatar get the default drawable,
 * decoded and rounded on the spot.
 */
package com.jallenor.app.view;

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
import com.jallenor.app.bean.User;
import com.jallenor.app.utils.ImageUtil;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class UserListAdapter extends ListBaseAdapter<User> {
	private Context mContext;
	/**
	 * Placeholder while loading and on failure, a different image for an empty URI, memory and
	 * disk caching, and a corner radius of 20 that the listener later replaces with a circle.
	 */
	DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private Resources mRes;
	@SuppressWarnings("deprecation")
	public UserListAdapter(Context ctx, LinkedList<User> objectList) {
		super(ctx, objectList);
		mContext = ctx;

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.morentouxiang)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.morentouxiang).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(20)).build();

	}
	@Override
	public void bindView(View view, Context context, int position, User item,
			boolean showFlag) {
		// The cast holds because newView always creates MyFriendItemView.
		MyFriendItemView musicView = (MyFriendItemView) view;

		musicView.updateData(item);
		if (!TextUtils.isEmpty(item.getAvatar())) {
			ImageLoader.getInstance().displayImage(item.getAvatar(),
					musicView.getmImgAva(), options, animateFirstListener);
		} else {
			// The default image is decoded again on each bind. A radius of half the width makes a
			// circle for square images; for example, 120 px wide gives a radius of 60.
			Bitmap defaultBmp = BitmapFactory.decodeResource(
					mContext.getResources(), R.drawable.morentouxiang);
			musicView.getmImgAva().setImageBitmap(
					ImageUtil.round(defaultBmp, defaultBmp.getWidth(),
							defaultBmp.getHeight(), defaultBmp.getWidth() / 2,
							true));
		}
	}

	@Override
	public View newView(View view, User item) {
		// Both arguments are ignored; each call builds a new row.
		return new MyFriendItemView(mContext);
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static, so it is shared by every adapter; it grows by one entry per distinct URI and is
		 * never cleared.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A null bitmap leaves whatever the display options already put in the view.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				imageView
						.setImageBitmap(ImageUtil.round(loadedImage,
								loadedImage.getWidth(),
								loadedImage.getHeight(),
								loadedImage.getWidth() / 2, true));
				// Displaying the same URI again, for example after scrolling back, sets the bitmap
				// without the 500 ms fade.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

}
