/*
 * Adds to the base poster a picture that fills the whole component. FIT_XY stretches the picture
 * regardless of its aspect ratio. The picture is reachable through a getter and a drawable setter.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.tencent.qqlivetv.arch.asyncmodel.component.CPPosterComponent;
import layout.ComponentLayout;
import app.ui.text.ImageComponent;

/**
 * Poster whose picture is stretched to fill the whole component.
 */
public class CPPosterScalePicComponent extends CPPosterComponent {
    ImageComponent posterImage;

    public ImageComponent getPosterImage() {
        return posterImage;
    }

    public void setPosterDrawable(Drawable drawable) {
        posterImage.setDrawable(drawable);
    }

    @Override
    protected void onMeasure(final int width, final int height, final boolean firstComposite, final ComponentLayout.LayoutSize rootSize) {
        super.onMeasure(width, height, firstComposite, rootSize);
    }

    @Override
    public void layoutImages(final int width, final int height) {
        super.layoutImages(width, height);
        // Bounds come from the component's getWidth() and getHeight(), not from the width and
        // height arguments.
        posterImage.setVisibleBounds(0, 0, getWidth(), getHeight());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        posterImage.setScaleType(ImageView.ScaleType.FIT_XY);
        addElement(posterImage);
    }
}
