/*
 * A poster component with four image layers (full, side, top, bottom) that swap on focus and on
 * the selected flag, plus a glow and a light-animation shadow for the focused state. A shadow
 * placeholder stays visible until the full image has a drawable; each setter refreshes it and
 * requests layout. onMeasure records the focus flag that onLayout reads, so image rects are
 * assigned only on a pass measured as focused.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.other;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import app.ui.text.AnimatedDrawableView;
import app.ui.text.ImageComponent;
import com.lanvenex.video.R;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.ui.drawable.CPLightAnimDrawable;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.ClipUtils;
import com.lanvenex.video.util.DrawableGetter;
import layout.ComponentLayout;

public class AdaptPicTitleComponent extends TVBaseComponent {

    ImageComponent topImage;
    ImageComponent bottomImage;

    ImageComponent sideImage;

    ImageComponent fullImage;

    ImageComponent glowImage;
    /**
     * Shadow image drawn 20 design units outside each edge; the drawable setters show it while the
     * full image is empty.
     */
    private ImageComponent placeholder;
    protected AnimatedDrawableView shadowView;

    private boolean selected;
    private boolean focused;

    /**
     * Stays null unless a subclass assigns it before onCreate, which hands it to the shadow view.
     */
    protected CPLightAnimDrawable lightDrawable = null;

    @Override
    protected void onCreatePlaceholder() {
        super.onCreatePlaceholder();
        placeholder = ImageComponent.obtain();
        addElement(placeholder);
        setEasyDrawElement(placeholder);
        placeholder.setDrawable(DrawableGetter.getDrawable(R.drawable.posterShadow));
    }

    /**
     * Each of the four layers starts with the poster placeholder, centred without scaling and
     * fully rounded, so something shows before real images arrive. The glow and shadow are
     * registered as focused elements. The final visibility update makes the first frame match the
     * current focus state.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        addElement(fullImage, bottomImage, topImage, sideImage, shadowView, glowImage);
        setFocusedElements(glowImage, shadowView);
        fullImage.setDrawable(DrawableGetter.getDrawable(R.drawable.posterPlaceholder));
        fullImage.setRoundType(RoundType.ALL);
        fullImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        bottomImage.setDrawable(DrawableGetter.getDrawable(R.drawable.posterPlaceholder));
        bottomImage.setRoundType(RoundType.ALL);
        bottomImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        topImage.setDrawable(DrawableGetter.getDrawable(R.drawable.posterPlaceholder));
        topImage.setRoundType(RoundType.ALL);
        topImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        sideImage.setDrawable(DrawableGetter.getDrawable(R.drawable.posterPlaceholder));
        sideImage.setRoundType(RoundType.ALL);
        sideImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        glowImage.setDrawable(DrawableGetter.getDrawable(R.drawable.focusShadow));
        shadowView.setRoundType(RoundType.ALL);
        shadowView.setDrawable(lightDrawable);
        updateImageVisibility();
    }

    /**
     * Default height for the top, bottom, shadow and glow rects; a subclass can override it so
     * they differ from the full-height full and side layers.
     */
    protected int getImageHeight() {
        return getDesignHeight();
    }

    @Override
    public void onLayout() {
        super.onLayout();
        int w = getDesignWidth();
        int h = getDesignHeight();
        // Rects are set only when the last measure pass was focused. Example: w=400 and image
        // height 600 put the glow at (-60,-60,460,660).
        if (focused) {
            fullImage.setDesignRect(0, 0, w, h);
            topImage.setDesignRect(0, 0, w, getImageHeight());
            bottomImage.setDesignRect(0, 0, w, getImageHeight());
            sideImage.setDesignRect(0, 0, w, h);
            shadowView.setDesignRect(0, 0, w, getImageHeight());
            glowImage.setDesignRect(-60, -60, w + 60, getImageHeight() + 60);
        }
    }

    @Override
    protected void layoutDefaultBackground() {
        super.layoutDefaultBackground();
        int w = getDesignWidth();
        int h = getDesignHeight();
        placeholder.setDesignRect(-20, -20, w + 20, h + 20);
    }

    public void setFullDrawable(Drawable d) {
        fullImage.setDrawable(d);
        updateLightVisibility();
        requestLayout();
    }

    public void setBottomDrawable(Drawable d) {
        bottomImage.setDrawable(d);
        updateLightVisibility();
        requestLayout();
    }

    public void setTopDrawable(Drawable d) {
        topImage.setDrawable(d);
        updateLightVisibility();
        requestLayout();
    }

    /**
     * mutate() gives this drawable its own state, so later changes made through the side image do
     * not reach other drawables built from the same resource.
     */
    public void setSideDrawable(Drawable d) {
        if (d != null) {
            d.mutate();
        }
        sideImage.setDrawable(d);
        updateLightVisibility();
        requestLayout();
    }

    /**
     * Despite its name, this only toggles the placeholder, showing it while the full image is
     * empty. A null check covers calls made before onCreatePlaceholder.
     */
    private void updateLightVisibility() {
        if (fullImage.hasDrawable()) {
            if (placeholder != null) {
                placeholder.setVisible(false);
            }
        } else {
            if (placeholder != null) {
                placeholder.setVisible(true);
            }
        }
    }

    public ImageComponent getSideImage() {
        return sideImage;
    }

    public ImageComponent getTopImage() {
        return topImage;
    }

    public ImageComponent getBottomImage() {
        return bottomImage;
    }

    public ImageComponent getFullImage() {
        return fullImage;
    }

    /**
     * Exactly one of the four layers is visible. Focused shows top (unselected) or bottom
     * (selected); unfocused shows full (unselected) or side (selected).
     */
    protected void updateImageVisibility() {
        if (isFocused()) {
            fullImage.setVisible(false);
            sideImage.setVisible(false);
            topImage.setVisible(!selected);
            bottomImage.setVisible(selected);
        } else {
            fullImage.setVisible(!selected);
            sideImage.setVisible(selected);
            topImage.setVisible(false);
            bottomImage.setVisible(false);
        }
    }

    @Override
    protected void onFocusChanged(boolean focused) {
        super.onFocusChanged(focused);
        // When clip paths are reported as failing, clipping on the shadow is turned off while
        // focused.
        if (ClipUtils.isClipPathError()) {
            shadowView.setClipEnabled(!focused);
        }
        updateImageVisibility();
    }

    @Override
	protected void onMeasure(int l, int t, boolean focused, ComponentLayout.LayoutSize paddingTypeH) {
        // Stored before super so the onLayout pass can see whether this measure was focused.
        this.focused = focused;
        super.onMeasure(l, t, focused, paddingTypeH);
    }
}
