/*
 * Draws a fixed 644 by 674 ticket panel with a banner image, a close icon and three single-line
 * texts: a bold title, a subtitle and a description. The five element fields are assigned from
 * outside the class by PlayerTicketComponent_LordaTo, and they must be set before onInitialize,
 * which calls methods on each of them. onInitialize registers and styles the elements, and
 * onLayout positions them. Every public setter is guarded by isCreated(), so a value passed before
 * creation is dropped rather than queued.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.singlepay.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.video.hive.BaseComponent;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.util.DrawableGetter;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

import layout.ComponentLayout;

public class PlayerTicketComponent extends BaseComponent {
    ImageComponent closeIcon;
    ImageComponent bannerImage;
    MarqueeTextDrawable titleText;
    MarqueeTextDrawable subtitleText;
    MarqueeTextDrawable descText;

    @Override
    protected void onLayout(int i, int i2, boolean z, ComponentLayout.LayoutSize layoutSize) {
        super.onLayout(i, i2, z, layoutSize);
        // Every bound below is in this 644 by 674 design space; the close icon's right and bottom
        // edges match these numbers.
        layoutSize.setSize(644, 674);
        int iconWidth = closeIcon.getDrawableWidth();
        int iconHeight = closeIcon.getDrawableHeight();
        // close icon is anchored to the bottom-right corner
        closeIcon.setVisibleBounds(580 - iconWidth, 674 - iconHeight, 580, 674);
        // The banner gets a fixed 456 by 256 box whatever the bitmap's own size.
        bannerImage.setVisibleBounds(94, 30, 550, 286);
        // The title's box is as wide and tall as its laid-out text, so it grows rightward from x
        // 104.
        titleText.setVisibleBounds(104, 356, titleText.getWidthDesign() + 104, titleText.getHeightDesign() + 356);

        subtitleText.setVisibleBounds(104, 418, subtitleText.getWidthDesign() + 104, subtitleText.getHeightDesign() + 418);

        // The description sits 10 units under the subtitle's actual bottom, so it depends on the
        // subtitle bounds set just above; reordering these lines would place it from stale bounds.
        int visibleBottom = subtitleText.getVisibleBottom() + 10;
        descText.setVisibleBounds(104, visibleBottom, descText.getWidthDesign() + 104,
                visibleBottom + descText.getHeightDesign());
    }

    /**
     * setTextIfChanged skips the update when the text is the same; the description and title
     * setters work the same way.
     */
    public void setSubtitle(String str) {
        if (isCreated()) {
            subtitleText.setTextIfChanged(str);
        }
    }

    public void setBannerBitmap(Bitmap bitmap) {
        if (isCreated()) {
            // Passing the app resources lets the drawable take the display density rather than the
            // bitmap's own.
            BitmapDrawable bitmapDrawable = new BitmapDrawable(ApplicationConfig.getResources(), bitmap);
            bannerImage.setDrawable(bitmapDrawable);
        }
    }

    /**
     * f is the horizontal scale and f2, f3 the pivot; the pivot is set first so the scale is
     * applied around that point, and the vertical scale is left untouched.
     */
    public void setBannerTransform(float f, float f2, float f3) {
        if (isCreated()) {
            bannerImage.setPivotX(f2);
            bannerImage.setPivotY(f3);
            bannerImage.setScaleX(f);
        }
    }

    public void setDescText(String str) {
        if (isCreated()) {
            descText.setTextIfChanged(str);
        }
    }

    public void setCloseIcon(Drawable drawable) {
        if (isCreated()) {
            closeIcon.setDrawable(drawable);
            // Unlike the text setters, an icon change explicitly requests a redraw.
            invalidate();
        }
    }

    public void setTitle(String str) {
        if (isCreated()) {
            titleText.setTextIfChanged(str);
        }
    }

    @Override
    public void onInitialize() {
        super.onInitialize();
        addElement(closeIcon, bannerImage, titleText, subtitleText, descText);
        // The title is 40 and bold, the other two are 28; all three are capped at one line and 520
        // wide, ending with an ellipsis.
        titleText.setTextSizeDesign(40.0f);
        titleText.setTextColor(DrawableGetter.getColor(ResourceIds.colorTextPrimary));
        titleText.setFakeBold(true);
        titleText.setMaxLines(1);
        titleText.setMaxWidthDesign(520);
        titleText.setEllipsize(TextUtils.TruncateAt.END);

        subtitleText.setTextSizeDesign(28.0f);
        subtitleText.setTextColor(DrawableGetter.getColor(ResourceIds.colorTextSecondary));
        subtitleText.setMaxLines(1);
        subtitleText.setMaxWidthDesign(520);
        subtitleText.setEllipsize(TextUtils.TruncateAt.END);

        descText.setTextSizeDesign(28.0f);
        descText.setTextColor(DrawableGetter.getColor(ResourceIds.colorTextTertiary));
        descText.setMaxLines(1);
        descText.setMaxWidthDesign(520);
        descText.setEllipsize(TextUtils.TruncateAt.END);
    }
}
