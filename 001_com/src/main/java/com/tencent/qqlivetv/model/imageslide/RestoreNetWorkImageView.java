/*
 * Network image view that shows its default drawable again each time it is attached to a window.
 */
package com.tencent.qqlivetv.model.imageslide;

import android.content.Context;
import android.util.AttributeSet;

public class RestoreNetWorkImageView extends NetworkImageView {

    public RestoreNetWorkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RestoreNetWorkImageView(Context context) {
        super(context);
    }

    public RestoreNetWorkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // mDefaultImageId starts at 0, not -1, so this holds unless -1 was set.
        if (mDefaultImageId != -1) {
            showDefaultDrawable();
        }
    }
}
