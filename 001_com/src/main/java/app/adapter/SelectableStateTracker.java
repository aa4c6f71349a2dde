/*
 * Keeps one selected flag shared by every holder that a ViewHolderTracker reports. The constructor
 * registers this object as the tracker's listener. Binding applies the current flag, and unbinding
 * resets the holder to unselected. setSelected pushes a change to all tracked holders through
 * onSelectionChanged.
 */
package app.adapter;

import com.tencent.qqlivetv.widget.RecyclerView;

import java.util.Collection;

/**
 * 管理可选中状态
 */
public abstract class SelectableStateTracker<VH extends RecyclerView.ViewHolder> implements ViewHolderTracker.ViewHolderListener<VH> {
    private final ViewHolderTracker<VH> holderSource;
    private boolean selected = false;

    protected SelectableStateTracker(ViewHolderTracker<VH> holderSource) {
        this.holderSource = holderSource;
        holderSource.addListener(this);
    }

    /**
     * 当holder绑定时，按当前选中状态刷新
     */
    @Override
    public void onBound(VH holder, int position) {
        onSelectionChanged(holder, selected);
    }

    /**
     * 当holder解绑时，清除选中状态
     */
    @Override
    public void onUnbound(VH holder) {
        // Reset on unbind so a recycled holder carries no stale selection into its next binding.
        onSelectionChanged(holder, false);
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        // An unchanged value returns early, so holders are not notified again for nothing.
        if (this.selected == selected) {
            return;
        }
        this.selected = selected;
        notifyAllHolders();
    }

    protected abstract void onSelectionChanged(VH holder, boolean selected);

    private void notifyAllHolders() {
        final Collection<VH> holders = holderSource.getUnmodifiableHolders();
        // A null collection means there are no holders to update.
        if (holders == null) {
            return;
        }
        for (final VH holder : holders) {
            onSelectionChanged(holder, selected);
        }
    }
}
