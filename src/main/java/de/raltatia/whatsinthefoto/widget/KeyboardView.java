/*
 * Lays out letter keys as TextViews in a grid and tracks each key's state in an array parallel to
 * the key list. setKeys rebuilds everything. A click on a visible key goes to the listener while
 * dispatchingIndex records that key, so a hideKey call from inside the listener marks the key used
 * rather than removed. showKey brings back used keys only, and setEnabled reaches every key.
 * onMeasure and onLayout both shrink the key side through keySide when the space given is smaller
 * than the wanted grid.
 */
package de.raltatia.whatsinthefoto.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.raltatia.whatsinthefoto.R;

import java.util.ArrayList;

/**
 * The letter keyboard of the quiz screen: the keys in rows of six. A tapped key is reported to the
 * {@link OnKeyClickListener}, which decides what happens (it fills a slot and hides the key).
 * Hidden keys keep their place, so the key indices stay the same while a puzzle is played.
 * <p/>
 * The sizes come from the display metrics in the constructor, so they can be read before layout:
 * one grid cell is an eighth of the screen width (six keys and the two joker buttons side by side),
 * a key is the cell minus the vertical margin, and a row takes {@code getSideLength() +
 * getMarginVertical()}.
 */
public class KeyboardView extends ViewGroup implements View.OnClickListener {

    /**
     * Receives the key's letter and its index; the index is what hideKey expects.
     */
    public interface OnKeyClickListener {
        void onKeyClick(String key, int index);
    }

    /**
     * Keys per row; indices run row by row, so index 7 sits in row 1, column 1.
     */
    private static final int COLUMNS = 6;
    /**
     * Minimum row count, reserved even for fewer keys, so the height is the same for any set of up
     * to twelve.
     */
    private static final int ROWS = 2;
    private static final int CELLS_PER_SCREEN_WIDTH = 8;
    /**
     * Text size as a share of the key side; 81 px keys get 44.55 px text.
     */
    private static final float TEXT_SIZE_RATIO = 0.55f;

    private static final int STATE_VISIBLE = 0;
    /** Hidden because its letter sits in a slot; clearing that slot shows it again. */
    private static final int STATE_USED = 1;
    /** Hidden for good (delete joker, reveal joker). */
    private static final int STATE_REMOVED = 2;

    private final int sideLength;
    private final int marginVertical;
    private final ArrayList<String> keys = new ArrayList<String>();
    private final ArrayList<TextView> keyViews = new ArrayList<TextView>();
    /**
     * Parallel to keys, and empty until setKeys runs.
     */
    private int[] states = new int[0];
    private OnKeyClickListener listener;
    /**
     * Index of the key whose click is being reported; -1 at all other times.
     */
    private int dispatchingIndex = -1;
    /**
     * The side the text size was last computed for; onMeasure updates it when the measured side
     * changes.
     */
    private int textSizeSide;

    public KeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int cell = metrics.widthPixels / CELLS_PER_SCREEN_WIDTH;
        // 1.25 % of the width: 9 px on a 720 px screen, giving 81 px keys in 90 px cells.
        marginVertical = Math.max(1, (int) (0.0125 * metrics.widthPixels + 0.5));
        // Math.max keeps the side at least 1 px, even on very narrow displays.
        sideLength = Math.max(1, cell - marginVertical);
        textSizeSide = sideLength;
    }

    public void setOnKeyClickListener(OnKeyClickListener listener) {
        this.listener = listener;
    }

    /** Side length of a key in pixels, known before layout. */
    public int getSideLength() {
        return sideLength;
    }

    /** Space between two key rows in pixels; a row takes getSideLength() + getMarginVertical(). */
    public int getMarginVertical() {
        return marginVertical;
    }

    /** Number of key rows: two, more only if more than twelve keys are set. */
    public int getRowCount() {
        // Rounds up: 13 keys give 3 rows, and 12 or fewer give 2.
        return Math.max(ROWS, (keys.size() + COLUMNS - 1) / COLUMNS);
    }

    /** Replaces all keys by the letters of the string, all visible. */
    public void setKeys(String letters) {
        // All old views and states go first, so the new letters always get indices from 0.
        removeAllViews();
        keys.clear();
        keyViews.clear();
        // null counts as no letters, which gives no keys but still two empty rows.
        int n = letters == null ? 0 : letters.length();
        states = new int[n];
        Resources res = getResources();
        for (int i = 0; i < n; i++) {
            String key = String.valueOf(letters.charAt(i));
            TextView tv = new TextView(getContext());
            tv.setText(key);
            tv.setGravity(Gravity.CENTER);
            tv.setIncludeFontPadding(false);
            tv.setPadding(0, 0, 0, 0);
            tv.setTypeface(Typeface.DEFAULT_BOLD);
            tv.setTextColor(res.getColor(R.color.keyText));
            // Uses the side last measured, which can be smaller than sideLength.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeSide * TEXT_SIZE_RATIO);
            tv.setBackgroundResource(R.drawable.bg_key);
            // The tag carries the index back to onClick.
            tv.setTag(Integer.valueOf(i));
            tv.setOnClickListener(this);
            // New keys take the current enabled state, so a disabled keyboard stays disabled when
            // new letters are set.
            tv.setEnabled(isEnabled());
            keys.add(key);
            keyViews.add(tv);
            addView(tv);
        }
        requestLayout();
        invalidate();
    }

    /** All keys in index order, hidden ones included (a copy). */
    public ArrayList<String> getKeys() {
        return new ArrayList<String>(keys);
    }

    /** The letters of the visible keys in index order. */
    public String getVisibleKeys() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < keys.size(); i++) {
            // For keys ABCD with B hidden, the result is ACD.
            if (states[i] == STATE_VISIBLE) {
                sb.append(keys.get(i));
            }
        }
        return sb.toString();
    }

    /** Index of the first visible key with this letter, -1 if no visible key has it. */
    public int getVisibleKeyIndex(String key) {
        for (int i = 0; i < keys.size(); i++) {
            // With duplicate letters, the lowest visible index wins.
            if (states[i] == STATE_VISIBLE && keys.get(i).equals(key)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Hides the key at index; an index out of range is ignored. Hidden while its own click is being
     * reported, the key counts as used (a slot holds its letter, {@link #showKey} can bring it
     * back); hidden at any other time (jokers), it stays hidden.
     */
    public void hideKey(int index) {
        if (index < 0 || index >= keys.size()) {
            return;
        }
        states[index] = index == dispatchingIndex ? STATE_USED : STATE_REMOVED;
        keyViews.get(index).setVisibility(View.INVISIBLE);
    }

    /**
     * Shows again the first used key with this letter. Keys hidden by a joker stay hidden.
     *
     * @return true if a key was shown
     */
    public boolean showKey(String key) {
        for (int i = 0; i < keys.size(); i++) {
            // Only used keys qualify; a removed key with the same letter is skipped, and the first
            // used one in index order is shown.
            if (states[i] == STATE_USED && keys.get(i).equals(key)) {
                states[i] = STATE_VISIBLE;
                keyViews.get(i).setVisibility(View.VISIBLE);
                return true;
            }
        }
        return false;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (TextView tv : keyViews) {
            tv.setEnabled(enabled);
        }
        // A disabled keyboard is dimmed a little; the letters stay readable.
        setAlpha(enabled ? 1f : 0.6f);
    }

    @Override
    public void onClick(View v) {
        // A tag that is not an Integer does not come from a key set here.
        if (!isEnabled() || listener == null || !(v.getTag() instanceof Integer)) {
            return;
        }
        int index = (Integer) v.getTag();
        // An index outside the current keys, or a key no longer visible, is ignored, so one key
        // cannot be reported twice.
        if (index < 0 || index >= keys.size() || states[index] != STATE_VISIBLE) {
            return;
        }
        dispatchingIndex = index;
        // finally resets the marker even when the listener throws, so a later joker hideKey is not
        // taken for a used key.
        try {
            listener.onKeyClick(keys.get(index), index);
        } finally {
            dispatchingIndex = -1;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int rows = getRowCount();
        // Wanted size is six cells wide and getRowCount() cells high; on a 720 px screen that is 6
        // × 90 = 540 px by 2 × 90 = 180 px, plus padding.
        int cell = sideLength + marginVertical;
        int wantedWidth = COLUMNS * cell + getPaddingLeft() + getPaddingRight();
        int wantedHeight = rows * cell + getPaddingTop() + getPaddingBottom();
        // resolveSize takes the wanted size unless the parent's spec limits it, in which case it
        // takes the limit.
        int width = resolveSize(wantedWidth, widthMeasureSpec);
        int height = resolveSize(wantedHeight, heightMeasureSpec);

        int side = keySide(width, height);
        // Text sizes are reset only when the side changes, not on every measure pass.
        if (side != textSizeSide) {
            textSizeSide = side;
            for (TextView tv : keyViews) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, side * TEXT_SIZE_RATIO);
            }
        }
        // Every key is measured as an exact square of the fitted side.
        int spec = MeasureSpec.makeMeasureSpec(side, MeasureSpec.EXACTLY);
        for (TextView tv : keyViews) {
            tv.measure(spec, spec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        int side = keySide(width, height);
        // The cell scales in the same proportion as the key. For example, a 72 px side with 90 px
        // cells and 81 px sideLength gives 72 × 90 / 81 = 80 px cells and an 8 px gap.
        int cell = side * (sideLength + marginVertical) / sideLength;
        int gap = cell - side;
        int innerWidth = width - getPaddingLeft() - getPaddingRight();
        // The grid is centred horizontally; when it is wider than the space, it starts at the left
        // padding.
        int left = getPaddingLeft() + Math.max(0, (innerWidth - COLUMNS * cell) / 2);
        int top = getPaddingTop();
        for (int i = 0; i < keyViews.size(); i++) {
            // Half the gap on each side centres the key in its cell.
            int x = left + (i % COLUMNS) * cell + gap / 2;
            int y = top + (i / COLUMNS) * cell + gap / 2;
            keyViews.get(i).layout(x, y, x + side, y + side);
        }
    }

    /** The key side that fits into the given size: getSideLength(), smaller only if space lacks. */
    private int keySide(int width, int height) {
        int cell = sideLength + marginVertical;
        int innerWidth = width - getPaddingLeft() - getPaddingRight();
        int innerHeight = height - getPaddingTop() - getPaddingBottom();
        // The scale is the smaller of the width and height ratios and never above 1, so keys never
        // grow past sideLength. For example, 480 px of inner width for 540 px wanted gives 0.889,
        // and 81 px keys become 72 px.
        float scale = Math.min(1f, Math.min(innerWidth / (float) (COLUMNS * cell),
                innerHeight / (float) (getRowCount() * cell)));
        // Padding larger than the view gives a negative scale, which is clamped to 0, and the side
        // then falls back to 1 px.
        return Math.max(1, (int) (sideLength * Math.max(0f, scale)));
    }
}
