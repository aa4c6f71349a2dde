package com.tencent.qqlivetv.modules.ottglideservice;

import android.graphics.drawable.Drawable;

import com.lanvenex.video.kit.DrawableSetter;
import com.lanvenex.video.kit.DrawableTagSetter;

/**
 * Wraps a DrawableSetter and hands it a drawable only while the owner is ready; drawables that
 * arrive otherwise are dropped.
 */
abstract class DrawableSetterHolder implements DrawableSetter {
    private final DrawableSetter setter;
    private final DrawableTagSetter tagSetter;

    DrawableSetterHolder(DrawableSetter setter, DrawableTagSetter tagSetter) {
        this.setter = setter;
        this.tagSetter = tagSetter;
    }

    protected abstract boolean isViewReady();

    public DrawableTagSetter getTagSetter() {
        return tagSetter;
    }

    @Override
    public void setDrawable(Drawable drawable) {
        if (isViewReady()) {
            setter.setDrawable(drawable);
        }
    }
}
