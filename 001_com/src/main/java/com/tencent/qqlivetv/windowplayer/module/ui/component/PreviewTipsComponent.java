/*
 * Shows one line of highlighted tip text, right-aligned and sized to its text within the parent's
 * measure specs. Text set before onCreate is kept in the text field and applied when onCreate
 * runs. While the focus outline state is active the line scrolls as an endless marquee; otherwise
 * it ends in an ellipsis.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.component;

import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View.MeasureSpec;

import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import app.ui.text.MarqueeTextDrawable;
import ui.focus.FocusStateStyles;
import layout.ComponentLayout;
import app.util3.MeasureSpecUtils;

/**
 * 预览提示组件
 */
public class PreviewTipsComponent extends TVBaseComponent {

    MarqueeTextDrawable textView;
    private String text = null;

    /**
     * Example: AT_MOST 300 with desired 400 gives 300, EXACTLY uses the spec size as is, and
     * UNSPECIFIED or any unknown mode gives the desired size.
     */
    private int measureSize(int measureSpec, int desiredSize) {
        int specSize = 0;
        switch (MeasureSpecUtils.getMode(measureSpec)) {
            case MeasureSpec.UNSPECIFIED:
                specSize = desiredSize;
                break;
            case MeasureSpec.EXACTLY:
                specSize = MeasureSpecUtils.getSize(measureSpec);
                break;
            case MeasureSpec.AT_MOST:
                specSize = Math.min(desiredSize, MeasureSpecUtils.getSize(measureSpec));
                break;
            default:
                specSize = desiredSize;
                break;
        }
        return specSize;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec, boolean sizeChanged, ComponentLayout.LayoutSize size) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec, sizeChanged, size);
        // With no text drawable, the size is left as the base onMeasure set it.
        if (textView == null)
            return;
        // The desired size is the text's own design width and height, clamped or replaced by the
        // parent's specs.
        size.setMeasuredSize(measureSize(widthMeasureSpec, textView.getWidthDesign()),
                measureSize(heightMeasureSpec, textView.getHeightDesign()));

        // The text fills the whole measured box, so its gravity positions the line inside it.
        textView.setVisibleBounds(0, 0, size.getWidth(), size.getHeight());
    }

    /**
     * The focus outline state switches the text to an endless marquee (loop count -1) and forwards
     * the state set to it. Any other state restores end ellipsizing. textView is not null-checked
     * here.
     */
    @Override
    public boolean onStateChanged(int[] stateSet, SparseBooleanArray invalidSpace) {
        boolean updated = super.onStateChanged(stateSet, invalidSpace);
        if (FocusStateStyles.FOCUS_OUTLINE.isActive(stateSet)) {
            textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            textView.setLoopCount(-1);
            textView.setDrawableState(stateSet);
        } else {
            textView.setEllipsize(TextUtils.TruncateAt.END);
        }
        return updated;
    }

    /**
     * Changing the size requests a layout because the measured size follows the text size.
     */
    public void setTextSize(float sizeDesign) {
        if (textView == null)
            return;
        textView.setTextSizeDesign(sizeDesign);
        requestLayout();
    }

    public void setMaxWidth(int maxWidthDesign) {
        if (textView == null) return;
        textView.setMaxWidthDesign(maxWidthDesign);
        requestLayout();
    }

    /**
     * The same text, including null after null, returns without a relayout. New text is stored
     * even when textView is still null, so onCreate can apply it later.
     */
    public void setText(String name) {
        if (TextUtils.equals(text, name)) {
            return;
        }

        text = name;
        if (textView != null) {
            textView.setTextIfChanged(highlight(name));
        }
        requestLayout();
    }

    /**
     * Colours the string using the PREVIEW_TIPS_HIGHLIGHT and PREVIEW_TIPS_ACCENT resources, with
     * 32 as the last argument.
     */
    private static CharSequence highlight(String s) {
        return TvVideoUtils.highlightSpannableWithColorRes(s, ResourceIds.PREVIEW_TIPS_HIGHLIGHT, ResourceIds.PREVIEW_TIPS_ACCENT, 32);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(textView);
        // Default width cap of 700 until setMaxWidth changes it.
        textView.setMaxWidthDesign(700);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setMaxLines(1);
        textView.setTextSizeDesign(28);
        textView.setTextColor(resolveColor(ResourceIds.OVERLAY_COLOR));
        // Applies text that setText stored before the drawable existed.
        textView.setTextIfChanged(text == null ? null : highlight(text));
        textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    }

    /**
     * Always reports wrap content; the component's size comes from measureSize.
     */
    public boolean isWrapContent() {
        return true;
    }
}
