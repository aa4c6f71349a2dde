/*
 * After normal measuring, trims the text to three lines at a width 120 design pixels narrower than
 * the view and appends "...". computeEllipsizeOffset lays the text out with StaticLayout. When the
 * text runs past the line limit, it ellipsizes everything from the start of the last allowed line
 * to find the cut point.
 */
package com.tencent.qqlivetv.widget;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.lanvenex.video.kit.AutoDesignUtils;

/**
 * 多行省略文字显示，最多显示三行
 */
public class MultiLineEllipsizeTextView extends AppCompatTextView {
    public MultiLineEllipsizeTextView(final Context context) {
        super(context);
    }

    public MultiLineEllipsizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiLineEllipsizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * Returns -1 when the text fits in lineCount lines. For five laid-out lines and lineCount 3,
     * it takes the start of the third line, ellipsizes the rest to one line's width and adds the
     * callback's start offset.
     */
    private static int computeEllipsizeOffset(TextPaint paint, CharSequence text, int lineCount, int maxLineWidth) {
        final StaticLayout staticLayout = new StaticLayout(text, paint, maxLineWidth, Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
        final int lines = staticLayout.getLineCount();
        if (lines > lineCount) {
            int lineStart = staticLayout.getLineStart(lineCount - 1);
            // A one-element array so the anonymous callback can write a result the method then
            // reads.
            final int[] ellipsizedOffset = {0};
            TextUtils.ellipsize(text.subSequence(lineStart, text.length()),
                                paint, maxLineWidth, TextUtils.TruncateAt.END, false, new TextUtils.EllipsizeCallback() {
                        @Override
                        public void ellipsized(final int start, int end) {
                            ellipsizedOffset[0] = start;
                        }
                    });
            return lineStart + ellipsizedOffset[0];
        } else {
            return -1;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (!TextUtils.isEmpty(getText())) {
            // getWidth() reflects the last layout and is 0 before the first one, which is what the
            // guard below catches.
            int maxWidth = (getWidth() - AutoDesignUtils.designpx2px(120.0F) - 0 - 0);
            // PS: width和height都可能为0
            if (maxWidth <= 0) {
                return;
            }
            int offset = computeEllipsizeOffset(getPaint(), getText(), 3, maxWidth);
            if (offset > 0) {
                // The shortened text causes another measure. The method then returns -1 for text
                // that now fits, and trimming stops.
                setText(getText().subSequence(0, offset) + "...");
            }
        }
    }
}
