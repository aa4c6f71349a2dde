/*
 * Keeps one process-wide map from string keys to bitmaps, shared by all instances.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu;

import android.graphics.Bitmap;

import java.util.HashMap;

public class SurfacePicManager {

    private static HashMap<String, Bitmap> bitmapCache = new HashMap<>();
}
