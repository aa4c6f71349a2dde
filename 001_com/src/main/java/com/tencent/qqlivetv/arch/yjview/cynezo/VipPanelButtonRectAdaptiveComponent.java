/*
 * Draws a resizable button that has two stacked text pairs: a title with an extra title, and a
 * subtitle with an extra subtitle. Both pairs are centered in the same box, and one pair is
 * registered as focused and the other as unfocused. Text setters keep the latest values in pending
 * fields so onCreate can apply text that arrived before creation. setIconType picks the button
 * size, the text size and the normal or VIP colors from a TextIconType. Custom colors set through
 * setTextColors override the themed defaults whenever the style is next applied. onMeasure reports
 * the stored width and height as the component size and centers each pair in it.
 */
package com.tencent.qqlivetv.arch.yjview.cynezo;

import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.data.TextIconType;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.UiTypeCompat;
import com.tencent.qqlivetv.uikit.UiType;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

import layout.ComponentLayout;

public class VipPanelButtonRectAdaptiveComponent extends TVBaseComponent {
    ImageComponent background;
    ImageComponent border;
    MarqueeTextDrawable title;
    MarqueeTextDrawable extraTitle;
    MarqueeTextDrawable subtitle;
    MarqueeTextDrawable extraSubtitle;
    /**
     * Default 308x100 box; onMeasure uses these fields, not the parent's size, as the component
     * size.
     */
    private int width = 308;
    private int height = 100;
    /**
     * TIT_ERROR marks "no type set": onCreate then skips applyVipStyle, and onDestroy puts it back
     * so a later setIconType always counts as a change.
     */
    private TextIconType iconType = TextIconType.TIT_ERROR;
    /**
     * 0 means "no custom color" to pickColor; the same applies to subtitleColor.
     */
    private int titleColor = 0;
    private int subtitleColor = 0;
    /**
     * The latest texts, kept so onCreate can apply values passed before the component existed.
     */
    private CharSequence pendingTitle;
    private CharSequence pendingSubtitle;
    private CharSequence pendingExtraTitle;
    private CharSequence pendingExtraSubtitle;

    /**
     * Asks for a layout only when a dimension actually changed.
     */
    public void setSize(int width, int height) {
        boolean changed = false;
        if (this.width != width) {
            this.width = width;
            changed = true;
        }
        if (this.height != height) {
            this.height = height;
            changed = true;
        }
        if (changed) {
            this.requestLayout();
        }
    }

    /**
     * The values are stored first, so text set before creation is still applied by onCreate.
     */
    public void setTitleTexts(CharSequence title, CharSequence subtitle) {
        pendingTitle = title;
        pendingSubtitle = subtitle;
        if (!isCreated()) {
            return;
        }
        this.title.setTextIfChanged(title);
        this.subtitle.setTextIfChanged(subtitle);
        invalidate();
    }

    public void setExtraTexts(CharSequence extraTitle, CharSequence extraSubtitle) {
        pendingExtraTitle = extraTitle;
        pendingExtraSubtitle = extraSubtitle;
        if (!isCreated()) {
            return;
        }
        // An empty extra line is hidden; layoutTextPair separately collapses it to zero bounds.
        this.extraTitle.setVisible(!TextUtils.isEmpty(extraTitle));
        this.extraSubtitle.setVisible(!TextUtils.isEmpty(extraSubtitle));
        this.extraTitle.setTextIfChanged(extraTitle);
        this.extraSubtitle.setTextIfChanged(extraSubtitle);
        invalidate();
    }

    /**
     * Only stores the colors; they appear when applyVipStyle next runs, from onCreate with a set
     * type or from setIconType on a type change.
     */
    public void setTextColors(int titleColor, int subtitleColor) {
        this.titleColor = titleColor;
        this.subtitleColor = subtitleColor;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.addElement(this.background, this.border,
                this.title, this.extraTitle,
                this.subtitle, this.extraSubtitle);
        // Both pairs are laid out in the same centered box, so only one of them can sensibly be
        // shown at a time.
        this.setFocusedElement(this.border, this.subtitle, this.extraSubtitle);
        this.setUnFocusElement(this.title, this.extraTitle);

        this.background.setDrawable(DrawableGetter.getDrawable(R.drawable.buttonBackground));
        this.border.setDrawable(DrawableGetter.getDrawable(R.drawable.buttonFocusedBackground));

        this.title.setMaxLines(1);
        // Uses the type known at creation time; a later setIconType resizes the text through
        // applyTextSize.
        this.title.setTextSizeDesign(mainTextSize(iconType));
        this.title.setFakeBold(true);
        this.title.setTextColor(getColor(ResourceIds.buttonText));
        this.title.setEllipsize(TextUtils.TruncateAt.END);
        // Empty pending text is skipped, so the element keeps whatever text it already holds.
        if (!TextUtils.isEmpty(pendingTitle)) {
            this.title.setTextIfChanged(pendingTitle);
        }

        this.subtitle.setMaxLines(1);
        this.subtitle.setFakeBold(true);
        this.subtitle.setTextSizeDesign(mainTextSize(iconType));
        this.subtitle.setTextColor(getColor(ResourceIds.buttonFocusedText));
        this.subtitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        this.subtitle.setLoopCount(-1);
        if (!TextUtils.isEmpty(pendingSubtitle)) {
            this.subtitle.setTextIfChanged(pendingSubtitle);
        }

        this.extraTitle.setMaxLines(1);
        this.extraTitle.setTextSizeDesign(24.0f);
        this.extraTitle.setTextColor(getColor(ResourceIds.buttonExtraText));
        this.extraTitle.setEllipsize(TextUtils.TruncateAt.END);
        if (!TextUtils.isEmpty(pendingExtraTitle)) {
            this.extraTitle.setTextIfChanged(pendingExtraTitle);
        }

        this.extraSubtitle.setMaxLines(1);
        this.extraSubtitle.setTextSizeDesign(24.0f);
        this.extraSubtitle.setTextColor(getColor(ResourceIds.buttonFocusedExtraText));
        this.extraSubtitle.setEllipsize(TextUtils.TruncateAt.END);
        if (!TextUtils.isEmpty(pendingExtraSubtitle)) {
            this.extraSubtitle.setTextIfChanged(pendingExtraSubtitle);
        }
        // A type set before creation has its colors applied here, because applyVipStyle in
        // setIconType ran before the elements were styled.
        if (iconType != TextIconType.TIT_ERROR) {
            applyVipStyle(isVipType(iconType));
        }
    }

    @Override
    protected void onMeasure(int left, int top, boolean changed, ComponentLayout.LayoutSize outSize) {
        super.onMeasure(left, top, changed, outSize);
        int totalWidth = width;
        int totalHeight = height;
        // Reports the stored size rather than the incoming one, so setSize is the only way to
        // resize the button.
        outSize.setSize(totalWidth, totalHeight);

        // Both layers extend 20 past each edge. Example: a 308x100 button gives bounds -20..328 by
        // -20..120.
        this.background.setVisibleBounds(-20, -20, totalWidth + 20, totalHeight + 20);
        this.border.setVisibleBounds(-20, -20, totalWidth + 20, totalHeight + 20);

        // Leaves 4 on each side for every text line.
        int maxWidth = totalWidth - 8;
        this.title.setMaxWidthDesign(maxWidth);
        this.subtitle.setMaxWidthDesign(maxWidth);
        this.extraTitle.setMaxWidthDesign(maxWidth);
        this.extraSubtitle.setMaxWidthDesign(maxWidth);

        layoutTextPair(totalWidth, totalHeight, this.title, this.extraTitle);
        layoutTextPair(totalWidth, totalHeight, this.subtitle, this.extraSubtitle);
    }

    private void layoutTextPair(int totalWidth,int totalHeight,MarqueeTextDrawable primary,MarqueeTextDrawable secondary) {
        int primaryWidth = primary.getWidthDesign();
        int primaryHeight = primary.getHeightDesign();
        int secondaryWidth = secondary.getWidthDesign();
        int secondaryHeight = TextUtils.isEmpty(secondary.getText()) ? 0 : secondary.getHeightDesign();
        int totalTextHeight = primaryHeight + (secondaryHeight > 0 ? (8 + secondaryHeight) : 0);
        int startY = (totalHeight - totalTextHeight) / 2;
        primary.setVisibleBounds((totalWidth - primaryWidth) / 2, startY,
                (totalWidth + primaryWidth) / 2, startY + primaryHeight);
        startY += primaryHeight + 8;
        if (secondaryHeight > 0) {
            secondary.setVisibleBounds((totalWidth - secondaryWidth) / 2, startY,
                    (totalWidth + secondaryWidth) / 2, startY + secondaryHeight);
        } else {
            secondary.setVisibleBounds(0, 0, 0, 0);
        }
    }

    /**
     * An unchanged type does nothing; a new type resizes the button, resets the text sizes and
     * reapplies the colors.
     */
    public void setIconType(TextIconType type) {
        if (iconType != type) {
            iconType = type;
            int[] size = getTextSizeForType(type);
            // Types missing from getTextSizeForType yield 0x0.
            setSize(size[0], size[1]);
            applyTextSize(type);
            applyVipStyle(isVipType(type));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the type and colors so a reused instance starts unstyled; the size and pending
        // texts are kept.
        iconType = TextIconType.TIT_ERROR;
        titleColor = 0;
        subtitleColor = 0;
    }

    private void applyVipStyle(boolean isVip) {
        // The border drawable comes from UiTypeCompat.getTextColorForType for UI_VIP or UI_NORMAL;
        // the title pair keeps the same default color in both modes.
        this.border.setDrawable(getDrawable(UiTypeCompat.getTextColorForType(isVip ? UiType.UI_VIP : UiType.UI_NORMAL)));
        this.title.setTextColor(pickColor(titleColor, getColor(ResourceIds.buttonText)));
        this.extraTitle.setTextColor(pickColor(titleColor, getColor(ResourceIds.buttonText)));
        this.subtitle.setTextColor(pickColor(subtitleColor, getColor(isVip ? ResourceIds.buttonFocusedVipText : ResourceIds.buttonFocusedText)));
        this.extraSubtitle.setTextColor(pickColor(subtitleColor, getColor(isVip ? ResourceIds.buttonFocusedVipText : ResourceIds.buttonFocusedText)));
    }

    private boolean isVipType(TextIconType type) {
        // Exactly four types count as VIP; all others, TIT_ERROR included, get the normal style.
        return type == TextIconType.TIT_TITLE_INFO_354X100_VIP
                || type == TextIconType.TIT_TITLE_INFO_308X100_VIP
                || type == TextIconType.TIT_TITLE_INFO_668X100_VIP
                || type == TextIconType.TIT_TITLE_INFO_200X60_VIP;
    }

    private void applyTextSize(TextIconType type) {
        // Before creation the text sizes are set later by onCreate through mainTextSize.
        if (!isCreated()) {
            return;
        }
        float size = mainTextSize(type);
        title.setTextSizeDesign(size);
        subtitle.setTextSizeDesign(size);
        extraTitle.setTextSizeDesign(24.0f);
        extraSubtitle.setTextSizeDesign(24.0f);
    }

    private static float mainTextSize(TextIconType type) {
        // Only the small 200x60 VIP button uses 24; every other type uses 28.
        return type == TextIconType.TIT_TITLE_INFO_200X60_VIP ? 24.0f : 28.0f;
    }

    /**
     * Returns a {width, height} pair; any type not listed, TIT_ERROR included, leaves {0, 0}.
     */
    private int[] getTextSizeForType(TextIconType type) {
        int[] out = new int[2];
        switch (type) {
            case TIT_TITLE_INFO_308X100:
                out[0] = 308;
                out[1] = 100;
                return out;
            case TIT_TITLE_INFO_172X100:
                out[0] = 172;
                out[1] = 100;
                return out;
            case TIT_TITLE_INFO_172X80:
                out[0] = 172;
                out[1] = 80;
                return out;
            case TIT_TITLE_INFO_200X60_VIP:
                out[0] = 200;
                out[1] = 60;
                return out;
            case TIT_TITLE_INFO_678X100:
                out[0] = 678;
                out[1] = 100;
                return out;
            case TIT_TITLE_INFO_308X100_VIP:
                out[0] = 308;
                out[1] = 100;
                return out;
            case TIT_TITLE_INFO_354X100_VIP:
                out[0] = 354;
                out[1] = 100;
                return out;
            case TIT_TITLE_INFO_668X100_VIP:
                out[0] = 668;
                out[1] = 100;
                return out;
            default:
                return out;
        }
    }

    private int pickColor(int customColor, int defaultColor) {
        // Because 0 is the "unset" marker, a custom color of exactly 0 (fully transparent) cannot
        // be chosen and falls back to the default.
        return customColor == 0 ? defaultColor : customColor;
    }
}
