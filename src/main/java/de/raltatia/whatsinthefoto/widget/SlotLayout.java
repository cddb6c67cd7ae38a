/*
 * Keeps a row of square letter slots, one TextView child each, backed by arrays of letters and
 * lock flags that setSolution sizes and every other method indexes by slot position. Letters come
 * in left to right through fillNextSlot or at a given index through lockSlot. They leave through
 * taps or clearUnlockedSlot, and each change recolours the views it touches. Once no slot is
 * empty, checkRow compares the joined letters with the solution and reports through the listener.
 * Measuring and layout shrink slots and gaps together when the space is too small, and centre the
 * row.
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
 * The slot bar of the quiz screen: one slot per letter of the solution. Letters come in through
 * {@link #fillNextSlot} (a tapped key) and {@link #lockSlot} (the reveal joker). A tapped filled
 * slot that is not locked is cleared and reported through {@link SlotListener#onSlotCleared}; a
 * full row is checked against the solution.
 * <p/>
 * The slot side comes from the display metrics in the constructor, so it can be read before
 * layout. It is the one of the reward dialog: a ninth of the screen width minus the gaps.
 */
public class SlotLayout extends ViewGroup implements View.OnClickListener {

    public interface SlotListener {
        /**
         * A letter left a slot and goes back to the keyboard.
         *
         * @param key the letter
         * @param index the index of the slot it stood in
         */
        void onSlotCleared(String key, int index);

        /** All slots are filled and spell the solution. */
        void onSlotFilledCorrect();

        /** All slots are filled and do not spell the solution. */
        void onSlotFilledIncorrect();
    }

    /**
     * Text size as a share of the slot side: a 106 px slot sets its letter at about 58 px.
     */
    private static final float TEXT_SIZE_RATIO = 0.55f;

    /**
     * Full slot side. slotSide never returns more than this, and onLayout scales the gap by the
     * ratio of the actual side to it.
     */
    private final int sideLengthSlot;
    private final int gap;
    /**
     * setSolution gives letters and locked the solution's length and builds one view per letter,
     * so an index valid for one is valid for all of them and for slotViews.
     */
    private String solution = "";
    private String[] letters = new String[0];
    private boolean[] locked = new boolean[0];
    private final ArrayList<TextView> slotViews = new ArrayList<TextView>();
    private SlotListener listener;
    /**
     * solved blocks taps until the next setSolution. wrong colours the unlocked slots and is
     * dropped as soon as any slot is cleared.
     */
    private boolean solved;
    private boolean wrong;
    /**
     * Side the slot text was last sized for, so onMeasure resets text sizes only when the side
     * changes.
     */
    private int textSizeSide;

    public SlotLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources res = getResources();
        DisplayMetrics metrics = res.getDisplayMetrics();
        // Same sizes as the slots of the reward dialog.
        int margin = (int) (0.005 * metrics.widthPixels + 0.5);
        int space = res.getDimensionPixelSize(R.dimen.gapVerySmall);
        // Example: a 1080 px wide screen gives margin 5. If gapVerySmall were 4 px, the side is
        // 120 - 4 - 10 = 106 and the gap 14, and nine slots take 9 * 106 + 8 * 14 = 1066 px. The
        // floor of 1 keeps the side positive, which onLayout relies on as a divisor.
        sideLengthSlot = Math.max(1, metrics.widthPixels / 9 - space - margin * 2);
        gap = space + margin * 2;
        textSizeSide = sideLengthSlot;
    }

    public void setSlotListener(SlotListener listener) {
        this.listener = listener;
    }

    /** Side length of a slot in pixels, known before layout. */
    public int getSideLengthSlot() {
        return sideLengthSlot;
    }

    /** Starts a new row: one empty, unlocked slot per letter of the solution. */
    public void setSolution(String solution) {
        // A null solution counts as empty and leaves zero slots: a row that never fills and never
        // reports.
        this.solution = solution == null ? "" : solution;
        int n = this.solution.length();
        letters = new String[n];
        locked = new boolean[n];
        solved = false;
        wrong = false;
        // Old slot views are dropped, not reused. The flags are reset first, so each new slot is
        // drawn in the normal colour.
        removeAllViews();
        slotViews.clear();
        for (int i = 0; i < n; i++) {
            TextView tv = new TextView(getContext());
            tv.setGravity(Gravity.CENTER);
            tv.setIncludeFontPadding(false);
            tv.setPadding(0, 0, 0, 0);
            tv.setTypeface(Typeface.DEFAULT_BOLD);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeSide * TEXT_SIZE_RATIO);
            tv.setBackgroundResource(R.drawable.bg_slot);
            // The tag carries the slot index that onClick reads back.
            tv.setTag(Integer.valueOf(i));
            tv.setOnClickListener(this);
            slotViews.add(tv);
            addView(tv);
            updateSlotView(i);
        }
        requestLayout();
        invalidate();
    }

    /**
     * Puts the letter into the first free slot; a full row is then checked.
     *
     * @return false if no slot was free
     */
    public boolean fillNextSlot(String key) {
        // Locked and filled slots are skipped alike, so letters land left to right around locked
        // ones. With a full row, solved or wrong, the key is refused and stays with the caller.
        for (int i = 0; i < letters.length; i++) {
            if (letters[i] == null) {
                letters[i] = key;
                updateSlotView(i);
                checkRow();
                return true;
            }
        }
        return false;
    }

    /**
     * Puts the right letter into the slot for good. A letter that stood in the slot is given back
     * first (onSlotCleared); a full row is then checked.
     */
    public void lockSlot(int index, String key) {
        // Out-of-range indices and slots already locked are ignored, so revealing the same slot
        // twice changes nothing.
        if (index < 0 || index >= letters.length || locked[index]) {
            return;
        }
        // A letter the player placed here is cleared first, which fires onSlotCleared so the
        // caller can give it back before the right letter goes in.
        if (letters[index] != null) {
            clearSlot(index);
        }
        letters[index] = key;
        locked[index] = true;
        updateSlotView(index);
        checkRow();
    }

    /**
     * Clears the first filled slot that is not locked and holds this letter (onSlotCleared).
     *
     * @return true if a slot was cleared
     */
    public boolean clearUnlockedSlot(String key) {
        // Only the first match from the left is cleared, so with a letter placed twice the
        // right-hand copy stays. A null key matches nothing.
        for (int i = 0; i < letters.length; i++) {
            if (!locked[i] && letters[i] != null && letters[i].equals(key)) {
                clearSlot(i);
                return true;
            }
        }
        return false;
    }

    /** Indices of the slots that are not locked, filled or not. */
    public ArrayList<Integer> getUnlockedSlotIndices() {
        // Filled slots count too, so a slot picked from these for a reveal may hold a player's
        // letter, which lockSlot then clears.
        ArrayList<Integer> indices = new ArrayList<Integer>();
        for (int i = 0; i < locked.length; i++) {
            if (!locked[i]) {
                indices.add(i);
            }
        }
        return indices;
    }

    /** The letters of the filled slots (locked ones included) in slot order. */
    public String getFilledLetters() {
        // Empty slots are skipped, not marked, so positions are lost: slots A, empty, C give "AC".
        StringBuilder sb = new StringBuilder();
        for (String letter : letters) {
            if (letter != null) {
                sb.append(letter);
            }
        }
        return sb.toString();
    }

    @Override
    public void onClick(View v) {
        // After a correct row taps do nothing. Views without an Integer tag are ignored.
        if (!isEnabled() || solved || !(v.getTag() instanceof Integer)) {
            return;
        }
        int index = (Integer) v.getTag();
        if (index < 0 || index >= letters.length || locked[index] || letters[index] == null) {
            return;
        }
        clearSlot(index);
    }

    private void clearSlot(int index) {
        String key = letters[index];
        letters[index] = null;
        // A wrong row colours every unlocked slot, so clearing any one of them redraws all of them
        // in the normal colour. Otherwise only the touched slot changes.
        if (wrong) {
            wrong = false;
            for (int i = 0; i < letters.length; i++) {
                updateSlotView(i);
            }
        } else {
            updateSlotView(index);
        }
        if (listener != null) {
            listener.onSlotCleared(key, index);
        }
    }

    /**
     * Runs after every incoming letter. Any empty slot ends the check without a report, so the
     * listener hears only of full rows.
     */
    private void checkRow() {
        StringBuilder sb = new StringBuilder();
        for (String letter : letters) {
            if (letter == null) {
                return;
            }
            sb.append(letter);
        }
        // Letters are joined in slot order and compared exactly, case included, with the solution.
        if (sb.toString().equals(solution)) {
            solved = true;
            if (listener != null) {
                listener.onSlotFilledCorrect();
            }
        } else {
            // Set before the redraw so updateSlotView picks the wrong colour.
            wrong = true;
            for (int i = 0; i < letters.length; i++) {
                updateSlotView(i);
            }
            if (listener != null) {
                listener.onSlotFilledIncorrect();
            }
        }
    }

    private void updateSlotView(int index) {
        TextView tv = slotViews.get(index);
        tv.setText(letters[index] == null ? "" : letters[index]);
        int color;
        // Locked wins over wrong, so revealed letters never show as wrong.
        if (locked[index]) {
            color = R.color.slotTextLocked;
        } else if (wrong) {
            color = R.color.slotTextWrong;
        } else {
            color = R.color.slotText;
        }
        tv.setTextColor(getResources().getColor(color));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int n = slotViews.size();
        // Wanted size is the full row at full slot size plus padding. resolveSize then caps it by
        // the parent's limit.
        int wantedWidth = n * sideLengthSlot + Math.max(0, n - 1) * gap + getPaddingLeft() + getPaddingRight();
        int wantedHeight = sideLengthSlot + getPaddingTop() + getPaddingBottom();
        int width = resolveSize(wantedWidth, widthMeasureSpec);
        int height = resolveSize(wantedHeight, heightMeasureSpec);

        // Slots get the side that fits the resolved size, and their text is rescaled so letters
        // keep the same share of the slot.
        int side = slotSide(width, height);
        if (side != textSizeSide) {
            textSizeSide = side;
            for (TextView tv : slotViews) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, side * TEXT_SIZE_RATIO);
            }
        }
        int spec = MeasureSpec.makeMeasureSpec(side, MeasureSpec.EXACTLY);
        for (TextView tv : slotViews) {
            tv.measure(spec, spec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int n = slotViews.size();
        int width = r - l;
        int height = b - t;
        int side = slotSide(width, height);
        // The gap shrinks in the same ratio as the slot: with full side 106, gap 14 and a side of
        // 53, the gap becomes 53 * 14 / 106 = 7.
        int space = side * gap / sideLengthSlot;
        int used = n * side + Math.max(0, n - 1) * space;
        int innerWidth = width - getPaddingLeft() - getPaddingRight();
        int innerHeight = height - getPaddingTop() - getPaddingBottom();
        // A row wider than the padded area starts at the left padding instead of being shifted
        // left past it.
        int x = getPaddingLeft() + Math.max(0, (innerWidth - used) / 2);
        int y = getPaddingTop() + Math.max(0, (innerHeight - side) / 2);
        for (TextView tv : slotViews) {
            tv.layout(x, y, x + side, y + side);
            x += side + space;
        }
    }

    /** The slot side that fits into the given size: getSideLengthSlot(), smaller only if space lacks. */
    private int slotSide(int width, int height) {
        int n = slotViews.size();
        int wanted = n * sideLengthSlot + Math.max(0, n - 1) * gap;
        int innerWidth = width - getPaddingLeft() - getPaddingRight();
        int innerHeight = height - getPaddingTop() - getPaddingBottom();
        float scale = 1f;
        // With no slots, wanted is 0 and the width limit is skipped to avoid dividing by zero.
        if (wanted > 0) {
            scale = Math.min(scale, innerWidth / (float) wanted);
        }
        // The scale never exceeds 1, so slots never grow past full size. Example: nine slots
        // wanting 1066 px in 533 px of inner width give scale 0.5 and a side of 53.
        scale = Math.min(scale, innerHeight / (float) sideLengthSlot);
        // A negative inner size clamps the scale at 0, and the floor of 1 keeps the side positive.
        return Math.max(1, (int) (sideLengthSlot * Math.max(0f, scale)));
    }
}
