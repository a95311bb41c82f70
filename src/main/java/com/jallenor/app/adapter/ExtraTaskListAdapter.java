/*
 * Binds extra-task rows. newView makes a bare ExtraTaskItemView, and bindView fills it with the
 * task and then sets its icon. A non-empty icon URL is loaded through the shared ImageLoader,
 * whose listener rounds the bitmap and fades it in the first time that URL completes. An empty one
 * shows the bundled default avatar, rounded on the spot.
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
import com.jallenor.app.bean.TaskListItem;
import com.jallenor.app.utils.ImageUtil;
import com.jallenor.app.view.ExtraTaskItemView;
import com.jallenor.app.view.ListBaseAdapter;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Extra task list: one ExtraTaskItemView per task, with the task icon loaded round.
 */
public class ExtraTaskListAdapter extends ListBaseAdapter<TaskListItem> {

	private Context mContext;
	DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public ExtraTaskListAdapter(Context ctx, LinkedList<TaskListItem> objectList) {
		super(ctx, objectList);
		mContext = ctx;
		// The default avatar is shown while loading, for an empty URI and on failure; bitmaps are
		// cached in memory and on disk, with EXIF orientation honoured.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_default_avatar)
				.showImageForEmptyUri(R.drawable.ic_default_avatar)
				.showImageOnFail(R.drawable.ic_default_avatar).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
	}

	@Override
	public void bindView(View view, Context context, int position, TaskListItem item,
			boolean showFlag) {
		ExtraTaskItemView musicView = (ExtraTaskItemView) view;
		// The text is filled before the icon, which may arrive later through the loader.
		musicView.updateData(item);
		String avatar = item.getIcon();
		if (!TextUtils.isEmpty(avatar)) {
			ImageLoader.getInstance().displayImage(avatar, musicView.getmImgIcon(), options, animateFirstListener);
		} else {
			// An empty or null icon lands here; the default is decoded on each bind and rounded
			// with a radius of half its width.
			Bitmap pic = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_default_avatar);
			musicView.getmImgIcon().setImageBitmap(ImageUtil.round(pic, pic.getWidth(), pic.getHeight(), pic.getWidth() / 2, true));
		}
	}

	@Override
	public View newView(View view, TaskListItem item) {
		return new ExtraTaskItemView(mContext);
	}

	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		/**
		 * Shared by every instance of this adapter class, so a URL fades in only once for as long
		 * as the class stays loaded.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				imageView.setImageBitmap(ImageUtil.round(loadedImage, loadedImage.getWidth(),
						loadedImage.getHeight(), loadedImage.getWidth() / 2, true));
				// The fade runs for 500 ms and only on the first completion of a URI; later loads
				// of the same URI appear at once.
				if (!displayedImages.contains(imageUri)) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
