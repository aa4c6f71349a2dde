package com.tencent.qqlivetv.rank;

import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.BaseComponent;
import com.lanvenex.video.util.DrawableGetter;

import app.ui.text.MarqueeTextDrawable;

import layout.ComponentLayout;

/**
 * Details of the cover chosen in a rank list, drawn over its picture: the ranking, then the name
 * with its heat beside it, then the basic info, the update state and the director, one line each.
 * The text elements are handed in by RankCoverDetailBinder.
 */
public class RankCoverDetailComponent extends BaseComponent {

    private static final int LINE_GAP = 12;

    MarqueeTextDrawable rankTitleText;
    MarqueeTextDrawable rankNameText;
    MarqueeTextDrawable rankHotText;
    MarqueeTextDrawable baseInfoText;
    MarqueeTextDrawable updateText;
    MarqueeTextDrawable directorText;

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(rankTitleText, rankNameText, rankHotText, baseInfoText, updateText, directorText);
        initText(rankTitleText, 28.0F, R.color.ui_color_orange_100);
        initText(rankNameText, 56.0F, R.color.ui_color_white_100);
        rankNameText.setFakeBold(true);
        initText(rankHotText, 28.0F, R.color.ui_color_orange_100);
        initText(baseInfoText, 28.0F, R.color.ui_color_white_60);
        initText(updateText, 28.0F, R.color.ui_color_white_60);
        initText(directorText, 28.0F, R.color.ui_color_white_60);
    }

    private static void initText(MarqueeTextDrawable text, float size, int colorId) {
        text.setTextSizeDesign(size);
        text.setMaxLines(1);
        text.setEllipsize(TextUtils.TruncateAt.END);
        text.setTextColor(DrawableGetter.getColor(colorId));
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec, boolean changed, ComponentLayout.LayoutSize layoutSize) {
        super.onMeasure(widthSpec, heightSpec, changed, layoutSize);
        final int w = getWidth();
        int top = placeLine(rankTitleText, 0, 0, w);

        // The heat follows the name on the same line, aligned to its bottom.
        rankNameText.setMaxWidthDesign(w);
        final int nameWidth = rankNameText.hasText() ? rankNameText.getWidthDesign() : 0;
        final int nameHeight = rankNameText.getHeightDesign();
        rankNameText.setVisibleBounds(0, top, nameWidth, top + nameHeight);
        final int hotLeft = nameWidth + LINE_GAP;
        rankHotText.setMaxWidthDesign(Math.max(0, w - hotLeft));
        final int hotHeight = rankHotText.getHeightDesign();
        rankHotText.setVisibleBounds(hotLeft, top + nameHeight - hotHeight, hotLeft + rankHotText.getWidthDesign(),
                top + nameHeight);
        top += nameHeight + LINE_GAP;

        top = placeLine(baseInfoText, top, 0, w);
        top = placeLine(updateText, top, 0, w);
        placeLine(directorText, top, 0, w);
    }

    /**
     * Lays out one line at the top when it has text and returns where the next line starts; an
     * empty line takes no room.
     */
    private static int placeLine(MarqueeTextDrawable text, int top, int left, int width) {
        if (!text.hasText()) {
            text.setVisibleBounds(left, top, left, top);
            return top;
        }
        text.setMaxWidthDesign(width);
        final int th = text.getHeightDesign();
        text.setVisibleBounds(left, top, left + text.getWidthDesign(), top + th);
        return top + th + LINE_GAP;
    }

    public void setDetailTexts(String rankTitle, String rankName, String rankHot, String baseInfo, String update,
                               String director) {
        rankTitleText.setTextIfChanged(rankTitle);
        rankNameText.setTextIfChanged(rankName);
        rankHotText.setTextIfChanged(rankHot);
        baseInfoText.setTextIfChanged(baseInfo);
        updateText.setTextIfChanged(update);
        directorText.setTextIfChanged(director);
        requestLayout();
    }
}
