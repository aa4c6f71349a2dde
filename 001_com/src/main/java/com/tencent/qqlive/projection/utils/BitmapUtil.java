/*
 * Decodes images from a byte array or an app resource, down-sampled by a power of two. Each method
 * makes two decode passes: a bounds-only pass reads the source size, calculationInSampleSize picks
 * the factor, and a second pass decodes the pixels.
 */
package com.tencent.qqlive.projection.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lanvenex.icbase.log.ICLog;

public class BitmapUtil {

    /**
     * 计算压缩比
     */
    private static int calculationInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        //获取图片的高宽
        int width = options.outWidth;
        int height = options.outHeight;
        //压缩比
        int inSampleSize = 1;

        if(reqWidth == 0 || reqHeight == 0) {
            //不需要压缩高宽
            return inSampleSize;
        }
        ICLog.d("BitmapUtil", "origin, w=" + width + " h=" + height);
        if(width > reqWidth || height > reqHeight) {
            int halfWidth = width / 2;
            int halfHeight = height / 2;
            while((halfWidth / inSampleSize >= reqWidth) && (halfHeight / inSampleSize >= reqHeight)) {
                inSampleSize *= 2;
            }
        }
        ICLog.d("BitmapUtil", "sampleSize:" + inSampleSize);
        return inSampleSize;
    }

    /**
     * 进行图片压缩
     */
    public static Bitmap compress(byte[] bytes, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only pass fills outWidth and outHeight without allocating pixels, and it must
        // be switched off again or the second decode would return no bitmap either.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        options.inSampleSize = calculationInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }

    public static Bitmap compressFromRes(Resources res, int resId, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Same two-pass pattern as compress, applied to a resource id.
        BitmapFactory.decodeResource(res, resId, options);

        options.inSampleSize = calculationInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }
}
