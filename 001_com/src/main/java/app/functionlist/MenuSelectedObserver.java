/*
 * Forwards changes of the menu section list to FunctionListReceiver.dispatchMarkSelected, so
 * matching tabs get marked selected. Both values are cast to List, and AlwaysStickyFilter decides
 * stickiness.
 */
package app.functionlist;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter.AlwaysStickyFilter;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter.ObservableDataObserver;

import java.util.List;

public final class MenuSelectedObserver implements ObservableDataObserver {
    public final FunctionListReceiver receiver;

    public MenuSelectedObserver(FunctionListReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public boolean isSticky() {
        return AlwaysStickyFilter.accept(this);
    }

    @Override
    public final void onDataChanged(Object oldValue, Object newValue) {
        FunctionListReceiver.dispatchMarkSelected(receiver, (List) oldValue, (List) newValue);
    }
}
