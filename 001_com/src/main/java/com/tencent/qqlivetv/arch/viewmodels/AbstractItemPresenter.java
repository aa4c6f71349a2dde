/*
 * Connects each ComponentViewHolder's view model to the row list of a VerticalRowView, at two
 * levels. At the row level, onBindItem binds the view model to the lifecycle owner that a subclass
 * returns from getLifecycleOwner(parent) and installs click, long-click and focus wrappers, and
 * onItemDetached removes those wrappers and unbinds. At the child level, onBindChildItem tags the
 * item view with the request manager, hands the holder the recycled view pool, and binds the view
 * model only on the holder's first bind. onItemRecycled undoes the async bind, the tag and the
 * click listener. The wrappers hold weak references and report the row position and the child
 * position to the item listeners.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.view.View;

import com.bumptech.glide.RequestManager;
import com.lanvenex.video.R;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.VerticalRowView;

import java.lang.ref.WeakReference;

import app.ui.PreloadUtils;
import jq.ColorParser;

/**
 * 这个类的作用就是统一设置其于ComponentViewModel的新事件定义, 用于可以自定义UI的VerticalRowView下层元素
 */
public abstract class AbstractItemPresenter<T extends ComponentViewHolder> extends VerticalRowView.OuterAdapter<T> {
    /**
     * Read only inside onBindItem, where it is captured in a new wrapper, so setting or replacing
     * it changes only rows bound afterwards.
     */
    private OnItemClickListener<T> clickListener;
    private OnItemFocusChangeListener<T> focusChangeListener;
    private OnItemLongClickListener<T> longClickListener;
    /**
     * Weak, so the presenter does not keep the request manager alive; when it is unset or its
     * target has been collected, onBindChildItem stores null in the tag.
     */
    private WeakReference<RequestManager> requestManagerRef;


    /**
     * Final, so subclasses cannot skip the teardown. It reverses onBindItem: the three wrappers
     * are cleared first, then the view model is unbound from the lifecycle owner of the same
     * parent row that onBindItem used.
     */
    @Override
    public final void onItemDetached(RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder parent) {
        super.onItemDetached(viewHolder, parent);
        // Every item handled here must be a ComponentViewHolder, or the cast throws.
        ComponentViewHolder holder = (ComponentViewHolder) viewHolder;
        holder.getViewModel().setOnClickListener(null);
        holder.getViewModel().setOnLongClickListener(null);
        holder.getViewModel().setOnFocusChangeListener(null);

        holder.getViewModel().unbind(getLifecycleOwner(parent));
    }

    /**
     * Runs when the holder goes back to the pool; it clears the state set in onBindChildItem, not
     * the row-level binding, which onItemDetached handles.
     */
    @Override
    public final void onItemRecycled(RecyclerView.ViewHolder viewHolder) {
        super.onItemRecycled(viewHolder);
        ComponentViewHolder holder = (ComponentViewHolder) viewHolder;

        // A view model bound asynchronously is unbound the same way before the holder goes back
        // to the pool.
        if (holder.getViewModel().isBoundAsync()) {
            holder.getViewModel().performAsyncUnbind();
        }

        // Removes the request manager reference set in onBindChildItem, so a pooled view does not
        // keep it.
        ColorParser.setTag(viewHolder.itemView, R.id.requestManagerTag, null);

        ((ComponentViewHolder) viewHolder).setClickListener(null);
    }

    /**
     * The view model is bound before any wrapper is installed. A wrapper is created only for a
     * listener that is non-null at this moment; the others are left as they are.
     */
    @Override
    public final void onBindItem(RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder parent, int position) {
        super.onBindItem(viewHolder, parent, position);

        // Unchecked cast: holders reaching this presenter are assumed to be of the subclass's
        // holder type T.
        T holder = (T) viewHolder;
        holder.getViewModel().bind(getLifecycleOwner(parent));

        if (clickListener != null) {
            // The parent row holder is passed along so that the click can report the row's adapter
            // position as the first position.
            holder.getViewModel().setOnClickListener(new ViewHolderClickListener<>(clickListener, holder, parent));
        }

        if (longClickListener != null) {
            holder.getViewModel().setOnLongClickListener(new ViewHolderLongClickListener<>(longClickListener, holder, parent));
        }

        if (focusChangeListener != null) {
            holder.getViewModel().setOnFocusChangeListener(new ViewHolderFocusListener<>(focusChangeListener, holder, parent));
        }
    }

    /**
     * Tag and pool are set before super.onBindChildItem runs, and the view model is bound after
     * it.
     */
    @Override
    public final void onBindChildItem(RecyclerView.ViewHolder viewHolder, int position, int subposition) {
        ColorParser.setTag(viewHolder.itemView, R.id.requestManagerTag,
                requestManagerRef != null ? requestManagerRef.get() : null);

        ComponentViewHolder holder = (ComponentViewHolder) viewHolder;
        holder.setClickListener(getRecycledViewPool2());

        super.onBindChildItem(viewHolder, position, subposition);
        // The count goes up on every child bind, so bind() runs once per holder. For example, a
        // first bind gives count 1 and calls bind(); a rebind of the same holder gives 2 and skips
        // it.
        holder.increaseBindCount();

        if (holder.getBindCount() == 1) {
            holder.getViewModel().bind();
        }
    }

    /**
     * Raw-typed parameter, stored through an unchecked conversion to the typed field.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnItemFocusChangeListener(OnItemFocusChangeListener<T> listener) {
        this.focusChangeListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.longClickListener = listener;
    }

    /**
     * The preload pool is configured once, when the presenter is attached, using whether item ids
     * are stable.
     */
    @Override
    public void onAttachedToView(RecyclerView rv) {
        super.onAttachedToView(rv);

        PreloadUtils.setPreloadPool(rv, hasStableItemIds());
    }

    /**
     * get LifecycleOwner
     */
    public abstract TVLifecycleOwner getLifecycleOwner(RecyclerView.ViewHolder parent);

    /**
     * Empty hook for subclasses; nothing in this class calls it.
     */
    public void onItemBound(T holder, int position, int subPosition) {
    }

    /**
     * Left empty, so unbinding does nothing beyond what onItemDetached already does.
     */
    @Override
    public void onItemUnbound(T holder) {
    }

    /**
     * click listener
     */
    public interface OnItemClickListener<VH extends RecyclerView.ViewHolder> {
        /**
         * position is the adapter position of the parent row and subPosition is the child's
         * provided adapter position; the wrapper never passes -1 for either.
         */
        void onItemClick(VH holder, int position, int subPosition);
    }

    /**
     * focus listener
     */
    public interface OnItemFocusChangeListener<VH extends RecyclerView.ViewHolder> {
        /**
         * Same positions as for a click; hasFocus is passed on unchanged from the view callback.
         */
        void onItemFocusChanged(VH holder, int position, int subPosition, boolean hasFocus);
    }

    /**
     * long click listener
     */
    public interface OnItemLongClickListener<VH extends RecyclerView.ViewHolder> {
        /**
         * The return value goes back to the view as "consumed"; the wrapper returns false itself
         * when it cannot dispatch.
         */
        boolean onItemLongClick(VH holder, int position, int subPosition);
    }

    /**
     * Holds only weak references, so a view model keeping this listener does not keep the
     * presenter's listener or the holders reachable; once any of them is collected, clicks are
     * dropped.
     */
    private static class ViewHolderClickListener<VH extends RecyclerView.ViewHolder
            > implements View.OnClickListener {
        private final WeakReference<OnItemClickListener<VH>> listenerRef;
        private final WeakReference<VH> holderRef;
        private final WeakReference<RecyclerView.ViewHolder> otherHolderRef;

        private ViewHolderClickListener(OnItemClickListener<VH> listener, VH holder,
                RecyclerView.ViewHolder otherHolder) {
            listenerRef = new WeakReference<>(listener);
            holderRef = new WeakReference<>(holder);
            otherHolderRef = new WeakReference<>(otherHolder);
        }

        @Override
        public void onClick(View view) {
            // The click is recorded before the checks below, so it is recorded even when the
            // dispatch is dropped.
            EventCollector.getInstance().onViewClicked(view);
            OnItemClickListener<VH> listener = listenerRef.get();
            VH holder = holderRef.get();
            RecyclerView.ViewHolder otherHolder = otherHolderRef.get();
            if (listener == null || holder == null || otherHolder == null) {
                return;
            }

            // Names are swapped relative to the callback order: the child's position is passed as
            // subPosition and the row's position as position. For example, child 3 in row 1 calls
            // onItemClick(holder, 1, 3).
            int secondPosition = ((ComponentViewHolder) holder).getProvidedAdapterPosition();
            int firstPosition = otherHolder.getAdapterPosition();
            // -1 means that a holder has no current position, for example during a layout change;
            // such clicks are ignored.
            if (secondPosition == -1 || firstPosition == -1) {
                return;
            }
            listener.onItemClick(holder, firstPosition, secondPosition);
        }
    }

    private static class ViewHolderFocusListener<VH extends RecyclerView.ViewHolder
            > implements View.OnFocusChangeListener {
        private final WeakReference<OnItemFocusChangeListener<VH>> listenerRef;
        private final WeakReference<VH> holderRef;
        private final WeakReference<RecyclerView.ViewHolder> otherHolderRef;

        private ViewHolderFocusListener(OnItemFocusChangeListener<VH> listener, VH holder,
                RecyclerView.ViewHolder otherHolder) {
            listenerRef = new WeakReference<>(listener);
            holderRef = new WeakReference<>(holder);
            otherHolderRef = new WeakReference<>(otherHolder);
        }

        /**
         * Unlike clicks, focus changes are not sent to the EventCollector.
         */
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            OnItemFocusChangeListener<VH> listener = listenerRef.get();
            VH holder = holderRef.get();
            RecyclerView.ViewHolder otherHolder = otherHolderRef.get();
            if (listener == null || holder == null || otherHolder == null) {
                return;
            }

            int secondPosition = ((ComponentViewHolder) holder).getProvidedAdapterPosition();
            int firstPosition = otherHolder.getAdapterPosition();
            if (secondPosition == -1 || firstPosition == -1) {
                return;
            }
            listener.onItemFocusChanged(holder, firstPosition, secondPosition, hasFocus);
        }
    }

    private static class ViewHolderLongClickListener<VH extends RecyclerView.ViewHolder
            > implements View.OnLongClickListener {
        private final WeakReference<OnItemLongClickListener<VH>> listenerRef;
        private final WeakReference<VH> holderRef;
        private final WeakReference<RecyclerView.ViewHolder> otherHolderRef;

        private ViewHolderLongClickListener(OnItemLongClickListener<VH> listener, VH holder,
                RecyclerView.ViewHolder otherHolder) {
            listenerRef = new WeakReference<>(listener);
            holderRef = new WeakReference<>(holder);
            otherHolderRef = new WeakReference<>(otherHolder);
        }

        /**
         * Returns false on every early exit, so the view treats the long click as not consumed.
         */
        @Override
        public boolean onLongClick(View view) {
            OnItemLongClickListener<VH> listener = listenerRef.get();
            VH holder = holderRef.get();
            RecyclerView.ViewHolder otherHolder = otherHolderRef.get();
            if (listener == null || holder == null || otherHolder == null) {
                return false;
            }

            int secondPosition = ((ComponentViewHolder) holder).getProvidedAdapterPosition();
            int firstPosition = otherHolder.getAdapterPosition();
            if (secondPosition == -1 || firstPosition == -1) {
                return false;
            }
            return listener.onItemLongClick(holder, firstPosition, secondPosition);
        }
    }

}
