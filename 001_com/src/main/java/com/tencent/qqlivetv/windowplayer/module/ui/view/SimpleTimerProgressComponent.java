/*
 * Draws a time-only progress label: the formatted current position and total duration over a
 * background image, without a progress bar. setPosition and setDuration store seconds and redraw
 * only on change. refreshTime hides both elements while the duration is zero or less. Otherwise it
 * sets the text, sizes the background around it in design pixels and requests a layout when the
 * component's pixel size differs; onMeasure then reports the background's bounds as the size.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.view;

import android.graphics.Rect;
import android.text.TextUtils;

import ad2.TVMediaPlayerUtils;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.ui.view.component.TVBaseComponent;

import java.util.concurrent.TimeUnit;

import layout.ComponentLayout;

/**
 * 时间进度组件
 * <p>
 * 只有时间文本没有进度条
 */
public class SimpleTimerProgressComponent extends TVBaseComponent {
    // 当前时间，单位：秒
    private long position = 0L;
    // 总时长，单位：秒
    private long duration = 0L;

    private final Rect textRect = new Rect();

    ImageComponent background;
    MarqueeTextDrawable timeText;

    @Override
    public void onCreate() {
        super.onCreate();

        addElement(background, timeText);

        background.setDrawable(loadDrawable(R.drawable.txt_progressbar_current_background));

        timeText.setTextColor(loadColor(ResourceIds.timer_text_color));
        timeText.setTextSizeDesign(28f);
        timeText.setMaxLines(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Zeroed so a later non-zero value counts as a change and redraws; a zero value would not.
        this.duration = 0L;
        this.position = 0L;
    }

    /**
     * 更新当前时间
     *
     * @param position second time
     */
    public void setPosition(long position) {
        // Comparing the millisecond conversions matches comparing seconds; an equal value returns
        // without redrawing.
        if (TimeUnit.SECONDS.toMillis(this.position) != TimeUnit.SECONDS.toMillis(position)) {
            this.position = position;
            refreshTime();
        }
    }

    /**
     * 设置总时长
     *
     * @param duration second time
     */
    public void setDuration(long duration) {
        if (TimeUnit.SECONDS.toMillis(this.duration) != TimeUnit.SECONDS.toMillis(duration)) {
            this.duration = duration;
            refreshTime();
        }
    }

    private void refreshTime() {
        // refresh text time
        final long duration = this.duration;
        if (duration <= 0L) {
            timeText.setVisible(false);
            background.setVisible(false);
            return;
        }
        timeText.setVisible(true);
        background.setVisible(true);

        final String timeStr = TVMediaPlayerUtils.formatMsProgress(position, duration);
        if (!TextUtils.equals(timeText.getText(), timeStr)) {
            timeText.setTextIfChanged(timeStr);
        }

        final int textWidth = timeText.getWidthDesign();
        final int textHeight = timeText.getHeightDesign();

        final int lrPadding = 17;
        // For text 100 design px wide, the background is 134 wide (17 per side) and always 36
        // high.
        final int bgWidth = textWidth + (lrPadding + lrPadding);
        final int bgHeight = 36;
        background.setVisibleBounds(0, 0, bgWidth, bgHeight);

        // 文字偏移量取一半
        final int bottomOffset = AutoDesignUtils.px2designpx(timeText.getBottomOffset(textRect) >> 1);
        // Centres the text and shifts it down by half its bottom offset; 100-by-28 text in a
        // 134-by-36 background spans x 17 to 117 and y 4 to 32, plus the offset.
        timeText.setVisibleBounds(
                (bgWidth - textWidth) >> 1,
                ((bgHeight - textHeight) >> 1) + (bottomOffset),
                (bgWidth + textWidth) >> 1,
                ((bgHeight + textHeight) >> 1) + (bottomOffset)
        );

        // Compares against the design sizes converted to pixels.
        if (getComponentWidth() != AutoDesignUtils.designpx2px(bgWidth)
                || getComponentHeight() != AutoDesignUtils.designpx2px((float) bgHeight)) {
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int w, int h, boolean changed, ComponentLayout.LayoutSize out) {
        super.onMeasure(w, h, changed, out);
        out.setSize(background.getVisibleRect().width(), background.getVisibleRect().height());
    }
}
