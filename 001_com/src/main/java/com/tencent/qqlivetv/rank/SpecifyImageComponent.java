package com.tencent.qqlivetv.rank;

import android.graphics.drawable.Drawable;

import com.lanvenex.video.hive.BaseComponent;
import com.lanvenex.video.kit.RoundType;

import app.ui.text.ImageComponent;

import layout.ComponentLayout;

/**
 * One picture filling its host view, with optionally rounded corners. The image element is handed
 * in by SpecifyImageBinder.
 */
public class SpecifyImageComponent extends BaseComponent {

    ImageComponent imageView;

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(imageView);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec, boolean changed, ComponentLayout.LayoutSize layoutSize) {
        super.onMeasure(widthSpec, heightSpec, changed, layoutSize);
        imageView.setVisibleBounds(0, 0, getWidth(), getHeight());
    }

    /**
     * True once the component is created, so that its picture can be set.
     */
    public boolean isReady() {
        return isCreated();
    }

    public void setImageDrawable(Drawable drawable) {
        imageView.setDrawable(drawable);
    }

    /**
     * Rounds the corners of the given type with the radius in pixels.
     */
    public void setRoundRadius(RoundType roundType, float radius) {
        imageView.setRoundCorner(true, roundType);
        imageView.setCornerRadius(radius);
    }
}
