/*
 * Draws one row of a match ranking table on a fixed-size view. The row has a background colour, an
 * optional leading text, the selected entry's text with an optional logo before it, and further
 * item texts spread evenly across the right part of the row. setRankItems fills the texts and sets
 * listWidth and trailingMargin, which layoutContent later uses to place the items. layoutContent
 * reads the measured text widths, so the texts must be set before layout runs. Focus changes
 * recolour the selected and item texts, and the focus shadow is painted only while the view is
 * focused.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;

import com.lanvenex.svideo.R;
import com.lanvenex.video.data.jce.match.MatchRankRowItem;
import com.lanvenex.video.ui.canvas.CanvasColorElement;
import com.lanvenex.video.ui.canvas.CanvasDrawableElement;
import com.lanvenex.video.ui.canvas.CanvasTextElement;
import com.lanvenex.video.ui.widget.SpecifySizeView;
import com.lanvenex.video.util.DrawableGetter;

import java.util.ArrayList;
import java.util.List;

public class MatchRankListRowView extends SpecifySizeView {
    /**
     * Background colour; setBackgroundAlpha replaces the resource colour with white at a given
     * alpha.
     */
    private CanvasColorElement backgroundCanvas = new CanvasColorElement();
    private CanvasTextElement leadingTextCanvas = new CanvasTextElement();
    private CanvasTextElement selectedTextCanvas = new CanvasTextElement();
    private CanvasDrawableElement logoCanvas = new CanvasDrawableElement();        //队标
    private CanvasDrawableElement focusShadowCanvas = new CanvasDrawableElement();
    /**
     * Holds one element per rank item after the selected one, rebuilt on each setRankItems and
     * emptied by resetState. Unlike the fixed elements, these are not registered with
     * addDrawElement and are drawn by hand in drawContent.
     */
    private List<CanvasTextElement> itemTextCanvases = new ArrayList<>();
    /**
     * X offset where item columns begin, before the fixed 120 item width is added: 486 for beach
     * layouts, 366 otherwise. It stays 0 until setRankItems runs.
     */
    private int listWidth = 0;
    private int trailingMargin = 0;
    /**
     * Column width for each item, recomputed in layoutContent. It keeps its old value when there
     * are no items.
     */
    private int itemStep = 0;
    /**
     * Moves the selected text's left edge from x=120 to x=196, leaving room for the 48-wide logo
     * at x=120.
     */
    private boolean hasLogo = false;

    public MatchRankListRowView(Context context) {
        super(context);
        initCanvases();
    }

    public MatchRankListRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCanvases();
    }

    public MatchRankListRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCanvases();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MatchRankListRowView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initCanvases();
    }

    public void initCanvases() {
        setDrawMode(4);
        addDrawElement(backgroundCanvas);
        addDrawElement(leadingTextCanvas);
        addDrawElement(selectedTextCanvas);
        addDrawElement(logoCanvas);
        addDrawElement(focusShadowCanvas);

        backgroundCanvas.setColor(DrawableGetter.getColor(R.color.item_match_rank_list_background));
        focusShadowCanvas.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_focus_shadow_normal));

        leadingTextCanvas.setMaxLines(1);
        leadingTextCanvas.setTextSize(28.0f);
        leadingTextCanvas.setTextColor(DrawableGetter.getColor(R.color.ui_theme_level_2));

        selectedTextCanvas.setMaxLines(1);
        selectedTextCanvas.setTextSize(28.0f);
        selectedTextCanvas.setTextColor(DrawableGetter.getColor(R.color.white));
    }

    public void setBackgroundAlpha(int alpha) {
        // Values outside 0..255 are ignored. An accepted value turns the background into white
        // with that alpha.
        if (alpha >= 0 && alpha <= 255)
            backgroundCanvas.setColor(Color.argb(alpha, 255, 255, 255));
    }

    /**
     * Only stores the flag; it takes effect at the next layoutContent, which picks the selected
     * text's left edge from it.
     */
    public void setHasLogo(boolean has_logo) {
        hasLogo = has_logo;
    }

    /**
     * Splits rankItems by position. With hasLeading, item 0 is the leading text and item 1 the
     * selected text; otherwise item 0 is selected. Every later item gets its own white text
     * element. For example, hasLeading with 5 items gives leading=0, selected=1 and items 2..4 as
     * three columns.
     */
    public void setRankItems(boolean isBeach, boolean hasLeading, List<MatchRankRowItem> rankItems) {
        // Lists with zero or one entry leave the row unchanged. With hasLeading and exactly two
        // entries, the item list comes out empty.
        if (rankItems.size() <= 1)
            return;
        listWidth = isBeach ? 486 : 366;
        trailingMargin = isBeach ? 100 : 90;
        int firstBottom = 0;
        if (hasLeading) {
            leadingTextCanvas.setText(rankItems.get(firstBottom).strItemText);
            ++firstBottom;
        }
        selectedTextCanvas.setText(rankItems.get(firstBottom).strItemText);
        //中间
        itemTextCanvases.clear();
        // Starts just past the selected index; the old item elements were cleared above and new
        // ones are created rather than reused.
        for (int i = firstBottom + 1; i < rankItems.size(); ++i) {
            CanvasTextElement itemTextElement = new CanvasTextElement();
            itemTextElement.setMaxLines(1);
            itemTextElement.setTextSize(28.0f);
            itemTextElement.setTextColor(DrawableGetter.getColor(R.color.white));
            itemTextElement.setText(rankItems.get(i).strItemText);
            itemTextCanvases.add(itemTextElement);
        }
        markDirtyAndInvalidate();
    }

    //logo
    public CanvasDrawableElement getLogoCanvas() {
        return logoCanvas;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // Focused rows show the selected and item texts in the level-2 theme colour and unfocused
        // rows show them in white; the leading text keeps its colour either way.
        selectedTextCanvas.setTextColor(gainFocus ? DrawableGetter.getColor(R.color.ui_theme_level_2) :
                DrawableGetter.getColor(R.color.white));

        for (CanvasTextElement itemTextElement : itemTextCanvases) {
            itemTextElement.setTextColor(gainFocus ? DrawableGetter.getColor(R.color.ui_theme_level_2) :
                    DrawableGetter.getColor(R.color.white));
        }

        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    protected void drawContent(Canvas canvas) {
        backgroundCanvas.draw(canvas);
        // The shadow rectangle overhangs the view by 60 px on every side.
        if (isFocused())
            focusShadowCanvas.draw(canvas);
        leadingTextCanvas.draw(canvas);
        selectedTextCanvas.draw(canvas);
        logoCanvas.draw(canvas);
        // Items are drawn last, so they sit above the background and the shadow.
        for (CanvasTextElement itemTextElement : itemTextCanvases)
            itemTextElement.draw(canvas);
    }

    /**
     * drawAll and drawForeground both route to drawContent, so every draw path paints the same
     * content.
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
        // Clears the texts, the logo and the item list, so a recycled view shows nothing until
        // setRankItems is called again. The selected colour returns to unfocused white and the
        // logo flag is turned off.
        leadingTextCanvas.setText((CharSequence)null);
        selectedTextCanvas.setText((CharSequence)null);
        logoCanvas.setDrawable(null);
        itemTextCanvases.clear();
        selectedTextCanvas.setTextColor(DrawableGetter.getColor(R.color.white));
        hasLogo = false;
        setDrawMode(4);
    }

    @Override
    public void layoutContent(int width, int height, boolean changed) {
        super.layoutContent(width, height, changed);

        backgroundCanvas.setDesignRect(0, 0, width, height);
        focusShadowCanvas.setDesignRect(-60, -60, width + 60, height + 60);
        //Leading
        int textWidth = leadingTextCanvas.getTextWidth();
        int textHeight = leadingTextCanvas.getTextHeight();
        final int leadingLeft = 80;
        // Centres the leading text horizontally on x=80 and vertically in the row; for example, a
        // 40-wide text spans 60..100.
        leadingTextCanvas.setDesignRect(leadingLeft - textWidth / 2, (height - textHeight) / 2,
                leadingLeft + textWidth / 2, (height + textHeight) / 2);
        //Selected
        textWidth = selectedTextCanvas.getTextWidth();
        textHeight = selectedTextCanvas.getTextHeight();
        final int selectedLeft = hasLogo ? 196 : 120;
        selectedTextCanvas.setDesignRect(selectedLeft, (height - textHeight) / 2, selectedLeft + textWidth,
                (height + textHeight) / 2);

        //Logo
        int logoWidth = 48, logoHeight = 48;
        final int logoLeft = 120;
        // Places the logo as a 48x48 box at x=120, vertically centred, whether or not hasLogo is
        // set. It draws only once a drawable is given through getLogoCanvas.
        logoCanvas.setDesignRect(logoLeft, (height - logoHeight)/2, logoLeft + logoWidth, (height + logoHeight) / 2);

        //Item
        final int itemWidth = 120;
        // Items start at listWidth plus 120; for example, a non-beach row starts at 486.
        int left = listWidth + itemWidth, right = 0;
        if (itemTextCanvases.size() > 0) {
            // Splits the remaining width evenly among the items; integer division drops the
            // remainder. Example: width 1200, non-beach, three items gives (1200-486-90)/3 = 208.
            itemStep = (width - left - trailingMargin) / itemTextCanvases.size();
        }
        for (CanvasTextElement itemTextElement : itemTextCanvases) {
            textWidth = itemTextElement.getTextWidth();
            textHeight = itemTextElement.getTextHeight();

            // Centres each text on the middle of its column: with step 208, the first column
            // 486..694 centres at 590 and the next at 798.
            right = left + itemStep / 2;
            itemTextElement.setDesignRect(right - textWidth / 2, (height - textHeight) / 2, right + textWidth / 2, (height + textHeight) / 2);
            left += itemStep;
        }
    }
}
