/*
 * Button that sets its font from the asset path in the font attribute, read by
 * FontTextView.readFont.
 */
package com.seltarex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.seltarex.util.TypefaceFactory;

/**
 * Button whose font is a file in the assets, named by the font attribute.
 */
public class FontButton extends Button {

	public FontButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		String font = FontTextView.readFont(context, attrs);
		// In the layout editor the assets font is not loaded and the default typeface stays.
		if (font != null && !isInEditMode()) {
			setTypeface(TypefaceFactory.createFontFromAssets(context, font));
		}
	}
}
