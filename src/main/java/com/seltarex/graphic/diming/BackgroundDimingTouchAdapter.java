/*
 * Touch listener that tints the view's background while a finger is down and clears the tint on up
 * or cancel. It always returns false, so the view still handles the touch and its click listener
 * runs.
 */
package com.seltarex.graphic.diming;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

/**
 * Dims the background of a touched view while the finger is down. The touch is not consumed, so
 * the view's click listener still runs.
 */
public class BackgroundDimingTouchAdapter implements View.OnTouchListener {

	/**
	 * Black at alpha 0x60 of 0xFF, about 38 percent, laid over the background.
	 */
	private static final int DIM_COLOR = Color.argb(0x60, 0, 0, 0);

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Drawable background = v.getBackground();
		// Views without a background are left untouched.
		if (background != null) {
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// SRC_ATOP tints only the pixels the background draws, so transparent corners stay
				// clear.
				background.setColorFilter(DIM_COLOR, PorterDuff.Mode.SRC_ATOP);
				v.invalidate();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				background.clearColorFilter();
				v.invalidate();
				break;
			default:
				break;
			}
		}
		return false;
	}
}
