/*
 * Draws a RatioImageTextView with white text over a black image into a bitmap and finds the box of
 * lit pixels. The box must lie within the view less the margin, yet fill at least three quarters
 * of that area in width or in height. The check runs after the first layout and again after a new
 * margin and a new text.
 */
package com.seltarex.widget;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The text on the image fits the view less its margin, after a layout and after a new text or
 * margin.
 */
@RunWith(RobolectricTestRunner.class)
public class RatioImageTextViewTest {

    private static final int WIDTH = 200;
    private static final int HEIGHT = 100;

    /** Asserts that the white text lies inside the view less the margin, and is not tiny. */
    private static void assertTextFits(RatioImageTextView view, float margin) {
        Bitmap shown = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));
        // Start values are inverted so the first lit pixel sets them. If nothing is lit, width and
        // height stay negative and the second assert fails.
        int left = WIDTH, right = -1, top = HEIGHT, bottom = -1;
        for (int x = 0; x < WIDTH; x++) {
            for (int y = 0; y < HEIGHT; y++) {
                // Red above zero also catches anti-aliased edges, since the background is pure
                // black.
                if (Color.red(shown.getPixel(x, y)) > 0) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        // With margin 0.1 the box must stay under 180 by 90 px and be wider than 135 px or taller
        // than 67 px.
        int maxWidth = (int) (WIDTH * (1 - margin));
        int maxHeight = (int) (HEIGHT * (1 - margin));
        assertTrue(right - left + 1 < maxWidth && bottom - top + 1 < maxHeight);
        assertTrue(right - left + 1 > maxWidth * 3 / 4 || bottom - top + 1 > maxHeight * 3 / 4);
    }

    @Test
    public void textFitsAfterLayoutAndAfterANewTextOrMargin() {
        Bitmap black = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        black.eraseColor(Color.BLACK);
        RatioImageTextView view = new RatioImageTextView(RuntimeEnvironment.getApplication(),
                new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), black));
        view.setTextColor(Color.WHITE);
        view.setText("PLAY");
        view.setTextMargin(0.1f);
        view.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, WIDTH, HEIGHT);
        assertTextFits(view, 0.1f);

        // No measure or layout follows, so the view must refit the text itself on a new margin or
        // text.
        view.setTextMargin(0.5f);
        assertTextFits(view, 0.5f);
        view.setText("PLAY AGAIN");
        assertTextFits(view, 0.5f);
    }
}
