/*
 * Lays out a fixed 1664 by 200 profile header: a 200 px square image on the left and three stacked
 * one-line texts starting at x 232. Setters change a text or the image and request layout.
 * onLayout then sizes each text to its own design width and stacks the texts from the top.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import layout.ComponentLayout;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

import com.lanvenex.video.R;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.component.TitleBgSearchSeriesComponent;

public class ProfileIntroComponent extends TitleBgSearchSeriesComponent {
    ImageComponent posterImage;
    MarqueeTextDrawable titleText3;
    MarqueeTextDrawable subtitleText;
    MarqueeTextDrawable tagText;

    @Override
    protected void onMeasure(int w, int h, boolean animation, ComponentLayout.LayoutSize ret) {
        super.onMeasure(w, h, animation, ret);
        // The size from super is replaced by a fixed one.
        ret.setSize(1664, 200);
    }

    @Override
    public void onLayout() {
        super.onLayout();
        posterImage.setVisibleBounds(0, 0, 200, 200);
        // Each text box uses its own design width, so it grows with the text up to the 1340 max
        // width set in onCreate.
        titleText3.setVisibleBounds(232, 22, 232 + titleText3.getWidthDesign(), 22 + titleText3.getHeightDesign());
        // The subtitle is placed 14 px under the title even when hidden. Example: a title spanning
        // 22..98 puts the subtitle top at 112.
        int y = 14 + titleText3.getDesignBottom();
        subtitleText.setVisibleBounds(232, y, 232 + subtitleText.getWidthDesign(), y + subtitleText.getHeightDesign());
        // The tag sits 15 px under a visible subtitle, or takes the subtitle's slot 14 px under
        // the title when the subtitle is hidden.
        y = subtitleText.isVisibleFlag() ? 15 + subtitleText.getDesignBottom() : 14 + titleText3.getDesignBottom();
        tagText.setVisibleBounds(232, y, 232 + tagText.getWidthDesign(), y + tagText.getHeightDesign());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(posterImage, titleText3, subtitleText, tagText);
        titleText3.setFakeBold(true);
        titleText3.setTextSizeDesign(56);
        titleText3.setTextColor(DrawableGetter.getColor(R.color.textPrimary));
        titleText3.setMaxWidthDesign(1340);
        titleText3.setMaxLines(1);
        titleText3.setEllipsize(TextUtils.TruncateAt.END);
        subtitleText.setTextSizeDesign(28);
        subtitleText.setTextColor(DrawableGetter.getColor(R.color.textPrimary));
        subtitleText.setMaxWidthDesign(1340);
        subtitleText.setMaxLines(1);
        subtitleText.setEllipsize(TextUtils.TruncateAt.END);
        tagText.setTextSizeDesign(28);
        tagText.setTextColor(DrawableGetter.getColor(R.color.textSecondary));
        tagText.setMaxWidthDesign(1340);
        tagText.setMaxLines(1);
        tagText.setEllipsize(TextUtils.TruncateAt.END);
    }

    public ImageComponent getPosterImage() {
        return posterImage;
    }

    /**
     * Returns the title's right edge in design px, which includes the 232 offset, and 0 before
     * creation.
     */
    public int getTitleWidth() {
        if (!isCreated()) {
            return 0;
        }
        return titleText3.getDesignRight();
    }

    public void setSubtitle(CharSequence subtitle) {
        subtitleText.setTextIfChanged(subtitle);
        requestLayout();
    }

    public void setPosterDrawable(Drawable d) {
        posterImage.setDrawable(d);
        requestLayout();
    }

    public void setTitle(CharSequence title) {
        titleText3.setTextIfChanged(title);
        requestLayout();
    }

    public void setTag(CharSequence text) {
        tagText.setTextIfChanged(text);
        requestLayout();
    }

}
