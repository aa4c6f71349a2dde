/*
 * Shows an 852 by 96 banner: a rank image is registered as an unfocused element, and the
 * background and a second image are registered as focused elements, with both images filling the
 * same rect. Drawables can arrive before the canvases exist, so the setters store them in fields
 * and initViews applies them again once the canvases are created. When no separate second drawable
 * has been set, the rank drawable fills both images.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.other;

import layout.ComponentLayout;

import android.graphics.drawable.Drawable;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.canvas.DrawableCanvas;
import com.lanvenex.video.kit.DrawableTagSetter;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;

public class KSongRankMoreComponent extends TVBaseComponent {
    DrawableCanvas background;
    DrawableCanvas rankImage;
    DrawableCanvas moreImage;

    /**
     * Fields hold drawables set before creation until initViews applies them.
     */
    private Drawable rankDrawable;
    private Drawable moreDrawable;

    @Override
    public void initViews() {
        super.initViews();

        addElement(background, rankImage, moreImage);
        setFocusedElements(background, moreImage);
        setUnfocusedElements(rankImage);

        background.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_bg_normal));
        // Background reaches 20 units past each side of the 852 by 96 area.
        background.setDesignRect(-20, -20, 872, 116);
        rankImage.setDesignRect(0, 0, 852, 96);
        moreImage.setDesignRect(0, 0, 852, 96);

        // The second image is applied first, so a drawable already stored for it is kept; if none
        // is stored, setRankDrawable copies the rank drawable into it.
        setMoreDrawable(moreDrawable);
        setRankDrawable(rankDrawable);
    }

    @Override
    protected void applyLayoutSize(int width, int height, boolean focused, ComponentLayout.LayoutSize uiAction) {
        // Size is forced to 852 by 96, whatever width and height are requested.
        uiAction.setSize(852, 96);
        super.applyLayoutSize(width, height, focused, uiAction);
    }

    public void setRankDrawable(Drawable drawable) {
        rankDrawable = drawable;
        // Before creation only the field changes, and initViews applies it later.
        if (isCreated() && rankImage != null) {
            rankImage.setDrawable(drawable);
            // Without its own drawable the focused image shows the rank drawable too
            if (moreDrawable == null) {
                // This also stores the rank drawable in moreDrawable, so a later setRankDrawable
                // no longer updates the second image.
                setMoreDrawable(drawable);
            }
        }
    }

    public void setMoreDrawable(Drawable drawable) {
        moreDrawable = drawable;
        if (isCreated() && moreImage != null) {
            moreImage.setDrawable(drawable);
        }
    }

    public DrawableTagSetter getRankImage() {
        return rankImage;
    }

    public DrawableTagSetter getMoreImage() {
        return moreImage;
    }
}
