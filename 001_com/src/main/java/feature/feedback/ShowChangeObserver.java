/*
 * Forwards visibility changes to FeedbackReceiver.onShowChanged, casting both values to Boolean.
 */
package feature.feedback;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter.AlwaysStickyFilter;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter.ObservableDataObserver;

public final class ShowChangeObserver implements ObservableDataObserver {
    public final FeedbackReceiver receiver;

    public ShowChangeObserver(FeedbackReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void onDataChanged(Object prev, Object current) {
        FeedbackReceiver.dispatchShowChanged(receiver, (Boolean) prev, (Boolean) current);
    }

    @Override
    public boolean isSticky() {
        // AlwaysStickyFilter decides whether this observer is sticky.
        return AlwaysStickyFilter.accept(this);
    }
}
