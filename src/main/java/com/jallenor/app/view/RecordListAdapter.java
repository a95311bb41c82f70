/*
 * Adapts a LinkedList of WelfareRecord entries to list rows through the ListBaseAdapter hooks.
 * newView builds a RecordListItemView, and bindView passes one record into that row. The list
 * handed to the superclass is the same object held in recordList, so deleteAllSources clears it in
 * place. A static nested listener rounds loaded avatars and fades each URI in once.
 */
package com.jallenor.app.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.jallenor.app.R;
import com.jallenor.app.bean.WelfareRecord;
import com.jallenor.app.utils.ImageUtil;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class RecordListAdapter extends ListBaseAdapter<WelfareRecord> {

	private Context mContext;
	/**
	 * Shared with the superclass; mutating it here changes what the adapter holds.
	 */
	private LinkedList<WelfareRecord> recordList;

	private Resources mRes;

	DisplayImageOptions options;

	public RecordListAdapter(Context ctx,
			LinkedList<WelfareRecord> objectList) {
		super(ctx, objectList);
		recordList = objectList;
		mContext = ctx;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.morentouxiang)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.morentouxiang).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(20)).build();
	}

	/**
	 * The cast requires rows created by newView; position and showFlag play no part.
	 */
	@Override
	public void bindView(View view, Context context, int position,
			WelfareRecord t, boolean showFlag) {
		RecordListItemView musicView = (RecordListItemView) view;
		musicView.updateData(t);
	}

	/**
	 * A new row every call; the incoming view is never recycled.
	 */
	@Override
	public View newView(View view, WelfareRecord t) {
		return new RecordListItemView(mContext);
	}

	/**
	 * Clears in place without notifying observers, so the list view must be refreshed after this.
	 */
	public void deleteAllSources() {
		recordList.clear();
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * One static record of shown URIs for all instances; nothing removes entries.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// Half-width radius turns a square bitmap into a circle, e.g. 80 pixels wide gives
			// radius 40; null bitmaps are skipped.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				imageView.setImageBitmap(ImageUtil.round(loadedImage,
						loadedImage.getWidth(), loadedImage.getHeight(),
						loadedImage.getWidth() / 2, true));
				// Only a URI not seen before gets the 500 ms fade, after which it is recorded.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

}
