package com.tencent.qqlivetv.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvenex.video.R;
import com.tencent.qqlivetv.uikit.widget.TVCompatRelativeLayout;

public class PromptRelativeLayout extends TVCompatRelativeLayout {
    private TextView textView;
    private ImageView imageView;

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
            // The value is in pixels; the layout has no padding when the attribute is missing or
            // the one-argument constructor is used.
            promptPadding = ta.getDimensionPixelSize(R.styleable.PromptRelativeLayout_promptPaddingRight, 0);
            ta.recycle();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Either view is null when the layout has no child with that id.
        textView = (TextView) findViewById(com.lanvenex.video.R.id.prompt_text);
        imageView = (ImageView) findViewById(R.id.prompt_icon);
    }
}
