/*
 * Extends PosterView so the poster text has two layouts. Unfocused, a one-line title, a split
 * subtitle and a third line sit below the picture, with a label pinned over the picture's lower
 * left. Focused, the same texts, allowed two lines each, are centered on the picture's bottom edge
 * over a mask, with the label above them. Each text is held twice, one element per state; setters
 * write both copies and request layout, refreshLayout places the copies for the current state
 * (both when the size is fixed), and drawAll picks one set by isFocused.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.lanvenex.svideo.R;
import com.lanvenex.video.ui.canvas.CanvasDrawableElement;
import com.lanvenex.video.ui.canvas.CanvasTextElement;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.util.PicTextLayoutListener;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

public class PosterDoubanHighPointView extends PosterView implements PicTextLayoutListener {

    private CanvasDrawableElement focusMaskCanvas = new CanvasDrawableElement();
    private CanvasDrawableElement bottomLabelBgCanvas = new CanvasDrawableElement();
    private CanvasDrawableElement topLabelBgCanvas = new CanvasDrawableElement();
    private CanvasTextElement mainTextCanvas = new CanvasTextElement();
    private CanvasTextElement secondaryTextCanvas = new CanvasTextElement();
    private CanvasTextElement secondaryTextExtraCanvas = new CanvasTextElement();
    private CanvasTextElement thirdTextCanvas = new CanvasTextElement();
    private CanvasTextElement focusedMainTextCanvas = new CanvasTextElement();
    private CanvasTextElement focusedSecondaryTextCanvas = new CanvasTextElement();
    private CanvasTextElement focusedThirdTextCanvas = new CanvasTextElement();
    private CanvasTextElement labelTextCanvas = new CanvasTextElement();
    private CanvasTextElement focusedLabelTextCanvas = new CanvasTextElement();

    /**
     * Design height passed to setSizeAndMarkDirty; used for the tag container height, the focused
     * rect and the picture bottom.
     */
    private int viewHeight;


    public PosterDoubanHighPointView(Context context) {
        this(context, null);
    }

    public PosterDoubanHighPointView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PosterDoubanHighPointView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCanvases();
    }

    @TargetApi(21)
    public PosterDoubanHighPointView(Context context, AttributeSet attrs,
                                     int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initCanvases();
    }


    /**
     * Registers every element; only the unfocused title gets an explicit z-order, and both label
     * backgrounds use the same drawable.
     */
    private void initCanvases() {
        addDrawElement(mainTextCanvas);
        addDrawElement(secondaryTextCanvas);
        addDrawElement(secondaryTextExtraCanvas);
        addDrawElement(thirdTextCanvas);
        addDrawElement(focusedMainTextCanvas);
        addDrawElement(focusedSecondaryTextCanvas);
        addDrawElement(focusedThirdTextCanvas);
        addDrawElement(labelTextCanvas);
        addDrawElement(focusedLabelTextCanvas);
        addDrawElement(focusMaskCanvas);
        addDrawElement(bottomLabelBgCanvas);
        addDrawElement(topLabelBgCanvas);

        mainTextCanvas.setZOrder(6);
        focusMaskCanvas.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_focus_title_mask_normal));
        bottomLabelBgCanvas.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_label_bg_douban));
        topLabelBgCanvas.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_label_bg_douban));

        mainTextCanvas.setTextColor(DrawableGetter.getColor(2131034326));
        secondaryTextCanvas.setTextColor(DrawableGetter.getColor(2131034322));
        secondaryTextExtraCanvas.setTextColor(DrawableGetter.getColor(2131034322));
        thirdTextCanvas.setTextColor(DrawableGetter.getColor(2131034322));
        labelTextCanvas.setTextColor(DrawableGetter.getColor(2131034299));
        focusedLabelTextCanvas.setTextColor(DrawableGetter.getColor(2131034318));
        focusedMainTextCanvas.setTextColor(DrawableGetter.getColor(2131034281));
        focusedSecondaryTextCanvas.setTextColor(DrawableGetter.getColor(2131034302));
        focusedThirdTextCanvas.setTextColor(DrawableGetter.getColor(2131034302));

        mainTextCanvas.setTextSize(32.0F);
        secondaryTextCanvas.setTextSize(24.0F);
        secondaryTextExtraCanvas.setTextSize(24.0F);
        thirdTextCanvas.setTextSize(24.0F);

        labelTextCanvas.setTextSize(20.0F);
        focusedLabelTextCanvas.setTextSize(20.0F);
        focusedMainTextCanvas.setTextSize(30.0F);
        focusedSecondaryTextCanvas.setTextSize(24.0F);
        focusedThirdTextCanvas.setTextSize(24.0F);

        mainTextCanvas.setEllipsize(TextUtils.TruncateAt.END);
        secondaryTextCanvas.setEllipsize(TextUtils.TruncateAt.END);
        secondaryTextExtraCanvas.setEllipsize(TextUtils.TruncateAt.END);
        thirdTextCanvas.setEllipsize(TextUtils.TruncateAt.END);
        focusedMainTextCanvas.setEllipsize(TextUtils.TruncateAt.END);
        focusedSecondaryTextCanvas.setEllipsize(TextUtils.TruncateAt.END);
        focusedThirdTextCanvas.setEllipsize(TextUtils.TruncateAt.END);

        mainTextCanvas.setMaxLines(1);
        secondaryTextCanvas.setMaxLines(1);
        secondaryTextExtraCanvas.setMaxLines(1);
        thirdTextCanvas.setMaxLines(1);
        // Focused copies may take two lines, while the unfocused ones are kept to one.
        focusedMainTextCanvas.setMaxLines(2);
        focusedSecondaryTextCanvas.setMaxLines(2);
        focusedThirdTextCanvas.setMaxLines(2);
    }

    @Override
    protected void refreshLayout(int sizeChangedWidth, int sizeChangedHeight, int bitmapHeight) {
        boolean isSizeFixed = isSizeFixed();
        boolean isFocused = isFocused();
        // When the size is fixed, both branches run so either state can be drawn without another
        // layout pass.
        if (isFocused || isSizeFixed) {
            // 48 is the 24-pixel side margin on each side of the focused text.
            int cW = 48;
            int cH = 0;

            int bottomLabelW = focusedLabelTextCanvas.getTextWidth();
            int bottomLabelH = focusedLabelTextCanvas.getTextHeight();
            int maxW = sizeChangedWidth - cW;
            focusedMainTextCanvas.setMaxWidth(maxW);
            focusedSecondaryTextCanvas.setMaxWidth(maxW);
            focusedThirdTextCanvas.setMaxWidth(maxW);

            int mainTextH = focusedMainTextCanvas.getTextHeight();
            int subTextH = focusedSecondaryTextCanvas.getTextHeight();
            int thirdTextH = focusedThirdTextCanvas.getTextHeight();

            // cH sums the visible heights with 8-pixel gaps; with heights 40, 30 and 30 it is 40 +
            // 38 + 38 = 116, so with bitmapHeight 400 the block spans 342 to 458.
            if (focusedMainTextCanvas.isVisible()) {
                cH += mainTextH;
            }
            if (focusedSecondaryTextCanvas.isVisible()) {
                cH += 8 + subTextH;
            }
            if (focusedThirdTextCanvas.isVisible()) {
                cH += 8 + thirdTextH;
            }

            int left = 24;
            int top = bitmapHeight - cH / 2;
            int right = sizeChangedWidth - 24;
            int bottom = top + mainTextH;
            focusedMainTextCanvas.setDesignRect(left, top, right, bottom);
            // With the numbers above, the title spans 342..382 and the secondary text 390..420.
            top = focusedMainTextCanvas.getDesignRect().bottom + 8;
            bottom = top + subTextH;
            focusedSecondaryTextCanvas.setDesignRect(left, top, right, bottom);
            // The third text is anchored to the block's bottom, 400 + 58 = 458, so it spans
            // 428..458 instead of following the secondary text.
            bottom = bitmapHeight + cH / 2;
            top = bottom - thirdTextH;
            focusedThirdTextCanvas.setDesignRect(left, top, right, bottom);

            left = DesignUIUtils.getBorderSmall() + 8;
            // Puts the label above the focused block; with cH 116 and bitmapHeight 400 the label
            // area ends at 332 and the label text at 316.
            int labelAreaBottom = bitmapHeight - (20 + cH) / 2;
            bottom = labelAreaBottom - 16;
            top = bottom - bottomLabelH;
            right = left + bottomLabelW;
            focusedLabelTextCanvas.setDesignRect(left, top, right, bottom);

            // The background extends the text by borderSmall on each side horizontally and by 8
            // above and below (labelAreaBottom - 24 - H to labelAreaBottom - 8).
            right = DesignUIUtils.getBorderSmall() * 2 + 8 + bottomLabelW;
            top = labelAreaBottom - 24 - bottomLabelH;
            bottom = labelAreaBottom - 8;
            topLabelBgCanvas.setDesignRect(8, top, right, bottom);

            // The mask is cH + 144 tall, centered on bitmapHeight, and reaches borderLarge past
            // both sides.
            focusMaskCanvas.setDesignRect(-DesignUIUtils.getBorderLarge(),
                    bitmapHeight - (cH + 48 + 48 + 48) / 2,
                    sizeChangedWidth + DesignUIUtils.getBorderLarge(),
                    bitmapHeight + (cH + 48 + 48 + 48) / 2);
        }

        // Unfocused layout; it also runs while focused when the size is fixed.
        if (!isFocused || isSizeFixed) {
            int bottomLabelW = labelTextCanvas.getTextWidth();
            int bottomLabelH = labelTextCanvas.getTextHeight();

            int cH = 0;

            int leftOffset = 8;
            int maxW = sizeChangedWidth - 8 * 2;
            mainTextCanvas.setMaxWidth(maxW);
            thirdTextCanvas.setMaxWidth(maxW);
            secondaryTextExtraCanvas.setMaxWidth(maxW);
            // The extra part is measured first, and the secondary text gets what remains; with
            // maxW 284 and a 100-wide extra part the limit is 184, and Math.max keeps it from
            // going negative.
            int rightTextW = secondaryTextExtraCanvas.getTextWidth();
            secondaryTextCanvas.setMaxWidth(Math.max(maxW - rightTextW, 0));
            int textW = secondaryTextCanvas.getTextWidth();

            int mainTextH = mainTextCanvas.getTextHeight();
            int subTextH = Math.max(secondaryTextCanvas.getTextHeight(), secondaryTextExtraCanvas.getTextHeight());
            int thirdTextH = thirdTextCanvas.getTextHeight();


            // Gaps here are 8, 10 and 10; with heights 40, 30 and 30 cH is 128, placing the title
            // at +8..+48, the subtitle at +58..+88 and the third line at +98..+128 below
            // bitmapHeight.
            if (mainTextCanvas.isVisible()) {
                cH += 8 + mainTextH;
            }
            if (secondaryTextCanvas.isVisible()) {
                cH += 10 + subTextH;
            }
            if (thirdTextCanvas.isVisible()) {
                cH += 10 + thirdTextH;
            }

            int top = bitmapHeight + 8;
            int left = leftOffset;
            int bottom = top + mainTextH;
            int right = sizeChangedWidth - leftOffset;
            mainTextCanvas.setDesignRect(left, top, right, bottom);

            left = 8;
            top = mainTextCanvas.getDesignRect().bottom + 10;
            right = left + textW;
            bottom = mainTextCanvas.getDesignRect().bottom + 10 + subTextH;
            secondaryTextCanvas.setDesignRect(left, top, right, bottom);
            // The extra part starts where the secondary text ends, so the two read as one line
            // such as "A/B".
            secondaryTextExtraCanvas.setDesignRect(right, mainTextCanvas.getDesignRect().bottom + 10, sizeChangedWidth - leftOffset, mainTextCanvas.getDesignRect().bottom + 10 + subTextH);


            // The third line is anchored to the end of the summed block, so hiding a line above it
            // moves it up.
            bottom = bitmapHeight + cH;
            top = bottom - thirdTextH;
            left = leftOffset;
            right = sizeChangedWidth - leftOffset;
            thirdTextCanvas.setDesignRect(left, top, right, bottom);


            left = DesignUIUtils.getBorderSmall() + 8;
            right = left + bottomLabelW;
            // The label sits inside the picture, 16 pixels above its bottom edge.
            bottom = bitmapHeight - 16;
            top = bottom - bottomLabelH;

            labelTextCanvas.setDesignRect(left, top, right, bottom);

            // The variable named top holds the lower edge here, so the background spans
            // bitmapHeight - 24 - H to bitmapHeight - 8, padding the text by 8 above and below.
            right = DesignUIUtils.getBorderSmall() * 2 + 8 + bottomLabelW;
            top = bitmapHeight - 8;
            bottom = top - bottomLabelH - 16;

            bottomLabelBgCanvas.setDesignRect(8, bottom, right, top);

        }
        // The parent layout runs after this class's elements are placed.
        super.refreshLayout(sizeChangedWidth, sizeChangedHeight, bitmapHeight);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // On gaining focus the mask shows only if the focused title or secondary text is visible;
        // losing focus always hides it. The flag is set only here, at focus change.
        if (gainFocus) {
            if (!focusedMainTextCanvas.isVisible() && !focusedSecondaryTextCanvas.isVisible()) {
                focusMaskCanvas.setVisible(false);
            } else {
                focusMaskCanvas.setVisible(true);
            }
        } else {
            focusMaskCanvas.setVisible(false);
        }
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    public void setSizeAndMarkDirty(int viewWidth, int sourceDesignWidth, int sourceDesignHeight) {
        // viewHeight is stored before the super call. The pivot is the center of viewWidth and the
        // design height, converted from design pixels to pixels.
        viewHeight = sourceDesignHeight;
        setPivotX(AutoDesignUtils.designpx2px(viewWidth / 2.0f));
        setPivotY(AutoDesignUtils.designpx2px(sourceDesignHeight / 2.0f));
        super.setSizeAndMarkDirty(viewWidth, sourceDesignWidth, sourceDesignHeight);
    }

    @Override
    public void setMainText(CharSequence mainText) {
        // Writes the parent's title as well as both local copies.
        super.setMainText(mainText);
        mainTextCanvas.setText(mainText);
        focusedMainTextCanvas.setText(mainText);
        markDirtyAndRequestLayout();
    }

    /**
     * With "A" and "B", the unfocused line shows "A" followed by "/B" and the focused line shows
     * "A/B"; with an empty first part, both show "B" with no slash and the secondary text is set
     * to "".
     */
    public void setSubTexts(CharSequence subText1, CharSequence subText2) {
        if (TextUtils.isEmpty(subText1)) {
            secondaryTextCanvas.setText("");
            secondaryTextExtraCanvas.setText(subText2);
            focusedSecondaryTextCanvas.setText(subText2);
        } else {
            secondaryTextCanvas.setText(subText1);
            secondaryTextExtraCanvas.setText("/" + subText2);
            focusedSecondaryTextCanvas.setText(subText1 + "/" + subText2);
        }
        markDirtyAndRequestLayout();
    }

    public void setThirdText(CharSequence thirdText) {
        thirdTextCanvas.setText(thirdText);
        focusedThirdTextCanvas.setText(thirdText);
        markDirtyAndRequestLayout();
    }

    /**
     * Visibility feeds the cH sums in refreshLayout, so hidden lines collapse in both layouts.
     */
    public void setTextVisible(boolean mainTextShow, boolean subTextShow, boolean relatedTextShow) {
        mainTextCanvas.setVisible(mainTextShow);
        focusedMainTextCanvas.setVisible(mainTextShow);
        secondaryTextCanvas.setVisible(subTextShow);
        secondaryTextExtraCanvas.setVisible(subTextShow);
        focusedSecondaryTextCanvas.setVisible(subTextShow);
        thirdTextCanvas.setVisible(relatedTextShow);
        focusedThirdTextCanvas.setVisible(relatedTextShow);
        markDirtyAndRequestLayout();
    }

    /**
     * Returns early for unchanged text. Empty text hides all four label elements without
     * requesting a layout; non-empty text shows them and requests one.
     */
    public void setLabelText(CharSequence labelText) {
        if (TextUtils.equals(labelTextCanvas.getText(), labelText)) {
            return;
        }
        labelTextCanvas.setText(labelText);
        focusedLabelTextCanvas.setText(labelText);

        if (TextUtils.isEmpty(labelText)) {
            bottomLabelBgCanvas.setVisible(false);
            labelTextCanvas.setVisible(false);
            focusedLabelTextCanvas.setVisible(false);
            topLabelBgCanvas.setVisible(false);
        } else {
            bottomLabelBgCanvas.setVisible(true);
            labelTextCanvas.setVisible(true);
            focusedLabelTextCanvas.setVisible(true);
            topLabelBgCanvas.setVisible(true);
            markDirtyAndRequestLayout();
        }
    }

    @Override
    public void resetContent() {
        // Clears text only; visibility flags and the label backgrounds keep their state.
        super.resetContent();
        mainTextCanvas.setText((CharSequence) null);
        secondaryTextCanvas.setText((CharSequence) null);
        secondaryTextExtraCanvas.setText((CharSequence) null);
        thirdTextCanvas.setText((CharSequence) null);

        focusedMainTextCanvas.setText((CharSequence) null);
        focusedSecondaryTextCanvas.setText((CharSequence) null);
        focusedThirdTextCanvas.setText((CharSequence) null);

        labelTextCanvas.setText((CharSequence) null);
        focusedLabelTextCanvas.setText((CharSequence) null);
    }


    @Override
    protected void drawContent(Canvas canvas) {
        // Adds the unfocused title on top of the parent's content.
        super.drawContent(canvas);


        mainTextCanvas.draw(canvas);
    }

    @Override
    protected void drawAll(Canvas canvas) {
        // Order: text and picture, then foreground, then shadow and mask while focused, then one
        // text set chosen by focus, then tags, with the play icon last.
        textCanvas.draw(canvas);
        backgroundPicCanvas.draw(canvas);

        drawForeground(canvas);

        if (isFocused()) {
            focusShadowCanvas.draw(canvas);
            focusMaskCanvas.draw(canvas);
        }

        if (isFocused()) {
            topLabelBgCanvas.draw(canvas);
            focusedMainTextCanvas.draw(canvas);
            focusedSecondaryTextCanvas.draw(canvas);
            focusedThirdTextCanvas.draw(canvas);

            focusedLabelTextCanvas.draw(canvas);
        } else {
            bottomLabelBgCanvas.draw(canvas);
            mainTextCanvas.draw(canvas);

            secondaryTextCanvas.draw(canvas);
            secondaryTextExtraCanvas.draw(canvas);
            thirdTextCanvas.draw(canvas);

            labelTextCanvas.draw(canvas);
        }

        for (CanvasDrawableElement tag : tagCanvases) {
            if (tag != null) {
                tag.draw(canvas);
            }
        }

        // draw paused status icon
        if (isFocused() || isPlaying()) {
            playStatusIconCanvas.draw(canvas);
        }

    }

    @Override
    public int getTagsContainerHeight() {
        return viewHeight;
    }

    @Override
    public CharSequence getMainText() {
        return mainTextCanvas.getText();
    }

    @Override
    public CharSequence getSecondaryText() {
        return secondaryTextCanvas.getText();
    }

    @Override
    public void getFocusedRect(Rect r) {
        super.getFocusedRect(r);
        // Limits the focused rect's height to viewHeight converted to pixels.
        r.bottom = r.top + AutoDesignUtils.designpx2px(viewHeight);
    }

    @Override
    public void setFocusTextLayoutBgDrawable(Drawable focusedBgDrawable) {
        focusMaskCanvas.setDrawable(focusedBgDrawable);
    }

    @Override
    public boolean hasSecondaryText() {
        // True when either the title or the secondary text is visible, not only the secondary
        // text.
        return mainTextCanvas.isVisible() || secondaryTextCanvas.isVisible();
    }

    @Override
    public int getPicBottom() {
        // While focused with a visible mask, returns the mask top plus borderLarge, that is
        // bitmapHeight - (cH + 144) / 2 + borderLarge; otherwise returns viewHeight.
        return !isFocused() || !focusMaskCanvas.isVisible() ? viewHeight : focusMaskCanvas.getDesignRect().top + DesignUIUtils.getBorderLarge();
    }

}
