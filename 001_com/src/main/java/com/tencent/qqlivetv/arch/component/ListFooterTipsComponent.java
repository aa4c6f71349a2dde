/*
 * Measures itself as a 100-high strip and centres the tip text in it; the text may be set before
 * or after onCreate.
 */
package com.tencent.qqlivetv.arch.component;

import android.view.View;

import layout.ComponentLayout;
import app.ui.text.MarqueeTextDrawable;
import app.util3.MeasureSpecUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.ui.view.component.TVBaseComponent;

public class ListFooterTipsComponent extends TVBaseComponent {
    MarqueeTextDrawable tipsText;
    private CharSequence tipsContent = "";

    @Override
    protected void onMeasure(int w, int h, boolean changed, ComponentLayout.LayoutSize layoutSize) {
        // Used as the measured height of the strip.
        final int translateY = 100;

        int textWidth = tipsText.getDesignWidth();
        int textHeight = tipsText.getDesignHeight();

        // Under an UNSPECIFIED spec the strip is as wide as the text; AT_MOST and EXACTLY both
        // take the spec's full size. For example, width 1920 and text 400 by 40 give text bounds
        // 760, 30, 1160, 70.
        int width = textWidth;
        int mode = MeasureSpecUtils.getMode(w);
        if (mode == View.MeasureSpec.AT_MOST || mode == View.MeasureSpec.EXACTLY) {
            width = MeasureSpecUtils.getSize(w);
        }

        layoutSize.setMeasuredSize(width, translateY);
        tipsText.setVisibleBounds((width - textWidth) >> 1, (translateY - textHeight) >> 1,
                (width + textWidth) >> 1, (textHeight + translateY) >> 1);
    }

    public boolean needSelfMeasure() {
        return true;
    }

    /**
     * Kept in tipsContent because tipsText may not exist yet; onCreate applies the stored value.
     */
    public void setTipsContent(CharSequence content) {
        tipsContent = content;
        if (tipsText != null) {
            tipsText.setText(tipsContent);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(tipsText);

        tipsText.setFontSize(32);
        tipsText.setColor(getColor(R.color.list_footer_tips_text));
        tipsText.setText(tipsContent);
    }
}
