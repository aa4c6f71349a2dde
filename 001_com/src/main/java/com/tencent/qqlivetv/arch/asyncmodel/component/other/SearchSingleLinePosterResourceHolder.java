package com.tencent.qqlivetv.arch.asyncmodel.component.other;

import app.ui.text.ImageComponent;
import app.lordato.LordaTo;

/**
 * Owns the single poster image of a SearchSingleLinePosterComponent from attach to detach.
 */
public class SearchSingleLinePosterResourceHolder extends LordaTo {
    @Override
    public void onAttached(Object obj) {
        super.onAttached(obj);
        SearchSingleLinePosterComponent component = (SearchSingleLinePosterComponent) obj;
        component.poster = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object obj) {
        super.onDetached(obj);
        // The same cast as in onAttached; the holder must only be used with this component type.
        ImageComponent.release(((SearchSingleLinePosterComponent) obj).poster);
    }
}
