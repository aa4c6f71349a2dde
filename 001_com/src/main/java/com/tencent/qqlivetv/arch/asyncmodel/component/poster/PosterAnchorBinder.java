/*
 * Sets the anchorView ClearNode of an AbsPosterAnchorComponent on attach and releases it on
 * detach, each time after the PosterComponentState step. BaseCPFeedsPosterViewW852H432Binder
 * extends this binder, so its components get the anchor too.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import com.tencent.qqlivetv.arch.asyncmodel.component.PosterComponentState;
import app.score.ClearNode;

public class PosterAnchorBinder extends PosterComponentState {
    @Override
    public void onAttached(Object component) {
        super.onAttached(component);
        AbsPosterAnchorComponent target = (AbsPosterAnchorComponent) component;
        target.anchorView = ClearNode.obtain();
    }

    @Override
    public void onDetached(Object component) {
        super.onDetached(component);
        AbsPosterAnchorComponent target = (AbsPosterAnchorComponent) component;
        ClearNode.release(target.anchorView);
    }
}
