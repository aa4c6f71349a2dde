/*
 * Feeds each bound holder's Unit2 with numbered notifications and schedules exposure work.
 * UnitViewHolder.bindHolder ties every holder to its Unit2, the shared ViewDataManager and a
 * ViewHolderCallbacks relay. Holder events come back through that relay into the protected on*
 * methods, and those pass through notifyExposure and dispatchExposure to Unit2.notifyItemChanged.
 * Selection and scroll listeners are added to the list on the first bind and stay until
 * unregisterListeners runs. The lifecycle bind and unbind calls resume or pause every model kept
 * in the shared ViewDataManager.
 */
package app.search4;

import android.view.ViewParent;
import android.view.ViewTreeObserver;

import app.detail2.ViewTreeListenerHub;
import app.refresh.ItemGroup2;
import app.refresh.Unit2;
import app.refresh.UnitStateHelper;
import app.search5.ViewExposeService;
import app.ui.DelegateAdapter;
import com.lanvenex.video.util.DevAssertion;
import com.lanvenex.video.widget.component.ComponentItemListener;
import com.lanvenex.video.widget.component.ComponentLayoutManager;
import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;
import com.tencent.qqlivetv.detail.vm.ViewDataManager;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.gridview.GridLayoutManager;
import com.tencent.qqlivetv.widget.gridview.OnChildSelectedListener;
import page.render.BindViewHolderCallback;
import widget.paging.PagingLayoutManager;

import java.util.List;

/**
 * Adapter that turns attach, detach, recycle, focus and selection events of its holders into
 * numbered notifications on each item's Unit2, and schedules exposure dispatch when scrolling
 * stops.
 */
public class ExposureAdapter extends DelegateAdapter<Unit2, Unit2> {
    /**
     * Read at each bind; when set, it is called once with the bound position on the first pre-draw
     * after that bind.
     */
    private BindViewHolderCallback exposureListener;
    private final RecyclerView recyclerView;
    private final ViewHolderCallbacks callbacks;
    /**
     * The listener objects are kept in fields so that unregisterListeners removes the same
     * instances that registerListeners added.
     */
    private final ComponentScrollListener layoutScrollListener = new ComponentScrollListener();
    private final GridScrollListener gridScrollListener = new GridScrollListener();
    private final ScrollStateListener scrollStateListener = new ScrollStateListener();
    /**
     * Shared with every holder through bindHolder; resumed by bind(owner) and paused by
     * unbind(owner).
     */
    private final ViewDataManager lifecycleViewModel = new ViewDataManager();

    /**
     * Narrows the holder's Unit2 to ItemGroup2 with castIfInstance; the callers below treat a null
     * result as meaning there is no group.
     */
    public static ItemGroup2 getItemReport(RecyclerView.ViewHolder vh) {
        Unit2 lineReportModel = getItemData(vh);
        return TvVideoUtils.castIfInstance(lineReportModel, ItemGroup2.class);
    }

    /**
     * Returns the report of the element at the given position of the holder's
     * item group, or null if there is none.
     */
    public static UnitStateHelper getItemReportAt(RecyclerView.ViewHolder vh, int pos) {
        ItemGroup2 mode = getItemReport(vh);
        return mode == null ? null : mode.getViewModelSafely(pos);
    }

    public static Unit2 getItemData(RecyclerView.ViewHolder holder) {
        return UnitViewHolder.getUnitModel(holder);
    }

    /**
     * True only when the holder has a group, the group has an element at pos, and that element
     * reports itself attached.
     */
    public static boolean isItemExposed(RecyclerView.ViewHolder vh, int pos) {
        UnitStateHelper report = getItemReportAt(vh, pos);
        return report != null && report.isAttached();
    }

    /**
     * Guards registerListeners so the many bindViewHolder calls register only once;
     * unregisterListeners clears it so the next bind registers again.
     */
    private boolean attached = false;

    public ExposureAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.callbacks = new ViewHolderCallbacks();
        setHasStableIds(true);
        addListener(new UnitViewHolder.EventForwarder());
    }

    private void dispatchExposure(int notification, RecyclerView.ViewHolder holder, int position) {
        Unit2 data = getItemData(holder);
        // Without a holder only scroll notifications are expected;
        // the item is then taken from the adapter by position.
        if (data == null && holder == null) {
            // Development check that notification 4, the one onItemScrolled sends, is the only one
            // that arrives without a holder.
            DevAssertion.must(notification == 4);
            data = getItemAt(position);
        }
        // A null Unit2 is ignored by notifyItemExposure, so a failed lookup sends nothing.
        notifyItemExposure(data, notification, position);
    }

    /**
     * ComponentLayoutManager and PagingLayoutManager both get layoutScrollListener, and
     * GridLayoutManager gets gridScrollListener; any other manager gets no selection listener, but
     * the scroll listener is still added.
     */
    private void registerListeners() {
        if (attached) return;
        attached = true;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof ComponentLayoutManager) {
            ((ComponentLayoutManager) layoutManager).addChildSelectedListener(layoutScrollListener);
        } else if (layoutManager instanceof GridLayoutManager) {
                ((GridLayoutManager) layoutManager).addOnChildSelectedListener(gridScrollListener);
            } else if (layoutManager instanceof PagingLayoutManager) {
                ((PagingLayoutManager) layoutManager).addSelectionListener(layoutScrollListener);
            }
        recyclerView.addOnScrollListener(scrollStateListener);
    }

    /**
     * Falls back from the adapter position to the layout position and then to the old position,
     * e.g. adapter -1 and layout 4 gives 4; a null holder keeps NO_POSITION (-1).
     */
    public final void notifyExposure(int eventId, RecyclerView.ViewHolder holder) {
        int position = RecyclerView.NO_POSITION;
        if (holder != null) {
            position = holder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                position = holder.getLayoutPosition();
                if (position == RecyclerView.NO_POSITION) {
                    position = holder.getOldPosition();
                }
            }
        }
        // Development check that a holder whose view has a parent belongs to this list; a view
        // with no parent passes.
        if (holder != null) {
            ViewParent parent = holder.itemView.getParent();
            if (parent != null) DevAssertion.must(parent == recyclerView);
        }
        dispatchExposure(eventId, holder, position);
    }

    void notifyItemExposure(Unit2 report, int eventId, int pos) {
        if (report != null) report.notifyItemChanged(eventId, pos);
    }

    /**
     * Reads the current layout manager, so it removes the listener of whichever manager is set at
     * the time of this call.
     */
    public void unregisterListeners() {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof ComponentLayoutManager)
            ((ComponentLayoutManager) layoutManager).removeChildSelectedListener(layoutScrollListener);
        else if (layoutManager instanceof GridLayoutManager)
            ((GridLayoutManager) layoutManager).removeOnChildSelectedListener(gridScrollListener);
        else if (layoutManager instanceof PagingLayoutManager) {
            ((PagingLayoutManager) layoutManager).removeSelectionListener(layoutScrollListener);
        }
        recyclerView.removeOnScrollListener(scrollStateListener);
        attached = false;
    }

    /**
     * The lifecycle hooks map to fixed numbers: recycle 8, attach 1, detach 3, focus gained 5 and
     * focus lost 6.
     */
    public void onItemRecycled(RecyclerView.ViewHolder vh) {
        notifyExposure(8, vh);
    }

    protected void onItemAttached(RecyclerView.ViewHolder vh) {
        notifyExposure(1, vh);
    }

    protected void onItemDetached(RecyclerView.ViewHolder vh) {
        notifyExposure(3, vh);
    }

    protected void onItemFocusChanged(RecyclerView.ViewHolder vh, boolean hasFocus) {
        notifyExposure(hasFocus ? 5 : 6, vh);
    }

    /**
     * Takes the position from the selection listener as given, so it skips the position fallback
     * and parent check in notifyExposure.
     */
    protected void onItemScrolled(RecyclerView.ViewHolder holder, int position) {
        dispatchExposure(4, holder, position);
    }

    /**
     * Reached only when the scrolling state flips; on the change to stopped it asks the
     * ViewExposeService singleton to schedule a dispatch.
     */
    protected void onScrollingChanged(boolean scrolling) {
        if (!scrolling) {
            ViewExposeService.getInstance().scheduleDispatch();
        }
    }

    /**
     * Forwards a notification for the holder's position to its item group.
     */
    public void reportItemClick(RecyclerView.ViewHolder vh, int type, int action) {
        Unit2 unitModel = getItemData(vh);
        ItemGroup2 width = TvVideoUtils.castIfInstance(unitModel, ItemGroup2.class);
        if (width != null) {
            int pos = vh.getAdapterPosition();
            // Unlike notifyExposure, this has no old-position step, so a holder with neither
            // position sends -1 to the group.
            pos = pos == RecyclerView.NO_POSITION ? vh.getLayoutPosition() : pos;
            width.dispatchItemEvent(type, pos, action);
        }
    }

    protected boolean isAnimationEnabled() {
        return false;
    }

    protected void onItemDetachedHook(RecyclerView.ViewHolder vh) {

    }

    /**
     * Drops reportVh; notifyIndex becomes the action argument of reportItemClick.
     */
    public void onItemChanged(RecyclerView.ViewHolder vh, int notifyType, int notifyIndex, RecyclerView.ViewHolder reportVh) {
        reportItemClick(vh, notifyType, notifyIndex);
    }

    public void setExposureListener(BindViewHolderCallback callback) {
        this.exposureListener = callback;
    }

    /**
     * A null item is skipped. A view model that is already focused also sends notification 10 with
     * position -1 to the item.
     */
    @Override
    public void bindItem(int position, Unit2 item, TvViewModel model) {
        if (item != null) {
            item.accept(model);
            if (model.isFocusedState())
                item.notifyItemChanged(10, -1);
        }
    }

    /**
     * The holder is tied to its Unit2 before super binds it, so callbacks raised during binding
     * already find the Unit2.
     */
    @Override
    public void bindViewHolder(final ComponentViewHolder holder, final int position, List<Object> payloads) {
        // Called on every bind, but the attached flag limits registration to the first bind, which
        // is when the layout manager is read.
        registerListeners();
        UnitViewHolder.bindHolder(holder, getItemAt(position), lifecycleViewModel, callbacks);
        super.bindViewHolder(holder, position, payloads);
        // Copied into a final local so the listener uses the callback set at bind time, even if
        // setExposureListener changes it before the draw.
        final BindViewHolderCallback callback = this.exposureListener;
        if(callback!=null) {
            // The listener removes itself on its first call, so the callback runs once per bind
            // with the position given to that bind; returning true lets the draw go on.
            ViewTreeListenerHub.getForSelf(holder.itemView).addPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    callback.onBindViewHolder(position);
                    ViewTreeListenerHub.getForSelf(holder.itemView).removePreDrawListener(this);
                    return true;
                }
            });
        }
    }

    /**
     * A holder that the list's helper bound (its preloading factory binds the item) reaches this
     * adapter here, not through bindViewHolder: it is tied to its Unit2 and these callbacks too.
     */
    @Override
    public void dispatchBindItem(ComponentViewHolder holder, int position) {
        UnitViewHolder.bindHolder(holder, getItemAt(position), lifecycleViewModel, callbacks);
        super.dispatchBindItem(holder, position);
    }

    @Override
    public void dispatchItemRecycled(ComponentViewHolder holder) {
        // Super runs while the holder is still tied to its Unit2 and callbacks; only after that
        // are they cleared.
        super.dispatchItemRecycled(holder);
        UnitViewHolder.bindHolder(holder, null, lifecycleViewModel, null);
    }

    @Override
    public void bind(TVLifecycleOwner owner) {
        super.bind(owner);
        // The shared models are resumed only after the base adapter is bound to the owner.
        lifecycleViewModel.resumeAll();
    }

    @Override
    public void onViewRecycled(ComponentViewHolder holder) {
        super.onViewRecycled(holder);
        // Recycled holders are unbound from their Unit2 and callbacks so late events do not reach
        // the old item.
        UnitViewHolder.bindHolder(holder, null, lifecycleViewModel, null);
    }

    @Override
    public void unbind(TVLifecycleOwner owner) {
        super.unbind(owner);
        // Pauses the shared models after the base adapter is unbound.
        lifecycleViewModel.pauseAll();
    }

    /**
     * One instance is handed to every holder through bindHolder; each call goes to the adapter's
     * overridable methods, so a subclass override also gets holder events.
     */
    final class ViewHolderCallbacks {
        void onItemChanged(RecyclerView.ViewHolder vh, int notifyType, int notifyIndex, RecyclerView.ViewHolder reportVh2) {
            ExposureAdapter.this.onItemChanged(vh, notifyType, notifyIndex, reportVh2);
        }

        void onItemDetached(RecyclerView.ViewHolder vh) {
            ExposureAdapter.this.onItemDetached(vh);
        }

        void onItemRecycled(RecyclerView.ViewHolder vh) {
            ExposureAdapter.this.onItemRecycled(vh);
        }

        void onItemFocusChanged(RecyclerView.ViewHolder vh, boolean hasFocus) {
            ExposureAdapter.this.onItemFocusChanged(vh, hasFocus);
        }

        void onItemAttached(RecyclerView.ViewHolder vh) {
            ExposureAdapter.this.onItemAttached(vh);
        }

        void onItemDetachedHook(RecyclerView.ViewHolder vh) {
            ExposureAdapter.this.onItemDetachedHook(vh);
        }
    }

    /**
     * Used for both ComponentLayoutManager and PagingLayoutManager; each onBindItem becomes a
     * scroll notification for that holder and position.
     */
    private final class ComponentScrollListener extends ComponentItemListener {
        @Override
        public void onBindItem(RecyclerView recyclerView, RecyclerView.ViewHolder vh, int position) {
            ExposureAdapter.this.onItemScrolled(vh, position);
        }
    }

    /**
     * Ignores subPosition and reports only the row position.
     */
    private final class GridScrollListener extends OnChildSelectedListener {

        @Override
        public void onChildSelected(RecyclerView parent, RecyclerView.ViewHolder vh, int position, int subPosition) {
            ExposureAdapter.this.onItemScrolled(vh, position);
        }
    }

    /**
     * Any state other than idle (dragging or settling) counts as scrolling, and setScrolling sends
     * only changes; e.g. dragging then settling sends nothing, and settling then idle sends false
     * once.
     */
    private final class ScrollStateListener extends RecyclerView.OnScrollListener {
        private boolean scrolling = false;

        @Override
        public void onScrollStateChanged(androidx.recyclerview.widget.RecyclerView recyclerView, int newState) {
            setScrolling(newState != RecyclerView.SCROLL_STATE_IDLE);
        }

        protected void setScrolling(boolean scrolling) {
            if (this.scrolling != scrolling) {
                this.scrolling = scrolling;
                onScrollingChanged(scrolling);
            }
        }
    }
}
