/*
 * Applies a Glide bitmap transformation that changes the decoded bitmap in place and returns the
 * same resource. When the static switch is on, it picks a main color with MovingWindowPicker and
 * writes it to pixel (0,0), and debug builds also draw both diagonals in that color. When the
 * switch is off, pixel (0,0) is set to black. The disk cache key includes the switch state.
 */
package com.tencent.qqlivetv.arch.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.utils.MovingWindowPicker;

import java.security.MessageDigest;

@Keep
public class PickerTransform implements Transformation<Bitmap> {
    private static final String TAG = "PickerTransform";
    private static final boolean DEBUG = TVCommonLog.isDebug();
    private static final String ID = PickerTransform.class.getName();
    private static final byte[] ID_BYTES = ID.getBytes(Key.CHARSET);
    /**
     * Static, so one call changes the behavior and cache key of every instance.
     */
    private static boolean sOpenTransform = true;
    private MovingWindowPicker mMovingWindowPicker;

    public PickerTransform() {
        mMovingWindowPicker = new MovingWindowPicker(MovingWindowPicker.Type.hist, 30, 5, 0.5f);
    }

    public static long getCurrentTimeMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    public static boolean isOpenTransform() {
        return sOpenTransform;
    }

    public static void setOpenTransform(boolean open) {
        sOpenTransform = open;
    }

    private void transformedColor(Bitmap bitmap) {
        getCurrentTimeMillis();
        int mainColor = mMovingWindowPicker.getMainColor(bitmap);
        // Bitmap.setPixel throws on an immutable bitmap, so the resource passed in must be
        // mutable.
        bitmap.setPixel(0, 0, mainColor);
        getCurrentTimeMillis();
        if (DEBUG) {
            int edgeLen = Math.min(bitmap.getWidth(), bitmap.getHeight());
            int width = bitmap.getWidth();
            // For a 300×200 bitmap, edgeLen is 200, so pixels (i, i) and (299 − i, i) are painted
            // for i from 0 to 199.
            for (int i = 0; i < edgeLen; ++i) {
                bitmap.setPixel(i, i, mainColor);
                bitmap.setPixel(width - 1 - i, i, mainColor);
            }
            bitmap.getWidth();
            bitmap.getHeight();
        }
    }

    @Override
    public Resource<Bitmap> transform(@NonNull Context context, @NonNull Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap originalBm = resource.get();
        if (sOpenTransform) {
            transformedColor(originalBm);
        } else {
            // Only this branch checks for a positive size before writing the pixel.
            if (originalBm.getWidth() > 0 && originalBm.getHeight() > 0) {
                originalBm.setPixel(0, 0, Color.BLACK);
            }
        }
        return resource;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The class name bytes keep this transform's key apart from other transformations.
        messageDigest.update(ID_BYTES);
        // Images made with the transform off get their own key; the default key stays as it was.
        if (!sOpenTransform) {
            messageDigest.update((byte) 0);
        }
    }
}
