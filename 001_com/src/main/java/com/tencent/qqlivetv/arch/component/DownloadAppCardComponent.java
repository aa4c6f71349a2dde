/*
 * Draws a fixed-size app recommendation card: a poster on the left and a colored right panel
 * holding an icon, a one-line title and two one-line body texts, plus a tag text and a shadow
 * image at the top-right. onCreate registers and styles every element once. Each setter pushes a
 * drawable or text into its element and requests a layout. onMeasure then places everything at
 * hard-coded design coordinates. The shadow size is the only geometry kept in fields, and both
 * setShadowSize and onMeasure read it to place the shadow against the right edge.
 */
package com.tencent.qqlivetv.arch.component;

import layout.ComponentLayout;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import app.ui.text.ColorDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import layout.ComponentLayout.LayoutSize;

import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

public class DownloadAppCardComponent extends TVBaseComponent {
    ImageComponent shadowImage;
    ImageComponent posterImage;
    ImageComponent iconImage;
    ColorDrawableView rightBackground;
    MarqueeTextDrawable tagText;
    MarqueeTextDrawable titleText;
    MarqueeTextDrawable firstLineText;
    MarqueeTextDrawable secondLineText;



    private int shadowWidth;
    private int shadowHeight;

    ///////////////////////////////////////////////子组件布局///////////////////////////////////////////////

    @Override
    protected void onMeasure(int w, int h, boolean sizeChanged, ComponentLayout.LayoutSize out) {
        // The poster covers 0 to 351 and the right panel continues from 351 to 1004, so the card
        // spans 1004 by 496 design units with no gap between the two parts.
        posterImage.setVisibleBounds(0, 0, 351, 496);
        rightBackground.setVisibleBounds(351, 0, 1004, 496);
        // The icon, title and both body lines are all shifted 48 left of their design positions.
        // The title starts at 543, 30 right of the icon's right edge at 513, and sits inside the
        // icon's vertical span.
        iconImage.setVisibleBounds(449 - 48, 50, 561 - 48, 162);
        titleText.setVisibleBounds(591 - 48, 82, 1002 - 48, 139);
        firstLineText.setVisibleBounds(449 - 48, 212, 1002 - 48, 250);
        secondLineText.setVisibleBounds(449 - 48, 282, 1002 - 48, 320);
        tagText.setVisibleBounds( 870, 16, 988,  44);

        // Anchors the shadow to the right edge at 1004, so a 100 by 60 shadow gets bounds (904, 0,
        // 1004, 60). Until setShadowSize runs, both fields are 0 and the shadow has empty bounds.
        shadowImage.setVisibleBounds(1004 - shadowWidth, 0, 1004, shadowHeight);
    }


    public ImageComponent getIconImage() {
        return iconImage;
    }

    public ImageComponent getPosterImage() {
        return posterImage;
    }

    public ImageComponent getShadowImage() {
        return shadowImage;
    }


    ///////////////////////////////////////////////setter///////////////////////////////////////////////


    public void setIconDrawable(Drawable icon) {
        iconImage.setDrawable(icon);
        requestLayout();
    }

    public void setFirstLine(String text) {
       firstLineText.setTextIfChanged(text);
       requestLayout();
    }

    public void setSecondLine(String text) {
        secondLineText.setTextIfChanged(text);
        requestLayout();
    }

    public void setTitle(String desc) {
        titleText.setTextIfChanged(desc);
        requestLayout();
    }

    public void setPosterDrawable(Drawable posterImage) {
        this.posterImage.setDrawable(posterImage);
        requestLayout();
    }

    public void setShadowDrawable(Drawable shadow) {
        this.shadowImage.setDrawable(shadow);
        requestLayout();
    }

    /**
     * Acts only when the width or height differs from the stored size, so repeated calls with the
     * same values do nothing. Unlike onMeasure, it anchors the shadow to the current component
     * width instead of the fixed 1004, and it sets the bounds directly instead of requesting a
     * layout.
     */
    public void setShadowSize(int shadowWidth, int shadowHeight) {
        if (this.shadowWidth != shadowWidth || this.shadowHeight != shadowHeight) {
            this.shadowWidth = shadowWidth;
            this.shadowHeight = shadowHeight;

            int width = getWidth();
            shadowImage.setVisibleBounds(width - shadowWidth, 0, width, shadowHeight);
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();

        // Registers all eight elements with the component in one call, before any of them is
        // styled.
        addElement(posterImage, rightBackground, iconImage, titleText, firstLineText, secondLineText, tagText, shadowImage);
        // The poster rounds only its left corners and the right panel only its right corners, so
        // together they form one rounded card. The icon is rounded on every corner.
        posterImage.setRoundType(RoundType.LEFT);
        posterImage.setBorderWidth(DesignUIUtils.DesignConstants.borderWidth);

        iconImage.setRoundType(RoundType.ALL);
        iconImage.setBorderWidth(DesignUIUtils.DesignConstants.borderWidth);

        // The title and both body lines are each limited to one line with a trailing ellipsis. The
        // title is capped at 456 design units and the body lines at 600.
        titleText.setMaxLines(1);
        titleText.setTextSizeDesign(48);
        titleText.setMaxWidthDesign(345 + 111);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setTextColor(DrawableGetter.getColor(ResourceIds.resourceIdLowerX2));

        firstLineText.setMaxLines(1);
        firstLineText.setTextSizeDesign(32);
        firstLineText.setMaxWidthDesign(600);
        firstLineText.setEllipsize(TextUtils.TruncateAt.END);
        firstLineText.setTextColor(DrawableGetter.getColor(ResourceIds.resourceIdB));

        secondLineText.setMaxLines(1);
        secondLineText.setTextSizeDesign(32);
        secondLineText.setMaxWidthDesign(600);
        secondLineText.setEllipsize(TextUtils.TruncateAt.END);
        secondLineText.setTextColor(DrawableGetter.getColor(ResourceIds.resourceIdB));

        rightBackground.setColor(DrawableGetter.getColor(ResourceIds.resourceIdA));
        rightBackground.setRoundType(RoundType.RIGHT);
        rightBackground.setBorderWidth(DesignUIUtils.DesignConstants.borderWidth);

        // The tag text is fixed here and no setter changes it. Its width cap is 184 at text size
        // 26.
        tagText.setTextIfChanged("应用推荐");
        tagText.setTextSizeDesign(26);
        tagText.setMaxWidthDesign(46 + 138);
        tagText.setTextColor(DrawableGetter.getColor(ResourceIds.resourceIdB));
    }

}
