package com.tencent.qqlive.tvkplayer.plugin.logo.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/** Shows one logo picture over the video. */
public class TVKLogoImageView extends ImageView {

    public TVKLogoImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_XY);
    }

    /** Shows bitmap as the logo. */
    public void setBitmap(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }

    /** The logo picture shown, or null when none is. */
    public Bitmap getBitmap() {
        Drawable drawable = getDrawable();
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }
}
