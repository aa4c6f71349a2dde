/*
 * An abstract poster component that draws a title, a subtitle, a row of tags, top and bottom text
 * lines, two gradient overlays, a corner icon and a hidden progress node over the base poster
 * image. Each text setter stores its content, shows its element only when that content is
 * non-empty, and calls requestLayout. onPosterLayout then places every element using the
 * dimensions that subclasses return from the abstract getters. While the component is playing,
 * updateImageVisibility hides the poster image, texts and gradients and shows the corner icon
 * instead. The gradient colours come from one parsed colour string and are kept in builders that
 * are reused on later calls.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;

import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.util.ClipUtils;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.asyncmodel.component.CPPosterComponent;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

import app.detail2.ListUtils;
import app.score.ClearNode;
import app.score.ScoreTextCanvas;
import jq.ColorParser;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import app.shapes.GradientBuilder;
import app.colors.ColorUtils;

import java.util.List;

public abstract class BasePlayerPosterW556H376Component extends CPPosterComponent {

    /**
     * Used as the corner radius for both the highlight image and the main image in onCreate.
     */
    private static final int BORDER_WIDTH = DesignUIUtils.DesignConstants.borderWidth;

    MarqueeTextDrawable titleView;
    MarqueeTextDrawable subtitleView;
    MarqueeTextDrawable bottomTextView;
    ScoreTextCanvas tagsView;
    MarqueeTextDrawable topTextView;
    ImageComponent bottomGradientView;
    ImageComponent topGradientView;
    ImageComponent cornerIconView;
    ClearNode progressView;
    /**
     * The player's view shown in the poster; null while no player is attached.
     */
    private View attachedPlayerView;

    /**
     * Both are null until the matching set...GradientColor call; after that, the same builder is
     * updated in place on each later call.
     */
    protected GradientBuilder bottomGradient, coverGradient;

    /**
     * Reuses the given builder when it is non-null and creates one only on the first call. Callers
     * store the returned builder back into their field so that the next call reuses it.
     */
    protected GradientBuilder obtainGradient(GradientBuilder builder, GradientDrawable.Orientation orientation,
                                                   int[] colors, float[] positions) {
        GradientBuilder fullBuilder = builder != null ? builder : GradientBuilder.create();
        fullBuilder.setOrientation(orientation);
        fullBuilder.setColorsAndPositions(colors, positions);
        return fullBuilder;
    }

    @Override
    public void onFocusChanged(boolean focused) {

        super.onFocusChanged(focused);

        // Clipping is changed only when ClipUtils reports a clip-path error; in that case the
        // bottom gradient is clipped while unfocused and unclipped while focused.
        if (ClipUtils.isClipPathError()) {
            bottomGradientView.setClipEnabled(!focused);
        }

    }

    /**
     * Changes only the title font size; the layout request lets onPosterLayout pick up the title's
     * new design height.
     */
    public void setMainTextSize(int fontSize) {
        this.titleView.setFontSize(fontSize);
        requestLayout();
    }

    @Override
    public void setMainText(CharSequence titleText) {
        super.setMainText(titleText);

        this.titleView.setText(titleText);

        // Title visibility follows the main text here: an empty title hides the title view.
        titleView.setVisible(!TextUtils.isEmpty(titleText));
        requestLayout();
    }

    public void setSubtitle(CharSequence subtitleText) {
        subtitleView.setText(subtitleText);

        subtitleView.setVisible(!TextUtils.isEmpty(subtitleText));
        requestLayout();
    }

    /**
     * The tag row is hidden for an empty list; onPosterLayout separately checks whether tag nodes
     * exist when it chooses the title position.
     */
    public void setTags(List<CharSequence> tags) {
        tagsView.setTexts(tags);
        tagsView.setVisible(!ListUtils.isEmpty(tags));
        requestLayout();
    }

    /**
     * Empties the tag nodes but leaves visibility and layout alone, so the next onPosterLayout may
     * take the no-subtitle title position.
     */
    public void clearTags() {
        tagsView.clear();
    }

    /**
     * Caps how many tags are drawn; onCreate starts the cap at one.
     */
    public void setTagLimit(int i) {
        tagsView.setMaxCount(i);
        requestLayout();
    }

    public void setTopText(CharSequence text) {
        topTextView.setText(text);
        topTextView.setVisible(!TextUtils.isEmpty(text));
        requestLayout();
    }

    public void setBottomText(CharSequence text) {
        bottomTextView.setText(text);
        bottomTextView.setVisible(!TextUtils.isEmpty(text));
        requestLayout();
    }

    public void setBottomGradientColor(String colorstring) {
        int startColor = ColorParser.parseColor(colorstring);

        // The bottom gradient runs BOTTOM_TOP. The start colour fills from the bottom up to 0.47,
        // steps to its alpha-165 form at 0.74, and reaches its alpha-0 form at the top.
        int color2 = ColorUtils.withAlpha(startColor, 0);
        int color3 = ColorUtils.withAlpha(startColor, 165);

        int[] colors = { startColor, startColor, color3, color2 };

        float[] positions = { 0.f, 0.47F, 0.74F, 1.0f };

        bottomGradient = obtainGradient(bottomGradient, GradientDrawable.Orientation.BOTTOM_TOP, colors, positions);
        bottomGradientView.setDrawable(bottomGradient);
    }

    public void setTopGradientColor(String colorstring) {
        int startColor = ColorParser.parseColor(colorstring);

        // The top gradient runs TOP_BOTTOM with three stops: full colour at the top, the alpha-153
        // form halfway down, and the alpha-0 form at the bottom.
        int color2 = ColorUtils.withAlpha(startColor, 0);
        int color3 = ColorUtils.withAlpha(startColor, 153);

        int[] colors = { startColor, color3, color2};
        float[] positions = { 0.f, 0.5f, 1.0f };

        coverGradient = obtainGradient(coverGradient, GradientDrawable.Orientation.TOP_BOTTOM, colors, positions);
        topGradientView.setDrawable(coverGradient);
    }

    /**
     * Replaces the drawable built from a colour string; coverGradient keeps its old value, and a
     * later setTopGradientColor reuses it.
     */
    public void setTopGradientDrawable(Drawable drawable) {
        topGradientView.setDrawable(drawable);
    }

    /**
     * Turns off the base class's mask for this poster type.
     */
    @Override
    protected boolean shouldApplyMask() {
        return false;
    }

    @Override
    public void initViews() {
        super.initViews();

        // The progress node starts hidden. Its rect begins 64 design units down and spans the full
        // poster width, reaching the poster's bottom.
        progressView = ClearNode.obtain();
        progressView.setVisible(false);

        addElement(progressView);

        progressView.setDesignRect(0, 64, getPosterWidth(), getPosterHeight());
    }

    /**
     * Only stores the view; nothing else in this class reads it.
     */
    public void setPlayerView(View view) {
        this.attachedPlayerView = view;
    }

    /**
     * Passing true shows the poster content and hides the corner icon; passing false does the
     * reverse. The top and bottom text lines are left unchanged either way.
     */
    public void setPlayingVisibility(boolean visibility) {
        mainImage.setVisible(visibility);
        titleView.setVisible(visibility);
        subtitleView.setVisible(visibility);
        tagsView.setVisible(visibility);
        bottomGradientView.setVisible(visibility);
        topGradientView.setVisible(visibility);
        cornerIconView.setVisible(!visibility);
    }

    /**
     * Runs the base visibility rules first, then, while playing, overrides them so that only the
     * corner icon shows among these elements.
     */
    @Override
    protected void updateImageVisibility() {
        super.updateImageVisibility();
        if (isPlaying()) {
            setPlayingVisibility(false);
        }
    }

    @Override
    public void setPlaying(boolean playing) {
        // The old state has to be read before super changes it; a layout is requested only when
        // the playing flag actually flips.
        boolean isPlayingChanged = isPlaying() != playing;
        super.setPlaying(playing);

        if (isPlayingChanged) requestLayout();
    }

    @Override
    public void onCreate() {

        super.onCreate();

        // Inserts these elements ahead of cornerMark in the element list, keeping the order they
        // are given here.
        addElementBefore(cornerMark, bottomGradientView, cornerIconView, topGradientView, titleView, subtitleView, tagsView, topTextView, bottomTextView);

        titleView.setTextColor(DrawableGetter.getColor(com.lanvenex.video.ResourceIds.primaryTextColor));
        titleView.setMaxLines(1);
        // The title and the bottom text share the subclass-supplied title width, and each is cut
        // with an ellipsis on a single line.
        titleView.setMaxWidth(getTitleMaxWidth());
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setFontSize(28.0F);
        titleView.setBold(true);
        titleView.setLineSpacing(0f, 1.1f);

        subtitleView.setTextColor(DrawableGetter.getColor(com.lanvenex.video.ResourceIds.subtitleTextColor));
        subtitleView.setMaxLines(1);
        subtitleView.setMaxWidth(getSubtitleMaxWidth());
        subtitleView.setEllipsize(TextUtils.TruncateAt.END);
        subtitleView.setFontSize(24.0F);

        tagsView.setTextSizeDesign(24);
        tagsView.setMaxLines(1);
        // By default a single tag is shown, on one line, with 12 units between tags.
        tagsView.setMaxCount(1);

        tagsView.setSpacing(12);

        bottomTextView.setTextColor(DrawableGetter.getColor(com.lanvenex.video.ResourceIds.primaryTextColor));
        bottomTextView.setMaxLines(1);
        bottomTextView.setMaxWidth(getTitleMaxWidth());
        bottomTextView.setEllipsize(TextUtils.TruncateAt.END);
        bottomTextView.setFontSize(24.0F);

        topTextView.setTextColor(DrawableGetter.getColor(com.lanvenex.video.ResourceIds.primaryTextColor));
        topTextView.setMaxLines(1);
        // The top text may use the poster width less 200 design units; its font size comes from
        // the subclass.
        topTextView.setMaxWidth(getPosterWidth() - 200);
        topTextView.setEllipsize(TextUtils.TruncateAt.END);
        topTextView.setFontSize(getTitleFontSize());
        topTextView.setBold(true);

        highlightImage.setDrawable(DrawableGetter.getDrawable(com.lanvenex.video.R.drawable.focusShadow));

        highlightImage.setCornerRadius(BORDER_WIDTH);
        bottomGradientView.setRoundType(RoundType.BOTTOM);
        mainImage.setCornerRadius(BORDER_WIDTH);

        setRoundType(RoundType.TOP, RoundType.TOP);

        cornerIconView.setDrawable(DrawableGetter.getDrawable(com.lanvenex.video.ResourceIds.playingMaskColor));
        // The corner icon stays hidden until playing visibility turns it on.
        cornerIconView.setVisible(false);
    }

    /**
     * Not an override of onLayout: it runs the base onLayout first and then overwrites the rects
     * of this class's elements. The width and height arguments are not read.
     */
    public void onPosterLayout(int componentWidth, int componentHeight) {

        super.onLayout();

        // The focus highlight sticks out from the poster by the large border width on every side.
        highlightImage.setDesignRect(-DesignUIUtils.getBorderLarge(), -DesignUIUtils.getBorderLarge(), getPosterWidth() + DesignUIUtils.getBorderLarge(), getPosterHeight() + DesignUIUtils.getBorderLarge());
        mainImage.setDesignRect(0, 0, getPosterWidth(), getBackgroundHeight());

        topGradientView.setDesignRect(0, 0, getPosterWidth(), getCoverHeight());
        bottomGradientView.setDesignRect(0, getGradientTop(), getPosterWidth(), getPosterHeight());

        // With no subtitle text and no tag nodes, only the title is placed, at the no-subtitle
        // top. The tag and subtitle rects keep whatever values they had before.
        if (TextUtils.isEmpty(subtitleView.getText()) && ListUtils.isEmpty(tagsView.getNodes())) {
            titleView.setDesignRect(getPaddingLeft(), getTitleTopWithoutSubtitle(), getPaddingLeft() + titleView.getDesignWidth(), getTitleTopWithoutSubtitle() + titleView.getDesignHeight());
        } else {
            titleView.setDesignRect(getPaddingLeft(), getTitleTopWithSubtitle(), getPaddingLeft() + titleView.getDesignWidth(), getTitleTopWithSubtitle() + titleView.getDesignHeight());
            boolean tagsVisible = tagsView.isVisible();
            // measureWidth returns pixels; it is converted to design units so that it matches the
            // design rects.
            int tagsWidth = AutoDesignUtils.px2designpx(tagsView.measureWidth());
            tagsView.setDesignRect(getPaddingLeft(), getTagsTop(), getPaddingLeft() + tagsWidth, getTagsTop() + 32);

            // If placing the tags made them invisible, another layout pass is requested so that
            // the change takes effect.
            if (tagsVisible && !tagsView.isVisible()) requestLayout();

            // Measured again after the rect is set, so a hidden or trimmed tag row counts with its
            // new width.
            tagsWidth = AutoDesignUtils.px2designpx(tagsView.measureWidth());
            int subtitleLeft;
            // With tags the subtitle starts 8 units after them. For example, padding 24 and tags
            // 100 wide give a subtitle left of 132. Without tags it starts at the left padding.
            if (tagsWidth > 0) {
                subtitleLeft = getPaddingLeft() + tagsWidth + 8;
            } else {
                subtitleLeft = getPaddingLeft();
            }
            // The subtitle is placed only if its left edge falls inside the right padding;
            // otherwise it is hidden and its rect is zeroed.
            if (subtitleLeft < getPosterWidth() - getPaddingLeft()) {
                CharSequence subtitleText = subtitleView.getText();
                // The text is measured at size 26 and clamped to the space that remains. With a
                // poster 556 wide, padding 24 and left 132, the cap is 400, so text measuring 450
                // gets 400.
                int exceptedWidth = DesignUIUtils.measureTextWidth(subtitleText == null ? null : subtitleText.toString(), 26);
                exceptedWidth = Math.min(exceptedWidth, getPosterWidth() - subtitleLeft - getPaddingLeft());
                subtitleView.setMaxWidth(exceptedWidth);
                // The subtitle sits 4 units below the tags' top and is 32 high, the same height as
                // the tag row.
                subtitleView.setDesignRect(subtitleLeft, getTagsTop() + 4, subtitleLeft + exceptedWidth, getTagsTop() + 32 + 4);
            } else {
                subtitleView.setVisible(false);
                subtitleView.setRect(0, 0, 0, 0);
            }
        }

        // The top text is placed at y 16 and the bottom text at y 56, both from the subclass's
        // bottom-text left, each sized by its own measured design size.
        topTextView.setDesignRect(getBottomTextLeft(), 16, getBottomTextLeft() + topTextView.getDesignWidth(), 16 + topTextView.getDesignHeight());
        bottomTextView.setDesignRect(getBottomTextLeft(), 56, getBottomTextLeft() + bottomTextView.getDesignWidth(), 56 + bottomTextView.getDesignHeight());
    }

    /**
     * Subclasses supply these sizes and positions in design units; onCreate reads the width
     * limits, the title font size and the poster width, and onPosterLayout reads the rest.
     */
    protected abstract int getBackgroundHeight();
    protected abstract int getCoverHeight();
    protected abstract int getGradientTop();
    protected abstract int getTitleTopWithoutSubtitle();
    protected abstract int getTitleTopWithSubtitle();
    protected abstract int getTagsTop();
    protected abstract int getBottomTextLeft();
    protected abstract int getTitleFontSize();
    protected abstract int getPaddingLeft();
    public abstract int getPosterWidth();
    public abstract int getPosterHeight();
    protected abstract int getTitleMaxWidth();
    protected abstract int getSubtitleMaxWidth();
}
