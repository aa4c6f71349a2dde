/*
 * Data-binding adapter for Unit2 items. It builds UnitViewHolder holders from a shared
 * ModelRecycledPool and takes item ids and view types from each Unit2. While a view is bound it
 * carries a weakly held Glide RequestManager as a tag, and the tag is removed when the view is
 * recycled.
 */
package app.search4;

import android.annotation.SuppressLint;
import android.view.ViewGroup;

import app.refresh.Unit2;
import app.ui.DataBindingAdapter;
import app.uikit.model.ModelLifecycleRegistry;
import app.viewconvert.ViewTypeCodec;
import com.bumptech.glide.RequestManager;
import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.arch.viewmodels.TVViewModelFactory;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;
import com.tencent.qqlivetv.widget.ModelRecycledPool;
import com.lanvenex.video.R;
import jq.ColorParser;
import org.apache.commons.lang.ArrayUtils;

import java.lang.ref.WeakReference;

public class ImageListAdapter extends DataBindingAdapter<Unit2> {
    private final ModelRecycledPool itemStyle;
    /**
     * Held weakly; once the manager is collected, get() returns null and that null is what gets
     * set as the tag.
     */
    private final WeakReference<RequestManager> requestManager;

    public ImageListAdapter(ModelLifecycleRegistry r, ModelRecycledPool itemStyle, RequestManager rm) {
        super(r);
        this.itemStyle = itemStyle;
        this.requestManager = new WeakReference<>(rm);
    }

    /**
     * View types passed through ViewTypeCodec.keepType; computeItemSpan returns 0 for these
     * without binding.
     */
    private static int[] allowedTypes = new int[]{
            ViewTypeCodec.keepType(5),
            ViewTypeCodec.keepType(3),
    };

    private static boolean isAllowedType(int viewType) {
        return ArrayUtils.contains(allowedTypes, viewType);
    }

    @Override
    public void onViewRecycled(ComponentViewHolder holder) {
        // The tag is cleared on recycle, after being set during binding.
        super.onViewRecycled(holder);
        ColorParser.setTag(holder.itemView, R.id.tag_request_manager, null);
    }

    /**
     * Unfocused items use their stable id; focused or null items use the position, e.g. a focused
     * item at position 7 gets id 7.
     */
    @Override
    public long getItemId(int position, Unit2 item) {
        if (item != null && !item.isFocused()) {
            return item.getStableId();
        } else {
            return position;
        }
    }

    @Override
    public int getItemViewType2(int position, Unit2 item) {
        // A null item is given view type 0.
        return item == null ? 0 : item.getViewType();
    }

    @Override
    public void onBindViewHolder(ComponentViewHolder holder, int position, Unit2 item) {
        // The pool and the tag are set before super binds, so the tag is already on the view
        // during binding.
        TVViewModelFactory.bindRecycledPool(holder, itemStyle);
        ColorParser.setTag(holder.itemView, R.id.tag_request_manager, requestManager.get());
        super.onBindViewHolder(holder, position, item);
    }

    @Override
    public ComponentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return TVViewModelFactory.createViewHolder(parent, viewType, UnitViewHolder::new, itemStyle, UnitViewHolder.class);
    }

    public void bindItemData(int position, Unit2 item, TvViewModel model) {
        if (item != null) {
            item.accept(model);
            if(model.isFocusedState()) {
                item.notifyItemChanged(10, -1);
            }
        }
    }

    @SuppressLint("WrongThread")
    @Override
    public int computeItemSpan(int position, Unit2 item, TvViewModel tvViewModel) {
        if (item == null || !isAllowedType(item.getViewType())) {
            prepareItem(position, item, tvViewModel);
            bindItemData(position, item, tvViewModel);
            if (item != null) {
                tvViewModel.getRootView().setTag(item.getKey());
            }
        } else return 0;
        return 1;
    }

    private void prepareItem(int position, Unit2 item, TvViewModel viewModel) {
    }

    @Override
    public boolean areContentsEqual(Unit2 oldItem, Unit2 newItem) {
        // Compares by identity, so a new Unit2 instance with equal data still counts as changed.
        return oldItem == newItem;
    }
}
