/*
 * A 606x180 poster tile that shows whether its item is playing. When playing, a highlight gradient
 * appears over the picture column, a small animated icon appears, and the title changes color.
 * onPlayStatusChanged is the entry point: it updates the base play flag, shows the icon, asks for
 * a new layout so layoutTexts can place the icon, then recolors the title through updatePlayState.
 * onFocusChanged and onDestroy read and reset the isPlaying flag that updatePlayState records.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.UiTypeCompat;

import app.ui.text.AnimatedDrawableView;
import app.ui.text.ImageComponent;
import app.shapes.GradientBuilder;

public class PlayEntryW606H180ShortDramaComponent extends PosterPicOnLeftW768H180V2Component {

    ImageComponent background;
    AnimatedDrawableView animIcon;
    private Drawable iconDrawable;

    /**
     * Holds the last value given to updatePlayState. onFocusChanged reads it to decide whether to
     * show the background, and onDestroy clears it.
     */
    private boolean isPlaying = false;

    /**
     * A selected tile always gets the highlight color, whatever the play state; otherwise the play
     * state picks between the playing and primary colors. The background's visibility simply
     * follows the play state.
     */
    private void updatePlayState(boolean playing) {
        isPlaying = playing;
        background.setVisible(playing);
        if (playing) {
            if (isSelected())
                titleText.setTextColor(resolveColor(ResourceIds.highlightColor));
            else
                titleText.setTextColor(resolveColor(ResourceIds.playingTextColor));
        } else {
            if (isSelected())
                titleText.setTextColor(resolveColor(ResourceIds.highlightColor));
            else
                titleText.setTextColor(resolveColor(ResourceIds.primaryTextColor));
        }
    }


    /**
     * On focus, the background shows only while playing. When focus is lost while playing, the
     * title goes back to the playing color and the background is shown again. Losing focus while
     * not playing changes nothing here.
     */
    @Override
    public void onFocusChanged(boolean focused) {
        super.onFocusChanged(focused);
        if (focused) {
            background.setVisible(isPlaying);
        } else {
            if (isPlaying) {
                titleText.setTextColor(resolveColor(ResourceIds.playingTextColor));
                background.setVisible(true);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(background, animIcon);
        // The icon starts hidden with auto-start on; onPlayStatusChanged makes it visible.
        int color = UiTypeCompat.getColorByFlag(false);
        iconDrawable = DrawableGetter.getDrawable(color);
        animIcon.setDrawable(iconDrawable);
        animIcon.setVisible(false);
        animIcon.setAutoStart(true);

        // The gradient runs from the highlight color at the bottom to the fade color 30% of the
        // way up. layoutTexts sizes it to the picture column.
        background.setDrawable(new GradientBuilder(
                new int[]{resolveColor(ResourceIds.highlightColor), resolveColor(ResourceIds.highlightFadeColor)},
                new float[]{0f, 0.3f}, GradientDrawable.Orientation.BOTTOM_TOP));
    }

    /**
     * Stops a running animation, hides the icon and clears isPlaying, so later focus changes treat
     * the tile as not playing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (animIcon.isRunning()) {
            animIcon.stop();
        }
        animIcon.setVisible(false);
        isPlaying = false;
    }

    /**
     * layoutTexts uses only bottomPadding. The icon placement there declares local variables with
     * these same names, which hide the fields.
     */
    protected int leftPadding = 26;
    protected int bottomPadding = 26;


    /**
     * Derived values: textLeft = 128 + 32 = 160, and textWidth = 606 - 160 - 32 = 414.
     */
    @Override
    protected void applyDesignParams() {
        leftPadding = 26;
        bottomPadding = 26;
        designWidth = 606;
        designHeight = 180;
        picWidth = 128;
        textLeft = picWidth + 32;
        rightMargin = 32;

        titleTop = 26;
        subtitleTop = 60;
        textTop = 64;
        textGap = 12;
        textWidth = designWidth - textLeft - rightMargin;

        titleTextSize = 28;
        subtitleTextSize = 24;
    }

    @Override
    protected void layoutTexts() {

        background.setVisibleBounds(0, 0, picWidth, designHeight);

        int height;
        height = titleText.getHeightDesign();
        titleText.setVisibleBounds(textLeft, titleTop, designWidth - rightMargin, titleTop + height);

        // Both rows show at most 3 items, or fewer if countVisibleItems reports that fewer fit in
        // 414 at a gap of 12.
        int maxLines = countVisibleItems(firstLineText, textWidth, textGap);
        firstLineText.setMaxCount(Math.min(3, maxLines));
        secondLineText.setMaxCount(Math.min(3, maxLines));

        height = AutoDesignUtils.px2designpx(firstLineText.measureHeight());
        // The first row is centered vertically. For example, a measured height of 40 gives textTop
        // = (180 - 40) / 2 = 70.
        textTop = (designHeight - height) / 2;
        boolean isVisible = firstLineText.isVisible();
        firstLineText.setVisibleBounds(textLeft, textTop, designWidth - rightMargin, textTop + height);
        // the new bounds may hide the row, so the layout has to be redone
        if (isVisible && !firstLineText.isVisible())
            requestLayout();

        // The second row reuses the textTop computed for the first row, so both rows get the same
        // top.
        height = AutoDesignUtils.px2designpx(secondLineText.measureHeight());
        isVisible = secondLineText.isVisible();
        secondLineText.setVisibleBounds(textLeft, textTop, designWidth - rightMargin, textTop + height);
        if (isVisible && !secondLineText.isVisible())
            requestLayout();

        height = descriptionText.getHeightDesign();
        // The description sits on the bottom padding. For example, a height of 30 gives
        // subtitleTop = 180 - 26 - 30 = 124.
        subtitleTop = designHeight - bottomPadding - height;
        // Bounds are set only while the icon is visible, which is why onPlayStatusChanged requests
        // a layout. With the local values, iconTop = 180 - 12 - 16 = 152 and left = 128 - 12 - 28
        // = 88, which puts the icon in the bottom-right corner of the picture.
        if (animIcon.isVisible()) {
            int selfHeight = 16;
            int selfWidth = 28;
            int bottomPadding = 12;
            int leftPadding = 12;
            int iconTop = designHeight - bottomPadding - selfHeight;
            int left = picWidth - leftPadding - selfWidth;
            animIcon.setVisibleBounds(left, iconTop, left + selfWidth, iconTop + selfHeight);
        }
        // 606 - 32 - 160 = 414, the same as textWidth.
        descriptionText.setMaxWidthDesign(designWidth - rightMargin - textLeft);
        descriptionText.setVisibleBounds(textLeft, subtitleTop, designWidth - rightMargin, subtitleTop + height);
    }


    @Override
    public int getLayoutHeight() {
        return getContentHeight();
    }


    /**
     * The order matters. The icon must be visible before the layout runs, or layoutTexts skips its
     * bounds.
     */
    public void onPlayStatusChanged(boolean playing) {
        super.setPlaying(playing);
        animIcon.setVisible(playing);
        requestLayout();
        updatePlayState(playing);
    }
}
