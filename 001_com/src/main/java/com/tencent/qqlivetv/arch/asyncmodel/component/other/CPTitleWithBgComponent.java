/*
 * Shows a title row under a wide image, with an optional right-aligned countdown of days, hours,
 * minutes and seconds. The content band starts 44 design units from the top; title and countdown
 * are vertically centered in the remaining height, and the image spans the top, widened 40 units
 * on each side. CountDownTimeHelper turns the data's end time and remaining seconds into a local
 * end time, which CountDownCanvas then counts down to. The canvas ticks once a second on the main
 * looper, reformats its digits and calls the finish listener when time runs out. Callers set data
 * with setCountDownData, then call startCountDown, and later stopCountDown to drop the listener
 * and pending ticks.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.other;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoSuper.CountDownData;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.recycler.utils.RecyclerUtils;
import com.tencent.qqlivetv.widget.ComponentWidget;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import app.ui.text.BaseDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import app.cardstyle.CssColorHelper;
import layout.ComponentLayout;

/**
 * CP-标题带背景组件，支持显示图片、背景、文字、倒计时
 */
public class CPTitleWithBgComponent extends TVBaseComponent implements ComponentWidget {

    ImageComponent icon;
    MarqueeTextDrawable titleText;
    CountDownCanvas countDownCanvas;

    /**
     * Read by startCountDown; cleared on destroy so a reused component starts without a countdown.
     */
    private CountDownData countDownData;

    /**
     * 获取图标组件
     */
    public ImageComponent getIcon() {
        return icon;
    }

    protected void refresh() {
        invalidate();
    }

    public void setIconDrawable(Drawable drawable) {
        icon.setDrawable(drawable);
        refresh();
    }

    /**
     * 设置倒计时数据
     *
     * @param countDownData 如果为空或不需要倒计时，则不显示
     */
    public void setCountDownData(CountDownData countDownData) {
        this.countDownData = countDownData;
        // Visibility here decides whether startCountDown and onLayout act on the countdown at
        // all; stopCountDown stops it either way.
        countDownCanvas.setVisible(countDownData != null && countDownData.needCountDown);
    }

    /**
     * 设置字号
     */
    public void setTitleTextSize(int sizePx) {
        titleText.setTextSizeDesign(sizePx);
        refresh();
    }

    /**
     * 设置字号和颜色
     */
    public void setTitleStyle(CharSequence text, float size, int color) {
        titleText.setTextSizeDesign(size);
        titleText.setTextColor(color);
        // Size and color are set before the text so setTitleText's redraw uses the new style.
        setTitleText(text);
    }

    /**
     * 设置标题
     */
    public void setTitleText(CharSequence titleText) {
        // The accessibility description always mirrors the title text.
        setContentDescription(titleText);
        this.titleText.setTextIfChanged(titleText);
        refresh();
    }

    @Override
    protected void onMeasure(int width, int height, boolean changed, ComponentLayout.LayoutSize out) {
        super.onMeasure(width, height, changed, out);
    }

    @Override
    public void onLayout() {
        super.onLayout();

        int width = getDesignWidth();
        // Height of the content band below the 44-unit top offset.
        int height = getDesignHeight() - 44;

        int titleTextWidth = titleText.getWidthDesign();
        int titleTextHeight = titleText.getHeightDesign();
        // Example: a design height of 144 gives a band of 100; a 40-high title then gets top 44 +
        // 30 = 74 and bottom 114.
        int titleTextTop = 44 + (height - titleTextHeight) / 2;
        titleText.setVisibleBounds(0, titleTextTop, titleTextWidth, titleTextHeight + titleTextTop);

        // Without a drawable, the icon's visibility and bounds are left as they were.
        if (icon.hasDrawable()) {
            icon.setVisible(true);

            int iconWidth = width + 40 + 40; //向左向右各外扩40
            // The intrinsic height is in pixels, so it is converted to design units to match the
            // other bounds.
            int iconHeight = AutoDesignUtils.px2designpx(icon.getDrawable().getIntrinsicHeight());
            int iconLeft = -40;
            int iconTop = 0;
            int iconRight = iconLeft + iconWidth;
            int iconBottom = iconTop + iconHeight;
            icon.setVisibleBounds(iconLeft, iconTop, iconRight, iconBottom);
        }

        if (countDownCanvas.isVisibleFlag()) {
            int countDownCanvasTotalWidth = countDownCanvas.getTotalDesignWidth();
            // The countdown is one row of square boxes, so its height is the box size.
            int countDownCanvasHeight = countDownCanvas.getBoxDesignWidth();
            // 倒计时靠右对齐
            int countDownCanvasLeft = width - countDownCanvasTotalWidth;
            // 计算居中后在加44偏移即可
            int countDownCanvasTop = 44 + (height - countDownCanvasHeight) / 2;
            // Example: a 600-wide component with a 520-wide countdown places it from 80 to 600.
            int countDownCanvasRight = width;
            int countDownCanvasBottom = countDownCanvasTop + countDownCanvasHeight;
            countDownCanvas.setVisibleBounds(countDownCanvasLeft, countDownCanvasTop, countDownCanvasRight, countDownCanvasBottom);
        }
    }


    /**
     * Its fields are static, so every countdown shares one cached calibration, keyed by the last
     * end time and remaining time seen.
     */
    public static class CountDownTimeHelper {
        private static long lastEndTime;
        private static long lastRemains;
        private static long diffMillis;

        /**
         * 获取当前对齐时间
         */
        public static long currentTime() {
            return RenbeLixManager.getInstance().getCurrentTimeSync();
        }


        /**
         * 获取本地结束时间
         */
        public static long computeLocalEndTime(long countDownEndTime, long countDownRemains) {
            // 服务器设置的的结束事时间
            long realEndTime = (countDownEndTime - countDownRemains);

            long nowTime = currentTime();

            //数据变化，重新计算服务器结束时间和时间校准
            if (countDownEndTime != lastEndTime || countDownRemains != lastRemains) {
                // 时间差
                diffMillis = realEndTime - nowTime;

                lastEndTime = countDownEndTime;
                lastRemains = countDownRemains;

                TVCommonLog.i("TitleWithBgComponent", "CountDownData changed, new time diff: " + diffMillis);
            }

            TVCommonLog.i("TitleWithBgComponent", "getLocalEndTime: current: " + nowTime + ", serverDiff: " + diffMillis);

            // The result equals now + remains at the moment the data was first seen. Example: end
            // 10,000,000, remains 60,000, now 9,950,000 gives diff -10,000 and a local end of
            // 10,010,000. Later calls with the same data reuse the diff, so the end time does not
            // move.
            return countDownEndTime - diffMillis;
        }

    }

    public void startCountDown(OnFinishListener listener) {
        CountDownData data = countDownData;

        if (data == null || !data.needCountDown) {
            countDownCanvas.setVisible(false);
            return;
        }

        if (countDownCanvas.isVisibleFlag()) {
            // The data holds seconds; the helper and the canvas work in milliseconds.
            long localEndTime = CountDownTimeHelper.computeLocalEndTime(data.countDownEndTime * 1000L, data.countDownRemains * 1000L);

            countDownCanvas.setEndTime(localEndTime);
            // If the end time has already passed, setEndTime marks the canvas finished,
            // startTicking refuses, and the listener is called right away instead of being stored.
            if (countDownCanvas.startTicking()) {
                countDownCanvas.setListener(listener);
            } else if (listener != null) {
                listener.onFinish();
            }
        }
    }

    public void stopCountDown() {
        countDownCanvas.setListener((OnFinishListener) null);
        countDownCanvas.stopTicking();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(icon, titleText, countDownCanvas);
        titleText.setMaxLines(1);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        countDownData = null;
    }


    /**
     * A pooled drawable that draws a label, then four rounded boxes holding two-digit values, each
     * followed by its unit text.
     */
    public static class CountDownCanvas extends BaseDrawableView {

        private final Paint boxPaint;

        /**
         * Two-digit strings for days, hours, minutes and seconds, in that order; reset to "00"
         * when the countdown ends or the view is reset.
         */
        private final String[] digits = new String[4];
        private final String[] unitLabels;
        private final int textColor;
        private final Paint textPaint;
        private final Paint labelPaint;

        private final int textSize;
        private final int labelColor;
        private final int unitTextSize;
        private final int boxColor;
        private final int boxSize;
        private final int boxRadius;
        private final int gapSize;
        private final String label;
        /**
         * Set on the first getTotalWidth call and reused afterwards; it is never cleared in this
         * class.
         */
        private int cachedWidth = 0;


        /**
         * Paints are created bare in the constructor, so obtain must run initPaints before the
         * view measures or draws text.
         */
        public static CountDownCanvas obtain() {
            CountDownCanvas view = RecyclerUtils.acquire(CountDownCanvas.class);
            view.initPaints();
            return view;
        }


        public static void recycleView(CountDownCanvas view) {
            BaseDrawableView.release(view);
        }


        /**
         * Puts the text's vertical center on the box center. Example: height 80, ascent -30,
         * descent 8 gives a baseline of 40 - (-22 / 2) = 51.
         */
        private float baselineOffset(int totalHeight, Paint paint) {
            float center = totalHeight / 2.0f;
            return center - (paint.descent() + paint.ascent()) / 2.0f;
        }


        /**
         * Ordered largest first, because formatRemaining subtracts each whole unit before moving
         * to the next.
         */
        private static final long[] UNIT_MILLIS = {
                TimeUnit.DAYS.toMillis(1),
                TimeUnit.HOURS.toMillis(1),
                TimeUnit.MINUTES.toMillis(1),
                TimeUnit.SECONDS.toMillis(1)
        };


        public long endTime;

        private OnFinishListener listener3;

        /**
         * Clears the finished flag and formats the digits at once, so correct values show before
         * the first tick.
         */
        public void setEndTime(long endTime) {
            TVCommonLog.i("TitleWithBgComponent", "update count down end time: " + endTime);
            this.endTime = endTime;
            finished = false;
            updateRemaining(endTime - getServerTime());
        }

        public void setListener(OnFinishListener listener) {
            this.listener3 = listener;
        }

        public static long getServerTime() {
            return RenbeLixManager.getInstance().getCurrentTimeSync();
        }

        public final Handler handler = new Handler(Looper.getMainLooper());

        /**
         * Pending ticks are removed first so repeated starts never run two tick chains; the first
         * tick comes one second later.
         */
        public boolean startTicking() {
            if (finished) {
                TVCommonLog.i("CountDownCanvas", "Already finished.");
                return false;
            }
            handler.removeCallbacks(tickRunnable);
            handler.postDelayed(tickRunnable, 1000L);
            return true;

        }

        @Override
        public void reset() {
            super.reset();
            resetState();
            finished = false;
        }

        public void stopTicking() {
            handler.removeCallbacks(tickRunnable);
            listener3 = null;
        }

        /**
         * Each tick recomputes from endTime instead of decrementing, so late ticks do not
         * accumulate drift. Rescheduling stops once finished.
         */
        private final Runnable tickRunnable = new Runnable() {
            @Override
            public void run() {
                updateRemaining(endTime - currentTime());
                notifyInvalidate();
                if (!finished) {
                    handler.postDelayed(this, 1000L);
                }
            }

            public static long currentTime() {
                return RenbeLixManager.getInstance().getCurrentTimeSync();
            }
        };

        public boolean finished = false;

        private void resetState() {
            stopTicking();
            Arrays.fill(digits, "00");
            listener3 = null;
            endTime = -1;
        }

        /**
         * At zero or below, the listener is called before resetState, because resetState clears
         * it; it also removes any pending tick.
         */
        public void updateRemaining(long remaining) {
            if (remaining <= 0) {
                if (listener3 != null) {
                    listener3.onFinish();
                }

                finished = true;
                resetState();
                return;
            }
            formatRemaining(remaining);
            notifyInvalidate();
        }

        private void initPaints() {
            textPaint.setAntiAlias(true);
            textPaint.setTextSize(textSize);
            textPaint.setColor(textColor);

            labelPaint.setAntiAlias(true);
            labelPaint.setTextSize(unitTextSize);
            labelPaint.setColor(labelColor);
            labelPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

            boxPaint.setAntiAlias(true);
            boxPaint.setStyle(Paint.Style.FILL);
            boxPaint.setColor(boxColor);
        }

        private float drawText(Canvas canvas, String text, float startX, float baseLineY) {
            canvas.drawText(text, startX, baseLineY, textPaint);
            return textPaint.measureText(text);
        }

        private float drawUnitBox(Canvas canvas, String text, float startX, float baseLineY) {
            RectF rectF = new RectF();

            float boxWidth = boxSize;
            rectF.left = startX;
            rectF.top = 0.0f;
            rectF.right = startX + boxWidth;
            rectF.bottom = boxWidth;

            canvas.drawRoundRect(rectF, boxRadius, boxRadius, boxPaint);

            canvas.drawText(text, startX + (boxWidth - labelPaint.measureText(text)) / 2.0f, baseLineY, labelPaint);
            return boxWidth;
        }

        @Override
        protected void drawContent(Canvas canvas) {
            canvas.save();
            int left = getRect().left;
            int top = getRect().top;
            canvas.translate(left, top);

            float xOffset = 0f;
            int boxTotalSize = getBoxSize();

            float textBaseLineY = baselineOffset(boxTotalSize, textPaint);
            float labBaseLineY = baselineOffset(boxTotalSize, labelPaint);

            // label
            xOffset += drawText(canvas, label, xOffset, textBaseLineY);

            // 时间显示：天、时、分、秒
            for (int i = 0; i < 4; i++) {
                xOffset = xOffset + gapSize;
                float unitBoxWidth = drawUnitBox(canvas, digits[i], xOffset, labBaseLineY);
                xOffset = xOffset + unitBoxWidth + gapSize;
                xOffset += drawText(canvas, unitLabels[i], xOffset, textBaseLineY);
            }
            canvas.restore();
        }

        /**
         * Example: 90,061,000 ms is 1 day (86,400,000), leaving 3,661,000, which is 1 hour, 1
         * minute and 1 second, giving "01" in all four slots. Counts of 100 or more print with
         * three digits.
         */
        public void formatRemaining(long remaining) {
            for (int i = 0; i < 4; i++) {
                long unitMillis = UNIT_MILLIS[i];
                long unitCount = remaining >= unitMillis ? remaining / unitMillis : 0;
                digits[i] = String.format("%02d", unitCount);
                remaining -= unitCount * unitMillis;
            }
        }

        @Override
        public void recycle() {
            super.recycle();
        }

        public int getBoxDesignWidth() {
            return AutoDesignUtils.px2designpx(getBoxSize());
        }


        public int getTotalDesignWidth() {
            return AutoDesignUtils.px2designpx(getTotalWidth());
        }


        public int getBoxSize() {
            return boxSize;
        }

        /**
         * Mirrors drawContent's spacing: the label width, then for each unit a gap, a box, a gap
         * and the unit text width.
         */
        public int getTotalWidth() {
            int totalWidth = cachedWidth;

            if (totalWidth > 0) return totalWidth;

            totalWidth = (int) textPaint.measureText(label);

            for (int i = 0; i < 4; i++) {
                //固定宽度
                int width = boxSize + gapSize + gapSize;
                totalWidth = (int) (totalWidth + width + textPaint.measureText(unitLabels[i]));
            }
            cachedWidth = totalWidth;
            return totalWidth;
        }

        public CountDownCanvas() {
            // Colors are parsed once, and sizes are converted from design units to pixels once, so
            // the paints use pixel values.
            textColor = CssColorHelper.parseColorOrZero("#FFF9CB");
            textSize = AutoDesignUtils.designpx2px(36.0f);
            labelColor = DrawableGetter.getColor(ResourceIds.textOnAccent);
            unitTextSize = AutoDesignUtils.designpx2px(44.0f);
            boxColor = CssColorHelper.parseColorOrZero("#B2352A");
            boxSize = AutoDesignUtils.designpx2px(80.0f);
            boxRadius = AutoDesignUtils.designpx2px(20.0f);
            gapSize = AutoDesignUtils.designpx2px(16.0f);
            unitLabels = new String[]{
                    getResources().getString(R.string.countDownDay),
                    getResources().getString(R.string.countDownHour),
                    getResources().getString(R.string.countDownMinute),
                    getResources().getString(R.string.countDownSecond)
            };

            textPaint = new Paint();
            labelPaint = new Paint();
            boxPaint = new Paint();
            label = getResources().getString(R.string.countDownLabel);

            // 初始化倒计时数字为 00
            for (int i = 0; i < digits.length; i++) {
                digits[i] = "00";
            }
        }

        static {
            // Registers the constructor, reset and recycle hooks with the pool that obtain and
            // recycleView use.
            RecyclerUtils.registerClass(CountDownCanvas.class, CountDownCanvas::new, CountDownCanvas::reset, CountDownCanvas::recycle);
        }

    }

    /**
     * Called when the countdown reaches zero, or immediately by startCountDown if it has already
     * finished.
     */
    public interface OnFinishListener {
        void onFinish();
    }
}
