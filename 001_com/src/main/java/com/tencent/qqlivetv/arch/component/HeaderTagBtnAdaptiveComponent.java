/*
 * Sizes itself to its tags: the tag row is measured, converted to design px, and that width plus
 * the height + 5 becomes both the row's bounds and the reported layout size.
 */
package com.tencent.qqlivetv.arch.component;

import com.lanvenex.video.kit.AutoDesignUtils;

import java.util.List;

import layout.ComponentLayout;

// 自适应长度的btn
public class HeaderTagBtnAdaptiveComponent extends HeaderTagBtnGroupComponent {
    @Override
    protected void layoutTagGroup(int l, int t, boolean changed, ComponentLayout.LayoutSize size) {
        int w = AutoDesignUtils.px2designpx(tagGroup.measureWidth());
        tagGroup.setVisibleBounds(0, 0, w, getHeight() + 5);
        size.setSize(w, getHeight() + 5);
    }

    @Override
    public void setTags(List<CharSequence> texts) {
        super.setTags(texts);
        // A new layout is requested so the width is measured again for the new tags.
        requestLayout();
    }
}
