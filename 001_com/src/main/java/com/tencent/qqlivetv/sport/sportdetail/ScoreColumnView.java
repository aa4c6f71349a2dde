/*
 * A custom View that draws a horizontal bar split into a win segment on the left and a loss
 * segment on the right. The two widths are proportional to winCount and lostCount, separated by a
 * fixed gap. The colours and gap come from XML attributes read once at construction, when both
 * fill paints are built.
 */
package com.tencent.qqlivetv.sport.sportdetail;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lanvenex.video.R;

public class ScoreColumnView extends View {

    private int winColor;

    private int lostColor;

    private float gap = 3;

    private Paint winPaint;

    private Paint lostPaint;

    private int lostCount;

    private int winCount;

    public int getWinCount() {
        return winCount;
    }

    public int getLostCount() {
        return lostCount;
    }

    public ScoreColumnView(Context context) {
        this(context, null);
    }

    public ScoreColumnView(Context context, AttributeSet attrs) {
        // Passes -1 as defStyle to the three-argument constructor.
        this(context, attrs, -1);
    }

    public ScoreColumnView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ScoreColumnView);
        // The colour defaults apply only when the XML leaves the attribute out.
        winColor = typedArray.getColor(R.styleable.ScoreColumnView_win_color, 0xFFFF6633);
        lostColor = typedArray.getColor(R.styleable.ScoreColumnView_lost_color, 0x26FFFFFF);
        // Falls back to the field's initial 3, used as pixels as it stands.
        gap = typedArray.getDimension(R.styleable.ScoreColumnView_gap, gap);
        typedArray.recycle();

        winPaint = new Paint();
        winPaint.setColor(winColor);
        winPaint.setAntiAlias(true);
        winPaint.setStyle(Paint.Style.FILL);

        lostPaint = new Paint();
        lostPaint.setColor(lostColor);
        lostPaint.setAntiAlias(true);
        lostPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int height = getHeight();
        int width = getWidth();

        // Throws during drawing whenever the view is narrower than the gap.
        if (width < gap) throw new IllegalArgumentException("gap can not larger than view width");

        int total = lostCount + winCount;
        float real_gap = gap;
        // With both counts at zero, nothing is drawn.
        if (total > 0) {
            int save = canvas.getSaveCount();
            // The gap comes out of the width before splitting. With 3 wins, 1 loss, width 203 and
            // gap 3, the ratio is 0.75, the win segment is 0 to 150, and the loss segment is 153
            // to 203.
            float w_ratio = winCount * 1.0f / total;
            float w_winRatio = w_ratio * (width - real_gap);
            canvas.drawRect(0, 0, w_winRatio, height, winPaint);
            canvas.drawRect(w_winRatio + real_gap, 0, width, height, lostPaint);
            canvas.restoreToCount(save);
        }
    }
}
