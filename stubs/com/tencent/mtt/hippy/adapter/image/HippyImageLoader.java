// Stand-in for the Hippy engine's HippyImageLoader: how the engine gets local and remote images.
package com.tencent.mtt.hippy.adapter.image;

import image.loader.ImageRequestCallback;

public abstract class HippyImageLoader {

    public abstract HippyDrawable getImage(String path, Object param);

    public abstract void fetchImage(String url, Callback callback, Object param);

    /** Told when an image fetched by fetchImage is ready or has failed. */
    public interface Callback extends ImageRequestCallback<HippyDrawable> {
    }
}
