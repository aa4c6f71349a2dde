/*
 * Extends the 260-wide poster with two recommendation lines: reasonView appears below the footer
 * while unfocused, and extraReasonView appears in the focused footer. Each override calls the
 * parent first and then places its own line, so the parent's positions stay as they are.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.util.DrawableGetter;

import app.ui.text.MarqueeTextDrawable;

public class PosterW260H468RecommendReasonComponent extends PosterW260H436Component {
    MarqueeTextDrawable reasonView;
    MarqueeTextDrawable extraReasonView;

    /**
     * Only one line scrolls at a time: the subtitle if its first line is cut, otherwise the extra
     * reason, with loop count -1. Losing focus returns both to end ellipsis.
     */
    @Override
    public void setTextEllipsize(boolean focused) {
        if (focused) {
            if (subtitleView.isFirstLineEllipsized()) {
                subtitleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                subtitleView.setLoopCount(-1);
            } else {
                extraReasonView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                extraReasonView.setLoopCount(-1);
            }
        } else {
            subtitleView.setEllipsize(TextUtils.TruncateAt.END);
            extraReasonView.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    @Override
    protected boolean hasTags() {
        // A non-empty extra reason makes this false, so the parent's footer block and highlight
        // use the taller focused height.
        return TextUtils.isEmpty(extraReasonView.getText()) && super.hasTags();
    }

    public void setReason(CharSequence text) {
        reasonView.setTextIfChanged(text);
        requestLayout();
    }

    public void setExtraReason(CharSequence text) {
        extraReasonView.setTextIfChanged(text);
        requestLayout();
    }

    @Override
    protected void markFocusedLayout(int width, int height, int contentHeight) {
        super.markFocusedLayout(width, height, contentHeight);
        // y 388 = 344 + 44, the same top as the parent's focus tag row.
        extraReasonView.setVisibleBounds(16, 344 + 44, 244, 344 + 44 + extraReasonView.getHeightDesign());
    }

    @Override
    protected void markUnfocusedLayout(int width, int height, int contentHeight) {
        super.markUnfocusedLayout(width, height, contentHeight);
        // y 444 = 344 + 100, below the parent's unfocused subtitle at 400.
        reasonView.setVisibleBounds(16, 344 + 100, 244, 344 + 100 + reasonView.getHeightDesign());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(reasonView, extraReasonView);
        // The reason is unfocused-only and the extra reason is focused-only, mirroring their
        // layout passes.
        setUnFocusElement(reasonView);
        setFocusedElement(extraReasonView);

        reasonView.setTextColor(DrawableGetter.getColor(R.color.ui_color_secondary_text));
        reasonView.setTextSizeDesign(24);
        reasonView.setMaxWidthDesign(228);
        reasonView.setMaxLines(1);
        reasonView.setEllipsize(TextUtils.TruncateAt.END);

        extraReasonView.setTextColor(DrawableGetter.getColor(R.color.ui_color_secondary_text));
        extraReasonView.setTextSizeDesign(24);
        extraReasonView.setMaxWidthDesign(228);
        extraReasonView.setMaxLines(1);
        extraReasonView.setEllipsize(TextUtils.TruncateAt.END);
    }
}
