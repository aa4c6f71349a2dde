/*
 * Declares an abstract SpecifySizeView base that forwards each of the four Android view
 * constructors to its parent and leaves subclasses to supply both a normal and a focused logo
 * drawable.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.lanvenex.video.ui.widget.SpecifySizeView;

public abstract class AbstractLogoTextCurveView extends SpecifySizeView {
    public AbstractLogoTextCurveView(Context context) {
        super(context);
    }

    public AbstractLogoTextCurveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractLogoTextCurveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument View constructor exists only from API level 21, so this annotation tells
     * lint this path is reached only on that level or above.
     */
    @TargetApi(21)
    public AbstractLogoTextCurveView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public abstract void setFocusLogoDrawable(Drawable drawable);

    public abstract void setLogoDrawable(Drawable drawable);
}
