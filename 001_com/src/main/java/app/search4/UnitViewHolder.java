package app.search4;

import android.view.View;

import app.adapter.RecyclerItemEventListener;
import app.refresh.Unit2;
import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;
import com.tencent.qqlivetv.detail.vm.ViewDataManager;
import com.tencent.qqlivetv.widget.RecyclerView;

/**
 * Item holder of the unit lists: it remembers the Unit2 it currently shows, so listeners that only
 * get the holder can find the item's data, and the callbacks of its adapter, which its item's
 * events reach through {@link EventForwarder}.
 */
public class UnitViewHolder extends ComponentViewHolder {
    private Unit2 unit = null;
    private ExposureAdapter.ViewHolderCallbacks callbacks = null;

    public UnitViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Returns null for a null holder, a holder of another type or one with no unit bound.
     */
    public static Unit2 getUnitModel(RecyclerView.ViewHolder holder) {
        return holder instanceof UnitViewHolder ? ((UnitViewHolder) holder).unit : null;
    }

    /**
     * Ties the holder to its unit before it is bound, or unties it (null unit) when recycled. While
     * tied, the data manager follows the bind lifecycle of the holder's model.
     */
    public static void bindHolder(ComponentViewHolder holder, Unit2 unit, ViewDataManager dataManager,
            ExposureAdapter.ViewHolderCallbacks callbacks) {
        if (!(holder instanceof UnitViewHolder)) {
            return;
        }
        UnitViewHolder unitHolder = (UnitViewHolder) holder;
        unitHolder.unit = unit;
        unitHolder.callbacks = callbacks;
        TvViewModel model = holder.getViewModel();
        if (model == null || dataManager == null) {
            return;
        }
        model.removeAnyListener(dataManager);
        if (unit != null) {
            model.addBindListener(dataManager);
        }
    }

    /**
     * The item views' own events (click, focus, window attach and detach) handed to the callbacks
     * of the holder they belong to; a recycled holder has none, so late events reach no adapter.
     */
    static final class EventForwarder extends RecyclerItemEventListener {
        private static ExposureAdapter.ViewHolderCallbacks callbacksOf(RecyclerView.ViewHolder holder) {
            return holder instanceof UnitViewHolder ? ((UnitViewHolder) holder).callbacks : null;
        }

        @Override
        public void onItemClick(RecyclerView.ViewHolder holder) {
            final ExposureAdapter.ViewHolderCallbacks callbacks = callbacksOf(holder);
            if (callbacks != null) {
                callbacks.onItemDetached(holder);
            }
        }

        @Override
        public void onItemFocusChange(RecyclerView.ViewHolder holder, boolean hasFocus) {
            final ExposureAdapter.ViewHolderCallbacks callbacks = callbacksOf(holder);
            if (callbacks != null) {
                callbacks.onItemFocusChanged(holder, hasFocus);
            }
        }

        @Override
        public void onItemAttached(RecyclerView.ViewHolder holder) {
            final ExposureAdapter.ViewHolderCallbacks callbacks = callbacksOf(holder);
            if (callbacks != null) {
                callbacks.onItemAttached(holder);
            }
        }

        @Override
        public void onItemDetached(RecyclerView.ViewHolder holder) {
            final ExposureAdapter.ViewHolderCallbacks callbacks = callbacksOf(holder);
            if (callbacks != null) {
                callbacks.onItemDetachedHook(holder);
            }
        }
    }
}
