/*
 * Extends the feeds poster layout with a footer text line and a stack built from the bottom up.
 * After the parent's layoutAll, the subtitle is pinned 24 above the bottom, lower by the mask
 * offset when focused. Then the tag list, the second tag list and the footer are each placed 20
 * above the previous item shown. A list takes space only when it is visible and holds nodes.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import android.text.TextUtils;

import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.DrawableGetter;
import app.ui.text.MarqueeTextDrawable;
import app.detail2.ListUtils;

public class SearchPosterViewW784H396Component extends FeedsPosterViewW784H396Component {
    MarqueeTextDrawable footerView;

    @Override
    protected void layoutAll(boolean focused) {
        super.layoutAll(focused);

        int subtitleHeight = AutoDesignUtils.px2designpx(subtitleText.getTextHeightPx());
        int subtitleBottom = getDesignHeight() - 24 + (focused ? getMaskOffset() : 0);
        int subtitleTop = subtitleBottom - subtitleHeight;
        subtitleText.setDesignRect(24, subtitleTop, 404, subtitleBottom);

        int footerTop, footerBottom;

        if (!TextUtils.isEmpty(subtitleText.getText())) {
            footerBottom = subtitleTop - 20;
        } else {
            footerBottom = getDesignHeight() - 24 + (focused ? getMaskOffset() : 0);
        }

        // 展示小标签
        final boolean showingTags = tagsView.isVisibleFlag() && !ListUtils.isEmpty(tagsView.getNodes());
        if (showingTags) {
            int tagListHeight = AutoDesignUtils.px2designpx(tagsView.measureHeight());

            footerTop = footerBottom - tagListHeight;
            tagsView.setDesignRect(24, footerTop, 24 + AutoDesignUtils.px2designpx(tagsView.measureWidth()), footerBottom);

            footerBottom = footerTop - 20;
        }

        // 展示tips
        final boolean syncTips = tagsView2.isVisibleFlag() && !ListUtils.isEmpty(tagsView2.getNodes());
        if (syncTips) {
            int tagListHeight = AutoDesignUtils.px2designpx(tagsView2.measureHeight());

            footerTop = footerBottom - tagListHeight;
            tagsView2.setDesignRect(24, footerTop, 24 + AutoDesignUtils.px2designpx(tagsView2.measureWidth()), footerBottom);

            footerBottom = footerTop - 20;
        }

        footerTop = footerBottom - footerView.getTextDesignHeight();

        footerView.setDesignRect(24, footerTop, 24 + footerView.getTextDesignWidth(), footerBottom);

        // A list that was showing but became hidden after setDesignRect needs another redraw.
        if ((syncTips && !tagsView2.isVisibleFlag()) || (showingTags && !tagsView.isVisibleFlag())) {
            invalidate();
        }
    }

    @Override
    public void onInitViews() {
        super.onInitViews();
        // The footer is added after the parent's elements and styled as a single info line capped
        // at 300 wide.
        addElement(footerView);
        footerView.setTextSize(26);
        footerView.setTextColor(DrawableGetter.getColor(ResourceIds.textColorInfo));
        footerView.setMaxLines(1);
        footerView.setMaxWidth(300);
        footerView.setEllipsize(TextUtils.TruncateAt.END);
    }
}
