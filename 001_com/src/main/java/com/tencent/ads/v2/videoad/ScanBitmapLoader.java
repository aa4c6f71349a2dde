/*
 * Decodes the scan-line image from the app assets and posts a ScanBitmapApplier with the result to
 * the UI thread. It carries along the layout params that addScanLine prepared.
 */
package com.tencent.ads.v2.videoad;

import android.graphics.Bitmap;
import android.widget.FrameLayout;

import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdTaskMgr;

class ScanBitmapLoader implements Runnable {
    final EffectQrCodeFullScreenView view;
    final FrameLayout.LayoutParams params;

    ScanBitmapLoader(EffectQrCodeFullScreenView eqrView, FrameLayout.LayoutParams fl){
        view = eqrView;
        params = fl;
    }

    @Override
    public void run() {
        Bitmap bitmap = AdCoreUtils.bitmapFromAssets("images/effect_qr_scan.png");
        AdTaskMgr.runOnUIThread(new ScanBitmapApplier(this, bitmap));
    }

}
