/*
 * Draws a 943x160 banner. The poster fills the top 151 rows, a title and a subtitle sit side by
 * side on rows 71..121, and a right-aligned tag runs along the top edge. All bounds are fixed in
 * initViews and layoutItems only reports the size, so the setters do not request a layout.
 */
package com.tencent.qqlivetv.arch.component;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;

import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;
import layout.ComponentLayout;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class TipsViewW943H160Component extends TVBaseComponent {

    ImageComponent posterImage;

    MarqueeTextDrawable titleText;

    MarqueeTextDrawable subtitleText;

    MarqueeTextDrawable tagText;

    @Override
    protected void layoutItems(int width, int height, boolean changed, ComponentLayout.LayoutSize desiredSize) {
        super.layoutItems(width, height, changed, desiredSize);
        //给model指定width height
        desiredSize.setSize(943, 160);
    }

    public ImageComponent getPosterImage() {
        return posterImage;
    }

    public void setTagText(String text) {
        tagText.setTextIfChanged(text);
    }

    public void setTitleText(String text) {
        titleText.setTextIfChanged(text);
    }

    public void setPosterDrawable(Drawable drawable) {
        posterImage.setDrawable(drawable);
    }

    public void setSubtitleText(CharSequence text) {
        subtitleText.setTextIfChanged(text);
    }

    @Override
    public void initViews() {
        super.initViews();
        setDefaultElement(posterImage, titleText, subtitleText, tagText);
        addElement(posterImage, titleText, subtitleText, tagText);

        posterImage.setVisibleBounds(0, 0, 943, 151);

        titleText.setMaxLines(1);
        titleText.setTextColor(DrawableGetter.getColor(ResourceIds.primaryTextColor));
        titleText.setTextSizeDesign(36.0F);
        titleText.setMaxWidthDesign(504);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        // The title box 181..685 is 504 wide, matching its max width. The subtitle starts 2 later
        // at 687 and is 224 wide, ending at 911.
        titleText.setVisibleBounds(181, 71, 685, 121);

        subtitleText.setMaxLines(1);
        subtitleText.setTextColor(DrawableGetter.getColor(ResourceIds.tertiaryTextColor));
        subtitleText.setTextSizeDesign(28.0F);
        subtitleText.setMaxWidthDesign(224);
        subtitleText.setEllipsize(TextUtils.TruncateAt.END);
        subtitleText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        subtitleText.setVisibleBounds(687, 71, 911, 121);

        tagText.setTextSizeDesign(28.0F);
        tagText.setTextColor(DrawableGetter.getColor(ResourceIds.primaryTextColor));
        tagText.setMaxLines(1);
        tagText.setGravity(Gravity.RIGHT);
        // The tag spans the full width in the top 28 rows and overlaps the poster's upper edge.
        tagText.setVisibleBounds(0, 0, 943, 28);
    }

}
