/*
 * Overlays playback debug text in the top-left corner and an FpsStatsView chart on the right,
 * centered vertically. Each public setter stores one value, and all but setPrefInfo rebuild the
 * whole text block from every stored field. setSurfaceFps also passes the same sample list to the
 * chart, and onMeasure forces the chart to half of this view's width and height. resetInfo only
 * clears the stored fields; the text changes on the next setter that refreshes it.
 */
package com.tencent.qqlive.tvkplayer.plugin.debuginfo.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.List;

import jq.ColorParser;
import app.util5.FrameStats;
import util.ConfigUtils;

public class TVKDebugInfoView extends FrameLayout {
    private TextView infoText;
    private long lastFrameTime;
    /**
     * Formats a long as milliseconds since the epoch in the default time zone, showing only the
     * time of day.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss.SSS");


    public TVKDebugInfoView(Context context) {
        super(context);
        initViews();
    }

    public TVKDebugInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TVKDebugInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private float minTextSize;
    private FpsStatsView fpsView;

    private void initViews() {
        // Floor for the text size in pixels: ten times the display density factor.
        minTextSize = ConfigUtils.getDensity(getContext()) * 10;
        infoText = new TextView(getContext());
        infoText.setTextColor(Color.RED);
        infoText.setBackgroundColor(ColorParser.parseColor("#80000000"));
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.LEFT | Gravity.TOP;
        this.addView(infoText, params);
        // Starts with a 0x0 layout size; onMeasure remeasures it to half this view's size.
        fpsView = new FpsStatsView(getContext());
        // Actual size is set in onMeasure
        FrameLayout.LayoutParams fPSLayoutParams = new FrameLayout.LayoutParams(0, 0);
        fPSLayoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        this.addView(fpsView, fPSLayoutParams);
    }

    @SuppressLint("DefaultLocale")
    private void refreshInfoText() {
        StringBuilder builder = new StringBuilder();
        builder.append("vid = ").append(vid).append("\n");
        builder.append("playerType = ").append(playerType).append("\n");
        builder.append("format = ").append(formatId).append("\n");
        // decoderFps is rounded to a whole number; lastFrameTime shows as a clock time only when
        // it is positive, otherwise as "0".
        builder.append("decoderFps = ").append(Math.round(decoderFps)).append("( ").append(lastFrameTime > 0 ? timeFormat.format(lastFrameTime) : "0").append(")");
        if (surfaceFpsSamples != null && !surfaceFpsSamples.isEmpty()) {
            // Only the newest sample feeds the surface lines: average fps, the longest frame
            // interval with its fps, the total duration and the sample time.
            FrameStats fs = surfaceFpsSamples.get(surfaceFpsSamples.size() - 1);
            builder.append(String.format("\nsurfaceFps = avg:%.0fFps\nmax:%dms(%.0fFps),sum:%dms(%s)",
                    fs.fps, fs.maxIntervalMs, fs.minFps, fs.durationMs, timeFormat.format(fs.timestampMs)));
        }
        // prefInfo may be null here, and StringBuilder appends it as "null".
        builder.append("\nperf = ").append(prefInfo);
        infoText.setText(builder.toString());
        invalidate();
    }

    /**
     * Clears the stored values without rebuilding the text or touching the chart, so both keep
     * showing the old content until a refreshing setter runs.
     */
    public void resetInfo() {
        playerType = null;
        vid = null;
        formatId = 0;
        decoderFps = 0;
        lastFrameTime = 0;
        surfaceFpsSamples = null;
        prefInfo = null;
    }
    private float decoderFps;

    public void setDecodeInfo(long lastFrameTime, float decoderFps) {
        this.lastFrameTime = lastFrameTime;
        this.decoderFps = decoderFps;
        refreshInfoText();
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super measures the children first, and the chart's 0x0 size is then replaced with an
        // exact half-width, half-height spec. For example, a 1920x1080 view gives a 960x540 chart,
        // which FrameLayout's layout then uses.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int wMs = MeasureSpec.makeMeasureSpec(getMeasuredWidth() / 2, MeasureSpec.EXACTLY);
        int hMs = MeasureSpec.makeMeasureSpec(getMeasuredHeight() / 2, MeasureSpec.EXACTLY);
        fpsView.measure(wMs, hMs);
    }

    @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Text size is 2% of the width, with minTextSize as the floor. A 1920 px width gives 38.4
        // px, while a 1000 px width gives 20 px, which is raised to 30 px at density 3.
        float size = w * 0.02f;
        size = Math.max(size, minTextSize);
        infoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    private int formatId;

    public void setFormatIdInfo(int formatId) {
        this.formatId = formatId;
        refreshInfoText();
    }

    private String playerType;

    public void setPlayerTypeInfo(String playerType) {
        this.playerType = playerType;
        refreshInfoText();
    }

    private String prefInfo;

    /**
     * Does not refresh the text, so the new value appears only after the next call to a refreshing
     * setter.
     */
    public void setPrefInfo(String prefInfo) {
        this.prefInfo = prefInfo;
    }

    private List<FrameStats> surfaceFpsSamples;

    public void setSurfaceFps(List<FrameStats> samples) {
        // samples must be non-null and non-empty, because FpsStatsView.setSamples reads its last
        // element; the chart is updated before the text.
        this.surfaceFpsSamples = samples;
        fpsView.setSamples(samples);
        refreshInfoText();
    }

    private String vid;
    public void setVid(String vid) {
        this.vid = vid;
        refreshInfoText();
    }
}
