/*
 * Adapts a LinkedList of ReceiveRecordDetail entries to list rows by overriding two
 * ListBaseAdapter hooks. newView creates a ReceiveListItemView, and bindView hands one record to
 * that row. The list reference passed to the superclass constructor is also kept as recordList, so
 * deleteAllSources acts on that same list object. A static nested image-loading listener rounds a
 * loaded bitmap and fades it in the first time each URI is shown.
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
import com.jallenor.app.bean.ReceiveRecordDetail;
import com.jallenor.app.utils.ImageUtil;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ReceiveListAdapter extends ListBaseAdapter<ReceiveRecordDetail> {

	private Context mContext;
	/**
	 * Same reference given to the superclass constructor, so clearing it changes that list in
	 * place.
	 */
	private LinkedList<ReceiveRecordDetail> recordList;

	private Resources mRes;

	DisplayImageOptions options;

	public ReceiveListAdapter(Context ctx,
			LinkedList<ReceiveRecordDetail> objectList) {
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
	 * Casts the row to ReceiveListItemView, so it relies on rows built by newView; position and
	 * showFlag are not read.
	 */
	@Override
	public void bindView(View view, Context context, int position,
			ReceiveRecordDetail t, boolean showFlag) {
		ReceiveListItemView musicView = (ReceiveListItemView) view;
		musicView.updateData(t);
	}

	/**
	 * Always builds a fresh row; the view argument is ignored, so no row is reused here.
	 */
	@Override
	public View newView(View view, ReceiveRecordDetail t) {
		return new ReceiveListItemView(mContext);
	}

	/**
	 * Empties the list in place but sends no change notification here, so the list view needs a
	 * refresh afterwards.
	 */
	public void deleteAllSources() {
		recordList.clear();
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static, so shared by every listener instance; URIs are only ever added, so it grows for
		 * the life of the process.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// Radius is half the width, so a 100x100 bitmap gets radius 50 and becomes a circle; a
			// null bitmap leaves the view untouched.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				imageView.setImageBitmap(ImageUtil.round(loadedImage,
						loadedImage.getWidth(), loadedImage.getHeight(),
						loadedImage.getWidth() / 2, true));
				// The 500 ms fade runs only for a URI not yet recorded; later displays of the same
				// URI appear at once.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

}
