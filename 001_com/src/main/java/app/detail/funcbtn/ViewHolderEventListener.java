/*
 * Forwards recycler item clicks to a host's onClick with the item view, and sets the host
 * comparator's grid-enabled flag to match item focus. The host is held through a weak reference,
 * so events that arrive after it has been collected are ignored.
 */
package app.detail.funcbtn;

import android.view.View;

import com.tencent.qqlivetv.widget.RecyclerView;

import app.adapter.RecyclerItemEventListener;

import java.lang.ref.WeakReference;

class ViewHolderEventListener extends RecyclerItemEventListener {
    private final WeakReference<Host> hostRef;

    ViewHolderEventListener(Host host) {
        this.hostRef = new WeakReference<>(host);
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder holder) {
        super.onItemClick(holder);
        Host host = hostRef.get();
        // A null holder skips the click; the base handling has already run.
        if (host != null && holder != null) {
            View itemView = holder.itemView;
            host.onClick(itemView);
        }
    }

    @Override
    public void onItemFocusChange(RecyclerView.ViewHolder holder, boolean hasFocus) {
        super.onItemFocusChange(holder, hasFocus);
        Host host = hostRef.get();
        if (host != null) {
            // Gaining focus enables the grid flag and losing focus disables it.
            host.getItemComparator().setGridEnabled(hasFocus);
        }
    }

    public interface Host {
        void onClick(View view);

        ItemInfoComparator getItemComparator();
    }
}
