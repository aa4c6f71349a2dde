/*
 * Draws a side submenu text item whose width follows its title. onMeasure caps the title at
 * maxWidth when positive and adds padding per side: 30 with the icon shown, 20 without, unless
 * paddingOffset overrides it. It places a 12-unit dot either on the top-right corner or right
 * after the text. onStateChanged restyles the title's icon, ellipsis mode, color and bold by
 * priority focused, then selected, then activated, then normal. setShowIcon switches between icon
 * with 28-size text and no icon with 32-size text, and onDestroy restores showIcon and maxWidth
 * for reuse.
 */
package com.tencent.qqlivetv.arch.component;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.Gravity;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import layout.ComponentLayout;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;

/**
 * 侧边菜单项
 */
public class HomeSubMenuItemComponent extends TVBaseComponent {
    MarqueeTextDrawable titleText;
    ImageComponent iconImage;

    private boolean showIcon = true;
    /**
     * A value of 0 or less means no cap on the title width.
     */
    private int maxWidth = -1;
    private int itemHeight = 56;
    /**
     * -1 selects the default padding chosen by showIcon.
     */
    private int paddingOffset = -1;

    public void setTitleText(CharSequence text) {
        titleText.setTextIfChanged(text);
        requestLayout();
    }

    public void setTitleSize(int size) {
        titleText.setTextSizeDesign(size);
        requestLayout();
    }

    /**
     * Neither this nor setPaddingOffset requests layout; the values apply on the next measure.
     */
    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    public void setPaddingOffset(int paddingOffset) {
        this.paddingOffset = paddingOffset;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec, boolean force, ComponentLayout.LayoutSize size) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec, force, size);

        int width = titleText.getWidthDesign();
        if (maxWidth > 0) {
            width = Math.min(maxWidth, width);
        }
        titleText.setMaxWidthDesign(maxWidth > 0 ? maxWidth : -1);

        int offset = paddingOffset == -1 ? (showIcon ? 30 : 20) : paddingOffset;
        // E.g. a 100-wide title with the icon shown gets offset 30 and total width 160.
        int w = width + offset * 2;
        titleText.setVisibleBounds(0, 0, w, itemHeight);

        int changedHeight = 12;
        // With the icon the dot straddles the top-right corner, e.g. w=160 gives x 154..166 and y
        // -6..6; without it, offset 20 and width 100 give x=126, y=8.
        int ox = (showIcon ? w - changedHeight / 2 : offset + width + changedHeight/ 2);
        int oy = (showIcon ? -changedHeight / 2 : changedHeight * 2 / 3);
        iconImage.setVisibleBounds(ox, oy,
                ox + changedHeight, oy + changedHeight);
        size.setSize(w, itemHeight);
    }

    @Override
    public boolean onStateChanged(int[] states, SparseBooleanArray oldStates) {
        boolean transition = super.onStateChanged(states, oldStates);

        boolean actived = oldStates.get(R.attr.stateActivated);
        boolean focused = oldStates.get(android.R.attr.state_focused);
        boolean chosen = oldStates.get(android.R.attr.state_selected) ||
                oldStates.get(R.attr.stateSelectedAlt);

        updateTextStyle(actived, focused, chosen);

        return transition;
    }

    public void setDotVisible(boolean displayed) {
        iconImage.setVisible(displayed);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        addElement(titleText, iconImage);

        titleText.setTextSizeDesign(28);
        titleText.setMaxLines(1);
        titleText.setLoopCount(-1);
        titleText.setTextColor(DrawableGetter.getColor(ResourceIds.colorTextSecondary));
        titleText.setIconDrawable(DrawableGetter.getDrawable(R.drawable.subMenuIconNormal));
        titleText.setGravity(Gravity.CENTER);
        iconImage.setDrawable(DrawableGetter.getDrawable(R.drawable.dotIndicator));
        iconImage.setVisible(false);
    }

    /**
     * Returns null when showIcon is false, which removes the title's icon.
     */
    private Drawable resolveIconDrawable(boolean focused) {
        Drawable drawable = null;
        if (showIcon) {
            if (focused) {
                drawable = DrawableGetter.getDrawable(R.drawable.subMenuIconFocused);
            } else {
                drawable = DrawableGetter.getDrawable(R.drawable.subMenuIconNormal);
            }
        }

        return drawable;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        showIcon = true;
        maxWidth = -1;
    }

    public void setShowIcon(boolean showIcon) {
        this.showIcon = showIcon;
        if (showIcon) {
            // The icon drawable is chosen from the current focus so it matches the state on
            // screen.
            titleText.setIconDrawable(resolveIconDrawable(isFocused()));
            titleText.setTextSizeDesign(28);
        } else {
            titleText.setIconDrawable(null);
            titleText.setTextSizeDesign(32);
        }
        requestLayout();
    }

    void updateTextStyle(boolean actived, boolean focused, boolean chosen) {
        titleText.setIconDrawable(resolveIconDrawable(focused));
        // Focused titles scroll as a marquee; otherwise long text ends in an ellipsis.
        titleText.setEllipsize(focused ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END);
        if (focused) {
            titleText.setTextColor(DrawableGetter.getColor(ResourceIds.colorTextFocused));
            titleText.setFakeBold(true);
        } else if (chosen) {
            titleText.setTextColor(DrawableGetter.getColor(ResourceIds.colorTextSelected));
            titleText.setFakeBold(true);
        } else if (actived) {
            titleText.setTextColor(DrawableGetter.getColor(ResourceIds.colorSubMenuTextActivated));
            titleText.setFakeBold(false);
        } else {
            titleText.setTextColor(DrawableGetter.getColor(ResourceIds.colorTextSecondary));
            titleText.setFakeBold(false);
        }
    }
}
