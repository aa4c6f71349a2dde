/*
 * Obtains a pooled poster image for a SearchSingleLinePosterComponent on attach and releases that
 * same field on detach, calling the superclass first both times.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.other;

import app.ui.text.ImageComponent;
import app.lordato.LordaTo;

public class SearchSingleLinePosterResourceHolder extends LordaTo {
    @Override
    public void onAttached(Object host) {
        super.onAttached(host);
        SearchSingleLinePosterComponent component = (SearchSingleLinePosterComponent) host;
        component.poster = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object host) {
        super.onDetached(host);
        ImageComponent.release(((SearchSingleLinePosterComponent) host).poster);
    }
}
