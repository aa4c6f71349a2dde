/*
 * Draws a title with an optional leading icon over an optional background image scaled to the
 * design width, and can report its content width to the layout. onMeasure keeps the layout
 * callback, sizes the background, then places icon and title within maxWidth and reports the x
 * position reached. Setters go through requestRelayout, which requests layout while layoutOnChange
 * is true and otherwise only invalidates.
 */
package com.tencent.qqlivetv.arch.component;

import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import jq.ColorParser;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;
import com.tencent.qqlivetv.widget.ComponentWidget;

import layout.ComponentLayout;

public class TitleUpBgComponent extends TVBaseComponent implements ComponentWidget {

    ImageComponent bgView;

    MarqueeTextDrawable titleText;

    ImageComponent iconView;

    /**
     * Title width limit in design units. It is 0 until setMaxWidth is called.
     */
    private int maxWidth;

    private boolean layoutOnChange = true;

    /**
     * Set at the start of each onMeasure and used at its end to report the size.
     */
    private ComponentLayout.LayoutSize layoutCallback;

    /**
     * The 1920 design width in design units, the same units as the sizes it is compared with.
     */
    private static final int DESIGN_WIDTH = 1920;

    @Override
    public void onCreate() {
        super.onCreate();

        addElement(bgView, iconView, titleText);
        bgView.setVisible(false);
        titleText.setMaxLines(1);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setFakeBold(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onMeasure(int l, int t, boolean changed, ComponentLayout.LayoutSize layoutSize) {
        layoutCallback = layoutSize;
        super.onMeasure(l, t, changed, layoutSize);

        final int h = getHeight();

        int left = 0;
        // The background height is scaled by the factor that maps its width onto 1920, which keeps
        // the aspect ratio. For example, 960 by 270 becomes 1920 by 540, shifted 90 units left.
        if (bgView.hasDrawable()) {
            bgView.setVisible(true);
            int bgHeight = AutoDesignUtils.px2designpx(bgView.getDrawable().getIntrinsicHeight());
            int bgWidth = AutoDesignUtils.px2designpx(bgView.getDrawable().getIntrinsicWidth());
            if (bgWidth != DESIGN_WIDTH) {
                float scale = DESIGN_WIDTH * 1.0f / bgWidth;
                bgHeight = (int) (bgHeight * scale);
            }
            bgView.setVisibleBounds(-90, 0, DESIGN_WIDTH-90, bgHeight);
            TVCommonLog.i("AsyncLineBgDrawable", "DesignRect=" + bgView.getVisibleRect());
        }

        {
            CharSequence text = titleText.getText();
            int titleTextWidth = DesignUIUtils.measureTextWidth(text == null ? null : text.toString(), titleText.getTextSizeDesign());
            int strWidth = titleText.getWidthDesign();
            int strHeight = titleText.getHeightDesign();
            titleText.setVisible(true);
            titleText.setMaxWidthDesign(maxWidth);
            int top2 = (h - strHeight) / 2;
            // With an icon raised 2 units, the title gets maxWidth minus the icon width minus a 12
            // gap. For example, with maxWidth 500 and a 40-wide icon, 448 is available. A 300-wide
            // title sits at 52 to 352 and left ends at 352. A 600-wide title is capped to 448 and
            // left ends at 500. If nothing remains, the title is hidden.
            if (iconView.hasDrawable()) {
                int iconWidth = iconView.getDrawableWidth();
                int iconHeight = iconView.getDrawableHeight();
                iconView.setVisibleBounds(0, ((h - iconHeight) / 2) - 2, iconWidth, ((h + iconHeight) / 2) - 2);
                left += iconWidth;
                int textLeft = maxWidth - iconWidth - 12;
                if (textLeft > 0) {
                    if (titleTextWidth <= textLeft) {
                        titleText.setVisibleBounds(left + 12, top2, left + titleTextWidth + 12, top2 + strHeight);
                        left += titleTextWidth + 12;
                    } else {
                        titleText.setMaxWidthDesign(textLeft);
                        titleText.setVisibleBounds(left + 12, top2, left + textLeft + 12, top2 + strHeight);
                        left += textLeft + 12;
                    }
                } else {
                    titleText.setVisible(false);
                }
            } else {
                titleText.setVisibleBounds(0, top2, strWidth, top2 + strHeight);
                left += strWidth;
            }
        }
        // Reports the right edge reached as the width and keeps the height. This is skipped while
        // layoutOnChange is false.
        if (layoutOnChange && layoutCallback != null) {
            layoutCallback.setSize(left, h);
        }

    }


    public void setBackgroundDrawable(Drawable drawable) {
        bgView.setDrawable(drawable);
        requestRelayout();
    }

    public ImageComponent getBgView() {
        return bgView;
    }

    public ImageComponent getIconView() {
        return iconView;
    }

    protected void requestRelayout() {
        if (layoutOnChange) {
            requestLayout();
        } else {
            invalidate();
        }
    }

    public void setIconDrawable(Drawable drawable) {
        // Ignored before the component is created, and the drawable is not kept for later.
        if (isCreated()) {
            iconView.setDrawable(drawable);
            requestRelayout();
        }
    }

    public void setTitleSize(int size) {
        titleText.setTextSizeDesign(size);
        requestRelayout();
    }

    public void setTitle(String title, float textSize, int titleColor) {
        SpannableStringBuilder highlightTitle = ColorParser.highlight(title,
                TVBaseComponent.getColor(ResourceIds.titleHighlight), titleColor);
        titleText.setTextSizeDesign(textSize);
        titleText.setTextColor(titleColor);
        setTitleText(highlightTitle);
    }

    /**
     * Stores and applies the limit but only invalidates. onMeasure applies maxWidth again when it
     * next runs.
     */
    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        titleText.setMaxWidthDesign(maxWidth);
        invalidate();
    }

    public void setTitleText(CharSequence title) {
        setContentDescription(title);
        titleText.setTextIfChanged(title);
        requestRelayout();
    }

    public void setLayoutOnChange(boolean on) {
        layoutOnChange = on;
    }
}
