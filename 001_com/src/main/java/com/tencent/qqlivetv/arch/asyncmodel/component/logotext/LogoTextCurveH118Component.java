/*
 * Draws a two-line text tile: a bold, centered title near the top and a subtitle near the bottom.
 * These sit over a focused background (bgImage) and an unfocused one (defaultBackground). Both
 * lines use selectedColor while focused and unselectedColor otherwise. onCreate sets the starting
 * colors, and onFocusChanged and setSelectedColor recompute them through updateTextColors. All
 * element bounds are computed in onMeasure rather than in onLayout.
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
import com.tencent.qqlivetv.arch.yjview.AbstractLogoTextComponent;
import layout.ComponentLayout;

public class LogoTextCurveH118Component extends AbstractLogoTextComponent {
    /**
     * Created in initDefaultBackground rather than onCreate, and registered there as an easy-draw
     * element.
     */
    ImageComponent defaultBackground;

    MarqueeTextDrawable titleText;
    MarqueeTextDrawable subtitleText;

    ImageComponent bgImage;

    /**
     * Both colors are loaded from resources in onCreate. Only selectedColor can be changed later,
     * through setSelectedColor.
     */
    private int unselectedColor;
    private int selectedColor;

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(bgImage, titleText, subtitleText);
        setFocusedElement(bgImage);
        setUnFocusElement(defaultBackground);
        bgImage.setDrawable(DrawableGetter.getDrawable(R.drawable.common_module_white_bg));
        selectedColor = DrawableGetter.getColor(ResourceIds.color_focused_text);
        unselectedColor = DrawableGetter.getColor(ResourceIds.color_normal_text);
        titleText.setGravity(Gravity.CENTER);
        // Uses the current focus state, so a tile created while focused starts with the selected
        // color.
        titleText.setTextColor(isFocused() ? selectedColor : unselectedColor);
        titleText.setTextSizeDesign(32.0f);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setFakeBold(true);
        titleText.setMaxLines(1);

        subtitleText.setGravity(Gravity.CENTER);
        subtitleText.setTextColor(isFocused() ? selectedColor : unselectedColor);
        subtitleText.setTextSizeDesign(24.0f);
        subtitleText.setEllipsize(TextUtils.TruncateAt.END);
        subtitleText.setMaxLines(1);
    }

    @Override
    protected void onFocusChanged(boolean isFocused) {
        super.onFocusChanged(isFocused);
        updateTextColors(isFocused);
    }

    @Override
    protected void onMeasure(int offsetX, int offsetY, boolean isFocused, ComponentLayout.LayoutSize size) {
        super.onMeasure(offsetX, offsetY, isFocused, size);

        int w = getWidth();
        int h = getHeight();
        bgImage.setVisibleBounds(-20, -20, w + 20, h + 20);

        int titleHeight = titleText.getHeightDesign();
        // The title sits 22 units below the top and the subtitle 22 units above the bottom, both
        // full width. Example: h = 118 with heights 40 and 32 places the title at 22 to 62 and the
        // subtitle at 64 to 96.
        titleText.setVisibleBounds(0, 22, w, 22 + titleHeight);

        int subtitleHeight = subtitleText.getHeightDesign();
        subtitleText.setVisibleBounds(0, h - 22 - subtitleHeight, w, h - 22);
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
        imageComponent.setDrawable(DrawableGetter.getDrawable(R.drawable.common_module_white_bg_edge));
        addElement(defaultBackground);
        setEasyDrawElement(defaultBackground);
    }

    public void setNormalDrawable(Drawable drawable) {
        // The instanceof test is also false while defaultBackground is still null, so calls before
        // initDefaultBackground are ignored.
        if (defaultBackground instanceof ImageComponent) {
            defaultBackground.setDrawable(drawable);
        }
    }

    @Override
    public void setFocusDrawable(Drawable drawable) {
        // Replaces the focused background's drawable without invalidating.
        bgImage.setDrawable(drawable);
    }

    public void setFilterable(boolean filterable) {
    }

    public void setTitleColors(ColorStateList colorStateList) {
    }

    public void setSelectedColor(int color) {
        this.selectedColor = color;
        // Applies the new color at once for the current focus state, not just on the next focus
        // change.
        updateTextColors(isFocused());
    }

    private void updateTextColors(boolean isFocused) {
        titleText.setTextColor(isFocused ? selectedColor : unselectedColor);
        subtitleText.setTextColor(isFocused ? selectedColor : unselectedColor);
        invalidate();
    }

    public void setTitle(String title) {
        titleText.setTextIfChanged(title);
        invalidate();
    }

    public void setSubtitle(String subtitle) {
        subtitleText.setTextIfChanged(subtitle);
        invalidate();
    }

}
