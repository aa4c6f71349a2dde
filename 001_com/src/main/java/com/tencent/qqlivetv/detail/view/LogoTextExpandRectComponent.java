package com.tencent.qqlivetv.detail.view;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.BaseComponent;
import com.lanvenex.video.util.DrawableGetter;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

import layout.ComponentLayout;

/**
 * Logo-and-text rect that expands its text on focus, shared by the W147H140 and W360H140 cards.
 * Unfocused it shows the logo with the title under it; focused it shows the focus logo with the
 * two focus texts under it, over the focus frame. A tag bubble can sit over the top-right corner.
 * The card takes the size of its host view. The elements are handed in by the cards' binders.
 */
public abstract class LogoTextExpandRectComponent extends BaseComponent {

    private static final int LOGO_SIZE = 48;
    private static final int LOGO_TOP = 20;
    private static final int TEXT_GAP = 8;
    private static final int TAG_HEIGHT = 40;
    private static final int TAG_PADDING = 12;

    ImageComponent backgroundShadow;
    ImageComponent coverImage;
    ImageComponent logoImage;
    ImageComponent focusImage;
    ImageComponent posterImage;
    MarqueeTextDrawable titleText;
    MarqueeTextDrawable primaryText;
    MarqueeTextDrawable secondaryText;
    ImageComponent leftIcon;
    MarqueeTextDrawable leftLabel;
    ImageComponent rightIcon;
    MarqueeTextDrawable rightLabel;

    // Fixed heights of the focus text lines; 0 means the measured height.
    private int primaryTextHeight;
    private int secondaryTextHeight;
    // Width the two focus texts may span, centred on the card; 0 means the card width.
    private int contentWidth;
    private boolean tagsShown = false;
    private boolean hasFocusLogo = false;

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(posterImage, coverImage, backgroundShadow, logoImage, focusImage, titleText, primaryText,
                secondaryText, leftIcon, leftLabel, rightIcon, rightLabel);

        setFocusedElement(backgroundShadow, focusImage, primaryText, secondaryText);
        setUnFocusElement(logoImage, titleText);

        initText(titleText, 28.0F);
        initText(primaryText, 28.0F);
        initText(secondaryText, 24.0F);
        initText(rightLabel, 22.0F);
        rightLabel.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_100));
        rightIcon.setDrawable(DrawableGetter.getDrawable(R.drawable.bg_tag));
        // The left tag pair has no content of its own and stays hidden.
        leftIcon.setVisible(false);
        leftLabel.setVisible(false);
        updateTagVisibility();
    }

    private static void initText(MarqueeTextDrawable text, float size) {
        text.setTextSizeDesign(size);
        text.setMaxLines(1);
        text.setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec, boolean changed, ComponentLayout.LayoutSize layoutSize) {
        super.onMeasure(widthSpec, heightSpec, changed, layoutSize);
        final int w = getWidth();
        final int h = getHeight();
        posterImage.setVisibleBounds(0, 0, w, h);
        coverImage.setVisibleBounds(0, 0, w, h);
        backgroundShadow.setVisibleBounds(-20, -20, w + 20, h + 20);

        final int logoLeft = (w - LOGO_SIZE) / 2;
        logoImage.setVisibleBounds(logoLeft, LOGO_TOP, logoLeft + LOGO_SIZE, LOGO_TOP + LOGO_SIZE);
        focusImage.setVisibleBounds(logoLeft, LOGO_TOP, logoLeft + LOGO_SIZE, LOGO_TOP + LOGO_SIZE);

        final int textTop = LOGO_TOP + LOGO_SIZE + TEXT_GAP;
        layoutCentered(titleText, w, w, textTop, 0);
        // Without a focus logo the focus texts move up into its place.
        final int focusTextWidth = contentWidth > 0 ? contentWidth : w;
        int bottom = layoutCentered(primaryText, w, focusTextWidth, hasFocusLogo ? textTop : LOGO_TOP, primaryTextHeight);
        layoutCentered(secondaryText, w, focusTextWidth, bottom, secondaryTextHeight);

        // The bubble rests on the top-right corner, half above the card.
        final int tagTextWidth = rightLabel.getWidthDesign();
        final int tagWidth = tagTextWidth + TAG_PADDING * 2;
        final int tagTop = -TAG_HEIGHT / 2;
        rightIcon.setVisibleBounds(w - tagWidth, tagTop, w, tagTop + TAG_HEIGHT);
        final int tagTextHeight = rightLabel.getHeightDesign();
        final int tagTextTop = tagTop + (TAG_HEIGHT - tagTextHeight) / 2;
        rightLabel.setVisibleBounds(w - tagWidth + TAG_PADDING, tagTextTop, w - TAG_PADDING, tagTextTop + tagTextHeight);
    }

    /**
     * Centres the text horizontally on the card at the given top, within maxWidth; a fixed height
     * above 0 replaces the measured one. Returns the bottom of the line.
     */
    private static int layoutCentered(MarqueeTextDrawable text, int width, int maxWidth, int top, int fixedHeight) {
        text.setMaxWidthDesign(Math.max(0, maxWidth - 16));
        final int tw = text.getWidthDesign();
        final int th = fixedHeight > 0 ? fixedHeight : text.getHeightDesign();
        final int left = (width - tw) / 2;
        text.setVisibleBounds(left, top, left + tw, top + th);
        return top + th;
    }

    private void updateTagVisibility() {
        final boolean visible = tagsShown && rightLabel.hasText();
        rightIcon.setVisible(visible);
        rightLabel.setVisible(visible);
    }

    /**
     * The two focus texts, and the url of the focus logo they are laid out under; an empty url
     * lets them take the logo's place.
     */
    public void setTexts(CharSequence primary, CharSequence secondary, String focusLogoUrl) {
        primaryText.setTextIfChanged(primary);
        secondaryText.setTextIfChanged(secondary);
        hasFocusLogo = !TextUtils.isEmpty(focusLogoUrl);
        requestLayout();
    }

    public void setTitleText(String title) {
        titleText.setTextIfChanged(title);
        requestLayout();
    }

    public void setTagText(String text) {
        rightLabel.setTextIfChanged(text);
        updateTagVisibility();
        requestLayout();
    }

    public void showTags() {
        tagsShown = true;
        updateTagVisibility();
    }

    public void hideTags() {
        tagsShown = false;
        updateTagVisibility();
    }

    public void setPrimaryTextHeight(int height) {
        primaryTextHeight = height;
        requestLayout();
    }

    public void setSecondaryTextHeight(int height) {
        secondaryTextHeight = height;
        requestLayout();
    }

    /**
     * Width the two focus texts may span, centred on the card; it may be wider than the card.
     */
    public void setContentWidth(int width) {
        contentWidth = width;
        requestLayout();
    }

    public void setLogoDrawable(Drawable drawable) {
        logoImage.setDrawable(drawable);
    }

    public void setFocusDrawable(Drawable drawable) {
        focusImage.setDrawable(drawable);
    }

    public void setPosterDrawable(Drawable drawable) {
        posterImage.setDrawable(drawable);
    }

    /**
     * The frame drawn around the card while it has focus.
     */
    protected void setFocusFrame(Drawable drawable) {
        backgroundShadow.setDrawable(drawable);
    }

    /**
     * Colour of the two focus texts.
     */
    public void setTextColor(int color) {
        primaryText.setTextColor(color);
        secondaryText.setTextColor(color);
    }

    public void setTitleColor(int color) {
        titleText.setTextColor(color);
    }

    public ImageComponent getLogoImage() {
        return logoImage;
    }

    public ImageComponent getFocusImage() {
        return focusImage;
    }

    public ImageComponent getPosterImage() {
        return posterImage;
    }
}
