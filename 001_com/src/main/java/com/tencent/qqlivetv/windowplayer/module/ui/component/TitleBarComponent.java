/*
 * Draws a title bar with a full-size top-to-bottom gradient background and one line of size 48
 * title text at a fixed 90, 60 inset. The measured size is taken directly from the spec sizes,
 * clamped at zero. A title set before onCreate is kept and applied when onCreate runs. The marquee
 * flag is read only in onCreate.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.component;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;

import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.ui.view.component.TVBaseComponent;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import layout.ComponentLayout;

public class TitleBarComponent extends TVBaseComponent {
    // 资源
    private static final int INSET_X = 90;
    private static final int INSET_TOP = 60;

    /**
     * Assigned from outside the class; onCreate dereferences both view fields without null checks.
     */
    ImageComponent backgroundImage;
    MarqueeTextDrawable titleView;

    private CharSequence title = null;
    /**
     * Read only in onCreate, so setMarquee must be called before onCreate to affect the title.
     */
    private boolean marquee = false;

    /**
     * Ignores the spec mode entirely; a wrap-content spec still yields its size value, and a
     * negative size becomes 0.
     */
    private void applyMeasuredSize(int widthMeasureSpec, int heightMeasureSpec, ComponentLayout.LayoutSize size) {
        int width = Math.max(0, View.MeasureSpec.getSize(widthMeasureSpec));
        int height = Math.max(0, View.MeasureSpec.getSize(heightMeasureSpec));
        size.setMeasuredSize(width, height);
    }

    private void layoutBackground(int width, int height) {
        backgroundImage.setVisibleBounds(0, 0, width, height);
    }

    /**
     * The title box is exactly its own text size, placed 90 from the left and 60 from the top.
     * Example: text 600 by 64 gives bounds 90, 60, 690, 124.
     */
    private void layoutTitleText() {
        if (titleView == null) {
            return;
        }

        int left = INSET_X;
        int top = INSET_TOP;
        int right = left + titleView.getWidthDesign();
        int bottom = top + titleView.getHeightDesign();
        titleView.setVisibleBounds(left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec, boolean sizeChanged, ComponentLayout.LayoutSize size) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec, sizeChanged, size);
        applyMeasuredSize(widthMeasureSpec, heightMeasureSpec, size);
        // Title and background bounds depend only on the measured size and text size, so their
        // order here does not matter.
        layoutTitleText();
        layoutBackground(size.getWidth(), size.getHeight());
    }

    /**
     * Only stores the flag and triggers no relayout or restyle.
     */
    public void setMarquee(boolean value) {
        this.marquee = value;
    }

    public void setBackgroundVisible(boolean visible) {
        if (backgroundImage != null) {
            backgroundImage.setVisible(visible);
        }
    }

    /**
     * Equal text returns early. New text is stored even when titleView is still null, and a layout
     * is requested so the title bounds follow the new width.
     */
    public void setTitle(CharSequence text) {
        if (TextUtils.equals(title, text)) return;

        title = text;
        if (titleView != null) {
            titleView.setTextIfChanged(text);
        }
        requestLayout();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(backgroundImage, titleView);

        titleView.setTextSizeDesign(48f);
        // A marquee title scrolls endlessly with loop count -1; otherwise a title wider than 1400
        // ends in an ellipsis.
        if(marquee) {
            titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            titleView.setLoopCount( - 1);
        } else {
            titleView.setEllipsize(TextUtils.TruncateAt.END);
        }
        titleView.setMaxWidthDesign(1400);
        titleView.setMaxLines(1);
        titleView.setTextColor(resolveColor(ResourceIds.TITLE_BAR_TEXT));


        titleView.setTextIfChanged(title);

        // The background is a new top-to-bottom gradient between the two resolved title bar
        // colours, created on each onCreate.
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{resolveColor(ResourceIds.TITLE_BAR_GRADIENT_START), resolveColor(ResourceIds.TITLE_BAR_GRADIENT_END)});
        backgroundImage.setDrawable(drawable);
    }
}
