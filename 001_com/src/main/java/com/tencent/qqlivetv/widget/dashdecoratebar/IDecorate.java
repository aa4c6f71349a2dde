package com.tencent.qqlivetv.widget.dashdecoratebar;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ProgressBar;

/**
 * 进度条装饰接口
 */
public interface IDecorate {

    /**
     * Callback the decoration uses to ask its host view to redraw; invalidate is for the UI
     * thread, postInvalidate for any other thread.
     */
    interface IDrawer {
        void invalidate();
        void postInvalidate();
    }

    /**
     * 在此方法中更新左上右下坐标
     *
     * @param seekBar 进度条
     * @param index   索引
     */
    void onLayout(ProgressBar seekBar, int index);

    /**
     * 绘制装饰布局
     *
     * @param c     Canvas
     * @param p     Paint
     * @param index 索引
     */
    void onDraw(Canvas c, Paint p, int index);

    /**
     * 设置重绘回调
     *
     * @param drawer 重绘回调
     */
    void setDrawer(IDrawer drawer);

    /**
     * 获取视图的左坐标，TOP_LEFT
     *
     * @return float left坐标，从左往右递增
     */
    float getLeft();

    /**
     * 获取视图的上坐标，TOP_LEFT
     *
     * @return float top坐标，从上往下递增
     */
    float getTop();

    /**
     * 获取视图的右坐标，BOTTOM_RIGHT
     *
     * @return float right坐标，从左往右递增
     */
    float getRight();

    /**
     * 获取视图的下坐标，BOTTOM_RIGHT
     *
     * @return float bottom坐标，从上往下递增
     */
    float getBottom();
}
