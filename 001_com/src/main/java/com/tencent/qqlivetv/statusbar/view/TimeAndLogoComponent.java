/*
 * Lays out a status-bar row of time text, a second text and a logo, 98px high and as wide as its
 * visible contents. A text counts only when its visible flag is set and its measured width is
 * nonzero. The visibility and text setters compare against the current state and call
 * requestLayout only on a change, while setLogoDrawable and setCompact always request it.
 */
package com.tencent.qqlivetv.statusbar.view;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.ui.view.component.TVBaseComponent;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import layout.ComponentLayout.LayoutSize;

public class TimeAndLogoComponent extends TVBaseComponent {
    MarqueeTextDrawable timeText;
    ImageComponent logoImage;
    MarqueeTextDrawable secondaryText;

    /**
     * Logo height in design px: 56 normally, 48 after setCompact(true).
     */
    private int logoHeight = 56;
    /**
     * Whether an extra text next to the time is wanted; no element draws one, so it is only kept.
     */
    private boolean extraTextVisible = false;

    // Time, secondary text and logo are placed left to right, 24px apart, centered in a 98px row.
    @Override
    protected void onUpdateLayout(int level, int edge, boolean focused, LayoutSize baseSize) {

        int timeWidth = timeText.isVisibleFlag() ? timeText.getWidthDesign() : 0;
        int timeHeight = timeText.isVisibleFlag() ? timeText.getHeightDesign() : 0;

        int secondaryTextWidth = secondaryText.isVisibleFlag() ? secondaryText.getWidthDesign() : 0;
        int secondaryTextHeight = secondaryText.isVisibleFlag() ? secondaryText.getHeightDesign() : 0;

        // The logo box uses the drawable's own width whatever logoHeight is, so setCompact changes
        // only its height.
        int logoWidth = logoImage.isVisibleFlag() ? logoImage.getDrawableWidth() : 0;
        int currentLogoHeight = logoImage.isVisibleFlag() ? logoHeight : 0;

        int paddingStart = 0;
        if (timeWidth > 0) {
            paddingStart = paddingStart + timeWidth;
            final int timeTop = (98 - timeHeight) >> 1;
            final int timeBottom = (98 + timeHeight) >> 1;
            timeText.setVisibleBounds(0, timeTop, paddingStart, timeBottom);
        }
        // The 24px gap before the secondary text is added even when the time is hidden, so on its
        // own that text starts at x=24.
        if (secondaryTextWidth > 0) {
            paddingStart = paddingStart + 24;
            final int textTop = (98 - secondaryTextHeight) >> 1;
            final int textBottom = (98 + secondaryTextHeight) >> 1;
            secondaryText.setVisibleBounds(paddingStart, textTop, paddingStart + secondaryTextWidth, textBottom);
            paddingStart = paddingStart + secondaryTextWidth;
        }
        // The logo gets a leading gap only when something precedes it; a lone logo starts at 0.
        if (paddingStart > 0 && logoWidth > 0) {
            paddingStart += 24;
        }
        // Example: time 80x40 at 0,29,80,69; secondary text 100 wide at 104..204; logo 60 wide and
        // 56 high at 228,21,288,77; reported size 288 by 98.
        paddingStart += logoWidth;
        if (logoWidth > 0) {
            final int logoTop = (98 - currentLogoHeight) >> 1;
            final int logoBottom = (98 + currentLogoHeight) >> 1;
            logoImage.setVisibleBounds(paddingStart - logoWidth, logoTop, paddingStart, logoBottom);
        }

        // With nothing visible, the width is 0.
        baseSize.setSize(paddingStart, 98);
    }

    public boolean isSizeFixed() {
        return true;
    }

    public void setCompact(boolean compact) {
        logoHeight = compact ? 48 : 56;
        requestLayout();
    }

    public void setLogoDrawable(Drawable drawable) {
        logoImage.setDrawable(drawable);
        requestLayout();
    }

    public void setLogoVisible(boolean visible) {
        if (logoImage.isVisibleFlag() != visible) {
            logoImage.setVisible(visible);
            requestLayout();
        }
    }

    public void setTimeText(CharSequence text) {
        // Comparing first keeps an unchanged time string from triggering a layout pass.
        if (!TextUtils.equals(text, timeText.getText())) {
            timeText.setTextIfChanged(text);
            requestLayout();
        }
    }

    public void setTimeVisible(boolean visible) {
        if (timeText.isVisibleFlag() != visible) {
            timeText.setVisible(visible);
            requestLayout();
        }
    }

    public void setExtraTextVisible(boolean visible) {
        extraTextVisible = visible;
    }

    public void setSecondaryText(CharSequence text) {
        if (!TextUtils.equals(text, secondaryText.getText())) {
            secondaryText.setTextIfChanged(text);
            requestLayout();
        }
    }

    public void setSecondaryTextVisible(boolean visible) {
        if (secondaryText.isVisibleFlag() != visible) {
            secondaryText.setVisible(visible);
            requestLayout();
        }
    }

    @Override
    public void onInitView() {
        super.onInitView();
        TVCommonLog.i("TimeAndLogoComponent", "onCreate timeCanvas: " + timeText);
        // Elements are added as secondary text, logo, time, which differs from the left-to-right
        // placement in onUpdateLayout.
        addElement(secondaryText, logoImage, timeText);

        timeText.setTextColor(getColor(ResourceIds.timeTextColor));
        timeText.setTextSizeDesign(36.0F);
        timeText.setMaxLines(1);

        secondaryText.setTextColor(getColor(ResourceIds.timeSecondaryTextColor));
        secondaryText.setTextSizeDesign(36.0F);
        secondaryText.setMaxLines(1);

        // The logo starts with the statusBarLogo drawable, so a visible logo has width even before
        // setLogoDrawable is called.
        logoImage.setDrawable(getDrawable(R.drawable.statusBarLogo));
    }
}
