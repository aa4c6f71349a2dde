/*
 * Forwards changes of the menu's selected tab id to DefinitionReceiver. The receiver creates one
 * instance on each attach, and each change casts the old and new values to String and passes them
 * through dispatchTabSelected.
 */
package player.definition;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter.AlwaysStickyFilter;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter.ObservableDataObserver;

public final class DefinitionObserver implements ObservableDataObserver
{
    public final DefinitionReceiver receiver;

    public DefinitionObserver(DefinitionReceiver receiver)
    {
        this.receiver = receiver;
    }

    @Override
    public boolean isSticky()
    {
        return AlwaysStickyFilter.accept(this);
    }

    @Override
    public final void onDataChanged(Object previousTabId, Object selectedTabId)
    {
        DefinitionReceiver.dispatchTabSelected(receiver, (String)previousTabId, (String)selectedTabId);
    }
}
