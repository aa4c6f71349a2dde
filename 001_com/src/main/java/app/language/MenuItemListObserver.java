/*
 * Forwards each change of an observed list, which LanguageReceiver registers on MenuDataStore's
 * item list holder, to LanguageReceiver.dispatchMenuItems as raw lists. Stickiness is decided by
 * AlwaysStickyFilter.
 */
package app.language;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter.AlwaysStickyFilter;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter.ObservableDataObserver;

import java.util.List;

public final class MenuItemListObserver implements ObservableDataObserver {
    public final LanguageReceiver receiver;

    public MenuItemListObserver(LanguageReceiver receiver) {
        super();
        this.receiver = receiver;
    }

    @Override
    public boolean isSticky() {
        return AlwaysStickyFilter.accept(this);
    }

    @Override
    public final void onDataChanged(final Object oldValue, final Object newValue) {
        // Elements are typed as MenuItemInfo only inside the receiver's handler, which skips a
        // null new list.
        LanguageReceiver.dispatchMenuItems(this.receiver, (List) oldValue, (List) newValue);
    }
}
