/*
 * Adapts a list of status bar Item objects into view holders built by TVViewModelFactory, with
 * each view type derived from the item's mType. A ModelRecycledPool given through setListener is
 * passed in when holders are created and bound again on every bind, so it should be set before the
 * list is shown. Item ids come from mType, and content equality comes from
 * ObjectsCompat.objectsEqual. isDiffEnabled returns true.
 */
package app.statusbar.rich;

import android.view.ViewGroup;

import app.pool.ObjectsCompat;
import app.ui.BaseListAdapter;
import app.viewconvert.ViewTypeCodec;

import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.arch.viewmodels.TVViewModelFactory;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;
import com.tencent.qqlivetv.statusbar.data.Item;
import com.tencent.qqlivetv.widget.ModelRecycledPool;

import java.util.List;

public class StatusBarAdapter extends BaseListAdapter<Item> {

    private ModelRecycledPool listener;

    @Override
    public boolean areContentsEqual(Item item1, Item item2) {
        return ObjectsCompat.objectsEqual(item1, item2);
    }

    @Override
    public long getItemId(int position, Item data) {
        // A null item falls back to the base class id; otherwise mType is the id, so two items
        // with the same mType share one id.
        if (data == null) {
            return super.getItemId(position, null);
        }
        return data.mType;
    }

    public ModelRecycledPool getListener() {
        return listener;
    }

    @Override
    public ComponentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return TVViewModelFactory.createViewHolderDefault(parent, viewType, listener);
    }

    public void setListener(ModelRecycledPool listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(ComponentViewHolder holder, int position, List<Object> payloads) {
        // The current pool is bound to the holder before the base bind runs, so a pool set after
        // the holder was created still reaches it.
        TVViewModelFactory.bindRecycledPool(holder, getListener());
        super.onBindViewHolder(holder, position, payloads);
    }

    /**
     * The rich items' models take the status bar Item itself, as the normal bar's items do.
     */
    @Override
    public void bindItem(int position, Item data, TvViewModel viewModel) {
        if (data != null) {
            viewModel.updateViewData(data);
        }
    }

    @Override
    public int getItemViewType(int position) {
        Item data = getItem(position);
        // Packs 0, 121 and the item's mType (0 for a null item) through ViewTypeCodec, so each
        // mType gets its own view type; onCreateViewHolder hands that value straight to the
        // factory.
        return ViewTypeCodec.encodeWithParams(0, 121, data != null ? data.mType : 0);
    }

    @Override
    public void onViewRecycled(ComponentViewHolder holder) {
        // The click listener is cleared before the holder goes back for reuse, so a recycled
        // holder keeps no handler from its old item.
        holder.setClickListener(null);
        super.onViewRecycled(holder);
    }

    public boolean isDiffEnabled() {
        return true;
    }
}
