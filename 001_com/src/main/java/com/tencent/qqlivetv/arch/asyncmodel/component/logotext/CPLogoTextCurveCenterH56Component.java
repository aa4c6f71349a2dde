/*
 * Draws a fixed-size curved tile with an optional small icon, a title and an optional subtitle,
 * all centred as one group. layoutContent picks one of four arrangements, depending on whether the
 * icon has a drawable and whether the subtitle text is non-empty. It caps the text widths, then
 * reads the measured widths back to place each piece. backgroundNode, created in initBackground,
 * is the unfocused backdrop and backgroundImage is the focused one. onFocusChanged switches both
 * texts between marquee and end ellipsis.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.logotext;

import android.content.res.ColorStateList;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjview.AbstractLogoTextCurveComponent;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import app.shapes.CornerBitmapDrawable;
import layout.ComponentLayout;

public class CPLogoTextCurveCenterH56Component extends AbstractLogoTextCurveComponent {
    ImageComponent backgroundNode;

    ImageComponent backgroundImage;
    ImageComponent iconImage;
    MarqueeTextDrawable titleText;
    MarqueeTextDrawable subtitleText;

    @Override
    protected void onFocusChanged(boolean focused) {
        super.onFocusChanged(focused);
        // Only the focused tile scrolls its texts; unfocused texts are cut with an ellipsis
        // instead.
        if (focused) {
            titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            subtitleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        } else {
            titleText.setEllipsize(TextUtils.TruncateAt.END);
            subtitleText.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    @Override
    protected void onLayoutChanged(int width, int height, boolean changed, ComponentLayout.LayoutSize sizeListener) {
        super.onLayoutChanged(width, height, changed, sizeListener);
    }

    public void setIconDrawable(Drawable drawable) {
       Drawable iconDrawable = drawable;
       // A plain bitmap is rewrapped as a CornerBitmapDrawable with 0.0f as its last argument;
       // other drawables pass through unchanged.
       if (iconDrawable instanceof BitmapDrawable) {
           iconDrawable = new CornerBitmapDrawable(((BitmapDrawable)iconDrawable).getBitmap(), null, 0.0f);
       }
       if (iconDrawable instanceof StateListDrawable) {
           // A state-list icon needs the component's drawable states to pick its image, so they
           // are handed over, but only when iconImage is not yet stateful.
           if (!iconImage.isStateful()) {
               iconImage.setDrawableState(getStates());
           }
       }
       iconImage.setDrawable(iconDrawable);
       requestLayout();
    }

    public void setBackgroundDrawable(Drawable drawable) {
        backgroundImage.setDrawable(drawable);
    }

    public void setTextColor(ColorStateList colors) {
        titleText.setTextColors(colors);
    }

    public void setSelectedState(boolean selected) {

    }

    public void setSubIconDrawable(Drawable drawable) {
    }

    @Override
    protected void onLayoutBackground() {
        super.onLayoutBackground();

        int w = getDesignWidth();
        int h = getDesignHeight();
        // The backdrop extends 20 past each edge of the design size, the same outset layoutContent
        // gives the focused backgroundImage.
        backgroundNode.setVisibleBounds(-20, -20, w + 20,h + 20);
    }

    @Override
    public void layoutContent() {
        super.layoutContent();

        int w = getDesignWidth();
        int h = getDesignHeight();
        int focusedPad = 20;
        backgroundImage.setVisibleBounds(-focusedPad, -focusedPad, w + focusedPad, h + focusedPad);

        // Both sizes evaluate to 32 in integer arithmetic (96 / 3).
        final int iconSizeW = 48 * 2 /3;
        final int iconSizeH = 48 * 2 /3;

        int contentWidth;
        int titleLeft;
        int titleRight;
        int subTitleLeft;

        contentWidth = 125;
        // the subtitle is placed left of the title
        if (iconImage.hasDrawable()) {
            int iconMgTop = (h - iconSizeH) / 2;
            int iconLeft;
            int iconRight;
            if (hasSubtitle()) {
                titleText.setMaxWidthDesign(104);
                subtitleText.setMaxWidthDesign(104);
                int titleWidth = titleText.getWidthDesign();
                int subtitleWidth = subtitleText.getWidthDesign();
                // The group runs icon, 10 gap, subtitle, 10 gap, title. Example: width 300, title
                // 80 and subtitle 60 give fullWidth 192, the icon at 54 to 86, the subtitle from
                // 96 and the title from 166.
                int fullWidth = titleWidth + 10 + 10 + iconSizeW + subtitleWidth;
                iconLeft = (w - fullWidth) / 2;
                iconRight = iconLeft + iconSizeW;
                titleLeft = iconRight + 20 + subtitleWidth;
                subTitleLeft = iconRight + 10;
            } else {
                titleText.setMaxWidthDesign(218);
                int titlertWidth = titleText.getWidthDesign();
                // 70 * 3 / 5 is 42, which is the 32-wide icon plus a 10 gap. Example: width 300
                // and title 100 give the icon at 79 to 111 and the title at 121 to 221, centring
                // the 142-wide group.
                iconLeft = (w - (titlertWidth + 70 * 3/5)) / 2;
                iconRight = iconLeft + iconSizeW;
                titleLeft = iconRight + 10;
                subTitleLeft = 0;
            }

            // The 32-high icon is centred vertically; with a height of 56 it spans 12 to 44.
            iconImage.setVisibleBounds(iconLeft, iconMgTop, iconRight, h - iconMgTop);
        } else {
            if (hasSubtitle()) {
                titleText.setMaxWidthDesign(contentWidth);
                subtitleText.setMaxWidthDesign(contentWidth);
                int titleWidth = titleText.getWidthDesign();
                int subtitleWidth = subtitleText.getWidthDesign();
                // Subtitle, 10 gap, then title, centred together. Example: width 300, title 80 and
                // subtitle 60 put the subtitle at 75 and the title at 145.
                subTitleLeft = (w - (titleWidth + subtitleWidth + 10)) / 2;
                titleLeft = subTitleLeft + subtitleWidth + 10;
            } else {
                // A lone title may use all but 20 of the width and is centred on its measured
                // width.
                titleText.setMaxWidthDesign(w - 20);
                int titlertWidth = titleText.getWidthDesign();
                titleLeft = (w - titlertWidth) / 2;
                subTitleLeft = 0;
            }
        }

        // Widths are read again after the caps above, so the bounds use the capped sizes; each
        // text is centred vertically on its own height.
        int titleWidth = titleText.getWidthDesign();
        int titleHeight = titleText.getHeightDesign();
        int subtitleWidth = subtitleText.getWidthDesign();
        int subtitleHeight = subtitleText.getHeightDesign();
        int offsetY = (h - titleHeight) / 2;
        int suntitleoffsetY = (h - subtitleHeight) / 2;
        titleRight = titleLeft + titleWidth;

        titleText.setVisibleBounds(titleLeft, offsetY, titleRight, h - offsetY);
        // Without a subtitle, subTitleLeft is 0, so the subtitle element still gets bounds
        // starting at the left edge.
        subtitleText.setVisibleBounds(subTitleLeft, suntitleoffsetY, subTitleLeft + subtitleWidth, h - suntitleoffsetY);
    }

    @Override
    protected void initBackground() {
        super.initBackground();
        backgroundNode = ImageComponent.create();
        ImageComponent imageView = backgroundNode;
        imageView.setDrawable(DrawableGetter.getDrawable(R.drawable.logo_text_curve_bg));
        addElement(backgroundNode);
        setEasyDrawElement(backgroundNode);
    }

    public boolean hasSubtitle() {
        // A null subtitle and an empty one both count as absent, which selects the single-title
        // layouts.
        return !TextUtils.isEmpty(subtitleText.getText());
    }

    public void setTitle(CharSequence text) {
        // The title also becomes the content description, and a layout is requested on every call
        // because the title width drives the centring.
        setContentDescription(text);
        titleText.setTextIfChanged(text);
        requestLayout();
    }

    public void setSubtitle(CharSequence text) {
        subtitleText.setTextIfChanged(text);
        requestLayout();
    }

    @Override
    public void initViews() {
        super.initViews();

        addElement(backgroundImage, iconImage, titleText, subtitleText);

        // backgroundImage is the focused background, and backgroundNode, created in
        // initBackground, is the unfocused one.
        setFocusedElement(backgroundImage);

        setUnFocusElement(backgroundNode);

        titleText.setTextSizeDesign(28.f);
        titleText.setTextColor(DrawableGetter.getColor(R.color.text_default));
        titleText.setLoopCount(-1);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setMaxLines(1);

        subtitleText.setTextSizeDesign(28.f);
        subtitleText.setTextColor(DrawableGetter.getColor(R.color.text_secondary));
        subtitleText.setLoopCount(-1);
        subtitleText.setEllipsize(TextUtils.TruncateAt.END);
        subtitleText.setMaxLines(1);
    }

    @Override
    protected void resetState(){
       super.resetState();
    }
}
