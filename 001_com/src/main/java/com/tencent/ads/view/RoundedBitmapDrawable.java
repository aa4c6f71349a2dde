package com.tencent.ads.view;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class RoundedBitmapDrawable {

    public RoundedBitmapDrawable(Bitmap bitmap) {
    }

    private boolean circular;

    public static Drawable fromDrawable(GradientDrawable gradientDrawable) {
        return null;
    }

    public void setCircular(boolean circular) {
        this.circular = circular;
    }

    public void setCornerRadius(int value, int value1, int value2, int value3) {
    }
}
