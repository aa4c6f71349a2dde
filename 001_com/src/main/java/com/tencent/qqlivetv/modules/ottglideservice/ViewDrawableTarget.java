/*
 * A drawable target tied to a view model that it holds only through a WeakReference, so the target
 * does not keep the view model reachable.
 */
package com.tencent.qqlivetv.modules.ottglideservice;

import com.lanvenex.video.kit.DrawableSetter;
import com.lanvenex.video.kit.DrawableTagSetter;
import com.tencent.qqlivetv.uikit.BaseViewModel;

import java.lang.ref.WeakReference;

class ViewDrawableTarget<T> extends DrawableSetterHolder
{
    private final WeakReference<BaseViewModel<T>> viewRef;

    public ViewDrawableTarget(BaseViewModel<T> view, DrawableSetter setter, DrawableTagSetter tagSetter)
    {
        super(setter, tagSetter);
        viewRef = new WeakReference<>(view);
    }

    @Override
    protected boolean isViewReady()
    {
        BaseViewModel<T> view = viewRef.get();
        // The target is ready only while the view model is still reachable, attached and bound. A
        // collected view model counts as not ready.
        return view != null && view.isViewAttached() && view.isBoundAsync();
    }

}
