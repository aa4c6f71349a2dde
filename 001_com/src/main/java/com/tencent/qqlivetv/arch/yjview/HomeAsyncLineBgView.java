/*
 * Paints a filled band whose top edge carries an upward triangular notch at horizontal position
 * arrowX. The view is sized once at construction and is forced to draw. Every onDraw rebuilds the
 * path from the current width and height before filling it, so a size change needs no separate
 * update step.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.helper.autosize.utils.AutoSizeUtils;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.hive.util.HiveDebug;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.DrawableGetter;

/**
 * 首页带箭头的线条背景
 */
public class HomeAsyncLineBgView extends HiveView {
    private static final int ARROW_WIDTH = AutoDesignUtils.designpx2px(60f);
    private static final int ARROW_HALF_WIDTH = ARROW_WIDTH/2;
    private static final int ARROW_HEIGHT = AutoDesignUtils.designpx2px(36f);

    private Path arrowPath = new Path();
    private Paint paint = null;
    private int arrowX = 0;

    public HomeAsyncLineBgView(Context context){
        this(context, null);
    }

    public HomeAsyncLineBgView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeAsyncLineBgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        AutoSizeUtils.setViewSize(this, 1920, 524);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(DrawableGetter.getColor(R.color.ui_color_white_10));

        // Android skips onDraw for views flagged as not drawing, so the flag must be cleared for
        // the path to appear.
        setWillNotDraw(false);
    }

    /**
     * Traces from the left edge at ARROW_HEIGHT along the band top to the notch base, up to the
     * tip at (posX, 0), down to the other base, then on to the right edge. From there it goes down
     * and around the bottom back to the start. The notch base spans ARROW_WIDTH centred on posX,
     * so with posX 0 its left half falls outside the view.
     */
    private void updateArrowPos(int posX){
        arrowPath.reset();
        arrowPath.moveTo(0, ARROW_HEIGHT);


        arrowPath.lineTo(posX-ARROW_HALF_WIDTH, ARROW_HEIGHT);
        arrowPath.lineTo(posX, 0);
        arrowPath.lineTo(posX+ARROW_HALF_WIDTH, ARROW_HEIGHT);
        arrowPath.lineTo(getWidth(), ARROW_HEIGHT);

        arrowPath.lineTo(getWidth(), getHeight());
        arrowPath.lineTo(0, getHeight());
        arrowPath.lineTo(0, ARROW_HEIGHT);

        if (TVCommonLog.isDebug()){
            TVCommonLog.i("HomeAsyncLineBgView", "updateArrowPos posX=" + posX + ",w="+ getWidth() + ",h="+getHeight() + ",arrW=" + ARROW_HALF_WIDTH + ",arrH="+ARROW_HEIGHT);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        updateArrowPos(arrowX);

        if (HiveDebug.isDrawLogEnabled()){
            TVCommonLog.i("HomeAsyncLineBgView", "onDraw");
        }

        canvas.drawPath(arrowPath, paint);

        super.onDraw(canvas);
    }
}
