/*
 * Draws a ranking list title: a solid background filling the view and one line of 36-size text
 * centred both ways. setTitleText changes the text and marks the view for redraw. layoutContent
 * measures the text to centre it, and resetState clears it so the view can be reused.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;

import com.lanvenex.svideo.R;
import com.lanvenex.video.ui.canvas.CanvasColorElement;
import com.lanvenex.video.ui.canvas.CanvasTextElement;
import com.lanvenex.video.ui.widget.SpecifySizeView;
import com.lanvenex.video.util.DrawableGetter;

public class MatchRankListTitleView extends SpecifySizeView {
    private CanvasTextElement titleTextCanvas = new CanvasTextElement();
    private CanvasColorElement backgroundCanvas = new CanvasColorElement();

    public MatchRankListTitleView(Context context) {
        super(context);
        initCanvases();
    }

    public MatchRankListTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCanvases();
    }

    public MatchRankListTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCanvases();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MatchRankListTitleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initCanvases();
    }

    /**
     * Adds the background before the text; drawContent also paints them in that order, so the
     * title sits over the background.
     */
    public void initCanvases() {
        setDrawMode(4);
        addDrawElement(backgroundCanvas);
        addDrawElement(titleTextCanvas);

        backgroundCanvas.setColor(DrawableGetter.getColor(R.color.item_match_rank_list_title_background));

        titleTextCanvas.setMaxLines(1);
        titleTextCanvas.setTextSize(36.0f);
        titleTextCanvas.setTextColor(DrawableGetter.getColor(R.color.ui_theme_level_2));
    }

    public void setTitleText(CharSequence text) {
        titleTextCanvas.setText(text);
        markDirtyAndInvalidate();
    }

    @Override
    protected void drawContent(Canvas canvas) {
        backgroundCanvas.draw(canvas);
        titleTextCanvas.draw(canvas);
    }

    /**
     * drawAll and drawForeground both end in drawContent, so every path draws the background and
     * then the title.
     */
    @Override
    protected void drawForeground(Canvas canvas) {
        drawContent(canvas);
    }


    @Override
    protected void drawAll(Canvas canvas) {
        drawForeground(canvas);
    }

    @Override
    public void resetState() {
        super.resetState();
        // Clears the title on reuse and re-applies the draw mode set in initCanvases.
        titleTextCanvas.setText((CharSequence)null);
        setDrawMode(4);
    }

    @Override
    public void layoutContent(int width, int height, boolean changed) {
        super.layoutContent(width, height, changed);

        backgroundCanvas.setDesignRect(0, 0, width, height);
        int textWidth = titleTextCanvas.getTextWidth();
        int textHeight = titleTextCanvas.getTextHeight();
        // Centres the text both ways; with width 600 and a 200-wide text it spans 200..400, and
        // odd differences round down through integer division.
        titleTextCanvas.setDesignRect((width - textWidth) / 2, (height - textHeight) / 2,
                (width + textWidth) / 2, (height + textHeight) / 2);
    }
}
