/*
 * Renders one row of a ranking list. It draws a background colour panel, a focus frame 60 units
 * past every edge, rank text centred on x = 80, a 36-unit logo at x 120 to 156, a name text and a
 * variable number of extra text columns. setItems fills the rank (when merge is set), the name and
 * the extra columns from the item list, taking drawables from MarqueeTextDrawable.obtain and
 * adding them as elements. clearExtraTexts hands them back through reinitialize. onMeasure divides
 * the space right of 120 + contentWidth into equal columns and centres each extra text in its
 * column.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.graphics.Color;
import android.widget.ImageView;

import app.ui.text.ColorDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.data.jce.match.MatchRankRowItem;
import com.lanvenex.video.hive.BaseComponent;
import com.lanvenex.video.util.DrawableGetter;
import layout.ComponentLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行行元素
 */
public class MatchRankListRowComponent extends BaseComponent {
    ColorDrawableView backgroundPanel;
    ImageComponent focusFrame;
    ImageComponent logoImage;
    MarqueeTextDrawable rankText;
    MarqueeTextDrawable nameText;

    /**
     * Holds the per-row column drawables that setItems creates; they are refilled on each call and
     * emptied on destroy.
     */
    private List<MarqueeTextDrawable> extraTexts = new ArrayList<>();
    private int contentWidth = 0;
    private int itemSpacing = 0;
    private int itemWidth = 0;

    private boolean compact = false;

    private void clearExtraTexts() {
        if (extraTexts == null) return;

        for (MarqueeTextDrawable drawable : extraTexts) {
            // Every pooled drawable is reinitialized before the list is emptied, so none is
            // dropped without being handed back.
            MarqueeTextDrawable.reinitialize(drawable);
        }
        extraTexts.clear();
    }

    @Override
    protected void onFocusChanged(boolean isFocused) {
        nameText.setTextColor(isFocused
                ? DrawableGetter.getColor(ResourceIds.lightText)
                : DrawableGetter.getColor(ResourceIds.rankRowText));

        for (MarqueeTextDrawable drawable : extraTexts) {
            drawable.setTextColor(isFocused
                    ? DrawableGetter.getColor(ResourceIds.lightText)
                    : DrawableGetter.getColor(ResourceIds.rankRowText));
        }

        // The colours are set before super runs, and only the focus frame is swapped by the focus
        // sets.
        super.onFocusChanged(isFocused);
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec, boolean changed, ComponentLayout.LayoutSize layoutSize) {
        super.onMeasure(widthSpec, heightSpec, changed, layoutSize);

        int width = getComponentWidth();
        int height = getComponentHeight();
        backgroundPanel.setDesignRect(0, 0, width, height);
        focusFrame.setDesignRect(-60, -60, width + 60, height + 60);
        int rankWidth = rankText.getContentWidth();
        int rankHeight = rankText.getContentHeight();
        rankText.setDesignRect(80 - rankWidth / 2, (height - rankHeight) / 2,
                80 + rankWidth / 2, (height + rankHeight) / 2);

        int textWidth = nameText.getContentWidth();
        int textHeight = nameText.getContentHeight();
        // Compact mode moves the name from 120 to 184, clearing the logo at 120 to 156 with a
        // 28-unit gap.
        int nameTextLeft = compact ? 184 : 120;
        nameText.setDesignRect(nameTextLeft, (height - textHeight) / 2,
                nameTextLeft + textWidth, (height + textHeight) / 2);
        logoImage.setDesignRect(120, (height - 36) / 2, 156, (height + 36) / 2);

        // Example: scene mode in a 1600-wide row gives extraItemLeft = 120 + 486 = 606. With 3
        // extras, itemWidth = (1600 - 606 - 100) / 3 = 298, so the columns are centred at 755,
        // 1053 and 1351, and itemSpacing stays free at the right end.
        int extraItemLeft = 120 + contentWidth;
        if (extraTexts.size() > 0) {
            itemWidth = (width - extraItemLeft - itemSpacing) / extraTexts.size();
        }

        for (MarqueeTextDrawable drawable : extraTexts) {
            textWidth = drawable.getContentWidth();
            textHeight = drawable.getContentHeight();
            drawable.setDesignRect(extraItemLeft + itemWidth / 2 - textWidth / 2,
                    (height - textHeight) / 2,
                    extraItemLeft + itemWidth / 2 + textWidth / 2,
                    (height + textHeight) / 2);

            extraItemLeft += itemWidth;
        }
    }

    public ImageComponent getLogoImage() {
        return logoImage;
    }

    public void setBackgroundAlpha(int alpha) {
        // Alpha values outside 0 to 255 are ignored; valid ones tint the panel white at that
        // opacity.
        if (alpha < 0 || alpha > 255) return;
        backgroundPanel.setColor(Color.argb(alpha, 255, 255, 255));
    }

    public void setItems(boolean scene, boolean merge, List<MatchRankRowItem> items) {
        // Lists of zero or one item leave the row unchanged. Two or more items keep
        // items.get(start) in range even when merge uses index 0 for the rank.
        if (items.size() <= 1) return;

        // These widths feed the column maths in onMeasure, so they only take effect at the next
        // measure.
        contentWidth = scene ? 486 : 366;
        itemSpacing = scene ? 100 : 90;

        int start = 0;
        // With merge, the first item becomes the rank and the name shifts to the second. Without
        // merge, the rank text is not touched.
        if (merge) {
            rankText.setText(items.get(0).strItemText);
            start++;
        }
        nameText.setText(items.get(start).strItemText);

        // Old columns are released before new ones are built, so repeated calls don't pile up
        // drawables in the list.
        clearExtraTexts();
        for (start++; start < items.size(); start++) {
            // Each remaining item gets its own one-line, 28-size text in the unfocused row colour.
            MarqueeTextDrawable drawable = MarqueeTextDrawable.obtain();
            drawable.setMaxLines(1);
            drawable.setTextSize(28.0F);
            drawable.setTextColor(DrawableGetter.getColor(ResourceIds.rankRowText));
            drawable.setText(items.get(start).strItemText);
            addElement(drawable);
            extraTexts.add(drawable);
        }

        invalidate();
    }

    public void setCompact(boolean compact) {
        this.compact = compact;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        addElement(backgroundPanel, focusFrame, rankText, nameText, logoImage);
        setFocusedElement(focusFrame);
        backgroundPanel.setColor(DrawableGetter.getColor(ResourceIds.rankRowBackground));
        focusFrame.setDrawable(DrawableGetter.getDrawable(R.drawable.rankRowFocusShadow));
        rankText.setMaxLines(1);
        rankText.setTextSize(28.0F);
        rankText.setTextColor(DrawableGetter.getColor(ResourceIds.lightText));
        nameText.setMaxLines(1);
        nameText.setTextSize(28.0F);
        nameText.setTextColor(DrawableGetter.getColor(ResourceIds.rankRowText));
        logoImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearExtraTexts();
        // Resets compact mode so the next row built on this component starts with the name at 120.
        compact = false;
    }
}
