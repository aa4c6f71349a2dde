/*
 * Builds the display child: a QQLiveTextureView when texture views are requested on API 14 or
 * higher, otherwise a QQLiveSurfaceView using the z-order flags; both receive the ext-render flag.
 */
package com.tencent.qqlive.mediaplayer.renderview;

import android.content.Context;
import android.os.Build;

public class ViewFactory {

	public static IViewBase createPlayView(Context context, boolean isSupportTextureview, boolean isZorderOnTop, boolean isZoderMediaOverlay, boolean isEnableExtRender) {
		IViewBase view = null;
		if (isSupportTextureview && Build.VERSION.SDK_INT >= 14) {
			view = new QQLiveTextureView(context, isEnableExtRender);
		} else {
			view = new QQLiveSurfaceView(context, isZorderOnTop, isZoderMediaOverlay, isEnableExtRender);
		}
		return view;
	}

}
