/*
 * Second step of the scan-line set-up, run on the UI thread after ScanBitmapLoader decodes the
 * asset. It puts the bitmap into scanImage, sizes and adds the view, and starts an endless
 * downward sweep.
 */
package com.tencent.ads.v2.videoad;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;

import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.ads.service.AdConfigManager;

class ScanBitmapApplier implements Runnable {
    final ScanBitmapLoader scanTask;
    final Bitmap bitmap;

    ScanBitmapApplier(ScanBitmapLoader task, Bitmap decodedBitmap){
        scanTask = task;
        bitmap = decodedBitmap;
    }

    @Override
    public void run() {
        // With a null bitmap, scanImage is not added and no sweep starts.
        if (bitmap != null) {
            EffectQrCodeFullScreenView view = scanTask.view;
            view.scanImage.setImageBitmap(bitmap);
            view.layoutScanLine(view.scanImage, scanTask.params);
            view.addView(view.scanImage, scanTask.params);

            // The sweep starts at the QR image's top margin and moves 480 design units, jumping
            // back to the top each cycle; its length comes from AdConfigManager.
            ObjectAnimator transYAnim = ObjectAnimator.ofFloat(view.scanImage, "translationY", 0.0F,
                    AdCoreUtils.getValueRelativeTo1080P(view.parentHeight, 480));
            long duration = AdConfigManager.getInstance().getScanAnimationDuration();
            transYAnim.setDuration(duration);
            transYAnim.setRepeatCount(ValueAnimator.INFINITE);
            transYAnim.setRepeatMode(ValueAnimator.RESTART);
            transYAnim.start();
        }
    }

}
