/*
 * Creates views of one type; DefaultViewPool calls it when its recycled list is empty.
 */
package com.lanvenex.video.widget.multi;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public interface ViewFactory<V extends View> {
    V createView(Context context, ViewGroup parent);
}
