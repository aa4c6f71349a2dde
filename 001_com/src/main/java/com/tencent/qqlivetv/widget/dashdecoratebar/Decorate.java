/*
 * An effect drawn on a progress bar. Its container binds a listener, then calls updateBounds
 * before draw on each frame.
 */
package com.tencent.qqlivetv.widget.dashdecoratebar;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ProgressBar;

/**
 * 描述在进度条上的特效
 */

public interface Decorate {
    interface DecorateListener {
    }

    public void bindListener(DecorateListener listener);

    public void draw(Canvas canvas, Paint paint, int progress);

    public void updateBounds(ProgressBar progressBar, int progress);
}
