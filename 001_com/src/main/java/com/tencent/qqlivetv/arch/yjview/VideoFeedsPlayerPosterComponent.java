/*
 * Builds a video feed tile. Full-size poster placeholder, cover and content images sit at the
 * bottom, with a bottom gradient carrying a title and subtitle. A top bar holds two labels around
 * an optional icon, and a focus border and a centered play area sit on top. The play area shows
 * either an animation or a static icon with a shadow. onCreate adds and styles the elements, and
 * onMeasure lays them all out from the tile size. Visibility rests on hasPoster, contentVisible
 * and coverAspectMismatch, which the show and hide methods and setImageDrawable keep in step.
 * Focus changes reapply the normal or focused round type to the images and gradient mask, and
 * onDestroy resets per-use state.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.kit.ShapeDrawableUtil;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.asyncmodel.component.CPLottieComponent;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;
import com.tencent.qqlivetv.uikit.UiType;
import app.ui.text.ColorDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.ImageComponent2;
import app.ui.text.MarqueeTextDrawable;
import layout.ComponentLayout;
import app.util3.ColorStates;

public class VideoFeedsPlayerPosterComponent extends CPLottieComponent {

    ImageComponent posterView, coverView, contentImageView, borderView, shadowView, iconView;
    ImageComponent bottomMaskView;
    ColorDrawableView cornerBadgeView;
    MarqueeTextDrawable titleView;
    MarqueeTextDrawable subtitleView;

    ImageComponent topBarView;
    MarqueeTextDrawable leftLabel;
    ImageComponent trailingIconView;
    MarqueeTextDrawable rightLabel;

    /**
     * Chooses between two border and play-icon resources in applyUiType; setUiType skips equal
     * values.
     */
    private UiType uiType = UiType.UI_NORMAL;
    private boolean titleAlignLeft = false;
    /**
     * Whether the play area is shown at all; updatePosterVisibility then picks the animation or
     * the static icon.
     */
    private boolean hasPoster = true;
    /**
     * Round types for the unfocused and for the focused-or-selected states; both start null.
     */
    private RoundType normalRoundType = null;
    private RoundType focusedRoundType = null;
    private boolean contentVisible = true;
    /**
     * true when the content image's aspect ratio differs from the tile's by more than 0.1, which
     * allows the cover to show behind it.
     */
    private boolean coverAspectMismatch = true;
    /**
     * When non-null, getFocusRect copies this instead of asking the base class.
     */
    private Rect customPadding;
    /**
     * Zero means use the ui type's default play icon.
     */
    private int customIconRes = 0;
    private int posterMode = 0;
    /**
     * Built in onCreate and cleared in onDestroy; the round-corner helpers return early while it
     * is null.
     */
    private ImageComponent[] roundableViews;
    private GradientDrawable bottomMaskDrawable;

    @Override
    public void onCreate() {

        super.onCreate();
        addElement(coverView, posterView, contentImageView, cornerBadgeView);
        addElement(bottomMaskView, subtitleView, titleView);
        addElement(topBarView, leftLabel, trailingIconView, rightLabel);
        addElement(borderView);
        addElement(lottieDrawable, iconView, shadowView);

        // Subtitle, border and play icon are tied to the focused-or-selected state, and title and
        // shadow to the unfocused one.
        setStateElements(ColorStates.FOCUSED_SELECTED, subtitleView, borderView, iconView);
        setUnFocusElement(true, titleView, shadowView);

        contentImageView.setRoundedClip(true);
        posterView.setDrawable(DrawableGetter.getDrawable(ResourceIds.posterPlaceholder));
        shadowView.setDrawable(DrawableGetter.getDrawable(R.drawable.playIconShadow));

        // Uses the current uiType, so a type set before creation takes effect here.
        applyUiType(uiType);
        // The mask exists only from here on, so updateRoundCorners reshapes its radii only after
        // onCreate.
        bottomMaskDrawable = DesignUIUtils.createDefaultGradient(RoundType.BOTTOM);
        bottomMaskView.setDrawable(bottomMaskDrawable);
        bottomMaskView.setVisible(false);
        cornerBadgeView.setVisible(false);

        cornerBadgeView.setColor(DrawableGetter.getColor(ResourceIds.posterOverlay));

        titleView.setTextSizeDesign(28.0F);
        titleView.setTextColor(DrawableGetter.getColor(ResourceIds.primaryText));
        titleView.setMaxLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.END);

        subtitleView.setTextSizeDesign(28.0F);
        subtitleView.setTextColor(DrawableGetter.getColor(ResourceIds.primaryText));
        subtitleView.setMaxLines(1);
        subtitleView.setEllipsize(TextUtils.TruncateAt.END);
        subtitleView.setGravity(Gravity.END);

        // Only these three images receive round types and rounded clipping.
        roundableViews = new ImageComponent[]{posterView, coverView, contentImageView};

        topBarView.setDrawable(DrawableGetter.getDrawable(R.drawable.topBarBackground));
        leftLabel.setTextSizeDesign(24.0F);
        leftLabel.setTextColor(DrawableGetter.getColor(ResourceIds.primaryText));
        leftLabel.setMaxLines(1);
        leftLabel.setEllipsize(TextUtils.TruncateAt.END);

        rightLabel.setTextSizeDesign(24.0F);
        rightLabel.setTextColor(DrawableGetter.getColor(ResourceIds.primaryText));
        rightLabel.setMaxLines(1);
        rightLabel.setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec, boolean changed, ComponentLayout.LayoutSize position) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec, changed, position);
        final int width = getWidth();
        final int height = getHeight();

        posterView.setVisibleBounds(0, 0, width, height);

        coverView.setVisibleBounds(0, 0, width, height);

        contentImageView.setVisibleBounds(0, 0, width, height);

        cornerBadgeView.setVisibleBounds(0, 0, width, height);
        // The gradient band covers the bottom 80 px behind the texts.
        bottomMaskView.setVisibleBounds(0, height - 80, width, height);

        // The border overhangs the tile by 60 px on each side.
        borderView.setVisibleBounds(-60, -60, width + 60, height + 60);

        // Centered 100 px box; for example, a 400 by 300 tile gives 150,100 to 250,200.
        lottieDrawable.setVisibleBounds((width - 100) >> 1, (height - 100) >> 1,
                (width + 100) >> 1, (height + 100) >> 1);

        // Centered 160 px box, shared with the shadow below.
        iconView.setVisibleBounds((width - 160) >> 1, (height - 160) >> 1,
                (width + 160) >> 1, (height + 160) >> 1);

        shadowView.setVisibleBounds((width - 160) >> 1, (height - 160) >> 1,
                (width + 160) >> 1, (height + 160) >> 1);

        int titleHeight = titleView.getHeightDesign();
        int subtitleHeight = subtitleView.getHeightDesign();
        int x = 20;
        int y = 18;

        // Both text lines get the tile width minus 20 px on each side; for example, width 400
        // leaves 360.
        int sw = width - 2 * x;
        titleView.setMaxWidthDesign(sw);
        subtitleView.setMaxWidthDesign(sw);
        // Title and subtitle occupy the same rectangle, ending 18 px above the bottom.
        titleView.setVisibleBounds(x, height - titleHeight - y, width - x, height - y);
        subtitleView.setVisibleBounds(x, height - subtitleHeight - y, width - x, height - y);

        int labelLeft = 10;
        int labelTop = 8;
        // The left label starts at (10, 8) and is sized to its own text.
        int labelRight = leftLabel.getWidthDesign() + labelLeft;
        int labelBottom = leftLabel.getHeightDesign() + labelTop;
        leftLabel.setVisibleBounds(labelLeft, labelTop, labelRight, labelBottom);

        topBarView.setVisibleBounds(0, 0, width, 72);

        // With an icon, the row reads left label, 4 px, icon, 4 px, right label. For example, a
        // left label 100 wide ends at 110, the icon starts at 114, and an icon 30 wide puts the
        // right label at 148.
        if (trailingIconView.hasDrawable()) {
            trailingIconView.setVisible(true);

            int trailingPadding = 4;
            labelLeft = labelRight + trailingPadding;

            int trailingIconLeft = labelLeft;
            int trailingIconTop = labelTop;
            int trailingIconRight = trailingIconLeft + trailingIconView.getDesignWidth();
            int trailingIconBottom = labelTop + trailingIconView.getDesignHeight();
            trailingIconView.setVisibleBounds(trailingIconLeft, trailingIconTop, trailingIconRight, trailingIconBottom);

            int rightLabelLeft = trailingIconRight + trailingPadding;
            int rightLabelTop = labelTop;
            int rightLabelRight = rightLabelLeft + rightLabel.getWidthDesign();
            int rightLabelBottom = rightLabelTop + rightLabel.getHeightDesign();
            rightLabel.setVisibleBounds(rightLabelLeft, rightLabelTop, rightLabelRight, rightLabelBottom);
        } else {
            // Without an icon drawable the icon is hidden and the right label follows the left
            // label after 4 px.
            trailingIconView.setVisible(false);

            labelLeft = labelRight + 4;
            labelTop = 8;
            labelRight = labelLeft + rightLabel.getWidthDesign();
            labelBottom = labelTop + rightLabel.getHeightDesign();
            rightLabel.setVisibleBounds(labelLeft, labelTop, labelRight, labelBottom);
        }
    }

    @Override
    public void onPreDraw() {
        super.onPreDraw();
        // Rerun before every draw, so the play area follows the animation starting or stopping
        // without extra calls.
        updatePosterVisibility();
    }

    private void updatePosterVisibility() {
        if (hasPoster) {
            // A running animation replaces the static icon and its shadow; otherwise the icon and
            // shadow show.
            if (isAnimating()) {
                lottieDrawable.setVisible(true);
                iconView.setVisible(false);
                shadowView.setVisible(false);
            } else {
                lottieDrawable.setVisible(false);
                iconView.setVisible(true);
                shadowView.setVisible(true);
            }
        } else {
            lottieDrawable.setVisible(false);
            iconView.setVisible(false);
            shadowView.setVisible(false);
        }
    }

    @Override
    public void onFocusChanged(boolean focused) {
        super.onFocusChanged(focused);
        // Selected tiles also count as focused here, so both states use the focused round type.
        updateRoundCorners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        setUiType(UiType.UI_NORMAL);
        // Both resets go through the setters, which reapply the border, icon resources and text
        // gravity.
        setTitleAlignLeft(false);
        // These reset values match the field defaults, where coverAspectMismatch and
        // contentVisible both start true.
        coverAspectMismatch = true;
        contentVisible = true;
        customPadding = null;
        // With the mask and the image array nulled, updateRoundCorners and setRoundCornerEnabled
        // do nothing until onCreate rebuilds them.
        bottomMaskDrawable = null;
        roundableViews = null;
        customIconRes = 0;
    }

    public boolean isFocusedOrSelected() {
        return isSelected() || isFocused();
    }

    public void setCoverDrawable(Drawable drawable) {
        coverView.setDrawable(drawable);
    }

    public ImageComponent getPosterView() {
        return posterView;
    }

    public ImageComponent getTrailingIconView() {
        return trailingIconView;
    }

    public void hidePoster() {
        // setPosterVisible acts only when the value changes.
        setPosterVisible(false);
    }

    public void requestRefresh() {
        resetAnimation();
    }

    @Override
    public void setFocusDrawable(Drawable drawable) {
        borderView.setDrawable(drawable);
    }

    public void setImageDrawable(Drawable drawable) {
        if (drawable != null) {
            // Compares width/height ratios; for example, a 1920 by 1080 image is 1.78 and a 400 by
            // 300 tile is 1.33, a gap of 0.44 above 0.1, so the cover is shown if content is
            // visible.
            float imgRatio = drawable.getIntrinsicWidth() * 1.0f / drawable.getIntrinsicHeight();
            float targetRatio = getWidth() * 1.0f / getHeight();
            if (Math.abs(imgRatio - targetRatio) > 0.1f) {
                coverAspectMismatch = true;
                coverView.setVisible(contentVisible);
            } else {
                coverAspectMismatch = false;
                coverView.setVisible(false);
            }
        } else {
            // A null drawable shows the placeholder poster instead and leaves the cover flag
            // unchanged.
            posterView.setVisible(contentVisible);
        }
        contentImageView.setDrawable(drawable);
    }

    public void hideContent() {
        setContentVisible(false);
    }

    private void setPosterVisible(boolean visible) {
        // A repeated value is ignored, so visibility is recomputed only on a real change.
        if (hasPoster != visible) {
            hasPoster = visible;
            updatePosterVisibility();
        }
    }

    public void setRoundTypes(RoundType normal, RoundType focused) {
        this.normalRoundType = normal;
        this.focusedRoundType = focused;
        // Applied at once using the current focus state.
        updateRoundCorners();
    }

    /**
     * Clips the poster, cover and content images to the round types set by setRoundTypes.
     */
    public void setRoundCornerEnabled(boolean enabled) {
        if (roundableViews == null) {
            return;
        }
        for (ImageComponent view : roundableViews) {
            if (view != null) {
                view.setRoundedClip(enabled);
            }
        }
        requestSizeUpdate();
    }

    public void setPosterMode(int posterMode) {
        this.posterMode = posterMode;
    }

    /**
     * Lets the cover show behind a content image whose ratio does not match the tile, or hides it.
     */
    public void setCoverEnabled(boolean enabled) {
        // The cover shows only when enabled, content is visible and the ratios differ.
        coverView.setVisible(enabled && contentVisible && coverAspectMismatch);
    }

    public void setImageScaleType(ImageView.ScaleType scaleType) {
        contentImageView.setScaleType(scaleType);
    }

    public void setBadgeVisible(boolean visible) {
        cornerBadgeView.setVisible(visible);
    }

    public void setTitleVisible(boolean visible) {
        // The gradient mask and both text lines toggle together.
        bottomMaskView.setVisible(visible);
        subtitleView.setVisible(visible);
        titleView.setVisible(visible);
        invalidate();
    }

    public void setCustomIconRes(int resId) {
        // Applied now only while bound; otherwise the applyUiType call in onCreate picks it up.
        if (customIconRes != resId) {
            customIconRes = resId;
            if (isBound()) {
                applyUiType(uiType);
            }
        }
    }

    public void setTitleText(CharSequence title, CharSequence subtitle) {
        boolean updated = false;
        // Each line is compared before setting, so a size update is requested only when at least
        // one changed.
        if (!TextUtils.equals(title, titleView.getText())) {
            titleView.setTextIfChanged(title);
            updated = true;
        }
        if (!TextUtils.equals(subtitle, subtitleView.getText())) {
            subtitleView.setTextIfChanged(subtitle);
            updated = true;
        }
        if (updated) {
            requestSizeUpdate();
        }
    }

    public void setTitles(String left, String right) {
        leftLabel.setTextIfChanged(left);
        rightLabel.setTextIfChanged(right);
        // Label widths feed onMeasure, so the tile is measured again.
        requestSizeUpdate();
    }

    public void setTrailingIcon(Drawable drawable) {
        trailingIconView.setDrawable(drawable);
        // Whether the icon has a drawable decides which layout branch onMeasure takes.
        requestSizeUpdate();
    }

    public void setTitleAlignLeft(boolean alignLeft) {
        titleAlignLeft = alignLeft;
        // Because both lines share one box, gravity alone sets which side the text hugs.
        if (titleAlignLeft) {
            subtitleView.setGravity(Gravity.START);
            titleView.setGravity(Gravity.START);
        } else {
            subtitleView.setGravity(Gravity.END);
            titleView.setGravity(Gravity.END);
        }
        requestSizeUpdate();
    }

    public void setUiType(UiType newUiType) {
        if (uiType != newUiType) {
            uiType = newUiType;
            applyUiType(newUiType);
        }
    }

    public void showPoster() {
        setPosterVisible(true);
    }

    public void showDefaultPoster() {
        lottieDrawable.setVisible(true);
        iconView.setVisible(false);
        shadowView.setVisible(false);
        play();
    }

    public void showContent() {
        setContentVisible(true);
    }

    private void applyUiType(UiType type) {
        if (type == null) {
            return;
        }
        int bgRes = type.selectPair(R.drawable.posterFocusBorder, R.drawable.posterFocusBorderAlt);
        // A non-zero custom icon overrides the ui type's play icon.
        int iconRes = customIconRes != 0 ? customIconRes : type.selectPair(R.drawable.playIcon, R.drawable.playIconAlt);
        setFocusDrawable(DrawableGetter.getDrawable(bgRes));
        iconView.setDrawable(DrawableGetter.getDrawable(iconRes));
    }

    @Override
    public void getFocusRect(Rect padding) {
        if (customPadding != null) {
            padding.set(customPadding);
        } else {
            super.getFocusRect(padding);
        }
    }

    private void setContentVisible(boolean visible) {
        if (contentVisible != visible) {
            contentVisible = visible;
            // The placeholder poster shows only when content is visible and no content drawable is
            // set.
            posterView.setVisible(visible && !contentImageView.hasDrawable());
            contentImageView.setVisible(contentVisible);
            // Cover visibility is recomputed with the stored ratio flag, matching
            // setCoverEnabled's rule without its enabled term.
            coverView.setVisible(contentVisible && coverAspectMismatch);
        }
    }

    private void updateRoundCorners() {
        boolean focused = isFocusedOrSelected();
        if (bottomMaskDrawable != null) {
            // A null target leaves the mask radii as they were, while the images below still
            // receive the null type.
            RoundType targetType = focused ? focusedRoundType : normalRoundType;
            if (targetType != null) {
                bottomMaskDrawable.setCornerRadii(ShapeDrawableUtil.getRadiusArray(targetType, DesignUIUtils.DesignConstants.borderWidth));
            }
        }
        applyRoundType(focused ? focusedRoundType : normalRoundType, roundableViews);
    }

    private void applyRoundType(RoundType type, ImageComponent... views) {
        if (views == null) {
            return;
        }
        for (ImageComponent2 view : views) {
            if (view != null) {
                view.setRoundType(type);
            }
        }
        // Round type changes can affect drawing bounds, so a size update follows.
        requestSizeUpdate();
    }
}
