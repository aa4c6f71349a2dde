/*
 * Draws a fixed 408x230 card that holds a container image, a QR image set inside a white frame on
 * the right, and a focus shadow. onCreateBackground adds a translucent rounded rect over the whole
 * card. Every rectangle is fixed in onCreate and onCreateBackground rather than computed from the
 * size. The container and QR drawables are stored by their setters and pushed to the canvases only
 * after creation, and onCreate replays the stored ones.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.other;

import layout.ComponentLayout;

import android.graphics.drawable.Drawable;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.canvas.ImageCanvas;
import com.lanvenex.video.kit.DrawableTagSetter;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;

public class KSongOrderQrW408H230Component extends TVBaseComponent {

    ImageCanvas focusShadow;

    ImageCanvas container;

    ImageCanvas qrFrame;

    ImageCanvas qrImage;

    /**
     * The translucent rounded rect that replaces the card background.
     */
    ImageCanvas backgroundItem;

    private Drawable containerDrawable;
    private Drawable qrDrawable;

    @Override
    public void onCreate() {
        super.onCreate();

        addElement(container, focusShadow, qrFrame, qrImage);

        setFocusedElement(focusShadow);

        // The focus shadow reaches 60 beyond every side of the card.
        focusShadow.setDesignRect(-60, -60, 468, 290);
        focusShadow.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_focus_shadow_normal));

        container.setDesignRect(0, 0, 408, 230);

        // A white 150x150 frame holds the 134x134 QR image, which is inset 8 on every side.
        qrFrame.setDesignRect(234, 40, 384, 190);
        qrFrame.setDrawable(DrawableGetter.getDrawable(R.drawable.bg_round_rect_4dp_white_100));

        qrImage.setDesignRect(242, 48, 376, 182);

        setContainerDrawable(containerDrawable);
        setQrDrawable(qrDrawable);
    }

    @Override
    protected void onCreateBackground() {
        super.onCreateBackground();
        // Created here with ImageCanvas.obtain and sized to the whole card.
        backgroundItem = ImageCanvas.obtain();
        addElement(backgroundItem);
        backgroundItem.setDesignRect(0, 0, 408, 230);
        backgroundItem.setDrawable(DrawableGetter.getDrawable(R.drawable.bg_round_rect_4dp_white_10));
    }

    @Override
    protected void onMeasure(int parentWidthMeasureSpec, int parentHeightMeasureSpec, boolean shouldResize, ComponentLayout.LayoutSize listener) {
        // The size is fixed at 408x230 whatever the parent specs are.
        listener.setMeasuredSize(408, 230);
        super.onMeasure(parentWidthMeasureSpec, parentHeightMeasureSpec, shouldResize, listener);
    }

    public void setContainerDrawable(Drawable containerDrawable) {
        this.containerDrawable = containerDrawable;
        // Before creation only the field changes, and onCreate applies it later.
        if (isCreated()) {
            if (container != null) {
                container.setDrawable(containerDrawable);
            }
        }
    }

    public void setQrDrawable(Drawable qrDrawable) {
        this.qrDrawable = qrDrawable;
        if (isCreated()) {
            if (qrImage != null) {
                qrImage.setDrawable(qrDrawable);
            }
        }
    }

    /**
     * Returns the canvas for direct image loading. Loading this way does not update the stored
     * drawable field.
     */
    public DrawableTagSetter getContainerTagSetter() {
        return container;
    }

    public DrawableTagSetter getQrTagSetter() {
        return qrImage;
    }
}
