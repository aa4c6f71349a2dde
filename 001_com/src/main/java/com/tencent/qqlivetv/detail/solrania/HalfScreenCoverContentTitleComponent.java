/*
 * Shows a cover title either as an image of a caller-set size or, when no drawable is present, as
 * a single bold line of text. Each setter stores its value and requests layout. onMeasure then
 * picks the visible element and reports that element's size.
 */
package com.tencent.qqlivetv.detail.solrania;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.video.hive.BaseComponent;
import com.lanvenex.video.kit.DrawableTagSetter;
import com.lanvenex.video.util.DrawableGetter;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

import layout.ComponentLayout;

public class HalfScreenCoverContentTitleComponent extends BaseComponent {

    MarqueeTextDrawable textComponent;
    ImageComponent imageComponent;
    private int imageWidth;
    private int imageHeight;

    public DrawableTagSetter getDrawableTagSetter() {
        return imageComponent;
    }

    public void setImageDrawable(Drawable drawable) {
        imageComponent.setDrawable(drawable);
        requestLayout();
    }

    /**
     * Used as the measured size only while a drawable is present. Until set, both stay 0.
     */
    public void setImageSize(int width, int height) {
        imageWidth = width;
        imageHeight = height;
        requestLayout();
    }

    public void setTitleText(CharSequence text) {
        textComponent.setTextIfChanged(text);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec, boolean changed, ComponentLayout.LayoutSize viewSize) {
        super.onMeasure(widthSpec, heightSpec, changed, viewSize);
        if (imageComponent.hasDrawable()) {
            textComponent.setVisible(false);
            imageComponent.setVisible(true);
            imageComponent.setVisibleBounds(0, 0, imageWidth, imageHeight);
            viewSize.set(imageWidth, imageHeight);
        } else {
            textComponent.setVisible(true);
            imageComponent.setVisible(false);
            int w = textComponent.getWidthDesign(), h = textComponent.getHeightDesign();
            textComponent.setVisibleBounds(0, 0, w, h);
            viewSize.set(w, h);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(imageComponent, textComponent);
        textComponent.setTextColor(DrawableGetter.getColor(com.lanvenex.video.R.color.half_cover_primary_text));
        textComponent.setTextSizeDesign(56.0F);
        textComponent.setMaxLines(1);
        textComponent.setEllipsize(TextUtils.TruncateAt.END);
        textComponent.setFakeBold(true);
        textComponent.setMaxWidthDesign(560);
    }
}
