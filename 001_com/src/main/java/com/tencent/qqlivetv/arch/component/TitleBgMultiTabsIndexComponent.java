/*
 * Adds a colour-gradient background, a secondary text, a separator bar and a subtitle to the base
 * title, and switches between an expanded and a collapsed arrangement. setBackgroundColor turns
 * the parsed start colour into a top-to-bottom gradient whose stops depend on the expanded flag at
 * that moment. onMeasure then places the background and the extra texts from the title, icon and
 * badge bounds that the base measure has just set. The setters only store state and invalidate.
 */
package com.tencent.qqlivetv.arch.component;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import app.cardstyle.CssColorHelper;

import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.data.jce.tvVideoSuper.BackgroundColor;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.DrawableGetter;

import colors.ColorHelper;
import app.shapes.GradientBuilder;
import layout.ComponentLayout;

public class TitleBgMultiTabsIndexComponent extends TitleComponent {

    ImageComponent background;

    MarqueeTextDrawable subTitle; //副标题

    MarqueeTextDrawable separator;

    MarqueeTextDrawable secondaryText;

    private GradientBuilder gradientDrawable;

    private boolean expanded = false;

    /**
     * Collapsed-state background size and side overhangs in design units, replaced by
     * setGradientRect and used only when not expanded. With the defaults the rectangle spans -45
     * to 1785 across and -32 to 1160 down.
     */
    private int backgroundWidth = 1830;
    private int gradientHeight = 1192;
    private int gradientLeft = 45;
    private int gradientRight = 45;

    /**
     * Expanded: the colour stays at full alpha down to 47% of the height, then drops to 0xE6 at
     * 70%, 0x99 at 84% and transparent at the bottom. Collapsed: a faint 0x0D wash that fades to
     * transparent. The colour's own alpha is always replaced.
     */
    private GradientBuilder buildGradient(int color) {
        if (gradientDrawable == null) {
            gradientDrawable = GradientBuilder.create();
        }
        if (expanded) { //展开状态
            int color1st = ColorHelper.setAlpha(color, 0xFF);
            int color2nd = ColorHelper.setAlpha(color, 0xE6);
            int color3rd = ColorHelper.setAlpha(color, 0x99);
            int color4th = ColorHelper.setAlpha(color, 0x00);
            gradientDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
            gradientDrawable.setColorsAndPositions(new int[]{color1st, color1st, color2nd,
                                    color3rd, color4th},
                            new float[]{0.0F, 0.47F,0.7F, 0.84f, 1});
        } else { //折叠状态
            int color1st = ColorHelper.setAlpha(color, 0x0D);
            int color2nd = ColorHelper.setAlpha(color, 0x00);
            gradientDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
            gradientDrawable.setColorsAndPositions(new int[]{color1st, color2nd},
                            new float[]{0.0F, 1});
        }
        return gradientDrawable;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(secondaryText, subTitle, separator);
        addElementBefore(iconView, background);
        subTitle.setTextSizeDesign(32);
        subTitle.setMaxLines(1);
        subTitle.setTextColor(DrawableGetter.getColor(ResourceIds.tabSubTitle));
        subTitle.setFadeLength(AutoDesignUtils.designpx2px(32));
        subTitle.setEllipsize(null);

        secondaryText.setTextSizeDesign(32);
        secondaryText.setMaxLines(1);
        secondaryText.setTextColor(DrawableGetter.getColor(ResourceIds.tabIndexText));

        separator.setTextSizeDesign(32);
        separator.setMaxLines(1);
        separator.setTextColor(DrawableGetter.getColor(ResourceIds.tabSeparator));
        separator.setTextIfChanged("|");
    }

    @Override
    protected void onMeasure(int l, int t, boolean changed, ComponentLayout.LayoutSize layoutSize) {
        super.onMeasure(l, t, changed, layoutSize);
        if (expanded) {
            int right;
            int bottom;
            // The anchor is the right and bottom edge of the first of title, icon or badge that
            // has content. With none of them, the anchor is the origin.
            if (!TextUtils.isEmpty(titleText.getText())) {
                right = titleText.getVisibleRight();
                bottom = titleText.getVisibleBottom();
            } else if (iconView.hasDrawable()) {
                right = iconView.getVisibleRight();
                bottom = iconView.getVisibleBottom();
            } else if (badgeView.hasDrawable()) {
                right = badgeView.getVisibleRight();
                bottom = badgeView.getVisibleBottom();
            } else {
                right = 0;
                bottom = 0;
            }
            int bgTop = -84;
            int bgRight = 1920;
            // A 36-unit gap follows the anchor. When secondary text exists, it takes the title's
            // place from x 0, bottom-aligned to the anchor. The 180-unit-tall background then ends
            // at 1274 instead of 1920 and starts at -48 instead of -84.
            right += 36;
            if (!TextUtils.isEmpty(secondaryText.getText())) {
                int width = secondaryText.getWidthDesign();
                int top = bottom - AutoDesignUtils.px2designpx(secondaryText.getLayoutHeight());
                secondaryText.setVisibleBounds(0, top, width, bottom);
                right = secondaryText.getVisibleRight();
                titleText.setVisible(false);
                bgRight = 1274;
                bgTop = -48;
            } else {
                titleText.setVisible(true);
            }
            background.setVisibleBounds(-90, bgTop, bgRight, 180 + bgTop);

            {
                // The separator sits at the current right edge and the subtitle starts 48 units
                // later, its max width cut to what is left of the component. For example, a title
                // ending at 300 gives a right edge of 336, so the separator is at 336 and the
                // subtitle at 384.
                int top = bottom - AutoDesignUtils.px2designpx(subTitle.getLayoutHeight());
                separator.setVisible(true);
                separator.setVisibleBounds(right, top, right + separator.getWidthDesign(), bottom);
                right += 48;
                subTitle.setMaxWidthDesign(getWidth() - right);
                subTitle.setVisible(true);
                subTitle.setVisibleBounds(right, top,
                        getWidth(), bottom);
            }
        } else {
            background.setVisibleBounds(-gradientLeft, -32, backgroundWidth - gradientRight, gradientHeight - 32);
            subTitle.setVisible(false);
            separator.setVisible(false);
        }
    }

    public void setBackgroundColor(BackgroundColor color) {
        // A null colour, or a start colour that parses to 0 (the default for text that cannot be
        // parsed), removes the background drawable and drops the cached gradient.
        if (color == null) {
            background.setDrawable(null);
            gradientDrawable = null;
        } else {
            int startColor = CssColorHelper.parseColorOrDefault(color.startColor, 0);
            if (startColor == 0) {
                background.setDrawable(null);
                gradientDrawable = null;
            } else {
                GradientBuilder drawable = buildGradient(startColor);
                background.setDrawable(drawable);
                invalidate();
            }
        }
    }


    public void setGradientRect(int width, int height, int l, int r) {
        backgroundWidth = width;
        gradientHeight = height;
        gradientLeft = l;
        gradientRight = r;
        invalidate();
    }

    /**
     * Only a real change invalidates. The gradient already on the background keeps the stops
     * chosen the last time setBackgroundColor ran.
     */
    public void setExpanded(boolean expanded) {
        if (expanded != this.expanded) {
            this.expanded = expanded;
            invalidate();
        }
    }

    public void setSubTitle(String text) {
        subTitle.setTextIfChanged(text);
        invalidate();
    }

    public void setContentVisible(boolean visible) {
        titleText.setVisible(visible);
        subTitle.setVisible(visible);
        secondaryText.setVisible(visible);
    }
}
