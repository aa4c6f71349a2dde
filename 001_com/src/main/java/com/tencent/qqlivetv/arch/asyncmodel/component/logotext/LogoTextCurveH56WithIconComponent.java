/*
 * Draws a one-line curved tab: a centered title that may be preceded by an icon, with separate
 * icon and background elements for the focused and unfocused states. The title color switches
 * between normalColor and focusColor on focus changes. When boldEnabled is set, the title is
 * fake-bold while focused. onMeasure centers the icon and title together if the icon for the
 * current focus state has content, and otherwise centers the title alone. The icon size and
 * spacing setters only store values, which take effect at the next measure.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.logotext;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjview.AbstractLogoTextCurveComponent;
import layout.ComponentLayout;

public class LogoTextCurveH56WithIconComponent extends AbstractLogoTextCurveComponent {
    ImageComponent defaultBackground;

    MarqueeTextDrawable titleText;
    ImageComponent iconImage;

    ImageComponent focusIconImage;
    ImageComponent bgImage;

    /**
     * Defaults in design units: a 4-unit gap between icon and title, and a 32-unit square icon.
     */
    private int iconSpacing = 4;
    private int iconSize = 32;

    private int normalColor;
    private int focusColor;

    /**
     * Off by default, so the title keeps its weight. When on, fake bold follows focus in
     * onFocusChanged.
     */
    private boolean boldEnabled = false;

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(bgImage, titleText, iconImage, focusIconImage);
        setFocusedElement(bgImage, focusIconImage);
        setUnFocusElement(defaultBackground, iconImage);
        normalColor = DrawableGetter.getColor(ResourceIds.color_normal_text);
        focusColor = DrawableGetter.getColor(ResourceIds.color_focused_text);
        titleText.setGravity(Gravity.CENTER);
        titleText.setTextColor(isFocused() ? focusColor : normalColor);
        titleText.setTextSizeDesign(28.0f);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setMaxLines(1);
    }

    @Override
    protected void onFocusChanged(boolean isFocused) {
        super.onFocusChanged(isFocused);
        if (boldEnabled) {
            titleText.setFakeBold(isFocused);
        }
        updateTextColor(isFocused);
    }

    @Override
    protected void onMeasure(int offsetX, int offsetY, boolean isFocused, ComponentLayout.LayoutSize size) {
        super.onMeasure(offsetX, offsetY, isFocused, size);

        int w = getWidth();
        int h = getHeight();
        bgImage.setVisibleBounds(-20, -20, w + 20, h + 20);

        int titleHeight = titleText.getHeightDesign();
        int titleWidth = titleText.getWidthDesign();

        // The icon is chosen by the current focus state. If only the unfocused icon has content,
        // no icon space is reserved while focused.
        boolean isIconVisible = (isFocused() ? focusIconImage : iconImage).isContentVisible();

        int titleTop = (h - titleHeight) / 2;
        int titleBottom = titleTop + titleHeight;

        int iconSize = this.iconSize;
        // Example: h = 56 with the default size 32 gives iconTop = 12 and iconBottom = 44.
        int iconTop = (h - iconSize) / 2;
        int iconBottom = iconTop + iconSize;

        if (isIconVisible) {

            int margin = iconSpacing;

            // icon and title are centered together as one row
            int iconLeft = (w - (iconSize + margin + titleWidth)) / 2;
            int iconRight = iconLeft + iconSize;
            iconImage.setVisibleBounds(iconLeft, iconTop, iconRight, iconBottom);
            focusIconImage.setVisibleBounds(iconLeft, iconTop, iconLeft + iconSize, iconBottom);

            int titleLeft = iconLeft + iconSize + margin;
            int titleRight = titleLeft + titleWidth;
            titleText.setVisibleBounds(titleLeft, titleTop, titleRight, titleBottom);

        } else {
            // Example: a title 100 wide on w = 200 spans 50 to 150. The icon bounds are not
            // updated in this branch.
            int left = (w - titleWidth) / 2;
            int right = left + titleWidth;
            titleText.setVisibleBounds(left, titleTop, right, titleBottom);

        }
    }

    @Override
    protected void layoutDefaultBackground() {
        super.layoutDefaultBackground();
        int w = getWidth();
        int h = getHeight();
        defaultBackground.setVisibleBounds(-20, -20, w + 20, h + 20);
    }

    @Override
    protected void initDefaultBackground() {
        super.initDefaultBackground();
        defaultBackground = ImageComponent.obtain();
        ImageComponent imageComponent = defaultBackground;
        // Creates the unfocused background here and registers it as an easy-draw element, so it
        // exists before onCreate adds the other elements.
        imageComponent.setDrawable(DrawableGetter.getDrawable(R.drawable.curve_normal_bg));
        addElement(defaultBackground);
        setEasyDrawElement(defaultBackground);
    }

    public void setNormalDrawable(Drawable drawable) {
    }

    public void setBackgroundDrawable(Drawable drawable) {
        bgImage.setDrawable(drawable);
    }

    public void setFilterable(boolean filterable) {
    }

    public void setTitleColors(ColorStateList colorStateList) {
    }

    @Override
    public void setFocusDrawable(Drawable drawable) {
    }

    public void setFocusColor(int color) {
        // Applies the new color immediately for the current focus state.
        this.focusColor = color;
        updateTextColor(isFocused());
    }

    private void updateTextColor(boolean isFocused) {
        titleText.setTextColor(isFocused ? focusColor : normalColor);
        invalidate();
    }

    public void setTitle(String title) {
        titleText.setTextIfChanged(title);
        invalidate();
    }

    public ImageComponent getIcon() {
        return iconImage;
    }

    public ImageComponent getFocusIcon() {
        return focusIconImage;
    }

    public void setIcon(Drawable drawable) {
        iconImage.setDrawable(drawable);
        invalidate();
    }

    public void setFocusIcon(Drawable drawable) {
        focusIconImage.setDrawable(drawable);
        invalidate();
    }

    public void setIconSpacing(int iconSpacing) {
        // Stores the value only; it is used at the next onMeasure because no layout is requested
        // here.
        this.iconSpacing = iconSpacing;
    }

    public void setIconSize(int iconSize) {
        this.iconSize = iconSize;
    }

    public void setBoldEnabled(boolean enabled) {
        boldEnabled = enabled;
    }
}
