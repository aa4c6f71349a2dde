/*
 * Draws a rounded pill with an icon slot on the left and countdown text after it, sized to the
 * text up to 600 design pixels. onMeasure derives every rect from the text width: a 32 margin, the
 * 40 icon, a 12 gap, the text, then 32 on the right, all 64 high. setCountdownText sets the text,
 * measures it, and picks marquee or end ellipsis from whether it overflows and whether the
 * component has focus. onFocusChanged flips the same setting along with the background, text
 * colour and weight, and callers can set or fetch both icon views.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.component;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

import layout.ComponentLayout;

public class IncentiveAdCountDownComponent extends TVBaseComponent {

    ImageComponent leftIconView;
    MarqueeTextDrawable countdownTextView;
    ImageComponent rightIconView;
    ImageComponent backgroundView;

    public ImageComponent getRightIconView() {
        return rightIconView;
    }

    public ImageComponent getLeftIconView() {
        return leftIconView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec, boolean changed, ComponentLayout.LayoutSize size) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec, changed, size);
        final int ICON_MARGIN_LEFT = 32;
        final int ICON_MARGIN_RIGHT = 12;
        final int ICON_MARGIN_TOP_BOTTOM = 12;
        final int ICON_WIDTH_HEIGHT = 40;
        // 32 + 40 + 12 = 84, which is where the text starts.
        final int ICON_TOTAL_WIDTH = ICON_MARGIN_LEFT + ICON_WIDTH_HEIGHT + ICON_MARGIN_RIGHT;
        final int TEXT_VIEW_TOTAL_MARGIN = ICON_TOTAL_WIDTH;
        final int TEXT_VIEW_MAX_WIDTH = 600;
        final int TOTAL_HEIGHT = 64;
        int maxTextWidth = Math.min(countdownTextView.getTextWidth(), TEXT_VIEW_MAX_WIDTH);
        // The width is 84 + the text width (capped at 600) + 32 of right padding. A 200-wide text
        // gives 316, and the widest text gives 716.
        int totalWidth = TEXT_VIEW_TOTAL_MARGIN + maxTextWidth + ICON_MARGIN_LEFT;
        size.setMeasuredSize(totalWidth, TOTAL_HEIGHT);

        backgroundView.setDesignRect(0, 0, totalWidth, TOTAL_HEIGHT);
        // Both icons occupy the same 40 by 40 square at (32, 12).
        leftIconView.setDesignRect(ICON_MARGIN_LEFT, ICON_MARGIN_TOP_BOTTOM, ICON_MARGIN_LEFT + ICON_WIDTH_HEIGHT, TOTAL_HEIGHT - ICON_MARGIN_TOP_BOTTOM);
        rightIconView.setDesignRect(ICON_MARGIN_LEFT, ICON_MARGIN_TOP_BOTTOM, ICON_MARGIN_LEFT + ICON_WIDTH_HEIGHT, TOTAL_HEIGHT - ICON_MARGIN_TOP_BOTTOM);
        // Centres the text vertically in the 64-high pill: a 36-high text gets top 14 and bottom
        // 50.
        int textViewTop = (TOTAL_HEIGHT - countdownTextView.getTextHeight()) / 2;
        int textViewBottom = textViewTop + countdownTextView.getTextHeight();
        countdownTextView.setDesignRect(ICON_TOTAL_WIDTH, textViewTop, ICON_TOTAL_WIDTH + maxTextWidth, textViewBottom);
    }

    public void setCountdownText(CharSequence text) {
        // MARQUEE is set before measuring so that needsMarquee can report whether the new text
        // overflows; the final mode is chosen just after.
        countdownTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        countdownTextView.setText(text);
        countdownTextView.measureText();
        // Scrolling is kept only when the text overflows and the pill is focused; otherwise the
        // text is cut with an ellipsis.
        if (countdownTextView.needsMarquee()) {
            if (isFocused()) {
                countdownTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            } else {
                countdownTextView.setEllipsize(TextUtils.TruncateAt.END);
            }
        } else {
            countdownTextView.setEllipsize(TextUtils.TruncateAt.END);
        }
        // Both a redraw and a relayout are needed, because the text width sets the pill width.
        invalidate();
        requestLayout();
    }

    public void setRightIcon(Drawable d) {
        rightIconView.setDrawable(d);
        // Only a redraw is requested, since the icon rect does not depend on the drawable.
        invalidate();
    }

    public void setLeftIcon(Drawable d) {
        leftIconView.setDrawable(d);
        invalidate();
    }


    @Override
    protected void onFocusChanged(boolean focused) {
        super.onFocusChanged(focused);
        // Gaining focus switches long text to scrolling even if setCountdownText chose END
        // earlier, and losing focus switches it back.
        if(focused) {
            backgroundView.setDrawable(DrawableGetter.getDrawable(ResourceIds.textPrimary));
            countdownTextView.setTextColor(DrawableGetter.getColor(ResourceIds.textFocused));
            countdownTextView.setBold(true);
            countdownTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        } else {
            backgroundView.setDrawable(DrawableGetter.getDrawable(ResourceIds.backgroundNormal));
            countdownTextView.setTextColor(DrawableGetter.getColor(ResourceIds.textPrimary));
            countdownTextView.setBold(false);
            countdownTextView.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.addElement(backgroundView, leftIconView, rightIconView, countdownTextView);
        this.setDefaultElement(leftIconView);
        this.setFocusedElement(rightIconView);
        backgroundView.setDrawable(DrawableGetter.getDrawable(ResourceIds.backgroundNormal));
        backgroundView.setRoundType(RoundType.ALL);
        backgroundView.setRoundRadius(32);
        countdownTextView.setTextColor(DrawableGetter.getColor(ResourceIds.textPrimary));
        countdownTextView.setTextSize(28);
        countdownTextView.setMaxLines(1);
        // Matches the 600 cap used in onMeasure.
        countdownTextView.setMaxWidth(600);
        countdownTextView.setEllipsize(TextUtils.TruncateAt.END);
        countdownTextView.setShadowLayer((AutoDesignUtils.designpx2px(0f)), AutoDesignUtils.designpx2px(2f),
                AutoDesignUtils.designpx2px(2f), DrawableGetter.getColor(ResourceIds.textShadow));
    }
}
