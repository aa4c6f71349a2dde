/*
 * Draws a tile with a curved background, a logo and a one-line title, where the logo and text are
 * centered together as one group. There are three element pairs that share bounds, and focus
 * decides which element of each pair is shown: background/focusBackground, logoImage/bgImage and
 * primaryText/secondaryText. The size, gap and text setters only store a value and invalidate.
 * onLayout then lays out the focus background and calls layoutContent, which reads those values
 * each pass. Any color or bold flag set before onCreate is kept, because onCreate only fills in
 * defaults for colors still at 0.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.logotext;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import com.lanvenex.video.R;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjview.AbstractLogoTextCurveComponent;
import layout.ComponentLayout;

public class CPLogoTextCurveH72Component extends AbstractLogoTextCurveComponent {

    /**
     * 图标容器
     */
    ImageComponent logoImage;
    /**
     * 聚焦态图标
     */
    ImageComponent bgImage;
    /**
     * 非焦点背景（曲线背景图）
     */
    protected ImageComponent background;
    /**
     * 焦点背景
     */
    protected ImageComponent focusBackground;
    /**
     * 名称
     */
    protected MarqueeTextDrawable primaryText;
    /**
     * 名称
     */
    protected MarqueeTextDrawable secondaryText;
    /**
     * 角标
     */
    MarqueeTextDrawable badgeText;

    /**
     * Caps the logo's width and its height separately in layoutContent, so the logo box is never
     * larger than logoHeight by logoHeight.
     */
    protected int logoHeight = 48;

    /**
     * Width budget for the logo plus text. With a logo the text may use boxWidth minus the logo
     * width minus a fixed 6. Without a logo the text may use the full boxWidth.
     */
    protected int boxWidth = 220;

    protected int textSize = 32;

    /**
     * Space between the logo's right edge and the text. It is counted in the centered group's
     * total width.
     */
    protected int iconGap = 6;

    /**
     * Not read for scrolling. Its only use is as the fake-bold flag of secondaryText, in onCreate
     * and setMarquee.
     */
    protected boolean marquee = false;

    /**
     * 0 means unset. onCreate then replaces it with lower_e0, so a color value of exactly 0 can
     * never be kept.
     */
    protected int primaryColor = 0;

    protected int secondaryColor = 0;

    /**
     * Restores the same defaults as the field initializers, so a reused instance does not keep the
     * previous item's sizes. The colors go back to 0 so the next onCreate picks the default colors
     * again.
     */
    @Override
    protected void onRecycle() {
        super.onRecycle();
        logoHeight = 48;
        boxWidth = 220;
        textSize = 32;
        iconGap = 6;
        marquee = false;
        secondaryColor = 0;
        primaryColor = 0;
    }

    @Override
    protected void onMeasure(int width, int height, boolean focused, ComponentLayout.LayoutSize listener) {
        super.onMeasure(width, height, focused, listener);
    }

    /**
     * 动态设置LOGO的高度
     */
    public void setLogoHeight(int height) {
        if (logoHeight != height) {
            logoHeight = height;
            invalidate();
        }
    }

    /**
     * 动态设置盒子的宽度
     */
    public void setBoxWidth(int width) {
        if (boxWidth != width) {
            boxWidth = width;
            invalidate();
        }
    }

    /**
     * 动态设置LOGO的尺寸
     * @param height logo高度
     * @param width 盒子宽度
     */
    public void setLogoSize(int height, int width) {
        setLogoHeight(height);
        setBoxWidth(width);
    }

    /**
     * 动态设置文字尺寸
     */
    public void setTextSize(int size) {
        // The null checks let this run before onCreate. The stored size is then applied when
        // onCreate creates the text styling.
        if (textSize != size) {
            textSize = size;
            if (primaryText != null) {
                primaryText.setTextSizeDesign(size);
            }
            if (secondaryText != null) {
                secondaryText.setTextSizeDesign(textSize);
            }
            invalidate();
        }
    }

    /**
     * 动态设置文字和图标的间距
     */
    public void setIconGap(int size) {
        if (iconGap != size) {
            iconGap = size;
            invalidate();
        }
    }

    public void setLogoDrawable(Drawable drawable) {
        logoImage.setDrawable(drawable);
        invalidate();
    }

    public void setTitleTextColor(ColorStateList color) {
        secondaryText.setTextColors(color);
    }

    @Override
    protected void layoutBackground() {
        super.layoutBackground();
        int width = getComponentWidth();
        int height = getComponentHeight();
        // Extends 20 past every edge. For example, a 300x72 component gets bounds
        // (-20,-20)-(320,92).
        background.setVisibleBounds(-20, -20, width + 20, height + 20);
    }

    @Override
    public void onLayout() {
        super.onLayout();
        int width = getComponentWidth();
        int height = getComponentHeight();
        layoutFocusBackground();
        layoutContent(width, height);
    }


    @Override
    protected void onCreateBackground() {
        super.onCreateBackground();
        background = ImageComponent.create();
        background.setDrawable(DrawableGetter.getDrawable(R.drawable.curve_bg_drawable));
        addElement(background);
        setEasyDrawElement(background);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(focusBackground, logoImage, bgImage, primaryText,
                secondaryText, badgeText);
        // Each focused element has an unfocused partner at the same bounds. badgeText is in
        // neither list.
        setFocusedElement(focusBackground, bgImage, secondaryText);
        setUnFocusElement(background, logoImage, primaryText);
        // 未设置时使用默认文字颜色
        if (0 == primaryColor) {
            primaryColor = DrawableGetter.getColor(R.color.lower_e0);
        }

        if (0 == secondaryColor) {
            secondaryColor = DrawableGetter.getColor(R.color.lower_x);
        }

        primaryText.setTextSizeDesign(textSize);
        primaryText.setTextColor(primaryColor);
        primaryText.setLoopCount(-1);
        primaryText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        primaryText.setMaxLines(1);
        secondaryText.setTextSizeDesign(textSize);
        secondaryText.setTextColor(secondaryColor);
        secondaryText.setLoopCount(-1);
        secondaryText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        secondaryText.setMaxLines(1);
        // Applies any bold state that setMarquee stored before the text was set up.
        secondaryText.setFakeBold(marquee);
        // 角标
        badgeText.setTextSizeDesign(20.0F);
        badgeText.setTextColor(DrawableGetter.getColor(R.color.lower_x2));
        badgeText.setMaxLines(1);
        badgeText.setMaxWidthDesign(180);
        badgeText.setEllipsize(TextUtils.TruncateAt.END);
        badgeText.setIconDrawable(DrawableGetter.getDrawable(R.drawable.play_y_badge_icon));
        // Stays hidden until setTagText receives non-empty text.
        badgeText.setVisible(false);
        badgeText.setGravity(Gravity.CENTER);
    }

    public void setFocusBackground(Drawable drawable) {
        focusBackground.setDrawable(drawable);
    }

    /**
     * Puts the drawable on the unfocused background element made in onCreateBackground.
     */
    public void setBackgroundDrawable(Drawable drawable) {
        background.setDrawable(drawable);
    }

    public void setFocusLogoDrawable(Drawable drawable) {
        bgImage.setDrawable(drawable);
        invalidate();
    }

    public ImageComponent getBgImage() {
        return bgImage;
    }

    public ImageComponent getFocusBackground() {
        return focusBackground;
    }

    public ImageComponent getLogoImage() {
        return logoImage;
    }

    /**
     * Writes the same text to both the focused and the unfocused title, so the text does not
     * change when focus switches. It also becomes the accessibility description.
     */
    public void setTitle(CharSequence text) {
        setContentDescription(text);
        primaryText.setTextIfChanged(text);
        secondaryText.setTextIfChanged(text);
        invalidate();
    }

    public void setTagText(CharSequence text) {
        // Empty or null text only hides the badge. The old text stays in badgeText.
        if (TextUtils.isEmpty(text)) {
            badgeText.setVisible(false);
        } else {
            badgeText.setTextIfChanged(text);
            badgeText.setVisible(true);
        }
        invalidate();
    }

    /**
     * 设置文字颜色
     */
    public void setPrimaryColor(int primary) {
        // Does not invalidate. If it is called before onCreate, the non-zero value stops onCreate
        // from applying the default.
        primaryColor = primary;
        if (primaryText != null) {
            primaryText.setTextColor(primary);
        }
    }

    public void setMarquee(boolean bold) {
        marquee = bold;
        // Before onCreate only the flag is stored. onCreate applies it later.
        if (secondaryText != null) {
            secondaryText.setFakeBold(bold);
            invalidate();
        }
    }

    protected void layoutFocusBackground() {
        int width = getComponentWidth();
        int height = getComponentHeight();
        focusBackground.setVisibleBounds(-20, -20, width + 20, height + 20);
    }

    /**
     * 图标与文字整体水平居中排布
     */
    public void layoutContent(int width, int height) {
        // Example: a 60x60 logo with logoHeight 48 gives logoW = logoH = 48. Height 72 gives top
        // 12. boxWidth 220 gives a text cap of 220-48-6 = 166. With text 100 wide and iconGap 6
        // the total is 154, so in a 300-wide component the logo sits at x 73..121 and the text
        // starts at 127.
        int itemLeft;
        if (logoImage.hasDrawable()) {
            int logoDrawableWidth = logoImage.getDrawableWidth();
            int logoDrawableHeight = logoImage.getDrawableHeight();
            // Each dimension is clamped on its own, so the aspect ratio is not kept. A 96x40
            // drawable becomes 48x40.
            int logoH = (logoDrawableHeight > logoHeight) ? logoHeight : logoDrawableHeight;
            int top = (height - logoH) / 2;
            int logoW = (logoDrawableWidth > logoHeight) ? logoHeight : logoDrawableWidth;
            int itemWidth = boxWidth - logoW - 6;
            primaryText.setMaxWidthDesign(itemWidth);
            secondaryText.setMaxWidthDesign(itemWidth);
            int textWidth = primaryText.getWidthDesign();
            int totalWidth = logoW + iconGap + textWidth;
            itemLeft = (width - totalWidth) / 2;
            // Using height - top as the bottom keeps equal margins above and below.
            logoImage.setVisibleBounds(itemLeft, top, itemLeft + logoW, height - top);
            bgImage.setVisibleBounds(itemLeft, top, itemLeft + logoW, height - top);
            itemLeft += logoW + iconGap;
        } else {
            primaryText.setMaxWidthDesign(boxWidth);
            secondaryText.setMaxWidthDesign(boxWidth);
            itemLeft = (width - primaryText.getWidthDesign()) / 2;
        }

        // Both titles take their size from primaryText, so they get identical bounds.
        int itemWidth = primaryText.getWidthDesign();
        int itemHeight = primaryText.getHeightDesign();
        int top = (height - itemHeight) / 2;

        primaryText.setVisibleBounds(itemLeft, top, itemLeft + itemWidth, height - top);
        secondaryText.setVisibleBounds(itemLeft, top, itemLeft + itemWidth, height - top);

        if (badgeText.isVisibleFlag()) {
            if (!TextUtils.isEmpty(badgeText.getText())) {
                // The badge box runs from 24 plus the badge width in from the right edge to the
                // right edge, and from -20 to 14 vertically, so it overhangs the top.
                int badgeLeft = width - 24 - badgeText.getWidthDesign();
                badgeText.setVisibleBounds(badgeLeft, -20, width, 14);
            }
        }
    }

    public void setBadgeVisible(boolean visible) {

    }
}
