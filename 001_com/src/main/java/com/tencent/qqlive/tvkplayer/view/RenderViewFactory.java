/*
 * Picks the rendering view: a TVKTextureView when one is requested and the device runs API 14 or
 * later, otherwise a TVKSurfaceView with both z-order flags.
 */
package com.tencent.qqlive.tvkplayer.view;

import android.content.Context;
import android.os.Build;

public class RenderViewFactory {

    public static RenderView create(Context context, boolean useTextureView, boolean zOrderOnTop,
            boolean zOrderMediaOverlay) {
        if (useTextureView && Build.VERSION.SDK_INT >= 14) {  // 使用TextureView渲染
            return new TVKTextureView(context);
        } else {  // 使用SurfaceView渲染
            return new TVKSurfaceView(context, zOrderOnTop, zOrderMediaOverlay);
        }
    }

}
