/*
 * UI-thread step that puts the loaded pause icon into the tip text view as a centered image span.
 * It is built by PauseRightImageLoader and reads that loader's PauseAdView and screen width.
 */
package com.tencent.ads.v2.normalad.pause;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.Spanned;

import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.ads.view.ui.CenteredImageSpan;

class PauseRightIconApplier implements Runnable {
    final PauseRightImageLoader loader;
    final Bitmap bitmap;

    PauseRightIconApplier(PauseRightImageLoader loader, Bitmap bitmap) {
        this.loader = loader;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        // Does nothing if the asset failed to load or the pause view has no tip text view.
        if (bitmap != null && loader.adView.tipTextView != null) {
            String dummyText = "";
            SpannableString spanText = new SpannableString(dummyText);
            BitmapDrawable bd = new BitmapDrawable(bitmap);
            // The drawable's bounds come from 44 and 24, each passed through
            // getValueRelativeTo1080P with the screen width the loader captured.
            bd.setBounds(0, 0, AdCoreUtils.getValueRelativeTo1080P(loader.screenWidth, 44),
                    AdCoreUtils.getValueRelativeTo1080P(loader.screenWidth, 24));
            spanText.setSpan(new CenteredImageSpan(bd), 4, 5,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            loader.adView.tipTextView.setText(spanText);
        }
    }
}
