/*
 * Callback given a layout's background rectangle, which it may adjust before use.
 */
package ui.style;

import android.graphics.Rect;

/**
 * 背景bounds的监听类
 * 主要用来动态修改边界值
 */
public interface BoundsListener {
    void onBoundsChanged(Rect rect);
}
