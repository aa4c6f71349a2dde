/*
 * Bridges a data source to RecyclerView adapters. Subclasses supply counts, view types, view
 * holders and binding, and two adapter classes forward RecyclerView callbacks to them.
 * AdapterWrapper is the root adapter; its constructor registers itself through setAdapter2, after
 * which ListUpdateCallback events and the notify helpers reach it as range notifications.
 * ViewHolderAdapter is a nested adapter built by wrapHolder around one parent holder. It asks the
 * owner for counts and view types using that parent holder's current position, so each parent row
 * drives its own inner list.
 */
package com.tencent.qqlivetv.widget;

import android.view.ViewGroup;

import app.ui.PreloadUtils;

import androidx.recyclerview.widget.ListUpdateCallback;

import java.util.List;

import com.lanvenex.video.widget.ItemViewHolder;
import com.tencent.qqlivetv.utils.MainThreadChecker;

/**
 * 对Adapter的一些行为的抽象
 */
public abstract class DelegateAdapter<VH extends ItemViewHolder> implements ListUpdateCallback, DownloadTask {
    /**
     * Set by AdapterWrapper's constructor. Every notify helper below calls it, so a wrapper must
     * exist before any list update is sent.
     */
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    /**
     * Held only for callers, through setCallback and getCallback.
     */
    private ModelRecycledPool callback;

    @Override
    public void onInserted(int start, int count) {
        notifyInserted(start, count);
    }

    public void notifyInserted(int positionStart, int itemCount) {
        adapter.notifyItemRangeInserted(positionStart, itemCount);
    }

    @Override
    public void onRemoved(int start, int count) {
        this.notifyRemoved(start, count);
    }

    public void notifyRemoved(int positionStart, int itemCount) {
        adapter.notifyItemRangeRemoved(positionStart, itemCount);
    }

    @Override
    public void onChanged(int start, int count, Object payload) {
        // List changes always use the payload variant; a null payload gives a plain range change
        // in RecyclerView.
        this.changeRangePayload(start, count, payload);
    }

    @Override
    public void onMoved(int start, int destination) {
        this.moveItem(start, destination);
    }

    @Override
    public abstract boolean isEnabled();

    public void attachRecycler(RecyclerView recycler) {
        // The preload pool is configured with the subclass's isEnabled value at the moment of
        // attachment.
        PreloadUtils.setPreloadPool(recycler, this.isEnabled());
    }

    /**
     * The base class has nothing to undo on detach; subclasses may override.
     */
    public void detachRecycler(RecyclerView recycler) {
    }


    public ModelRecycledPool getCallback() {
        return callback;
    }

    /**
     * Each call makes a new nested adapter tied to the given parent holder. That holder's position
     * is later used as the row index for counts, view types and payload binds.
     */
    public ViewHolderAdapter wrapHolder(RecyclerView.ViewHolder holder) {
        ViewHolderAdapter adapter = new ViewHolderAdapter<>(this);
        adapter.holder = holder;
        return adapter;
    }

    public void setAdapter2(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
        this.adapter = adapter;
    }

    public void setCallback(ModelRecycledPool callback) {
        this.callback = callback;
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    public void moveItem(int start, int destination) {
        adapter.notifyItemMoved(start, destination);
    }

    public void changeRange(int start, int count) {
        adapter.notifyItemRangeChanged(start, count);
    }

    public void changeRangePayload(int start, int count, Object payload) {
        adapter.notifyItemRangeChanged(start, count, payload);
    }

    /**
     * Returns 0 for every position unless overridden; the nested adapter reports this through
     * spanSizeOf.
     */
    public int getSpanSize(int position) {
        return 0;
    }

    public abstract int getCount();

    public abstract int getCountAt(int position);

    public abstract int getViewType(int position);

    public abstract int getViewTypeAt(int position, int index);

    public abstract RecyclerView.ViewHolder createViewHolder(ViewGroup viewGroup, int viewType);

    protected abstract void bindViewHolder(RecyclerView.ViewHolder holder, int position);

    protected abstract void bindPayload(RecyclerView.ViewHolder holder, int position);

    protected abstract void bindAt(RecyclerView.ViewHolder holder, int index, int myPosition);

    protected abstract void bindWithSibling(RecyclerView.ViewHolder holder, RecyclerView.ViewHolder holder2, int index);

    public abstract void onAttached(RecyclerView.ViewHolder holder);

    protected abstract void onViewDetached(RecyclerView.ViewHolder holder);

    protected abstract void onDetachedFromWindow(RecyclerView.ViewHolder holder);

    protected abstract void onRecycled(RecyclerView.ViewHolder holder);

    public static class ViewHolderAdapter <VH extends ItemViewHolder> extends RecyclerView.Adapter<VH> implements DownloadTask {
        private DelegateAdapter<? extends RecyclerView.ViewHolder> owner;
        public RecyclerView.ViewHolder holder;

        public ViewHolderAdapter(DelegateAdapter<? extends RecyclerView.ViewHolder> owner) {
            this.owner = owner;
        }

        @Override
        public boolean isEnabled() {
            return owner.isEnabled();
        }

        public int spanSizeOf(int position) {
            return owner.getSpanSize(position);
        }

        private int currentPosition() {
            // On the main thread the adapter position is used, which already reflects pending
            // updates. Off the main thread the layout position is used instead.
            return MainThreadChecker.isMainThread() ? holder.getAdapterPosition() : holder.getLayoutPosition();
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            // A full bind passes the child holder, the parent holder and the child position.
            owner.bindWithSibling(holder, this.holder, position);
        }

        /**
         * androidx hands a bind with payloads to the three-argument onBindViewHolder; it comes here.
         */
        @Override
        public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
            // An empty payload list means a full rebind. Any payload routes to the payload bind,
            // which does not receive the payload objects.
            if (payloads.isEmpty()) {
                onBindViewHolder(holder, position);
            } else {
                onBindPayload(holder, position);
            }
        }

        public void onBindPayload(VH holder, int position) {
            // Passes the parent row index from currentPosition() as index and the child position
            // as myPosition.
            owner.bindAt(holder, currentPosition(), position);
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            // Unchecked cast: the owner must return holders of type VH.
            return (VH) owner.createViewHolder(parent, viewType);
        }

        @Override
        public void onViewAttachedToWindow(VH holder) {
            owner.onAttached(holder);
        }

        @Override
        public void onViewDetachedFromWindow(VH holder) {
            owner.onViewDetached(holder);
        }

        /**
         * Not a RecyclerView callback. It reaches onDetachedFromWindow, while
         * onViewDetachedFromWindow reaches onViewDetached.
         */
        public void onViewHolderDetached(VH holder) {
            owner.onDetachedFromWindow(holder);
        }

        @Override
        public void onViewRecycled(VH holder) {
            owner.onRecycled(holder);
        }

        @Override
        public int getItemCount() {
            if (owner == null) {
                return 0;
            }
            // The inner count is asked for the parent row the wrapped holder currently occupies,
            // so it follows that row when it moves.
            return owner.getCountAt(currentPosition());
        }

        @Override
        public int getItemViewType(int position) {
            // position is the child index within the parent row.
            return owner.getViewTypeAt(currentPosition(), position);
        }
    }

    /**
     * 作为根Adapter使用的Wrapper
     */
    public static class AdapterWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements DownloadTask {

        DelegateAdapter<? extends RecyclerView.ViewHolder> delegate;

        @Override
        public boolean isEnabled() {
            return delegate.isEnabled();
        }

        public AdapterWrapper(DelegateAdapter<? extends ItemViewHolder> delegate) {
            this.delegate = delegate;
            // Registering here lets the delegate's notify methods reach this adapter. The delegate
            // keeps only the most recently registered wrapper.
            delegate.setAdapter2(this);
        }

        @Override
        public int getItemCount() {
            if (delegate == null) {
                return 0;
            }
            return delegate.getCount();
        }

        @Override
        public int getItemViewType(int position) {
            return delegate.getViewType(position);
        }

        @Override
        public void onAttachedToRecyclerView(androidx.recyclerview.widget.RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            // The app's lists are all its own RecyclerView.
            delegate.attachRecycler((RecyclerView) recyclerView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            delegate.bindViewHolder(holder, position);
        }

        /**
         * androidx hands a bind with payloads to the three-argument onBindViewHolder; it comes here.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
            // As in the nested adapter, any payload routes to the payload bind without passing the
            // payload objects on.
            if (payloads.isEmpty()) {
                onBindViewHolder(holder, position);
            } else {
                onBindPayload(holder, position);
            }
        }

        public void onBindPayload(RecyclerView.ViewHolder holder, int position) {
            delegate.bindPayload(holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // The parent is wrapped before the delegate creates the holder and released right
            // after, so the wrapper is only handed out for the duration of that call.
            ViewGroupWrapper wrap = ViewGroupWrapper.wrap(viewGroup);
            RecyclerView.ViewHolder holder = delegate.createViewHolder(wrap, viewType);
            wrap.release();
            return holder;
        }

        @Override
        public void onDetachedFromRecyclerView(androidx.recyclerview.widget.RecyclerView recyclerView) {
            super.onDetachedFromRecyclerView(recyclerView);
            // The base detachRecycler does nothing, so this reaches only subclass overrides.
            delegate.detachRecycler((RecyclerView) recyclerView);
        }


        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            delegate.onAttached(holder);
        }

        @Override
        public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
            delegate.onViewDetached(holder);
        }

        /**
         * A separate hook from onViewDetachedFromWindow; it reaches onDetachedFromWindow rather
         * than onViewDetached.
         */
        public void onViewHolderDetached(RecyclerView.ViewHolder holder) {
            delegate.onDetachedFromWindow(holder);
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            delegate.onRecycled(holder);
        }
    }
}
