package app.adapter;

import app.data2.ItemListener;
import com.tencent.qqlivetv.widget.RecyclerView;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 将ViewHolder的绑定、回收等事件分发给多个{@link ItemListener}的Adapter基类
 *
 * @param <VH> {@link RecyclerView.ViewHolder}
 */
public abstract class DelegateAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * The map is keyed by the delegate's class, so adding a second delegate of the same class
     * replaces the first. Iteration follows insertion order. The map is created on the first add.
     */
    private LinkedHashMap<Class<? extends ItemListener>, ItemListener<VH>> delegates = null;

    protected void addDelegate(ItemListener<VH> delegate) {
        if (delegates == null) {
            delegates = new LinkedHashMap<>();
        }

        delegates.put(delegate.getClass(), delegate);
        // A delegate that is also a data observer is registered on this adapter as well.
        if (delegate instanceof RecyclerView.h_2) {
            registerAdapterDataObserver((RecyclerView.h_2) delegate);
        }
    }

    @Override
    public void z(VH holder, int position, List<Object> payloads) {
        if (delegates != null) {
            for (ItemListener<VH> item : delegates.values()) {
                item.onBindItem(holder, position);
            }
        }
    }

    @Override
    public void s(VH holder, int position, List<Object> payloads) {
        super.s(holder, position, payloads);
        if (delegates != null) {
            for (ItemListener<VH> item : delegates.values()) {
                item.onItemFocused(holder);
            }
        }
    }

    /**
     * This is final and empty, so binding always goes through the payload variant.
     */
    @Deprecated
    @Override
    public final void D(VH holder, int position) {
    }

    /**
     * The superclass result is kept, and the delegates are always notified, whatever that result
     * is.
     */
    @Override
    public boolean R(VH holder) {
        boolean recycled = super.R(holder);
        if (delegates != null) {
            for (ItemListener<VH> item : delegates.values()) {
                item.onItemSelected(holder);
            }
        }
        return recycled;
    }

    @Override
    public void M(VH holder) {
        super.M(holder);
        if (delegates != null) {
            for (ItemListener<VH> item : delegates.values()) {
                item.onItemClicked(holder);
            }
        }
    }

    /**
     * Each delegate receives the same onItemSelected callback used on recycle.
     */
    @Override
    public void I(VH holder) {
        super.I(holder);
        if (delegates != null) {
            for (ItemListener<VH> item : delegates.values()) {
                item.onItemSelected(holder);
            }
        }
    }
}
