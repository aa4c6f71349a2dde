/*
 * Positions the lower panel of a 260-wide recommend-reason poster: a background panel that grows
 * when focused, a reason line with optional reason labels in front of it, titleView and
 * subtitleView rows, a bottom tag list that replaces titleView whenever it draws anything, and a
 * focus highlight sized to the panel. Focus changes and both mark*Layout callbacks end in
 * layoutBottomViews. That method picks the row tops from focus and reason text, then calls
 * layoutFocusShadow, layoutPanel and layoutTag, and finally recomputes label visibility. The small
 * getters hold the design offsets that narrower subclasses override, and setReasonLabels and
 * setBottomList fill or clear the two list views.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import android.text.TextUtils;

import com.lanvenex.video.kit.AutoDesignUtils;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

import com.lanvenex.video.util.CollectionUtils;
import jq.ColorParser;

import java.util.List;

public class PosterW260H428Component extends PosterW260H468RecommendReasonComponent {

    /**
     * Holds 16 design units converted to pixels in onCreate, and is passed to layoutTagList as
     * padding.
     */
    private int paddingPx;

    protected int getExpandedPanelHeight() {
        return 121;
    }

    protected int getPanelHeight() {
        return 81;
    }

    protected int getPanelTop() {
        return 353;
    }

    @Override
    protected int getSubtitleTop() {
        return 390;
    }

    protected int getLabelHeight() {
        return 32;
    }

    protected int getInfoTop() {
        return 322;
    }

    protected int getFocusedTagTextTop() {
        return 350;
    }

    protected int getTagTextTop() {
        return 350;
    }

    public int getBottomListTop() {
        return 390;
    }

    protected boolean isReasonLabelEnabled() {
        return true;
    }

    public int parseReasonColor(String color) {
        return ColorParser.parseColor(color);
    }

    protected int getShadowWidth() {
        return 260;
    }

    protected int getFocusedSubtitleTop() {
        return 426;
    }

    protected int getDefaultTagTop() {
        return 390;
    }

    protected int getDefaultTop() {
        return 390;
    }

    protected int getFocusedTagTop() {
        return 426;
    }

    /**
     * Sits 2 units above the default top, so 388 here and 367 for a subclass whose default is 369.
     */
    protected int getReasonLabelTop() {
        return getDefaultTop() - 2;
    }

    @Override
    public void onFocusChanged(boolean focus) {
        super.onFocusChanged(focus);
        layoutBottomViews();
    }

    protected void layoutFocusShadow() {
        // The highlight ends at the panel bottom: 353 + 121 = 474 when the expanded panel applies,
        // otherwise 353 + 81 = 434, plus the large border.
        int shadowBottom = getPanelTop() + getFocusedPanelHeight();
        highlightImage.setDesignRect(-DesignUIUtils.getBorderLarge(), -DesignUIUtils.getBorderLarge(),
                getWidth() + DesignUIUtils.getBorderLarge(), shadowBottom + DesignUIUtils.getBorderLarge());
    }

    public void setReasonLabels(List<CharSequence> list) {
        // A null or empty list clears the labels and hides the row; layoutBottomViews later hides
        // it again if there is no reason text.
        if (CollectionUtils.isEmpty(list)) {
            focusTagListView.setTexts(null);
            focusTagListView.setVisible(false);
        } else {
            focusTagListView.setTexts(list);
            focusTagListView.setVisible(true);
        }
        invalidate();
    }

    public void setBottomList(List<CharSequence> list) {
        if (CollectionUtils.isEmpty(list)) {
            tagListView.setTexts(null);
            tagListView.setVisible(false);
        } else {
            tagListView.setTexts(list);
            tagListView.setVisible(true);
        }
        invalidate();
    }

    @Override
    protected void markFocusedLayout(int componentWidth, int componentHeight, int textbarHeight) {
        super.markFocusedLayout(componentWidth, componentHeight, textbarHeight);
        layoutBottomViews();
    }

    @Override
    protected void markUnfocusedLayout(int componentWidth, int componentHeight, int textbarHeight) {
        super.markUnfocusedLayout(componentWidth, componentHeight, textbarHeight);
        // Uses 390 while the labels are hidden and getDefaultTop() otherwise; both are 390 here,
        // but subclasses can change the default.
        int top = isReasonAtDefaultTop() ? 390 : getDefaultTop();
        int bottom = reasonView.getTextHeight() + top;
        if (focusTagListView.isVisible()) {
            // The label width is converted from px to design units before being used as an x
            // offset; the reason starts 8 units after the labels.
            // In the row (horizontal) mode measureHeight() gives the summed width of the labels.
            int designPadding = AutoDesignUtils.px2designpx(focusTagListView.measureWidth());
            // If the labels measure 60 design units on a 260-wide card, the reason starts at x 16
            // + 60 + 8 = 84 and its max width is 260 - 60 - 32 - 8 = 160.
            reasonView.setDesignRect(16 + designPadding + 8, getDefaultTop(), componentWidth - 16, bottom);
            reasonView.setMaxWidth((componentWidth - designPadding - 32) - 8);
        } else {
            reasonView.setDesignRect(16, top, componentWidth - 16, bottom);
            // Without labels, the reason uses the full inner width, 228 on a 260-wide card.
            reasonView.setMaxWidth(componentWidth - 32);
        }

        layoutBottomViews();
    }

    /**
     * Without reason labels the reason sits at the default top of 390.
     */
    protected boolean isReasonAtDefaultTop() {
        return !focusTagListView.isVisible();
    }

    protected void layoutPanel() {
        // A focused card uses the expanded height of 121 only when isSubtitleLayout holds;
        // otherwise the panel stays 81 high.
        int focusedHeight = isFocused() ? getFocusedPanelHeight() : getPanelHeight();
        // For example, an unfocused 260-wide card gets a panel from (0,353) to (260,434).
        shapeBackgroundView.setDesignRect(0, getPanelTop(), getShadowWidth() + 0, getPanelTop() + focusedHeight);
    }

    int getFocusedPanelHeight() {
        if (isSubtitleLayout()) {
            return getExpandedPanelHeight();
        }
        return getPanelHeight();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        focusTagListView.setVisible(false);
        paddingPx = AutoDesignUtils.designpx2px(16.0F);
    }

    /**
     * 设置推荐理由、副标题和底部列表位置
     */
    void layoutBottomViews() {
        int tagY;
        int recommendReasonsY;

        // Only a focused card with reason text moves titleView and the tag list down to 426; every
        // other case keeps both at 390.
        if (isFocused()) {
            if (!TextUtils.isEmpty(reasonView.getText())) {
                tagY = getFocusedSubtitleTop();
                recommendReasonsY = getFocusedTagTop();
            } else {
                tagY = getSubtitleTop();
                recommendReasonsY = getBottomListTop();
            }
        } else {
            tagY = getSubtitleTop();
            recommendReasonsY = getBottomListTop();
        }
        {
            int subtitleTop = tagY;
            int listTop = recommendReasonsY;
            titleView.setDesignRect(16, subtitleTop, 16 + 228, subtitleTop + titleView.getTextHeight());
            // layoutTagList returns how much of the list it laid out; a result of 0 means the list
            // drew nothing.
            int pixelsDrawn = layoutTagList(tagListView, 16, listTop, 228, paddingPx);
            // titleView shows only when the tag list laid out nothing, so the two never share the
            // row.
            titleView.setVisible(pixelsDrawn == 0);
        }
        // Must follow the visibility change above, because isSubtitleLayout and
        // hasSubtitleOrNoImage read titleView's visibility to size the highlight and panel and to
        // place subtitleView.
        layoutFocusShadow();
        layoutPanel();
        layoutTag();

        // Runs last; the label row shows only when there is reason text and the row has label
        // nodes.
        focusTagListView.setVisible(!TextUtils.isEmpty(reasonView.getText()) && !CollectionUtils.isEmpty(focusTagListView.getNodes()));
    }

    protected boolean isSubtitleLayout() {
        // Holds only when there is reason text and titleView either has text or is hidden because
        // the tag list took its place.
        if (TextUtils.isEmpty(reasonView.getText())) {
            return false;
        }
        if (!TextUtils.isEmpty(titleView.getText())) {
            return true;
        }
        return !titleView.isVisible();
    }

    protected boolean hasSubtitleOrNoImage() {
        if (!TextUtils.isEmpty(titleView.getText())) {
            return true;
        }
        return !titleView.isVisible();
    }

    private boolean isTextEmpty() {
        // True only when the reason and titleView are both empty and titleView is still visible,
        // so the bottom rows show nothing.
        return TextUtils.isEmpty(reasonView.getText()) && TextUtils.isEmpty(titleView.getText()) && titleView.isVisible();
    }

    private void layoutTag() {
        int top;
        if (isFocused()) {
            // A focused card drops subtitleView to the default top of 390 when nothing fills the
            // rows above it; otherwise it uses the focused top of 350.
            if (!isSubtitleLayout() && isTextEmpty()) {
                top = getDefaultTagTop();
            } else {
                top = getFocusedTagTextTop();
            }
        } else {
            // An unfocused card uses 390 when titleView is visible but empty, and 350 when
            // titleView has text or the tag list replaced it.
            if (!hasSubtitleOrNoImage()) {
                top = getDefaultTagTop();
            } else {
                top = getTagTextTop();
            }
        }
        subtitleView.setDesignRect(16, top, getWidth() - 16, top + subtitleView.getTextHeight());
    }
}
