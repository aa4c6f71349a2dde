package com.tencent.qqlivetv.arch.yjview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * Base of the loop posters (picture only, text below the picture, large label): a PosterView
 * that also shows a label with a logo in front of it and a background behind it. Each subclass
 * places the label in its own layout.
 */
public abstract class PosterLoopView extends PosterView {

    public PosterLoopView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(21)
    public PosterLoopView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    /** The logo drawn in front of the label text; null removes it. */
    public abstract void setLabelTextLogoDrawable(Drawable labelTextLogoDrawable);

    /** The background drawn behind the label. */
    public abstract void setLabelTextBgDrawable(Drawable labelTextBgDrawable);
}
