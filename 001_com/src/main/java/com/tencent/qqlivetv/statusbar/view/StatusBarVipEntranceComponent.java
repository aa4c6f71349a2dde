/*
 * Draws a fixed 260x192 status-bar entry tile that holds two parallel copies of its content: one
 * set of elements for the unfocused state and a mirror set for the focused state. Most public
 * setters write to both copies. Some fill the focused copy from the unfocused text only while the
 * focused copy is still empty. On every layout pass, layoutBackground runs layoutRow once per copy
 * with the same geometry, so both states place content in the same slots. The component listens to
 * its image nodes and invalidates on any state change, so layout measures images again once they
 * load.
 */
package com.tencent.qqlivetv.statusbar.view;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;
import com.tencent.qqlivetv.statusbar.utils.LinearGradientForegroundSpan;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

import app.score.NetworkImageNode;

import layout.ComponentLayout;

public class StatusBarVipEntranceComponent extends TVBaseComponent implements NetworkImageNode.StateListener {
    private static final int WIDTH = 260;
    private static final int HEIGHT = 192;

    ImageComponent backgroundView;
    ImageComponent secondaryBackgroundView;
    ImageComponent iconView;

    /**
     * Image and text elements of the unfocused copy. layoutRow receives them in this order as top
     * icon, bottom icon, title, tag and the three compact texts.
     */
    NetworkImageNode titleView;
    NetworkImageNode subtitleView;
    MarqueeTextDrawable firstLineText;
    MarqueeTextDrawable thirdLineText;
    MarqueeTextDrawable fifthLineText;
    MarqueeTextDrawable seventhLineText;
    MarqueeTextDrawable ninthLineText;

    /**
     * Image and text elements of the focused copy, one per element of the group above, passed to
     * layoutRow in the same roles.
     */
    NetworkImageNode secondTitleView;
    NetworkImageNode secondSubtitleView;
    MarqueeTextDrawable secondLineText;
    MarqueeTextDrawable fourthLineText;
    MarqueeTextDrawable sixthLineText;
    MarqueeTextDrawable eighthLineText;
    MarqueeTextDrawable tenthLineText;

    /**
     * Holds the last value given to setFocusState. setTitles reads it to choose rounding for newly
     * loaded title images, and onReset clears it.
     */
    private boolean focused = false;

    /**
     * The fakeBold flag only picks the overflow mode. True gives an endless marquee (loop count
     * -1), false cuts the text with a trailing ellipsis. Fake bold is switched on in both cases,
     * and the text takes the focused colour.
     */
    private void setMarqueeTitleStyle(MarqueeTextDrawable view, boolean fakeBold, int size) {
        view.setTextColor(resolveColor(ResourceIds.colorFocusedText));
        view.setMaxLines(1);
        view.setFakeBold(true);
        view.setTextSizeDesign(size);
        if (fakeBold) {
            view.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            view.setLoopCount(-1);
        } else {
            view.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    /**
     * Single-line style for unfocused text: normal text colour, fake bold and an ellipsis at the
     * end.
     */
    private void setEllipsisTitleStyle(MarqueeTextDrawable view, int size) {
        view.setTextColor(resolveColor(ResourceIds.colorNormalText));
        view.setMaxLines(1);
        view.setFakeBold(true);
        view.setTextSizeDesign(size);
        view.setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * A colour of 0 counts as unset and is replaced by the resource colour. For example,
     * colorOrDefault(0, colorNormalText) returns the normal text colour, while any non-zero int is
     * returned unchanged.
     */
    private int colorOrDefault(int color, int defaultRes) {
        return color == 0 ? DrawableGetter.getColor(defaultRes) : color;
    }

    /**
     * Both backgrounds fill the tile. The badge overhangs by 60 on every side, so at 260x192 it
     * spans -60,-60 to 320,252.
     */
    private void layoutBackground(int width, int height) {
        backgroundView.setVisibleBounds(0, 0, width, height);
        secondaryBackgroundView.setVisibleBounds(0, 0, width, height);
        iconView.setVisibleBounds(-60, -60, width + 60, height + 60);

        layoutRow(width,
                titleView, subtitleView,
                firstLineText, thirdLineText, fifthLineText, seventhLineText, ninthLineText);

        layoutRow(width,
                secondTitleView, secondSubtitleView,
                secondLineText, fourthLineText, sixthLineText, eighthLineText, tenthLineText);
    }

    /**
     * Row one sits at y 26 and holds a 32-unit top icon, then the title text, then the bottom
     * icon. Row two sits at y 76 and holds either the tag text or the compact title, compact tag
     * and placeholder side by side; setPlaceholderVisible chooses which of these shows.
     */
    private void layoutRow(int width, NetworkImageNode topIcon, NetworkImageNode bottomIcon,
                           MarqueeTextDrawable titleText, MarqueeTextDrawable tagText,
                           MarqueeTextDrawable compactTitleText, MarqueeTextDrawable compactTagText,
                           MarqueeTextDrawable placeholderText) {
        // An icon takes space only when it is visible and its drawable has loaded. In that case it
        // gets a fixed 32 units.
        int topIconWidth = topIcon.isVisible() && topIcon.hasDrawable() ? 32 : 0;
        int bottomIconHeight = bottomIcon.isVisible() && bottomIcon.hasDrawable() ? 32 : 0;
        // the bottom icon keeps its aspect ratio at the fixed height
        int bottomIconWidth = bottomIcon.getDrawableHeight() > 0
                ? bottomIcon.getDrawableWidth() * bottomIconHeight / bottomIcon.getDrawableHeight()
                : bottomIcon.getDrawableWidth();
        // Needed because the ratio branch falls back to the raw drawable width when the drawable
        // height is 0. That could leave a width for an icon that is hidden or not loaded.
        if (!bottomIcon.isVisible() || !bottomIcon.hasDrawable()) {
            bottomIconWidth = 0;
        }

        int leftPadding = 24;
        int rightPadding = 8;
        // At the fixed tile width this is 260 - 24 - 8 = 228 units for text.
        int maxTextWidth = width - leftPadding - rightPadding;

        int reservedIconWidth = topIconWidth + bottomIconWidth;
        // With both icons loaded and a 64x32 bottom image, the title gets 228 - (32 + 64) = 132
        // units.
        int availableWidth = maxTextWidth - reservedIconWidth;

        // The cap is set before the content size is read below, so the measured width and height
        // already reflect it.
        titleText.setMaxWidthDesign(availableWidth);
        // The width of the top icon depends on visibility, but its height only on whether a
        // drawable is present. A hidden icon with a drawable therefore gets zero width and a
        // 32-unit height.
        topIcon.setVisibleBounds(
                leftPadding,
                26,
                leftPadding + topIconWidth,
                26 + (topIcon.hasDrawable() ? 32 : 0)
        );

        // The title starts after the icon plus a 4-unit gap, at 24 + 32 + 4 = 60, or at the
        // padding of 24 when there is no icon.
        int titleX = leftPadding + (topIconWidth > 0 ? topIconWidth + 4 : 0);

        int textHeight = titleText.getContentHeight();
        // The title is clamped to the room left beside the icons, even if its measured content is
        // wider.
        int textWidth = Math.min(availableWidth, titleText.getContentWidth());
        // Centres the text in the 32-unit icon band that starts at 26. For example, text 30 high
        // gives a top of 26 + (32 - 30) / 2 = 27.
        int titleTop = 26 + (32 - textHeight) / 2;

        titleText.setVisibleBounds(
                titleX,
                titleTop,
                titleX + textWidth,
                titleTop + textHeight
        );

        int reservedWidth = textWidth + 4;
        // The bottom icon follows the title's actual width plus 4, so it moves as the title text
        // gets shorter or longer.
        int bottomIconLeft = titleX + reservedWidth;

        bottomIcon.setVisibleBounds(
                bottomIconLeft,
                26,
                bottomIconLeft + bottomIconWidth,
                26 + bottomIconHeight
        );

        // The tag text takes the full width of the second row. It shares y 76 with the compact
        // texts, and only one of the two sets is visible at a time.
        tagText.setMaxWidthDesign(maxTextWidth);
        tagText.setVisibleBounds(
                leftPadding,
                76,
                width - rightPadding,
                76 + tagText.getContentHeight()
        );

        // A hidden compact title collapses to zero size, so the compact tag moves left to the
        // padding.
        int iconProgressWidth = compactTitleText.isVisible() ? compactTitleText.getContentWidth() : 0;
        int progressHeight = compactTitleText.isVisible() ? compactTitleText.getContentHeight() : 0;
        compactTitleText.setVisibleBounds(
                leftPadding,
                76,
                leftPadding + iconProgressWidth,
                76 + progressHeight
        );

        int progressOffset = 2;
        int progressLeft = leftPadding + iconProgressWidth + progressOffset;

        int tagHeight = compactTagText.getContentHeight();
        int tagWidth = compactTagText.getContentWidth();
        // Centres the compact tag against the compact title. A tag 39 high next to a title 29 high
        // gives a top of 76 - (39 - 29) / 2 = 71. With the compact title hidden, the top becomes
        // 76 - tagHeight / 2.
        int tagTop = 76 - (tagHeight - progressHeight) / 2;

        compactTagText.setVisibleBounds(
                progressLeft,
                tagTop,
                progressLeft + tagWidth,
                tagTop + tagHeight
        );

        // The placeholder follows the compact tag after a 2-unit gap, and has zero size while it
        // is hidden.
        placeholderText.setVisibleBounds(
                progressLeft + tagWidth + progressOffset,
                76,
                progressLeft + tagWidth + progressOffset + (placeholderText.isVisible() ? placeholderText.getContentWidth() : 0),
                76 + (placeholderText.isVisible() ? placeholderText.getContentHeight() : 0)
        );
    }

    public void setBackgroundDrawable(Drawable background) {
        backgroundView.setDrawable(background);
    }

    /**
     * Sets the focused-state background, not the badge; the badge drawable goes through
     * setBadgeDrawable.
     */
    public void setIconDrawable(Drawable drawable) {
        secondaryBackgroundView.setDrawable(drawable);
    }

    /**
     * Alpha of the unfocused background, 0 to 1, drawn as 0 to 255.
     */
    public void setBackgroundAlpha(float alpha) {
        // The cast truncates, so 0.5 becomes 127.
        backgroundView.setAlpha((int) (alpha * 255));
    }

    public void setBadgeDrawable(Drawable drawable) {
        iconView.setDrawable(drawable);
    }

    /**
     * Primary colours the unfocused first line and secondary colours its focused counterpart. A 0
     * for either picks that line's default colour.
     */
    public void setFirstLineColors(int primary, int secondary) {
        firstLineText.setTextColor(colorOrDefault(primary, ResourceIds.colorNormalText));
        secondLineText.setTextColor(colorOrDefault(secondary, ResourceIds.colorFocusedText));
    }

    /**
     * Any value of zero or less selects the fallback; a positive value is used as it is.
     */
    private int scaledSize(int value, int fallback) {
        return value > 0 ? value : fallback;
    }

    /**
     * The visible flag only turns fake bold on or off. Both copies share one size, which defaults
     * to 26.
     */
    public void setFirstLineVisible(boolean visible, int fontSize) {
        firstLineText.setFakeBold(visible);
        firstLineText.setTextSizeDesign(scaledSize(fontSize, 26));
        secondLineText.setFakeBold(visible);
        secondLineText.setTextSizeDesign(scaledSize(fontSize, 26));
    }

    public void setSecondLineColors(int primary, int secondary) {
        thirdLineText.setTextColor(colorOrDefault(primary, ResourceIds.colorNormalText));
        fourthLineText.setTextColor(colorOrDefault(secondary, ResourceIds.colorFocusedText));
    }

    /**
     * The fallback here is 24, while onInitView starts these two lines at 30.
     */
    public void setSecondLineVisible(boolean visible, int fontSize) {
        thirdLineText.setFakeBold(visible);
        thirdLineText.setTextSizeDesign(scaledSize(fontSize, 24));
        fourthLineText.setFakeBold(visible);
        fourthLineText.setTextSizeDesign(scaledSize(fontSize, 24));
    }

    /**
     * The first pair of arguments drives the fifth, sixth, ninth and tenth lines (default 29). The
     * second pair drives the seventh and eighth lines (default 39), the same sizes onInitView
     * sets.
     */
    public void setFocusedTextSizes(boolean firstVisible, int firstFontSize, boolean secondVisible, int secondFontSize) {
        fifthLineText.setFakeBold(firstVisible);
        fifthLineText.setTextSizeDesign(scaledSize(firstFontSize, 29));

        sixthLineText.setFakeBold(firstVisible);
        sixthLineText.setTextSizeDesign(scaledSize(firstFontSize, 29));

        ninthLineText.setFakeBold(firstVisible);
        ninthLineText.setTextSizeDesign(scaledSize(firstFontSize, 29));

        tenthLineText.setFakeBold(firstVisible);
        tenthLineText.setTextSizeDesign(scaledSize(firstFontSize, 29));

        seventhLineText.setFakeBold(secondVisible);
        seventhLineText.setTextSizeDesign(scaledSize(secondFontSize, 39));

        eighthLineText.setFakeBold(secondVisible);
        eighthLineText.setTextSizeDesign(scaledSize(secondFontSize, 39));
    }

    @Override
    public void onInitView() {
        super.onInitView();

        addElement(
                backgroundView,
                secondaryBackgroundView,
                firstLineText,
                secondLineText,
                titleView,
                secondTitleView,
                subtitleView,
                secondSubtitleView,
                thirdLineText,
                fourthLineText,
                fifthLineText,
                sixthLineText,
                seventhLineText,
                eighthLineText,
                ninthLineText,
                tenthLineText,
                iconView
        );

        // Splits the elements into an unfocused set and the focused set below. Every content
        // element has a counterpart in the other set, except iconView and the backgrounds.
        setUnFocusElement(
                backgroundView,
                firstLineText,
                titleView,
                subtitleView,
                thirdLineText,
                fifthLineText,
                seventhLineText,
                ninthLineText
        );
        setFocusedElement(
                secondaryBackgroundView,
                secondLineText,
                secondTitleView,
                secondSubtitleView,
                fourthLineText,
                sixthLineText,
                eighthLineText,
                tenthLineText,
                iconView
        );

        backgroundView.setRoundType(RoundType.ALL);
        backgroundView.setRoundRadius(DesignUIUtils.DesignConstants.borderWidth);
        secondaryBackgroundView.setRoundType(RoundType.ALL);
        secondaryBackgroundView.setRoundRadius(DesignUIUtils.DesignConstants.borderWidth);
        // Default badge until setBadgeDrawable replaces it.
        iconView.setDrawable(getDrawable(R.drawable.defaultIcon));

        setEllipsisTitleStyle(firstLineText, 26);

        // 第二行也是滚动标题
        secondLineText.setTextColor(resolveColor(ResourceIds.colorFocusedText));
        secondLineText.setMaxLines(1);
        secondLineText.setTextSizeDesign(26);
        secondLineText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        secondLineText.setLoopCount(-1);

        // The unfocused third line ends in an ellipsis, while its focused copy scrolls as a
        // marquee at the same size.
        setEllipsisTitleStyle(thirdLineText, 30);
        setMarqueeTitleStyle(fourthLineText, true, 30);

        setEllipsisTitleStyle(fifthLineText, 29);
        setEllipsisTitleStyle(ninthLineText, 29);
        // Passing false here gives an end ellipsis in the focused colour, so the sixth and tenth
        // lines do not scroll.
        setMarqueeTitleStyle(sixthLineText, false, 29);
        setMarqueeTitleStyle(tenthLineText, false, 29);

        setEllipsisTitleStyle(seventhLineText, 39);
        setEllipsisTitleStyle(eighthLineText, 39);

        // Puts the title image nodes into their unfocused setup and registers this component as
        // their listener.
        setFocusState(false);

        // The subtitle nodes also report image state, so layoutRow measures them again once their
        // images arrive.
        subtitleView.setListener(this);
        secondSubtitleView.setListener(this);
    }

    @Override
    protected void onFocusChanged(boolean hasFocus) {
        super.onFocusChanged(hasFocus);
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Only the flag is cleared. The title nodes keep the rounding and default drawable from
        // the last setFocusState until it is called again.
        focused = false;
    }

    /**
     * With process true, row two shows the compact texts and hides the tag pair. With false, it
     * shows the tag pair and hides the compact texts.
     */
    public void setPlaceholderVisible(boolean process) {
        boolean visible = !process;
        thirdLineText.setVisible(visible);
        fourthLineText.setVisible(visible);
        fifthLineText.setVisible(process);
        seventhLineText.setVisible(process);
        ninthLineText.setVisible(process);

        sixthLineText.setVisible(process);
        eighthLineText.setVisible(process);
        tenthLineText.setVisible(process);
        invalidate();
    }

    @Override
    protected void onUpdateLayout(int width, int height, boolean changed, ComponentLayout.LayoutSize layoutSize) {
        super.onUpdateLayout(width, height, changed, layoutSize);

        // Ignores the size passed in; the layout and the reported size are always 260x192.
        layoutBackground(WIDTH, HEIGHT);
        layoutSize.setSize(WIDTH, HEIGHT);
    }

    /**
     * The left URL loads into the unfocused title node and the right URL into the focused one. An
     * empty URL hides that node.
     */
    public void setTitles(String leftUrl, String rightUrl) {
        titleView.setVisible(!TextUtils.isEmpty(leftUrl));
        secondTitleView.setVisible(!TextUtils.isEmpty(rightUrl));

        // Clears the previous state before each load. Rounding follows the current focus flag.
        titleView.clearState();
        titleView.setRounded(focused);
        titleView.setImageUrl(leftUrl);
        secondTitleView.clearState();
        secondTitleView.setRounded(focused);
        secondTitleView.setImageUrl(rightUrl);

        // In launcher mode both nodes are hidden after loading has already been started with the
        // URLs.
        if (TvBaseHelper.isLauncher()) {
            titleView.setVisible(false);
            secondTitleView.setVisible(false);
        }

        invalidate();
    }

    /**
     * Shows or hides the level icon in both copies; setTagText sets it again from its URL.
     */
    public void setVipLevelIconVisible(boolean visible) {
        subtitleView.setVisible(visible);
        secondSubtitleView.setVisible(visible);
        invalidate();
    }

    /**
     * The same URL loads into both subtitle image nodes. An empty URL hides both.
     */
    public void setTagText(String dropdownUrl) {
        subtitleView.setVisible(!TextUtils.isEmpty(dropdownUrl));
        secondSubtitleView.setVisible(!TextUtils.isEmpty(dropdownUrl));

        subtitleView.clearState();
        subtitleView.setImageUrl(dropdownUrl);
        secondSubtitleView.clearState();
        secondSubtitleView.setImageUrl(dropdownUrl);

        invalidate();
    }

    /**
     * When focused, both title nodes are rounded and show the focus background as their default
     * drawable. When unfocused, they are square with no default. The size multiplier is disabled
     * either way, and the listener is registered again on every call.
     */
    public void setFocusState(boolean state) {
        focused = state;
        if(state) {
            titleView.setRounded(true);
            titleView.setDisableSizeMultiplier(true);
            titleView.setDefaultDrawable(getDrawable(R.drawable.focusBackground));
            secondTitleView.setRounded(true);
            secondTitleView.setDisableSizeMultiplier(true);
            secondTitleView.setDefaultDrawable(getDrawable(R.drawable.focusBackground));
        } else {
            titleView.setRounded(false);
            titleView.setDisableSizeMultiplier(true);
            titleView.setDefaultDrawable(null);
            secondTitleView.setRounded(false);
            secondTitleView.setDisableSizeMultiplier(true);
            secondTitleView.setDefaultDrawable(null);
        }
        titleView.setListener(this);
        secondTitleView.setListener(this);
    }

    public ImageComponent getSecondaryBackground() {
        return secondaryBackgroundView;
    }

    public ImageComponent getBackground() {
        return backgroundView;
    }

    @Override
    public void onStateChanged(int i, int i1) {
        invalidate();
    }

    /**
     * The focused copy is filled only while it is empty. So a later setSecondLineText wins, and
     * after the second line has text, further setSubtitle calls leave it unchanged.
     */
    public void setSubtitle(CharSequence text) {
        firstLineText.setTextIfChanged(text);
        if (TextUtils.isEmpty(secondLineText.getText())) {
            secondLineText.setTextIfChanged(text);
        }
        invalidate();
    }

    public void setSecondLineText(CharSequence text) {
        secondLineText.setTextIfChanged(text);
        invalidate();
    }

    public void setFourthLineText(CharSequence text) {
        fourthLineText.setTextIfChanged(text);
        invalidate();
    }

    /**
     * Same fill rule as setSubtitle, applied to the focused fourth line.
     */
    public void setThirdLineText(CharSequence text) {
        thirdLineText.setTextIfChanged(text);
        if (TextUtils.isEmpty(fourthLineText.getText())) {
            fourthLineText.setTextIfChanged(text);
        }
        invalidate();
    }

    /**
     * Scales the value to 0 to 255 and passes it to setVisibility on seven unfocused elements. The
     * focused copies and both backgrounds are left as they are.
     */
    public void setAlpha(float value) {
        int visible = (int) (value * 255);
        titleView.setVisibility(visible);
        firstLineText.setVisibility(visible);

        subtitleView.setVisibility(visible);
        thirdLineText.setVisibility(visible);

        fifthLineText.setVisibility(visible);
        seventhLineText.setVisibility(visible);
        ninthLineText.setVisibility(visible);
    }

    /**
     * Null text yields an empty string. Otherwise a single gradient span covers every character
     * from 0 to the text's length.
     */
    private CharSequence buildGradientText(CharSequence text, int width, int startColor, int endColor) {
        if (text == null) {
            return "";
        }
        SpannableString spannableString = new SpannableString(text);
        LinearGradientForegroundSpan what = new LinearGradientForegroundSpan(startColor, endColor, width);
        spannableString.setSpan(what, 0, text.length(), 18);
        return spannableString;
    }

    /**
     * normalText goes to the fifth and sixth lines, bodyText to the seventh line (plain) and the
     * eighth line (gradient), and boldText to the ninth and tenth lines. normalColor colours lines
     * five, seven and nine, boldColor lines six and ten. A colour of 0 picks the resource default.
     */
    public void setMainTexts(CharSequence normalText, CharSequence bodyText, CharSequence boldText,
                             int normalColor, int boldColor, int bodyGradientStartColor, int bodyGradientEndColor) {
        int normalTextColor = colorOrDefault(normalColor, ResourceIds.colorNormalText);
        fifthLineText.setTextColor(normalTextColor);
        ninthLineText.setTextColor(normalTextColor);
        seventhLineText.setTextColor(normalTextColor);

        int boldTextColor = colorOrDefault(boldColor, ResourceIds.colorFocusedText);
        sixthLineText.setTextColor(boldTextColor);
        tenthLineText.setTextColor(boldTextColor);

        fifthLineText.setTextIfChanged(normalText);
        sixthLineText.setTextIfChanged(normalText);

        seventhLineText.setTextIfChanged(bodyText);
        int gradientColorFrom = colorOrDefault(bodyGradientStartColor, ResourceIds.colorGradientStart);
        int gradientColorTo = colorOrDefault(bodyGradientEndColor, ResourceIds.colorGradientEnd);

        // The gradient extent is the content height of the seventh line, measured after bodyText
        // was set on it above.
        CharSequence gradientText = buildGradientText(bodyText, seventhLineText.getContentHeight(), gradientColorFrom, gradientColorTo);
        eighthLineText.setTextIfChanged(gradientText);

        ninthLineText.setTextIfChanged(boldText);
        tenthLineText.setTextIfChanged(boldText);
        invalidate();
    }
}
