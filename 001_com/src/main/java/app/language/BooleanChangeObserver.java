/*
 * Forwards each change of an observed boolean, which LanguageReceiver registers on MenuState's
 * visibility flag, to the receiver's visibility handler. Stickiness is decided by
 * AlwaysStickyFilter.
 */
package app.language;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter.AlwaysStickyFilter;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter.ObservableDataObserver;

public final class BooleanChangeObserver implements ObservableDataObserver {
    public final LanguageReceiver receiver;

    public BooleanChangeObserver(LanguageReceiver receiver) {
        super();
        this.receiver = receiver;
    }

    @Override
    public boolean isSticky() {
        return AlwaysStickyFilter.accept(this);
    }

    @Override
    public final void onDataChanged(final Object oldValue, final Object newValue) {
        // Both values are cast to Boolean; a null passes the cast and the receiver ignores it.
        LanguageReceiver.dispatchVisibility(this.receiver, (Boolean) oldValue, (Boolean) newValue);
    }
}
