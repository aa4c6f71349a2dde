/*
 * Builds a small rectangular tile on CPBaseLogoTextAnimationRectComponent. It has a centered
 * 56-unit logo, a one-line label below it, an optional badge, a full-size lottie drawable, and a
 * description drawn on a tag that sticks out past the top-right corner. onCreate registers and
 * styles the elements, and onLayout places them from the current width and height. The tag
 * background is shown only when the description has text and its visible flag is set. setDescText
 * and setDescVisible keep the tag in step through refreshTagVisibility.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.logotext;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.asyncmodel.component.CPBaseLogoTextAnimationRectComponent;
import layout.ComponentLayout;

public class CPLogoTextW147H140RectComponent extends CPBaseLogoTextAnimationRectComponent {
    /**
     * Hidden at the end of onCreate. onLayout puts it 26 units above the top edge, with its right
     * edge 6 units in from the right.
     */
    protected ImageComponent leftBadge;
    protected MarqueeTextDrawable descText;
    ImageComponent tagImage;

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(backgroundImage, focusLogoImage, logoImage, lottieDrawable, textView, leftBadge,tagImage, descText);
        setFocusedElement(backgroundImage, logoImage);
        setUnFocusElement(unfocusedElement, focusLogoImage);

        backgroundImage.setDrawable(DrawableGetter.getDrawable(R.drawable.common_module_white_bg));
        leftBadge.setDrawable(DrawableGetter.getDrawable(R.drawable.anim_badge));
        leftBadge.setVisible(false);
        textView.setTextSizeDesign(24.0f);
        textView.setForceStateful(true);
        textView.setTextColor(DrawableGetter.getColor(ResourceIds.color_rect_text));
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER);
        textView.setMaxLines(1);

        descText.setTextSizeDesign(20.0f);
        descText.setFakeBold(true);
        descText.setTextColor(DrawableGetter.getColor(ResourceIds.color_highlight_text));
        descText.setEllipsize(TextUtils.TruncateAt.END);
        descText.setMaxLines(1);
        descText.setGravity(Gravity.CENTER);
        descText.setGravity(Gravity.CENTER);
        descText.setMaxWidthDesign(136);

        tagImage.setDrawable(DrawableGetter.getDrawable(R.drawable.desc_tag_bg));
        // Needed so the tag background matches the initial description state; set directly because
        // refreshTagVisibility skips its work until creation finishes.
        applyTagVisibility();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onMeasure(int offsetX, int offsetY, boolean isFocused, ComponentLayout.LayoutSize size) {
        super.onMeasure(offsetX, offsetY, isFocused, size);
    }

    @Override
    protected void layoutDefaultBackground() {
        super.layoutDefaultBackground();
        int w = getWidth();
        int h = getHeight();
        unfocusedElement.setVisibleBounds(-20, -20, w + 20, h + 20);
    }

    @Override
    public void onLayout() {
        super.onLayout();

        int w = getWidth();
        int h = getHeight();

        backgroundImage.setVisibleBounds(-20, -20, w + 20, h + 20);

        layoutCenterImages();
        int animIconWidth = 66;
        int animIconHeight = 40;
        int animIconRight = w - 6;
        // Example: for width 147, animIconRight = 141, so the 66 by 40 badge spans 75 to 141
        // across and -26 to 14 down.
        leftBadge.setVisibleBounds(animIconRight - animIconWidth, -26, animIconRight, -26 + animIconHeight);
        lottieDrawable.setVisibleBounds(0, 0, w, h);
        setProgress(0.45f);
        // The description is placed just below textView.
        layoutTextView();
        int descWidth = descText.getWidthDesign();
        int descHeight = descText.getHeightDesign();

        // tag background sticks out past the top-right corner, sized to the description
        int tagWidth = descWidth + 20;
        int tagRight = w + 16;
        int tagTop = -18;
        tagImage.setVisibleBounds(tagRight - tagWidth, tagTop, tagRight, tagTop + descHeight + 10);

        // The description takes the tag's exact bounds, and its CENTER gravity centers the text
        // inside the tag. This is why the tag must be placed first.
        descText.setVisibleBounds(tagImage.getVisibleLeft(), tagImage.getVisibleTop(), tagImage.getVisibleRight(), tagImage.getVisibleBottom());
    }

    public boolean hasDescText() {
        // Checks for null before reading the flag. It reports only the visible flag, so a visible
        // but empty description still returns true.
        return descText != null && descText.isVisibleFlag();
    }

    public void setBgAlpha(int alpha) {
        lottieDrawable.setAlpha(alpha);
    }

    @Override
    protected void initDefaultBackground() {
        super.initDefaultBackground();
        unfocusedElement.setDrawable(DrawableGetter.getDrawable(R.drawable.common_module_white_bg_edge));
    }

    @Override
    public void setBackgroundDrawable(Drawable drawable) {
        backgroundImage.setDrawable(drawable);
        invalidate();
    }

    protected void layoutCenterImages() {
        int width = getWidth();
        int mWidth = 56;
        int lineHeight = 56;

        // Subtraction and addition bind tighter than the shift, so these are (width - 56) / 2 and
        // (width + 56) / 2. For width 147, that gives 91 >> 1 = 45 and 203 >> 1 = 101, a box 56
        // wide.
        int startX = width - mWidth >> 1;
        int endX = width + mWidth >> 1;
        int startY = 24;
        int endY = startY + lineHeight;

        focusLogoImage.setVisibleBounds(startX, startY, endX, endY);
        logoImage.setVisibleBounds(startX, startY, endX, endY);
    }

    protected void layoutTextView() {
        int width = getWidth();

        // The label spans the full width less 5 units on each side, starting at y = 92. Its height
        // comes from the measured text.
        textView.setVisibleBounds(5, 92,
                width - 5, 92 + textView.getHeightDesign());
    }

    public void setDescText(String text) {
        // TextUtils.equals treats two nulls as equal. An unchanged value returns here without
        // refreshing the tag or invalidating.
        if (TextUtils.equals(text, descText.getText())) {
            return;
        }
        descText.setTextIfChanged(text);
        refreshTagVisibility();
        invalidate();
    }

    public void setDescColor(int color) {
        textView.setTextColor(color);
    }

    public void setDescVisible(boolean visible) {
        descText.setVisible(visible);
        refreshTagVisibility();
        invalidate();
    }

    public void setDescTextSize(int size) {
        textView.setTextSizeDesign(size);
        invalidate();
    }

    private void refreshTagVisibility() {
        // Calls made before creation leave the tag unchanged. onCreate then applies the state
        // directly.
        if (!isCreated()) {
            return;
        }
        applyTagVisibility();
    }

    private void applyTagVisibility() {
        // TextUtils.isEmpty counts null as empty, so a null description also hides the tag.
        boolean tagVisible = !TextUtils.isEmpty(descText.getText()) && descText.isVisibleFlag();
        tagImage.setVisible(tagVisible);
    }
}
