/*
 * Shows one right-aligned line of payment tip text, which switches to marquee while the
 * focus-outline state is active and ends in an ellipsis otherwise. setTipText caches the text and
 * skips repeats, so onCreate can apply it if the view did not exist yet, and requests layout.
 * onMeasure sizes the component from the text and the parent's measure specs through resolveSize,
 * then fits the text rect to the result.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.component;

import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.Gravity;

import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.ui.view.component.TVBaseComponent;

import app.ui.text.MarqueeTextDrawable;

import app.util3.MeasureSpecUtils;

import ui.focus.FocusStateStyles;

import layout.ComponentLayout;

public class MenuPayTipsComponent extends TVBaseComponent {
    MarqueeTextDrawable tipsView;

    private String currentText = null;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec, boolean changed, ComponentLayout.LayoutSize size) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec, changed, size);
        final int MAX_WIDTH = 700;
        tipsView.setMaxWidth(MAX_WIDTH);

        int tipsWidth = tipsView == null ? 0 : Math.max(tipsView.getTextWidth(), MAX_WIDTH);
        int tipsHeight = tipsView == null ? 0 : tipsView.getTextHeight();
        // UNSPECIFIED returns the content size and EXACTLY returns the spec size. AT_MOST takes
        // the smaller of the two, so content of 700 under an AT_MOST of 500 gives 500.
        final int desiredWidth = resolveSize(widthMeasureSpec, tipsWidth);
        final int desiredHeight = resolveSize(heightMeasureSpec, tipsHeight);
        size.setMeasuredSize(desiredWidth, desiredHeight);
        // The max width is narrowed to the measured width so that the ellipsis or marquee starts
        // at the component's edge.
        tipsView.setMaxWidth(desiredWidth);
        tipsView.setDesignRect(0, 0, size.getWidth(), size.getHeight());
    }

    // 模式 0：不限制，1073741824：精确值，Integer.MIN_VALUE：最大值
    private int resolveSize(int measureSpec, int contentSize) {
        int mode = MeasureSpecUtils.getMode(measureSpec);
        // Any other mode falls back to the content size.
        return mode == 0 ? contentSize : mode == 1073741824 ? MeasureSpecUtils.getSize(measureSpec) : mode == Integer.MIN_VALUE ? Math.min(contentSize, MeasureSpecUtils.getSize(measureSpec)) : contentSize;
    }

    public boolean isStateful() {
        return true;
    }

    public void setTipText(String text) {
        // Text equal to the current text, including null after null, returns early with no
        // relayout.
        if (TextUtils.equals(currentText, text)) {
            return;
        }
        currentText = text;
        if (tipsView != null) {
            tipsView.setText(currentText);
        }
        requestLayout();
    }

    @Override
    public boolean onStateChanged(int[] stateSet, SparseBooleanArray hitStates) {
        boolean hit = super.onStateChanged(stateSet, hitStates);
        // In the focus-outline state the tip switches to marquee with a repeat limit of -1 and
        // takes the state set; leaving that state returns it to an end ellipsis.
        if (FocusStateStyles.FOCUS_OUTLINE.isActive(stateSet)) {
            tipsView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            tipsView.setMarqueeRepeatLimit(-1);
            tipsView.setDrawableState(stateSet);
        } else {
            tipsView.setEllipsize(TextUtils.TruncateAt.END);
        }
        return hit;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(tipsView);
        tipsView.setMaxWidth(700);
        tipsView.setEllipsize(TextUtils.TruncateAt.END);
        tipsView.setMaxLines(1);
        tipsView.setTextSize(28);
        tipsView.setTextColor(resolveColor(ResourceIds.payTipsText));
        // Applies any text that was set before creation.
        tipsView.setText(currentText);
        tipsView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    }
}
