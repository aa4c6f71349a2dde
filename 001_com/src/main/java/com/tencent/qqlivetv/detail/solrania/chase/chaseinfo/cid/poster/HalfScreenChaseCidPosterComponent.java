/*
 * Lays out a poster row: a fixed 260x146 image with a one-line bold title and a one-line subtitle
 * stacked beside it. setContentDesc feeds the title and setSubtitle feeds the subtitle, and each
 * requests a new layout so the text stack is re-centred.
 */
package com.tencent.qqlivetv.detail.solrania.chase.chaseinfo.cid.poster;

import android.text.TextUtils;

import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.asyncmodel.component.CPPosterComponent;

import app.ui.text.MarqueeTextDrawable;

public class HalfScreenChaseCidPosterComponent extends CPPosterComponent {
    MarqueeTextDrawable titleText;
    MarqueeTextDrawable subtitleText;

    public void setSubtitle(CharSequence text) {
        subtitleText.setTextIfChanged(text);
        requestLayout();
    }

    @Override
    public void layoutImages(int imageWidth, int imageHeight) {
        super.layoutImages(imageWidth, imageHeight);
        mainImage.setVisibleBounds(0, 0, 260, 146);

        // title and subtitle are centred vertically beside the poster
        int textY = (146 - titleText.getHeightDesign() - 18 - subtitleText.getHeightDesign()) / 2;
        titleText.setVisibleBounds(296, textY, 296 + titleText.getWidthDesign(), textY + titleText.getHeightDesign());

        // The subtitle starts 18 below the title's bottom, so in that example it spans 94 to 130.
        int sy = textY + titleText.getHeightDesign() + 18;
        subtitleText.setVisibleBounds(296, sy, 296 + subtitleText.getWidthDesign(), sy + subtitleText.getHeightDesign());
    }

    @Override
    public void setContentDesc(CharSequence text) {
        // Here the content description becomes the visible title text.
        titleText.setTextIfChanged(text);
        requestLayout();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(titleText, subtitleText);
        titleText.setMaxLines(1);
        titleText.setTextColor(DrawableGetter.getColor(ResourceIds.primaryTextColor));
        titleText.setTextSizeDesign(56f);
        titleText.setMaxWidthDesign(532);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setFakeBold(true);

        subtitleText.setMaxLines(1);
        subtitleText.setTextColor(DrawableGetter.getColor(ResourceIds.secondaryTextColor));
        subtitleText.setTextSizeDesign(32f);
        subtitleText.setMaxWidthDesign(532);
        subtitleText.setEllipsize(TextUtils.TruncateAt.END);
    }
}
