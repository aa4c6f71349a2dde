/*
 * Supplies sticky section headers to a StickyHeaderContainer. For a position, it reads the item
 * from the ItemProvider and builds a TvViewModel from the item's section type. It tags the model
 * as a sticky header, and as a home page when the data source is a HomeLineDataAdapter. It then
 * binds the line data and recycle pool and adds the model to the model group. bindHeader later
 * removes that model from the group. getStickyOffset caches each position's item view type, and
 * isHeaderShown defers to StickyHeaderHelper.
 */
package app.detail2;

import android.util.SparseIntArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvenex.video.data.jce.tvVideoSuper.SectionInfo;
import com.tencent.qqlivetv.arch.home.dataserver.HomeLineDataAdapter;
import com.tencent.qqlivetv.arch.home.dataserver.Item;
import com.tencent.qqlivetv.arch.viewmodels.TVViewModelFactory;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;
import com.tencent.qqlivetv.detail.view.sticky.StickyHeaderContainer;
import com.tencent.qqlivetv.detail.view.sticky.StickyHost;
import com.tencent.qqlivetv.widget.ModelRecycledPool;

import app.viewconvert.ViewTypeCodec;

import tv.detail.sticky.StickyHeaderHelper;

import tv.detail.sticky.StickyHeaderHost;

import home.channel.LineItemContext;

import app.uikit.model.ModelGroupImpl;

/**
 * Logic for creating {@link StickyHeaderContainer} header
 */
public class StickyHeaderProvider implements StickyHeaderHost {

    private final StickyHost headerHost;
    private final SparseIntArray spanCache = new SparseIntArray();
    private final ItemProvider dataSource;
    private final ModelGroupImpl adapter;
    private final ModelRecycledPool recyclePool;

    public StickyHeaderProvider(StickyHost headerHost, ModelGroupImpl adapter, ModelRecycledPool recyclePool, ItemProvider dataSource) {
        this.headerHost = headerHost;
        this.adapter = adapter;
        this.recyclePool = recyclePool;
        this.dataSource = dataSource;
    }

    @Nullable
    @Override
    public TvViewModel createHeaderItem(@NonNull StickyHeaderContainer header, int position) {
        // Negative positions have no header.
        if (position < 0) {
            return null;
        }

        Item item = dataSource.getItem2(position);
        LineItemContext itemData;
        // An item without line data or a section yields no header.
        if (item != null && (itemData = item.lineData) != null && itemData.section != null) {
            SectionInfo section = itemData.section;
            TvViewModel viewModel = TVViewModelFactory.createViewModel(header, ViewTypeCodec.offsetTypeBy6000(section.sectionType));
            viewModel.putCustomParam("is_sticky_header", "1");
            viewModel.putCustomParam("is_home_page", dataSource instanceof HomeLineDataAdapter ? "1" : "0");
            viewModel.setRecycleModel(recyclePool);
            viewModel.setData(item.lineData);
            // Adding the model to the group here pairs with bindHeader, which removes the same
            // model.
            adapter.addViewModel(viewModel);
            return viewModel;
        }
        return null;
    }

    @Override
    public int getStickyOffset(int position) {
        // -1 marks a cache miss, so a negative view type is never served from the cache and is
        // looked up again on every call. Nothing in this class clears the cache, so entries remain
        // for the provider's lifetime.
        int value = spanCache.get(position, -1);
        if (value >= 0) {
            return value;
        }
        value = dataSource.getItemViewType(position);
        spanCache.put(position, value);
        return value;
    }

    @Override
    public void bindHeader(@NonNull TvViewModel viewModel) {
        adapter.removeViewModel(viewModel);
    }

    @Override
    public StickyHost getStickyController() {
        return headerHost;
    }

    @Override
    public boolean isHeaderShown() {
        return StickyHeaderHelper.isStickyEnabled(this);
    }
}
