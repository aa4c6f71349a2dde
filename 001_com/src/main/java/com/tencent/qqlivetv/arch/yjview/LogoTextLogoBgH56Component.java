/*
 * Lays out a pill with a background stretched behind an optional 40x40 icon and a one-line title,
 * and reports a width that grows with the title. updateFocusDrawable picks the icon image from the
 * drawables given to setLogoDrawable and setFocusLogoDrawable, and requests a layout only when the
 * icon appears or disappears. Offsets, gaps and a title width range are held in fields, and each
 * of their setters requests a layout. onLayoutContent reads these values from left to right to
 * place each part. Focus swaps the icon and switches the title between marquee and end ellipsis.
 */
package com.tencent.qqlivetv.arch.yjview;

import layout.ComponentLayout;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.hive.base.Element;
import com.lanvenex.video.hive.canvas.ImageCanvas;
import com.lanvenex.video.hive.canvas.TextCanvas;
import com.lanvenex.video.ui.view.iface.IBackgroundComponent;
import com.lanvenex.video.ui.view.iface.ILogoBackgroundComponent;

/**
 * 带logo背景
 */
public class LogoTextLogoBgH56Component extends AbstractLogoTextCurveComponent implements IBackgroundComponent,
        ILogoBackgroundComponent {

    TextCanvas titleText;
    ImageCanvas logoShadow;
    ImageCanvas logoImage;
    ImageCanvas focusOverlay;
    ImageCanvas focusBorder;

    /**
     * The icon drawables are kept so updateFocusDrawable can choose between them whenever focus or
     * either drawable changes.
     */
    private Drawable normalDrawable;
    private Drawable focusDrawable;
    /**
     * Both offsets are horizontal: offsetX is the icon's left inset and offsetY is the gap after
     * the icon.
     */
    private int offsetX = 0;
    private int offsetY = 0;
    private int titleGap = 0;
    private int endGap = 0;
    /**
     * Title width limits: maxWidth caps the text and minWidth pads short titles;
     * setTitleWidthRange keeps both non-negative and in order.
     */
    private int maxWidth = Integer.MAX_VALUE;
    private int minWidth = 0;

    @Override
    protected void onReset() {
        super.onReset();
        normalDrawable = null;
        focusDrawable = null;
        offsetX = 0;
        offsetY = 0;
        titleGap = 0;
        endGap = 0;
        maxWidth = Integer.MAX_VALUE;
        minWidth = 0;
    }

    @Override
    public void onInitialize() {
        super.onInitialize();
        // Setting the defaults through the setters also requests a layout.
        setOffsetX(0);
        setOffsetY(0);
        setTitleGap(0);
        setEndGap(0);
        setTitleWidthRange(0, Integer.MAX_VALUE);
        titleText.setTextSize(28.0f);
        titleText.setMaxLines(1);
        titleText.setMarqueeRepeatLimit(-1);
        titleText.setGravity(Gravity.CENTER);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        // logoImage comes first, so the background is drawn first; focusBorder is not added as an
        // element.
        addElement(logoImage, new Element[]{logoShadow, focusOverlay, titleText});
    }


    /**
     * Does nothing; this component has no red dot element.
     */
    public void showRedDot(boolean show) {

    }

    @Override
    public void setLogoDrawable(Drawable drawable) {
        normalDrawable = drawable;
        updateFocusDrawable(isFocused());
    }

    @Override
    public void setFocusLogoDrawable(Drawable drawable) {
        focusDrawable = drawable;
        updateFocusDrawable(isFocused());
    }

    @Override
    protected void onLayoutContent(int viewWidth, int viewHeight, boolean changed, ComponentLayout.LayoutSize layValue) {
        super.onLayoutContent(viewWidth, viewHeight, changed, layValue);
        int contentHeight = getDesignHeight();
        // A height of 0, meaning not measured, falls back to 56.
        if (contentHeight == 0) {
            contentHeight = 56;
        }

        int startX = 0;

        // Space for the icon is reserved only while it has a drawable; otherwise the title starts
        // titleGap from the left edge.
        if (focusOverlay.hasDrawable()) {
            // logo
            int top = (contentHeight - 40) / 2;
            startX = offsetX;
            int right = startX + 40;
            int bottom = top + 40;
            focusOverlay.setDesignRect(startX, top, right, bottom);
            focusBorder.setDesignRect(offsetX, top, right, bottom);
            // Example: offsetX 16 and offsetY 12 with a content height of 56 put the icon at (16,
            // 8)-(56, 48) and the next item at 56 + 12 = 68.
            startX = right + offsetY;

            // The logo background covers from the left edge to the end of the gap after the icon.
            logoShadow.setDesignRect(0, 0, startX, contentHeight);
            focusOverlay.setVisible(true);
            logoShadow.setVisible(true);
        } else {
            focusOverlay.setVisible(false);
            logoShadow.setVisible(false);
        }

        // 文字
        titleText.setMaxWidth(maxWidth);
        startX += titleGap;
        int titleHeight = titleText.getTextHeight();
        int titleWidth = titleText.getTextWidth();

        // Short titles are widened to minWidth, and the CENTER gravity set in onInitialize centers
        // the text inside the wider box.
        titleWidth = Math.max(titleWidth, minWidth);

        int top = (contentHeight - titleHeight) / 2;
        int right = titleWidth + startX;
        int bottom = top + titleHeight;

        titleText.setDesignRect(startX, top, right, bottom);
        // Example: startX 68 plus titleGap 8 gives 76; a 120-wide title ends at 196, and endGap 20
        // makes the total width 216.
        right += endGap;

        // 背景
        logoImage.setDesignRect(0, 0, right, contentHeight);

        layValue.setSize(right, contentHeight);
    }

    @Override
    protected void onFocusChanged(boolean focused) {
        super.onFocusChanged(focused);
        updateFocusDrawable(focused);
        updateMarquee(focused);
    }

    @Override
    public void setBgDrawable(Drawable drawable) {
        logoImage.setDrawable(drawable);
    }

    @Override
    public void setLogoBgDrawable(Drawable drawable) {
        logoShadow.setDrawable(drawable);
    }

    /**
     * Reversed bounds are swapped with a warning and each is then clamped to at least 0; for
     * example, (200, 100) becomes min 100 and max 200.
     */
    public void setTitleWidthRange(int minWidth, int maxWidth) {
        if (minWidth > maxWidth) {
            TVCommonLog.w("LogoTextLogoBgH56Component", "clampTextWidth: min width " + minWidth + " is greater than max width " + maxWidth + ", swap");
            int tmp = minWidth;
            minWidth = maxWidth;
            maxWidth = tmp;
        }
        this.minWidth = Math.max(0, minWidth);
        this.maxWidth = Math.max(0, maxWidth);
        requestLayout();
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
        requestLayout();
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
        requestLayout();
    }

    public void setTitleGap(int titleGap) {
        this.titleGap = titleGap;
        requestLayout();
    }

    public void setEndGap(int endGap) {
        this.endGap = endGap;
        requestLayout();
    }

    public void setTitleColor(ColorStateList color) {
        titleText.setColorStateList(color);
    }

    private void updateMarquee(boolean focused) {
        if (focused) {
            titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        } else {
            titleText.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    private void updateFocusDrawable(boolean focused) {
        boolean beforeFocusOverlayVisibility = focusOverlay.hasDrawable();
        Drawable drawable;
        // The focus drawable is used only while focused and set; otherwise the normal drawable is
        // used, and if that is null the icon space is dropped.
        boolean showFocus = focused && focusDrawable != null;
        drawable = showFocus ? focusDrawable : normalDrawable;
        focusOverlay.setDrawable(drawable);
        boolean afterFocusOverlayVisibility = focusOverlay.hasDrawable();
        // Only a change in whether the icon has a drawable changes the widths, so a layout is
        // requested only then.
        if (beforeFocusOverlayVisibility != afterFocusOverlayVisibility) {
            requestLayout();
        }
    }

}
