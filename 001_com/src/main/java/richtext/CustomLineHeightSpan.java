/*
 * Forces each line it covers to a fixed pixel height by rewriting the font metrics. Taller text is
 * clipped above or below the baseline; shorter text gets the spare space split between top and
 * bottom.
 */
package richtext;

import android.graphics.Paint;
import android.text.style.LineHeightSpan;

public class CustomLineHeightSpan implements LineHeightSpan {
    private int lineHeightPx;

    /**
     * Rounds up, so 12.3 becomes 13.
     */
    CustomLineHeightSpan(float lineHeightDp) {
        // 向上取整
        this.lineHeightPx = (int) Math.ceil(lineHeightDp);
    }

    @Override
    public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int lineHeight, Paint.FontMetricsInt fm) {
        // Descent alone exceeds the height, so descent and bottom become the height, and top and
        // ascent become 0.
        if (fm.descent > lineHeightPx) {
            fm.descent = Math.min(lineHeightPx, fm.descent);
            fm.bottom = fm.descent;
            fm.top = fm.ascent = fm.descent - lineHeightPx;
            return;
        }

        // Example with height 20, ascent -26 and descent 7: top and ascent become -13 and bottom
        // becomes 7, so only the part above the baseline is clipped.
        if (fm.descent - fm.ascent > lineHeightPx) {
            fm.top = fm.ascent = fm.descent - lineHeightPx;
            fm.bottom = fm.descent;
            return;
        }

        if (fm.bottom - fm.ascent > lineHeightPx) {
            fm.top = fm.ascent;
            fm.bottom = lineHeightPx + fm.ascent;
            return;
        }

        if (fm.bottom - fm.top > lineHeightPx) {
            fm.top = fm.bottom - lineHeightPx;
            return;
        } else {
            // 剩余空间上下平分
            float halfSpace = (lineHeightPx - (fm.bottom - fm.top)) / 2.0f;
            // Example with height 40, top -30 and bottom 9: halfSpace is 0.5, so top becomes -31
            // and bottom stays 9, which gives a 40-pixel line.
            fm.top = (int) (fm.top - Math.ceil(halfSpace));
            fm.bottom = (int) (fm.bottom + Math.floor(halfSpace));
            fm.ascent = fm.top;
            fm.descent = fm.bottom;
        }
    }
}
