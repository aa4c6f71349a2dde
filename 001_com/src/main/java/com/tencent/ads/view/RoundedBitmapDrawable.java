package com.tencent.ads.view;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class RoundedBitmapDrawable {


    public RoundedBitmapDrawable(Bitmap bitmap) {
    }
    // from com/tencent/tads/stream/AbsNativeStreamAdView.java: RoundedBitmapDrawable drawable = new RoundedBitmapDrawable((Bitmap)result);

    private boolean circular;

    public static Drawable fromDrawable(GradientDrawable gradientDrawable) {
        return null;
    }  // Drawable drawable = RoundedBitmapDrawable.fromDrawable(normal);

    public void setCircular(boolean circular) {
        this.circular = circular;
    }

    public void setCornerRadius(int value, int value1, int value2, int value3) {
    }  // drawable.setCornerRadius(cornerRadius[0], cornerRadius[1], cornerRadius[2], cornerRadius[3]);
}
