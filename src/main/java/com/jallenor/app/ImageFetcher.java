package com.jallenor.app;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Loads one image by URL with Universal Image Loader and hands the bitmap to the callback on the
 * main thread. A failed or cancelled load is reported as onSuccess(null), so callers that go on
 * after the image (e.g. registration) always continue.
 */
public class ImageFetcher {

	private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

	/**
	 * callback is used without a null check and must not be null.
	 */
	public static void fetch(String url, final ImageloadCallback callback) {
		ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				deliver(callback, loadedImage);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				// Failure and cancel both deliver null, so callbacks must accept a null bitmap.
				deliver(callback, null);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				deliver(callback, null);
			}
		});
	}

	private static void deliver(final ImageloadCallback callback, final Bitmap bitmap) {
		// On the main thread the callback runs at once, before fetch returns if the loader answers
		// synchronously. From any other thread it is posted.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			callback.onSuccess(bitmap);
		} else {
			sMainHandler.post(new Runnable() {
				@Override
				public void run() {
					callback.onSuccess(bitmap);
				}
			});
		}
	}

	public interface ImageloadCallback {
		void onSuccess(Bitmap bitmap);
	}
}
