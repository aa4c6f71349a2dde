/*
 * A text span that replaces its text with a tag: a background drawable sized around an optional
 * picture before the text, the text in one or two colours, and an optional picture after it.
 * Instances come only from TagSpanBuilder, because the constructor is private. getSize measures
 * the content, sets the background's bounds and reports font metrics; draw paints in the same
 * order and reads those bounds, so it relies on getSize having run first. Pictures given by URL
 * load through loadImages; when one arrives, its ImageSlot takes the drawable and calls the
 * SpanBinder so the host can redraw.
 */
package com.tencent.qqlivetv.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;

import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.kit.DrawableRectTagSetter;
import com.tencent.qqlivetv.arch.viewmodels.ItemViewModel;
import collection.ArrayMap2;
import jq.ColorParser;

import java.util.concurrent.atomic.AtomicBoolean;

public class TagSpan extends ReplacementSpan {
    /**
     * The text colour; when it equals highlightColor the text is drawn in one colour and is not
     * split.
     */
    private final int color;
    private final ImageSlot endImage;
    /**
     * Applied to the paint only while measuring or drawing; the paint's own setting is restored
     * afterwards.
     */
    private final boolean fakeBold;
    private final int highlightColor;
    /**
     * The background drawable; draw and getSize both call it without a null check, so the builder
     * must be given one.
     */
    private final Drawable icon;
    /**
     * Left and right margins add to the background's own padding to set where the content starts
     * and ends.
     */
    private final int iconMarginLeft;
    private final int iconMarginRight;
    private final ImageSlot startImage;
    /**
     * Scratch rectangle that receives the background's padding, reused by draw and getSize.
     */
    private final Rect bounds = new Rect();
    /**
     * The alpha applied to every part drawn: background, pictures, text and outline.
     */
    public int alpha = 255;
    /**
     * When set, neither the text nor the spacing after it is drawn or measured.
     */
    private final boolean hideText;
    /**
     * Top and bottom margins add to the background's padding to set the background's height.
     */
    private final int marginTop;
    private final int marginBottom;
    /**
     * Makes loadImages start loading only once.
     */
    private final AtomicBoolean started = new AtomicBoolean(false);
    /**
     * Corner radius of the pictures, in pixels; 0 draws them unclipped.
     */
    private int picRadius;
    /**
     * Reused path for clipping pictures to rounded corners.
     */
    private final Path picClip = new Path();
    /**
     * The colour of the outline around the background; 0 draws none.
     */
    private int strokeColor;
    /**
     * Created lazily on the first outlined draw.
     */
    private Paint strokePaint;

    /**
     * Lets the host redraw once a loaded picture has been put in place.
     */
    public interface SpanBinder {
        void onRedraw();
    }

    public void loadImages(ItemViewModel<?> itemViewModel, SpanBinder spanBinder) {
        // Once started is true, every later call returns at once.
        if (this.started.get()) {
            return;
        }
        this.started.set(true);
        // Each slot returns immediately when it has no URL or no view model.
        this.startImage.loadImage(itemViewModel, spanBinder);
        this.endImage.loadImage(itemViewModel, spanBinder);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // The paint is shared with the surrounding text, so its fake-bold setting is saved here
        // and restored at the end.
        boolean wasFakeBold = paint.isFakeBoldText();
        paint.setFakeBoldText(this.fakeBold);
        Drawable drawable = this.icon;
        canvas.save();
        // Only a horizontal shift: the background is drawn at the bounds getSize gave it, starting
        // at the span's x.
        canvas.translate(x, 0.0f);
        // Alpha is set on every draw because updateDrawState can change it between draws.
        drawable.setAlpha(this.alpha);
        drawable.draw(canvas);
        if (this.strokeColor != 0) {
            drawStroke(canvas, drawable.getBounds());
        }
        // The content positions below add x explicitly, so the translation is undone first.
        canvas.restore();
        Rect rect = this.bounds;
        // Left margin plus left padding gives the content start: with x 100, margin 6 and padding
        // 4, content starts at 110.
        this.icon.getPadding(rect);
        float offsetX = x + this.iconMarginLeft + rect.left;
        // The background's height, used to centre the pictures vertically.
        int height = drawable.getBounds().height();
        if (this.startImage.drawable != null) {
            this.startImage.drawImage(height, canvas, offsetX);
            // Advances past the start picture and its spacing: a width of 24 and spacing of 8 move
            // 110 to 142.
            offsetX += this.startImage.width + this.startImage.spacing;
        }
        if (!this.hideText) {
            // The y argument cancels out, so the baseline sits (height - text height) / 2 - ascent
            // below the canvas origin: height 40, ascent -22 and descent 6 give 6 + 22 = 28.
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            // Baseline that centres the text vertically inside the background
            float baseline = ((y + ((height - (fontMetrics.descent - fontMetrics.ascent)) / 2.0f)) - fontMetrics.ascent) - y;
            if (this.highlightColor != this.color) {
                // The text is drawn in three parts, the middle one in the highlight colour
                String[] parts = ColorParser.splitByAngleBrackets(String.valueOf(text));
                // The whole text is split, not only start to end, and the three pieces are drawn
                // one after another at their measured widths.
                String head = parts[0];
                int headLength = head.length();
                float headWidth = paint.measureText(head, 0, headLength);
                paint.setColor(this.color);
                // Alpha is set after the colour because setColor also replaces the paint's alpha
                // with the colour's own.
                paint.setAlpha(this.alpha);
                canvas.drawText(head, 0, headLength, offsetX, baseline, paint);
                float middleX = offsetX + headWidth;
                String middle = parts[1];
                int middleLength = middle.length();
                float middleWidth = paint.measureText(middle, 0, middleLength);
                paint.setColor(this.highlightColor);
                paint.setAlpha(this.alpha);
                canvas.drawText(middle, 0, middleLength, middleX, baseline, paint);
                float tailX = middleX + middleWidth;
                String tail = parts[2];
                int tailLength = tail.length();
                float tailWidth = paint.measureText(tail, 0, tailLength);
                paint.setColor(this.color);
                paint.setAlpha(this.alpha);
                canvas.drawText(tail, 0, tailLength, tailX, baseline, paint);
                // The end picture's spacing follows the text, whichever way the text was drawn.
                offsetX = tailX + tailWidth + this.endImage.spacing;
            } else {
                paint.setColor(this.color);
                paint.setAlpha(this.alpha);
                // The one-colour path draws and measures only the start to end range.
                canvas.drawText(text, start, end, offsetX, baseline, paint);
                offsetX += paint.measureText(text, start, end) + this.endImage.spacing;
            }
        }
        if (this.endImage.drawable != null) {
            this.endImage.drawImage(height, canvas, offsetX);
        }
        // Restores the fake-bold setting saved at the top.
        paint.setFakeBoldText(wasFakeBold);
    }

    /**
     * Outlines the background's bounds in the stroke colour, 2 design px wide and inside the
     * bounds, with ends rounded like the tag's round background.
     */
    private void drawStroke(Canvas canvas, Rect rect) {
        // Created once and reused; the stroke width is fixed when the paint is first made.
        if (strokePaint == null) {
            strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(AutoDesignUtils.designpx2px(2.0f));
        }
        strokePaint.setColor(this.strokeColor);
        // Like the text colour, the outline takes the span alpha after its colour is set.
        strokePaint.setAlpha(this.alpha);
        // A stroke is centred on its path, so insetting by half its width keeps the outline inside
        // rect: a 2 px stroke is inset by 1 px.
        float inset = strokePaint.getStrokeWidth() / 2.0f;
        // A radius of half the height gives the outline semicircular ends.
        float radius = rect.height() / 2.0f;
        canvas.drawRoundRect(new RectF(rect.left + inset, rect.top + inset, rect.right - inset, rect.bottom - inset),
                radius, radius, strokePaint);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        boolean wasFakeBold = paint.isFakeBoldText();
        paint.setFakeBoldText(this.fakeBold);
        Rect rect = this.bounds;
        // Reads the background's padding into the scratch rectangle, the same way draw does.
        this.icon.getPadding(rect);
        int marginLeft = this.iconMarginLeft;
        int paddingLeft = rect.left;
        int leftSpace = marginLeft + paddingLeft;
        int marginRight = this.iconMarginRight;
        int paddingRight = rect.right;
        int rightSpace = marginRight + paddingRight;
        int topSpace = this.marginTop + rect.top;
        int bottomSpace = this.marginBottom + rect.bottom;
        // Starts from the side spaces: margins of 6 and paddings of 4 on each side give 20 before
        // any content.
        int width = 0 + leftSpace + rightSpace;
        if (this.startImage.drawable != null) {
            // Gives the picture its slot size when it has no bounds yet, so draw can centre it by
            // its real height.
            this.startImage.adjustBounds();
            width += this.startImage.width;
        }
        if (!this.hideText) {
            if (this.highlightColor != this.color) {
                String[] parts = ColorParser.splitByAngleBrackets(String.valueOf(text));
                String head = parts[0];
                int headLength = head.length();
                int withHead = (int) (width + paint.measureText(head, 0, headLength));
                String middle = parts[1];
                int middleLength = middle.length();
                int withMiddle = (int) (withHead + paint.measureText(middle, 0, middleLength));
                String tail = parts[2];
                // The three pieces plus the start spacing; each cast to int drops the fractional
                // part of the width measured so far.
                width = (int) (withMiddle + paint.measureText(tail, 0, tail.length()) + this.startImage.spacing);
            } else {
                // With 20 px of side space, a 24 px start picture, 60.7 px of text and spacing 8,
                // the width becomes (int) 112.7 = 112.
                width = (int) (width + paint.measureText(text, start, end) + this.startImage.spacing);
            }
        }
        if (this.endImage.drawable != null) {
            this.endImage.adjustBounds();
            // The end picture adds its width and its spacing.
            width += this.endImage.width + this.endImage.spacing;
        }
        Paint.FontMetricsInt textMetrics = paint.getFontMetricsInt();
        int textHeight = textMetrics.bottom - textMetrics.top;
        // The height is top space plus text height plus bottom space: 4 + 32 + 4 = 40.
        this.icon.setBounds(0, 0, width, topSpace + textHeight + bottomSpace);
        int height = this.icon.getBounds().height();
        int halfHeight = height / 2;
        int quarterText = textHeight / 4;
        // With height 40 and text height 32, half is 20 and a quarter of the text is 8, so ascent
        // is 28 and descent 12: the line is exactly as tall as the background, with 28 px above
        // the baseline.
        int descent = halfHeight - quarterText;
        int ascent = halfHeight + quarterText;
        // fm is null when only the width is wanted, and then the metrics are left alone.
        if (fm != null) {
            fm.top = -ascent;
            fm.ascent = -ascent;
            fm.bottom = descent;
            fm.descent = descent;
        }
        paint.setFakeBoldText(wasFakeBold);
        // The returned width is the horizontal space the span takes in the line.
        return width;
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        super.updateDrawState(textPaint);
        // Keeps the text paint's alpha so that draw fades every part of the tag with the text.
        this.alpha = textPaint.getAlpha();
    }

    /**
     * One optional picture, either a fixed drawable or one loaded from url, with its size and
     * spacing; as a DrawableRectTagSetter it receives the loaded drawable.
     */
    private class ImageSlot implements DrawableRectTagSetter {
        /**
         * Set when loading starts, and called when a drawable arrives.
         */
        private SpanBinder binder;
        public Drawable drawable;
        private final int height;
        public final int spacing;
        private final String url;
        /**
         * Backing store for setTag and getTag, keyed by int.
         */
        private final ArrayMap2<Integer, Object> tags = new ArrayMap2<>(1);
        public final int width;

        public ImageSlot(Drawable drawable, String url, int width, int height, int spacing) {
            this.drawable = drawable;
            this.url = url;
            this.spacing = spacing;
            // Given sizes are used when there is no drawable, or when both are positive; otherwise
            // the drawable's intrinsic size is used, so a width of 0 with a 30×20 icon gives
            // 30×20.
            if (drawable == null || (width > 0 && height > 0)) {
                this.width = width;
                this.height = height;
                return;
            }
            this.width = drawable.getIntrinsicWidth();
            this.height = drawable.getIntrinsicHeight();
        }

        public void adjustBounds() {
            Drawable drawable = this.drawable;
            if (drawable != null) {
                Rect bounds = drawable.getBounds();
                // Only empty bounds are replaced, so a drawable that already has bounds keeps
                // them.
                if (bounds.width() <= 0 || bounds.height() <= 0) {
                    this.drawable.setBounds(0, 0, this.width, this.height);
                }
            }
        }

        public void drawImage(int containerHeight, Canvas canvas, float x) {
            Drawable drawable = this.drawable;
            if (drawable != null) {
                // Centres the picture in the container with integer halves: 40 and 25 give 20 - 12
                // = 8.
                int offsetY = ((containerHeight / 2) - (drawable.getBounds().height() / 2)) + 0;
                canvas.save();
                canvas.translate(x, offsetY);
                // The clip follows the drawable's bounds in the translated coordinates, rounded by
                // picRadius.
                if (picRadius > 0) {
                    Rect bounds = drawable.getBounds();
                    picClip.reset();
                    picClip.addRoundRect(bounds.left, bounds.top, bounds.right, bounds.bottom, picRadius, picRadius, Path.Direction.CW);
                    canvas.clipPath(picClip);
                }
                // Uses the outer span's alpha, so pictures fade together with the text.
                this.drawable.setAlpha(TagSpan.this.alpha);
                this.drawable.draw(canvas);
                canvas.restore();
            }
        }

        public void loadImage(ItemViewModel<?> itemViewModel, SpanBinder spanBinder) {
            // With no URL or no view model nothing loads, and the fixed drawable, if any, stays.
            if (TextUtils.isEmpty(this.url) || itemViewModel == null) {
                return;
            }
            this.binder = spanBinder;
            // Passes the slot itself in both of the last two parameters.
            GlideServiceHelper.getGlideService().into(itemViewModel, this.url, this, this);
        }

        @Override
        public Rect getRect() {
            // A new rectangle of the slot's size on each call; it is 0×0 when no size was given
            // and there was no drawable.
            return new Rect(0, 0, this.width, this.height);
        }

        @Override
        public Object getTag(int key) {
            return this.tags.get(key);
        }

        @Override
        public void setDrawable(Drawable drawable) {
            // A null drawable is ignored and the previous one stays. Without a binder, a new
            // picture shows up only on the next draw that happens anyway.
            if (drawable != null) {
                this.drawable = drawable;
                adjustBounds();
                SpanBinder spanBinder = this.binder;
                if (spanBinder != null) {
                    spanBinder.onRedraw();
                }
            }
        }

        @Override
        public void setTag(int key, Object value) {
            this.tags.put(key, value);
        }
    }

    private TagSpan(int color, Drawable startIcon, String startText, int startSpacing, int startWidth, int startHeight, Drawable icon, int iconMarginLeft, int iconMarginRight, int marginTop, int marginBottom, boolean hideText, Drawable endIcon, String endText, int endWidth, int endHeight, int endSpacing, int highlightColor, boolean fakeBold) {
        this.color = color;
        this.startImage = new ImageSlot(startIcon, startText, startWidth, startHeight, startSpacing);
        this.icon = icon;
        this.iconMarginLeft = iconMarginLeft;
        this.iconMarginRight = iconMarginRight;
        this.marginTop = marginTop;
        this.marginBottom = marginBottom;
        this.hideText = hideText;
        this.endImage = new ImageSlot(endIcon, endText, endWidth, endHeight, endSpacing);
        this.highlightColor = highlightColor;
        this.fakeBold = fakeBold;
    }

    /**
     * Collects the settings for a TagSpan; build reads the current fields, so one builder can
     * build several spans. Setters ending in Px convert design pixels to pixels through
     * designpx2px; their plain counterparts store values as given. Colours default to 0, so text
     * colour and highlight colour start out equal.
     */
    public static class TagSpanBuilder {
        private int color;
        private Drawable startIcon;
        private String startText;
        private int startWidth;
        private int startHeight;
        private int startSpacing;
        private Drawable icon;
        private int iconMarginLeft;
        private int iconMarginRight;
        private int marginTop;
        private int marginBottom;
        private Drawable endIcon;
        private String endText;
        private int endWidth;
        private int endHeight;
        private int endSpacing;
        private int highlightColor;
        private boolean fakeBold;
        /**
         * Defaults to showing the text.
         */
        private boolean hideText = false;
        private int picRadius;
        private int strokeColor;

        public TagSpanBuilder enableFakeBold() {
            this.fakeBold = true;
            return this;
        }

        public TagSpan build() {
            // picRadius and strokeColor are not constructor arguments, so build sets them on the
            // new span afterwards.
            TagSpan span = new TagSpan(this.color, this.startIcon, this.startText, this.startSpacing, this.startWidth, this.startHeight, this.icon, this.iconMarginLeft, this.iconMarginRight, this.marginTop, this.marginBottom, this.hideText, this.endIcon, this.endText, this.endWidth, this.endHeight, this.endSpacing, this.highlightColor, this.fakeBold);
            span.picRadius = this.picRadius;
            span.strokeColor = this.strokeColor;
            return span;
        }

        /**
         * Rounds the corners of the pictures, in pixels.
         */
        public TagSpanBuilder setRadius(int radius) {
            this.picRadius = radius;
            return this;
        }

        /**
         * The picture before the text, shown until a picture from setPicUrl has loaded.
         */
        public TagSpanBuilder setIcon(Drawable drawable) {
            this.startIcon = drawable;
            return this;
        }

        /**
         * The same as setIcon.
         */
        public TagSpanBuilder setLeftIcon(Drawable drawable) {
            return setIcon(drawable);
        }

        /**
         * The same as setIcon: it sets the start picture, not the tag background.
         */
        public TagSpanBuilder setPicBackground(Drawable drawable) {
            return setIcon(drawable);
        }

        /**
         * The span draws its left icon the same way focused or not, so it takes no icon of its
         * own for the focused state.
         */
        public TagSpanBuilder setLeftIconFocused(Drawable drawable) {
            return this;
        }

        /**
         * The size of the left icon, in design pixels.
         */
        public TagSpanBuilder setLeftIconSize(int width, int height) {
            return setStartSizePx(width, height);
        }

        /**
         * The gap between the left icon and the text, in design pixels.
         */
        public TagSpanBuilder setLeftIconMargin(int margin) {
            return setStartSpacingPx(margin);
        }

        /**
         * The same as setLeftIconMargin: the start spacing in design pixels.
         */
        public TagSpanBuilder setTextSpacing(int spacing) {
            return setStartSpacingPx(spacing);
        }

        /**
         * The gap between the left picture and the text, in pixels.
         */
        public TagSpanBuilder setIconSpacing(int spacing) {
            return setStartSpacing(spacing);
        }

        /**
         * The size of the left picture, in pixels.
         */
        public TagSpanBuilder setSize(int width, int height) {
            return setStartSize(width, height);
        }

        /**
         * The same as setSize, in pixels.
         */
        public TagSpanBuilder setPicSize(int width, int height) {
            return setStartSize(width, height);
        }

        /**
         * Stores the URL as the start picture's source, which loadImages fetches.
         */
        public TagSpanBuilder setPicUrl(String url) {
            return setText(url);
        }

        /**
         * Drops the left picture and its URL.
         */
        public TagSpanBuilder clearPic() {
            this.startIcon = null;
            this.startText = null;
            return this;
        }

        /**
         * The picture after the text.
         */
        public TagSpanBuilder setRightIcon(Drawable drawable) {
            return setEndIcon(drawable);
        }

        /**
         * The size of the right icon, in design pixels.
         */
        public TagSpanBuilder setRightIconSize(int width, int height) {
            return setEndSizePx(width, height);
        }

        /**
         * The gap between the text and the right icon, in design pixels.
         */
        public TagSpanBuilder setRightIconMargin(int margin) {
            return setEndSpacingPx(margin);
        }

        /**
         * The same as setRightIconMargin, in design pixels.
         */
        public TagSpanBuilder setRightTextSpacing(int spacing) {
            return setEndSpacingPx(spacing);
        }

        /**
         * The gap between the text and the right picture, in pixels.
         */
        public TagSpanBuilder setRightIconSpacing(int spacing) {
            return setEndSpacing(spacing);
        }

        /**
         * The size of the right picture, in pixels.
         */
        public TagSpanBuilder setRightPicSize(int width, int height) {
            return setEndSize(width, height);
        }

        /**
         * The URL the right picture loads from.
         */
        public TagSpanBuilder setRightPicUrl(String url) {
            return setEndText(url);
        }

        /**
         * The background drawn behind the whole tag, sized to its content.
         */
        public TagSpanBuilder setBackground(Drawable drawable) {
            this.icon = drawable;
            return this;
        }

        /**
         * The same as setBackground.
         */
        public TagSpanBuilder setBackgroundDrawable(Drawable drawable) {
            return setBackground(drawable);
        }

        /**
         * The space between the background's edges and the content, in design pixels.
         */
        public TagSpanBuilder setPadding(int left, int top, int right, int bottom) {
            return setIconMargins(left, top, right, bottom);
        }

        /**
         * The same as setPadding, in pixels.
         */
        public TagSpanBuilder setBackgroundPadding(int left, int top, int right, int bottom) {
            return setIconMarginsPx(left, top, right, bottom);
        }

        /**
         * The text colour; the part of the text in angle brackets keeps the highlight colour if
         * one is set afterwards.
         */
        public TagSpanBuilder setTextColor(int color) {
            return setAlpha(color);
        }

        /**
         * Sets only the highlight colour, which goes to the part of the text between angle
         * brackets.
         */
        public TagSpanBuilder setFocusedTextColor(int color) {
            return setHighlightColor(color);
        }

        /**
         * A span always lays its text out on one line.
         */
        public TagSpanBuilder setSingleLine(boolean singleLine) {
            return this;
        }

        /**
         * Unlike enableFakeBold, this can also turn fake bold off.
         */
        public TagSpanBuilder setBold(boolean bold) {
            this.fakeBold = bold;
            return this;
        }

        /**
         * The same as enableFakeBold.
         */
        public TagSpanBuilder enableBold() {
            return enableFakeBold();
        }

        /**
         * In pixels: left and right add to the background's side padding, top and bottom add to
         * its height.
         */
        public TagSpanBuilder setIconMarginsPx(int left, int top, int right, int bottom) {
            this.iconMarginLeft = left;
            this.iconMarginRight = right;
            this.marginTop = top;
            this.marginBottom = bottom;
            return this;
        }

        /**
         * Each value is in design pixels and is converted separately.
         */
        public TagSpanBuilder setIconMargins(int left, int top, int right, int bottom) {
            this.iconMarginLeft = AutoDesignUtils.designpx2px(left);
            this.iconMarginRight = AutoDesignUtils.designpx2px(right);
            this.marginTop = AutoDesignUtils.designpx2px(top);
            this.marginBottom = AutoDesignUtils.designpx2px(bottom);
            return this;
        }

        /**
         * Outlines the background in this colour; 0, the default, draws no outline.
         */
        public TagSpanBuilder setStrokeColor(int color) {
            this.strokeColor = color;
            return this;
        }

        /**
         * A colour different from the text colour makes draw and getSize split the text into three
         * pieces.
         */
        public TagSpanBuilder setHighlightColor(int color) {
            this.highlightColor = color;
            return this;
        }

        /**
         * The same field as setIcon.
         */
        public TagSpanBuilder setStartIcon(Drawable drawable) {
            this.startIcon = drawable;
            return this;
        }

        public TagSpanBuilder setStartSpacing(int spacing) {
            this.startSpacing = spacing;
            return this;
        }

        public TagSpanBuilder setStartSpacingPx(int spacing) {
            this.startSpacing = AutoDesignUtils.designpx2px(spacing);
            return this;
        }

        public TagSpanBuilder setStartSize(int width, int height) {
            this.startWidth = width;
            this.startHeight = height;
            return this;
        }

        public TagSpanBuilder setStartSizePx(int width, int height) {
            this.startWidth = AutoDesignUtils.designpx2px(width);
            this.startHeight = AutoDesignUtils.designpx2px(height);
            return this;
        }

        /**
         * Sets the start picture's URL, not the text shown.
         */
        public TagSpanBuilder setText(String text) {
            this.startText = text;
            return this;
        }

        /**
         * true hides the text and the spacing after it.
         */
        public TagSpanBuilder setHighlight(boolean hide) {
            this.hideText = hide;
            return this;
        }

        public TagSpanBuilder setEndIcon(Drawable drawable) {
            this.endIcon = drawable;
            return this;
        }

        /**
         * The spacing stored as given, in pixels.
         */
        public TagSpanBuilder setEndSpacing(int spacing) {
            this.endSpacing = spacing;
            return this;
        }

        public TagSpanBuilder setEndSpacingPx(int spacing) {
            this.endSpacing = AutoDesignUtils.designpx2px(spacing);
            return this;
        }

        public TagSpanBuilder setEndSize(int width, int height) {
            this.endWidth = width;
            this.endHeight = height;
            return this;
        }

        public TagSpanBuilder setEndSizePx(int width, int height) {
            this.endWidth = AutoDesignUtils.designpx2px(width);
            this.endHeight = AutoDesignUtils.designpx2px(height);
            return this;
        }

        /**
         * Sets the end picture's URL.
         */
        public TagSpanBuilder setEndText(String text) {
            this.endText = text;
            return this;
        }

        /**
         * Sets the text colour and the highlight colour to one value. So setHighlightColor
         * followed by setTextColor draws all the text in one colour without splitting, while the
         * reverse order keeps the highlight.
         */
        public TagSpanBuilder setAlpha(int color) {
            this.color = color;
            this.highlightColor = color;
            return this;
        }
    }
}
