/*
 * Draws a video-feed tile: a picture, or a fallback background, with a title and subtitle below it
 * while unfocused, and the same two texts centred on the picture's bottom edge over a mask and
 * shadow while focused. applyDesignSize stores the picture height designHeight, which setSize,
 * setSpecifiedSize and onFocusChanged pass to layoutBackground and layoutTexts, so it has to come
 * first for their rectangles to use the right height. setMainText and setSecondaryText fill both
 * text sets, and drawContent picks one set by focus.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.lanvenex.svideo.R;
import com.lanvenex.video.ui.canvas.CanvasDrawableElement;
import com.lanvenex.video.ui.canvas.CanvasTextElement;
import com.lanvenex.video.ui.canvas.LightAnimDrawable;
import com.lanvenex.video.ui.widget.SpecifySizeView;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.DrawableGetter;

public class PosterVideoFeedsView extends SpecifySizeView {

    /**
     * Holds the title mask drawable; drawn only while focused, behind the focused texts.
     */
    private CanvasDrawableElement focusBorderCanvas = new CanvasDrawableElement();
    /**
     * Fallback painted in drawContent when no picture is set; drawBackground and drawTexts also
     * paint it.
     */
    protected CanvasDrawableElement bgCanvas = new CanvasDrawableElement();
    protected CanvasDrawableElement backgroundPicCanvas = new CanvasDrawableElement();
    /**
     * Overhangs the picture by 8 on every side and is drawn last, on top of everything.
     */
    protected CanvasDrawableElement tagCanvas = new CanvasDrawableElement();
    protected CanvasDrawableElement shadowCanvas = new CanvasDrawableElement();
    private CanvasTextElement mainTextCanvas = new CanvasTextElement();
    private CanvasTextElement secondaryTextCanvas = new CanvasTextElement();
    private CanvasTextElement focusMainTextCanvas = new CanvasTextElement();
    protected LightAnimDrawable lightDrawable = null;
    private CanvasTextElement focusSecondaryTextCanvas = new CanvasTextElement();

    /**
     * Picture height in design units; zero until applyDesignSize runs. It is kept apart from the
     * decor height given to setDesignSize.
     */
    private int designHeight;

    /**
     * Recomputed from isBigDecor in initViews and setSize; when true, layoutTexts places both text
     * sets at once and onFocusChanged skips relayout.
     */
    private boolean useSimpleLayout = false;

    public PosterVideoFeedsView(Context context) {
        this(context, null);
    }

    public PosterVideoFeedsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PosterVideoFeedsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        useSimpleLayout = !isBigDecor();

        addDrawElement(bgCanvas);
        addDrawElement(backgroundPicCanvas);
        addDrawElement(tagCanvas);
        addDrawElement(shadowCanvas);
        addDrawElement(mainTextCanvas);
        addDrawElement(secondaryTextCanvas);
        addDrawElement(focusBorderCanvas);
        addDrawElement(focusMainTextCanvas);
        addDrawElement(focusSecondaryTextCanvas);
        // lightDrawable stays null when the light drawable cannot be loaded.
        Drawable dr = DrawableGetter.getDrawable(R.drawable.common_light);
        if (null != dr) {
            lightDrawable = new LightAnimDrawable(dr);
        }

        bgCanvas.setGravity(7);
        shadowCanvas.setGravity(6);
        mainTextCanvas.setGravity(6);
        secondaryTextCanvas.setGravity(6);
        mainTextCanvas.setTextColor(DrawableGetter.getColor(R.color.common_focus_text_color));
        secondaryTextCanvas
                .setTextColor(DrawableGetter.getColor(2131034324));
        focusMainTextCanvas.setTextColor(DrawableGetter.getColor(R.color.common_focus_main_text_color));
        focusSecondaryTextCanvas
                .setTextColor(DrawableGetter.getColor(2131034302));
        mainTextCanvas.setTextSize(28.0F);
        secondaryTextCanvas.setTextSize(26.0F);
        focusMainTextCanvas.setTextSize(28.0F);
        focusSecondaryTextCanvas.setTextSize(26.0F);
        focusBorderCanvas
                .setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_focus_title_mask_normal));
        shadowCanvas
                .setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_focus_shadow_normal));
        bgCanvas.setDrawable(DrawableGetter.getDrawable(R.drawable.bili_feature_video_title_bg));
        mainTextCanvas.setEllipsize(TextUtils.TruncateAt.END);
        secondaryTextCanvas.setEllipsize(TextUtils.TruncateAt.END);
        focusMainTextCanvas.setEllipsize(TextUtils.TruncateAt.END);
        focusSecondaryTextCanvas.setEllipsize(TextUtils.TruncateAt.END);
        mainTextCanvas.setMaxLines(1);
        secondaryTextCanvas.setMaxLines(1);
        focusMainTextCanvas.setMaxLines(1);
        focusSecondaryTextCanvas.setMaxLines(1);
    }

    /**
     * True would lay out only the current focus state's texts and redo them on each focus change
     * (as PosterView.isSizeAdaptive). The view is measured to its design size whatever the focus,
     * so both text sets are laid out at once.
     */
    protected boolean isBigDecor() {
        return false;
    }

    /**
     * Lays out the background and the texts against designHeight rather than the passed height, so
     * the texts start below the picture, not below the whole decor area.
     */
    @Override
    public void setSize(int width, int height, boolean drawableSizeOnly) {
        super.setSize(width, height, drawableSizeOnly);
        useSimpleLayout = !isBigDecor();
        layoutBackground(width, designHeight);
        layoutTexts(width, height, designHeight);
    }

    /**
     * Only the background is relaid here, before the superclass applies the size; texts keep their
     * last layout.
     */
    @Override
    public void setSpecifiedSize(int width, int height) {
        layoutBackground(width, designHeight);
        super.setSpecifiedSize(width, height);
    }

    /**
     * Example with width 300 and height 170: the tag spans -8..308 by -8..178 and the shadow
     * -60..360 by -60..230, while the picture and fallback match 0..300 by 0..170.
     */
    protected void layoutBackground(int width, int height) {
        tagCanvas.setDesignRect(-8, -8, width + 8, height + 8);
        bgCanvas.setDesignRect(0, 0, width, height);
        backgroundPicCanvas.setDesignRect(0, 0, width, height);
        shadowCanvas.setDesignRect(-60, -60, width + 60, height + 60);
    }

    /**
     * Example, w=300, hDesign=170, focused main height 36, secondary height 32, both set:
     * bgH=36+12+32=80, topH=130, the main title spans 130–166 and the secondary 178–210. Then
     * bgH=104 and y=(104+120)/2=112, so the mask spans -55..355 across and 58..282 down. Empty or
     * hidden texts add nothing to bgH, and an odd bgH is halved with integer division.
     */
    private void layoutTexts(int w, int h, int hDesign) {
        boolean fixedSize = useSimpleLayout;
        boolean focused = isFocused();
        if (focused || fixedSize) {
            int focusTextW = w + -17 - 17;
            focusMainTextCanvas.setMaxWidth(focusTextW);
            focusSecondaryTextCanvas.setMaxWidth(focusTextW);
            int focusMainH = focusMainTextCanvas.getTextHeight();
            int focusSecondaryH = focusSecondaryTextCanvas.getTextHeight();
            int bgH = 0;
            if (focusMainTextCanvas.isVisible() && !TextUtils.isEmpty(focusMainTextCanvas.getText())) {
                bgH += focusMainH;
            }
            if (focusSecondaryTextCanvas.isVisible() && !TextUtils.isEmpty(focusSecondaryTextCanvas.getText())) {
                bgH += 12 + focusSecondaryH;
            }

            // the focused texts are centered vertically on hDesign
            int topH = hDesign - bgH / 2;
            focusMainTextCanvas.setDesignRect(17, topH, w - 17, topH + focusMainH);
            focusSecondaryTextCanvas.setDesignRect(17, hDesign + bgH / 2 - focusSecondaryH, w - 17,
                    hDesign + bgH / 2);
            bgH += 12 + 12;
            int y = (bgH + 120) / 2;
            focusBorderCanvas.setDesignRect(-55, hDesign - y,
                    w + 60 - 5, hDesign + y);
        }
        // Unfocused texts use the full width with no inset: the main title starts 13 below the
        // picture and the secondary 12 below the main title.
        if (!focused || fixedSize) {
            secondaryTextCanvas.setMaxWidth(w);
            mainTextCanvas.setMaxWidth(w);
            int mainH = mainTextCanvas.getTextHeight();
            mainTextCanvas.setDesignRect(0, hDesign + 13, w, hDesign + 13 + mainH);
            int secondHeight = secondaryTextCanvas.getTextHeight();
            secondaryTextCanvas.setDesignRect(0, mainTextCanvas.getDesignRect().bottom + 12, w,
                    mainTextCanvas.getDesignRect().bottom + 12 + secondHeight);
        }
    }

    /**
     * The pivot is the centre of the picture area, not of the decor height, converted to pixels so
     * scaling grows around the picture.
     */
    public void applyDesignSize(int designWidth, int designDecorHeight, int designHeight) {
        this.designHeight = designHeight;
        setPivotX(AutoDesignUtils.designpx2px(designWidth / 2f));
        setPivotY(AutoDesignUtils.designpx2px(designHeight / 2f));
        super.setDesignSize(designWidth, designDecorHeight);
    }

    /**
     * Sets both text sets without requesting layout; positions update on the next setSize or focus
     * change.
     */
    public void setMainText(CharSequence text) {
        mainTextCanvas.setText(text);
        focusMainTextCanvas.setText(text);
    }

    public void setSecondaryText(CharSequence text) {
        secondaryTextCanvas.setText(text);
        focusSecondaryTextCanvas.setText(text);
    }

    /**
     * Relayout happens after the superclass handles focus, only when not in simple layout (where
     * both sets are already placed) and draw mode is inactive.
     */
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction,
            Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (!isDrawModeActive() && !useSimpleLayout) {
            layoutTexts(getDesignWidth(), getDesignHeight(), designHeight);
        }
    }

    /**
     * Also drops the picture and tag drawables, so a cleared tile falls back to bgCanvas in
     * drawContent.
     */
    @Override
    public void clearTexts() {
        super.clearTexts();
        backgroundPicCanvas.setDrawable(null);
        tagCanvas.setDrawable(null);
        mainTextCanvas.setText((CharSequence) null);
        secondaryTextCanvas.setText((CharSequence) null);
        focusMainTextCanvas.setText((CharSequence) null);
        focusSecondaryTextCanvas.setText((CharSequence) null);
    }

    @Override
    protected void drawBackground(Canvas canvas) {
        bgCanvas.draw(canvas);
    }

    @Override
    protected void drawTexts(Canvas canvas) {
        bgCanvas.draw(canvas);
        mainTextCanvas.draw(canvas);
        secondaryTextCanvas.draw(canvas);
    }

    /**
     * The fallback background is drawn only when there is no picture; the shadow and mask come
     * before the focused texts so the texts stay on top, and the tag is painted last.
     */
    @Override
    protected void drawContent(Canvas canvas) {
        if (backgroundPicCanvas.hasDrawable()) {
            backgroundPicCanvas.draw(canvas);
        } else {
            bgCanvas.draw(canvas);
        }
        if (isFocused()) {
            shadowCanvas.draw(canvas);
            focusBorderCanvas.draw(canvas);
        }
        if (isFocused()) {
            focusMainTextCanvas.draw(canvas);
            focusSecondaryTextCanvas.draw(canvas);
        } else {
            mainTextCanvas.draw(canvas);
            secondaryTextCanvas.draw(canvas);
        }
        tagCanvas.draw(canvas);
    }

    public CanvasDrawableElement getBackgroundPicCanvas() {
        return backgroundPicCanvas;
    }

    public void setBgDrawable(Drawable drawable) {
        backgroundPicCanvas.setDrawable(drawable);
    }

    public CanvasDrawableElement getTagCanvas() {
        return tagCanvas;
    }

    public void setTagDrawable(Drawable drawable) {
        tagCanvas.setDrawable(drawable);
    }

    /**
     * Trims the focus rectangle to the picture: with designHeight 170, the bottom becomes top plus
     * the pixel value of 170, excluding the texts below.
     */
    @Override
    public void getFocusedRect(Rect r) {
        super.getFocusedRect(r);
        r.bottom = r.top + AutoDesignUtils.designpx2px(designHeight);
    }
}
