package com.tencent.qqlivetv.uikit.utils;

import android.graphics.Bitmap;

/**
 * A drawable that can hand out the bitmap it draws, so a view can paint it with rounded corners.
 */
public interface IRoundBitmapGetter {
    Bitmap getBitmap();
}
