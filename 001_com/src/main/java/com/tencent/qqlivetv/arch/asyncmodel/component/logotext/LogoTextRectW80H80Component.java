/*
 * Draws one 80 by 80 entry of a vertical menu with a title, a subtitle, a small indicator square
 * near the bottom, a focused background and an optional 1-wide divider badge on the left.
 * onStateChanged maps the cleared state set to three looks in priority order: focused, then
 * selected or highlighted, then default. Each look recolors the texts and indicator and sets the
 * bold weight. The indicator is hidden while focused and otherwise follows the highlighted flag
 * stored by setItemSelected. While the badge is visible, onLayout shifts all content right by the
 * offset given to setBadgeState.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.logotext;

import android.graphics.drawable.Drawable;
import android.util.SparseBooleanArray;
import android.view.Gravity;

import com.lanvenex.video.R;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.ClipUtils;
import com.lanvenex.video.util.DrawableGetter;
import com.lanvenex.msg.lib.hive.AbstractVerticalMenuComponent;

import app.ui.text.ColorDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class LogoTextRectW80H80Component extends AbstractVerticalMenuComponent {

    ImageComponent backgroundImage;
    ImageComponent focusImage;
    ColorDrawableView badgeView;
    MarqueeTextDrawable titleView;
    MarqueeTextDrawable subtitleView;
    /**
     * Set only by setItemSelected; it decides indicator visibility whenever the entry is not
     * focused.
     */
    private boolean highlighted = false;
    /**
     * Horizontal shift applied in onLayout only while the badge is visible.
     */
    private int badgeOffset = 0;
    /**
     * The three text colors are read once in onCreate; the setters below replace them, but the new
     * values reach the texts only at the next onStateChanged.
     */
    private int focusedColor;
    private int selectedColor;
    private int defaultColor;

    public void onItemFocused(int position) {
    }

    public void onItemSelected(int position) {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(backgroundImage, titleView, subtitleView, focusImage, badgeView);
        setFocusedElement(backgroundImage);
        setUnFocusElement(focusImage);
        backgroundImage.setDrawable(DrawableGetter.getDrawable(R.drawable.focus_background));
        // The indicator starts with the normal text color, and onStateChanged swaps this drawable
        // for each state's color.
        focusImage.setDrawable(DrawableGetter.getDrawable(R.color.text_normal));
        focusImage.setRoundType(RoundType.ALL);
        focusImage.setRadius(4);
        focusedColor = TVBaseComponent.getColorValue(R.color.text_focused);
        selectedColor = TVBaseComponent.getColorValue(R.color.text_selected);
        defaultColor = TVBaseComponent.getColorValue(R.color.text_normal);
        titleView.setTextColor(defaultColor);
        titleView.setTextSizeDesign(28);
        titleView.setFakeBold(true);
        titleView.setGravity(Gravity.CENTER);
        subtitleView.setTextColor(defaultColor);
        subtitleView.setTextSizeDesign(20);
        subtitleView.setGravity(Gravity.CENTER);
        badgeView.setColor(DrawableGetter.getColor(R.color.divider));
        badgeView.setVisible(false);
    }

    @Override
    protected void onFocusChanged(boolean changed) {
        super.onFocusChanged(changed);
        if (ClipUtils.isClipPathError()) {
            // Only when the clip-path check reports an error, clipping on the indicator is turned
            // off while focused and turned back on when focus leaves.
            focusImage.setClipEnabled(!changed);
        }
    }

    @Override
    public void setFocusedBackground(Drawable drawable) {
        backgroundImage.setDrawable(drawable);
    }

    @Override
    public void setFocusedTextColor(int color) {
        focusedColor = color;
    }

    @Override
    public void setSelectedTextColor(int color) {
        selectedColor = color;
    }

    @Override
    protected void onLayoutBackground() {
        super.onLayoutBackground();
    }

    @Override
    public boolean onStateChanged(int[] states, SparseBooleanArray outClearStates) {
        boolean isStatusChanged = super.onStateChanged(states, outClearStates);
        // States are read from outClearStates, the set filled by the superclass, not from the raw
        // states array.
        boolean focused = outClearStates.get(android.R.attr.state_focused);
        boolean menuFocused =
                outClearStates.get(android.R.attr.state_selected) || outClearStates.get(
                        R.attr.state_highlighted);
        // Focus wins over selection, so a focused entry that is also selected still gets the
        // focused color.
        if (focused) {
            titleView.setTextColor(focusedColor);
            subtitleView.setTextColor(focusedColor);
            titleView.setFakeBold(true);
            subtitleView.setFakeBold(true);
            focusImage.setDrawable(DrawableGetter.getDrawable(R.color.text_focused));
        } else if (menuFocused) {
            titleView.setTextColor(selectedColor);
            subtitleView.setTextColor(selectedColor);
            titleView.setFakeBold(true);
            subtitleView.setFakeBold(true);
            focusImage.setDrawable(DrawableGetter.getDrawable(R.color.text_selected));
        } else {
            titleView.setTextColor(defaultColor);
            subtitleView.setTextColor(defaultColor);
            titleView.setFakeBold(false);
            subtitleView.setFakeBold(false);
            focusImage.setDrawable(DrawableGetter.getDrawable(R.color.text_normal));
        }
        // The indicator never shows while focused; otherwise it follows highlighted, so a
        // highlighted entry that loses focus shows it again.
        if (focused) {
            focusImage.setVisible(false);
        } else {
            focusImage.setVisible(highlighted);
        }
        return isStatusChanged;
    }

    @Override
    public void onLayout() {
        super.onLayout();
        final int contentWidth = 80;
        final int contentHeight = 80;
        final int marginHorizontal = 8;
        final int textHeight = 42;
        final int margin = 20;
        int offsetX = 0;
        if (badgeView.isVisible()) {
            // Example: a visible badge with offset 16 moves the background to -4..116 and the
            // title to 24..88, while the badge itself stays at x 0..1, y 12..68.
            offsetX = badgeOffset;
        }
        backgroundImage.setVisibleBounds(offsetX - margin, -margin, contentWidth + offsetX + margin,
                contentHeight + margin);
        final int focusHeight = 8;
        final int focusMarginVertical = 72;
        final int focusMarginHorizontal = 36;
        // The indicator is an 8 by 8 square at x offsetX+36..offsetX+44 and y 72..80, centered
        // horizontally in the 80 cell and touching its bottom.
        focusImage.setVisibleBounds(offsetX + focusMarginHorizontal, focusMarginVertical,
                offsetX + focusMarginHorizontal + focusHeight, focusMarginVertical + focusHeight);
        // The title covers y 4..46 and the subtitle 42..72, so the two boxes overlap by 4; both
        // are inset 8 on each side.
        titleView.setVisibleBounds(marginHorizontal + offsetX, 4, contentWidth - marginHorizontal +
                offsetX, 4 + textHeight);
        subtitleView.setVisibleBounds(marginHorizontal + offsetX, textHeight,
                contentWidth - marginHorizontal +
                        offsetX, 72);
        if (badgeView.isVisible()) {
            badgeView.setVisibleBounds(0, 12, 1, 68);
        }
    }

    @Override
    public void setItemSelected(boolean highlighted) {
        this.highlighted = highlighted;
        // Shows the indicator straight away; the next onStateChanged still hides it if the entry
        // is focused.
        focusImage.setVisible(highlighted);
    }

    public void setBadgeState(boolean visible, int offset) {
        // Only requests an invalidate; the stored offset is read into bounds when onLayout next
        // runs.
        badgeOffset = offset;
        badgeView.setVisible(visible);
        requestInvalidate();
    }

    public void setTitle(String title) {
        titleView.setTextIfChanged(title);
        requestInvalidate();
    }

    public void setSubtitle(String title) {
        subtitleView.setTextIfChanged(title);
        requestInvalidate();
    }
}
