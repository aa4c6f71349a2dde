/*
 * Draws one episode card for a player menu: a rounded poster with a corner badge, a bottom
 * gradient carrying an episode caption, and a text column to the right of the poster. Setters
 * store text, drawables and state in child elements and call requestLayout. onMeasure then runs
 * layoutElements, which places every element in design pixels and picks one of two title layouts
 * from the playing state. In the playing layout it splits titleSequence across two text elements
 * and shows a small animation. All child elements except backgroundCanvas are assigned by
 * NewPicTextEpisodeComponent_LordaTo, and onCreate dereferences them, so they must exist before
 * onCreate runs.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.ui.canvas.LightAnimDrawable;
import com.lanvenex.video.util.ClipUtils;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;
import com.tencent.qqlivetv.arch.yjviewutils.UiTypeCompat;

import app.ui.text.AnimatedDrawableView;
import app.ui.text.ColorDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

import layout.ComponentLayout;

public class NewPicTextEpisodeComponent extends BasePicTextEpisodeComponent {

    AnimatedDrawableView animView;

    ImageComponent posterImage;
    ImageComponent cornerImage;
    MarqueeTextDrawable titleText;
    MarqueeTextDrawable subtitleText;
    MarqueeTextDrawable subtitleLine2Text;
    ImageComponent bottomGradientImage;
    MarqueeTextDrawable bottomText;
    ImageComponent backgroundImage;
    AnimatedDrawableView focusDrawableView;
    ColorDrawableView backgroundCanvas;
    private LightAnimDrawable lightAnimDrawable = null;
    private Drawable placeholder;

    private void layoutElements(int width, int height) {
        backgroundCanvas.setVisibleBounds(0, 0, width, height);
        focusDrawableView.setVisibleBounds(0, 0, width, height);

        // The shadow image reaches 60 design pixels past every edge of the card, so it can draw
        // outside the card itself; setFocusShadowDrawable replaces the default shadow drawable.
        backgroundImage.setVisibleBounds(-60, -60, width + 60, height + 60);
        {
            posterImage.setVisibleBounds(16, 16, 244, 144);

            // The value named bottom is the poster's top edge, so the badge hangs from the
            // poster's top-right corner with the size given by imageWidth × imageHeight; while
            // both are 0 it has zero size and setImageSize keeps it hidden.
            int bottom = posterImage.getVisibleTop();
            int right = posterImage.getVisibleRight();
            cornerImage.setVisibleBounds(right - 0 - imageWidth, bottom + 0, right - 0, bottom + 0 + imageHeight);
        }

        // setup bottom text area
        int bottomTextHeight = bottomText.getHeightDesign();
        // The caption is inset 8 pixels inside the poster's 16..244 span (24..236, 212 wide), and
        // its bottom sits 8 pixels above the poster's bottom edge.
        bottomText.setMaxWidthDesign(236 - 24);
        bottomText.setVisibleBounds(24, posterImage.getVisibleBottom() - 8 - bottomTextHeight,
                236, posterImage.getVisibleBottom() - 8);
        // The gradient covers the lowest 64 pixels of the 128-pixel-high poster (y 80..144),
        // behind the caption, so the caption stays readable over the image.
        bottomGradientImage.setVisibleBounds(posterImage.getVisibleLeft(), posterImage.getVisibleBottom() - 64,
                posterImage.getVisibleRight(), posterImage.getVisibleBottom());

        // A 28×28 square inset 16 pixels from the card's bottom-right corner; the text column's
        // second line is narrowed to leave room for it.
        animView.setVisibleBounds(width - 16 - 28, height - 16 - 28, width - 16, height - 16);

        // The text column starts at x 260 and stops 16 pixels short of the right edge; at the
        // default 569 width this gives 569 − 260 − 16 = 293.
        int titleAreaWidth = width - 260 - 16;
        // The focused field holds the last playing flag passed to setPlayingState, not view focus.
        // When it is false the single title wraps to three lines with an ellipsis; otherwise the
        // title is split into two elements.
        if (!focused) {
            titleText.setMaxWidthDesign(titleAreaWidth);
            titleText.setVisibleBounds(260, 20, 260 + titleAreaWidth, height - 20);
        } else {
            // Split the text into the first two lines and the third line
            subtitleText.setMaxWidthDesign(titleAreaWidth);
            // The third line is 16 + 28 = 44 pixels narrower than the column, so its
            // end-ellipsized text stops before the animation square at the bottom right.
            subtitleLine2Text.setMaxWidthDesign(titleAreaWidth - 16 - 28);
            // The line limit is raised to 3 only so the line count and line ranges below can see a
            // third line; it is put back to 2 before the bounds are set.
            subtitleText.setMaxLines(3);

            // Set the full text first to check whether a third line exists
            CharSequence showing = titleSequence;
            subtitleText.setTextIfChanged(showing);
            // Text that fits in one or two lines stays whole in subtitleText, and the second
            // element is cleared.
            if (subtitleText.getLineCount() < 3) {
                subtitleLine2Text.setTextIfChanged(null);
            } else {
                int[] lineRangeIndex = new int[2];
                // The second entry of the array, filled for line index 1, is used as the split
                // offset. Math.min clamps it to the text length. For example, with a 50-character
                // title and a value of 34, characters 0..33 stay in subtitleText and 34..49 go to
                // the single ellipsized line.
                subtitleText.getLineRange(1, lineRangeIndex);
                if (TVCommonLog.isDebug()) {
                    TVCommonLog.i("NewPicTextEpisodeComponent",
                            "layoutElements: start: " + lineRangeIndex[0]
                                    + ", end: " + lineRangeIndex[1]
                                    + ", showing: " + showing
                    );
                }
                CharSequence first2Line = showing.subSequence(0, Math.min(lineRangeIndex[1], showing.length()));
                CharSequence thirdLine = showing.subSequence(first2Line.length(), showing.length());
                if (TVCommonLog.isDebug()) {
                    TVCommonLog.i("NewPicTextEpisodeComponent",
                            "layoutElements: first2Line: " + first2Line
                                    + ", thirdLine: " + thirdLine
                    );
                }
                subtitleText.setTextIfChanged(first2Line);
                subtitleLine2Text.setTextIfChanged(thirdLine);
            }
            // With the limit back at 2, getHeightDesign below reports two lines, and the second
            // element is placed 8 pixels under that.
            subtitleText.setMaxLines(2);

            subtitleText.setVisibleBounds(260, 20,
                    260 + titleAreaWidth, 20 + subtitleText.getHeightDesign());
            subtitleLine2Text.setVisibleBounds(260, subtitleText.getVisibleBottom() + 8,
                    260 + titleAreaWidth, subtitleText.getVisibleBottom() + 8 + subtitleLine2Text.getHeightDesign());
        }
    }

    private void relayout(int width, int height) {
        layoutElements(width, height);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // backgroundCanvas is left out of this call because it is not assigned until the next
        // lines, where it is obtained directly rather than by the LordaTo helper.
        addElement(posterImage, bottomGradientImage,
                bottomText, titleText, subtitleText, subtitleLine2Text,
                animView, focusDrawableView, cornerImage, backgroundImage
        );
        setFocusedElement(backgroundImage, focusDrawableView);

        // This must happen before the layoutElements call below, because layoutElements sets
        // backgroundCanvas bounds first and would otherwise dereference null.
        ColorDrawableView colorDrawableView = ColorDrawableView.obtain();
        backgroundCanvas = colorDrawableView;
        colorDrawableView.setCornerRadius(DesignUIUtils.DesignConstants.borderWidth);
        colorDrawableView.setRoundType(RoundType.ALL);
        colorDrawableView.setColor(
                DrawableGetter.getColor(ResourceIds.color_card_background)
        );
        addElement(backgroundCanvas);
        setUnFocusElement(backgroundCanvas);

        {
            Drawable drawable = DrawableGetter.getDrawable(R.drawable.focus_light_anim);
            // If the resource cannot be loaded, lightAnimDrawable stays null and onFocusChanged
            // sets a null drawable on focus as well as on blur.
            if (drawable != null) {
                lightAnimDrawable = new LightAnimDrawable(drawable);
            }
        }

        // reset sub components
        layoutElements(569, 160);
        // layoutElements has already placed the children at a default 569×160 size, so they have
        // bounds before the first onMeasure supplies the real design size.
        backgroundImage.setDrawable(DrawableGetter.getDrawable(R.drawable.poster_shadow));
        placeholder = DrawableGetter.getDrawable(
                UiTypeCompat.getColorByFlag(false)
        );
        // The animation element holds a colour placeholder and stays hidden until
        // updateTextVisibility shows it for the playing state; auto-start lets it run when shown.
        animView.setDrawable(placeholder);
        animView.setVisible(false);
        animView.setAutoStart(true);

        titleText.setTextColor(
                DrawableGetter.getColor(ResourceIds.color_title_text)
        );
        titleText.setTextSizeDesign(28);
        titleText.setLineSpacingDesign(8, 1);
        titleText.setMaxLines(3);
        titleText.setEllipsize(TextUtils.TruncateAt.END);

        // subtitleText gets no ellipsis because layoutElements cuts its text at the end of the
        // second line itself; only the overflow line below is ellipsized.
        subtitleText.setTextColor(
                DrawableGetter.getColor(ResourceIds.color_title_text)
        );
        subtitleText.setTextSizeDesign(28);
        subtitleText.setLineSpacingDesign(8, 1);
        subtitleText.setMaxLines(2);

        subtitleLine2Text.setTextColor(
                DrawableGetter.getColor(ResourceIds.color_title_text)
        );
        subtitleLine2Text.setTextSizeDesign(28);
        subtitleLine2Text.setLineSpacingDesign(8, 1);
        subtitleLine2Text.setMaxLines(1);
        subtitleLine2Text.setEllipsize(TextUtils.TruncateAt.END);

        bottomText.setTextColor(
                DrawableGetter.getColor(ResourceIds.color_episode_title)
        );
        bottomText.setTextSizeDesign(24);
        bottomText.setMaxLines(1);
        bottomText.setEllipsize(TextUtils.TruncateAt.END);

        int[] colors = new int[] {
                DrawableGetter.getColor(ResourceIds.color_gradient_start),
                DrawableGetter.getColor(ResourceIds.color_gradient_end),
        };
        // BOTTOM_TOP puts the start colour at the poster's bottom edge and fades toward the end
        // colour going up.
        GradientDrawable gradientDrawable = new GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP,
                colors
        );
        bottomGradientImage.setDrawable(gradientDrawable);

        posterImage.setCornerRadius(DesignUIUtils.DesignConstants.borderWidth);
        posterImage.setRoundType(RoundType.ALL);

        focusDrawableView.setCornerRadius(DesignUIUtils.DesignConstants.borderWidth);
        focusDrawableView.setClipRoundType(RoundType.ALL);
    }

    @Override
    protected void onMeasure(int l, int t, boolean sizeChanged,
                       ComponentLayout.LayoutSize sz) {
        super.onMeasure(l, t, sizeChanged, sz);
        // The full layout is recomputed on every measure from the design size, so text changes
        // that only call requestLayout are re-split here.
        relayout(getDesignWidth(), getDesignHeight());
    }

    @Override
    public void onFocusChanged(boolean focused) {
        super.onFocusChanged(focused);

        // Focus swaps the light animation in and out of focusDrawableView; it is clipped to the
        // rounded corners set up in onCreate.
        if (focused) {
            focusDrawableView.setDrawable(lightAnimDrawable);
        } else {
            focusDrawableView.setDrawable(null);
        }

        // 剪切路径异常时的兼容处理
        if (ClipUtils.isClipPathError()) {
            // Only when ClipUtils reports a clip-path error is clipping tied to focus; otherwise
            // the clip setting is left untouched.
            focusDrawableView.setClipPathEnabled(focused);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resetting the badge size to 0 lets the next setFocusBackground take the size from its
        // drawable again, because it only does that while a dimension is 0.
        lightAnimDrawable = null;
        imageWidth = 0;
        imageHeight = 0;
        if (animView.isRunning()) {
            animView.stop();
        }
        animView.setVisible(false);
        titleSequence = null;
    }

    // region state
    @Override
    public void setFocusShadowDrawable(Drawable drawable) {
        backgroundImage.setDrawable(drawable);
    }

    @Override
    public ImageComponent getPrimaryImage() {
        return posterImage;
    }

    @Override
    public ImageComponent getSecondaryImage() {
        return cornerImage;
    }

    @Override
    public void resetState() {
        cornerImage.setVisible(false);
    }

    @Override
    public void setLabelVisible(boolean show) {
        // Label visibility is mapped onto the playing state, passing the current focus along.
        setPlayingState(show, isFocused());
    }

    @Override
    public void setPlayingState(boolean playing, boolean focus) {
        // Only a real change of the stored flag triggers work, so repeated calls with the same
        // value skip the colour update and the relayout.
        if (focused != playing) {
            focused = playing;
            int targetColor;
            if (playing) {
                targetColor = DrawableGetter.getColor(
                        ResourceIds.color_playing_text
                );
            } else {
                targetColor = DrawableGetter.getColor(
                        ResourceIds.color_normal_text
                );
            }
            titleText.setTextColor(targetColor);
            subtitleText.setTextColor(targetColor);
            subtitleLine2Text.setTextColor(targetColor);

            // Visibility changes here and requestLayout makes onMeasure rerun layoutElements,
            // which reads the new flag to choose the single-title or split-title branch.
            updateTextVisibility(playing);
            requestLayout();
        }
    }

    @Override
    public void setEpisodeTitle(CharSequence text) {
        bottomText.setTextIfChanged(text);
        requestLayout();
    }

    private CharSequence titleSequence = null;
    private boolean focused = false;

    @Override
    public void setEpisodeSubtitle(CharSequence text) {
        // The raw text is kept for the split in layoutElements, and titleText gets the same text
        // for the non-playing layout.
        titleSequence = text;
        titleText.setTextIfChanged(text);
        requestLayout();
    }

    /**
     * Exactly one title layout is visible: the animation and the two split lines when selected, or
     * the single title otherwise.
     */
    private void updateTextVisibility(boolean selected) {
        animView.setVisible(selected);
        titleText.setVisible(!selected);
        subtitleText.setVisible(selected);
        subtitleLine2Text.setVisible(selected);
    }

    @Override
    public void setSelectedState(boolean playing) {
        // Only visibility changes here; the stored flag, colours and layout branch stay as the
        // last setPlayingState left them.
        updateTextVisibility(playing);
    }

    @Override
    public void setNormalBackground(Drawable drawable) {
        posterImage.setDrawable(drawable);
    }

    @Override
    public void setFocusBackground(Drawable drawable) {
        // The drawable's intrinsic size is used only when no size is set yet; after
        // setImageSize(40, 20), a later drawable keeps the 40×20 box.
        if (drawable != null && (imageWidth == 0 || imageHeight == 0)) {
            setImageSize(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        cornerImage.setDrawable(drawable);
    }

    private int imageWidth = 0;
    private int imageHeight = 0;
    @Override
    public void setImageSize(int width, int height) {
        imageWidth = width;
        imageHeight = height;
        // A zero dimension hides the badge without a relayout; a real size shows it and requests
        // layout so layoutElements resizes it.
        if (width == 0 || height == 0) {
            cornerImage.setVisible(false);
        } else {
            cornerImage.setVisible(true);
            requestLayout();
        }
    }
    // endregion

}
