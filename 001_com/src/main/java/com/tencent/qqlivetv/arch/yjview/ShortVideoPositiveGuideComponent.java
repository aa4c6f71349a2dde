/*
 * Draws an 800x640 guide item: a full background, a small poster near the bottom middle, and a
 * title above a subtitle to the poster's right. onMeasure fixes the size and the poster's
 * position, then layoutTexts places both texts from the poster's rectangle. Each setter skips a
 * null field; the text setters still invalidate, but the drawable setters do not.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import com.lanvenex.video.hive.BaseComponent;
import com.lanvenex.video.util.DrawableGetter;
import layout.ComponentLayout;

/**
 * 短视频正片引导的Item
 */
public class ShortVideoPositiveGuideComponent extends BaseComponent {
    ImageComponent bg;
    ImageComponent poster;
    MarqueeTextDrawable title;
    MarqueeTextDrawable subtitle;

    /**
     * Texts start 18 right of the poster. The 54-high title and the subtitle's measured height are
     * centered together on the poster's vertical middle. Example: a poster at 391..551 with a
     * subtitle height of 60 gives top=(391+551-114)/2=414, so the title spans 414..468 and the
     * subtitle 468..528, both starting at x=479.
     */
    private void layoutTexts(MarqueeTextDrawable title, MarqueeTextDrawable subtitle, ImageComponent poster) {
        Rect rcPoster = poster.getRect();

        final int padding = 18;
        final int titleHeight = 54;
        final int subTitleHeight = subtitle.getHeightDesign();
        final int titleWidth = 168;
        final int subTitleWidth = 240;
        final int spaceHeight = 0;

        // 标题和副标题整体相对海报垂直居中，因此计算它们总的高度
        int top = (rcPoster.top + rcPoster.bottom - (titleHeight + subTitleHeight + spaceHeight)) / 2;
        int left = rcPoster.right + padding;
        title.setVisibleBounds(left, top, left + titleWidth, top + titleHeight);

        top += titleHeight + spaceHeight;
        left = rcPoster.right + padding;
        subtitle.setVisibleBounds(left, top, left + subTitleWidth, top + subtitle.getHeightDesign());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec, boolean changed, ComponentLayout.LayoutSize layoutSize) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec, changed, layoutSize);
        layoutSize.setSize(800, 640);
        bg.setVisibleBounds(0, 0, 800, 640);
        // The poster must be placed before layoutTexts, which reads its rectangle.
        poster.setVisibleBounds(346, 391, 461, 551);
        layoutTexts(title, subtitle, poster);
    }

    public ImageComponent getBg() {
        return bg;
    }

    public ImageComponent getPoster() {
        return poster;
    }

    public void setBg(Drawable bg) {
        if (this.bg != null) {
            this.bg.setDrawable(bg);
        }
    }

    public void setTitle(String title) {
        if (this.title != null) {
            this.title.setTextIfChanged(title);
        }
        invalidate();
    }

    public void setSubtitle(String subtitle) {
        if (this.subtitle != null) {
            this.subtitle.setTextIfChanged(subtitle);
        }
        invalidate();
    }

    public void setPoster(Drawable poster) {
        if (this.poster != null) {
            this.poster.setDrawable(poster);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(bg, poster, title, subtitle);

        title.setTextSizeDesign(24.0F);
        title.setTextColor(DrawableGetter.getColor(com.lanvenex.video.ResourceIds.shortVideoGuideTitle));
        title.setMaxLines(1);
        title.setMaxWidthDesign(168);
        // The title is centered vertically in its fixed 54-high box. The subtitle is top-aligned
        // and may wrap to two lines of up to 240.
        title.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        subtitle.setTextSizeDesign(28.0F);
        subtitle.setTextColor(DrawableGetter.getColor(com.lanvenex.video.ResourceIds.primaryText));
        subtitle.setMaxLines(2);
        subtitle.setMaxWidthDesign(240);
        subtitle.setGravity(Gravity.TOP | Gravity.LEFT);
    }
}
