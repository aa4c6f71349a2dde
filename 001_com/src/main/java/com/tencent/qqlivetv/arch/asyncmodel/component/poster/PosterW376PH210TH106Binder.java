package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import app.score.ProgressNode;

/**
 * Extends the typed-tags binder and adds only a play progress slot, so the component must have
 * both the typed-tags fields and bottomMask2.
 */
public class PosterW376PH210TH106Binder extends PosterW376PH210TH106TypedTagsBinder {
    @Override
    public void onAttached(Object host) {
        super.onAttached(host);
        ((PosterW376PH210TH106Component) host).bottomMask2 = ProgressNode.obtain();
    }

    @Override
    public void onDetached(Object host) {
        // Parent detach returns the seven inherited slots before the progress node is released.
        super.onDetached(host);
        ProgressNode.release(((PosterW376PH210TH106Component) host).bottomMask2);
    }
}
