/*
 * List adapter for rebate order rows, built on ListBaseAdapter. newView creates a new
 * RebateOrderItemView and bindView casts the row back to that type before filling it from the
 * item, so the two methods must agree on the view class. The adapter keeps the same list reference
 * it was given, so deleteAllSources also empties the caller's list. A nested listener rounds
 * loaded bitmaps into circles and fades in each URI the first time it is shown.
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
import com.jallenor.app.bean.RebateOrderDataDetail;
import com.jallenor.app.utils.ImageUtil;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class RebateOrderAdapter extends ListBaseAdapter<RebateOrderDataDetail> {
	private Context mContext;
	private Resources mRes;
	DisplayImageOptions options;
	private LinkedList<RebateOrderDataDetail> recordList;

	public RebateOrderAdapter(Context ctx, LinkedList<RebateOrderDataDetail> objectList) {
		super(ctx, objectList);
		recordList = objectList;
		mContext = ctx;
		// Rounded corners with radius 20 and both memory and disk caching; one placeholder image
		// serves for both loading and failure.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.morentouxiang)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.morentouxiang)
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.displayer(new RoundedBitmapDisplayer(20)) // 是否设置为圆角，弧度为多少
				.build();
	}


	@Override
	public void bindView(View view, Context context, int position, RebateOrderDataDetail item, boolean showFlag) {
		RebateOrderItemView musicView = (RebateOrderItemView) view;
		musicView.updateData(item);
	}

	@Override
	public View newView(View view, RebateOrderDataDetail item) {
		return new RebateOrderItemView(mContext);
	}

	/**
	 * 删除所有订单数据
	 */
	public void deleteAllSources() {
		// Clears the shared list in place; no data-change notification is sent here.
		recordList.clear();
	}

	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so every listener instance shares one record of shown URIs
		 * across load callbacks; it grows by one entry for each new URI.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// The radius is half the width, so a square bitmap becomes a circle; for example,
				// a 200x200 image uses radius 100.
				loadedImage = ImageUtil.round(loadedImage, loadedImage.getWidth(), loadedImage.getHeight(), loadedImage.getWidth() / 2, true);
				imageView.setImageBitmap(loadedImage);
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);// 动画效果：淡入
					displayedImages.add(imageUri);
				}
			}
		}
	}

}
