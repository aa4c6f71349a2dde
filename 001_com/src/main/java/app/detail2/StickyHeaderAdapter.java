/*
 * Supplies sticky headers for a list from a ListData2 of Unit2 entries. createHeaderItem turns the
 * unit at index viewType into a bound TvViewModel. getStickyOffset maps a list position to the
 * index of the unit that position's unit is a child of, and caches each answer per position.
 * Header models are queued for adding to the ModelLifecycleRegistry when created and queued for
 * removal in bindHeader. setHeaderData swaps the list and empties the cache.
 */
package app.detail2;

import android.util.SparseIntArray;

import app.listdata.ListData2;
import app.refresh.Unit2;
import app.uikit.model.ModelLifecycleRegistry;

import com.lanvenex.video.util.MainThreadUtils;
import com.tencent.qqlivetv.arch.viewmodels.TVViewModelFactory;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;
import com.tencent.qqlivetv.detail.view.sticky.StickyHeaderContainer;
import com.tencent.qqlivetv.detail.view.sticky.StickyHost;
import com.tencent.qqlivetv.widget.ModelRecycledPool;

import java.util.List;

import tv.detail.sticky.StickyHeaderHost;

/**
 * 吸顶头部适配
 */
public class StickyHeaderAdapter implements StickyHeaderHost {
    private final StickyHost stickyHost;
    private final ModelRecycledPool viewStyle;
    private final ModelLifecycleRegistry viewAttacher;

    private ListData2 headerData = ListData2.EMPTY;

    /**
     * Position to found header index; filled only by getStickyOffset and emptied whenever
     * headerData is replaced.
     */
    private final SparseIntArray headerIndexCache = new SparseIntArray();

    public StickyHeaderAdapter(StickyHost stickyHost, ModelLifecycleRegistry viewAttacher,
                               ModelRecycledPool viewStyle) {
        this.stickyHost = stickyHost;
        this.viewAttacher = viewAttacher;
        this.viewStyle = viewStyle;
    }

    private void attachView(TvViewModel view) {
        viewAttacher.addViewModel(view);
    }

    private void detachView(TvViewModel view) {
        viewAttacher.removeViewModel(view);
    }

    @Override
    public TvViewModel createHeaderItem(StickyHeaderContainer host, int viewType) {
        List<Unit2> headerUnits = headerData.units;
        final Unit2 header;
        // viewType is used as an index into headerData.units; an out-of-range value creates
        // nothing and returns null.
        if (viewType >= 0 && viewType < headerUnits.size()) {
            header = headerUnits.get(viewType);
        } else {
            return null;
        }
        TvViewModel itemView = TVViewModelFactory.createViewModel(host, header.getViewType());
        itemView.putCustomParam("is_sticky_header", "1");
        itemView.setRecycleModel(viewStyle);
        // The unit writes its data into the model before bind runs, so bind works on the filled
        // model.
        header.accept(itemView);
        itemView.bind();
        // Adding to the registry is queued through MainThreadUtils.post instead of done here.
        MainThreadUtils.post(() -> attachView(itemView));
        return itemView;
    }

    /**
     * 查找吸顶头部位置
     *
     * @param position 非吸顶位置
     * @return 吸顶项的位置，没有则返回-1
     */
    @Override
    public int getStickyOffset(int position) {
        // A stored -1 reads the same as a missing key, so positions that found no header are
        // searched again on each call.
        int resultIndex = headerIndexCache.get(position, -1);
        if (resultIndex >= 0) {
            return resultIndex;
        }

        List<Unit2> viewUnits = headerData.units;

        final Unit2 viewUnit;
        if (position >= 0 && viewUnits.size() > position) {
            viewUnit = viewUnits.get(position);
        } else {
            return -1;
        }
        if (viewUnit == null) {
            return -1;
        }

        // 没有吸顶的直接返回-1
        if (!viewUnit.hasParent()) {
            return -1;
        }
        // 从当前往前面查找，找到第一个吸顶父节点
        for (int i = position; i >= 0; i--) {
            Unit2 listUnit = viewUnits.get(i);
            // 找到吸顶父节点则记录其位置
            if (viewUnit.isChildOf(listUnit)) {
                resultIndex = i;
                break;
            }
        }
        // Stored even when the scan found nothing and resultIndex is still -1.
        headerIndexCache.put(position, resultIndex);
        return resultIndex;
    }

    @Override
    public void bindHeader(TvViewModel header) {
        // Queues removal of the header model from the registry that createHeaderItem queued it
        // into.
        MainThreadUtils.post(() -> detachView(header));
    }

    @Override
    public StickyHost getStickyController() {
        return stickyHost;
    }

    @Override
    public boolean isHeaderShown() {
        return true;
    }

    public void setHeaderData(ListData2 headerData) {
        this.headerData = headerData;
        // Cached indices point into the previous list, so they must go when the list is replaced.
        headerIndexCache.clear();
    }

}
