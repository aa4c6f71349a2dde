/*
 * Variant of the 656x340 reserve tip card that hides the tag icon and title, lets line1 wrap to
 * two ellipsized lines, and lifts the footer by returning a bottom margin of 32 instead of 40.
 */
package com.tencent.qqlivetv.arch.component;

import android.text.TextUtils;

import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

public class TipsViewRecallReserveW656H340Component extends TipsViewReserveW656H340Component {


    @Override
    protected int getBottomMargin() {
        return 32;
    }

    @Override
    public void initViews() {
        super.initViews();
        tagIcon.setVisible(false);
        titleText.setVisible(false);
        line1Text.setMaxLines(2);
        line1Text.setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    public void adjustMarquee(String line1, String line2) {
        if (DesignUIUtils.measureTextWidth(line2, 28) >= 410) {
            line1Text.setEllipsize(TextUtils.TruncateAt.END);
            line2Text.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            line2Text.setMarqueeEnabled(true, -1);
        }
    }
}
