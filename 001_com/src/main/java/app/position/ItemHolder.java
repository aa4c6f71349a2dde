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
     * the list's own position.
     */
    @Override
    public final int getAdapterPosition() {
        if (positionProvider != null) {
            return positionProvider.resolvePosition(this);
        }
        return super.getAdapterPosition();
    }

    /**
     * Clears per-use state before recycling, so a reused holder never keeps a stale provider or
     * slot.
     */
    @Override
    public void resetInternal() {
        slotIndex = 0;
        positionProvider = null;
        super.resetInternal();
    }

    public int getSlotIndex() {
        return slotIndex;
    }

    public void setSlotIndex(int slotIndex) {
        this.slotIndex = slotIndex;
    }
}
