/*
 * Positions a prompt horizontally: showPrompt sets the text and shows the layout, then, after
 * layout, centres it on an x coordinate while keeping it inside the parent and slides the icon
 * child to point at that coordinate. The children are found by id after inflation, and a
 * right-edge padding is read from XML attributes.
 */
package com.tencent.qqlivetv.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvenex.video.R;
import com.tencent.qqlivetv.uikit.widget.TVCompatRelativeLayout;

public class PromptRelativeLayout extends TVCompatRelativeLayout {
    private TextView textView;
    private ImageView imageView;

    /**
     * Gap in pixels kept from the parent's right edge; stays 0 with the one-argument constructor,
     * which skips readAttributes.
     */
    private float promptPadding;

    public PromptRelativeLayout(Context context) {
        super(context);
    }

    public PromptRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public PromptRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        final TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.PromptRelativeLayout);
        if (ta != null) {
            promptPadding = ta.getDimensionPixelSize(R.styleable.PromptRelativeLayout_promptPaddingRight, 0);
            ta.recycle();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Either child may be absent: without a text view showPrompt only hides the prompt,
        // without an icon it skips placing it.
        textView = (TextView) findViewById(com.lanvenex.video.R.id.prompt_text);
        imageView = (ImageView) findViewById(R.id.prompt_icon);
    }

    public void setPromptVisible(boolean visible) {
        setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the text with its centre at centerX (in the parent's coordinates), kept inside the
     * parent and promptPadding away from its right edge; the icon points at centerX. Empty text
     * hides the prompt.
     */
    public void showPrompt(final int centerX, String text) {
        if (TextUtils.isEmpty(text) || textView == null) {
            setPromptVisible(false);
            return;
        }
        textView.setText(text);
        setPromptVisible(true);
        // Posted so the new text is measured and getWidth reflects it before positioning.
        post(new Runnable() {
            @Override
            public void run() {
                int parentWidth = getParent() instanceof ViewGroup ? ((ViewGroup) getParent()).getWidth() : 0;
                float x = centerX - getWidth() / 2f;
                // Example: centerX 300, width 100, parent 350, padding 20: x is 250, capped to
                // 230, then kept at least 0; a 20 px icon goes to 300 - 230 - 10 = 60.
                if (parentWidth > 0) {
                    x = Math.min(x, parentWidth - getWidth() - promptPadding);
                }
                // Applied last, so a prompt wider than the room left keeps its left edge at 0.
                x = Math.max(0, x);
                setX(x);
                if (imageView != null) {
                    imageView.setX(centerX - x - imageView.getWidth() / 2f);
                }
            }
        });
    }
}
