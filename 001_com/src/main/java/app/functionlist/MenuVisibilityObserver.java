/*
 * Forwards changes of MenuState's visible flag to FunctionListReceiver.dispatchVisibility, casting
 * both values to Boolean, which may be null. AlwaysStickyFilter decides whether it is sticky.
 */
package app.functionlist;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter.AlwaysStickyFilter;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter.ObservableDataObserver;

public final class MenuVisibilityObserver implements ObservableDataObserver {
    public final FunctionListReceiver receiver;

    public MenuVisibilityObserver(FunctionListReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public boolean isSticky() {
        return AlwaysStickyFilter.accept(this);
    }

    @Override
    public final void onDataChanged(Object oldValue, Object newValue) {
        FunctionListReceiver.dispatchVisibility(receiver, (Boolean) oldValue, (Boolean) newValue);
    }
}
