/*
 * Variant of the parent tips view that hides the background, tag icon and title, lets line1 wrap
 * to two lines, uses a 32-unit bottom margin and places a 656x288 poster. adjustMarquee switches
 * line2 to an endless marquee when it is too wide.
 */
package com.tencent.qqlivetv.arch.component;

import android.text.TextUtils;

import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;
import layout.ComponentLayout;

public class TipsViewContentW656H340Component extends TipsViewReserveW656H340Component {
    @Override
    public void initViews() {
        super.initViews();
        backgroundImage.setVisible(false);
        tagIcon.setVisible(false);
        titleText.setVisible(false);

        line1Text.setMaxLines(2);
        line1Text.setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    protected int getBottomMargin() {
        return 32;
    }

    @Override
    protected void layoutItems(int width, int height, boolean changed, ComponentLayout.LayoutSize layoutSize) {
        super.layoutItems(width, height, changed, layoutSize);
        posterImage.setVisibleBounds(0, 0, 656, 288);
        focusPosterImage.setVisibleBounds(0, 0, 656, 288);
    }

    @Override
    public void adjustMarquee(String line1, String line2) {
        // Example: a line2 measuring 420 at size 28 starts scrolling, while one measuring 400
        // leaves the ellipsis settings unchanged.
        if (DesignUIUtils.measureTextWidth(line2, 28) >= 410) {
            line1Text.setEllipsize(TextUtils.TruncateAt.END);
            line2Text.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            line2Text.setMarqueeEnabled(true, -1);
        }
    }
}
