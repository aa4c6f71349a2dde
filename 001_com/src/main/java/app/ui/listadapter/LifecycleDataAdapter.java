/*
 * Binds list items to presenters held in PresenterWrapper holders and ties each presenter to a
 * lifecycle owner. Binding happens in two stages. First, onBindViewHolder applies the item data
 * and either binds the presenter to the owner or, while there is no owner, parks it in
 * lifecycleHelper. Then onViewAttachedToWindow recomputes the view type and runs the data bind.
 * Holder tracking, listener wiring and single selection are added through lifecycle callbacks. The
 * UiModel methods are forwarded to lifecycleHelper or GroupHelper.
 */
package app.ui.listadapter;

import com.tencent.qqlivetv.uikit.UiType;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.widget.RecyclerView;

import java.util.List;

import ui.hive.FocusableCardPresenter;
import ui.hive.PresenterWrapper;
import app.ui.binding2.ListenerBinder;
import app.ui.binding2.SelectionBinder;
import app.uikit.model.GroupHelper;
import app.uikit.model.ModelGroupImpl;
import app.uikit.model.UiModel;

public abstract class LifecycleDataAdapter<Data> extends StableIdDataAdapter<Data, PresenterWrapper> implements UiModel {

    /**
     * Created on the first selectPosition; until then getSelectedPosition reports -1.
     */
    protected SelectionBinder selectionTracker = null;

    private final DelegatingViewListener listenerDelegate = new DelegatingViewListener();
    private final ModelGroupImpl lifecycleHelper = new ModelGroupImpl();
    /**
     * Gives the selection tracker the set of currently bound holders.
     */
    private final AttachedHolderTracker<PresenterWrapper> holderRegistry = new AttachedHolderTracker<>();

    protected LifecycleDataAdapter() {
        // tracking holder states
        addCallback(holderRegistry);
        // Registered after the registry. Callbacks run in insertion order, so a holder is recorded
        // before its listeners are set.
        addCallback(new ListenerBinder(listenerDelegate));
        lifecycleHelper.setEnabled(false);
    }

    private SelectionBinder ensureSelectionTracker() {
        if (selectionTracker == null) {
            selectionTracker = new SelectionBinder(this, holderRegistry);
        }
        return selectionTracker;
    }

    public final void addListener(ViewEventListener listener) {
        // Replaces any earlier listener, so one listener at a time serves all items.
        listenerDelegate.setListener(listener);
    }

    public boolean selectPosition(int position) {
        return ensureSelectionTracker().setSelectedPosition(position);
    }

    public final int getSelectedPosition() {
        return selectionTracker == null ? -1 : selectionTracker.getSelectedPosition();
    }

    @Override
    public void onAttachedToRecyclerView(androidx.recyclerview.widget.RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        // no view cache
        recyclerView.setItemViewCacheSize(0);
    }

    /**
     * Binds the item data to the holder's presenter; view type 1 is styled on attach instead of here.
     */
    @Override
    public void onBindViewHolder(PresenterWrapper holder, int position, List<Object> payloads) {
        // Super runs the registered callbacks first, so tracking and listener binding happen
        // before item data is applied.
        super.onBindViewHolder(holder, position, payloads);
        //应用业务逻辑，附加业务数据
        if (holder.getViewType() != 1) {
            onBindItem(position, getItem(position), holder.getPresenter());
        }
        TVLifecycleOwner owner = getLifecycleOwner();
        if (owner != null) {
            if (holder.getViewType() != 1) {
                lifecycleHelper.applyStyleTo(holder.getPresenter());
            }
            holder.getPresenter().bind(owner);
        } else {
            // With no owner yet, lifecycleHelper holds the presenter, and onViewRecycled later
            // takes it out of there.
            lifecycleHelper.addViewModel(holder.getPresenter());
        }
    }

    @Override
    public void onViewAttachedToWindow(PresenterWrapper holder) {
        super.onViewAttachedToWindow(holder);
        int position = holder.getProvidedAdapterPosition();
        // The type is recomputed on each attach from the presenter's updateData result, so a
        // reused holder can change type.
        holder.setViewType(getItemType(position, getItem(position), holder.getPresenter()));
        if (holder.getViewType() == 1) {
            lifecycleHelper.applyStyleTo(holder.getPresenter());
        }
        //正式数据绑定
        holder.getPresenter().bind();//更新数据
    }

    @Override
    public void onViewDetachedFromWindow(PresenterWrapper holder) {
        super.onViewDetachedFromWindow(holder);
        // A presenter that was bound asynchronously is unbound the same way once the holder is
        // detached.
        if (holder.getPresenter().isBoundAsync()) {
            holder.getPresenter().performAsyncUnbind();
        }
    }

    @Override
    public void onViewRecycled(PresenterWrapper holder) {
        super.onViewRecycled(holder);
        TVLifecycleOwner owner = getLifecycleOwner();
        // A presenter still parked in lifecycleHelper is only removed from it. Any other presenter
        // is unbound from the owner, which may be null at this point.
        if (owner != null || !lifecycleHelper.removeViewModel(holder.getPresenter())) {
            holder.getPresenter().unbind(owner);
        }
    }

    protected abstract TVLifecycleOwner getLifecycleOwner();

    /**
     * Called when binding an item to a presenter. Note {@code currentItem} may be null.
     */
    public void onBindItem(int position, Data currentItem, FocusableCardPresenter presenter) {
        // A null item leaves the presenter's data as it was.
        if (currentItem != null) {
            presenter.applyData(currentItem);
        }
    }

    /**
     * Returns the view type of the item: the presenter's updateData result, 1 when the item's data
     * was applied here (as BaseItemAdapter's bind result), so onBindViewHolder does not apply it again.
     * Note {@code currentItem} may be null.
     */
    public int getItemType(int position, Data currentItem, FocusableCardPresenter presenter) {
        return presenter.updateData(currentItem);
    }

    // delegate to lifecycleHelper
    @Override
    public void applyStyle(String styleId, UiType uiType, String styleType, String style) {
        lifecycleHelper.applyStyle(styleId, uiType, styleType, style);
    }

    @Override
    public boolean isBlocked() {
        // The lock and sameness checks go through GroupHelper with this adapter itself, not
        // through lifecycleHelper.
        return GroupHelper.isLockedModel(this);
    }

    @Override
    public boolean isReady() {
        return lifecycleHelper.isReady();
    }

    @Override
    public boolean matchesModel(UiModel model) {
        return GroupHelper.isSameModel(this, model);
    }

    @Override
    public void bind(TVLifecycleOwner lifecycleOwner) {
        lifecycleHelper.bind(lifecycleOwner);
    }

    @Override
    public void bindAsync() {
        lifecycleHelper.bindAsync();
    }

    @Override
    public void unbind(TVLifecycleOwner lifecycleOwner) {
        lifecycleHelper.unbind(lifecycleOwner);
    }

    @Override
    public void unbindAsync() {
        lifecycleHelper.unbindAsync();
    }
}
