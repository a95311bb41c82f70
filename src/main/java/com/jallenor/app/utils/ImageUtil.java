package com.jallenor.app.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

public class ImageUtil {

	/**
	 * Returns a width x height copy of the bitmap with corners of the given radius cut away
	 * (radius = half the width gives a circle). The source is scaled to fit and left untouched.
	 */
	public static Bitmap round(Bitmap bitmap, int width, int height, int radius, boolean antiAlias) {
		// Null or a non-positive size returns the input bitmap itself, not a copy.
		if (bitmap == null || width <= 0 || height <= 0) {
			return bitmap;
		}
		// ARGB_8888 has an alpha channel, so the cut corners stay transparent.
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(antiAlias);
		paint.setFilterBitmap(antiAlias);
		Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		Rect dst = new Rect(0, 0, width, height);
		canvas.drawARGB(0, 0, 0, 0);
		// The rounded rectangle is drawn first as a mask. SRC_IN then keeps the bitmap only where
		// the mask is opaque, so this order matters.
		canvas.drawRoundRect(new RectF(dst), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, src, dst, paint);
		return output;
	}
}
