/*
 * Adapter that makes one TaskAlbumItemView per row and fills it from a TaskListItem. The item's
 * icon is loaded through Universal Image Loader, or a bundled default avatar is drawn when the
 * icon string is empty. Both paths show a bitmap rounded by ImageUtil.round with a radius of half
 * its width. A shared listener fades in each remote URI only the first time any adapter instance
 * shows it.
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
import com.jallenor.app.bean.TaskListItem;
import com.jallenor.app.utils.ImageUtil;
import com.jallenor.app.view.ListBaseAdapter;
import com.jallenor.app.view.TaskAlbumItemView;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class TaskAlbumAdapter extends ListBaseAdapter<TaskListItem> {
	private Context mContext;
	private Resources mRes;
	private LinkedList<TaskListItem> taskList;
	
	/**
	 * Each adapter has its own listener, but the record of displayed URIs inside it is static, so
	 * all adapters share that record.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	DisplayImageOptions options;
	public TaskAlbumAdapter(Context context,
			LinkedList<TaskListItem> objectList) {
		super(context, objectList);
		this.mContext = context;
		this.taskList = objectList;
		// Shows one drawable while loading and on failure, and another for an empty URI. Results
		// are cached in memory and on disk, and EXIF orientation is applied.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.morentouxiang)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.morentouxiang)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(1))
				.build();
		
	}
	
	@Override
	public void bindView(View view, Context context, int position, TaskListItem object,boolean isScrolling) {
		// The cast holds only for views created by newView below, so the two methods must keep
		// returning and expecting the same view type.
		TaskAlbumItemView itemView = (TaskAlbumItemView) view;
		itemView.updateData(object);
		
		// A non-empty icon string goes to the image loader; an empty or null one takes the local
		// default-avatar path.
		if(!TextUtils.isEmpty(object.getIcon())){
			ImageLoader.getInstance().displayImage(object.getIcon(), itemView.getmImgIcon(), options, animateFirstListener);
		}else{
			// The resource is decoded on every bind. For a bitmap 120 pixels wide, the rounding
			// radius is 60, which gives a circle when the image is square.
			Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_default_avatar);
			itemView.getmImgIcon().setImageBitmap(ImageUtil.round(bmp, bmp.getWidth(), bmp.getHeight(), bmp.getWidth()/2, true));
		}
	}

	@Override
	public View newView(View view, TaskListItem item) {
		// The recycled view argument is ignored and a fresh item view is always built.
		TaskAlbumItemView itemView = new TaskAlbumItemView(mContext);
		return itemView;
	}

	/**
	 * Empties the same list object that was handed to the constructor and the superclass.
	 */
	public void deleteAllSources(){
			taskList.clear();
	}
	
	
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Wrapped as synchronized so each contains and add call is atomic on its own. Entries are
		 * only ever added, so the list grows by one for each distinct URI shown.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A null bitmap leaves the view as the loader left it, and the URI is not recorded.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Replaces the shown image with a copy rounded to half its width.
				imageView.setImageBitmap(ImageUtil.round(loadedImage, loadedImage.getWidth(), loadedImage.getHeight(), loadedImage.getWidth()/2, true));
				boolean firstDisplay = !displayedImages.contains(imageUri);
				// Fading only on first sight keeps rows from re-animating when recycled views show
				// an already-seen URI again.
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	} 
}
