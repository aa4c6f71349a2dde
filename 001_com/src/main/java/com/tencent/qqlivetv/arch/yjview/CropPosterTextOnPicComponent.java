/*
 * Poster component that can crop its main image by wrapping it in a PaddedDrawable with per-edge
 * insets. It also turns off the main image's clipping while focused when ClipUtils reports a
 * clip-path error.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.graphics.drawable.Drawable;

import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.ClipUtils;
import com.tencent.qqlivetv.arch.asyncmodel.component.poster.CPPosterTextOnPicComponent;
import app.drawable.PaddedDrawable;

public class CropPosterTextOnPicComponent extends CPPosterTextOnPicComponent {

    private int cropLeft = 0;
    private int cropTop = 0;
    private int cropRight = 0;
    private int cropBottom = 0;

    @Override
    public void onFocusChanged(boolean focused) {
        super.onFocusChanged(focused);
        // Clipping is turned off while focused and back on when focus leaves, only when ClipUtils
        // reports the error.
        if (ClipUtils.isClipPathError() && mainImage != null) {
            mainImage.setClipEnabled(!focused);
        }
    }

    /**
     * The insets are given in design px and stored in real px. If a main drawable is already
     * shown, it is adjusted again at once so the new crop applies without waiting for a new image.
     */
    public void setCropInsets(int l, int t, int r, int b) {
        this.cropLeft = AutoDesignUtils.designpx2px(l);
        this.cropTop = AutoDesignUtils.designpx2px(t);
        this.cropRight = AutoDesignUtils.designpx2px(r);
        this.cropBottom = AutoDesignUtils.designpx2px(b);
        if (mainImage != null && mainImage.hasDrawable()) {
            setMainDrawable(adjustDrawable(mainImage.getDrawable()));
        }
    }

    @Override
    protected Drawable adjustDrawable(Drawable d) {
        if (d != null) {
            // An existing PaddedDrawable is updated in place, so calling setCropInsets again does
            // not stack wrappers.
            if (d instanceof PaddedDrawable) {
                PaddedDrawable pd = (PaddedDrawable) d;
                pd.setPadding(this.cropLeft, this.cropTop, this.cropRight, this.cropBottom);
                return d;
            } else if (cropBottom != 0 || cropTop != 0 || cropLeft != 0 || cropRight != 0) {
                return new PaddedDrawable(d, this.cropLeft, this.cropTop, this.cropRight, this.cropBottom);
            }
        }
        return super.adjustDrawable(d);
    }


}
