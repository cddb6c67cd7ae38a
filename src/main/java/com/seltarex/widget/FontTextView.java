/*
 * TextView that reads an asset path from its font attribute and sets that font through the shared
 * TypefaceFactory cache. readFont is also used by FontButton, so both widgets read the attribute
 * the same way.
 */
package com.seltarex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.seltarex.R;
import com.seltarex.util.TypefaceFactory;

/**
 * TextView whose font is a file in the assets, named by the font attribute.
 */
public class FontTextView extends TextView {

	public FontTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		String font = readFont(context, attrs);
		// With no font attribute, or in the layout editor, the default typeface stays.
		if (font != null && !isInEditMode()) {
			setTypeface(TypefaceFactory.createFontFromAssets(context, font));
		}
	}

	/**
	 * Answers null when the attribute is not set.
	 */
	static String readFont(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FontTextView);
		String font = a.getString(R.styleable.FontTextView_font);
		// The TypedArray is recycled right after the read, so it is not reused after its return to
		// the pool.
		a.recycle();
		return font;
	}
}
