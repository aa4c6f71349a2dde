/*
 * Stretches one picture with FIT_XY over the whole component and refits it to the full width and
 * height on every layout change. The content height it reports is simply the component height.
 */
package com.tencent.qqlivetv.arch.component;

import layout.ComponentLayout;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.lanvenex.video.hive.canvas.DrawableNode;

public class PosterScalePicComponent extends PosterComponent {
    DrawableNode picture;

    @Override
    public void onInit() {
        super.onInit();

        picture.setScaleType(ImageView.ScaleType.FIT_XY);
        addElement(picture);
    }

    @Override
    protected void onLayoutChanged(int width, int height, boolean changed, ComponentLayout.LayoutSize elementChanges) {
        super.onLayoutChanged(width, height, changed, elementChanges);

        // The picture is resized each time the layout changes, so it always covers the component
        // edge to edge.
        picture.setDesignRect(0, 0, getWidth(), getHeight());
    }

    protected int getContentHeight() {
        return getHeight();
    }

    public void setPictureDrawable(Drawable drawable) {
        picture.setDrawable(drawable);
    }

    public DrawableNode getPicture() {
        return picture;
    }
}
