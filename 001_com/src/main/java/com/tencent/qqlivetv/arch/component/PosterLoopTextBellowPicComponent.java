/*
 * Poster loop variant with text under the image. Unfocused, a one-line title sits below the image;
 * focused with focus text present, a mask and the same text in up to three lines are shown.
 * layoutContent places the mask and focus text and sets the focus bounds, layoutTitle places the
 * title, and both end with layoutLabelRow, whose placement depends on focus and on the focus
 * text's visibility. onFocusChanged toggles the mask and overlay, and getContentHeight and
 * getFocusElements read the mask's visibility.
 */
package com.tencent.qqlivetv.arch.component;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.ui.node.CanvasNode;
import com.lanvenex.video.hive.canvas.DrawableNode;
import com.lanvenex.video.hive.canvas.TextNode;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

/**
 * 图片下方显示文字：
 * 未焦点时只显示单行标题；
 * 焦点时显示最多3行的焦点文字及其遮罩，标签位于焦点文字上方。
 */
public class PosterLoopTextBellowPicComponent extends PosterLoopComponent {

    /**
     * main title.
     */
    TextNode titleView;

    /**
     * focus text.
     */
    TextNode focusTextView;

    /**
     * label background.
     */
    DrawableNode labelBgView;
    /**
     * Label text and icon are placed inside labelBgView by layoutLabelRow.
     */
    TextNode labelTextView;
    DrawableNode labelIconView;
    /**
     * focus text mask.
     */
    DrawableNode maskView;

    /**
     * Returned by getFocusElements only for a forced draw while the mask is visible; built in
     * onBind, dropped in onUnbind.
     */
    private CanvasNode[] focusElements;

    @Override
    public void onBind() {
        super.onBind();
        // Inherited nodes are removed and re-added with this class's nodes in one explicit list,
        // fixing which nodes the component holds and their order.
        removeAllElements();
        addElement(backgroundElement, placeholderElement, imageElement, overlayElement, maskView, focusTextView, titleView, labelBgView, labelIconView, labelTextView, contentElement, borderElement);
        setFocusedElement(maskView, focusTextView);
        setUnFocusElement(titleView);

        focusElements = new CanvasNode[]{imageElement, maskView, focusTextView};

        maskView.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_focus_title_mask_normal));
        labelBgView.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_label_bg_gray));

        titleView.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_80));
        labelTextView.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_100));
        focusTextView.setTextColor(DrawableGetter.getColor(R.color.ui_color_black_100));

        titleView.setTextSize(30);
        labelTextView.setTextSize(28);
        focusTextView.setTextSize(30);

        labelTextView.setMaxWidth(260);
        labelTextView.setMaxLines(1);
        labelTextView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        focusTextView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setMaxLines(1);
        focusTextView.setMaxLines(3);//焦点时最多显示3行
    }

    @Override
    protected void onUnbind() {
        super.onUnbind();
        focusElements = null;
    }

    @Override
    protected void layoutContent(int l, int t, int r) {
        super.layoutContent(l, t, r);
        // The focus text starts 11 below labelTop and 13 more goes below it for the mask's height;
        // the 12 side margins give the focus text a max width of l minus 24.
        final int headMaginLeft = 12;
        final int headMaginRight = 12;
        final int headMaginBottom = 11;
        final int textMaginBottom = 13;

        // Focus 文本
        focusTextView.setMaxWidth(l - headMaginLeft - headMaginRight);
        int focusTextHeight = focusTextView.getTextHeight();

        int visibleFocusTextHeight;
        if (focusTextView.isVisible()) {//焦点内容存在的情况
            visibleFocusTextHeight = focusTextHeight;
        } else {
            visibleFocusTextHeight = 0;
        }

        // Example: l 400, r 300 and a visible 120-high focus text give labelTop 256, totalHeight
        // 400, focus text y 267 to 387, and focus bounds 400 by 400. A hidden focus text gives
        // totalHeight 280, and the bounds fall back to the design height.
        int labelAndTextHeight = visibleFocusTextHeight + textMaginBottom;

        int labelTop = r - 44;
        int totalHeight = labelAndTextHeight + headMaginBottom + labelTop;

        // The mask reaches 4 plus the large border past each side and the large border above and
        // below, so its bottom is totalHeight plus that border, which getContentHeight subtracts
        // again.
        maskView.setDesignRect(-4 - DesignUIUtils.getBorderLarge(), labelTop - DesignUIUtils.getBorderLarge(),
                DesignUIUtils.getBorderLarge() + l + 4, DesignUIUtils.getBorderLarge() + totalHeight);
        int focusTextTop = labelTop + headMaginBottom;
        focusTextView.setDesignRect(headMaginLeft, focusTextTop,
                l - headMaginRight, focusTextHeight + focusTextTop);
        layoutLabelRow();

        if (focusTextView.isVisible()) {
            setFocusBounds(0, 0, l, totalHeight);
        } else {
            setFocusBounds(0, 0, l, getDesignHeight());
        }
    }

    protected void layoutTitle(int l, int t, int r) {
        super.layoutTitle(l, t, r);
        // The title sits 12 below r, from x 14 to l minus 14; the max width of l minus 28 matches
        // that span.
        titleView.setMaxWidth(l - (12 + 16));

        int titleHeight = titleView.getTextHeight();
        int titleTop = r + 12;
        int titleLeft = 12 + 2;
        int titleRight = l - 14;

        titleView.setDesignRect(titleLeft, titleTop, titleRight, titleTop + titleHeight);

        layoutLabelRow();
    }

    @Override
    public void onFocusChanged(boolean hasFocus) {
        // Mask and overlay come on only when focused and the focus text is visible; both are
        // updated before the base class handles the focus change.
        if (hasFocus) {
            if (focusTextView.isVisible()) {//有焦点效果的情况
                maskView.setVisible(true);
                overlayElement.setEnabled(true);
            } else {
                maskView.setVisible(false);
                overlayElement.setEnabled(false);
            }
        } else {//无焦点效果的情况
            maskView.setVisible(false);
            overlayElement.setEnabled(false);
        }
        super.onFocusChanged(hasFocus);
    }

    @Override
    public void setTitle(CharSequence text) {
        super.setTitle(text);
        // Title and focus text always carry the same text; the focus text just allows three lines.
        titleView.setText(text);
        focusTextView.setText(text);
    }

    public void setLabelText(CharSequence text) {
        CharSequence oldText = labelTextView.getText();
        // Equal text, null against null included, returns early.
        if (TextUtils.equals(text, oldText)) {
            return;
        }

        labelTextView.setText(text);
        if (TextUtils.isEmpty(text)) {
            labelBgView.setVisible(false);
            labelTextView.setVisible(false);
            labelIconView.setVisible(false);
        } else {
            labelBgView.setVisible(true);
            labelTextView.setVisible(true);
            labelIconView.setVisible(true);
            // layout may changed
            if (labelBgView.hasDrawable()) {
                invalidate();
            }
        }
    }

    public void setLabelTextColor(int labelTextColor) {
        // This and the other color, background and mask setters only change the node and request
        // no redraw; setTextSize does.
        labelTextView.setTextColor(labelTextColor);
    }

    public void setLabelIcon(Drawable labelIcon) {
        labelIconView.setDrawable(labelIcon);
        if (labelBgView.hasDrawable()) {
            invalidate();
        }
    }

    public void setLabelBackground(Drawable backgroundColor) {
        labelBgView.setDrawable(backgroundColor);
    }

    public void setTitleTextColor(int titleTextColor) {
        titleView.setTextColor(titleTextColor);
    }

    public void setFocusTextColor(int titleFocusesColor) {
        focusTextView.setTextColor(titleFocusesColor);
    }

    public void setTextSize(int pxSize) {
        // One size goes to both title and focus text so they stay alike, then a redraw follows.
        titleView.setTextSize(pxSize);
        focusTextView.setTextSize(pxSize);
        invalidate();
    }

    public void setMaskDrawable(Drawable drawable) {
        maskView.setDrawable(drawable);
    }

    public void setSelectedState(boolean selected) {
    }

    protected void layoutLabelRow() {
        int textWidth = labelTextView.getTextWidth();
        int textHeight = labelTextView.getTextHeight();

        // Focused with visible focus text, the label's center line is 16 plus half the text height
        // above labelBottom: design height 400 and text 28 high give y 326, text 312 to 340, icon
        // 314 to 338. Otherwise the center is 12 plus half of text height plus 16 above the
        // bottom: y 366, text 352 to 380.
        int labelBottom = getDesignHeight() - 44;
        if (focusTextView.isVisible() && isFocused()) {

            int textBottom = labelBottom - 16;
            int halfTextHeight = textHeight / 2;
            int textTop = textBottom - halfTextHeight;

            int textLeft = DesignUIUtils.getBorderSmall() + 8;

            labelIconView.setDesignRect(textLeft, textTop - 12, textLeft + 24, textTop + 12);

            // The background starts at x 8, is the text width plus two small borders wide (plus 30
            // with an icon drawable), and its height is the text height plus two medium borders,
            // centered on the text's line.
            int labelWidth = DesignUIUtils.getBorderSmall() * 2 + textWidth;
            if (labelIconView.hasDrawable()) {
                int margin = 30;
                textLeft += margin;
                labelWidth += margin;
            }

            labelTextView.setDesignRect(textLeft, textTop - halfTextHeight, textWidth + textLeft, halfTextHeight + textTop);

            labelBgView.setDesignRect(8, textTop - (DesignUIUtils.getBorderMedium() * 2 + textHeight) / 2,
                    labelWidth + 8, textTop + (textHeight + DesignUIUtils.getBorderMedium() * 2) / 2);
        } else {
            int textBottom = getDesignHeight() - 12 - (textHeight + 16) / 2;
            int textLeft = DesignUIUtils.getBorderSmall() + 8;

            labelIconView.setDesignRect(textLeft, textBottom - 12, textLeft + 24, textBottom + 12);

            int labelWidth = DesignUIUtils.getBorderSmall() * 2 + textWidth;
            if (labelIconView.hasDrawable()) {
                int margin = 30;
                textLeft += margin;
                labelWidth += margin;
            }
            int halfTextHeight = textHeight / 2;
            labelTextView.setDesignRect(textLeft, textBottom - halfTextHeight, textWidth + textLeft, halfTextHeight + textBottom);
            labelBgView.setDesignRect(8, textBottom - (DesignUIUtils.getBorderMedium() * 2 + textHeight) / 2,
                    labelWidth + 8, textBottom + (textHeight + DesignUIUtils.getBorderMedium() * 2) / 2);
        }
    }

    protected int getContentHeight() {
        // Returns pixels: the mask's bottom minus the large border, which equals totalHeight from
        // layoutContent, or the image's bottom minus that border when the mask is hidden.
        if (maskView.isVisible()) {
            return AutoDesignUtils.designpx2px(maskView.getDesignRect().bottom - DesignUIUtils.getBorderLarge());
        }
        return AutoDesignUtils.designpx2px(imageElement.getDesignRect().bottom - DesignUIUtils.getBorderLarge());
    }

    @Override
    public int getLayoutHeight() {
        return getDesignHeight();
    }

    public boolean hasVisibleText() {
        boolean hasTitle = titleView.isVisible();
        boolean hasFocusContent = focusTextView.isVisible();
        // Matches the shown text: the title when unfocused, the focus text when focused.
        return (!isFocused() && hasTitle) || (isFocused() && hasFocusContent);
    }

    public int getTextBottom() {
        // The focused value is the same line layoutLabelRow uses as labelBottom.
        if (isFocused() && focusTextView.isVisible()) {
            return getDesignHeight() - 44;
        } else {
            return getDesignHeight();
        }
    }

    protected CanvasNode[] getFocusElements(boolean forceDraw) {
        // Null unless forceDraw is set and the mask is visible; after onUnbind the array itself is
        // null.
        if (forceDraw && maskView.isVisible()) {
            return focusElements;
        }
        return null;
    }

    protected boolean isDecorationEnabled() {
        return true;
    }
}
