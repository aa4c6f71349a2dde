/*
 * Shows a recommendation card made of two parts. One is a component with title, subtitle, score,
 * cover and corner tag; the other is a horizontal grid of function buttons. Each onUpdateUI binds
 * a fresh component to the hive view and, when buttons are present, gives the grid a fresh
 * adapter. A click in the grid resolves the item's action, reports it, and passes it to
 * onFunctionButtonClick, which acts only on ids 1 and 73. clearAdapter detaches the grid adapter
 * and runs before action 1 starts.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import app.adapter.RecyclerItemEventListener;
import app.batch.BatchRequestCallback;
import app.databinding.ScrollOverlayBinding;
import app.frame.ActionReportCache;
import app.ui.LegacyItemAdapter;
import app.ui.logotext.LogoTextRectW147H140ViewModel;

import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.OttTag;
import com.lanvenex.video.data.jce.tvVideoSuper.RecommendCardViewInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.arch.component.RecommendCardComponent;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.ModelRecycleUtils;
import com.tencent.qqlivetv.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Map;

public class RecommendCardViewModel extends InfoBindViewModel<RecommendCardViewInfo> {
    private ScrollOverlayBinding binding;
    /**
     * Buttons from the last data whose list was non-null; the adapter is built with this list.
     */
    private ArrayList<ItemInfo> functionButtons;
    /**
     * The current grid adapter. It is null after clearAdapter until the next setupGridView.
     */
    private FunctionButtonAdapter adapter;

    private void setupGridView() {
        // Buttons are centered vertically with 16 design pixels between them, and their views come
        // from a shared recycled pool.
        binding.gridView.setGravity(Gravity.CENTER_VERTICAL);
        binding.gridView.setHorizontalSpacing(AutoDesignUtils.designpx2px(16));
        binding.gridView.setRecycledViewPool(ModelRecycleUtils.getPool());
        binding.gridView.setAdapter(createAdapter());
    }

    private LegacyItemAdapter createAdapter() {
        adapter = new FunctionButtonAdapter();
        adapter.addListener(new ItemClickHandler());
        adapter.setItems(functionButtons);
        return adapter;
    }

    @Override
    protected Class<RecommendCardViewInfo> getDataClass() {
        return RecommendCardViewInfo.class;
    }

    @Override
    public void createView(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        binding = DataBindingUtil.inflate(inflater, ResourceIds2.scroll_overlay, parent, false);
        onViewCreated(binding.getRoot());
    }

    /**
     * Clears the adapter's listener and items before dropping it, so the old adapter no longer
     * holds the click handler or the data.
     */
    public void clearAdapter() {
        if (binding.gridView != null) {
            binding.gridView.setAdapter(null);
        }
        if (adapter != null) {
            adapter.addListener(null);
            adapter.setItems(null);
            adapter = null;
        }
    }

    /**
     * Action ids other than 1 and 73 do nothing. exposure carries the item's followed state from
     * the click handler.
     */
    public void onFunctionButtonClick(final Action action, boolean exposure, ItemInfo item, final TvViewModel<?> source) {
        final int actionId = action.actionId;
        if (actionId == 1) {
            // For id 1, waits 20 ms on the main thread, then clears the grid adapter before
            // starting the action on the top activity.
            ThreadPoolUtils.postDelayRunnableOnMainThread(new Runnable() {
                @Override
                public void run() {
                    clearAdapter();
                    FrameManager.getInstance().startAction(FrameManager.getInstance().getTopActivity(), actionId, TvVideoUtils.toActionValueMap(action));
                }
            }, 20);
        } else if (actionId == 73) {
            if (source != null && item != null) {
                // Followed items get eid "uncollect" and others get "collect", and an impression
                // is reported with the source view's params. Without a source or an item the
                // report is skipped, but the action still starts.
                DatongReportHelper.putReportParam(source.getItemView(), "eid", exposure ? "uncollect" : "collect");

                // dt_imp 上报
                Map<String, Object> reportMap = DatongReportHelper.getViewParamsOrNull("dt_imp", source.getItemView());
                DatongReportHelper.reportImpression(source.getItemView(), reportMap);
            }

            FrameManager.getInstance().startAction(FrameManager.getInstance().getTopActivity(), actionId, TvVideoUtils.toActionValueMap(action));
        }
    }

    @Override
    protected boolean onUpdateUI(RecommendCardViewInfo data) {
        super.onUpdateUI(data);
        // A null button list leaves the grid and its previous adapter unchanged.
        if ((functionButtons = data.functionButtons) != null) {
            setupGridView();
        }
        // A new component is built and bound on every update, so no component state carries over
        // from the last bind.
        RecommendCardComponent component = new RecommendCardComponent();
        binding.hiveView.bind(component, null);
        component.setTitle(data.title);
        component.setSubtitle(data.subtitle);
        component.setTitleSecondary(data.score);
        GlideServiceHelper.getGlideService().into(this, GlideServiceHelper.getGlideService().with(this)
                .load(data.posterUrl), component.getCoverImage(), component::setCoverDrawable);

        // Only the first tag is used. A tag without a picture cancels any pending corner load, and
        // a null or empty tag list leaves the corner untouched.
        ArrayList<OttTag> listTag = data.ottTags;
        if (listTag != null && listTag.size() > 0) {
            OttTag tag = data.ottTags.get(0);
            if (tag != null && !TextUtils.isEmpty(tag.picUrl)) {
                // The corner size comes from the tag before its image loads at a size multiplier
                // of 1.
                component.setCornerSize(tag.width, tag.height);
                GlideServiceHelper.getGlideService().into(this,
                        GlideServiceHelper.getGlideService().with(this)
                                .load(tag.picUrl)
                                .sizeMultiplier(1),
                        component.getCornerImage(), component::setCornerDrawable);
            } else {
                GlideServiceHelper.getGlideService().cancel(getItemView(),
                        component.getCornerImage());
            }
        }
        return true;
    }

    /**
     * Click handler for the grid. Holders must be ComponentViewHolder instances holding a
     * LogoTextRectW147H140ViewModel, or the casts throw.
     */
    private final class ItemClickHandler extends RecyclerItemEventListener {
        @Override
        public void onItemClick(RecyclerView.ViewHolder holder) {
            super.onItemClick(holder);
            if (holder != null) {
                ComponentViewHolder componentViewHolder = (ComponentViewHolder) holder;
                LogoTextRectW147H140ViewModel vm = (LogoTextRectW147H140ViewModel) componentViewHolder.getViewModel();
                // Items without an action are ignored.
                Action action = vm.resolveAction();
                if (action == null) {
                    return;
                }

                ItemInfo item = vm.getItemInfo();
                DTReportInfo dtReportInfo = vm.getDtReportInfo();
                // The action is reported only when the item has extra report data.
                if (dtReportInfo != null && dtReportInfo.extraReportData != null) {
                    ActionReportCache.reportAction(action, dtReportInfo);
                }

                boolean isCollected = vm.isCidFollowed();
                onFunctionButtonClick(action, isCollected, item, vm);
            }
        }
    }

    /**
     * Adapter for the function buttons. Every item spans one cell, items count as the same only
     * when they are the same object, and an item's id is its position.
     */
    private static final class FunctionButtonAdapter extends LegacyItemAdapter {
        /**
         * Binds the item as a side effect before returning a span of 1.
         */
        public int getSpanSize(int position, ItemInfo item, TvViewModel holder) {
            bindItem(position, item, holder);
            return 1;
        }

        @Override
        public void bindItem(int position, ItemInfo item, TvViewModel holder) {
            // Clears the holder's initial flag and marks batch-loading holders as loading before
            // the superclass binds.
            holder.setInitialFlag(null);
            if (holder instanceof BatchRequestCallback) {
                ((BatchRequestCallback) holder).setLoading(true);
            }
            super.bindItem(position, item, holder);
        }

        public boolean isSameItem(ItemInfo oldItem, ItemInfo newItem) {
            return oldItem == newItem;
        }

        @Override
        public long getItemId(int position, ItemInfo item) {
            return position;
        }
    }
}
