/*
 * Draws a menu item with a background, a single-line centered title, a corner image, a check mark
 * and a glowing light animation. SimpleNumberItemComponent_LordaTo creates and releases the child
 * elements; onInit adds and styles them, and onLayoutItem places them. In state 1 the item width
 * follows the measured title, and in any other state the size from setSize is used. onRecycle
 * drops the glow drawable so that the next onInit builds a new one.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.Gravity;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.ui.canvas.LightAnimDrawable;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;

import app.ui.text.AnimatedDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

import layout.ComponentLayout;

import com.tencent.qqlivetv.uikit.TextMeasureUtils;

public class SimpleNumberItemComponent extends TVBaseComponent {
    ImageComponent background;
    MarqueeTextDrawable title;
    ImageComponent cornerImage;
    ImageComponent checkMark;
    protected AnimatedDrawableView glowView;
    private int widthDesign;
    private int heightDesign;
    private int state = 0;
    protected LightAnimDrawable lightAnim = null;

    public static int measureWidth(String num) {
        // Passes the same text size 40, padding 112 and width bounds 338 and 456 that
        // layoutForState uses in state 1.
        return TextMeasureUtils.chooseByWidth(num, 40, 112, 338, 3, 456, 4);
    }

    /**
     * Returns true only in state 1, after it has laid out the item itself; width, height and
     * changed are not read.
     */
    private boolean layoutForState(int width, int height, boolean changed, ComponentLayout.LayoutSize outLayoutSize) {
        if (state == 1) {
            setTextSize(40);
            // 344 is the widest item, 456, minus the 112 padding, so the text cannot push the item
            // past its upper bound.
            title.setMaxWidthDesign(344);
            // item width follows the text width, kept between 338 and 456
            int itemWidth = Math.max(338, Math.min(title.getTextWidth() + 112, 456));
            // A title 300 wide gives an item 412 wide, with the title spanning 56 to 356 and 56
            // left free on each side.
            title.setDesignRect(56, 0, itemWidth - 56, 102);
            layoutChildren(itemWidth, 102);
            outLayoutSize.setSize(itemWidth, 102);
            return true;
        }
        return false;

    }

    private void layoutChildren(int widthDesign, int heightDesign) {
        // The background reaches 20 design units past each edge of the item.
        background.setDesignRect(-20, -20, widthDesign + 20,
                heightDesign + 20);
        glowView.setDesignRect(0, 0, widthDesign,
                heightDesign);
        glowView.setDesignRect(0, 0, widthDesign,
                heightDesign);
        // The corner image is placed only once it has a drawable; it is sized to that drawable and
        // pinned to the top-right corner.
        if (cornerImage.hasDrawable()) {
            int w = cornerImage.getDrawableWidth();
            cornerImage.setDesignRect(widthDesign - w, 0,
                    widthDesign, cornerImage.getDrawableHeight());
        }
        // The check mark fills a 32 by 32 box in the bottom-right corner.
        checkMark.setDesignRect(widthDesign - 32, heightDesign - 32,
                widthDesign, heightDesign);
    }

    public void setTextSize(int textSizeDesign) {
        title.setTextSizeDesign((float) textSizeDesign);
    }

    public void setCheckVisible(boolean visible) {
        checkMark.setVisible(visible);
    }

    @Override
    protected void onLayoutItem(int parentWidth, int parentHeight, boolean changed, ComponentLayout.LayoutSize outLayoutSize) {
        super.onLayoutItem(parentWidth, parentHeight, changed, outLayoutSize);
        if (!layoutForState(parentWidth, parentHeight, changed, outLayoutSize)) {
            int textPaddingLR = 72;
            // Items wider than 102 leave 36 on each side of the title, and narrower items let the
            // title use the full width.
            if (widthDesign > 102) {
                title.setMaxWidthDesign(widthDesign - textPaddingLR);
            } else {
                title.setMaxWidthDesign(widthDesign);
            }
            title.setDesignRect(0, 0, widthDesign, heightDesign);
            layoutChildren(widthDesign, heightDesign);
            outLayoutSize.setSize(widthDesign, heightDesign);
        }
    }

    @Override
    public boolean onStateChanged(int[] statusSet, SparseBooleanArray mask) {
        // A selected item scrolls an overlong title as a marquee, while other items cut it off
        // with an ellipsis at the end.
        if (isSelected()) {
            title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        } else {
            title.setEllipsize(TextUtils.TruncateAt.END);
        }

        return super.onStateChanged(statusSet, mask);
    }

    public ImageComponent getCornerImage() {
        return this.cornerImage;
    }

    public void setBackgroundRes(int resId) {
        background.setDrawable(TVBaseComponent.loadDrawable(resId));
    }

    /**
     * The values are only stored; they take effect in the next onLayoutItem, and only outside
     * state 1.
     */
    public void setSize(int widthDesign, int heightDesign) {
        this.widthDesign = widthDesign;
        this.heightDesign = heightDesign;
    }

    /**
     * State 1 switches layout to a width driven by the text; the value is read at the next layout.
     */
    public void setState(int state) {
        this.state = state;
    }

    public void setCornerDrawable(Drawable drawable) {
        cornerImage.setDrawable(drawable);
        // Asks for a new layout so the corner image is positioned using its drawable's size.
        requestInnerSizeChanged();
    }

    @Override
    public void onInit() {
        super.onInit();
        // The elements must already be assigned by SimpleNumberItemComponent_LordaTo.onAttached,
        // or these calls fail on null.
        addElement(background, title, cornerImage, checkMark, glowView);
        background.setDrawable(TVBaseComponent.loadDrawable(R.drawable.menu_item_bg_default));
        title.setTextSizeDesign(40.0F);
        title.setGravity(Gravity.CENTER);
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setMaxLines(1);
        title.setTextColor(-1);
        title.setMarqueeEnabled(true, -1);
        title.setTextColor(DrawableGetter
                .getColor(ResourceIds.menu_item_text_normal));
        cornerImage.setGravity(8388661);
        checkMark.setGravity(8388693);
        // An alpha of 153 out of 255 draws the check mark at 60 percent opacity.
        checkMark.setAlpha(153);
        checkMark.setDrawable(TVBaseComponent.loadDrawable(R.drawable.menu_item_check_mark));
        checkMark.setVisible(false);
        hideElements(glowView);
        // The glow drawable is created again after onRecycle has cleared it.
        if (lightAnim == null) {
            lightAnim = new LightAnimDrawable(TVBaseComponent.loadDrawable(R.drawable.menu_item_focus_light));
        }

        glowView.setDrawable(lightAnim);
        glowView.setAutoStart(true);
    }

    public void setTitle(CharSequence t) {
        this.title.setText(t);
    }

    @Override
    protected void onRecycle() {
        super.onRecycle();
        this.lightAnim = null;
    }

    public void setTitleColorRes(int resId) {
        title.setTextColor(TVBaseComponent.loadColor(resId));
    }
}
