/*
 * Draws a poster card from canvas elements: a picture area of height containerHeight at the top,
 * and below it a rounded gradient block holding a one-line title, wrapped rows of small labels and
 * two one-line subtitles. readAttributes registers the fixed elements and sets their sizes, colors
 * and z-orders once. Callers then fill content through the setters and setTitleText, while
 * setContainerHeight and updateLayout place everything in design coordinates. containerHeight is
 * the shared boundary: picture and placeholder end there, and gradient and text start there.
 * resetContent empties texts, drawables and the label list so the view can be refilled.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;

import com.lanvenex.svideo.R;
import com.lanvenex.video.data.jce.tvVideoSuper.CornerText;
import com.lanvenex.video.ui.canvas.CanvasDrawableElement;
import com.lanvenex.video.ui.canvas.CanvasColorElement;
import com.lanvenex.video.ui.canvas.CanvasTextElement;
import com.lanvenex.video.ui.canvas.LightAnimDrawable;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.ui.widget.SpecifySizeView;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.css.field.CssColorStateList;
import com.tencent.qqlivetv.arch.util.PicTextLayoutListener;
import com.tencent.qqlivetv.arch.util.SpanUtils;
import com.tencent.qqlivetv.arch.yjviewutils.ColorUtils;

import java.util.ArrayList;

/**
 * Through PicTextLayoutListener the view supplies the tag layout code with the picture-area size
 * and with corner tag elements that are created when first requested.
 */
public class PosterCalleLorView extends SpecifySizeView implements PicTextLayoutListener {

    /**
     * Height of the picture area in design pixels, written only by setContainerHeight; until then
     * it is 0, so the picture and placeholder rects have no height and the text stack starts at
     * the top.
     */
    private int containerHeight;
    /**
     * Shared by the secondary and third text; readAttributes replaces its focused color with the
     * main text color.
     */
    private CssColorStateList textColorList = new CssColorStateList(DrawableGetter.getColor(2131034322));
    /**
     * Slots 0 to 3 hold the left-top, right-top, left-bottom and right-bottom tags; a slot stays
     * null until its getter creates and registers it, and the draw and reset loops skip null
     * slots.
     */
    private CanvasDrawableElement[] cornerTags = new CanvasDrawableElement[4];


    private CanvasDrawableElement placeholderBgCanvas = new CanvasDrawableElement();
    private CanvasDrawableElement backgroundPicCanvas = new CanvasDrawableElement();
    private CanvasDrawableElement playStatusIconCanvas = new CanvasDrawableElement();
    private CanvasColorElement bottomGradientCanvas = new CanvasColorElement();
    private CanvasTextElement mainTextCanvas = new CanvasTextElement();
    private CanvasTextElement secondaryTextCanvas = new CanvasTextElement();
    private CanvasTextElement thirdTextCanvas = new CanvasTextElement();

    // focus shadow
    private CanvasDrawableElement focusShadowCanvas = new CanvasDrawableElement();
    private LightAnimDrawable lightAnimDrawable = null;

    /**
     * Defaults used until readAttributes runs; it passes the same numbers as fallbacks when the
     * style leaves an attribute unset.
     */
    private int subTextSize = 24;
    private int labelTextSize = 22;
    private int textGap = 20;

    /**
     * Label elements built by setTitleText in insertion order; layoutTexts flows them into rows
     * and resetContent empties them.
     */
    protected final ArrayList<CanvasTextElement> titleLabelCanvases = new ArrayList<>();

    public PosterCalleLorView(Context context) {
        this(context, null);
    }

    public PosterCalleLorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PosterCalleLorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    @TargetApi(21)
    public PosterCalleLorView(Context context, AttributeSet attrs,
                                    int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {

        // Indexes 0, 1 and 2 are positions in the PosterCalleLorView styleable array; the
        // TypedArray must be recycled once read.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PosterCalleLorView);

        labelTextSize = ta.getInteger(0, 22);
        subTextSize = ta.getInteger(1, 24);
        textGap = ta.getInteger(2, 20);

        ta.recycle();

        // Runs from both constructor paths that call readAttributes; label and corner tag elements
        // are registered later, as they are created.
        addDrawElement(placeholderBgCanvas);
        addDrawElement(backgroundPicCanvas);
        addDrawElement(bottomGradientCanvas);
        addDrawElement(mainTextCanvas);
        addDrawElement(secondaryTextCanvas);
        addDrawElement(thirdTextCanvas);
        addDrawElement(focusShadowCanvas);
        addDrawElement(playStatusIconCanvas);

        // The light drawable is optional: if the lookup returns null, lightAnimDrawable stays
        // null.
        Drawable lightDrawable = DrawableGetter.getDrawable(R.drawable.common_light);
        if (lightDrawable != null) {
            lightAnimDrawable = new LightAnimDrawable(lightDrawable);
        }

        // The placeholder gets order 7 and the other elements set here get 6; the gradient keeps
        // its default order.
        placeholderBgCanvas.setZOrder(7);
        backgroundPicCanvas.setZOrder(6);
        mainTextCanvas.setZOrder(6);
        secondaryTextCanvas.setZOrder(6);
        thirdTextCanvas.setZOrder(6);

        focusShadowCanvas.setZOrder(6);
        playStatusIconCanvas.setZOrder(6);

        mainTextCanvas.setTextColor(DrawableGetter.getColor(2131034318));

        // Focused subtitles take the same color as the main title, so both lines match the title
        // when the card is focused.
        textColorList.setFocusedColor(DrawableGetter.getColor(2131034318));
        secondaryTextCanvas.setTextColorStateList(textColorList.getColorStateList());
        thirdTextCanvas.setTextColorStateList(textColorList.getColorStateList());

        mainTextCanvas.setTextSize(32.0F);
        secondaryTextCanvas.setTextSize(subTextSize);
        thirdTextCanvas.setTextSize(subTextSize);

        // The gradient is rounded only at the bottom and the picture only at the top, both with
        // radius 8, so together they form one card with rounded outer corners and a square seam at
        // containerHeight.
        bottomGradientCanvas.setRadius(8.0F);
        bottomGradientCanvas.setRoundType(RoundType.BOTTOM);
        bottomGradientCanvas.setColor(DrawableGetter.getColor(2131034317));

        placeholderBgCanvas.setDrawable(DrawableGetter.getDrawable(2131165486));

        mainTextCanvas.setMaxLines(1);
        secondaryTextCanvas.setMaxLines(1);
        thirdTextCanvas.setMaxLines(1);

        mainTextCanvas.setEllipsize(TextUtils.TruncateAt.END);
        secondaryTextCanvas.setEllipsize(TextUtils.TruncateAt.END);
        thirdTextCanvas.setEllipsize(TextUtils.TruncateAt.END);

        backgroundPicCanvas.setRadius(8.0F);
        backgroundPicCanvas.setRoundCorner(true, RoundType.TOP);
    }

    @Override
    public void onSizeChanged(int w, int h) {

        super.onSizeChanged(w, h);

        // Uses the containerHeight current at resize time; updateLayout sets these rects again
        // after a later setContainerHeight.
        placeholderBgCanvas.setDesignRect(0, 0, w, containerHeight);
        backgroundPicCanvas.setDesignRect(0, 0, w, containerHeight);
        bottomGradientCanvas.setDesignRect(0, containerHeight, w, h);
    }

    /**
     * Background, shadow and tag positions are recomputed only when the size changed, but the
     * gradient and texts are placed on every pass because text heights and containerHeight can
     * change at a fixed size.
     */
    @Override
    public void updateLayout(int w, int h, boolean sizeChanged) {
        super.updateLayout(w, h, sizeChanged);

        if (sizeChanged) {
            layoutBackgroundAndShadow(w, h);

            // Passes this view so the tag layout can read the container size and corner tags
            // through the listener methods below.
            SpanUtils.layoutTags(this);
        }

        bottomGradientCanvas.setDesignRect(0, containerHeight, w, h);

        layoutTexts(w, h);
    }

    protected void layoutBackgroundAndShadow(int width, int height) {
        placeholderBgCanvas.setDesignRect(0, 0, width, containerHeight);
        backgroundPicCanvas.setDesignRect(0, 0, width, containerHeight);
        // The focus shadow reaches 60 design pixels past every edge; a 300x400 card gives the rect
        // (-60, -60, 360, 460).
        focusShadowCanvas.setDesignRect(-60, -60, width + 60, height + 60);
    }

    /**
     * Stacks text blocks downward from containerHeight; each block adds its leading gap only when
     * its text has height, so empty texts collapse and leave no gap.
     */
    private void layoutTexts(int w, int h) {

        // layout text

        int leftPadding = 36;
        int rightPadding = 36;

        int textLeft = leftPadding;
        int textRight = w - rightPadding;
        // With w = 300 the text column runs from 36 to 264, so each text is limited to 228 pixels.
        int maxWidth = textRight - textLeft;

        mainTextCanvas.setMaxWidth(maxWidth);
        secondaryTextCanvas.setMaxWidth(maxWidth);
        thirdTextCanvas.setMaxWidth(maxWidth);

        int nextTop = containerHeight;

        int textHeight;

        // layout main text

        textHeight = mainTextCanvas.getTextHeight();
        // An empty title adds no gap, so the labels or subtitles start directly at
        // containerHeight.
        if (textHeight != 0) {
            nextTop += textGap;
        }

        int mainTextBottom = nextTop + textHeight;

        mainTextCanvas.setDesignRect(textLeft, nextTop, textRight, mainTextBottom);

        nextTop = mainTextBottom;

        // layout labels: placed left to right, wrapping to a new row when the text area is exceeded
        if (titleLabelCanvases.size() != 0) {
            // Labels begin 12 pixels under the title.
            nextTop += 12;
            int labelHeight = 0;
            int labelLeft = leftPadding;
            for (CanvasTextElement wholeLabel : titleLabelCanvases) {
                // Each label box pads its text by 24 horizontally and 16 vertically.
                int labelWidth = wholeLabel.getTextWidth() + 24;
                labelHeight = wholeLabel.getTextHeight() + 16;
                int labelRight = labelLeft + labelWidth;
                // Wrap example with textRight 264 and 100-wide labels: the first spans 36..136,
                // the second 144..244, and the third would end at 352, so it moves to a new row at
                // 36..136 that is labelHeight + 4 lower. A label wider than the column still
                // starts at 36 and ends past textRight.
                if (labelRight > textRight) {
                    labelRight = labelWidth + leftPadding;
                    nextTop += labelHeight + 4;
                    labelLeft = leftPadding;
                }
                wholeLabel.setDesignRect(labelLeft, nextTop, labelRight, nextTop + labelHeight);
                labelLeft += labelWidth + 8;
            }
            // labelHeight holds the last label's height and is added once to step below the final
            // row.
            nextTop += labelHeight;
        }


        // layout secondary text
        textHeight = secondaryTextCanvas.getTextHeight();
        // A 12-pixel gap applies only when the secondary text has height.
        if (textHeight != 0) {
            nextTop += 12;
        }

        int secondaryTextBottom = nextTop + textHeight;
        secondaryTextCanvas.setDesignRect(textLeft, nextTop, textRight, secondaryTextBottom);

        // layout third text
        textHeight = thirdTextCanvas.getTextHeight();
        // The third text follows the secondary text, with a 10-pixel gap only when the third text
        // itself has height.
        int thirdTextTop = secondaryTextBottom;
        if (textHeight != 0) {
            thirdTextTop += 10;
        }

        thirdTextCanvas.setDesignRect(textLeft, thirdTextTop, textRight, thirdTextTop + textHeight);

        // layout paused status icon
        final int iconRight = w;
        // The icon is 92 by 92, flush with the right edge, spanning h - 60 to h + 32, so its lower
        // 32 pixels extend beyond the view's height.
        final int iconLeft = iconRight - 92;
        final int iconBottom = h + 32;
        final int iconTop = h - 60;
        playStatusIconCanvas.setDesignRect(iconLeft, iconTop, iconRight, iconBottom);
    }


    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }


    @Override
    protected void drawBackground(Canvas canvas) {
        // Only the placeholder and gradient; the picture is drawn separately in drawAll.
        placeholderBgCanvas.draw(canvas);
        bottomGradientCanvas.draw(canvas);
    }

    @Override
    protected void drawContent(Canvas canvas) {
        // Draws the background, then the labels, texts and existing corner tags, with the focus
        // shadow only while focused; the picture and play icon are not drawn on this path.
        drawBackground(canvas);


        for (CanvasTextElement wholeLabel : titleLabelCanvases) {
            wholeLabel.draw(canvas);
        }

        mainTextCanvas.draw(canvas);
        secondaryTextCanvas.draw(canvas);
        thirdTextCanvas.draw(canvas);

        for (CanvasDrawableElement tag : cornerTags) {
            if (tag != null) {
                tag.draw(canvas);
            }
        }
        if (isFocused()) {
            focusShadowCanvas.draw(canvas);
        }
    }

    @Override
    protected void drawAll(Canvas canvas) {
        // The placeholder shows only while the picture element has no drawable, and the picture is
        // drawn over the gradient.
        if (!backgroundPicCanvas.hasDrawable()) {
            placeholderBgCanvas.draw(canvas);
        }
        bottomGradientCanvas.draw(canvas);
        backgroundPicCanvas.draw(canvas);

        for (CanvasTextElement wholeLabel : titleLabelCanvases) {
            wholeLabel.draw(canvas);
        }

        mainTextCanvas.draw(canvas);
        secondaryTextCanvas.draw(canvas);
        thirdTextCanvas.draw(canvas);

        for (CanvasDrawableElement tag : cornerTags) {
            if (tag != null) {
                tag.draw(canvas);
            }
        }

        if (isFocused()) {
            focusShadowCanvas.draw(canvas);
        }

        // draw paused status icon
        if (isFocused() || isPlaying()) {
            playStatusIconCanvas.draw(canvas);
        }

    }

    public void setContainerHeight(int sourceDesignWidth, int sourceDesignHeight, int containerHeight) {
        // A layout is requested only when the height actually changes, while the design size is
        // passed on every call.
        if (this.containerHeight != containerHeight) {
            markDirtyAndRequestLayout();
        }
        this.containerHeight = containerHeight;
        setDesignSize(sourceDesignWidth, sourceDesignHeight);
    }

    @Override
    public void resetContent() {
        super.resetContent();
        // Each label's text and background are emptied before the list is cleared, because
        // clearing the list does not undo the addDrawElement call made for that label.
        for (CanvasTextElement wholeLabel : titleLabelCanvases) {
            wholeLabel.setText((CharSequence) null);
            wholeLabel.setBackgroundDrawable((Drawable) null);
        }
        titleLabelCanvases.clear();
        backgroundPicCanvas.setDrawable(null);
        playStatusIconCanvas.setDrawable(null);
        mainTextCanvas.setText((CharSequence) null);
        secondaryTextCanvas.setText((CharSequence) null);
        thirdTextCanvas.setText((CharSequence) null);
        // Only tags that were created are emptied; their slots stay filled, so the has*Tag methods
        // keep returning true.
        for (CanvasDrawableElement tag : cornerTags) {
            if (tag != null) {
                tag.setDrawable(null);
            }
        }
    }

    public CanvasDrawableElement getBackgroundPicCanvas() {
        return backgroundPicCanvas;
    }

    public void setBgDrawable(Drawable bgDrawable) {
        backgroundPicCanvas.setDrawable(bgDrawable);
    }

    @Override
    public void setPlayStatusIconDrawable(Drawable playStatusIconDrawable) {
        playStatusIconCanvas.setDrawable(playStatusIconDrawable);
    }

    @Override
    public void setPlayStatusIconVisible(boolean isVisible) {
        playStatusIconCanvas.setVisible(isVisible);
    }

    public void setMainText(CharSequence mainText) {
        mainTextCanvas.setText(mainText);
    }

    public void setSecondaryText(CharSequence subText) {
        secondaryTextCanvas.setText(subText);
    }

    public void setThirdText(CharSequence thirdText) {
        thirdTextCanvas.setText(thirdText);
    }

    @Override
    public void setFocusShadowDrawable(Drawable drawable) {
        focusShadowCanvas.setDrawable(drawable);
    }

    @Override
    public int getTagsContainerWidth() {
        return getDesignWidth();
    }

    @Override
    public int getTagsContainerHeight() {
        return containerHeight;
    }

    @Override
    public CanvasDrawableElement getLeftTopTag() {
        // Created and registered on first call; later calls return the same element. The other
        // three getters follow the same pattern with slots 1 to 3.
        if (cornerTags[0] == null) {
            cornerTags[0] = new CanvasDrawableElement();
            addDrawElement(cornerTags[0]);
        }
        return cornerTags[0];
    }

    @Override
    public CanvasDrawableElement getRightTopTag() {
        if (cornerTags[1] == null) {
            cornerTags[1] = new CanvasDrawableElement();
            addDrawElement(cornerTags[1]);
        }
        return cornerTags[1];
    }

    @Override
    public CanvasDrawableElement getLeftBottomTag() {
        if (cornerTags[2] == null) {
            cornerTags[2] = new CanvasDrawableElement();
            addDrawElement(cornerTags[2]);
        }
        return cornerTags[2];
    }

    @Override
    public CanvasDrawableElement getRightBottomTag() {
        if (cornerTags[3] == null) {
            cornerTags[3] = new CanvasDrawableElement();
            addDrawElement(cornerTags[3]);
        }
        return cornerTags[3];
    }

    @Override
    public boolean hasRightTopTag() {
        // Reports whether the tag was ever created, not whether it currently has a drawable.
        return cornerTags[1] != null;
    }

    @Override
    public boolean hasLeftBottomTag() {
        return cornerTags[2] != null;
    }

    @Override
    public boolean hasRightBottomTag() {
        return cornerTags[3] != null;
    }

    /**
     * Appends labels without removing earlier ones, so a second call before resetContent adds to
     * the existing rows. Only textBgType 100 and 1 produce labels; empty texts and other types are
     * skipped. A layout is requested whenever the list is non-empty, even if nothing was added.
     */
    public void setTitleText(ArrayList<CornerText> titles) {
        if (titles != null && titles.size() > 0) {
            for (int i = 0; i < titles.size(); i++) {
                CornerText tag = titles.get(i);
                CharSequence text = tag.text;
                if (TextUtils.isEmpty(text)) {
                    continue;
                }
                if (tag.textBgType == 100) {
                    // Type 100 uses the prefixed, two-color text from buildCornerLabelText with no
                    // base text color.
                    CanvasTextElement textEl = new CanvasTextElement();
                    textEl.setText(buildCornerLabelText(tag));
                    textEl.setBackgroundDrawable(DrawableGetter.getDrawable(R.drawable.common_view_label_bg_douban));
                    textEl.setTextSize(labelTextSize);
                    textEl.setMaxLines(1);
                    textEl.setGravity(Gravity.CENTER);
                    addDrawElement(textEl);
                    titleLabelCanvases.add(textEl);
                } else if (tag.textBgType == 1) {
                    // Type 1 shows the raw text in a single color on its own background.
                    CanvasTextElement textEl = new CanvasTextElement();
                    textEl.setText(tag.text);
                    textEl.setBackgroundDrawable(DrawableGetter.getDrawable(R.drawable.common_view_label_bg_golden));
                    textEl.setTextColor(DrawableGetter.getColor(2131034332));
                    textEl.setTextSize(labelTextSize);
                    textEl.setMaxLines(1);
                    textEl.setGravity(Gravity.CENTER);
                    addDrawElement(textEl);
                    titleLabelCanvases.add(textEl);
                }
            }
            markDirtyAndRequestLayout();
        }
    }

    /**
     * Returns the text preceded by a two-character prefix, each part carrying its own color span;
     * for "8.5" the prefix span covers 0..2 and the text span covers 2..5. Empty text yields an
     * empty builder.
     */
    private SpannableStringBuilder buildCornerLabelText(CornerText cornerText) {
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder();
        String titleContent = cornerText.text;
        if (!TextUtils.isEmpty(titleContent)) {
            String doubanIcon = "豆 ";
            int leftIconStart = spannableBuilder.length();
            spannableBuilder.append(doubanIcon);
            int leftIconEnd = spannableBuilder.length();
            spannableBuilder.append(titleContent);
            int textEnd = spannableBuilder.length();

            ForegroundColorSpan leftIconFColor = new ForegroundColorSpan(DrawableGetter.getColor(2131034314));
            ForegroundColorSpan textFColor = new ForegroundColorSpan(ColorUtils.getHighlightColor());
            // The prefix span is closed at its end and the text span is open at its end, so
            // characters appended later would take the text color.
            spannableBuilder.setSpan(leftIconFColor, leftIconStart, leftIconEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableBuilder.setSpan(textFColor, leftIconEnd, textEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return spannableBuilder;
    }
}
