/*
 * Draws a horizontal card with a 164-unit poster column on the left and three one-line texts on
 * the right, all at fixed positions set in onLayout. Text colours follow three cases. Focused uses
 * focusedColor and a fake-bold title; otherwise selected uses selectedColor and selectedSubColor;
 * otherwise the theme primary and secondary colours apply. Focus changes and view state changes
 * both call updateTextColors, so the colours track the component state. setPosterDrawable switches
 * between the poster and a placeholder background.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseBooleanArray;

import com.lanvenex.video.R;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;
import layout.ComponentLayout;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

/**
 * Support Focus and NotFocus preview style
 */
public class CPPosterPicLeftTextRightComponent extends TVBaseComponent {
    ImageComponent cornerBadge;
    ImageComponent focusImage;
    ImageComponent posterImage;
    ImageComponent posterBackground;
    ImageComponent topBar;

    MarqueeTextDrawable titleText;
    MarqueeTextDrawable subtitleText;
    MarqueeTextDrawable footerText;

    /**
     * Per-state text colours. focusedColor is set in onCreate, while selectedColor and
     * selectedSubColor stay 0 until their setters are called.
     */
    private int focusedColor;
    private int selectedColor;
    private int selectedSubColor;

    @Override
    protected void onFocusChanged(boolean isPressed) {
        super.onFocusChanged(isPressed);
        updateTextColors();
    }

    @Override
    protected void onMeasure(final int width, final int height, final boolean firstComposite, final ComponentLayout.LayoutSize rootSize) {
        super.onMeasure(width, height, firstComposite, rootSize);
    }

    /**
     * Focus is checked before selection, so a card that is both focused and selected shows the
     * focused colour on all three texts.
     */
    private void updateTextColors() {
        if (isFocused()) {
            titleText.setFakeBold(true);

            titleText.setTextColor(focusedColor);
            subtitleText.setTextColor(focusedColor);
            footerText.setTextColor(focusedColor);
        } else if (isSelected()) {
            titleText.setFakeBold(false);

            titleText.setTextColor(selectedColor);
            subtitleText.setTextColor(selectedSubColor);
            footerText.setTextColor(selectedSubColor);
        } else {
            titleText.setFakeBold(false);

            titleText.setTextColor(DrawableGetter.getColor(R.color.primary_text));
            subtitleText.setTextColor(DrawableGetter.getColor(R.color.secondary_text));
            footerText.setTextColor(DrawableGetter.getColor(R.color.secondary_text));
        }
    }

    @Override
    public boolean onStateChanged(final int[] viewState, final SparseBooleanArray mergedStateSet) {
        // Colours are updated before the parent handles the new state.
        updateTextColors();
        return super.onStateChanged(viewState, mergedStateSet);
    }

    @Override
    public void onLayout() {
        super.onLayout();
        final int width = getWidth(), height = getHeight();

        // The poster column is 164 wide. Text starts at 184, leaving a 20-unit gap, and ends 32
        // units before the right edge.
        posterBackground.setVisibleBounds(0, 0, 164, height);
        posterImage.setVisibleBounds(0, 0, 164, height);
        // The badge starts at 143, inside the poster column, and extends 20 units beyond the top,
        // right and bottom edges.
        cornerBadge.setVisibleBounds(143, -20, width + 20, height + 20);
        // The focus background starts one unit inside the poster column and covers the whole text
        // area.
        focusImage.setVisibleBounds(163, 0, width, height);

        titleText.setVisibleBounds(184, 42, width - 32, 87);
        subtitleText.setVisibleBounds(184, 115, width - 32, 149);
        // Title and subtitle rows are fixed at 42–87 and 115–149, while the footer's bottom
        // follows the card height, 35 above the bottom.
        footerText.setVisibleBounds(184, 159, width - 32,  height - 35);

        // A 6-unit bar across the top edge.
        topBar.setVisibleBounds(0, 0, width, 6);
    }

    public void setFocusedColor(int c) {
        focusedColor = c;
    }

    public ImageComponent getPosterImage() {
        return posterImage;
    }

    public ImageComponent getTopBar() {
        return topBar;
    }

    public void setTexts(String title, String subtitle, String footer) {
        titleText.setTextIfChanged(title);
        subtitleText.setTextIfChanged(subtitle);
        footerText.setTextIfChanged(footer);
    }


    public void setSelectedSubColor(int selectedSubColor) {
        this.selectedSubColor = selectedSubColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public void setPosterDrawable(Drawable drawable) {
        posterImage.setDrawable(drawable);
        // The placeholder background shows only while there is no poster drawable; passing null
        // brings it back.
        posterBackground.setVisible(drawable == null);
    }

    public void setTopBarDrawable(Drawable drawable) {
        topBar.setDrawable(drawable);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Registers all elements, then assigns the focus image through setSelectedElement, the top
        // bar through setUnFocusElement and the corner badge through setFocusedElement.
        addElement(cornerBadge, focusImage, posterImage,
                posterBackground,
                titleText, subtitleText, footerText,
                topBar);
        setSelectedElement(focusImage);
        setUnFocusElement(topBar);
        setFocusedElement(cornerBadge);

        titleText.setTextSizeDesign(32.0F);
        subtitleText.setTextSizeDesign(24.0F);
        footerText.setTextSizeDesign(24.0F);

        titleText.setMaxLines(1);
        subtitleText.setMaxLines(1);
        footerText.setMaxLines(1);

        // Each text is capped at 192 design units and ends with an ellipsis when longer.
        titleText.setMaxWidthDesign(192);
        titleText.setEllipsize(TextUtils.TruncateAt.END);

        subtitleText.setMaxWidthDesign(192);
        subtitleText.setEllipsize(TextUtils.TruncateAt.END);

        footerText.setMaxWidthDesign(192);
        footerText.setEllipsize(TextUtils.TruncateAt.END);

        posterBackground.setDrawable(DrawableGetter.getDrawable(R.drawable.poster_placeholder));
        focusImage.setDrawable(DrawableGetter.getDrawable(R.drawable.text_area_focus_bg));
        cornerBadge.setDrawable(DrawableGetter.getDrawable(R.drawable.pic_left_shadow));
        topBar.setDrawable(DrawableGetter.getDrawable(R.drawable.poster_top_bar));

        titleText.setTextColor(DrawableGetter.getColor(R.color.primary_text));
        subtitleText.setTextColor(DrawableGetter.getColor(R.color.secondary_text));
        footerText.setTextColor(DrawableGetter.getColor(R.color.secondary_text));

        setFocusedColor(DrawableGetter.getColor(R.color.focused_text));//title's focus color
        posterImage.setCornerRadius(DesignUIUtils.DesignConstants.borderWidth);
        posterImage.setCornerType(RoundType.LEFT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
