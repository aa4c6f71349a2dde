/*
 * Lays out a list card with a rounded background, a left accent bar, a title, and an optional
 * icon-and-subtitle row, with the parent's poster image at a fixed spot on the right. setSubtitle
 * and setIcon call updateInfoVisibility, which sets the hasContent flag and the title's line
 * limit. layoutImages then positions everything from hasContent and the measured text sizes.
 * updateFocusState swaps the text and background colors between the focused and unfocused
 * palettes.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.video.R;
import app.ui.text.BaseDrawableView;
import com.lanvenex.video.hive.canvas.ColorCanvas;
import com.lanvenex.video.hive.canvas.DrawableCanvas;
import com.lanvenex.video.hive.canvas.TextCanvas;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.asyncmodel.component.CPPosterComponent;

public class CPPosterShortVideoListW628H156Component extends CPPosterComponent {

    //圆角背景
    ColorCanvas cardBackground;
    //左侧竖线
    ColorCanvas accentBar;
    //主标题
    TextCanvas titleText;
    //图标
    DrawableCanvas iconView;
    //三级标题
    TextCanvas subtitleText;
    /**
     * True when an icon or subtitle is set. Set by updateInfoVisibility and cleared by onReset, it
     * picks the title's top margin in layoutElements.
     */
    private boolean hasContent;

    @Override
    public void onCreate() {
        super.onCreate();
        // The background and accent bar are placed ahead of mainImage in the element order; the
        // texts and icon are appended after.
        addElementBefore(mainImage, cardBackground, accentBar);
        addElement(titleText, iconView, subtitleText);
        // The accent bar is in both the focused and the selected group.
        setFocusedElement(accentBar);
        setSelectedElement(accentBar);
        highlightImage.setVisible(false);
        clipMask.setVisible(false);
        initStyle();
    }

    private void initStyle() {
        // 364 matches the width given to the title in layoutElements (24..388), which ends before
        // the image at x 412.
        titleText.setMaxWidth(364);
        titleText.setMaxLines(3);
        titleText.setTextSize(28);
        titleText.setLineSpacing(6, 1);
        titleText.setEllipsize(TextUtils.TruncateAt.END);

        subtitleText.setMaxWidth(328);
        subtitleText.setMaxLines(1);
        subtitleText.setTextSize(24);
        subtitleText.setEllipsize(TextUtils.TruncateAt.END);

        accentBar.setColor(DrawableGetter.getColor(R.color.color_main_text_selected));
        accentBar.setRoundType(RoundType.LEFT);
        cardBackground.setRoundType(RoundType.ALL);
    }

    @Override
    public void layoutImages(int widthSpec, int heightSpec) {
        super.layoutImages(widthSpec, heightSpec);
        int w = widthSpec;
        int h = heightSpec;
        layoutElements(w, h);
    }

    private void layoutElements(int w, int h) {
        layoutCanvas(cardBackground, 0, 0, w, h);
        // mainImage and backgroundCanvas share one rect, 412..604 by 24..132.
        layoutCanvas(mainImage, 412, 24, 192, 108);
        layoutCanvas(backgroundCanvas, 412, 24, 192, 108);
        // With content, the title is pinned 20 from the top and the icon row 20 from the bottom.
        // Without content the title is centered: h=156 with a 76 px title gives (156-76)/2=40. A
        // title taller than h clamps the margin to 0.
        final int MARGIN_Y = hasContent ? 20 : Math.max((h - titleText.getContentHeight()) / 2, 0);
        layoutCanvas(titleText, 24, MARGIN_Y, 364, titleText.getContentHeight());
        // The icon's bottom is MARGIN_Y above the card bottom; with h=156 and margin 20 it spans
        // 108..136.
        layoutCanvas(iconView, 24, h - MARGIN_Y - 28, 28, 28);
        // The subtitle starts 8 right of the icon and shares its top edge.
        layoutCanvas(subtitleText, iconView.getDesignRight() + 8, iconView.getDesignTop(), subtitleText.getContentWidth(), subtitleText.getContentHeight());
        layoutCanvas(accentBar, 0, 0, 6, h);
    }

    @Override
    public void updateFocusState(boolean focused) {
        super.updateFocusState(focused);
        // Focused cards use a white background with focus text colors; unfocused cards use a faint
        // white background with white text.
        if (isFocused()) {
            titleText.setTextColor(DrawableGetter.getColor(R.color.short_video_list_main_title_focus));
            subtitleText.setTextColor(DrawableGetter.getColor(R.color.short_video_list_third_title_focus));
            cardBackground.setColor(DrawableGetter.getColor(R.color.ui_color_white_100));
        } else {
            titleText.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_100));
            subtitleText.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_70));
            cardBackground.setColor(DrawableGetter.getColor(R.color.ui_color_white_10));
        }
    }

    @Override
    public void setMainText(CharSequence text) {
        super.setMainText(text);
        this.titleText.setText(text);
    }

    public void setSubtitle(String text) {
        this.subtitleText.setText(text);
        updateInfoVisibility();
    }

    public void setIcon(Drawable d) {
        iconView.setDrawable(d);
        updateInfoVisibility();
    }

    public DrawableCanvas getIconCanvas() {
        return iconView;
    }

    // Shows the icon and subtitle only when set; the title keeps one line less when either is shown
    private void updateInfoVisibility() {
        boolean hasSubTitle = !TextUtils.isEmpty(subtitleText.getText());
        boolean hasIcon = iconView.getDrawable() != null;
        iconView.setVisible(hasIcon);
        subtitleText.setVisible(hasSubTitle);
        hasContent = hasIcon || hasSubTitle;
        titleText.setMaxLines(hasContent ? 2 : 3);
        invalidate();
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Restores the no-icon, no-subtitle defaults for the margin and line limit; icon and
        // subtitle visibility are left unchanged.
        hasContent = false;
        titleText.setMaxLines(3);
    }

    private static void layoutCanvas(BaseDrawableView b, int x, int y, int w, int h) {
        // Converts an origin and size into left, top, right and bottom.
        b.setDesignRect(x, y, x + w, y + h);
    }
}
