/*
 * Grid adapter that pushes progress updates straight to bound item view models. Models that
 * implement ProgressListener are registered under their holder's item id when bound and dropped
 * when recycled. dispatchProgress calls every registered listener with the same values, in
 * ascending id order as the TreeMap sorts them.
 */
package app.ui;

import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.arch.viewmodels.ItemViewModel;

import java.util.List;
import java.util.TreeMap;

public class ProgressAwareAdapter extends GridListAdapter {

    private final TreeMap<Long, ProgressListener> callbacksById;

    public interface ProgressListener {
        void onProgress(int newProgress, float newProgressPercentage);
    }

    public ProgressAwareAdapter() {
        this.callbacksById = new TreeMap<>();
    }

    public void dispatchProgress(int newProgress, float newProgressPercentage) {
        for (ProgressListener callback : callbacksById.values()) {
            callback.onProgress(newProgress, newProgressPercentage);
        }
    }

    @Override
    public void onBindViewHolder(ComponentViewHolder viewHolder, int position, List<Object> payloads) {
        super.onBindViewHolder(viewHolder, position, payloads);
        ItemViewModel model = viewHolder.getViewModel();
        if (model instanceof ProgressListener) {
            // One listener per item id; a later bind with the same id replaces the earlier model.
            callbacksById.put(viewHolder.getItemId(), (ProgressListener) model);
        }
    }

    @Override
    public void onViewRecycled(ComponentViewHolder viewHolder) {
        ItemViewModel model = viewHolder.getViewModel();
        // Removes the entry only while it still points to this model, so recycling a stale holder
        // cannot unregister a newer model bound under the same id.
        if (model != null && callbacksById.get(viewHolder.getItemId()) == model) {
            callbacksById.remove(viewHolder.getItemId());
        }
        super.onViewRecycled(viewHolder);
    }
}
