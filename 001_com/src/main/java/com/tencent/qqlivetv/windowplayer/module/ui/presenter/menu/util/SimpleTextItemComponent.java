/*
 * Draws a text menu item of up to two lines, with a background, a title, a corner image and a glow
 * animation, all sized to the component's own dimensions. SimpleTextItemComponent_LordaTo supplies
 * the child elements; onInit adds and styles them, and onLayoutItem positions them. onRecycle
 * drops the glow drawable so that onInit builds a fresh one.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util;

import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.ui.canvas.LightAnimDrawable;
import com.lanvenex.video.ui.view.component.TVBaseComponent;

import app.ui.text.AnimatedDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

import layout.ComponentLayout;

public class SimpleTextItemComponent extends TVBaseComponent {
    ImageComponent background;
    MarqueeTextDrawable title;
    ImageComponent cornerImage;
    AnimatedDrawableView glowView;
    private LightAnimDrawable lightAnim;

    @Override
    protected void onLayoutItem(int width, int height, boolean orientationChanged, ComponentLayout.LayoutSize outLayoutSize) {
        super.onLayoutItem(width, height, orientationChanged, outLayoutSize);
        // The parent sizes passed in are replaced by the component's own width and height, so
        // every rect follows the component size.
        width = getComponentWidth();
        height = getComponentHeight();
        // The background reaches 20 units past each edge.
        background.setDesignRect(-20, -20, width + 20, height + 20);
        glowView.setDesignRect(0, 0, width, height);
        // The corner image is placed only when it has a drawable, at that drawable's size in the
        // top-right corner.
        if (this.cornerImage.hasDrawable()) {
            int w = this.cornerImage.getDrawableWidth();
            this.cornerImage.setDesignRect(width - w, 0, width, this.cornerImage.getDrawableHeight());
        }

        // The title keeps 10 units on each side, so an item 332 wide gives a title 312 wide, from
        // 10 to 322.
        title.setMaxWidthDesign(width - 20);
        title.setDesignRect(10, 0, width - 10, height);
    }

    public ImageComponent getCornerImage() {
        return this.cornerImage;
    }

    public void setBackgroundRes(int resId) {
        this.background.setDrawable(loadDrawable(resId));
    }

    public void setCornerDrawable(Drawable drawable) {
        this.cornerImage.setDrawable(drawable);
        // Asks for a new layout so the corner rect is recomputed for the new drawable.
        this.requestInnerSizeChanged();
    }

    public void setTitle(CharSequence t) {
        title.setText(t);
    }

    public void setTitleColorRes(int resId) {
        title.setTextColor(loadColor(resId));
    }

    @Override
    public void onInit() {
        super.onInit();
        addElement(background, title, cornerImage, glowView);
        background.setDrawable(loadDrawable(R.drawable.menu_item_bg_default));
        title.setTextSizeDesign(26.0F);
        title.setMaxLines(2);
        title.setGravity(8388627);
        title.setAlignment(Layout.Alignment.ALIGN_CENTER);
        title.setEllipsize(TextUtils.TruncateAt.END);
        // The glow drawable is created again after onRecycle has set it to null.
        if (lightAnim == null) {
            lightAnim = new LightAnimDrawable(loadDrawable(R.drawable.menu_item_focus_light));
        }

        glowView.setDrawable(lightAnim);
        glowView.setAutoStart(true);
        cornerImage.setGravity(8388661);
    }

    @Override
    protected void onRecycle() {
        super.onRecycle();
        lightAnim = null;
    }
}
