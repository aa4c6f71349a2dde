/*
 * Draws its image with center-crop scaling and shifts it along whichever axis overflows the view,
 * so a scroll progress pans across a wide or tall picture. onMeasure works out the axis and the
 * largest shift from the view and image aspect ratios. The package-private updateProgress stores
 * the progress, requests a redraw and reports to an optional listener. onDraw then translates the
 * canvas by the largest shift times the progress, and can overlay a thin track-and-thumb
 * scrollbar. The pan math depends on CENTER_CROP, so setScaleType is disabled after the
 * constructor sets it.
 */
package com.tencent.ads.legonative.widget.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

/**
 * 全景 ImageView。
 * <p>
 * 通过 {@link #setEnablePanoramaMode(boolean)} 方法可以控制是否开启全景模式。
 *
 */
public class PanoramaImageView extends ImageView {

    /** 滚动监听器 */
    private OnPanoramaScrollListener mOnPanoramaScrollListener;

    /** 视图宽 */
    private int mWidth;
    /** 视图高 */
    private int mHeight;

    /** 图片宽 */
    private int mDrawableWidth;
    /** 图片高 */
    private int mDrawableHeight;

    /** 朝向 */
    private byte mOrientation = -1;

    /** 是否翻转滚动方向 */
    private boolean mInvertScrollDirection;

    /** 是否开启全景效果 */
    private boolean mEnablePanoramaMode = true;

    /** 是否显示滚动条 */
    private boolean mEnableScrollbar;

    /** 滚动进度 */
    private float mProgress;
    /** 最大偏移量 */
    private float mMaxOffset;

    /** 滚动条画笔 */
    private Paint mScrollbarPaint;

    public PanoramaImageView(Context context) {
        this(context, null);
    }

    public PanoramaImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Uses super.setScaleType because this class's own setScaleType ignores every call, which
     * keeps the view in CENTER_CROP mode.
     */
    public PanoramaImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setScaleType(ScaleType.CENTER_CROP);
        if (mEnableScrollbar) {
            initScrollbarPaint();
        }
    }

    /**
     * The paint exists only while the scrollbar is enabled; setEnableScrollbar creates it or drops
     * it, and onDraw touches it only when mEnableScrollbar is true.
     */
    private void initScrollbarPaint() {
        mScrollbarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mScrollbarPaint.setColor(Color.WHITE);
        mScrollbarPaint.setStrokeWidth(dp2px(1.5F));
    }

    /**
     * 获取全景朝向模式
     * @return 全景朝向值
     */
    public byte getOrientation() {
        return mOrientation;
    }

    /**
     * 是否翻转滚动方向
     * @return 是否翻转滚动方向
     */
    public boolean isInvertScrollDirection() {
        return mInvertScrollDirection;
    }

    /**
     * 是否开启全景效果
     * @return 是否开启全景效果
     */
    public boolean isPanoramaModeEnabled() {
        return mEnablePanoramaMode;
    }

    /**
     * 是否显示滚动条
     * @return 是否显示滚动条
     */
    public boolean isScrollbarEnabled() {
        return mEnableScrollbar;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 执行平移
        if (mEnablePanoramaMode && getDrawable() != null) {
            // In the layout editor no progress ever arrives, so the image is drawn unshifted.
            if (isInEditMode()) {
                super.onDraw(canvas);
                return;
            }

            // Orientation 1 pans vertically and 0 horizontally. The -1 value, kept until onMeasure
            // sees unequal aspect ratios, draws without a shift. Because mMaxOffset is half the
            // cropped overflow, a progress of 1 or -1 brings one edge of the image to the view
            // edge.
            if (mOrientation == 1) {
                float offset = mMaxOffset * mProgress;
                canvas.save();
                canvas.translate(0, offset);
                super.onDraw(canvas);
                canvas.restore();
            } else if (mOrientation == 0) {
                float offset = mMaxOffset * mProgress;
                canvas.save();
                canvas.translate(offset, 0);
                super.onDraw(canvas);
                canvas.restore();
            } else {
                super.onDraw(canvas);
            }

            // 绘制进度条
            if (mEnableScrollbar) {
                // The track is 90% of the view length, centered, at 95% across the other axis. The
                // thumb offset is (track - thumb) / 2 * (1 - progress). Example: height 1000 and
                // image height 3000 give track 900 from y=50 and thumb 300. Progress 0 gives
                // offset 300, so the thumb spans 350..650; progress 1 puts it at the track start.
                if (mOrientation == 1) {
                    float barLength = mHeight * 0.90F;
                    float scrollLength = mHeight * barLength / mDrawableHeight;
                    float yStart = (mHeight - barLength) / 2;
                    float yStartOffset = (barLength - scrollLength) / 2 * (1 - mProgress);
                    yStart += yStartOffset;
                    float xStart = mWidth * 0.95F;

                    mScrollbarPaint.setAlpha(100);
                    // The track start is recovered by subtracting the offset again; it is drawn at
                    // alpha 100 and the thumb at full alpha.
                    canvas.drawLine(xStart, yStart - yStartOffset, xStart, yStart - yStartOffset + barLength, mScrollbarPaint);
                    mScrollbarPaint.setAlpha(255);
                    canvas.drawLine(xStart, yStart, xStart, yStart + scrollLength, mScrollbarPaint);
                } else if (mOrientation == 0) {
                    float barLength = mWidth * 0.9F;
                    float scrollLength = mWidth * barLength / mDrawableWidth;
                    float xStart = (mWidth - barLength) / 2;
                    float xStartOffset = (barLength - scrollLength) / 2 * (1 - mProgress);
                    xStart += xStartOffset;
                    float yStart = mHeight * 0.95F;

                    mScrollbarPaint.setAlpha(100);
                    canvas.drawLine(xStart - xStartOffset, yStart, xStart - xStartOffset + barLength, yStart, mScrollbarPaint);
                    mScrollbarPaint.setAlpha(255);
                    canvas.drawLine(xStart, yStart, xStart + scrollLength, yStart, mScrollbarPaint);
                }
            }

        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The measure-spec size minus padding is the content box that the center-crop scaling
        // fills.
        mWidth = View.MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        mHeight = View.MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();

        if (getDrawable() != null) {
            mDrawableWidth = getDrawable().getIntrinsicWidth();
            mDrawableHeight = getDrawable().getIntrinsicHeight();
            // Cross-multiplying compares aspect ratios without division. Example: a 1000x500 view
            // and a 400x100 image give 200000 > 100000, so the pan is horizontal. The image is
            // scaled to height 500, making it 2000 wide, so the overflow is 1000 and mMaxOffset is
            // 500. When the ratios are equal, neither branch runs and the previous orientation and
            // offset stay.
            if (mDrawableWidth * mHeight > mDrawableHeight * mWidth) {
                // 横向
                mOrientation = 0;
                mMaxOffset = (Math.abs((mDrawableWidth * ((float) mHeight / mDrawableHeight) - mWidth)) * 0.5F);

            } else if (mDrawableWidth * mHeight < mDrawableHeight * mWidth) {
                // 纵向
                mOrientation = 1;
                mMaxOffset = (Math.abs((mDrawableHeight * ((float) mWidth / mDrawableWidth) - mHeight)) * 0.5F);
            }
        }
    }

    /**
     * 设置是否翻转滚动方向
     * @param invertScrollDirection <ul>
     *                              <li><b>true</b> - 翻转滚动方向</li>
     *                              <li><b>false</b> - 正常滚动方向</li>
     *                              </ul>
     */
    public void setInvertScrollDirection(boolean invertScrollDirection) {
        if (mInvertScrollDirection != invertScrollDirection) {
            mInvertScrollDirection = invertScrollDirection;
        }
    }

    /**
     * 设置是否开启全景效果
     * @param enablePanoramaMode <ul>
     *                           <li><b>true</b> - 开启全景效果</li>
     *                           <li><b>false</b> - 关闭全景效果</li>
     *                           </ul>
     */
    public void setEnablePanoramaMode(boolean enablePanoramaMode) {
        mEnablePanoramaMode = enablePanoramaMode;
    }

    /**
     * 设置是否显示滚动条
     * @param enable <ul>
     *               <li><b>true</b> - 显示滚动条</li>
     *               <li><b>false</b> - 不显示滚动条</li>
     *               </ul>
     */
    public void setEnableScrollbar(boolean enable) {
        if (mEnableScrollbar != enable) {
            mEnableScrollbar = enable;
            if (mEnableScrollbar) {
                initScrollbarPaint();
            } else {
                mScrollbarPaint = null;
            }
        }
    }

    /**
     * 设置全景进度监听器。
     *
     * @param listener 监听器
     */
    public void setOnPanoramaScrollListener(OnPanoramaScrollListener listener) {
        mOnPanoramaScrollListener = listener;
    }

    /**
     * Left empty so that no caller can replace CENTER_CROP, which the offset math in onMeasure
     * assumes.
     */
    @Override
    public void setScaleType(ScaleType scaleType) {
        // Do nothing.
    }

    private float dp2px(float dpValue) {
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dpValue, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * 更新滚动进度。
     *
     * @param progress 滚动进度
     */
    void updateProgress(final float progress) {
        // While panorama mode is off, the progress is neither stored nor reported. The listener
        // receives the negation of the stored value, so inversion flips the drawing shift and the
        // reported sign together.
        if (mEnablePanoramaMode) {
            mProgress = mInvertScrollDirection ? -progress : progress;
            invalidate();
            // 回调滚动进度
            if (mOnPanoramaScrollListener != null) {
                mOnPanoramaScrollListener.onScrolled(PanoramaImageView.this, -mProgress);
            }
        }
    }

    /** 全景滚动监听器 */
    public interface OnPanoramaScrollListener {
        /**
         * 全景滚动回调
         *
         * @param panoramaView 全景 ImageView
         * @param progress     滚动的进度
         */
        void onScrolled(PanoramaImageView panoramaView, float progress);
    }
}
