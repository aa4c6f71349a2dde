/*
 * Draws a bitmap normally, but skips drawing once the bitmap has been recycled. The error is
 * logged only once for each run of recycled-bitmap draws.
 */
package com.tencent.qqlivetv.modules.ottglideservice;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

import com.lanvenex.utils.log.TVCommonLog;

public class TvBitmapDrawable extends BitmapDrawable {
    private boolean recycledWarned;
    private String debugTag;

    public TvBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    @Override
    public void draw(Canvas canvas) {
        Bitmap bitmap = getBitmap();
        if (bitmap != null && bitmap.isRecycled()) {
            // The flag limits logging to the first failed draw. Successive frames with the same
            // recycled bitmap stay silent.
            if (!recycledWarned) {
                recycledWarned = true;
                TVCommonLog.e("TVBitmapDrawable", "The bitmap has been recycled! " + debugTag);
            }
            return;
        }
        // Cleared after a good draw, so a later recycle logs again.
        recycledWarned = false;

        super.draw(canvas);
    }
}
