package com.seltarex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.seltarex.R;
import com.seltarex.util.TypefaceFactory;

/**
 * Allows for displaying text upon an image. The RatioImageTextView will measure its width and height
 * according to the images in ratio. If the background shrinks the text shrinks too. The text size
 * automatically fits the available space.
 */
public class RatioImageTextView extends RatioImageView {

	/**
	 * Smallest text size; calcTextSize starts from here and grows in steps of 5.
	 */
	public static final float MIN_TEXTSIZE = 1;

	private Paint paintText;
	private String text = "";
	/**
	 * Fraction of the view size kept free around the text, not a percent value: 0.1 leaves 90% of
	 * width and height.
	 */
	private float textMargin = 0;

	public RatioImageTextView(Context context, Drawable backgroundDrawable) {
		super(context, backgroundDrawable);
		init(context);
	}

	public RatioImageTextView(final Context context, AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		init(context);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioImageTextView, defStyle, 0);
		if (a.hasValue(R.styleable.RatioImageTextView_font)) {
			setTypeface(a.getString(R.styleable.RatioImageTextView_font));
		}
		if (a.hasValue(R.styleable.RatioImageTextView_text)) {
			setText(a.getString(R.styleable.RatioImageTextView_text));
		}
		if (a.hasValue(R.styleable.RatioImageTextView_textColor)) {
			setTextColor(a.getColor(R.styleable.RatioImageTextView_textColor, Color.BLACK));
		}
		if (a.hasValue(R.styleable.RatioImageTextView_textMargin)) {
			setTextMargin(a.getFloat(R.styleable.RatioImageTextView_textMargin, 0));
		}
		invalidate();

		// cleanup
		a.recycle();

	}

	public RatioImageTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void init(Context context) {
		paintText = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintText.setAntiAlias(true);
		paintText.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// Text size is recalculated when the view's size or position changed, and on a new text or
		// margin.
		if (changed) {
			calcTextSize();
		}
	}

	private void calcTextSize() {
		// Blank or whitespace-only text keeps the previous text size.
		if (text.trim().length() == 0) {
			return;
		}

		// Example: a 200x100 view with margin 0.1 gives limits of 180x90.
		final int maxWidth = (int) (getWidth()  * (1 - textMargin));
		final int maxHeight = (int) (getHeight() * (1 - textMargin));

		paintText.setTextSize(MIN_TEXTSIZE);

		Rect textBounds = new Rect();
		// Tries sizes 6, 11, 16 and so on, stops at the first one whose bounds reach either limit
		// and keeps the size before it.
		do {
			float sizeNew = paintText.getTextSize() + 5;
			paintText.setTextSize(sizeNew);
			paintText.getTextBounds(text, 0, text.length(), textBounds);
		} while (textBounds.width() < maxWidth && textBounds.height() < maxHeight);
		paintText.setTextSize(paintText.getTextSize() - 5);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Rect textBounds = new Rect();
		paintText.getTextBounds(text, 0, text.length(), textBounds);
		final int centerX = getWidth()/2;
		// Baseline is pushed down by half the text height so the text sits vertically centred.
		// Example: height 100 and text height 40 give baseline 70.
		final int centerY = (getHeight() + textBounds.height()) / 2;
		canvas.drawText(text, centerX, centerY, paintText);
	}

	public void setTypeface(String font) {
		// Assets are not loaded in the layout editor, so the preview uses monospace.
		if (!isInEditMode()) {
			Typeface typeface = TypefaceFactory.createFontFromAssets(getContext(), font);
			paintText.setTypeface(typeface);
		} else {
			paintText.setTypeface(Typeface.MONOSPACE);
		}
		invalidate();
	}

	public void setTextColor(int color) {
		paintText.setColor(color);
		invalidate();
	}

	public void setTextMargin(float textMargin) {
		this.textMargin = textMargin;
		calcTextSize();
		invalidate();
	}

	public void setText(String text) {
		this.text = text;
		calcTextSize();
		invalidate();
	}

	public String getText() {
		return text;
	}
}
