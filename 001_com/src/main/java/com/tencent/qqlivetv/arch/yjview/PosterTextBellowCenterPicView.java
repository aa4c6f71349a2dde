/*
 * Draws a poster card with an idle title and subtitle under the picture. When focused, a mask over
 * the picture's lower edge carries up to two title lines and a subtitle, with a scrolling copy of
 * the label above it. refreshLayout builds focused rectangles when focused or size-fixed and idle
 * ones when not focused or size-fixed, measuring from picHeight, which setSizeAndMarkDirty stores.
 * onLayoutChanged then places a 100-high bottom background whose end and drawable follow the focus
 * mask. getPicBottom, getFocusedRect and getTagsContainerHeight report picture bounds from the
 * same height, and setPlaying relayouts because the idle label narrows while playing.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.lanvenex.svideo.R;
import app.ui.text.BaseDrawableView;
import com.lanvenex.video.ui.canvas.CanvasDrawableElement;
import com.lanvenex.video.ui.canvas.CanvasTextElement;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.util.PicTextLayoutListener;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

public class PosterTextBellowCenterPicView extends PosterView implements PicTextLayoutListener {
    // elements
    private CanvasDrawableElement bottomBackground = new CanvasDrawableElement();
    private CanvasDrawableElement focusMask = new CanvasDrawableElement();
    private CanvasTextElement mainText = new CanvasTextElement();
    private CanvasTextElement secondaryText = new CanvasTextElement();
    private CanvasTextElement focusMainText = new CanvasTextElement();
    private CanvasTextElement focusSecondaryText = new CanvasTextElement();
    /**
     * Static one-line label drawn when idle; labelMarqueeText carries the same text while focused.
     */
    private CanvasTextElement labelText = new CanvasTextElement();
    // 跑马灯的对外形式，特殊处理
    private CanvasTextElement labelMarqueeText = new CanvasTextElement();

    /**
     * Picture height in design units, saved by setSizeAndMarkDirty; 0 until then.
     */
    private int picHeight;

    // focus layers
    private BaseDrawableView[] focusLayers = new BaseDrawableView[]{
            focusShadowCanvas,
            focusMask,
            focusMainText,
            focusSecondaryText,
            labelMarqueeText,
            bottomBackground
    };

    /**
     * Both shorter constructors chain here, so initViews runs once per view.
     */
    public PosterTextBellowCenterPicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public PosterTextBellowCenterPicView(Context context) {
        this(context, null);
    }

    public PosterTextBellowCenterPicView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The focused title may take two lines and every other text one. The two label copies differ
     * only in how they end: an ellipsis for the idle one, a marquee for the focused one.
     */
    private void initViews() {
        addDrawElement(mainText);
        addDrawElement(secondaryText);
        addDrawElement(focusMainText);
        addDrawElement(focusSecondaryText);
        addDrawElement(labelText);
        addDrawElement(labelMarqueeText);
        addDrawElement(focusMask);
        addDrawElement(bottomBackground);

        mainText.setLineSpacing(6f, 1.0f);

        focusMask.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_focus_title_mask_normal));
        // Starts with the idle drawable; onLayoutChanged swaps it when the focus mask shows.
        bottomBackground.setDrawable(DrawableGetter.getDrawable(2131165324));

        mainText.setTextColor(DrawableGetter.getColor(2131034326));
        secondaryText.setTextColor(DrawableGetter.getColor(2131034308));
        labelText.setTextColor(DrawableGetter.getColor(2131034313));
        labelMarqueeText.setTextColor(DrawableGetter.getColor(2131034313));

        focusMainText.setTextColor(DrawableGetter.getColor(2131034281));
        focusSecondaryText.setTextColor(DrawableGetter.getColor(2131034284));

        mainText.setTextSize(30.0F);
        secondaryText.setTextSize(24.0F);
        labelText.setTextSize(28.0F);
        labelMarqueeText.setTextSize(28.0F);

        focusMainText.setTextSize(30.0F);
        focusSecondaryText.setTextSize(24.0F);

        mainText.setEllipsize(TextUtils.TruncateAt.END);
        secondaryText.setEllipsize(TextUtils.TruncateAt.END);
        focusMainText.setEllipsize(TextUtils.TruncateAt.END);
        focusSecondaryText.setEllipsize(TextUtils.TruncateAt.END);
        labelText.setEllipsize(TextUtils.TruncateAt.END);
        labelMarqueeText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        labelMarqueeText.setMarqueeRepeatLimit(-1);

        mainText.setMaxLines(1);
        secondaryText.setMaxLines(1);
        focusMainText.setMaxLines(2);
        focusSecondaryText.setMaxLines(1);
        labelText.setMaxLines(1);
        labelMarqueeText.setMaxLines(1);

        focusMainText.setGravity(1);
        focusSecondaryText.setGravity(1);
        mainText.setGravity(1);
        secondaryText.setGravity(1);
    }

    /**
     * 焦点态与常态分别布局；尺寸固定时两种状态都进行布局。
     */
    @Override
    protected void refreshLayout(int width, int height, int picHeight) {
        // Focused example with picHeight 300, a visible two-line title 80 high and a visible
        // subtitle 30 high: body 80 + 30 + 3 + 13 = 126, mask 256..393, and title 267..347. The
        // subtitle ends at 393 - 13 = 380, spanning 350..380, which leaves the 3-unit gap after
        // the title.
        boolean fixedSize = isSizeFixed();
        boolean fm = isFocused();
        // focus state
        if (fm || fixedSize) {
            // layout focus state
            focusMainText.setMaxWidth(width - 24);
            // Widths are set before heights are read because wrapping decides the height; 24
            // matches the 12 padding on each side used below.
            focusSecondaryText.setMaxWidth(width - 24);

            int focusMainTextHeight = focusMainText.getTextHeight();
            int focusSecondaryTextHeight = focusSecondaryText.getTextHeight();

            int focusTextBgHeight = 0;
            if (focusMainText.isVisible()) {
                focusTextBgHeight += focusMainTextHeight;
            }

            if (focusSecondaryText.isVisible()) {
                focusTextBgHeight += focusSecondaryTextHeight;
                focusTextBgHeight += 3;
            }

            //calculate the focusBackground's bottom margins;
            focusTextBgHeight += 13;
            int focusTop = picHeight - 44;
            int focusBottom = focusTop + focusTextBgHeight + 11;

            int fmMainTextTop = focusTop + 11;
            //layout focus text bg
            focusMask.setDesignRect(-4 - DesignUIUtils.getBorderLarge(), focusTop - DesignUIUtils.getBorderLarge(), width + 4 + DesignUIUtils.getBorderLarge(), focusBottom + DesignUIUtils.getBorderLarge());

            int paddingLeft = 12;

            focusMainText.setDesignRect(paddingLeft, fmMainTextTop, width - paddingLeft, fmMainTextTop + focusMainTextHeight);

            int fmSecondaryTextBottom = focusBottom - 13;
            focusSecondaryText.setDesignRect(paddingLeft, fmSecondaryTextBottom - focusSecondaryTextHeight, width - paddingLeft, fmSecondaryTextBottom);

            // The focused label leaves 92 plus getBorderNone() free on the right, besides 24 of
            // padding; width 260 gives 144 minus that border. Its box takes this full cap, not the
            // text width.
            int maxLabelTextWidth = width - 92 - DesignUIUtils.getBorderNone() - 24;
            labelMarqueeText.setMaxWidth(maxLabelTextWidth);
            int labelTextHeight = labelMarqueeText.getTextHeight();

            int labelTextBottom = focusTop - 12;
            labelMarqueeText.setDesignRect(paddingLeft, labelTextBottom - labelTextHeight, maxLabelTextWidth + paddingLeft, labelTextBottom);

            // Right-aligned 12 in from the edge, bottom 8 above the mask top, sized by its own
            // drawable.
            int adIconBottom = focusTop - 8;
            adIconCanvas.setDesignRect(width - adIconCanvas.getDrawableWidth() - paddingLeft, adIconBottom - adIconCanvas.getDrawableHeight(), width - paddingLeft, adIconBottom);

            // The shadow reaches the mask bottom when either focused text shows; otherwise it
            // stops at the stored picture height.
            if (focusMainText.isVisible() || focusSecondaryText.isVisible()) {
                onLayoutPadding(0, 0, width, focusBottom);
            } else {
                onLayoutPadding(0, 0, width, this.picHeight);
            }
        }

        // normal state，或者始终要进行布局的组件
        if (!fm || fixedSize) {
            int paddingLeft = 14;
            mainText.setMaxWidth(width - 2 * paddingLeft);
            secondaryText.setMaxWidth(width - 2 * paddingLeft);

            int mainTextHeight = this.mainText.getTextHeight();
            int secondaryTextHeight = secondaryText.getTextHeight();
            this.mainText.setDesignRect(paddingLeft, picHeight + 12, width - paddingLeft, picHeight + 12 + mainTextHeight);

            // Reads back the title rectangle just set, so the subtitle starts 9 below it; this
            // line has to stay after the title's setDesignRect.
            int secondaryTextTop = this.mainText.getDesignRect().bottom + 9;
            secondaryText.setDesignRect(paddingLeft, secondaryTextTop, width - paddingLeft, secondaryTextTop + secondaryTextHeight);

            // While playing, the label gives up 92 plus getBorderNone() on the right. Width 260
            // gives 140 minus that border when playing and 232 when not.
            int maxLabelTextWidth = isPlaying() ? width - 92 - DesignUIUtils.getBorderNone() - 2 * paddingLeft : width - 2 * paddingLeft;
            this.labelText.setMaxWidth(maxLabelTextWidth);

            int labelTextHeight = labelText.getTextHeight();
            // layout label text above the picture bottom
            int labelTextLeft = paddingLeft;
            int labelTextBottom = picHeight - 12;
            // The box is as wide as the cap, not the measured text, and ends 12 above the picture
            // bottom.
            labelText.setDesignRect(paddingLeft, labelTextBottom - labelTextHeight, labelTextLeft + maxLabelTextWidth, labelTextBottom);
        }
        super.refreshLayout(width, height, picHeight);
    }

    @Override
    public void setSizeAndMarkDirty(int width, int height, int picHeight) {
        this.picHeight = picHeight;
        // The pivot is converted with designpx2px, as in PosterLoopTextBellowPicView.
        setPivotX(AutoDesignUtils.designpx2px(width) / 2f);
        setPivotY(AutoDesignUtils.designpx2px(picHeight) / 2f);
        super.setSizeAndMarkDirty(width, height, picHeight);
    }

    @Override
    public void setMainText(CharSequence mainText) {
        this.mainText.setText(mainText);
        this.focusMainText.setText(mainText);
        markDirtyAndRequestLayout();
    }

    public void setMainTextMaxLines(int maxLines) {
        mainText.setMaxLines(maxLines);
        markDirtyAndRequestLayout();
    }

    public void setFocusMainTextMaxLines(int focusMainTextMaxLines) {
        focusMainText.setMaxLines(focusMainTextMaxLines);
        markDirtyAndRequestLayout();
    }

    public void setSecondaryText(CharSequence secondaryText) {
        this.secondaryText.setText(secondaryText);
        this.focusSecondaryText.setText(secondaryText);
        markDirtyAndRequestLayout();
    }

    /**
     * Idle visibility is applied with no relayout. The focused flags do work only when one
     * actually changes: the mask hides when both focused texts are hidden and shows otherwise, and
     * layout is requested because the mask height depends on them.
     */
    public void setTextVisibility(boolean showMainText, boolean showSecondaryText, boolean showFocusMainText, boolean showFocusSecondaryText) {
        mainText.setVisible(showMainText);
        secondaryText.setVisible(showSecondaryText);

        if (focusMainText.isVisible() != showFocusMainText || focusSecondaryText.isVisible() != showFocusSecondaryText) {
            focusMainText.setVisible(showFocusMainText);
            focusSecondaryText.setVisible(showFocusSecondaryText);

            if (!focusMainText.isVisible() && !focusSecondaryText.isVisible()) {
                focusMask.setVisible(false);
            } else {
                focusMask.setVisible(true);
            }
            markDirtyAndRequestLayout();
        }
    }

    @Override
    public boolean hasSecondaryText() {
        boolean hasNormalMainText = mainText.isVisible();
        boolean hasNormalSecondaryText = secondaryText.isVisible();

        boolean hasFocusMainText = focusMainText.isVisible();
        boolean hasFocusSecondaryText = focusSecondaryText.isVisible();

        // Uses isFocusState() rather than isFocused(), and either the title or the subtitle of
        // that state counts.
        return (!isFocusState() && (hasNormalMainText || hasNormalSecondaryText)) || (isFocusState() && (hasFocusMainText || hasFocusSecondaryText));
    }

    @Override
    public int getPicBottom() {
        // With the mask visible in focus state, the picture is taken to end where the mask starts;
        // picHeight 300 gives 256.
        return isFocusState() && focusMask.isVisible() ? picHeight - 44 : picHeight;
    }

    @Override
    public void setPlaying(boolean playing) {
        // The old state is read before super.setPlaying so that the relayout runs only on a real
        // change.
        boolean wasPlaying = isPlaying();
        super.setPlaying(playing);
        // A playing change refreshes the picture layout and requests a layout, which in turn
        // changes the label width.
        if (wasPlaying != playing) {
            updatePicLayout();
            markDirtyAndRequestLayout();
        }
    }

    /**
     * Unchanged text returns early. Both copies are cleared and rewritten together. Empty or null
     * text hides them and the bottom background without a relayout, while other text shows all
     * three and requests layout.
     */
    public void setLabelText(CharSequence labelTextContent) {
        if (TextUtils.equals(labelText.getText(), labelTextContent)) {
            return;
        }
        if (!TextUtils.isEmpty(labelText.getText())) {
            labelText.setText((CharSequence) null);
        }

        if (!TextUtils.isEmpty(labelMarqueeText.getText())) {
            labelMarqueeText.setText((CharSequence) null);
        }
        labelText.setText(labelTextContent);
        labelMarqueeText.setText(labelTextContent);

        if (TextUtils.isEmpty(labelTextContent)) {
            labelText.setVisible(false);
            labelMarqueeText.setVisible(false);
            bottomBackground.setVisible(false);
        } else {
            labelText.setVisible(true);
            labelMarqueeText.setVisible(true);
            bottomBackground.setVisible(true);
            markDirtyAndRequestLayout();
        }
    }

    @Override
    public void setFocusMainTextColor(int color) {
        focusMainText.setTextColor(color);
    }

    @Override
    public void setFocusSecondaryTextColor(int color) {
        focusSecondaryText.setTextColor(color);
    }

    @Override
    public void setMainTextSize(int size) {
        mainText.setTextSize(size);
        focusMainText.setTextSize(size);
        markDirtyAndRequestLayout();
    }

    /**
     * Only the drawable changes; visibility stays under setTextVisibility.
     */
    @Override
    public void setFocusTextLayoutBgDrawable(Drawable focusTextLayoutBgDrawable) {
        focusMask.setDrawable(focusTextLayoutBgDrawable);
    }

    public void setMainTextColor(int color) {
        mainText.setTextColor(color);
    }

    public void setSecondaryTextColor(int color) {
        secondaryText.setTextColor(color);
    }

    /**
     * Texts are cleared directly, so every visibility flag is left as it was.
     */
    @Override
    public void reset() {
        super.reset();
        mainText.setText((CharSequence) null);
        secondaryText.setText((CharSequence) null);
        focusMainText.setText((CharSequence) null);
        focusSecondaryText.setText((CharSequence) null);
        labelText.setText((CharSequence) null);
        labelMarqueeText.setText((CharSequence) null);
    }

    @Override
    protected void drawBackground(Canvas canvas) {
        super.drawBackground(canvas);
        mainText.draw(canvas);
    }

    /**
     * The bottom background sits right above the picture and below everything else. Focus picks
     * the marquee label copy, idle the static one, while the ad icon, tags and overlay are drawn
     * in both states.
     */
    @Override
    protected void drawContent(Canvas canvas) {
        textCanvas.draw(canvas);
        backgroundPicCanvas.draw(canvas);
        backgroundGifCanvas.draw(canvas);
        bottomBackground.draw(canvas);

        if (isFocused()) {
            if (focusMask.isVisible()) {
                drawShadowClipped(canvas, getMeasuredWidth(), picHeight);
            } else {
                focusShadowCanvas.draw(canvas);
            }
            focusMask.draw(canvas);
            focusMainText.draw(canvas);
            focusSecondaryText.draw(canvas);
            labelMarqueeText.draw(canvas);
        } else {
            mainText.draw(canvas);
            secondaryText.draw(canvas);
            labelText.draw(canvas);
        }
        adIconCanvas.draw(canvas);
        for (CanvasDrawableElement tagCanvas : tagCanvases) {
            if (tagCanvas == null) {
                continue;
            }
            tagCanvas.draw(canvas);
        }
        drawOverlay(canvas);
        if (isFocused() || isPlaying()) {
            playStatusIconCanvas.draw(canvas);
        }
    }

    @Override
    public int getTagsContainerHeight() {
        return picHeight;
    }

    @Override
    public CharSequence getMainText() {
        return mainText.getText();
    }

    @Override
    public CharSequence getSecondaryText() {
        return secondaryText.getText();
    }

    /**
     * Cuts the focus rectangle at the picture bottom, converted to pixels, so the text below is
     * left out; a top of 0 and picHeight 300 give a bottom of designpx2px(300).
     */
    @Override
    public void getFocusedRect(Rect r) {
        super.getFocusedRect(r);
        r.bottom = r.top + AutoDesignUtils.designpx2px(picHeight);
    }

    @Override
    public void onFocusAnimationEnd(boolean focused) {
    }

    /**
     * The 100-high background ends where the picture visibly ends: picHeight 300 gives 156..256
     * when focused with the mask showing and 200..300 otherwise. The matching drawable is set on
     * each call.
     */
    @Override
    protected void onLayoutChanged() {
        if (isFocused() && focusMask.isVisible()) {
            int bottom = this.picHeight - 44;
            bottomBackground.setDesignRect(0, bottom - 100, getDesignWidth(), bottom);
            bottomBackground.setDrawable(DrawableGetter.getDrawable(2131165323));
        } else {
            int bottom = this.picHeight;
            bottomBackground.setDesignRect(0, bottom - 100, getDesignWidth(), bottom);
            bottomBackground.setDrawable(DrawableGetter.getDrawable(2131165324));
        }
    }

    /**
     * Returns focusLayers (shadow, mask, both focused texts, marquee label and bottom background)
     * only when gaining focus with the mask visible; otherwise null.
     */
    @Override
    protected BaseDrawableView[] getAnimatedCanvases(boolean isFocused) {
        if (isFocused && focusMask.isVisible()) {
            return focusLayers;
        } else {
            return null;
        }
    }
}
