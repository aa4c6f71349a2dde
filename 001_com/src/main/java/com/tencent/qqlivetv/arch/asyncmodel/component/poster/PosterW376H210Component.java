/*
 * Turns the typed-tags parent into a 376 by 210 poster with a single text row at the bottom.
 * onCreate hides the badge, labels and tags and turns off clipping, and the bottom gradient and
 * mask span the full design height. onLayoutDone chooses by selection: layoutTagsRow gives the
 * title a looping marquee and layoutSecondTags gives it end ellipsis. Both then call layoutTexts,
 * which puts the title and subtitle side by side.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

import app.drawable.ColorableDrawable;
import app.drawable.GradientBorderDrawable;

public class PosterW376H210Component extends PosterW376PH210TH106TypedTagsComponent {

    /**
     * r is the width and b the bottom, with 24 margins and a 12 gap; the title ends 12 above b and
     * the subtitle 14 above. With r 376 the text width is 328. Title 200 and subtitle 100 need
     * 312, which fits: title x 24..224, subtitle 236..336. With a 150 subtitle, 362 > 328: the
     * subtitle moves to 202..352, titleRight = 352 - 162 = 190, and the title's max width becomes
     * 166.
     */
    private void layoutTexts(int r, int b) {
        int textWidth = r - 48;
        int titleWidth = DesignUIUtils.measureTextWidth("" + titleText.getText(), titleText.getTextSizeDesign());
        int titleHeight = titleText.getHeightDesign();
        int subtitleWidth = DesignUIUtils.measureTextWidth("" + subtitleText.getText(), subtitleText.getTextSizeDesign());
        int subtitleHeight = subtitleText.getHeightDesign();
        // A hidden subtitle leaves the title the whole text width.
        if (subtitleText.isVisibleNow()) {
            if (titleWidth + 12 + subtitleWidth > textWidth) {
                // Not enough room for both: pin the subtitle to the right edge and shrink the title
                int subtitleRight = r - 24;
                subtitleText.setVisibleBounds(subtitleRight - subtitleWidth, b - 14 - subtitleHeight, subtitleRight, b - 14);
                int titleRight = subtitleRight - (subtitleWidth + 12);
                titleText.setMaxWidthDesign(titleRight - 24);
                titleText.setVisibleBounds(24, b - 12 - titleHeight, titleRight, b - 12);
            } else {
                // When both fit, the title's max width equals its measured width, so the subtitle
                // starts right after the 12 gap.
                titleText.setMaxWidthDesign(titleWidth);
                int titleLeft = 24;
                titleText.setVisibleBounds(titleLeft, b - 12 - titleHeight, titleLeft + titleWidth, b - 12);
                int subtitleLeft = titleWidth + 12 + 24;
                subtitleText.setVisibleBounds(subtitleLeft, b - 14 - subtitleHeight, subtitleLeft + subtitleWidth, b - 14);
            }
        } else {
            titleText.setMaxWidthDesign(textWidth);
            titleText.setVisibleBounds(24, b - 12 - titleHeight, r - 24, b - 12);
        }
    }

    @Override
    protected int getBottomHeight() {
        // The bottom gradient covers the full design height.
        return getDesignHeight();
    }


    @Override
    protected ColorableDrawable createBottomDrawable(boolean focus) {
        // All four constructor values are design px converted to px.
        return new GradientBorderDrawable(AutoDesignUtils.designpx2px(114.0f), AutoDesignUtils.designpx2px(378.0f), AutoDesignUtils.designpx2px(60.0f), AutoDesignUtils.designpx2px(37.0f));
    }

    @Override
    protected ColorableDrawable createTopDrawable(boolean focus) {
        return new GradientBorderDrawable(AutoDesignUtils.designpx2px(114.0f), AutoDesignUtils.designpx2px(376.0f), AutoDesignUtils.designpx2px(60.0f), AutoDesignUtils.designpx2px(36.0f));
    }

    @Override
    protected int getMaskHeightOffset() {
        return getDesignHeight();
    }

    protected int getTitleWidthOffset() {
        return 96;
    }

    @Override
    protected void layoutBottomMask(int width) {
        // The mask covers the bottom 96 and runs one unit past the left, right and bottom edges.
        bottomMask.setVisibleBounds(-1, getDesignHeight() - 96, width + 1, getDesignHeight() + 1);
    }

    @Override
    protected void layoutTagsRow(int w, int contentHeight) {
        titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // Loop count -1 keeps the selected title's marquee repeating.
        titleText.setLoopCount(-1);
        layoutTexts(w, contentHeight);
    }

    @Override
    protected void layoutSecondTags(int w, int contentHeight) {
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        layoutTexts(w, contentHeight);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        clipMask.setClipEnabled(false);
        titleText.setTextSizeDesign(28.0f);
        titleText.setTextColor(DrawableGetter.getColor(R.color.ui_color_title_text));
        titleText.setFakeBold(true);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setMaxLines(1);
        subtitleText.setTextSizeDesign(24.0f);
        subtitleText.setTextColor(DrawableGetter.getColor(R.color.ui_color_secondary_text));
        subtitleText.setFakeBold(false);
        subtitleText.setEllipsize(TextUtils.TruncateAt.END);
        subtitleText.setMaxLines(1);

        // These parent elements never show at this size.
        badgeText.setVisible(false);
        labelsView.setVisible(false);
        tagsView.setVisible(false);
    }

    @Override
    protected void onLayoutDone() {
        if (isSelected()) {
            layoutTagsRow(getDesignWidth(), getDesignHeight());
        } else {
            layoutSecondTags(getDesignWidth(), getDesignHeight());
        }
    }
}
