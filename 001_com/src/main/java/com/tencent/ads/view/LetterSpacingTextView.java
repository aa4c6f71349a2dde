/*
 * Imitates letter spacing by putting a narrowed full-width space between characters. setText keeps
 * the caller's text, which getText returns, and displays a spaced, lowercased copy built by
 * applySpacing. setLetterSpacing rebuilds that copy with the new scale. Empty text falls back to
 * the plain TextView setText.
 */
package com.tencent.ads.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;
import android.widget.TextView;

public class LetterSpacingTextView extends TextView {

    public static class LetterSpacingMarker {}

    /**
     * Horizontal scale applied to each inserted gap, not a spacing in ems.
     */
    private float letterSpacing = 0.2f;
    private CharSequence text;

    public LetterSpacingTextView(Context context) {
        super(context);
    }

    public LetterSpacingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applySpacing();
        invalidate();
    }

    public LetterSpacingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        text = "";
    }

    private boolean applySpacing() {
        if (TextUtils.isEmpty(text)) {
            return false;
        }

        final int alphaWidth = 1;
        StringBuilder builder = new StringBuilder();
        builder.append(String.valueOf(text.charAt(0)).toLowerCase());

        for (int i = 1; i < text.length(); i++) {
            // U+3000 is the ideographic full-width space.
            builder.append("\u3000");
            builder.append(String.valueOf(text.charAt(i)).toLowerCase());
        }

        SpannableString spannableString = new SpannableString(builder.toString());
        if (builder.toString().length() > alphaWidth) {
            // The gaps sit at odd indices: "Ab" becomes a, gap, b, and the gap at index 1 is drawn
            // at 0.2 of its width.
            for (int i = 1; i < builder.toString().length(); i = i + 2) {
                spannableString.setSpan(new ScaleXSpan(letterSpacing), i, i + alphaWidth,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        super.setText(spannableString, BufferType.SPANNABLE);

        return true;
    }

    @Override
    public float getLetterSpacing() {
        return letterSpacing;
    }

    @Override
    public CharSequence getText() {
        // Returns the unspaced text, not the displayed copy.
        return text;
    }

    @Override
    public void setLetterSpacing(float letterSpacing) {
        this.letterSpacing = letterSpacing;
        applySpacing();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        this.text = text;
        if (!applySpacing()) {
            super.setText(text, type);
        }
    }
}
