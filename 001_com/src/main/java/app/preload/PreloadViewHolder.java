package app.preload;

import android.view.View;

import androidx.recyclerview.widget.RecyclerViewFork;

import com.tencent.qqlivetv.widget.RecyclerView;

/**
 * Holder that tracks whether ViewCache currently owns it; markAsCached and markAsUncached keep the
 * flag in step.
 */
public class PreloadViewHolder extends RecyclerView.ViewHolder {

    private boolean cached;
    /**
     * Stored for callers; nothing here sets or reads it.
     */
    private boolean detached;
    /**
     * Set by the early (preload) bind, cleared by its unbind: see RecyclerView.bindViewHolderAsync.
     */
    private boolean boundAsync;

    public PreloadViewHolder(View itemView) {
        super(itemView);
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    public void setDetached(boolean detached) {
        this.detached = detached;
    }

    public boolean isCached() {
        return cached;
    }

    public boolean isDetached() {
        return detached;
    }

    /**
     * Whether the adapter has bound this holder and it has not been unbound since.
     */
    public boolean isBound() {
        return RecyclerViewFork.isBound(this);
    }

    /**
     * Whether the early (preload) bind has run on this holder and its async unbind has not.
     */
    public boolean isBoundAsync() {
        return boundAsync;
    }

    public void setBoundAsync(boolean boundAsync) {
        this.boundAsync = boundAsync;
    }
}
