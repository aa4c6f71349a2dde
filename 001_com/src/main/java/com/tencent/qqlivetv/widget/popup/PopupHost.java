/*
 * Window operations the popup presenter and view need from their host.
 */
package com.tencent.qqlivetv.widget.popup;

import android.graphics.drawable.Drawable;

interface PopupHost {
    boolean isDismissed();

    void dismiss();

    void updateBackground(Drawable drawable);
}
