/*
 * Narrows the 260x428 recommend-reason poster to a 240-wide card by overriding its panel,
 * subtitle, tag and list offsets, and keeps the reason-label row hidden. onCreate caps the
 * subtitle, reason, title and extra reason views at 208 units, the 240 width less 16 of padding on
 * each side. setReasonLabels ignores the list it is given and only hides the label row.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import java.util.List;

public class PosterW240H408Component extends PosterW260H428Component {
    @Override
    protected int getExpandedPanelHeight() {
        return 121;
    }

    @Override
    protected int getPanelHeight() {
        return 81;
    }

    @Override
    protected int getPanelTop() {
        return 327;
    }

    @Override
    public int getPosterWidth() {
        return 240;
    }

    @Override
    protected int getSubtitleTop() {
        return 364;
    }

    @Override
    protected int getLabelHeight() {
        return 32;
    }

    @Override
    protected int getInfoTop() {
        return 296;
    }

    @Override
    protected int getFocusedTagTextTop() {
        return 326;
    }

    @Override
    protected int getTagTextTop() {
        return 328;
    }

    @Override
    public int getBottomListTop() {
        return 364;
    }

    @Override
    protected int getShadowWidth() {
        return 240;
    }

    @Override
    protected int getFocusedSubtitleTop() {
        return 406;
    }

    @Override
    protected int getDefaultTagTop() {
        return 364;
    }

    @Override
    protected int getDefaultTop() {
        // The parent derives the reason-label top from this value, so here it becomes 369 - 2 =
        // 367.
        return 369;
    }

    @Override
    protected int getFocusedTagTop() {
        return 406;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.focusTagListView.setVisible(false);
        this.subtitleView.setMaxWidth(208);
        this.reasonView.setMaxWidth(208);
        this.titleView.setMaxWidth(208);
        this.tagListView.setTextSize(208);
        this.extraReasonView.setMaxWidth(208);
    }

    @Override
    public void setReasonLabels(List<CharSequence> list) {
        // Unlike the parent, setTexts is not called, so this path hands the label row no nodes;
        // layoutBottomViews shows the row only when it has nodes.
        this.focusTagListView.setVisible(false);
    }
}
