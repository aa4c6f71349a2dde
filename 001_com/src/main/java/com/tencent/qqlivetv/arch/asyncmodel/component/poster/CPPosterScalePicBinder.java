/*
 * Holds one pooled ImageComponent in a CPPosterScalePicComponent's posterImage field, taken from
 * the factory after the base attach and released after the base detach.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import app.ui.text.ImageComponent;
import com.tencent.qqlivetv.arch.asyncmodel.component.PosterComponentState;

public class CPPosterScalePicBinder extends PosterComponentState {
    @Override
    public void onAttached(Object host) {
        super.onAttached(host);
        ((CPPosterScalePicComponent) host).posterImage = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object host) {
        super.onDetached(host);
        ImageComponent.release(((CPPosterScalePicComponent) host).posterImage);
    }
}
