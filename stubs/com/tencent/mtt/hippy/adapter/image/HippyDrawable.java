// Stand-in for the Hippy engine's HippyDrawable: an image the engine's views draw.
package com.tencent.mtt.hippy.adapter.image;

import android.graphics.Bitmap;

public abstract class HippyDrawable {

    public abstract String getSource();

    public abstract Bitmap getBitmap();

    public abstract void onDrawableAttached();

    public abstract void onDrawableDetached();

    public abstract Object getExtraData();
}
