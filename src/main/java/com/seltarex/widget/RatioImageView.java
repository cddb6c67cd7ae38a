/*
 * Draws one drawable stretched over the whole view, and sizes the view so its width-to-height
 * proportion matches the drawable's intrinsic one. The drawable must be set by a constructor, the
 * ratioDrawable attribute or setRatioDrawable before the first measure, because onMeasure throws
 * without it.
 */
package com.seltarex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.seltarex.R;

/**
 * View that holds an image which gets drawn upscaled or downscaled in order to keep the aspect.
 */
public class RatioImageView extends View {

	private Drawable background;

	public RatioImageView(Context context, Drawable backgroundDrawable) {
		super(context);
		setRatioDrawable(backgroundDrawable);
	}

	public RatioImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RatioImageView(Context context, AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView, defStyle, 0);
		if (a.hasValue(R.styleable.RatioImageView_ratioDrawable)) {
			setRatioDrawable(a.getDrawable(R.styleable.RatioImageView_ratioDrawable));
		}
		invalidate();

		// cleanup
		a.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (background == null) {
			throw new IllegalStateException("RatioImageTextView needs a ratioDrawable");
		}

		int originalWidth = background.getIntrinsicWidth();
		int originalHeight = background.getIntrinsicHeight();

		// measure
		int selectedWidth = getDefaultSize(originalWidth, widthMeasureSpec);
		int selectedHeight = getDefaultSize(originalHeight, heightMeasureSpec);
		// getDefaultSize gives the offered size for EXACTLY and AT_MOST specs and the intrinsic
		// size only for UNSPECIFIED, so this box is the upper limit that one side is then shrunk
		// within.
		int width = selectedWidth;
		int height = selectedHeight;
		final float ratio = (float) originalWidth / (float) originalHeight;
		// Example: a 200x100 drawable has ratio 2; offered 300x300, 300 <= 600 so height becomes
		// 150 and the view is 300x150; offered 400x100, 400 > 200 so width becomes 200.
		if (selectedWidth <= selectedHeight * ratio) {
			height = (int) (selectedWidth / ratio);
		} else {
			width = (int) (selectedHeight * ratio);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Bounds are reset on every draw to the measured size, so the drawable keeps its
		// proportion only because onMeasure picked matching dimensions.
		background.setBounds(0, 0, getWidth(), getHeight());
		background.draw(canvas);
	}

	public void setRatioDrawable(Drawable drawable) {
		background = drawable;
		invalidate();
	}

	public Drawable getRatioDrawable() {
		return background;
	}
}
