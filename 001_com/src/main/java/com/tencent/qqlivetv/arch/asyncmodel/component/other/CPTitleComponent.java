/*
 * Lays out a one-line title with an optional icon before it and reports to the layout system the
 * width the content really occupies. onMeasure keeps the parent's size listener so that onLayout
 * can call setMeasuredSize after positioning. onLayout picks one of three cases: leftIcon visible,
 * otherwise smallIcon visible, otherwise text only. Each case caps the title to the remaining room
 * and centres it vertically.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.other;

import layout.ComponentLayout;

import android.text.TextUtils;

import com.lanvenex.video.hive.canvas.ImageCanvas;
import com.lanvenex.video.hive.canvas.TextCanvas;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.tencent.qqlivetv.widget.AutoSizeComponent;

public class CPTitleComponent extends TVBaseComponent implements AutoSizeComponent {
    TextCanvas titleText;
    ImageCanvas leftIcon;
    ImageCanvas smallIcon;

    /**
     * Saved in onMeasure. While it is null, onLayout reports no size.
     */
    private ComponentLayout.LayoutSize sizeListener;
    /**
     * When false, onLayout places the elements but does not report the measured size.
     */
    private boolean notifyEnabled = true;
    /**
     * A value of 1 lifts the left icon 2 above centre, and any other value lifts it 8. onDestroy
     * resets it to 0.
     */
    private int iconOffsetMode = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        setFocusedElement(titleText, leftIcon, smallIcon);
        setUnFocusElement(titleText, leftIcon, smallIcon);
        addElement(titleText, leftIcon, smallIcon);
        titleText.setMaxLines(1);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        notifyEnabled = true;
        iconOffsetMode = 0;
    }

    @Override
    protected void onMeasure(int parentWidthMeasureSpec, int parentHeightMeasureSpec, boolean shouldResize, ComponentLayout.LayoutSize listener) {
        sizeListener = listener;
        super.onMeasure(parentWidthMeasureSpec, parentHeightMeasureSpec, shouldResize, listener);
    }

    @Override
    public void onLayout() {
        super.onLayout();
        int rootWidth = getWidth();
        int rootHeight = getHeight();

        // An 80x80 square at the left, centred vertically. A row 100 high gives y 10 to 90.
        smallIcon.setDesignRect(0, (rootHeight - 80) / 2, 80, (rootHeight + 80) / 2);

        int visibleWidth;
        if (leftIcon.isVisible()) {
            // 有左图标
            int iconWidth = leftIcon.getDesignWidth();
            int iconHeight = leftIcon.getDesignHeight();

            int iconRight = 0 + iconWidth;
            int textLeft = iconRight + 12;
            // Starts as the text's left offset, and the text width is added later. A 40-wide icon
            // and 200-wide text report 40 + 12 + 200 = 252.
            int titleVisibleWidth = textLeft;
            int extraIconMarginTop = 0;

            if (iconOffsetMode == 1) {
                extraIconMarginTop = 2;
            } else {
                extraIconMarginTop = 8;
            }

            // Centres the icon vertically, then lifts it. A row 100 high, an icon 40 high and mode
            // 0 give a top of 30 - 8 = 22.
            leftIcon.setDesignRect(0, (rootHeight - iconHeight) / 2 - extraIconMarginTop,
                    0 + iconWidth, (rootHeight + iconHeight) / 2 - extraIconMarginTop);

            // Room left after the icon and its 12 gap. A non-positive result sets -1 instead of a
            // cap.
            int maxWidth = rootWidth - iconWidth - 12;
            if (maxWidth > 0) {
                // 文本占用满为止
                titleText.setMaxWidth(maxWidth);
                titleText.setEllipsize(TextUtils.TruncateAt.END);
            } else {
                titleText.setMaxWidth(-1);
            }
            visibleWidth = titleVisibleWidth;
            int titleTextHeight = titleText.getTextHeight();
            int titleTextWidth = titleText.getTextWidth();
            titleText.setDesignRect(textLeft, (rootHeight - titleTextHeight) / 2, textLeft + titleTextWidth, (rootHeight + titleTextHeight) / 2);
            visibleWidth += titleTextWidth;

        } else if (smallIcon.isVisible()){
            int right = 80;
            // 文本占用满为止
            int maxWidth = rootWidth - right - 12;
            if (maxWidth > 0) {
                titleText.setMaxWidth(maxWidth);
                titleText.setEllipsize(TextUtils.TruncateAt.END);
            } else {
                // 直接布局
                titleText.setMaxWidth(-1);
            }
            int textLeft = right + 12;
            int titleVisibleWidth = textLeft;
            int titleTextHeight = titleText.getTextHeight();
            int titleTextWidth = titleText.getTextWidth();
            titleText.setDesignRect(textLeft, (rootHeight - titleTextHeight) / 2, textLeft + titleTextWidth, (rootHeight + titleTextHeight) / 2);
            visibleWidth = titleVisibleWidth + titleTextWidth;
        } else {
            // 无图标
            int maxWidth = rootWidth;
            // With no icon, the whole root width is available to the text.
            if (maxWidth > 0) {
                // 文本占用满为止
                titleText.setMaxWidth(maxWidth);
                titleText.setEllipsize(TextUtils.TruncateAt.END);
            } else {
                // 直接布局
                titleText.setMaxWidth(-1);
            }
            titleText.setDesignRect(0, (rootHeight - titleText.getTextHeight()) / 2, 0 + titleText.getTextWidth(), (rootHeight + titleText.getTextHeight()) / 2);
            visibleWidth = 0 + titleText.getTextWidth();
        }

        // Reports the content width together with the unchanged root height.
        if (notifyEnabled && sizeListener != null) {
            sizeListener.setMeasuredSize(visibleWidth, rootHeight);
        }
    }
}
