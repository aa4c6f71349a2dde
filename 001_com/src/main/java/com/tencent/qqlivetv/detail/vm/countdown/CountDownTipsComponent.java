/*
 * Lays out one horizontal row: a main text, then a list of count-down entries, then a suffix text.
 * Each entry has a 52 x 53 badge, a name text centred over the badge, and a value text to its
 * right. onMeasure first hides texts that have no text. It then takes the row height from the
 * texts and the badge height, and walks left to right with a running x to place every piece. The
 * final x becomes the component's width. Null entries in the list are skipped in both passes.
 */
package com.tencent.qqlivetv.detail.vm.countdown;

import android.text.TextUtils;

import com.lanvenex.video.hive.base.Element;
import layout.ComponentLayout;
import com.lanvenex.video.hive.canvas.ImageCanvas;
import com.lanvenex.video.hive.canvas.TextCanvas;
import com.lanvenex.video.ui.view.component.TVBaseComponent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * used for show count down tips
 * 倒计时标签
 */
public class CountDownTipsComponent extends TVBaseComponent {
    private final List<CountDownItem> items = new CopyOnWriteArrayList<>();
    TextCanvas mainText;
    TextCanvas suffixText;

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(mainText, new Element[]{suffixText});
        mainText.setTextSize(32.0F);
        mainText.setEllipsize(TextUtils.TruncateAt.END);
        // 19 is Gravity.CENTER_VERTICAL combined with LEFT, so text is vertically centred and
        // starts at the left edge.
        mainText.setGravity(19);
        mainText.setMaxLines(1);
        suffixText.setTextSize(32.0F);
        suffixText.setEllipsize(TextUtils.TruncateAt.END);
        suffixText.setGravity(19);
        suffixText.setMaxLines(1);
    }

    @Override
    protected void onMeasure(int left, int top, boolean changed, ComponentLayout.LayoutSize params) {
        super.onMeasure(left, top, changed, params);
        updateTexts();
        int totalH = getContentHeight();
        int mainTextWidth = mainText.getTextWidth();
        mainText.setDesignRect(0, 0, mainTextWidth, totalH);
        int current = 0;
        // badges are 52 x 53, vertically centered and lifted by 2
        int badgeTop = ((totalH - 53) >> 1) - 2;
        current += mainTextWidth;
        // A 24 px gap separates the main text from the first badge.
        current += 24;
        int itemCount = items.size();
        for (int i = 0; i < itemCount; i++) {
            CountDownItem item = items.get(i);
            if (item == null) continue;
            item.badgeView.setDesignRect(current, badgeTop, current + 52,
                    badgeTop + 53);
            int nameTextWidth = item.nameText.getTextWidth();
            // The name is centred on the badge; a 30 px name starts 11 px into the badge.
            int x = current + ((52 - nameTextWidth) >> 1);
            item.nameText.setDesignRect(x, 0, x + nameTextWidth, totalH);
            // The value text starts 8 px after the badge's right edge.
            current += 52 + 8;
            int valueTextWidth = item.valueText.getTextWidth();
            item.valueText.setDesignRect(current, 0, current + valueTextWidth, totalH);
            current += valueTextWidth;
            // The 8 px gap is added only between entries, not after the last one.
            if (i < itemCount - 1) {
                current += 8;
            }
        }
        current += 24;
        int suffixTextWidth = suffixText.getTextWidth();
        suffixText.setDesignRect(current, 0, current + suffixTextWidth, totalH);
        current += suffixTextWidth;

        // Example: main text 100, one entry with a 40 px value, and suffix 60 put the badge at
        // 124..176, the value at 184..224, and the suffix at 248..308, for a total width of 308.
        params.setSize(current, totalH);
    }

    /** Shows each text only while it has text, so an empty text takes no width below. */
    private void updateTexts() {
        mainText.setVisible(mainText.hasText());
        suffixText.setVisible(suffixText.hasText());
        for (CountDownItem item : items) {
            if (item == null) continue;
            item.nameText.setVisible(item.nameText.hasText());
            item.valueText.setVisible(item.valueText.hasText());
        }
    }

    /** The row height: the taller of the two texts, and no less than the 53 high badge. */
    private int getContentHeight() {
        return Math.max(53, Math.max(mainText.getTextHeight(), suffixText.getTextHeight()));
    }

    /**
     * Holds the three canvases that draw a single count-down entry.
     */
    private static class CountDownItem {
        public ImageCanvas badgeView;
        public TextCanvas nameText;
        public TextCanvas valueText;
    }
}
