/*
 * Binds joiner rows for one activity. newView makes a bare ActivityJoinerItemView, and bindView
 * fills it, gives it a callback that drops its joiner from the shared list, and sets the avatar. A
 * non-empty avatar URL goes through the shared ImageLoader, whose listener rounds the result and
 * fades it in the first time it shows. An empty URL gets the bundled default avatar, rounded here.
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
import com.jallenor.app.bean.ActivityJoiner;
import com.jallenor.app.utils.ImageUtil;
import com.jallenor.app.view.ActivityJoinerItemView;
import com.jallenor.app.view.ListBaseAdapter;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Members of one activity: one ActivityJoinerItemView per joiner, with the joiner's avatar loaded
 * round. A joiner the organiser deletes from its row is taken out of the list.
 */
public class ActivityJoinerListAdapter extends ListBaseAdapter<ActivityJoiner> {

	private Context mContext;
	/**
	 * Passed to every row's updateData along with its joiner.
	 */
	private int mActivityId;
	DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public ActivityJoinerListAdapter(Context ctx, int activityId, LinkedList<ActivityJoiner> objectList) {
		super(ctx, objectList);
		mContext = ctx;
		mActivityId = activityId;
		// The default avatar stands in while loading, for an empty URI and on failure; results are
		// cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_default_avatar)
				.showImageForEmptyUri(R.drawable.ic_default_avatar)
				.showImageOnFail(R.drawable.ic_default_avatar).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
	}

	@Override
	public void bindView(View view, Context context, int position, final ActivityJoiner item,
			boolean showFlag) {
		ActivityJoinerItemView musicView = (ActivityJoinerItemView) view;
		musicView.updateData(item, mActivityId, new ActivityJoinerItemView.CallbackAdapterListener() {
			@Override
			public void updateListView() {
				// Removes the first element equal to the captured item; notifyDataSetChanged then
				// redraws the list without that row.
				mList.remove(item);
				notifyDataSetChanged();
			}
		});
		String avatar = item.getAvatarfile();
		if (!TextUtils.isEmpty(avatar)) {
			ImageLoader.getInstance().displayImage(avatar, musicView.getmImgAva(), options, animateFirstListener);
		} else {
			// The resource is decoded anew on every bind, and the radius is half the width, so a
			// 120-pixel-wide bitmap is rounded with radius 60.
			Bitmap pic = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_default_avatar);
			musicView.getmImgAva().setImageBitmap(ImageUtil.round(pic, pic.getWidth(), pic.getHeight(), pic.getWidth() / 2, true));
		}
	}

	@Override
	public View newView(View view, ActivityJoiner item) {
		return new ActivityJoinerItemView(mContext);
	}

	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		/**
		 * Static, so the URIs that have already faded in are remembered across every instance of
		 * this adapter, and each URI fades only on its first completed load.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Replaces the bitmap the loader just set with the result of ImageUtil.round,
				// using a radius of half the width.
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
