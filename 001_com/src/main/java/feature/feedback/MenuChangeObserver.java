/*
 * Forwards changes to the menu items map to FeedbackReceiver.onMenuDataChanged, casting both
 * values to a raw Map.
 */
package feature.feedback;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter.AlwaysStickyFilter;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter.ObservableDataObserver;

import java.util.Map;

public final class MenuChangeObserver implements ObservableDataObserver {
    public final FeedbackReceiver receiver;

    public MenuChangeObserver(FeedbackReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void onDataChanged(Object prev, Object current) {
        FeedbackReceiver.dispatchMenuChanged(receiver, (Map) prev, (Map) current);
    }

    @Override
    public boolean isSticky() {
        // AlwaysStickyFilter decides whether this observer is sticky.
        return AlwaysStickyFilter.accept(this);
    }
}
