/*
 * Builds a 400 by 504 design-unit account card with a rounded cover background, a centered logo
 * with a small icon, a title row that may carry a badge and a subtitle, a one-line description and
 * a button, plus a shadow set as the focused element. onCreate fixes most bounds and text styles.
 * The text setters request layout, and onMeasure then picks the title's width limit and lets
 * layoutItems center the title row around whichever badge and subtitle are present. Focus changes
 * recolor only the button text.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

import layout.ComponentLayout;

public class CPLoginAccountInfoComponent extends TVBaseComponent {
    ImageComponent shadowImage;

    ImageComponent coverImage;
    ImageComponent logoImage;

    ImageComponent iconImage;
    MarqueeTextDrawable titleText;
    ImageComponent badgeImage;

    MarqueeTextDrawable subtitleText;
    MarqueeTextDrawable descText;

    /*登录按钮*/
    ImageComponent buttonBackground;
    MarqueeTextDrawable buttonText;

    /**
     * Selects one of the two fixed button placements applied by setButtonLayout.
     */
    public enum BtnType {
        BTN_TYPE_CURE,
        BTN_TYPE_RECT,
    }

    @Override
    public void onCreate() {
        super.onCreate();
       /*
            区域1，区域2，区域3 位于内容区域、
            约束：如果存在区域3，区域3与区域1的间距为10
            约束：区域1和区域2居中显示，计算首位两边预留空间相同
           约束：1 区域1保持最大尺寸280*48，居中显示；2 区域2保持最大尺寸36*36，区域1和区域2之间间距10，整体居中显示
           约束：区域3与区域1和区域2平级，间距10


       */
        addElement(coverImage, logoImage, iconImage, titleText, descText, badgeImage, subtitleText, buttonBackground, buttonText, shadowImage);

        setFocusedElement(shadowImage);
        shadowImage.setDrawable(DrawableGetter.getDrawable(R.drawable.skin_shadow_corner3));
        // The shadow reaches 60 units past every edge of the 400 by 504 cover.
        shadowImage.setVisibleBounds(-60, -60, 460, 564);

        coverImage.setVisibleBounds(0, 0, 400, 504);
        coverImage.setDrawable(DrawableGetter.getDrawable(ResourceIds.coverBackground));

        coverImage.setRoundType(RoundType.ALL);
        coverImage.setRadius(DesignUIUtils.DesignConstants.borderWidth);

        // resetLogoPosition is protected, so a subclass can override the placement used here.
        resetLogoPosition();
        logoImage.setDrawable(DrawableGetter.getDrawable(R.drawable.skin_default_logo));

        // A 32 by 32 icon whose bottom-right corner coincides with the logo's corner at 270, 196.
        iconImage.setVisibleBounds(238, 164, 270, 196);
        titleText.setMaxLines(1);
        titleText.setTextColor(DrawableGetter.getColor(ResourceIds.titleTextColor));
        titleText.setTextSizeDesign(36.f);
        // Initial limit only; onMeasure sets it again to 200 or 280 on every measure.
        titleText.setMaxWidthDesign(280);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        // These bounds hold only until the first measure, when layoutItems repositions the title.
        titleText.setVisibleBounds(30, 238, 370, 286);
        titleText.setGravity(Gravity.TOP);

        subtitleText.setMaxLines(1);
        subtitleText.setTextSizeDesign(20.f);
        subtitleText.setGravity(Gravity.CENTER);

        descText.setMaxLines(1);
        descText.setTextColor(DrawableGetter.getColor(ResourceIds.descTextColor));
        descText.setTextSizeDesign(28.f);
        descText.setMaxWidthDesign(340);
        descText.setVisibleBounds(30, 296, 370, 334);
        descText.setEllipsize(TextUtils.TruncateAt.END);
        descText.setGravity(Gravity.CENTER);

        buttonBackground.setDrawable(DrawableGetter.getDrawable(R.drawable.skin_btn_selector_corner5));
        buttonBackground.setVisibleBounds(40, 356, 360, 468);
        buttonText.setMaxLines(1);
        buttonText.setTextColor(DrawableGetter.getColor(ResourceIds.normalTextColor));
        buttonText.setTextSizeDesign(32.f);
        buttonText.setMaxWidthDesign(240);
        buttonText.setVisibleBounds(80, 356, 320, 468);
        buttonText.setEllipsize(TextUtils.TruncateAt.END);
        buttonText.setGravity(Gravity.CENTER);

    }

    @Override
    protected void onFocusChanged(boolean isFocused) {
        super.onFocusChanged(isFocused);
        // Only the button text is recolored by focus.
        setButtonTextColor(getColor(isFocused ? ResourceIds.focusedTextColor : ResourceIds.normalTextColor));
    }

    public void setTitleText(String title) {
        titleText.setTextIfChanged(title);
        requestLayout();
    }

    public void setTitleColor(int color) {
        titleText.setTextColor(color);
    }

    public void setSubtitleColor(int color) {
        subtitleText.setTextColor(color);
    }

    public void setSubtitleText(String subTitle) {
        subtitleText.setTextIfChanged(subTitle);
        requestLayout();
    }

    public void setSubtitleDrawable(Drawable drawable) {
        subtitleText.setBackgroundDrawable(drawable);
    }

    public void setDescColor(int color) {
        descText.setTextColor(color);
    }

    public void setDescText(String desc) {
        descText.setTextIfChanged(desc);
        requestLayout();
    }

    public void setButtonText(String buttonText) {
        this.buttonText.setTextIfChanged(buttonText);
        requestLayout();
    }

    public void setButtonTextColor(int buttonTextColor) {
        this.buttonText.setTextColor(buttonTextColor);
    }

    /**
     * The curved layout places a 320-wide button inside the card, while the rect layout fills the
     * full 400 width down to the card's bottom edge at 504. In both, the text is inset 40 units on
     * each side. No layout is requested here.
     */
    public void setButtonLayout(BtnType btnType) {
        if (btnType == BtnType.BTN_TYPE_CURE) {
            buttonBackground.setVisibleBounds(40, 356, 360, 468);
            buttonText.setVisibleBounds(80, 356, 320, 468);
        } else {
            buttonBackground.setVisibleBounds(0, 384, 400, 504);
            buttonText.setVisibleBounds(40, 384, 360, 504);
        }
    }

    public void setButtonBackgroundDrawable(Drawable drawable) {
        buttonBackground.setDrawable(drawable);
    }


    public void setIconDrawable(Drawable drawable) {
        iconImage.setDrawable(drawable);
    }

    /**
     * Centers the title row inside getWidth(), using the combined width of title, optional badge
     * and optional subtitle with 10-unit gaps. Example with a 400-wide card, a 150-wide title, a
     * 48 by 36 badge and a 60-wide subtitle: the badge stays 48 wide, sumWidth is 208 and margin
     * is (400 - 208 - 10 - 60) / 2 = 61. The title then spans 61 to 211, the badge 221 to 269 and
     * the subtitle 279 to 343.
     */
    protected void layoutItems(boolean hasSubTitle) {
        subtitleText.setVisible(hasSubTitle);

        int titleWidth = titleText.getWidthDesign();
        int subTitleWidth = subtitleText.getWidthDesign();
        if (badgeImage.hasDrawable()) {
            int badgeWidth;
            // A zero drawable height would divide by zero, so the raw width is used instead.
            if (badgeImage.getDrawableHeight() > 0) {
                // scale the badge to a height of 36
                badgeWidth = badgeImage.getDrawableWidth() * 36 / badgeImage.getDrawableHeight();
            } else {
                badgeWidth = badgeImage.getDrawableWidth();
            }
            int sumWidth = titleWidth + 10 + badgeWidth;
            if (hasSubTitle) {
                int margin = (getWidth() - sumWidth - 10 - subTitleWidth) / 2;
                titleText.setVisibleBounds(margin, 238, margin + titleWidth, 286);
                badgeImage.setVisibleBounds(margin + titleWidth + 10,
                        238, margin + titleWidth + 10 + badgeWidth, 274);
                // The subtitle box is 28 high and bottom-aligned with the badge at 274, and it
                // gets 4 units beyond its measured width.
                subtitleText.setVisibleBounds(margin + titleWidth + 10 + badgeWidth + 10, 246,
                        margin + titleWidth + 10 + badgeWidth + 10 + subTitleWidth + 4, 274);
            } else {
                // Only title and badge are centered here, and the badge is placed 12 units after
                // the title.
                int margin = (getWidth() - sumWidth) / 2;

                titleText.setVisibleBounds(margin, 238, margin + titleWidth, 286);
                badgeImage.setVisibleBounds(margin + titleWidth + 12, 238, margin + titleWidth + 12 + badgeWidth, 274);
            }

        } else {
            if (hasSubTitle) {
                int margin = (getWidth() - titleWidth - subTitleWidth - 10) / 2;

                titleText.setVisibleBounds(margin, 238, margin + titleWidth, 286);
                subtitleText.setVisibleBounds(margin + titleWidth + 10, 246, margin + titleWidth + 10 + subTitleWidth + 4, 274);
            } else {
                // Restores the full 340-wide column that onCreate gave the title.
                titleText.setVisibleBounds(30, 238, 30 + 340, 238 + 48);
            }
        }
    }

    @Override
    protected void onMeasure(int l, int t, boolean sizeChanged, ComponentLayout.LayoutSize size) {
        super.onMeasure(l, t, sizeChanged, size);

        // An empty or null subtitle counts as absent, which also hides it in layoutItems.
        boolean hasSubTitle = !TextUtils.isEmpty(subtitleText.getText());
        if (badgeImage.hasDrawable()) {
            // The title is capped at 200 only when badge and subtitle share the row, and at 280
            // otherwise; the cap is set before layoutItems reads the title width.
            if (hasSubTitle) {
                titleText.setMaxWidthDesign(200);
            } else {
                titleText.setMaxWidthDesign(280);
            }
        } else {
            titleText.setMaxWidthDesign(280);
        }
        layoutItems(hasSubTitle);
    }

    public void setBadgeDrawable(Drawable drawable) {
        badgeImage.setDrawable(drawable);
        requestLayout();
    }

    public ImageComponent getLogoImage() {
        return logoImage;
    }

    protected void resetLogoPosition() {
        // A 140 by 140 logo, centered horizontally with 130 units of space on each side of a
        // 400-wide card.
        logoImage.setVisibleBounds(130, 56, 270, 196);
    }

    public void setLogoDrawable(Drawable drawable) {
        logoImage.setDrawable(drawable);
    }

    public ImageComponent getBadgeImage() {
        return badgeImage;
    }
}
