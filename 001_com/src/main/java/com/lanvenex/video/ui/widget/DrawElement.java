/*
 * Something that draws itself onto a canvas it is handed.
 */
package com.lanvenex.video.ui.widget;

import android.graphics.Canvas;

public interface DrawElement {
    void drawTo(Canvas canvas);
}
