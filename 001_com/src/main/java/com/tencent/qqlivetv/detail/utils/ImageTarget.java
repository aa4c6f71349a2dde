package com.tencent.qqlivetv.detail.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Takes the colors of an image's top and bottom rows (the middle pixel of each) and hands them on;
 * a failed load is reported as such.
 */
public abstract class ImageTarget extends CustomTarget<Bitmap> {

    public abstract void onColorsReady(int bottomColor, int topColor);

    public abstract void onFailed();

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        int width = resource.getWidth();
        int height = resource.getHeight();
        if (width <= 0 || height <= 0) {
            onFailed();
            return;
        }
        onColorsReady(resource.getPixel(width / 2, height - 1), resource.getPixel(width / 2, 0));
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        onFailed();
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
    }
}
