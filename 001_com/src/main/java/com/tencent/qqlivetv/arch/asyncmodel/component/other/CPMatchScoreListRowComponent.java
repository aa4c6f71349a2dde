/*
 * Draws one row of a match score table: a team logo, the team name and a variable number of score
 * cells created by setRowInfo. A row flagged as the first (mIsFirstRow == 1) shows column titles
 * in the cells and skips the logo and gradient background. onLayout places the cells one after
 * another to the right of the name, and onDestroy recycles the cells that are still in the list.
 * setRowInfo must run before onLayout has any cells to place.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.other;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.viewmodels.sportmatch.score.MatchScoreRowItemInfo;
import com.tencent.qqlivetv.arch.viewmodels.sportmatch.score.MatchUnitScoreInfo;

import java.util.ArrayList;
import java.util.List;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

import app.shapes.GradientBuilder;

import layout.ComponentLayout;

public class CPMatchScoreListRowComponent
    extends TVBaseComponent
{
    /**
     * Colour ints and stop positions for the left-to-right gradient used as the background of
     * non-header rows; the two arrays are paired by index.
     */
    private static final int[] GRADIENT_COLORS = { 16777215, 218103807, 16777215 };
    private static final float[] GRADIENT_POSITIONS = { 0.0F, 0.6F, 1.0F };
    ImageComponent gradientBackground;
    ImageComponent logoImage;
    MarqueeTextDrawable teamNameText;
    /**
     * Score cells are obtained from the MarqueeTextDrawable pool in setRowInfo and added as
     * elements; onDestroy recycles the ones still listed.
     */
    private List<MarqueeTextDrawable> scoreTexts = new ArrayList<>();
    
    @Override
    protected void onMeasure(int width, int height, boolean paramBoolean, ComponentLayout.LayoutSize layoutSize)
    {
        super.onMeasure(width, height, paramBoolean, layoutSize);
    }
    
    @Override
    public void onLayout()
    {
        super.onLayout();
        int width = getWidth();
        int height = getHeight();
        gradientBackground.setDesignRect(0, 0, width, height);
        logoImage.setDesignRect(56, 8, 112, 64);
        int nameHeight = teamNameText.getTextHeight();
        // The name box spans x 136..336 and is centred vertically; the first score cell starts
        // after its right edge.
        teamNameText.setDesignRect(136, (height - nameHeight) / 2, 336, (nameHeight + height) / 2);
        int count = scoreTexts.size();
        if (count <= 0) {
            return;
        }
        // Score cells are 88 wide; the gap before the first, middle and last cells differs.
        int left = 336;
        int i = 0;
        while (i < count)
        {
            MarqueeTextDrawable scoreText = scoreTexts.get(i);
            int scoreHeight = scoreText.getTextHeight();
            if (i == 0) {
                left += 16;
            } else if (i == count - 1) {
                left += 90;
            } else {
                left += 48;
            }
            int top = (height - scoreHeight) / 2;
            int right = left + 88;
            scoreText.setDesignRect(left, top, right, (scoreHeight + height) / 2);
            i += 1;
            left = right;
        }
    }
    
    public ImageComponent getLogoImage()
    {
        return logoImage;
    }
    
    public void setRowInfo(MatchScoreRowItemInfo info)
    {
        // A null info leaves the row unchanged.
        if (info == null) {
            return;
        }
        teamNameText.setText(info.mTeamName);
        teamNameText.setGravity(19);
        // An mIsWeight of 1 highlights the team name; any other value uses the normal colour.
        teamNameText.setTextColor(info.mIsWeight == 1 ? DrawableGetter.getColor(ResourceIds.colorTextHighlight)
                : DrawableGetter.getColor(ResourceIds.colorTextNormal));
        // Header rows keep whatever logo and background they already have.
        if (info.mIsFirstRow != 1)
        {
            logoImage.setDrawable(Drawable.createFromPath(info.mTeamLogo));
            gradientBackground.setDrawable(new GradientBuilder(GRADIENT_COLORS, GRADIENT_POSITIONS, GradientDrawable.Orientation.LEFT_RIGHT));
        }
        // The list is rebuilt from the new info on every call rather than merged with the previous
        // cells.
        scoreTexts.clear();
        ArrayList<MatchUnitScoreInfo> scoreInfoList = info.mScoreInfoList;
        // With no score list the row ends up with no listed cells and returns before
        // requestLayout.
        if (scoreInfoList == null) {
            return;
        }
        int i = 0;
        while (i < scoreInfoList.size())
        {
            MatchUnitScoreInfo unitInfo = scoreInfoList.get(i);
            MarqueeTextDrawable scoreText = MarqueeTextDrawable.obtain();
            scoreText.setMaxLines(1);
            scoreText.setTextSize(32.0F);
            if (info.mIsFirstRow == 1)
            {
                scoreText.setText(unitInfo.mTitle);
                scoreText.setTextColor(DrawableGetter.getColor(ResourceIds.colorTextNormal));
            }
            else
            {
                if (unitInfo.mWeight == 1) {
                    scoreText.setTextColor(DrawableGetter.getColor(ResourceIds.colorTextHighlight));
                } else {
                    scoreText.setTextColor(DrawableGetter.getColor(ResourceIds.colorTextNormal));
                }
                // An empty or null score shows "/" so that the cell is never blank.
                if (TextUtils.isEmpty(unitInfo.mScore)) {
                    scoreText.setText("/");
                } else {
                    // Concatenating with "" turns the score into a String before it is set.
                    scoreText.setText("" + unitInfo.mScore);
                }
            }
            scoreText.setGravity(17);
            scoreTexts.add(scoreText);
            addElement(scoreText);
            i += 1;
        }
        // The cell count may have changed, so the component is laid out again to place the new
        // cells.
        requestLayout();
    }
    
    @Override
    public void onCreate()
    {
        super.onCreate();
        addElement(gradientBackground, teamNameText, logoImage);
        teamNameText.setMaxLines(1);
        teamNameText.setDesignTextWidth(200);
        teamNameText.setEllipsize(TextUtils.TruncateAt.END);
        teamNameText.setTextSize(32.0F);
        teamNameText.setTextColor(DrawableGetter.getColor(ResourceIds.colorTextHighlight));
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Each listed cell is recycled and the list emptied, so a later setRowInfo starts with no
        // cells.
        if ((scoreTexts != null) && (scoreTexts.size() > 0))
        {
            int i = 0;
            while (i < scoreTexts.size())
            {
                scoreTexts.get(i).recycle();
                i += 1;
            }
            scoreTexts.clear();
        }
    }
}
