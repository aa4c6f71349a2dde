/*
 * A poster component for episodes that adds a top-right corner tag image and colors the title by
 * selection and focus state. The tag is placed from either an explicit size or the intrinsic size
 * of its first drawable, and it stays hidden while either dimension is zero. The selected flag is
 * stored so that later focus changes recolor the title consistently.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util;

import android.graphics.drawable.Drawable;

import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.asyncmodel.component.poster.PosterW260H186Component;

import app.ui.text.ImageComponent;

public class PosterEpisodeComponent extends PosterW260H186Component {
    /**
     * Last selected state passed to updateColor, reused when focus changes.
     */
    private boolean episodeSelected = false;
    private int drawableWidth = 0;
    private int drawableHeight = 0;
    // 右上角的角标图
    private final ImageComponent cornerTagImage = ImageComponent.obtain();

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(cornerTagImage);
        // The tag starts hidden until a non-zero size is set.
        cornerTagImage.setVisible(false);
    }

    @Override
    public void onFocusChanged(boolean focused) {
        super.onFocusChanged(focused);
        updateColor(episodeSelected, focused);
    }

    public ImageComponent getImageComponent() {
        return cornerTagImage;
    }

    public void hideDrawable() {
        cornerTagImage.setVisible(false);
    }

    /**
     * The drawable's intrinsic size is used only when no non-zero size has been set yet, so an
     * explicit setDrawableSize takes precedence.
     */
    public void setTagDrawable(final Drawable drawable) {
        if (drawable != null) {
            if (drawableWidth == 0 || drawableHeight == 0) {
                setDrawableSize(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            }
        }
        cornerTagImage.setDrawable(drawable);
    }

    /**
     * A zero width or height hides the tag. Otherwise it is anchored to the right edge of a
     * 260-wide design area: width 60 and height 30 give the rect (200, 0, 260, 30).
     */
    public void setDrawableSize(int width, int height) {
        this.drawableWidth = width;
        this.drawableHeight = height;
        if (width == 0 || height == 0) {
            cornerTagImage.setVisible(false);
        } else {
            final int right = 260;
            cornerTagImage.setDesignRect(right - width, 0, right, height);
            cornerTagImage.setVisible(true);
            requestLayout();
        }
    }

    public void updateFocus(boolean selected) {
        boolean focused = isFocused();
        updateColor(selected, focused);
    }

    /**
     * Selected wins over focused: lightblue when selected, white when only focused, and white80
     * otherwise.
     */
    public void updateColor(boolean selected, boolean focused) {
        int color;
        if (selected) {
            color = DrawableGetter.getColor(ResourceIds.lightblue);
        } else if (focused) {
            color = DrawableGetter.getColor(ResourceIds.white);
        } else {
            color = DrawableGetter.getColor(ResourceIds.white80);
        }
        setTitleColor(color);
        this.episodeSelected = selected;
    }
}
