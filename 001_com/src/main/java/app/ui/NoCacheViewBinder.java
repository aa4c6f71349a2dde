/*
 * When a holder is created, and unless keepCache was requested, it turns off the view cache and
 * item prefetching of a holder whose item view is itself a RecyclerView, so the nested list keeps
 * no offscreen child views.
 */
package app.ui;

import android.view.View;

import app.preload.AdapterHelper;

import com.lanvenex.video.util.DevAssertion;
import com.tencent.qqlivetv.widget.RecyclerView;

public class NoCacheViewBinder<VH extends RecyclerView.ViewHolder> implements AdapterHelper.HolderListener<VH> {

    private final boolean keepCache;

    public NoCacheViewBinder(boolean keepCache) {
        this.keepCache = keepCache;
    }

    @Override
    public void onHolderCreated(VH holder, int pool) {
        // A development-time check that the holder has a view before the view is inspected.
        DevAssertion.must(holder.itemView != null);
        if (!keepCache) {
            View view = holder.itemView;
            if (view instanceof RecyclerView) {
                RecyclerView recyclerView = (RecyclerView) view;
                recyclerView.setItemViewCacheSize(0);
                RecyclerView.LayoutManager layout = recyclerView.getLayoutManager();
                if (layout != null) {
                    layout.setItemPrefetchEnabled(false);
                }
            }
        }
    }
}
