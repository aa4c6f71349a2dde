/*
 * Poster card that can give its area to an inline player view. Unfocused, it shows a title over a
 * bottom shadow. Focused, it shows a left-hand gradient panel that holds a picture or a first text
 * line, two more text lines and an optional tag row. markUnfocusedLayout places every one of these
 * nodes. showPlayerView and resetPlayerState switch between the player and the poster images. The
 * tagsVisible flag is shared by setTagsVisible, setTags, layout and requestTagFocus.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;

import com.lanvenex.video.R;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.ui.animation.VisibilityAnimator;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.asyncmodel.component.CPPosterComponent;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import app.shapes.GradientBuilder;
import app.recycler.RecyclerHelper;
import app.score.ClearNode;
import app.score.ScoreTextCanvas;

import java.util.List;

public class CPPosterTextOnPicPlayerComponent extends CPPosterComponent {

    ImageComponent shadowImage;
    MarqueeTextDrawable titleText;
    MarqueeTextDrawable line1Text;
    MarqueeTextDrawable line2Text;
    MarqueeTextDrawable line3Text;
    ClearNode playerView;
    ImageComponent gradientImage;
    ScoreTextCanvas tagList;
    ImageComponent picImage;
    /**
     * Set by setTagsVisible and cleared by setTags when the list is null or empty. Layout uses it
     * to show and place the tag row, and requestTagFocus checks it before scrolling.
     */
    private boolean tagsVisible = false;
    /**
     * Owned by this component: it is created in onCreate, given to gradientImage, and released and
     * cleared in onDestroy.
     */
    private GradientBuilder gradientDrawable;

    @Override
    protected boolean useTwoPassLayout() {
        return true;
    }

    @Override
    protected void updateImageVisibility() {
        super.updateImageVisibility();
        // The shadow follows the title, so it shows only when the title flag is set and at least
        // one image is present.
        shadowImage.setVisible(isInfoVisible());
    }

    private boolean isInfoVisible() {
        return titleText.isVisibleFlag() && hasAnyImage();
    }

    @Override
    protected boolean shouldApplyMask() {
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        gradientDrawable = GradientBuilder.create();

        addElement(mainImage, playerView);
        addElement(clipMask, shadowImage, titleText, gradientImage);
        addElement(cornerMark, line1Text, picImage, line2Text, line3Text, tagList);
        setUnFocusElement(shadowImage, titleText);
        setFocusedElement(gradientImage, line1Text, picImage, line2Text, line3Text, tagList);
        // The player stays hidden until showPlayerView; resetPlayerState hides it again.
        playerView.setVisible(false);

        // 渐变背景
        gradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        gradientImage.setDrawable(gradientDrawable);
        // 投影
        shadowImage.setDrawable(DrawableGetter.getDrawable(R.drawable.the_bottom_of_image));
        // 标题
        titleText.setTextColor(DrawableGetter.getColor(R.color.skin_color_lower_component_lvx0));
        line1Text.setTextColor(DrawableGetter.getColor(R.color.skin_color_lower_component_lvx0));
        line2Text.setTextColor(DrawableGetter.getColor(R.color.skin_color_g2));
        line3Text.setTextColor(DrawableGetter.getColor(R.color.skin_color_j2));
        line1Text.setFakeBold(true);
        line3Text.setFakeBold(true);
        tagList.setBold(true);

        // field setter
        titleText.setTextSizeDesign(30);
        line1Text.setTextSizeDesign(36);
        line2Text.setTextSizeDesign(26);
        line3Text.setTextSizeDesign(30);

        tagList.setTextSizeDesign(22);

        titleText.setEllipsize(TextUtils.TruncateAt.END);
        line1Text.setEllipsize(TextUtils.TruncateAt.END);
        line2Text.setEllipsize(TextUtils.TruncateAt.END);
        line3Text.setEllipsize(TextUtils.TruncateAt.END);

        line1Text.setMaxWidthDesign(272);
        line2Text.setMaxWidthDesign(364);
        line3Text.setMaxWidthDesign(364);
        titleText.setMaxLines(1);
        line1Text.setMaxLines(2);
        line2Text.setMaxLines(1);
        line3Text.setMaxLines(1);
        tagList.setMaxLines(1);

        line3Text.setLetterSpacing(0.05f);
        line1Text.setSpacingMult(1.25f);

        tagList.setSpacing(AutoDesignUtils.designpx2px(26));
        // The tag row shows at most two tags.
        tagList.setMaxCount(2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RecyclerHelper.release(gradientDrawable);
        gradientDrawable = null;
    }

    public void setTitle(CharSequence title) {
        titleText.setTextIfChanged(title);
        requestLayout();
    }

    public void setLine1Text(CharSequence title) {
        line1Text.setTextIfChanged(title);
        requestLayout();
    }

    public void setLine2Text(CharSequence text) {
        line2Text.setTextIfChanged(text);
        requestLayout();
    }

    public void setLine3Text(String text) {
        line3Text.setTextIfChanged(text);
        requestLayout();
    }

    public void setPicDrawable(Drawable drawable) {
        // A picture replaces line1 in the same top-left slot, so line1 is hidden whenever a
        // picture is given. A null picture brings line1 back and clears the old picture drawable.
        if (drawable != null) {
            picImage.setDrawable(drawable);
            line1Text.setVisible(false);
        } else {
            picImage.setDrawable(null);
            line1Text.setVisible(true);
        }
    }

    /**
     * The title flag is set first because isInfoVisible reads it, so the shadow is worked out from
     * the new title state.
     */
    public void setShadowVisible(boolean visible) {
        titleText.setVisible(visible);
        shadowImage.setVisible(isInfoVisible());
    }

    public void setTagsVisible(boolean visible) {
        // This records the flag and requests a layout; the tag bounds use it at that layout.
        tagsVisible = visible;
        requestLayout();
    }

    /**
     * An empty or null list also clears tagsVisible, so the next layout hides the row. A non-empty
     * list leaves the flag as setTagsVisible left it.
     */
    public void setTags(List<CharSequence> tags) {
        tagList.setTexts(tags);
        if (tags == null || tags.isEmpty()) {
            if (tagsVisible) {
                tagsVisible = false;
                requestLayout();
            }
        } else {
            requestLayout();
        }
    }

    @Override
    protected void markUnfocusedLayout(int width, int height, int digest) {
        super.markUnfocusedLayout(width, height, digest);

        shadowImage.setVisibleBounds(0, height - 100, width, height);
        titleText.setVisibleBounds(14, height - titleText.getHeightDesign() - 12, width - 14, height - 12);
        // The player keeps a 16:9 shape at full height and is aligned to the right edge. For
        // example, height 300 gives 4800 / 9 = 533 with integer division, so its bounds are width
        // - 533 to width.
        int playerW = (height * 16) / 9;
        playerView.setVisibleBounds(width - playerW, 0, width, height);
        int left = 0;
        gradientImage.setVisibleBounds(left, 0, 550, height);
        // The gradient runs left to right across the 550-wide panel: opaque black up to 38
        // percent, 0x8C alpha at 69 percent, and fully transparent at the right edge. Colours are
        // set only once the width is non-zero.
        if (width != 0) {
            gradientDrawable.setColorsAndPositions(
                    new int[]{0xFF000000, 0xFF000000, 0x8C000000, 0x00000000},
                    new float[]{0F, 0.38F, 0.69F, 1F});
        }

        // The picture and line1 share the top-left slot at 32. Line3 sits at 212, above line2 at
        // 262, and the tags go at 308.
        picImage.setVisibleBounds(34, 32, 34 + 360, 32 + 120);
        // Each text line is placed only when it has text; an empty line keeps whatever bounds it
        // had before.
        if (!TextUtils.isEmpty(line1Text.getText())) {
            line1Text.setVisibleBounds(34, 32, 34 + 272, 32 + 112);
        }
        if (!TextUtils.isEmpty(line2Text.getText())) {
            line2Text.setVisibleBounds(34, 262, 34 + 364, 262 + 36);
        }
        if (!TextUtils.isEmpty(line3Text.getText())) {
            line3Text.setVisibleBounds(34, 212, 34 + 364, 212 + 36);
        }
        tagList.setVisible(tagsVisible);
        if (tagsVisible) {
            tagList.setVisibleBounds(34, 308, 34 + 364, 308 + 30);
        }
    }

    /**
     * Left empty and without a super call, so nothing happens here when the show animation ends.
     */
    @Override
    public void onShowAnimationEnd(boolean fromStart) {
    }

    public ClearNode getPlayerView() {
        return playerView;
    }

    public ImageComponent getPicImage() {
        return picImage;
    }

    /**
     * Any running alpha animation on mainImage is finished before its value is set back to 255,
     * then every non-null image slot is shown again.
     */
    public void resetPlayerState() {
        playerView.setVisible(false);
        VisibilityAnimator.finishAlphaAnimator(mainImage);
        mainImage.setVisibility(255);
        for (ImageComponent imageSlot : imageSlots) {
            if (imageSlot != null) {
                imageSlot.setVisible(true);
            }
        }
    }

    /**
     * mainImage is hidden through VisibilityAnimator with dstRoot as the host view and a duration
     * of 300, then the player is shown and every non-null image slot is hidden.
     */
    public void showPlayerView(View dstRoot) {
        VisibilityAnimator.animateHideOrShow(dstRoot, mainImage, false, 300, null, mainImage);
        playerView.setVisible(true);
        for (ImageComponent imageSlot : imageSlots) {
            if (imageSlot != null) {
                imageSlot.setVisible(false);
            }
        }
    }

    public void requestTagFocus() {
        if (tagsVisible && isFocused()) {
            tagList.startScroll();
        }
    }

    /**
     * The accessibility text also becomes the visible title, followed by a layout request.
     */
    @Override
    public void setContentDesc(CharSequence text) {
        super.setContentDesc(text);
        titleText.setTextIfChanged(text);
        requestLayout();
    }

}
