package com.tencent.qqlive.mediaplayer.plugin;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * The view of one logo: shows the logo's bitmap and keeps it, so the logo managers can also draw
 * the same bitmap on their overlay surface. The bitmap is null until its download ends.
 */
public class LogoImageView extends ImageView {
    private Bitmap mBitmap;

    public LogoImageView(Context context) {
        super(context);
    }

    public Bitmap getmBitmap() {
        return mBitmap;
    }

    /** Keeps and shows the bitmap; call on the main thread. */
    public void setmBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        setImageBitmap(bitmap);
    }
}
