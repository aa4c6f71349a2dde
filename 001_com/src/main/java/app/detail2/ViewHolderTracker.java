/*
 * Tracks at most one attached view holder whose unit is an ItemGroup2 owned by a
 * VideoDataListModel. Whenever a different holder becomes tracked, its item view is handed to
 * cardLoader. The holder is held weakly, and detaching the tracked holder clears it.
 */
package app.detail2;

import android.view.View;

import app.functional.Consumer;
import app.model.line.VideoDataListModel;
import app.refresh.ItemGroup2;
import app.refresh.Unit2;
import app.search4.UnitViewHolder;

import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.RecyclerView;

import java.lang.ref.WeakReference;

public class ViewHolderTracker {
    private final Consumer<View> cardLoader;
    private WeakReference<RecyclerView.ViewHolder> trackedHolder = null;

    public ViewHolderTracker(Consumer<View> cardLoader) {
        this.cardLoader = cardLoader;
    }

    private VideoDataListModel getDetailHolderInfo(RecyclerView.ViewHolder vh) {
        if (vh == null) {
            return null;
        }

        Unit2 data = UnitViewHolder.getUnitModel(vh);
        if (data == null) {
            return null;
        }

        ItemGroup2 info = TvVideoUtils.castIfInstance(data, ItemGroup2.class);
        if (info == null) {
            return null;
        }

        // Returns null unless the holder's unit is an ItemGroup2 whose owner is a
        // VideoDataListModel.
        return TvVideoUtils.castIfInstance(info.owner, VideoDataListModel.class);
    }

    private void trackHolder(RecyclerView.ViewHolder holder) {
        RecyclerView.ViewHolder oldTrackedHolder = trackedHolder == null ? null : trackedHolder.get();
        // Attaching the already tracked holder again does not call cardLoader a second time.
        if (oldTrackedHolder == holder) {
            return;
        }

        trackedHolder = new WeakReference<>(holder);
        // Clearing with null skips cardLoader.
        if (holder != null) {
            cardLoader.accept(holder.itemView);
        }
    }

    public void onViewAttached(RecyclerView.ViewHolder holder) {
        if (getDetailHolderInfo(holder) != null) {
            trackHolder(holder);
        }
    }

    public void onViewDetached(RecyclerView.ViewHolder holder) {
        RecyclerView.ViewHolder oldTrackedHolder = trackedHolder == null ? null : trackedHolder.get();
        // Detaching any other holder leaves the tracked one in place.
        if (oldTrackedHolder == holder) {
            trackHolder(null);
        }
    }
}
