/*
 * Poster card with text under the picture that keeps two copies of each text. titleText,
 * subtitleText, tagText, iconImage5 and badgeImage form the unfocused set; altTitleText,
 * altSubtitleText, altTagText, platformLogo, overlayImage3 and bottomBar form the focused set. The
 * text setters write the same value to both copies, and markUnfocusedLayout and markFocusedLayout
 * each position only their own set. Whether a subtitle is present drives, through showSubtitle,
 * the visibility of both subtitles, the icon and the logo, and that in turn shifts the subtitle
 * lines right during layout. The highlighted flag is stored even before creation, so
 * initComponents can apply its colors and focusBackground.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.asyncmodel.component.CPPosterComponent;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class PosterTextBellowPicWithHistoryPlatformLogoComponent extends CPPosterComponent {

    MarqueeTextDrawable titleText;
    MarqueeTextDrawable altTitleText;
    MarqueeTextDrawable subtitleText;
    MarqueeTextDrawable altSubtitleText;
    MarqueeTextDrawable tagText;
    MarqueeTextDrawable altTagText;
    ImageComponent iconImage5;
    ImageComponent platformLogo;
    ImageComponent overlayImage3;
    ImageComponent badgeImage;
    ImageComponent focusBackground;
    ImageComponent bottomBar;

    /**
     * Bottom edge, in design pixels, of the focused bar. The focused title starts 16 below it and
     * the focused tag ends 12 above it.
     */
    private int bottomBarHeight = 190;
    private boolean highlighted = false;

    /**
     * With no subtitle, both subtitles, the icon and the logo are hidden and titleText may use two
     * lines. altTitleText keeps the two-line limit set in initComponents.
     */
    private void showSubtitle(boolean withSubTitle) {
        subtitleText.setVisible(withSubTitle);
        altSubtitleText.setVisible(withSubTitle);

        iconImage5.setVisible(withSubTitle);

        platformLogo.setVisible(withSubTitle);
        titleText.setMaxLines(withSubTitle ? 1 : 2);
    }

    public ImageComponent getPlatformLogo() {
        return platformLogo;
    }

    /**
     * The drawable passes through adjustDrawable, and then image visibility is recomputed.
     */
    public void setLogoDrawable(Drawable drawable) {
        platformLogo.setDrawable(adjustDrawable(drawable));
        updateImageVisibility();
    }

    public ImageComponent getIconImage() {
        return iconImage5;
    }

    protected int getBottomBarTop() {
        return 116;
    }

    protected int getBottomBarHeight() {
        return bottomBarHeight;
    }

    public void setBottomBarHeight(int h) {
        // Layout is invalidated only when the height actually changes.
        if (bottomBarHeight != h) {
            bottomBarHeight = h;
            invalidateLayout();
        }
    }

    public void setIconDrawable(Drawable drawable) {
        iconImage5.setDrawable(adjustDrawable(drawable));
        updateImageVisibility();
    }

    /**
     * Unlike the logo and icon setters, this drawable is used as given and visibility is not
     * recomputed.
     */
    public void setVipDrawable(Drawable drawable) {
        overlayImage3.setDrawable(drawable);
    }

    /**
     * Only the picture counts toward content height; the text below it is not added.
     */
    @Override
    public int getContentHeight() {
        return getPicHeight();
    }

    public void setSubtitleText(CharSequence text) {
        boolean withSubTitle = !TextUtils.isEmpty(text);
        // For null or empty input, the old subtitle text is kept but hidden, because
        // setTextIfChanged is skipped.
        if (!withSubTitle) {
            //只显示title
            showSubtitle(false);
        } else {
            showSubtitle(true);
            subtitleText.setTextIfChanged(text);
            altSubtitleText.setTextIfChanged(text);
        }
    }

    public void setTagText(CharSequence text) {
        tagText.setTextIfChanged(text);
        altTagText.setTextIfChanged(text);
    }

    public void setHighlighted(boolean highlighted) {
        // Stored before the creation check so that initComponents, which reads this flag, applies
        // the right colors once the component is created.
        this.highlighted = highlighted;
        if (!isCreated()) {
            return;
        }
        titleText.setTextColor(DrawableGetter.getColor(this.highlighted ? ResourceIds.color_highlighted_title : ResourceIds.color_poster_text));
        altTitleText.setTextColor(DrawableGetter.getColor(this.highlighted ? ResourceIds.color_highlight_accent : ResourceIds.color_focused_title));
        focusBackground.setVisible(this.highlighted);
        invalidateLayout();

    }

    protected int getBadgeTop() {
        return 116;
    }

    protected int getTitleTopOffset() {
        return 16;
    }


    protected int getAltTitleTopOffset() {
        return 14;
    }


    protected int getSubtitleGap() {
        return 11;
    }

    protected int getAltSubtitleGap() {
        return 13;
    }

    protected int getTagBottomOffset() {
        return 12;
    }

    protected int getAltTagBottomOffset() {
        return 12;
    }


    protected int getIconWidth() {
        return 28;
    }

    protected int getIconHeight() {
        return 28;
    }

    protected int getTagGap() {
        return 11;
    }


    protected int getAltTagGap() {
        return 13;
    }


    protected int getPlatformLogoWidth() {
        return 50;
    }

    protected int getAltPlatformLogoWidth() {
        return 50;
    }

    @Override
    public void layoutImages(int width, int height) {
        super.layoutImages(width, height);
        focusBackground.setVisibleBounds(0, 0, width, height);
    }

    @Override
    protected void markFocusedLayout(int width, int height, int picHeight) {
        super.markFocusedLayout(width, height, picHeight);
        // Allows 16 design pixels of padding on each side. For example, width 260 gives textWidth
        // 228 and, with the logo shown, a subtitle width of 260 - 50 - 16 = 194.
        int textWidth = width - 32;

        //subtitle 和 platformLogo同时存在
        int subTitleWidth = platformLogo.isVisibleFlag() ? width - getPlatformLogoWidth() - 16 : textWidth;
        altTitleText.setMaxWidthDesign(textWidth);
        altSubtitleText.setMaxWidthDesign(subTitleWidth);
        altTagText.setMaxWidthDesign(textWidth);

        int alTitleH = altTitleText.getHeightDesign();
        // The focused title sits 16 below the bottom bar edge, which is 206 with the default
        // height of 190.
        int altTitleTop = getBottomBarHeight() + getTitleTopOffset();
        altTitleText.setVisibleBounds(16, altTitleTop, width - 16, altTitleTop + alTitleH);


        int altSubtitleH = altSubtitleText.getHeightDesign();
        int altSubtitleTop = altTitleText.getVisibleBottom() + getSubtitleGap();
        // With the logo visible, the subtitle starts at x = 50, right of the 28-wide logo at x =
        // 16; otherwise it aligns with the title at 16.
        int altPlatformLogoLeft = platformLogo.isVisibleFlag() ? getPlatformLogoWidth() : 16;
        altSubtitleText.setVisibleBounds(altPlatformLogoLeft, altSubtitleTop, width - 16, altSubtitleTop + altSubtitleH);

        //tag and logo
        int altTagTextH = altTagText.getHeightDesign();
        // The tag is bottom-aligned 12 above the bar bottom (178 by default), so it lies over the
        // bar rather than below the title.
        int altTagTextBottom = getBottomBarHeight() - getTagBottomOffset();
        altTagText.setVisibleBounds(16, altTagTextBottom - altTagTextH, width - 16, altTagTextBottom);

        int logoTop = altTitleText.getVisibleBottom() + getTagGap();
        // The logo is placed 11 below the title, beside the subtitle line, as a square that uses
        // getIconWidth for both sides.
        platformLogo.setVisibleBounds(16, logoTop, 16 + getIconWidth(), logoTop + getIconWidth()); //是方形


        boolean showSubTitle = altSubtitleText.isVisibleFlag();
        // overlayImage3 runs from the bar bottom to 16 below the last visible text line. It is
        // widened by 4 plus the large border on each side and by the border at top and bottom, so
        // its height depends on whether the subtitle is shown.
        int overLayImageBottom = showSubTitle ? altSubtitleText.getVisibleBottom() : altTitleText.getVisibleBottom();
        overlayImage3.setVisibleBounds(-4 - DesignUIUtils.getBorderLarge(), getBottomBarHeight() - DesignUIUtils.getBorderLarge(), width + 4 + DesignUIUtils.getBorderLarge(),
                overLayImageBottom + 16 + DesignUIUtils.getBorderLarge());

        // bottomBar spans from y = 116 to getBottomBarHeight(), which is 116 to 190 by default.
        bottomBar.setVisibleBounds(0, getBottomBarTop(), width, getBottomBarHeight());
    }


    @Override
    public void setContentDesc(CharSequence title) {
        super.setContentDesc(title);
        // The same title feeds both copies, so the focused and unfocused states show the same
        // text.
        titleText.setTextIfChanged(title);
        altTitleText.setTextIfChanged(title);
    }

    @Override
    protected void markUnfocusedLayout(int width, int height, int picHeight) {
        super.markUnfocusedLayout(width, height, picHeight);
        int textWidth = width - 32;

        // The unfocused layout uses iconImage5, not platformLogo, to decide the subtitle indent.
        // Its offsets come from the Alt getters: the title 14 below the picture, the subtitle 13
        // below the title and the icon 13 below the title.
        int subTitleWidth = iconImage5.isVisibleFlag() ? width - getAltPlatformLogoWidth() - 16 : textWidth;
        titleText.setMaxWidthDesign(textWidth);
        subtitleText.setMaxWidthDesign(subTitleWidth);
        tagText.setMaxWidthDesign(textWidth);

        int titleH = titleText.getHeightDesign();
        int titleTop = getPicHeight() + getAltTitleTopOffset();
        titleText.setVisibleBounds(16, titleTop, width - 16, titleTop + titleH);


        int alSubtitleH = subtitleText.getHeightDesign();
        int subtitleTop = titleText.getVisibleBottom() + getAltSubtitleGap();
        int subtitleLeft = iconImage5.isVisibleFlag() ? getAltPlatformLogoWidth() : 16;
        subtitleText.setVisibleBounds(subtitleLeft, subtitleTop, width - 16, subtitleTop + alSubtitleH);

        //tag and logo
        int tagH = tagText.getHeightDesign();
        // The unfocused tag is bottom-aligned 12 above the picture's bottom edge, so it overlays
        // the picture.
        int tagBottom = getPicHeight() - getAltTagBottomOffset();
        tagText.setVisibleBounds(16, tagBottom - tagH, width - 16, tagBottom);

        int logoTop = titleText.getVisibleBottom() + getAltTagGap();
        iconImage5.setVisibleBounds(16, logoTop, 16 + getIconWidth(), logoTop + getIconHeight()); //是方形


        // badgeImage covers the lower picture from y = 116 down to picHeight.
        badgeImage.setVisibleBounds(0, getBadgeTop(), width, picHeight);
    }

    @Override
    public void initComponents() {
        super.initComponents();
        // All elements are registered here, and the two calls below split them into unfocused-only
        // and focused-only sets. focusBackground is in neither set and is shown or hidden only
        // through the highlighted flag.
        addElement(focusBackground, bottomBar, overlayImage3, altTitleText, altSubtitleText, altTagText, platformLogo, badgeImage, titleText, subtitleText, tagText, iconImage5);
        setUnFocusElement(titleText, subtitleText, tagText, iconImage5, badgeImage);
        setFocusedElement(overlayImage3, bottomBar, altTitleText, altSubtitleText, altTagText, platformLogo);

        badgeImage.setDrawable(DrawableGetter.getDrawable(R.drawable.poster_bottom_mask));
        // bottomBar reuses the same mask drawable as badgeImage.
        bottomBar.setDrawable(DrawableGetter.getDrawable(R.drawable.poster_bottom_mask));
        titleText.setTextColor(DrawableGetter.getColor(highlighted ? ResourceIds.color_highlighted_title : ResourceIds.color_poster_text));
        titleText.setTextSizeDesign(28);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setMaxLines(1);
        titleText.setLineSpacingDesign(0, 1.2f);
        titleText.setFakeBold(true);

        altTitleText.setTextColor(DrawableGetter.getColor(highlighted ? ResourceIds.color_highlight_accent : ResourceIds.color_focused_title));
        altTitleText.setTextSizeDesign(28);
        altTitleText.setEllipsize(TextUtils.TruncateAt.END);
        altTitleText.setMaxLines(2);
        altTitleText.setLineSpacingDesign(0, 1.2f);
        altTitleText.setFakeBold(true);

        subtitleText.setTextColor(DrawableGetter.getColor(ResourceIds.color_normal_subtitle));
        subtitleText.setTextSizeDesign(24);
        subtitleText.setEllipsize(TextUtils.TruncateAt.END);
        subtitleText.setMaxLines(1);

        altSubtitleText.setTextColor(DrawableGetter.getColor(ResourceIds.color_focused_marquee_subtitle));
        altSubtitleText.setTextSizeDesign(24);
        // Only the focused subtitle scrolls; its unfocused copy is end-ellipsized.
        altSubtitleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        altSubtitleText.setLoopCount(-1);
        altSubtitleText.setMaxLines(1);

        tagText.setTextColor(DrawableGetter.getColor(ResourceIds.color_poster_text));
        tagText.setTextSizeDesign(28);
        tagText.setEllipsize(TextUtils.TruncateAt.END);
        tagText.setMaxLines(1);


        altTagText.setTextColor(DrawableGetter.getColor(ResourceIds.color_poster_text));
        altTagText.setTextSizeDesign(28);
        altTagText.setEllipsize(TextUtils.TruncateAt.END);
        altTagText.setMaxLines(1);

        // focusBackground is a rounded, accent-colored fill laid over the whole card and is
        // visible only while highlighted.
        focusBackground.setRoundRadius(DesignUIUtils.DesignConstants.borderWidth);
        focusBackground.setRoundType(RoundType.ALL);
        focusBackground.setVisible(highlighted);
        focusBackground.setDrawable(new ColorDrawable(DrawableGetter.getColor(ResourceIds.color_highlight_accent)));
    }

}
