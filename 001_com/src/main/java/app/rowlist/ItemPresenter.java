/*
 * Binds RowItems to component view holders. Each holder gets the recycled pool as its click
 * listener when it is created and again on every bind, and computeItemSpan binds the item's data
 * into the model and reports a span of 1.
 */
package app.rowlist;

import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;
import com.tencent.qqlivetv.widget.ModelRecycledPool;

import app.uikit.model.ModelLifecycleRegistry;

import app.ui.PresenterBindAdapter;

public class ItemPresenter extends PresenterBindAdapter<RowItem> {
    private final ModelRecycledPool recycledPool;

    ItemPresenter(ModelLifecycleRegistry lifecycleHost, ModelRecycledPool recycledPool) {
        super(lifecycleHost);
        this.recycledPool = recycledPool;
    }

    @Override
    public void onViewCreated(ComponentViewHolder holder) {
        super.onViewCreated(holder);
        holder.setClickListener(recycledPool);
    }

    @Override
    public int getItemViewType2(int position, RowItem data) {
        // A RowItem keeps its view type in position (as RowItemAdapter reads it).
        return data == null ? 0 : data.position;
    }

    @Override
    public void onBindViewHolder(ComponentViewHolder holder, int position, RowItem item) {
        // The listener is set before the base bind, so it is already in place while the item is
        // being bound.
        holder.setClickListener(recycledPool);
        super.onBindViewHolder(holder, position, item);
    }

    @Override
    public int computeItemSpan(int position, RowItem item, TvViewModel componentModel) {
        // The data is bound while the span is computed, and every item takes a span of 1.
        bindItemData(position, item, componentModel);
        return 1;
    }

    public void bindItemData(int position, RowItem item, TvViewModel componentModel) {
        // A null item leaves the model as it was.
        if (item != null) {
            item.bind(componentModel);
        }
    }
}
