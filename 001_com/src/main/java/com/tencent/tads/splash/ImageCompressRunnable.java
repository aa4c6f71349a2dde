/*
 * Runs on the DaemonLooper thread and downsamples each chosen image into a new JPEG beside the
 * original. It then posts the list of resulting paths to the wrapper's handler as message 2,
 * followed by a delayed message 1 that closes the loading dialog.
 */
package com.tencent.tads.splash;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.adcore.utility.AdLogger;

import java.util.ArrayList;

class ImageCompressRunnable implements Runnable {

    final AdLandingPageWrapper owner;
    final String[] paths;
    final double[] ratios;

    ImageCompressRunnable(AdLandingPageWrapper owner, String[] paths, double[] ratios) {
        this.owner = owner;
        this.paths = paths;
        this.ratios = ratios;
    }
    @Override
    public void run() {


        ArrayList<String> newPaths = new ArrayList<String>();

        for (int i = 0; i < paths.length; i++) {
            String file = paths[i];
            double ratio = ratios[i];
            // A bounds-only decode reads the size first; files that cannot be decoded report
            // non-positive dimensions, and their original path is kept.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file, options);
            AdLogger.debug("result:" + options.outHeight + "-" + options.outWidth);
            if (options.outHeight > 0 && options.outWidth > 0) {

                options.inJustDecodeBounds = false;
                options.inSampleSize = (int) (ratio + 0.5d);
                // The sample size is the larger of the rounded ratio and the longest side divided
                // by 640. For example, ratio 2.3 gives 2, a 3000×4000 image gives 4000/640 = 6,
                // and 6 wins.
                options.inSampleSize = Math.max(Math.max(options.outHeight, options.outWidth) / 640, options.inSampleSize);
                Bitmap bitmap = null;
                try {
                    bitmap = BitmapFactory.decodeFile(file, options);

                    if (null != bitmap) {

                        // A random number is inserted before the extension, or ".jpg" is appended
                        // when there is none, so the original file is never overwritten.
                        int index = file.lastIndexOf(".");
                        if (index == -1) {
                            file = file + Math.random() + ".jpg";
                        } else {
                            file = file.substring(0, index) + Math.random() + file.substring(index);
                        }

                        owner.saveBitmap(bitmap, file);
                        bitmap.recycle();
                    }
                } catch (Throwable th) {

                }
            }
            // The list stays in input order with one entry per input, holding the new path or the
            // original one.
            newPaths.add(file);
            AdLogger.debug("result:" + options.outHeight + "-" + options.outWidth);
        }

        owner.handler.obtainMessage(2, newPaths).sendToTarget();
        owner.handler.sendEmptyMessageDelayed(1, 500);
    }
}
