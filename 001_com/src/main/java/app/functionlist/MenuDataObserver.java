/*
 * Forwards changes of the menu item list to FunctionListReceiver.dispatchMenuData for the receiver
 * it was built with, casting both values to List. Whether it is sticky is left to
 * AlwaysStickyFilter.
 */
package app.functionlist;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter.AlwaysStickyFilter;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter.ObservableDataObserver;

import java.util.List;

public final class MenuDataObserver implements ObservableDataObserver {
    public final FunctionListReceiver receiver;

    public MenuDataObserver(FunctionListReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public boolean isSticky() {
        return AlwaysStickyFilter.accept(this);
    }

    @Override
    public final void onDataChanged(Object oldValue, Object newValue) {
        FunctionListReceiver.dispatchMenuData(receiver, (List) oldValue, (List) newValue);
    }
}
