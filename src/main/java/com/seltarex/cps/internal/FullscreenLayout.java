/*
 * Lays out a fullscreen ad over a dimmed backdrop: a frame image fitted to the view at a 320:480
 * aspect ratio, a campaign image inset within the frame, a call-to-action button below it, and a
 * close button, countdown and invisible close-touch area at the campaign image's top-right corner.
 * Every position is a fraction of a 320x480 reference design, scaled to the frame rectangle that
 * onMeasure and onLayout derive from the view size. getFullscreenImageUrl runs the same geometry
 * on the display size, so the campaign image is requested at the width it will be drawn. The
 * bounds helpers fill shared Rects and return them, so each result must be used before the next
 * call.
 */
package com.seltarex.cps.internal;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltarex.cps.R;

/**
 * Defines the internal ad fullscreen layout.
 */
public class FullscreenLayout extends ViewGroup {

    private static final int CLOSE_BUTTON_SIZE_DP = 35;
    private static final int COUNTDOWN_FONT_SIZE_DP = 14;

    /**
     * Reference design size in which the margins below are given; only the ratios derived from
     * them reach the layout.
     */
    private static final float SCREEN_WIDTH = 320;
    private static final float SCREEN_HEIGHT = 480;

    /**
     * 320 / 480 = 0.667, a 2:3 width-to-height frame.
     */
    private static final float FRAME_RATIO = SCREEN_WIDTH / SCREEN_HEIGHT;

    private static final float CAMPAIGN_MARGIN_LEFT = 40;
    private static final float CAMPAIGN_MARGIN_TOP = 38;
    private static final float CAMPAIGN_HEIGHT = 350;

    /**
     * 40 / 320 = 0.125 of the frame width is left free on each side of the campaign image.
     */
    private static final float CAMPAIGN_MARGIN_LEFT_PCT = CAMPAIGN_MARGIN_LEFT / SCREEN_WIDTH;
    private static final float CAMPAIGN_MARGIN_TOP_PCT = CAMPAIGN_MARGIN_TOP / SCREEN_HEIGHT;
    /**
     * (480 - 350 - 38) / 480 = 92 / 480, about 0.192 of the frame height below the campaign image.
     */
    private static final float CAMPAIGN_MARGIN_BOTTOM_PCT = (SCREEN_HEIGHT - CAMPAIGN_HEIGHT - CAMPAIGN_MARGIN_TOP) / SCREEN_HEIGHT;

    private static final float BUTTON_MARGIN_LEFT_PCT = CAMPAIGN_MARGIN_LEFT_PCT;
    /**
     * 9.5 / 480 is the gap between the campaign image's bottom and the button's top; 55 / 480 is
     * the button height.
     */
    private static final float BUTTON_MARGIN_TOP_PCT = 9.5F / SCREEN_HEIGHT;
    private static final float BUTTON_HEIGHT_PCT = 55 / SCREEN_HEIGHT;


    /**
     * Refilled and returned by getBtnCtaRect, so its contents change on every call.
     */
    private final Rect btnCtaRect = new Rect();

    private Button btnCta;
    private ImageButton ibtnClose;
    private View viewClose;
    private TextView tvCountdown;

    private ImageView ivCampaign;
    private ImageView ivFrame;


    /**
     * Static, so every instance and getFullscreenImageUrl share these Rects, and each bounds call
     * overwrites what an earlier call returned.
     */
    private static final Rect frameRect = new Rect();
    private static final Rect campaignRect = new Rect();

    public static String getFullscreenImageUrl(Context context, AppDto app) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;

        Rect frameRect = getFrameBounds(screenWidth, screenHeight);
        Rect campaignRect = getCampaignImageBounds(frameRect);

        int campaignImageWidth = campaignRect.width();
        // On a 1080x1920 display the frame is 1080x1620 and the campaign spans 135 to 945, so an
        // image 810 px wide is requested.
        return app.getFullScreenImageUrl(ImageSize.createInstanceForFullscreen(campaignImageWidth));
    }

    private static Rect getCampaignImageBounds(Rect frameRect) {
        int frameWidth = frameRect.width();
        int frameHeight = frameRect.height();

        // With frame (0,150)-(1080,1770): left 135, top 150 + 0.079 * 1620 = 278, bottom 1770 -
        // 0.192 * 1620 = 1459, so the height is 1181, matching 350 / 480 of 1620.
        int left = (int) (frameRect.left + CAMPAIGN_MARGIN_LEFT_PCT * frameWidth);
        int top = (int) (frameRect.top + CAMPAIGN_MARGIN_TOP_PCT * frameHeight);
        int right = (int) (frameRect.right - CAMPAIGN_MARGIN_LEFT_PCT * frameWidth);
        int bottom = (int) (frameRect.bottom - CAMPAIGN_MARGIN_BOTTOM_PCT * frameHeight);

        campaignRect.set(left, top, right, bottom);
        return campaignRect;
    }

    private static Rect getFrameBounds(int viewWidth, int viewHeight) {
        // True when the view is narrower than 2:3: a 1080x1920 view gives a 1080x1620 frame offset
        // 150 down. Otherwise the height limits it: 1920x1080 gives a 720x1080 frame offset 600
        // right.
        if (viewHeight * FRAME_RATIO > viewWidth) {
            frameRect.set(0, 0, viewWidth, (int) (viewWidth / FRAME_RATIO));
            frameRect.offset(0, (viewHeight - frameRect.height()) / 2);
        } else {
            frameRect.set(0, 0, (int) (viewHeight * FRAME_RATIO), viewHeight);
            frameRect.offset((viewWidth - frameRect.width()) / 2, 0);
        }

        return frameRect;
    }

    public FullscreenLayout(Context context) {
        super(context);
        init();
    }

    public FullscreenLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FullscreenLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Inits the widgets.
     */
    private void init() {
        // Alpha 204 of 255 makes the backdrop 80% opaque black.
        setBackgroundColor(Color.argb(204, 0, 0, 0));

        ivFrame = new ImageView(getContext());
        ivFrame.setImageResource(R.drawable.cps_fullscreen_frame);

        ivCampaign = new ImageView(getContext());
        ivCampaign.setScaleType(ImageView.ScaleType.FIT_XY);

        // Inflated without a parent, so the XML root layout params are dropped; onMeasure sizes
        // the button explicitly.
        btnCta = (Button) LayoutInflater.from(getContext())
                .inflate(R.layout.cps_btn_cta, null);

        ibtnClose = new ImageButton(getContext());
        ibtnClose.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        ibtnClose.setBackgroundResource(0);
        ibtnClose.setImageResource(R.drawable.cps_btn_close);
        ibtnClose.setPadding(0, 0, 0, 0);
        ibtnClose.setVisibility(GONE);

        viewClose = new View(getContext());

        tvCountdown = new TextView(getContext());
        tvCountdown.setGravity(Gravity.CENTER);
        tvCountdown.setTextSize(TypedValue.COMPLEX_UNIT_DIP, COUNTDOWN_FONT_SIZE_DP);
        tvCountdown.setTextColor(Color.WHITE);

        // Important: order matters (z-coordinate order)
        addView(ivCampaign);
        // Children added later draw on top, so the frame covers the campaign image and the
        // invisible viewClose, added last, sits above every other child.
        addView(ivFrame);
        addView(tvCountdown);
        addView(ibtnClose);
        addView(btnCta);
        addView(viewClose);
    }


    /**
     * Returns the CTA button (Call To Action).
     */
    public Button getBtnCta() {
        return btnCta;
    }

    /**
     * Returns the close button.
     */
    public ImageButton getIbtnClose() {
        return ibtnClose;
    }


    /**
     * Invisible view placed around the spot where the close button is shown.
     */
    public View getViewClose() {
        return viewClose;
    }

    /**
     * Displays the countdown.
     */
    public TextView getTvCountdown() {
        return tvCountdown;
    }

    /**
     * Displays the campaign image.
     */
    public ImageView getIvCampaign() {
        return ivCampaign;
    }


    /**
     * Displays the CPS frame.
     */
    public ImageView getIvFrame() {
        return ivFrame;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sets this view's own size from the specs; btnCta is the only child measured, and the
        // others get their size from the layout() bounds alone.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Measure the CTA button with its exact size
        int gameWidth = MeasureSpec.getSize(widthMeasureSpec);
        int gameHeight = MeasureSpec.getSize(heightMeasureSpec);

        Rect frameRect = getFrameBounds(gameWidth, gameHeight);

        // btnCta
        Rect btnCtaRect = getBtnCtaRect(frameRect);

        int btnCtaWidth = btnCtaRect.width();
        int btnCtaHeight = btnCtaRect.height();

        // EXACTLY forces the inflated button to the computed rectangle regardless of its own
        // content size.
        int btnCtaWidthSpec = MeasureSpec.makeMeasureSpec(btnCtaWidth, MeasureSpec.EXACTLY);
        int btnCtaHeightSpec = MeasureSpec.makeMeasureSpec(btnCtaHeight, MeasureSpec.EXACTLY);
        btnCta.measure(btnCtaWidthSpec, btnCtaHeightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int gameWidth = r - l;
        int gameHeight = b - t;

        Rect frameRect = getFrameBounds(gameWidth, gameHeight);

        // ivFrame
        ivFrame.layout(frameRect.left, frameRect.top, frameRect.right, frameRect.bottom);

        Rect campaignRect = getCampaignImageBounds(frameRect);

        // ivCampaign
        ivCampaign.layout(campaignRect.left, campaignRect.top, campaignRect.right, campaignRect.bottom);

        Rect btnCtaRect = getBtnCtaRect(frameRect);

        // btnCta
        btnCta.layout(btnCtaRect.left, btnCtaRect.top, btnCtaRect.right, btnCtaRect.bottom);

        // ibtnClose
        layoutBtnClose(campaignRect);

        // Invisible close spot, see layoutViewClose
        layoutViewClose(campaignRect);

        // tvCountdown
        layoutTvCountdown(campaignRect);
    }

    private Rect getBtnCtaRect(Rect frameRect) {
        int frameWidth = frameRect.width();
        int frameHeight = frameRect.height();

        // The button starts BUTTON_MARGIN_TOP_PCT below the campaign image
        int left = (int) (frameRect.left + BUTTON_MARGIN_LEFT_PCT * frameWidth);
        int right = (int) (frameRect.right - BUTTON_MARGIN_LEFT_PCT * frameWidth);
        // With a 1620 px frame ending at 1770: top = 1770 - (0.192 - 0.020) * 1620 = 1491, about
        // 32 px below the campaign image, and bottom is about 186 px lower, that is 55 / 480 of
        // the frame.
        int top = (int) (frameRect.bottom - (CAMPAIGN_MARGIN_BOTTOM_PCT - BUTTON_MARGIN_TOP_PCT) * frameHeight);
        int bottom = (int) (frameRect.bottom - (CAMPAIGN_MARGIN_BOTTOM_PCT - BUTTON_MARGIN_TOP_PCT - BUTTON_HEIGHT_PCT) * frameHeight);

        btnCtaRect.set(left, top, right, bottom);

        return btnCtaRect;
    }

    /**
     * Method that lays out the close button.
     */
    private void layoutBtnClose(Rect campaignRect) {
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        // 35 dp converted to pixels, for example 105 px at density 3.
        int btnCloseSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, CLOSE_BUTTON_SIZE_DP, displayMetrics);

        int right = campaignRect.right;
        int top = campaignRect.top;
        // The square's bottom-left corner sits on the campaign image's top-right corner, so the
        // button lies just outside the image.
        ibtnClose.layout(right, top - btnCloseSize, right + btnCloseSize, top);
    }

    /**
     * Lays out the invisible close spot, centered on the top right corner of the
     * campaign image, half the image wide and half the image high.
     */
    private void layoutViewClose(Rect campaignRect) {
        // Spans width / 2 on each side of the right edge and height / 4 above and below the top
        // edge; with an 810x1181 image that is 405 px and 295 px.
        viewClose.layout(campaignRect.right - campaignRect.width() / 2, campaignRect.top - campaignRect.height() / 4,
                campaignRect.right + campaignRect.width() / 2, campaignRect.top + campaignRect.height() / 4);
    }

    /**
     * Method that lays out the countdown text view.
     */
    private void layoutTvCountdown(Rect campaignRect) {

        int campaignWidth = campaignRect.width();
        int campaignHeight = campaignRect.height();

        // Takes the box above and right of the campaign corner, 0.079 of the image height tall and
        // 0.125 of its width wide, about 93x101 px for an 810x1181 image, overlapping the close
        // button's spot.
        tvCountdown.layout(campaignRect.right, (int) (campaignRect.top - CAMPAIGN_MARGIN_TOP_PCT * campaignHeight),
                (int) (campaignRect.right + CAMPAIGN_MARGIN_LEFT_PCT * campaignWidth), campaignRect.top);
    }

}
