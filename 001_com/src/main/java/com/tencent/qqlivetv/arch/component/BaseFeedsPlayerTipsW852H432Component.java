/*
 * Lays out a feeds-player tip card in design pixels: a poster in the lower left with a title, an
 * optional row of up to three tags and a subtitle/icon strip beside it. Callers first choose
 * compact or large mode with setLarge, then set the title, tags and subtitle, and call setPoster
 * last. setPoster makes every view visible and runs the four layout methods, each of which reads
 * the texts already measured. Vertical positions are all measured upward from the bottom: design
 * height minus getBaseY(), which subclasses derive from their content size.
 */
package com.tencent.qqlivetv.arch.component;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.BaseComponent;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import app.detail2.ListUtils;
import app.score.ScoreTextCanvas;

import java.util.List;

public abstract class BaseFeedsPlayerTipsW852H432Component extends BaseComponent {
    ImageComponent posterView;
    MarqueeTextDrawable titleView;
    ScoreTextCanvas tagsView;
    ImageComponent iconView;
    ImageComponent secondIconView;
    MarqueeTextDrawable subtitleView;

    /**
     * Switches between the large layout (tall poster, text at x 223, tags shown) and the compact
     * one (wide poster, text at x 331, no tags); setTitle and the layout methods all read it.
     */
    private boolean isLarge = false;//是否大模式

    protected Paint paint = new Paint();
    private int offsetX = 0;
    protected int baseY = 0;
    protected int spacing;

    public abstract int getContentWidth();

    public abstract int getContentHeight();

    public void setIconDrawable(Drawable icon) {
        iconView.setDrawable(icon);
    }

    public void setSecondIconDrawable(Drawable icon) {
        secondIconView.setDrawable(icon);
    }

    public void setTags(List<CharSequence> tags) {
        tagsView.setTexts(tags);
        notifyContentChanged();
    }

    public void setViewsVisible(boolean visible) {
        posterView.setVisible(visible);
        titleView.setVisible(visible);
        tagsView.setVisible(visible);
        iconView.setVisible(visible);
        secondIconView.setVisible(visible);
        subtitleView.setVisible(visible);
    }

    /**
     * Computed lazily and cached; e.g. content 852 x 432 gives (852 - 432) >> 1 = 210. A result of
     * 0 is recomputed on every call.
     */
    protected int getOffsetX() {
        if (offsetX == 0) {
            offsetX = (getContentWidth() - getContentHeight()) >> 1;
        }
        return offsetX;
    }

    protected int getBaseY() {
        // With an offset of 210, baseY is 27 - 210 = -183. The field is protected, so a subclass
        // can preset it to a non-zero value and skip this formula.
        if (baseY == 0) {
            baseY = 27 - getOffsetX();
        }
        return baseY;
    }

    public ImageComponent getPosterView() {
        return posterView;
    }

    public ImageComponent getIconView() {
        return iconView;
    }

    public ImageComponent getSecondIconView() {
        return secondIconView;
    }

    protected void layoutTitle() {
        int titleHeight = AutoDesignUtils.px2designpx(titleView.getLayoutHeight());
        // Despite its name, this holds the tags row's measured height in design pixels; it lifts
        // the large-mode title above the tags.
        int tagsWidth = AutoDesignUtils.px2designpx(tagsView.measureHeight());
        int left, top;
        if (isLarge) {
            int lineOffset = titleView.getMaxLines() == 1 ? 0 : 3;
            left = 223;
            // Stacks upward from the bottom edge: the 60-high subtitle strip, the tags height plus
            // a 20 gap, another 20 gap, then the title. A two-line title is moved down by 3.
            top = getDesignHeight() - getBaseY() - 60 - (isLarge ? (tagsWidth + 20) : 0) - 20 - titleHeight + lineOffset;
        } else {
            left = 331;
            if (titleView.getMaxLines() == 1) {
                top = getDesignHeight() - getBaseY() - 60 - 20 - titleHeight;
            } else {
                // A two-line compact title sits 153 above the bottom line, the same as the top of
                // the 153-high compact poster.
                top = getDesignHeight() - getBaseY() - 153;
            }
        }
        titleView.setVisibleBounds(left, top, left + 300, top + titleHeight);
    }

    protected void layoutPoster() {
        int posterWidth, posterHeight;
        if (isLarge) {
            posterWidth = 160;
            posterHeight = 224;
        } else {
            posterWidth = 272;
            posterHeight = 153;
        }
        // The poster's bottom edge sits on the same bottom line as the subtitle strip, at x 27.
        int top = getDesignHeight() - getBaseY() - posterHeight;
        posterView.setVisibleBounds(27, top, 27 + posterWidth, top + posterHeight);
    }

    protected void layoutSubtitle() {
        int left = isLarge ? 223 : 331;
        int iconLeft = left + 24;
        int subtitleLeft = left + 64;
        int subtitleTop = getDesignHeight() - getBaseY() - 60;
        // iconView is a 172 x 60 plate behind the subtitle row. secondIconView is 32 high and
        // starts 14 down, so it is centred in the 60-high row (14 + 32 + 14).
        iconView.setVisibleBounds(left, subtitleTop, left + 172, subtitleTop + 60);
        int iconTop = getDesignHeight() - getBaseY() - 60 + 14;
        secondIconView.setVisibleBounds(iconLeft, iconTop, iconLeft + 32, iconTop + 32);
        int width = AutoDesignUtils.px2designpx(subtitleView.getFirstLineWidth());
        int height = AutoDesignUtils.px2designpx(subtitleView.getLayoutHeight());
        // Centres the subtitle text vertically in the 60-high strip, 64 to the right of the
        // strip's left edge.
        int top = getDesignHeight() - getBaseY() - 60 + ((60 - height) / 2);
        subtitleView.setVisibleBounds(subtitleLeft, top, subtitleLeft + width, top + height);
    }

    protected void layoutTags() {
        tagsView.setVisible(isLarge);//收缩时，整个tagsView都拿掉
        if (!isLarge) {
            return;
        }
        // Counts how many leading tags fit within 300 design pixels. Empty tags are skipped, and
        // each accepted tag adds its width plus spacing. For example, widths 120 and 100 with
        // spacing s fit when 120 + s + 100 < 300, and a third tag is added only if the running
        // total stays under 300.
        List<MarqueeTextDrawable> nodes = tagsView.getNodes();
        int maxCount = 0, length = 0;//tagsView最多能容纳几个tag
        if (!ListUtils.isEmpty(nodes)) {
            for (MarqueeTextDrawable tv : nodes) {
                int marqueeWidth = AutoDesignUtils.px2designpx(tv.getFirstLineWidth());
                if (marqueeWidth <= 0) {
                    continue;//不显示
                }
                if (length + marqueeWidth >= 300) {
                    break;//超出整个宽度
                }
                maxCount++;
                length += marqueeWidth + spacing;
            }
        }
        // Shows at most three tags, even when more would fit.
        tagsView.setMaxCount(Math.min(3, maxCount));
        int tagsMeasureWidth = AutoDesignUtils.px2designpx(tagsView.measureHeight());
        // The visibility is taken before setVisibleBounds. If applying the bounds hides the tags,
        // the content-changed notification lets the owner react.
        boolean isVisible = tagsView.isVisibleFlag();
        int top = getDesignHeight() - getBaseY() - 60 - 20 - tagsMeasureWidth;
        tagsView.setVisibleBounds(223, top, 223 + 300, top + tagsMeasureWidth);
        if (isVisible && !tagsView.isVisibleFlag()) {
            notifyContentChanged();
        }
    }

    public void setLarge(boolean large) {
        isLarge = large;
    }

    public void setTitle(String title) {
        titleView.setTextIfChanged(title);
        // The title is measured at the design font size (36 large, 28 compact) with a separate
        // Paint. Text wider than 300 gets two lines, and large mode also widens the line spacing
        // to 1.1.
        int fontSize = isLarge ? 36 : 28;
        titleView.setTextSizeDesign((float) fontSize);
        paint.setTextSize(fontSize);
        titleView.setSpacingMult(1f);
        int width = (int) paint.measureText(title);
        if (width <= 300) {
            titleView.setMaxLines(1);
        } else {
            titleView.setMaxLines(2);
            if (isLarge) {
                titleView.setSpacingMult(1.1f);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(posterView, titleView, tagsView, iconView, secondIconView, subtitleView);
        posterView.setRoundType(RoundType.ALL);
        posterView.setBorderWidth(DesignUIUtils.DesignConstants.borderWidth);
        titleView.setTextColor(DrawableGetter.getColor(R.color.title_text));
        titleView.setMaxLines(1);
        titleView.setMaxWidthDesign(300);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setFakeBold(true);
        titleView.setSpacingMult(1.2f);
        // Spacing is kept in real pixels (8 design pixels converted) and shared between the tags
        // view and the fit loop in layoutTags.
        spacing = AutoDesignUtils.designpx2px(8.0F);
        tagsView.setTextSizeDesign(26);
        tagsView.setMaxLines(1);
        tagsView.setSpacing(spacing);
        tagsView.setBold(true);
        subtitleView.setTextColor(DrawableGetter.getColor(R.color.subtitle_text));
        subtitleView.setTextSizeDesign(28.0F);
        subtitleView.setFakeBold(true);
    }

    /**
     * This must be the last setter called. It turns every view visible and lays out poster, title,
     * tags and subtitle in that order, using the texts and mode already set.
     */
    public void setPoster(Drawable drawable) {
        setViewsVisible(true);
        posterView.setDrawable(drawable);
        layoutPoster();
        layoutTitle();
        layoutTags();
        layoutSubtitle();
    }

    public void setSubtitle(String subtitle) {
        subtitleView.setTextIfChanged(subtitle);
    }
}
