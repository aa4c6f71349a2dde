// Stand-in for the video post-processor SDK's ImageUtils: decodes the lookup images the filters are given from the app's assets.
package com.tencent.qqlive.mediaplayer.gpupostprocessor.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.qqlive.mediaplayer.config.TencentVideo;

import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {

    /** The bitmap in the app's assets under this name, or null when there is no context or no such image. */
    public static Bitmap decodeFromAssets(String fileName) {
        Context context = TencentVideo.getApplicationContext();
        if (context == null) {
            return null;
        }
        try (InputStream in = context.getAssets().open(fileName)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
