/*
 * Shows a single-line row of tags filling the component. onLayout delegates to the overridable
 * layoutTagGroup, letting subclasses size the row differently. onConfigure registers the row with
 * its default text size, spacing and weight. setTags replaces the texts and reports a content
 * change.
 */
package com.tencent.qqlivetv.arch.component;

import com.lanvenex.video.hive.BaseComponent;
import com.lanvenex.video.kit.AutoDesignUtils;

import java.util.List;

import layout.ComponentLayout;
import app.score.ScoreTextCanvas;

// 一排按钮
public class HeaderTagBtnGroupComponent extends BaseComponent {
    ScoreTextCanvas tagGroup;

    @Override
    protected void onLayout(int l, int t, boolean changed, ComponentLayout.LayoutSize size) {
        super.onLayout(l, t, changed, size);
        // All placement goes through layoutTagGroup, so a subclass override replaces it without
        // touching onLayout.
        layoutTagGroup(l, t, changed, size);
    }

    protected void layoutTagGroup(int l, int t, boolean changed, ComponentLayout.LayoutSize size) {
        int w = getWidth();
        int h = getHeight();
        tagGroup.setVisibleBounds(0, 0, w, h);
    }

    public void setTagSpacing(int spacing) {
        tagGroup.setTextSizeDesign(spacing);
        notifyContentChanged();
    }

    public void setTags(List<CharSequence> texts) {
        tagGroup.setTexts(texts);
        notifyContentChanged();
    }

    public void clearTags() {
        tagGroup.notifyInvalidate();
    }

    @Override
    public void onConfigure() {
        super.onConfigure();
        addElement(tagGroup);
        tagGroup.setTextSizeDesign(22);
        tagGroup.setMaxLines(1);
        tagGroup.setSpacing(AutoDesignUtils.designpx2px(8));
        tagGroup.setBold(false);
    }

    @Override
    protected void onRecycle() {
        super.onRecycle();
        // The tag row is reset so a recycled component does not keep earlier tags.
        tagGroup.reset();
    }
}
