/*
 * Binds a Glide request builder to a GlideHelper target. It takes the request manager holder from
 * the builder itself when the builder is one of two known builder subclasses, otherwise from the
 * target's view, and passes builder, target and holder to the base class setup.
 */
package com.tencent.qqlivetv.modules.ottglideservice;

import android.view.View;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.b_2;
import com.bumptech.glide.h_2;

class TVPlaceHolderRequest<V extends View, TranscodeType>
        extends BasePlaceHolderRequest {

    /**
     * A builder of either subclass supplies its own holder through d(); only a builder of neither
     * type falls back to a holder built from the target view.
     */
    private RequestManagerHolder createPlaceHolder(RequestBuilder<TranscodeType> builder, View targetView) {
        RequestManagerHolder requestManagerHolder;
        if (builder instanceof b_2) {
            requestManagerHolder = ((b_2) builder).d();
        } else if (builder instanceof h_2) {
            requestManagerHolder = ((h_2) builder).d();
        } else {
            requestManagerHolder = RequestManagerHolder.ofView(targetView);
        }
        return requestManagerHolder;
    }

    @SuppressWarnings("unchecked")
    public GlideHelper<V, TranscodeType> getTarget2() {
        return (GlideHelper<V, TranscodeType>) getTarget();
    }

    /**
     * Sets up the builder with the target, using a holder taken from the builder or from the target's view.
     */
    protected void applyTarget(RequestBuilder<TranscodeType> builder, GlideHelper target) {
        // apply this to target
        RequestManagerHolder holder = createPlaceHolder(builder, target.getView());
        applyTargetWithPlaceholder(builder, target, holder);
    }

    /**
     * Lets a caller supply a holder directly, skipping the lookup in createPlaceHolder.
     */
    protected void applyTargetWithPlaceholder(RequestBuilder<TranscodeType> builder,
                                              GlideHelper target,
                                              RequestManagerHolder holder) {
        super.setup(builder, target, holder);
    }
}
