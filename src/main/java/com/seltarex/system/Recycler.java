/*
 * Clears an ImageView and frees the memory of its bitmap; a null view is ignored.
 */
package com.seltarex.system;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Frees the bitmap memory of views that are no longer shown.
 */
public final class Recycler {

	private Recycler() {
	}

	public static void recycle(ImageView view) {
		if (view == null) return;
		Drawable drawable = view.getDrawable();
		// The view lets go of the drawable first, so it never draws a bitmap after it is recycled.
		view.setImageDrawable(null);
		if (drawable instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			// A bitmap that is already recycled is left alone, so a second call does nothing.
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
	}
}
