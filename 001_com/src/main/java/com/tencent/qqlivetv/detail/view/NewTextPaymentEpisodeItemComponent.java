package com.tencent.qqlivetv.detail.view;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.BaseComponent;
import com.lanvenex.video.util.DrawableGetter;

import app.ui.text.AnimatedDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

import layout.ComponentLayout;

/**
 * Text episode card: the main text (up to two lines) at the top, the second text (time range or
 * note) at the bottom, the tag picture in the top-right corner and, while the episode is the
 * selected one, the playing animation in the bottom-right corner. The focus background is drawn
 * only while focused. The elements are handed in by NewTextPaymentEpisodeItemBinder.
 */
public class NewTextPaymentEpisodeItemComponent extends BaseComponent {

    private static final int PADDING = 24;
    private static final int ANIMATION_SIZE = 32;

    ImageComponent posterView;
    ImageComponent highlightView;
    MarqueeTextDrawable titleView;
    MarqueeTextDrawable subtitleView;
    ImageComponent coverView;
    AnimatedDrawableView progressAnimation;

    private int tagWidth;
    private int tagHeight;

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(posterView, highlightView, titleView, subtitleView, coverView, progressAnimation);

        posterView.setDrawable(DrawableGetter.getDrawable(R.drawable.normalEpisodeBackground));
        setFocusedElement(highlightView);

        titleView.setTextSizeDesign(28.0F);
        titleView.setMaxLines(2);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        subtitleView.setTextSizeDesign(24.0F);
        subtitleView.setMaxLines(1);
        subtitleView.setEllipsize(TextUtils.TruncateAt.END);

        progressAnimation.setDrawable(DrawableGetter.getDrawable(R.drawable.animation_list_anim_playing_selected));
        progressAnimation.setAutoStart(true);
        progressAnimation.setVisible(false);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec, boolean changed, ComponentLayout.LayoutSize layoutSize) {
        super.onMeasure(widthSpec, heightSpec, changed, layoutSize);
        final int w = getWidth();
        final int h = getHeight();
        posterView.setVisibleBounds(0, 0, w, h);
        highlightView.setVisibleBounds(-20, -20, w + 20, h + 20);

        final int textWidth = Math.max(0, w - PADDING * 2);
        titleView.setMaxWidthDesign(textWidth);
        titleView.setVisibleBounds(PADDING, PADDING, PADDING + textWidth, PADDING + titleView.getHeightDesign());
        // The second text leaves room for the playing animation at its right.
        final int subtitleWidth = Math.max(0, textWidth - ANIMATION_SIZE - 8);
        subtitleView.setMaxWidthDesign(subtitleWidth);
        final int subtitleHeight = subtitleView.getHeightDesign();
        subtitleView.setVisibleBounds(PADDING, h - PADDING - subtitleHeight, PADDING + subtitleWidth, h - PADDING);

        coverView.setVisibleBounds(w - tagWidth, 0, w, tagHeight);
        progressAnimation.setVisibleBounds(w - PADDING - ANIMATION_SIZE, h - PADDING - ANIMATION_SIZE,
                w - PADDING, h - PADDING);
    }

    public void setMainText(String text) {
        titleView.setTextIfChanged(text);
        requestLayout();
    }

    public void setSecondText(String text) {
        subtitleView.setTextIfChanged(text);
        requestLayout();
    }

    public void setMainTextColor(int color) {
        titleView.setTextColor(color);
    }

    public void setSecondTextColor(int color) {
        subtitleView.setTextColor(color);
    }

    public void setFocusBackground(Drawable drawable) {
        highlightView.setDrawable(drawable);
    }

    public ImageComponent getTagView() {
        return coverView;
    }

    public void setTagDrawable(Drawable drawable) {
        coverView.setDrawable(drawable);
    }

    public void setTagSize(int width, int height) {
        tagWidth = width;
        tagHeight = height;
        requestLayout();
    }

    /**
     * The selected episode shows the playing animation.
     */
    public void setItemSelected(boolean selected) {
        progressAnimation.setVisible(selected);
        invalidate();
    }
}
