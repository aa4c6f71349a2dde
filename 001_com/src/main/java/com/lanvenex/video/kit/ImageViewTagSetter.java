/*
 * Specialises ViewTagSetter for an ImageView: tags still go through the parent class, but
 * setDrawable sets the image content instead of the background.
 */
package com.lanvenex.video.kit;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * 为ImageView添加行为
 *
 */
public class ImageViewTagSetter extends ViewTagSetter {

    private final ImageView mImageView;

    public ImageViewTagSetter(ImageView imageView) {
        super(imageView);
        mImageView = imageView;
    }

    @Override
    public void setDrawable(Drawable drawable) {
        mImageView.setImageDrawable(drawable);
    }
}
