/*
 * Lays out a cast member card: a 200 by 200 poster on the left, with name, role and description
 * lines stacked to its right. The setters only pass values to the elements. onCreate styles the
 * three lines, and onLayout places them at fixed design coordinates.
 */
package com.tencent.qqlivetv.detail.solrania;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

import layout.ComponentLayout;

public class HalfScreenCoverProfileStarInfoComponent extends TVBaseComponent {

    ImageComponent posterComponent;
    MarqueeTextDrawable nameText;
    MarqueeTextDrawable roleText;
    MarqueeTextDrawable descText;

    /**
     * Exposes the poster element so that callers can work with it directly rather than through
     * setPosterDrawable.
     */
    public ImageComponent getPosterComponent() {
        return posterComponent;
    }

    public void setRoleText(CharSequence text) {
        roleText.setTextIfChanged(text);
    }

    public void setPosterDrawable(Drawable drawable) {
        posterComponent.setDrawable(drawable);
    }

    public void setNameText(CharSequence text) {
        nameText.setTextIfChanged(text);
    }

    public void setDescText(CharSequence text) {
        descText.setTextIfChanged(text);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec, boolean changed, ComponentLayout.LayoutSize viewSize) {
        super.onMeasure(widthSpec, heightSpec, changed, viewSize);
    }

    @Override
    public void onLayout() {
        super.onLayout();
        posterComponent.setVisibleBounds(0, 0, 200, 200);
        nameText.setVisibleBounds(240, 22, 632, 22 + nameText.getHeightDesign());
        roleText.setVisibleBounds(240, 102, 632, 102 + roleText.getHeightDesign());
        descText.setVisibleBounds(240, 150, 632, 150 + descText.getHeightDesign());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(posterComponent, nameText, roleText, descText);
        nameText.setFakeBold(true);
        nameText.setTextSizeDesign(56.0F);
        nameText.setTextColor(DrawableGetter.getColor(com.lanvenex.video.R.color.half_cover_primary_text));
        nameText.setMaxWidthDesign(392);
        nameText.setMaxLines(1);
        nameText.setEllipsize(TextUtils.TruncateAt.END);
        roleText.setTextSizeDesign(28.0F);
        roleText.setTextColor(DrawableGetter.getColor(com.lanvenex.video.R.color.half_cover_primary_text));
        roleText.setMaxWidthDesign(392);
        roleText.setMaxLines(1);
        roleText.setEllipsize(TextUtils.TruncateAt.END);
        descText.setTextSizeDesign(28.0F);
        descText.setTextColor(DrawableGetter.getColor(com.lanvenex.video.R.color.half_cover_primary_text));
        descText.setMaxWidthDesign(392);
        descText.setMaxLines(1);
        descText.setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
