package com.tencent.qqlivetv.arch.yjview;

import android.graphics.drawable.Drawable;

import com.lanvenex.video.ui.view.component.TVBaseComponent;

/**
 * Base for circular image components that take text, an image and a size.
 */
public abstract class AbstractCircleImageComponent extends TVBaseComponent {

    /**
     * The title colour while focused, bound from the card style by the circle-image binder; a
     * component that draws no focused title has nothing to colour, the ones that draw one
     * override this.
     */
    public void setFocusedTitleColor(int color) {
    }

    /**
     * The subtitle colour while focused; as with {@link #setFocusedTitleColor}, only components
     * that draw a focused subtitle override this.
     */
    public void setFocusedSubtitleColor(int color) {
    }

    /**
     * The tag (corner mark) drawable; only components that draw a tag override this.
     */
    public void setTagDrawable(Drawable drawable) {
    }

    /**
     * Creates the image canvas; subclasses that draw one make and add its element here and call
     * this from onCreate.
     */
    protected void createImageCanvas() {
    }

    /**
     * Lays out the image canvas; subclasses that draw one set its bounds here and call this from
     * onLayout.
     */
    protected void onLayoutImage() {
    }
}
