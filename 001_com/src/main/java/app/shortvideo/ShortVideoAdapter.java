/*
 * Adapts the short-video data source to the poster presenter: each list position is one card, and
 * every callback takes its item from dataSource.getItem(listPosition). bindItemHolder hands the
 * whole ItemInfo to the holder's view model and saves the returned view type on the holder with
 * setViewPosition. updateItemHolder reads that value back and, for types other than 1, pushes only
 * the FeedsCardViewInfo card data. The Glide request manager is held weakly and passed to
 * ColorParser.setTag on update, while onItemBound passes null under the same id.
 */
package app.shortvideo;

import android.graphics.Rect;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.bumptech.glide.RequestManager;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.View;
import com.lanvenex.video.data.jce.tvVideoSuper.FeedsCardViewInfo;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.widget.IntValueList;
import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.arch.viewmodels.PosterPresenterAdapter;
import com.tencent.qqlivetv.arch.viewmodels.TVViewModelFactory;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.widget.ModelRecycledPool;

import app.viewconvert.ViewTypeCodec;
import jq.ColorParser;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ShortVideoAdapter extends PosterPresenterAdapter {
    private ShortVideoDataSource dataSource;
    private ModelRecycledPool adapterHelper;
    /**
     * Held weakly, so get() can yield null once the manager has been collected; that null is then
     * what updateItemHolder passes on.
     */
    private WeakReference<RequestManager> glideManager;

    ShortVideoAdapter(ShortVideoDataSource dataSource, ModelRecycledPool adapterHelper,
                      TVLifecycleOwner lifecycleOwner, RequestManager glideManager) {
        super(adapterHelper);
        if (lifecycleOwner != null) {
            setLifecycleRef(lifecycleOwner.getTVLifecycleOwnerRef());
        }
        this.dataSource = dataSource;
        this.adapterHelper = adapterHelper;
        this.glideManager = new WeakReference<>(glideManager);
    }

    @Override
    public void updateItemHolder(ComponentViewHolder holder, int listPosition, int itemPosition) {
        ItemInfo itemInfo = dataSource.getItem(listPosition);
        if (itemInfo == null) {
            return;
        }

        ColorParser.setTag(holder.itemView, R.id.glideRequestManager, glideManager.get());

        // The view position holds the view type set in bindItemHolder; type 1 items are not
        // bound with card data here.
        if (holder.getViewPosition() != 1) {
            FeedsCardViewInfo feedsCardViewInfo = getFeedsCardViewInfo(itemInfo);
            if (feedsCardViewInfo != null) {
                holder.getViewModel().updateData(feedsCardViewInfo);
            }
        }
    }

    @Override
    public List<IntValueList> getLayoutInfoList(int position) {
        List<IntValueList> intValueLists = new ArrayList<>();
        // A single entry pairing 1 with 36 design units converted to pixels by AutoDesignUtils,
        // the same for every position.
        intValueLists.add(new IntValueList(1, AutoDesignUtils
                .designpx2px(36.0F)));
        return intValueLists;
    }

    @Override
    public void fillMarginRect(Rect outRect, int itemPosition) {
        // Fixed pixel margins, not design-scaled, unlike the 36-unit value in getLayoutInfoList.
        outRect.right = 90;
        outRect.left = 90;
        outRect.top = 0;
        outRect.bottom = 36;
    }

    @Override
    public void bindItemHolder(ComponentViewHolder holder, int listPosition, int itemPosition) {
        // Calls the base class's three-argument onItemBound, not the one-argument override below
        // that clears the tag.
        super.onItemBound(holder, listPosition, itemPosition);
        TVViewModelFactory.bindRecycledPool(holder, adapterHelper);
        ItemInfo itemInfo = dataSource.getItem(listPosition);
        if (itemInfo == null) {
            return;
        }
        // updateData returns the view type id that the holder stores below; for type 1, pending
        // data bindings run now, so the view shows the new values without waiting for the next
        // frame.
        int idViewType = holder.getViewModel().updateData(itemInfo);
        if (idViewType == 1) {
            ViewDataBinding viewDataBinding = DataBindingUtil.getBinding(holder.getViewModel().getItemView());
            if(viewDataBinding != null) viewDataBinding.executePendingBindings();
        }

        // When the item is null the method returns above, and the holder keeps whatever view
        // position it had before.
        holder.setViewPosition(idViewType);
    }

    /**
     * Yields null for a null item or view, or when the view's mData is not a FeedsCardViewInfo.
     */
    protected FeedsCardViewInfo getFeedsCardViewInfo(final ItemInfo item) {
        if (item == null || item.view == null || item.view.mData == null || !(item.view.mData instanceof FeedsCardViewInfo)) {
            return null;
        }
        return (FeedsCardViewInfo) item.view.mData;
    }

    @Override
    public void onItemBound(final ComponentViewHolder holder) {
        ColorParser.setTag(holder.itemView, R.id.glideRequestManager, null);
    }

    @Override
    public int getItemViewTypeAt(int listPosition, int itemPosition) {
        ItemInfo itemInfo = dataSource.getItem(listPosition);
        View view = itemInfo.view;
        // The adapter view type packs the item's viewType and subViewType through ViewTypeCodec,
        // with 0 as the first argument.
        return ViewTypeCodec.encodeWithParams(0, view.viewType, view.subViewType);
    }

    @Override
    public int getTotalCount() {
        return dataSource.getCount();
    }

    @Override
    public int getCardType(int listPosition) {
        return 502;
    }

    @Override
    public int getChildCountAt(int listPosition) {
        // One child per list position, which is why itemPosition is never used to look up data.
        return 1;
    }

}
