/*
 * Shows a full-screen title either as a poster image or as bold text; onMeasure makes exactly one
 * of the two visible. setTitle and setPosterDrawable cache their values so that onCreate can apply
 * them if they arrive before the views exist, and both request a new layout. onMeasure chooses the
 * image when a positive poster width and a loaded drawable are both present, drawing it at height
 * 124. Otherwise it shows the text up to 880 wide.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.component;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.video.hive.BaseComponent;
import com.lanvenex.video.kit.DrawableTagSetter;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.util.DrawableGetter;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

import layout.ComponentLayout;

public class FullScreenInfoTitleComponent extends BaseComponent {
    ImageComponent posterView;
    MarqueeTextDrawable titleView;

    private CharSequence titleText;
    private Drawable posterDrawable;
    private int posterWidth;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec, boolean changed, ComponentLayout.LayoutSize size) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec, changed, size);
        final int maxWidth = 880;
        final int maxHeight = 124;
        // posterWidth comes from setPosterSize, so a drawable without a usable size falls back to
        // the text form.
        if (posterWidth > 0 && posterView.hasDrawable()) {
            posterView.setVisible(true);
            titleView.setVisible(false);
            posterView.setDesignRect(0, 0, posterWidth, maxHeight);
            size.setMeasuredSize(posterWidth, maxHeight);
        } else {
            posterView.setVisible(false);
            titleView.setVisible(true);
            final float normalTextSize = 64;
            final float smallTextSize = 48;
            // Each pass starts at 64 and drops to 48 only if the text is cut off by the END
            // ellipsis at 64. Text that still does not fit at 48 stays ellipsized.
            titleView.setTextSize(normalTextSize);
            if (titleView.isEllipsized()) {
                titleView.setTextSize(smallTextSize);
            }
            int height = titleView.getTextHeight();
            titleView.setDesignRect(0, 0, maxWidth, height);
            size.setMeasuredSize(maxWidth, height);
        }
    }

    public DrawableTagSetter getPosterTagSetter() {
        return posterView;
    }

    public void setPosterDrawable(Drawable drawable) {
        posterDrawable = drawable;
        // A size set earlier wins; the drawable's intrinsic size is used only when no width is
        // known yet.
        if (posterWidth <= 0 && drawable != null) {
            setPosterSize(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        if (posterView != null) {
            posterView.setDrawable(drawable);
            requestLayout();
        }
    }

    public void setPosterSize(int width, int height) {
        // Scales the width to the fixed height of 124 while keeping the aspect ratio: 300 by 150
        // gives 300 * 124 / 150 = 248. Multiplying before the integer division keeps precision
        // until the last step. A zero height gives 0, which makes onMeasure show the text instead.
        posterWidth = height == 0 ? 0 : width * 124 / height;
        requestLayout();
    }

    public void setTitle(CharSequence title) {
        titleText = title;
        if (titleView != null) {
            titleView.setText(title);
            requestLayout();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(titleView, posterView);
        titleView.setBold(true);
        titleView.setTextColor(DrawableGetter.getColor(ResourceIds.textPrimary));
        titleView.setMaxLines(1);
        titleView.setMaxWidth(880);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setText(titleText);
        posterView.setDrawable(posterDrawable);
    }
}
