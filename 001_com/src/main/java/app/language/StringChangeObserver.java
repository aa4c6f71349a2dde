/*
 * Forwards each change of an observed string, which LanguageReceiver registers on MenuState's
 * selected tab id, to the receiver's tab handler. Stickiness is decided by AlwaysStickyFilter.
 */
package app.language;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter.AlwaysStickyFilter;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter.ObservableDataObserver;

public final class StringChangeObserver implements ObservableDataObserver {
    public final LanguageReceiver receiver;

    public StringChangeObserver(LanguageReceiver receiver) {
        super();
        this.receiver = receiver;
    }

    @Override
    public boolean isSticky() {
        return AlwaysStickyFilter.accept(this);
    }

    @Override
    public final void onDataChanged(final Object oldValue, final Object newValue) {
        // The new tab id is compared with the receiver's language menu id to show or hide the
        // buttons.
        LanguageReceiver.dispatchTabSelected(this.receiver, (String) oldValue, (String) newValue);
    }
}
