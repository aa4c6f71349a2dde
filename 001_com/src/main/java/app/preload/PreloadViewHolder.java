package app.preload;

import android.view.View;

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
}
