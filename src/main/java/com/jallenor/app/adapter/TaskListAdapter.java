/*
 * Binds task rows through ListBaseAdapter's newView and bindView pair. newView creates a
 * TaskItemView, and bindView passes it the task and fills its icon, either from a URL or, when
 * there is none, from a locally rounded default drawable. It also keeps its own reference to the
 * list it was given, so deleteAllSources can empty it.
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
import com.jallenor.app.view.TaskItemView;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class TaskListAdapter extends ListBaseAdapter<TaskListItem> {

	private Context mContext;
	private Resources mRes;
	/**
	 * The same list object that is also passed to the superclass constructor.
	 */
	private LinkedList<TaskListItem> taskList; 
	public TaskListAdapter(Context ctx, LinkedList<TaskListItem> objectList) {
		super(ctx, objectList);
		mContext = ctx;
		taskList = objectList;
		// Same setup as the super-rank list, but with a display radius of 1 pixel.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.morentouxiang)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.morentouxiang).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(1)).build();
	}
	@Override
	public void bindView(View view, Context context, int position,
			TaskListItem item, boolean showFlag) {

		// This cast works only for views made by newView.
		TaskItemView musicView = (TaskItemView) view;
		musicView.updateData(item);
		// An empty icon URL skips the loader; the fallback is the default avatar, rounded with
		// half its width as the last size argument.
		if(!TextUtils.isEmpty(item.getIcon())){
			ImageLoader.getInstance().displayImage(item.getIcon(), musicView.getmImgIcon() ,options, animateFirstListener);
		}else{
			Bitmap pic = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_default_avatar);
			int w = pic.getWidth();
			int h = pic.getHeight();
			pic = ImageUtil.round(pic, w, h, w / 2, true);// 取得圆形位图
			musicView.getmImgIcon().setImageBitmap(pic);
		}
	}

	@Override
	public View newView(View view, TaskListItem item) {
		TaskItemView  musicView = new TaskItemView(mContext);
		return musicView;
	}
    DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Rounds each loaded icon and fades it in over 500 ms the first time any instance sees its
	 * URI, since the record of shown URIs is static.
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
	/**
	 * Empties the constructor's list in place, so any other holder of that same list object sees
	 * it empty too.
	 */
	public void deleteAllSources(){
		taskList.clear();
	}
}
