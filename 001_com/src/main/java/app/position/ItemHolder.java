package app.position;

import android.view.View;

import com.tencent.qqlivetv.widget.RecyclerView;

public class ItemHolder extends RecyclerView.ViewHolder {
    private ItemViewLookup positionProvider;
    /**
     * Starts at 0 and goes back to 0 on reset.
     */
    private int slotIndex = 0;

    public ItemHolder(View itemView) {
        super(itemView);
    }

    /**
     * Final so subclasses cannot bypass the provider. When a provider is set, its answer replaces
     * the list's own position. RecyclerView's own getAdapterPosition cannot be overridden, so
     * callers that want the provider's answer ask this one.
     */
    public final int getProvidedAdapterPosition() {
        if (positionProvider != null) {
            return positionProvider.resolvePosition(this);
        }
        return super.getAdapterPosition();
    }

    /**
     * Clears per-use state before recycling, so a reused holder never keeps a stale provider or
     * slot. androidx keeps its own resetInternal package-private, so this one does not override it.
     */
    public void resetInternal() {
        slotIndex = 0;
        positionProvider = null;
    }

    public int getSlotIndex() {
        return slotIndex;
    }

    public void setSlotIndex(int slotIndex) {
        this.slotIndex = slotIndex;
    }
}
