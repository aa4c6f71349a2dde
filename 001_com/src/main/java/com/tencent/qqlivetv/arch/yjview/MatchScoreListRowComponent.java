/*
 * Shows one row of a match score table: a team logo, a team name and one centered text per score
 * column. bindRowInfo sets the name and its color from the row info, then builds a pooled
 * TextCanvas for each score and adds it as an element; onReset recycles those canvases. A first
 * row (mIsFirstRow == 1) serves as the header: it shows column titles instead of scores and does
 * not load a logo or set the gradient. onLayoutContent places the logo and name at fixed x
 * positions and lays the 88-wide score columns out to their right.
 */
package com.tencent.qqlivetv.arch.yjview;

import layout.ComponentLayout;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.base.Element;
import com.lanvenex.video.hive.canvas.ImageCanvas;
import com.lanvenex.video.hive.canvas.TextCanvas;
import app.shapes.GradientBuilder;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.viewmodels.sportmatch.score.MatchScoreRowItemInfo;
import com.tencent.qqlivetv.arch.viewmodels.sportmatch.score.MatchUnitScoreInfo;

import java.util.ArrayList;
import java.util.List;

public class MatchScoreListRowComponent extends TVBaseComponent {
    TextCanvas titleText;
    ImageCanvas logoImage;
    ImageCanvas background;

    /**
     * Transparent white at both ends with a faint white peak, so the row background brightens
     * toward 60% of its width.
     */
    private static final int[] GRADIENT_COLORS = {
            0x00FFFFFF,
            0x0CFFFFFF,
            0x00FFFFFF,
    };

    private static final float[] GRADIENT_POSITIONS = {0f, 0.6f, 1f};

    /**
     * Holds the score canvases created by binding; the list is cleared on each bind and its
     * canvases are recycled on reset.
     */
    private List<TextCanvas> scoreItems = new ArrayList<>();

    @Override
    public void onInitialize() {
        super.onInitialize();
        addElement(background, new Element[]{titleText, logoImage});
        titleText.setMaxLines(1);
        titleText.setMaxWidth(200);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setTextSize(32.0f);
        titleText.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_100));
    }

    public void bindRowInfo(MatchScoreRowItemInfo rowItemInfo) {
        if (rowItemInfo == null) {
            return;
        }
        titleText.setText(rowItemInfo.mTeamName);
        titleText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // mIsWeight 1 draws the name in full white; any other value uses the 60% white color.
        int color =  rowItemInfo.mIsWeight == 1? DrawableGetter.getColor(R.color.ui_color_white_100) : DrawableGetter.getColor(R.color.ui_color_white_60);
        titleText.setTextColor(color);
        // Only non-header rows load the logo from the file path and set the gradient background.
        if (rowItemInfo.mIsFirstRow != 1) {
            logoImage.setDrawable(Drawable.createFromPath(rowItemInfo.mTeamLogo));
            GradientBuilder gradientDrawable = new GradientBuilder(GRADIENT_COLORS, GRADIENT_POSITIONS, GradientDrawable.Orientation.LEFT_RIGHT);
            background.setDrawable(gradientDrawable);
        }
        scoreItems.clear();
        ArrayList<MatchUnitScoreInfo> scores = rowItemInfo.mScoreInfoList;
        // A row with no score list keeps only the name and logo.
        if (scores == null) {
            return;
        }
        for (int i = 0; i < scores.size(); ++i) {
            MatchUnitScoreInfo scoreInfo = scores.get(i);
            // Taken from a pool and returned through recycle in onReset.
            TextCanvas item = TextCanvas.obtain();
            item.setMaxLines(1);
            item.setTextSize(32.0f);
            if (rowItemInfo.mIsFirstRow == 1) {
                item.setText(scoreInfo.mTitle);
                item.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_60));
            } else {
                item.setTextColor(scoreInfo.mWeight == 1 ? DrawableGetter.getColor(R.color.ui_color_white_100) : DrawableGetter.getColor(R.color.ui_color_white_60));
                // Empty or missing scores show "/".
                if (TextUtils.isEmpty(scoreInfo.mScore)) {
                    item.setText("/");
                } else {
                    // Appending an empty string turns the score into a String.
                    item.setText(scoreInfo.mScore + "");
                }
            }

            item.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            scoreItems.add(item);
            addElement(item, new Element[0]);
        }
        invalidate();
    }

    public ImageCanvas getLogoImage() {
        return logoImage;
    }



    @Override
    protected void onReset() {
        super.onReset();
        // Each pooled canvas is recycled so later binds can reuse it.
        if (scoreItems != null && scoreItems.size() > 0) {
            for (TextCanvas item : scoreItems) {
                item.recycle();
            }
            scoreItems.clear();
        }
    }

    @Override
    protected void onLayoutContent(int viewWidth, int viewHeight, boolean changed, ComponentLayout.LayoutSize layValue) {
        super.onLayoutContent(viewWidth, viewHeight, changed, layValue);
        int w = getDesignWidth();
        int h = getDesignHeight();
        background.setDesignRect(0, 0, w, h);
        int left = 56;
        int top = 8;
        int right = 112;
        int bottom = 64;
        // The logo is a fixed 56x56 square from x 56 to 112.
        logoImage.setDesignRect(left, top, right, bottom);

        int titleHeight = titleText.getTextHeight();
        right = 336;
        left = 136;
        // The name is centered vertically between x 136 and 336, and the score columns start from
        // its right edge.
        top = (h - titleHeight) / 2;
        bottom = (h + titleHeight) / 2;
        titleText.setDesignRect(left, top, right, bottom); // 主标题

        int size = scoreItems.size();
        if (size <= 0) {
            return;
        }
        for (int i = 0; i < scoreItems.size(); ++i) {
            TextCanvas view = scoreItems.get(i);
            int width = 88;
            int height = view.getTextHeight();
            int startx = right;
            // Gap before each column: 16 before the first, 90 before the last and 48 before any
            // other. Example with three scores: columns start at 352, 488 and 666, each 88 wide. A
            // single score counts as the first and gets 16.
            if (i == 0) {
                startx += 16;
            } else if (i == size - 1) {
                startx += 90;
            } else {
                startx += 48;
            }
            right = startx + width;
            top = (h - height) / 2;
            bottom = (h + height) / 2;
            view.setDesignRect((startx), top, right, bottom);
        }
    }


}
