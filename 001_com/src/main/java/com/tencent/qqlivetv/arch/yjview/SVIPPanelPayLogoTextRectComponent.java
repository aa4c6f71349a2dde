/*
 * Draws a pay-option tile whose look swaps with focus. Unfocused, it shows a rounded logo image
 * with a title and subtitle; focused, it shows a background with badge versions of both texts.
 * onCreate registers six elements and splits them into focused and unfocused sets. onMeasure
 * stretches both images 20 past each edge, keeps every text 8 narrower than the tile, and centers
 * each title/subtitle pair through layoutPair, shifted down by topOffset. setTitles and
 * setSubtitles do nothing before creation or when either argument is empty.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;
import com.tencent.qqlivetv.arch.yjviewutils.UiTypeCompat;
import com.tencent.qqlivetv.uikit.UiType;
import layout.ComponentLayout;

/**
 * 图文矩形容器（会员购）
 */
public class SVIPPanelPayLogoTextRectComponent extends TVBaseComponent {

    ImageComponent logo;
    ImageComponent background;
    MarqueeTextDrawable title;
    MarqueeTextDrawable badgeTitle;
    MarqueeTextDrawable subtitle;
    MarqueeTextDrawable badgeSubtitle;

    private int topOffset = 0;

    /**
     * Centers t1, and t2 when it has text, horizontally within width, and centers the stack
     * vertically within height below paddingTop. An empty t2 counts as zero height, so t1 is
     * centered alone and t2 gets an empty rectangle. Example: height 200, t1H 40 and t2H 30 give a
     * stack of 40+16+30=86 and top=(200-86)/2=57, so t1 sits at 57..97 and t2 at 113..143.
     */
    private void layoutPair(int width, int height, int paddingTop, MarqueeTextDrawable t1, MarqueeTextDrawable t2) {
        int t1W = t1.getWidthDesign();
        int t1H = t1.getHeightDesign();

        int t2W = t2.getWidthDesign();
        int t2H = TextUtils.isEmpty(t2.getText()) ? 0 : t2.getHeightDesign();

        int top = paddingTop;
        top += (height - (t2H > 0 ? t1H + 16 + t2H : t1H)) / 2;

        t1.setVisibleBounds((width - t1W) / 2, top, (width + t1W) / 2, top + t1H);
        top += t1H + 16;

        if (t2H > 0) {
            t2.setVisibleBounds((width - t2W) / 2, top, (width + t2W) / 2, top + t2H);
        } else {
            t2.setVisibleBounds(0, 0, 0, 0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec, boolean changed, ComponentLayout.LayoutSize layoutSize) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec, changed, layoutSize);
        int width = getWidth();
        int height = getHeight();
        int top = topOffset;

        // Both images overflow the tile by 20 on every side. A 300x200 tile gives bounds of
        // -20,-20 to 320,220.
        logo.setVisibleBounds(-20, -20, width + 20, height + 20);
        background.setVisibleBounds(-20, -20, width + 20, height + 20);

        int margin = 8;
        // Max widths are set before layoutPair reads each text's width.
        title.setMaxWidthDesign(width - margin);
        badgeTitle.setMaxWidthDesign(width - margin);
        subtitle.setMaxWidthDesign(width - margin);
        badgeSubtitle.setMaxWidthDesign(width - margin);

        // Both pairs get the same inputs, so the focused badge texts sit in the same vertical slot
        // as the unfocused texts.
        layoutPair(width, height, top, title, subtitle);
        layoutPair(width, height, top, badgeTitle, badgeSubtitle);
    }

    public void setFocusedBackground(Drawable drawable) {
        super.setFocusDrawable(drawable);

        if (null != drawable) {
            // Unlike onMeasure, this draws the background flush with the tile until the next
            // measure adds the 20 overflow again. A null drawable still goes to setFocusDrawable
            // but leaves the background element as it is.
            background.setVisibleBounds(0, 0, getWidth(), getHeight());
            background.setDrawable(drawable);
            invalidate();
        }
    }

    public ImageComponent getLogo() {
        return logo;
    }

    public ImageComponent getBackground() {
        return background;
    }

    public void setLogo(Drawable drawable) {
        // A null drawable leaves the current logo in place.
        if (null != drawable) {
            logo.setVisibleBounds(0, 0, getWidth(), getHeight());
            logo.setDrawable(drawable);
            invalidate();
        }
    }

    public void setTitles(CharSequence title, CharSequence badgeTitle) {
        // If either title is empty, neither text changes, so a title is never set without its
        // badge twin.
        if (!isCreated() || TextUtils.isEmpty(title) || TextUtils.isEmpty(badgeTitle)) {
            return;
        }
        this.title.setTextIfChanged(title);
        this.badgeTitle.setTextIfChanged(badgeTitle);
        invalidate();
    }

    public void setSubtitles(CharSequence subTitle, CharSequence badgeSubTitle) {
        if (!isCreated() || TextUtils.isEmpty(subTitle) || TextUtils.isEmpty(badgeSubTitle)) {
            return;
        }
        this.subtitle.setVisible(!TextUtils.isEmpty(subTitle));
        this.badgeSubtitle.setVisible(!TextUtils.isEmpty(badgeSubTitle));
        this.subtitle.setTextIfChanged(subTitle);
        this.badgeSubtitle.setTextIfChanged(badgeSubTitle);
        invalidate();
    }

    /**
     * 调整顶部Offset（文字部分）
     */
    public void setTopOffset(int topOffset) {
        // Only a real change triggers a redraw; the new offset is read at the next onMeasure.
        if (this.topOffset != topOffset) {
            this.topOffset = topOffset;
            invalidate();
        }
    }

    public void setVipStyle(boolean vipStyle) {
        if (vipStyle) {
            // Passing false changes nothing, so the plain style stays until this is called with
            // true.
            background.setDrawable(TVBaseComponent.createColorDrawable(UiTypeCompat.getTextColorForType(UiType.UI_VIP)));
            badgeTitle.setFakeBold(true);

            badgeTitle.setTextColor(DrawableGetter.getColor(com.lanvenex.video.ResourceIds.svipBadgeTitleVip));
            badgeSubtitle.setTextColor(DrawableGetter.getColor(com.lanvenex.video.ResourceIds.svipBadgeSubtitleVip));
            background.setDrawable(DrawableGetter.getDrawable(com.lanvenex.video.R.drawable.svipPayRectVipFocusedBackground));
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(logo, background, title, badgeTitle, subtitle, badgeSubtitle);

        // Focus shows the background and badge texts; without focus the logo and plain texts show,
        // so focus swaps one look for the other.
        setFocusedElement(background, badgeTitle, badgeSubtitle);
        setUnFocusElement(logo, title, subtitle);

        logo.setDrawable(DrawableGetter.getDrawable(com.lanvenex.video.R.drawable.svipPayRectBackground));
        logo.setRadius(DesignUIUtils.DesignConstants.borderWidth);
        logo.setRoundType(RoundType.ALL);

        background.setDrawable(DrawableGetter.getDrawable(com.lanvenex.video.R.drawable.svipPayRectFocusedBackground));

        title.setTextSizeDesign(28.0F);
        title.setTextColor(DrawableGetter.getColor(com.lanvenex.video.ResourceIds.svipDescText));
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setMaxLines(1);

        badgeTitle.setTextSizeDesign(28.0F);
        badgeTitle.setTextColor(DrawableGetter.getColor(com.lanvenex.video.ResourceIds.focusedText));
        badgeTitle.setEllipsize(TextUtils.TruncateAt.END);
        badgeTitle.setMaxLines(1);

        subtitle.setTextSizeDesign(24.0F);
        subtitle.setTextColor(DrawableGetter.getColor(com.lanvenex.video.ResourceIds.svipPayRectSubtitle));
        subtitle.setEllipsize(TextUtils.TruncateAt.END);
        subtitle.setMaxLines(1);

        badgeSubtitle.setTextSizeDesign(24.0F);
        badgeSubtitle.setTextColor(DrawableGetter.getColor(com.lanvenex.video.ResourceIds.svipPayRectBadgeSubtitle));
        badgeSubtitle.setEllipsize(TextUtils.TruncateAt.END);
        badgeSubtitle.setMaxLines(1);
    }

}
