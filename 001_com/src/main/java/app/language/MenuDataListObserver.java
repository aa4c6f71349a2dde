/*
 * Forwards each change of an observed list, which LanguageReceiver registers on MenuDataStore's
 * section list holder, to LanguageReceiver.dispatchMenuData as raw lists. Stickiness is decided by
 * AlwaysStickyFilter.
 */
package app.language;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter.AlwaysStickyFilter;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter.ObservableDataObserver;

import java.util.List;

public final class MenuDataListObserver implements ObservableDataObserver {
    public final LanguageReceiver receiver;

    public MenuDataListObserver(LanguageReceiver receiver) {
        super();
        this.receiver = receiver;
    }

    @Override
    public boolean isSticky() {
        return AlwaysStickyFilter.accept(this);
    }

    @Override
    public final void onDataChanged(final Object oldValue, final Object newValue) {
        // Elements are typed as MenuTab2 only inside the receiver's handler, which also handles a
        // null new list.
        LanguageReceiver.dispatchMenuData(this.receiver, (List) oldValue, (List) newValue);
    }
}
