/*
 * Draws a scrollable intro text block with a scroll track and thumb beside it, sized to fit the
 * screen. setIntroText loads new text and resets the scroll. The content view passed to
 * bindContentView then reports layout changes, and the first layoutContent after each new text
 * decides whether the text overflows, fixes the visible height and thumb length, and resizes the
 * view. Up and down keys on that view animate the text shift and thumb position together. onLayout
 * places the three elements from the stored height, offset and thumb length.
 */
package com.tencent.qqlivetv.detail.solrania;

import android.animation.ValueAnimator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.lanvenex.video.helper.autosize.utils.AutoSizeUtils;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.AppUtils;
import com.lanvenex.video.util.DrawableGetter;
import com.lanvenex.video.util.MainThreadUtils;
import com.lanvenex.video.util.MathUtils;
import com.tencent.qqlivetv.utils.TVUtils;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

import layout.ComponentLayout;

public class HalfScreenCoverDetailIntroComponent extends TVBaseComponent {
    /**
     * Cap on the visible text height when the text would run past the bottom of the screen. For
     * example, a screen height of 1080 gives 594.
     */
    private static final int maxContentHeight = AppUtils.getScreenHeight() - 486;
    MarqueeTextDrawable textComponent;
    ImageComponent topBackground;
    ImageComponent scrollIndicator;
    private View contentView;
    private boolean scrollable;
    private boolean overflowing;
    /**
     * Visible text height, fixed by layoutContent. It is also the track height used in onLayout.
     */
    private int contentHeight;
    /**
     * Top of the thumb within the track, ranging from 0 to contentHeight minus scrollRange.
     */
    private int scrollOffset = 0;
    /**
     * Thumb length: contentHeight scaled by contentHeight over the total text height. It is set
     * only when the text overflows.
     */
    private int scrollRange = 0;
    private boolean laidOut;
    private ValueAnimator scrollAnimator = null;
    private final View.OnKeyListener keyListener = this::onContentKey;

    /**
     * Line height times line count, giving the full height of the text before clipping.
     */
    private int getTotalHeight() {
        return textComponent.getHeightDesign() * textComponent.getLineCount();
    }

    private int getArrowDrawableId(boolean focused) {
        return focused ? com.lanvenex.video.R.drawable.lego_poster_scroll_indicator_high_light
                : com.lanvenex.video.R.drawable.lego_poster_scroll_indicator;
    }

    /**
     * Maps one animated fraction to both the text shift (0 down to contentHeight minus
     * totalHeight) and the thumb offset (0 to range). All values are the ones captured when the
     * key was pressed.
     */
    private void onScrollAnimationUpdate(int contentHeight, int totalHeight, int range, ValueAnimator animation) {
        Object animatedValue = animation.getAnimatedValue();
        if (animatedValue instanceof Float) {
            float fraction = (float) animatedValue;
            textComponent.setTranslationY((int) ((contentHeight - totalHeight) * fraction));
            scrollOffset = (int) (range * fraction);
            invalidate();
        }
    }

    /**
     * Presses are consumed while a scroll runs, so they do not stack. Content that cannot scroll,
     * and keys other than up and down, are passed on. Worked example with contentHeight 594, total
     * 1188 and thumb 297: the travel is 297 and each press moves 534.6 / 594 = 0.9 of it, so down
     * from 0 goes to 0.9 and then to 1. A further down press equals the current fraction and
     * returns false, so the key can move focus.
     */
    private boolean onContentKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        int totalHeight = getTotalHeight();
        if (scrollAnimator != null
                && scrollAnimator.isRunning()) {
            return true;
        }
        int contentHeight = this.contentHeight;
        if (!scrollable) {
            return false;
        }
        int scrollRange = contentHeight - this.scrollRange;
        float rowHeight = contentHeight * 0.9f;
        float maxFraction = 1;
        // 每次按键滚动约0.9个可见高度
        float maxStep = rowHeight / (totalHeight - contentHeight);
        // 当前滚动位置的比例
        float fraction = 1f * scrollOffset / scrollRange;
        float target;
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            target = Math.min(Math.max(0, fraction - maxStep), maxFraction);
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            target = Math.max(Math.min(maxFraction, fraction + maxStep), 0);
        } else {
            return false;
        }
        if (MathUtils.isFloatEquals(fraction, target)) {
            return false;
        }

        scrollAnimator = ValueAnimator.ofFloat(fraction, target);
        ValueAnimator animator = scrollAnimator;
        animator.setDuration(300);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(animation -> onScrollAnimationUpdate(
                contentHeight, totalHeight, scrollRange, animation));
        animator.start();
        return true;
    }

    private void applyIntroTextStyle() {
        textComponent.setTextSizeDesign(28.0F);
        textComponent.setTextColor(DrawableGetter.getColor(com.lanvenex.video.R.color.half_cover_intro_text));
        textComponent.setMaxWidthDesign(794);
        textComponent.setEllipsize(TextUtils.TruncateAt.END);
        textComponent.setSpacingAddDesign(8.0F);
    }

    public void bindContentView(View view) {
        contentView = view;
        if (view != null) {
            view.setOnKeyListener(keyListener);
            view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    layoutContent();
                }
            });
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec, boolean changed, ComponentLayout.LayoutSize viewSize) {
        super.onMeasure(widthSpec, heightSpec, changed, viewSize);
    }

    @Override
    public void onLayout() {
        super.onLayout();
        textComponent.setVisibleBounds(0, 0, 794, contentHeight);
        topBackground.setVisibleBounds(818, 0, 828, contentHeight);
        scrollIndicator.setVisibleBounds(818, scrollOffset, 828, scrollOffset + scrollRange);
    }

    @Override
    protected void onFocusChanged(boolean changed) {
        super.onFocusChanged(changed);
        scrollIndicator.setDrawable(DrawableGetter.getDrawable(getArrowDrawableId(changed)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TVUtils.safelyCancelAnimator(scrollAnimator);
        resetScroll();
    }

    /**
     * The first pass after each new text measures and fixes contentHeight; later passes only
     * clamp the bottom so the view keeps that height.
     */
    public void layoutContent() {
        if (laidOut) {
            int y = contentView.getTop();
            contentView.setBottom(y + contentHeight);
            return;
        }
        laidOut = true;

        applyIntroTextStyle();
        // Uses the view's current y, so overflow depends on where the view sits on screen. For
        // example, text starting at y 300 and 1188 tall ends at 1488 and overflows a screen 1080
        // tall.
        int y = (int) contentView.getY();
        int totalHeight = getTotalHeight();
        overflowing = y + totalHeight >= AppUtils.getScreenHeight();
        topBackground.setVisible(overflowing);
        scrollIndicator.setVisible(overflowing);
        // The view takes focus, and with it the up and down keys, only when the text overflows.
        contentView.setFocusable(overflowing);
        contentView.setFocusableInTouchMode(overflowing);
        int contentHeight = overflowing ? Math.min(totalHeight, maxContentHeight) : totalHeight;
        this.contentHeight = contentHeight;
        // Overflowing text no taller than maxContentHeight is shown whole and does not scroll.
        scrollable = totalHeight > contentHeight;
        float fraction = contentHeight * 1.0f / totalHeight;
        if (overflowing) {
            scrollRange = (int) (contentHeight * fraction);
        }
        AutoSizeUtils.setViewSize(contentView,
                828, contentHeight);
        contentView.setBottom(contentView.getTop() + contentHeight);
        invalidate();

        // Posted so that the view is laid out again after the current layout pass, at the size set
        // above.
        MainThreadUtils.post(contentView::requestLayout);
    }

    /**
     * Only zeroes the thumb offset. The text translation is reset separately, by setIntroText.
     */
    public void resetScroll() {
        scrollOffset = 0;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(textComponent, topBackground, scrollIndicator);
        applyIntroTextStyle();
        topBackground.setDrawable(DrawableGetter.getDrawable(com.lanvenex.video.R.drawable.lego_poster_scroll_bar_bg));
        scrollIndicator.setDrawable(DrawableGetter.getDrawable(getArrowDrawableId(false)));
    }

    public void setIntroText(CharSequence introduction) {
        // Empty text falls back to a string resource. Any running scroll is cancelled, and the
        // text shift and thumb offset are set back to zero.
        String introStr = TextUtils.isEmpty(introduction) ?
                ApplicationConfig.getAppContext().getString(com.lanvenex.video.R.string.desc_for_bg_content_overview) :
                introduction.toString();

        applyIntroTextStyle();
        textComponent.setTextIfChanged(introStr);
        TVUtils.safelyCancelAnimator(scrollAnimator);
        textComponent.setTranslationY(0);
        resetScroll();
        laidOut = false;
        // The next layout change measures the new text again, at the view's laid-out position.
        if (contentView != null) {
            MainThreadUtils.post(contentView::requestLayout);
        }
    }
}
