/*
 * Lets a guide view close its container, check whether it is closed, and set its background.
 */
package com.tencent.qqlivetv.guide;

import android.graphics.drawable.Drawable;

interface GuideHost {
    void dismiss();
    boolean isDismissed();
    void updateBackground(Drawable drawable);
}
