/*
 * Collects the look of a tip toast for TipsToastView to read through its getters: background,
 * padding, text, icon, and two sets of layout params. The constructor first applies the NORMAL
 * style, so later setters override those defaults, and so does another setStyle. applyParams
 * copies icon settings from a ToastParams in one call. build hands the builder itself to the view,
 * which reads it only when the view is created, so changes made after build but before createView
 * still take effect.
 */
package com.tencent.qqlivetv.widget.toast;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class TipsToastBuilder {

    private final Context context;

    private int backgroundRes;
    /**
     * frameParams places the whole toast root in its parent (gravity plus top and bottom margins),
     * while linearParams sizes and places the text view.
     */
    private FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    private CharSequence text = "";
    private float textSize;
    private float lineSpacing;
    private int paddingTop;
    private int paddingBottom;
    private int paddingLeft;
    private int paddingRight;
    private int maxLines;
    private LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    private int drawableRes;
    /**
     * Left is the default icon side; TipsToastView treats any side other than RIGHT, TOP or BOTTOM
     * as left.
     */
    private int drawableSide = Gravity.LEFT;
    private int iconWidth;
    private int iconHeight;
    private int drawablePadding;

    public TipsToastBuilder(Context c) {
        // setStyle runs before context is assigned; the style code only calls setters, so it never
        // reads the still-null context.
        setStyle(TipsToastStyleType.NORMAL);
        context = c;
    }

    public TipsToastBuilder setIconWidth(int iconWidth) {
        this.iconWidth = iconWidth;
        return this;
    }

    public TipsToastBuilder setLineSpacing(float lineSpacing) {
        this.lineSpacing = lineSpacing;
        return this;
    }

    public TipsToastBuilder setBottomMargin(int bottom) {
        frameParams.bottomMargin = bottom;
        return this;
    }

    public TipsToastBuilder setTopMargin(int top) {
        frameParams.topMargin = top;
        return this;
    }

    /**
     * NORMAL sets 2 and BLACK sets 1; the value goes straight to TextView.setMaxLines.
     */
    public TipsToastBuilder setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        return this;
    }


    /**
     * Width and height go to linearParams, so they size the text view, not the frame root.
     */
    public TipsToastBuilder setSize(int width, int height) {
        linearParams.width = width;
        linearParams.height = height;
        return this;
    }

    /**
     * 设置样式
     *
     * @param type 内部会设置宽高
     * @return this
     */
    public TipsToastBuilder setStyle(TipsToastStyleType type) {
        // A null type keeps the current values, which right after construction are the NORMAL
        // defaults.
        if (type != null) {
            type.applyStyle(this);
        }
        return this;
    }

    public TipsToastBuilder setText(CharSequence text) {
        this.text = text;
        return this;
    }


    /**
     * Sets the text view's layout gravity within its parent, unlike setFrameGravity, which places
     * the root.
     */
    public TipsToastBuilder setGravity(int gravity) {
        linearParams.gravity = gravity;
        return this;
    }

    public TipsToastBuilder setTextSize(float textSize) {
        this.textSize = textSize;
        return this;
    }

    public TipsToastView build() {
        return new TipsToastView(this);
    }

    public int getBackgroundRes() {
        return backgroundRes;
    }

    public Context getContext() {
        return context;
    }

    public int getDrawableSide() {
        return drawableSide;
    }

    public int getIconHeight() {
        return iconHeight;
    }

    public int getDrawableRes() {
        return drawableRes;
    }

    public int getDrawablePadding() {
        return drawablePadding;
    }

    public int getIconWidth() {
        return iconWidth;
    }

    public FrameLayout.LayoutParams getFrameParams() {
        return frameParams;
    }

    public float getLineSpacing() {
        return lineSpacing;
    }

    public int getMaxLines() {
        return maxLines;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public CharSequence getText() {
        return text;
    }

    public LinearLayout.LayoutParams getLinearParams() {
        return linearParams;
    }

    public float getTextSize() {
        return textSize;
    }

    public TipsToastBuilder setBackgroundRes(int backgroundRes) {
        this.backgroundRes = backgroundRes;
        return this;
    }

    /**
     * Order is left, top, right, bottom, the same order TipsToastView passes to View.setPadding.
     */
    public TipsToastBuilder setPadding(int left, int top, int right, int bottom) {
        this.paddingLeft = left;
        this.paddingTop = top;
        this.paddingRight = right;
        this.paddingBottom = bottom;
        return this;
    }

    public TipsToastBuilder setFrameGravity(int gravity) {
        frameParams.gravity = gravity;
        return this;
    }


    /**
     * Plain holder for icon settings, so callers can pass them to the show methods as one
     * argument.
     */
    public static class ToastParams {
        public int drawableRes;
        public int drawableSide;
        public int iconWidth;
        public int iconHeight;
        public int drawablePadding;
    }

    public TipsToastBuilder applyParams(ToastParams params) {
        // A null params leaves drawableRes at 0, which TipsToastView treats as no icon.
        if (params != null) {
            setDrawableRes(params.drawableRes)
                    .setIconWidth(params.iconWidth)
                    .setIconHeight(params.iconHeight)
                    .setDrawableSide(params.drawableSide)
                    .setDrawablePadding(params.drawablePadding);
        }
        return this;
    }

    public TipsToastBuilder setDrawableSide(int side) {
        drawableSide = side;
        return this;
    }

    public TipsToastBuilder setIconHeight(int iconHeight) {
        this.iconHeight = iconHeight;
        return this;
    }

    public TipsToastBuilder setDrawableRes(int drawableRes) {
        this.drawableRes = drawableRes;
        return this;
    }

    public TipsToastBuilder setDrawablePadding(int drawablePadding) {
        this.drawablePadding = drawablePadding;
        return this;
    }
}
