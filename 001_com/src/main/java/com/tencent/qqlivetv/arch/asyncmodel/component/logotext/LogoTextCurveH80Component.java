/*
 * Draws a fixed 80-high round logo/text card on top of the H72 curve component. onCreate styles
 * the inherited primary and secondary texts, and onCreateBackground puts in a round placeholder
 * image instead of the curve background. setLogoDrawable switches between showing a logo image and
 * showing the texts. onMeasure sizes the card from the primary text unless a custom width was set.
 * Both texts share one box and differ only in styling: normal versus focused color, and regular
 * versus bold weight.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.logotext;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;

import com.lanvenex.video.R;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

import app.ui.text.ImageComponent;
import layout.ComponentLayout;

public class LogoTextCurveH80Component extends CPLogoTextCurveH72Component {

    /**
     * Width override read by onMeasure; any value of zero or below, including the initial -1 and
     * the 0 written in onDestroy, makes the width come from the text instead.
     */
    private int customWidth = -1;
    /**
     * The round background of this card, created in onCreateBackground in place of the curve
     * background; it shows the placeholder until a logo arrives.
     */
    private ImageComponent backgroundElement;
    /**
     * Both round drawables are built once per instance with corner radius 100 and are reused on
     * every setLogoDrawable call.
     */
    private final Drawable placeholderDrawable = DesignUIUtils
            .createRoundDrawable(100, DrawableGetter.getColor(R.color.logo_placeholder));
    private final Drawable emptyDrawable = DesignUIUtils
            .createRoundDrawable(100, DrawableGetter.getColor(R.color.white));

    @Override
    public void onCreate() {
        super.onCreate();
        // Both texts get the same size 40, one line and centered gravity, so the identical boxes
        // set in onMeasure hold them the same way and only color and weight differ.
        primaryText.setEllipsize(TextUtils.TruncateAt.END);
        primaryText.setFakeBold(false);
        primaryText.setTextColor(DrawableGetter.getColor(R.color.logo_text_normal));
        primaryText.setMaxLines(1);
        primaryText.setGravity(Gravity.CENTER);
        primaryText.setTextSizeDesign(40f);
        secondaryText.setEllipsize(TextUtils.TruncateAt.END);
        secondaryText.setFakeBold(true);
        secondaryText.setTextColor(DrawableGetter.getColor(R.color.text_focused));
        secondaryText.setMaxLines(1);
        secondaryText.setGravity(Gravity.CENTER);
        secondaryText.setTextSizeDesign(40f);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        customWidth = 0;
    }

    @Override
    protected void onCreateBackground() {
        // A pooled image element takes the place of the inherited curve background and is
        // registered as the normal element right after being added.
        backgroundElement = ImageComponent.obtain();
        backgroundElement.setDrawable(placeholderDrawable);
        addElement(backgroundElement);
        setNormalElement(backgroundElement);
    }

    public void setLogoDrawable(Drawable drawable) {
        // A null drawable means no logo, so the image falls back to the placeholder and both texts
        // are shown; the instanceof test is also false while backgroundElement is still null,
        // before onCreateBackground has run.
        if (drawable == null) {
            if (backgroundElement instanceof ImageComponent) {
                backgroundElement.setDrawable(placeholderDrawable);

            }
            // The backgroundElement becomes the plain white round drawable here, not the placeholder, so
            // the two layers differ while empty.
            setBackgroundDrawable(emptyDrawable);
            primaryText.setVisible(true);
            secondaryText.setVisible(true);
        } else {
            // With a logo, the same drawable goes to both the image element and the inherited
            // background, and both texts are hidden so the logo stands alone.
            if (backgroundElement instanceof ImageComponent) {
                backgroundElement.setDrawable(drawable);
            }
            setBackgroundDrawable(drawable);
            primaryText.setVisible(false);
            secondaryText.setVisible(false);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec, boolean sizeChanged,
            ComponentLayout.LayoutSize outLayoutSize) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec, sizeChanged, outLayoutSize);
        // Example: with no custom width, a 120-wide text gives max(224, 184) = 224, while a
        // 250-wide text gives 250 + 64 = 314; the 32 on each side matches logoPadding below.
        int logoWidth = customWidth > 0 ? customWidth :
                Math.max(224, primaryText.getWidthDesign() + 32 * 2);
        final int logoPadding = 32;
        // The height is always 80 whatever the height spec asks, and the size produced by
        // super.onMeasure is overwritten.
        outLayoutSize.setSize(logoWidth, 80);
        backgroundElement.setVisibleBounds(0, 0, logoWidth, 80);
        focusBackground.setVisibleBounds(0, 0, logoWidth, 80);
        int textHeight = primaryText.getHeightDesign();
        // Centers the text vertically, e.g. a 40-high text gives contentY = (80 - 40) / 2 = 20 and
        // spans 20..60.
        int contentY = (80 - textHeight) / 2;
        primaryText.setVisibleBounds(logoPadding, contentY, logoWidth - logoPadding,
                contentY + textHeight);
        secondaryText.setVisibleBounds(logoPadding, contentY, logoWidth - logoPadding,
                contentY + textHeight);
    }

    public void setCustomWidth(int customWidth) {
        this.customWidth = customWidth;
    }
}
