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
import com.jallenor.app.bean.FeedUser;
import com.jallenor.app.utils.DBManager;
import com.jallenor.app.utils.ImageUtil;
import com.jallenor.app.view.HomePageItemView;
import com.jallenor.app.view.ListBaseAdapter;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Home page user list: one HomePageItemView per user (row 0 also carries the banner), with the
 * user's avatar loaded round.
 */
public class HomePageListAdapter extends ListBaseAdapter<FeedUser> {

	private Context mContext;
	DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public HomePageListAdapter(Context ctx, LinkedList<FeedUser> objectList) {
		super(ctx, objectList);
		mContext = ctx;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_default_avatar)
				.showImageForEmptyUri(R.drawable.ic_default_avatar)
				.showImageOnFail(R.drawable.ic_default_avatar).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
		// With home banners stored, row 0 shows them instead of a user (HomePageItemView), so the
		// first user is put in twice, as the event list does, and keeps its own card in row 1.
		if (objectList.size() > 0) {
			// The banner table is only read when there is at least one user to put in twice.
			DBManager db = new DBManager(ctx);
			if (db.getHomeBannerData().size() > 0) {
				// Changes the caller's list itself. For example, [A, B] becomes [A, A, B].
				objectList.addFirst(objectList.getFirst());
			}
			// Closed before the constructor returns; the database is not held by the adapter.
			db.closeDB();
		}
	}

	@Override
	public void bindView(View view, Context context, int position, FeedUser item,
			boolean showFlag) {
		HomePageItemView musicView = (HomePageItemView) view;
		// The position tells the view whether this is row 0, which carries the banner.
		musicView.updateData(item, position);
		String avatar = item.getAvatarFile();
		if (!TextUtils.isEmpty(avatar)) {
			ImageLoader.getInstance().displayImage(avatar, musicView.getmImgAva(), options, animateFirstListener);
		} else {
			// An empty or null path bypasses the loader, so the default avatar is rounded here
			// with radius width / 2.
			Bitmap pic = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_default_avatar);
			musicView.getmImgAva().setImageBitmap(ImageUtil.round(pic, pic.getWidth(), pic.getHeight(), pic.getWidth() / 2, true));
		}
	}

	@Override
	public View newView(View view, FeedUser item) {
		return new HomePageItemView(mContext);
	}

	/**
	 * true hides the first row (it is added hidden while a new item is animated in), false shows
	 * it again.
	 */
	public void showFirst(boolean flag) {
		flagShowFirst = flag;
		notifyDataSetChanged();
	}

	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		/**
		 * Static and shared across instances. Each URI fades in only once, on its first completed
		 * load.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A null bitmap leaves the placeholder or fail image as it is.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				imageView.setImageBitmap(ImageUtil.round(loadedImage, loadedImage.getWidth(),
						loadedImage.getHeight(), loadedImage.getWidth() / 2, true));
				if (!displayedImages.contains(imageUri)) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
