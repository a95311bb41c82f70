/*
 * Adapts a list of User items to NoticeItemView rows: newView builds a fresh row, and bindView
 * lets the row fill its text and button before setting the avatar. A non-empty avatar URL goes
 * through the shared Universal Image Loader with the options built in the constructor. Otherwise a
 * rounded default bitmap is decoded on every bind. A static listener rounds each loaded bitmap and
 * fades it in only the first time its URI is displayed.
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

/**
 * 公告
 */
public class NoticeListAdapter extends ListBaseAdapter<User> {

	private Resources mRes;
	private Context mContext;
	DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public NoticeListAdapter(Context ctx, LinkedList<User> objectList) {
		super(ctx, objectList);
		mContext = ctx;
		// Loading and failure show the same placeholder, an empty URI shows a separate one, and
		// results are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.morentouxiang) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.ic_empty)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.morentouxiang) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(20))// 是否设置为圆角，弧度为多少
				.build();// 构建完成
	}



	@Override
	public void bindView(View view, Context context, int position,final User item, boolean showFlag) {
		
		// The cast holds because newView only creates NoticeItemView rows.
		NoticeItemView musicView = (NoticeItemView) view;
		musicView.updateData(item);
		if (!TextUtils.isEmpty(item.getAvatar())) {
			ImageLoader.getInstance().displayImage(item.getAvatar(), musicView.mImageView, options, animateFirstListener);// 显示图片的配置
		}else{
			Bitmap defaultBmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_default_avatar);
			musicView.mImageView.setImageBitmap(ImageUtil.round(defaultBmp, defaultBmp.getWidth(), defaultBmp.getHeight(), defaultBmp.getWidth() / 2, true));
		}
		
	}

	@Override
	public View newView(View view, User item) {
		
		// The recycled view and the item passed in are ignored, so every call inflates a new row.
		NoticeItemView musicView = new NoticeItemView(mContext);
		

		return musicView;
	}
	
	
	
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so the first-display record is shared by every adapter
		 * instance; it only grows, by one entry per distinct URI.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// 设置圆形
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				loadedImage = ImageUtil.round(loadedImage, loadedImage.getWidth(), loadedImage.getHeight(), loadedImage.getWidth() / 2, true);
				imageView.setImageBitmap(loadedImage);

				// The 500 ms fade runs once per URI; later binds of the same URI show the rounded
				// bitmap without animation.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}

		}
	}

}
