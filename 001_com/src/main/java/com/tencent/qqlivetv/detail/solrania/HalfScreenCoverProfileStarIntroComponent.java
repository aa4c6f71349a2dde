/*
 * Shows a star's intro text in a fixed window 632 tall, with a scroll track and thumb beside it.
 * setIntroText loads the text, decides from its full height whether it scrolls, sets the thumb
 * length and returns that result to the caller. The view passed to bindContentView gets a key
 * listener that animates the text shift and thumb offset on up and down presses.
 * stopScrollAnimation cancels a scroll and zeroes the thumb offset.
 */
package com.tencent.qqlivetv.detail.solrania;

import android.animation.ValueAnimator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;
import com.lanvenex.video.util.MathUtils;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

import layout.ComponentLayout;

public class HalfScreenCoverProfileStarIntroComponent extends TVBaseComponent {
    MarqueeTextDrawable textComponent;
    ImageComponent topBackground;
    ImageComponent scrollIndicator;
    private int scrollOffset = 0;
    private int scrollRange = 0;
    private ValueAnimator scrollAnimator = null;
    private final View.OnKeyListener keyListener = this::onContentKey;

    /**
     * Line height times line count, giving the full height before clipping to 632.
     */
    private int getTotalHeight() {
        return textComponent.getHeightDesign() * textComponent.getLineCount();
    }

    private int getArrowDrawableId(boolean focused) {
        return focused ? com.lanvenex.video.R.drawable.lego_poster_scroll_indicator_high_light
                : com.lanvenex.video.R.drawable.lego_poster_scroll_indicator;
    }

    /**
     * The text shift runs from 0 down to 632 minus totalHeight in design units and is converted to
     * pixels before it is applied. The thumb offset runs from 0 to range.
     */
    private void onScrollAnimationUpdate(int totalHeight, int range, ValueAnimator animation) {
        Object animatedValue = animation.getAnimatedValue();
        if (animatedValue instanceof Float) {
            float fraction = (float) animatedValue;
            textComponent.setTranslationY(AutoDesignUtils.designpx2px((int) ((632 - totalHeight) * fraction)));
            scrollOffset = (int) (range * fraction);
            invalidate();
        }
    }

    /**
     * Presses during a running scroll are consumed. Other keys, key-up events and text that fits
     * are passed on. Worked example with total 1264 and thumb 316: the travel is 316 and the step
     * is 568.8 / 632 = 0.9, so down from 0 goes to 0.9 and then to 1. A further down press returns
     * false.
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
        int contentHeight = 632;
        // Only text taller than 632 reaches here, so maxStep is always finite.
        if (contentHeight < totalHeight) {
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
            animator.addUpdateListener(animation -> onScrollAnimationUpdate(totalHeight, scrollRange, animation));
            animator.start();
            return true;
        }
        return false;
    }

    private void applyIntroTextStyle() {
        textComponent.setTextSizeDesign(28.0F);
        textComponent.setTextColor(DrawableGetter.getColor(com.lanvenex.video.R.color.half_cover_intro_text));
        textComponent.setMaxWidthDesign(794);
        textComponent.setEllipsize(TextUtils.TruncateAt.END);
        textComponent.setSpacingAddDesign(8.0F);
    }

    /**
     * Only installs the key listener; a null view is ignored.
     */
    public void bindContentView(View view) {
        if (view != null) {
            view.setOnKeyListener(keyListener);
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec, boolean changed, ComponentLayout.LayoutSize viewSize) {
        super.onMeasure(widthSpec, heightSpec, changed, viewSize);
    }

    @Override
    public void onLayout() {
        super.onLayout();
        textComponent.setVisibleBounds(0, 0, 794, 632);
        topBackground.setVisibleBounds(818, 0, 828, 632);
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
    }

    /**
     * Cancels and drops the current animator, then zeroes the thumb offset. The text translation
     * is not reset here.
     */
    public void stopScrollAnimation() {
        ValueAnimator animator = scrollAnimator;
        if (animator != null) {
            animator.cancel();
            scrollAnimator = null;
        }
        resetScroll();
    }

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

    /**
     * fraction is the visible share of the text; for example, 632 / 1264 = 0.5 gives a thumb of
     * 316. Text that fits within 632 gives a fraction of 1 or more and does not scroll. A total
     * height of zero divides to infinity and also counts as not scrollable. The scroll offset is
     * not reset here.
     */
    public boolean setIntroText(CharSequence introduction) {
        String introStr = TextUtils.isEmpty(introduction) ?
                ApplicationConfig.getAppContext().getString(com.lanvenex.video.R.string.desc_for_bg_content_overview) :
                introduction.toString();

        applyIntroTextStyle();
        textComponent.setTextIfChanged(introStr);
        boolean scrollable = false;
        float fraction = 632.0F / getTotalHeight();
        if (fraction < 1) {
            scrollable = true;
            scrollRange = (int) (632 * fraction);
        }
        topBackground.setVisible(scrollable);
        scrollIndicator.setVisible(scrollable);
        invalidate();
        return scrollable;
    }
}
