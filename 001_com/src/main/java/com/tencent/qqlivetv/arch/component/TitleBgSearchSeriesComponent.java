/*
 * Adds a faint gradient background and a small subtitle to the base title, placing the subtitle
 * right after the title text. On every measure the background is reset to a fixed 1656 by 924
 * rectangle at (-24, -32). The subtitle's width plus a 16-unit gap reaches the base class through
 * getExtraWidth, which base text layout adds to the title width.
 */
package com.tencent.qqlivetv.arch.component;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import app.cardstyle.CssColorHelper;

import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.data.jce.tvVideoSuper.BackgroundColor;
import com.lanvenex.video.util.DrawableGetter;

import colors.ColorHelper;
import app.shapes.GradientBuilder;
import layout.ComponentLayout;

public class TitleBgSearchSeriesComponent extends TitleComponent {

    ImageComponent background;

    MarqueeTextDrawable subTitle; //副标题

    private GradientBuilder gradientDrawable;

    private int backgroundWidth = 1656;
    private int backgroundHeight = 924;
    private int backgroundTop = -32;
    private int backgroundLeft = -24;

    /**
     * A single two-stop fade from the colour at alpha 0x0D at the top to fully transparent at the
     * bottom. The instance is reused across calls.
     */
    private GradientBuilder buildGradient(int color) {
        if (gradientDrawable == null) {
            gradientDrawable = GradientBuilder.create();
        }
        int color1st = ColorHelper.setAlpha(color, 0x0D);
        int color2nd = ColorHelper.setAlpha(color, 0x00);
        gradientDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        gradientDrawable.setColorsAndPositions(new int[]{color1st, color2nd},
                new float[]{0.0F, 1});

        return gradientDrawable;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(subTitle);
        addElementBefore(iconView, background);
        subTitle.setTextSizeDesign(24);
        subTitle.setMaxLines(1);
        subTitle.setTextColor(DrawableGetter.getColor(ResourceIds.seriesSubTitle));
        subTitle.setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    protected void onMeasure(int l, int t, boolean changed, ComponentLayout.LayoutSize layoutSize) {
        super.onMeasure(l, t, changed, layoutSize);
        background.setVisibleBounds(backgroundLeft, backgroundTop, backgroundLeft + backgroundWidth, backgroundTop + backgroundHeight);
    }

    public void setBackgroundColor(BackgroundColor color) {
        applyBackgroundColor(color);
    }

    public void setSubTitle(String text) {
        subTitle.setTextIfChanged(text);
        invalidate();
    }

    public void applyBackgroundColor(BackgroundColor color) {
        // A null colour, or a start colour parsing to 0 (the default for unparsable text), clears
        // the drawable and drops the cached gradient, so a later colour builds a new one.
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

    /**
     * Runs inside base text layout after the title bounds are set, so it can also place the
     * subtitle, bottom-aligned and 16 units to the right. For example, a title ending at 200 and a
     * 90-wide subtitle give bounds 216 to 306 and a return of 106. An empty subtitle collapses to
     * zero bounds and adds nothing.
     */
    @Override
    protected int getExtraWidth() {
        if (TextUtils.isEmpty(subTitle.getText())) {
            subTitle.setVisibleBounds(0, 0, 0, 0);
            return 0;
        } else {
            int right = titleText.getVisibleRight();
            int bottom = titleText.getVisibleBottom();
            int height = subTitle.getHeightDesign();
            int width = subTitle.getWidthDesign();
            subTitle.setVisibleBounds(right + 16, bottom - height, right + 16 + width, bottom);
            return width + 16;
        }
    }
}
