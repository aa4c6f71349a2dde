/*
 * Where pages draw views by type and return their views when recycled.
 */
package com.lanvenex.video.widget.multi;

import android.view.View;

public interface ViewPool {
    void recycle(PageHolder holder);

    View getView(PageHolder holder, int viewType);
}
