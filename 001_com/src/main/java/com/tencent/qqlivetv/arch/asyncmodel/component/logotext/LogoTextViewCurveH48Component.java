/*
 * Draws a 48-high curved text chip with two layers. The unfocused layer has a curve-colored
 * background and ellipsized text; the focused layer has a theme-highlight background and bold
 * marquee text. Both round backgrounds are rebuilt on every onMeasure to match the component size,
 * and both texts share one box inset 10 on each side.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.logotext;

import android.text.TextUtils;
import android.view.Gravity;

import com.lanvenex.video.R;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;
import com.tencent.qqlivetv.utils.ThemeResUtils;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import layout.ComponentLayout;

public class LogoTextViewCurveH48Component extends TVBaseComponent {

    ImageComponent background;
    ImageComponent secondaryBackground;
    MarqueeTextDrawable primaryText;
    MarqueeTextDrawable secondaryText;

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(background, secondaryBackground, primaryText, secondaryText);
        setUnFocusElement(background, primaryText);
        setFocusedElement(secondaryBackground, secondaryText);
        primaryText.setTextColor(TVBaseComponent.getColorValue(R.color.curve_text_normal));
        primaryText.setTextSizeDesign(26);
        primaryText.setMaxLines(1);
        primaryText.setEllipsize(TextUtils.TruncateAt.END);
        primaryText.setGravity(Gravity.CENTER);
        secondaryText.setTextColor(TVBaseComponent.getColorValue(R.color.curve_text_focused));
        secondaryText.setTextSizeDesign(26);
        secondaryText.setMaxLines(1);
        // Only the focused text uses marquee ellipsizing with loop count -1; the unfocused one is
        // cut with an ellipsis at the end.
        secondaryText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        secondaryText.setLoopCount(-1);
        secondaryText.setGravity(Gravity.CENTER);
        secondaryText.setFakeBold(true);
    }

    public void setTexts(String primary, String secondary) {
        // Each text is written only if its element is not null, and the two labels are set
        // independently.
        if (primaryText != null) {
            primaryText.setTextIfChanged(primary);
        }
        if (secondaryText != null) {
            secondaryText.setTextIfChanged(secondary);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec, boolean sizeChanged,
            ComponentLayout.LayoutSize outLayoutSize) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec, sizeChanged, outLayoutSize);
        final int itemWidth = getComponentWidth();
        final int itemHeight = getComponentHeight();
        final int padding = 10;
        // New drawables are created on each measure so the rounded shape follows the current size;
        // the highlight color is looked up from the theme at that moment.
        background.setDrawable(DesignUIUtils.createSizedRoundDrawable(itemWidth, itemHeight,
                        TVBaseComponent.getColorValue(R.color.curve_background)));
        background.setVisibleBounds(0, 0, itemWidth, itemHeight);
        secondaryBackground.setDrawable(DesignUIUtils.createSizedRoundDrawable(itemWidth, itemHeight,
                TVBaseComponent.getColorValue(ThemeResUtils.getHighlightColorRes())));
        secondaryBackground.setVisibleBounds(0, 0, itemWidth, itemHeight);
        // Example: a 112-wide chip gives a 92 max text width and text bounds of 10..102 over the
        // full height.
        primaryText.setMaxWidthDesign(itemWidth - 2 * padding);
        primaryText.setVisibleBounds(padding, 0, itemWidth - padding, itemHeight);
        secondaryText.setMaxWidthDesign(itemWidth - 2 * padding);
        secondaryText.setVisibleBounds(padding, 0, itemWidth - padding, itemHeight);
    }
}
