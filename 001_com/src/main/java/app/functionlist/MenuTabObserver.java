/*
 * Forwards changes of MenuState's selected tab id to FunctionListReceiver.dispatchTabSelection,
 * casting both values to String. AlwaysStickyFilter decides whether it is sticky.
 */
package app.functionlist;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter.AlwaysStickyFilter;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter.ObservableDataObserver;

public final class MenuTabObserver implements ObservableDataObserver {
    public final FunctionListReceiver receiver;

    public MenuTabObserver(FunctionListReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public boolean isSticky() {
        return AlwaysStickyFilter.accept(this);
    }

    @Override
    public final void onDataChanged(Object oldValue, Object newValue) {
        FunctionListReceiver.dispatchTabSelection(receiver, (String) oldValue, (String) newValue);
    }
}
