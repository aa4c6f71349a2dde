/*
 * Lets an object report the ImageView scale type it uses.
 */
package com.lanvenex.video.kit;

import android.widget.ImageView;

/**
 * Drawable 如何自我缩放
 *
 */
public interface Scalable {

    ImageView.ScaleType getScaleType();
}
