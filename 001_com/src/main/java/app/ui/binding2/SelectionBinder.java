/*
 * Connects the single-selection tracker to PresenterWrapper holders by setting or clearing state
 * flag 1 on each holder's presenter.
 */
package app.ui.binding2;

import com.tencent.qqlivetv.widget.RecyclerView;

import app.ui.listadapter.AttachedHolderTracker;
import app.ui.listadapter.SingleSelectionTracker;

import ui.hive.PresenterWrapper;

public class SelectionBinder extends SingleSelectionTracker<PresenterWrapper> {
    public SelectionBinder(RecyclerView.Adapter<PresenterWrapper> adapter, AttachedHolderTracker<PresenterWrapper> tracker) {
        super(adapter, tracker);
    }

    /**
     * The boolean is passed straight through, so true sets presenter state flag 1 and false clears
     * it.
     */
    @Override // app.ui.listadapter.SingleSelectionTracker
    protected void setHolderSelected(PresenterWrapper holder, boolean selected) {
        holder.getPresenter().setStateFlag(1, selected);
    }
}
