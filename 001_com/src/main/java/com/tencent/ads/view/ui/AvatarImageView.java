/*
 * Shows an avatar loaded from a URL as a circular image, and falls back to a bundled default
 * picture from assets when loading fails.
 */
package com.tencent.ads.view.ui;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.ads.legonative.widget.LNImageView;
import com.tencent.ads.utility.Utils;
import com.tencent.ads.view.RoundedBitmapDrawable;

class AvatarImageView extends LNImageView{
    AvatarImageView(Context context) {
        super(context);
    }

    @Override
    public void onLoadFailed(String url, String message) {
        super.onLoadFailed(url, message);
        Utils.setImageFromAssets(AvatarImageView.this,"images/push_to_hone_default_user.png");
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Every bitmap set here is wrapped in a circular drawable, so it is never shown square.
        RoundedBitmapDrawable roundedBitmapDrawable = new RoundedBitmapDrawable(bm);
        roundedBitmapDrawable.setCircular(true);
        setImageDrawable(roundedBitmapDrawable);
    }
}
