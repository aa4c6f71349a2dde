/*
 * Lays out a wide list row with a round poster on the left, a one-line title, and a fixed label
 * over a tag background on the right. The row swaps layers on focus: the poster, title and normal
 * tag belong to the unfocused set, and the focus shadow, poster shadow, focused-color subtitle and
 * focused tag belong to the focused set. The background and label are in neither set. setTitle
 * feeds one string to both the title and the subtitle, and onFocusChanged only recolors the label.
 * All geometry is computed in onMeasure from the resolved size using fixed design numbers.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.logotext;

import android.text.TextUtils;
import android.view.Gravity;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.BaseComponent;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.DrawableGetter;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import layout.ComponentLayout;
import app.util3.MeasureSpecUtils;

public class LogoTextRectW1600H120Component extends BaseComponent {

    ImageComponent backgroundImage;
    MarqueeTextDrawable titleView;
    MarqueeTextDrawable labelView;
    MarqueeTextDrawable subtitleView;
    ImageComponent shadowImage;
    ImageComponent posterShadowImage;
    ImageComponent posterImage;
    ImageComponent iconLeft;
    ImageComponent iconRight;

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(
                backgroundImage,
                shadowImage,
                posterShadowImage,
                iconLeft,
                iconRight,
                posterImage,
                titleView, subtitleView, labelView
        );
        setUnFocusElement(posterImage, titleView, iconLeft);
        setFocusedElement(shadowImage, posterShadowImage, subtitleView, iconRight);
        backgroundImage.setDrawable(DrawableGetter.getDrawable(R.color.rect_background));
        shadowImage.setDrawable(DrawableGetter.getDrawable(R.drawable.focus_shadow));
        posterImage.setDrawable(DrawableGetter.getDrawable(R.drawable.default_logo));
        posterImage.setRoundType(RoundType.ALL);
        posterImage.setRadius(100);
        posterShadowImage.setDrawable(DrawableGetter.getDrawable(R.drawable.default_logo));
        posterShadowImage.setRoundType(RoundType.ALL);
        posterShadowImage.setRadius(100);
        titleView.setTextColor(DrawableGetter.getColor(R.color.text_normal));
        titleView.setTextSizeDesign(32);
        titleView.setMaxLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        subtitleView.setTextColor(DrawableGetter.getColor(R.color.title_focused));
        subtitleView.setTextSizeDesign(32);
        subtitleView.setMaxLines(1);
        subtitleView.setEllipsize(TextUtils.TruncateAt.END);
        iconLeft.setDrawable(DrawableGetter.getDrawable(R.drawable.tag_background_normal));
        iconRight.setDrawable(DrawableGetter.getDrawable(R.drawable.tag_background_focused));
        labelView.setTextColor(DrawableGetter.getColor(R.color.white));
        labelView.setTextSizeDesign(32);
        // The label text is a fixed string resource set once here; nothing in this class changes
        // it afterwards.
        labelView.setTextIfChanged(ApplicationConfig.getResources().getString(R.string.rect_label_text));
        labelView.setGravity(Gravity.CENTER);
        labelView.setFakeBold(true);
    }

    /**
     * Writes one title into both text elements because the unfocused title and the focused
     * subtitle are drawn in the same box.
     */
    public void setTitle(String title) {
        titleView.setTextIfChanged(title);
        subtitleView.setTextIfChanged(title);
        requestInvalidate();
    }

    @Override
    protected void onFocusChanged(boolean changed) {
        super.onFocusChanged(changed);
        // The changed flag carries the new focus state, giving the accent color when focused and
        // white otherwise; onMeasure repeats this choice from isFocusedState so a remeasure keeps
        // the same color.
        labelView.setTextColor(DrawableGetter.getColor(changed ? R.color.accent : R.color.white));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec, boolean sizeChanged,
            ComponentLayout.LayoutSize outLayoutSize) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec, sizeChanged, outLayoutSize);
        // Resolves the size reported by super.onMeasure against each measure spec; every bound
        // below is derived from these two values.
        int itemWidth = MeasureSpecUtils.resolveSize(outLayoutSize.getWidth(), widthMeasureSpec);
        int itemHeight = MeasureSpecUtils.resolveSize(outLayoutSize.getHeight(), heightMeasureSpec);
        backgroundImage.setVisibleBounds(0, 0, itemWidth, itemHeight);
        // The focus shadow reaches 60 past every edge of the row.
        shadowImage.setVisibleBounds(-60, -60, itemWidth + 60, itemHeight + 60);
        final int imageSize = 72;
        final int imagePadding = 40;
        final int iconSize = 112;
        final int subtitleTopPadding = 4;
        final int iconSpace = 20;
        final int labelTopPadding = 42;
        final int titleTopPadding = 44;
        // The poster and its shadow share one 72 square at x 40..112 and y 24..96, where 24 is the
        // 4 top padding plus the 20 icon space.
        posterImage.setVisibleBounds(imagePadding, subtitleTopPadding + iconSpace, imagePadding +
                imageSize, subtitleTopPadding + iconSpace + imageSize);
        posterShadowImage.setVisibleBounds(imagePadding, subtitleTopPadding + iconSpace,
                imagePadding + imageSize,
                subtitleTopPadding + iconSpace + imageSize);
        // Right-side anchor 40 in from the right edge. A 1600-wide row gives iconX = 1560, a label
        // box of 1300..1560 starting at y 42, and both tag backgrounds at 1280..1580 by 4..116.
        int iconX = itemWidth - imagePadding;
        int textMaxWidth = 260;
        labelView.setVisibleBounds(iconX - textMaxWidth, labelTopPadding,
                iconX, labelTopPadding + labelView.getHeightDesign());
        iconLeft.setVisibleBounds(iconX - textMaxWidth - iconSpace, subtitleTopPadding,
                iconX + iconSpace,
                subtitleTopPadding + iconSize);
        iconRight.setVisibleBounds(iconX - textMaxWidth - iconSpace, subtitleTopPadding,
                iconX + iconSpace,
                subtitleTopPadding + iconSize);
            // iconX is reused as the title's right edge: 1560 - 260 - 40 = 1260 in the example, so
            // the title runs from 152 (40 + 72 + 40) to 1260 with a 1108 max width.
            iconX = iconX - textMaxWidth - imagePadding;
            titleView.setMaxWidthDesign(iconX - (imagePadding + imageSize + imagePadding));
            titleView.setVisibleBounds((imagePadding + imageSize + imagePadding), titleTopPadding, iconX,
                    titleTopPadding + titleView.getHeightDesign());

        labelView.setTextColor(DrawableGetter.getColor(isFocusedState() ? R.color.accent : R.color.white));
        subtitleView.setMaxWidthDesign(iconX - (imagePadding + imageSize + imagePadding));
        // The subtitle copies the title box exactly, including a bottom taken from the title
        // height; both carry the same text at size 32 on one line.
        subtitleView.setVisibleBounds((imagePadding + imageSize + imagePadding), titleTopPadding, iconX,
                titleTopPadding + titleView.getHeightDesign());

    }
}
