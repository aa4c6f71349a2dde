/*
 * Builds the recommendation panel of the exit dialog from the recommended album in ExitDialogData.
 * It fills in title, description, footer tips, poster, corner logo and tag images, plus a tiled
 * row of items backed by RecommendAdapter when the album has an item list. A click on an item
 * passes through ItemClickListener, which reports the item's action and hands the action id to
 * doClick. doClick then starts one of two actions with the album's cid. show attaches hover and
 * focus listeners to the focus container, while clear unbinds the tiled layout and empties the
 * adapter. init must run first.
 */
package com.tencent.qqlivetv.widget.exitdialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.util.DrawableGetter;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.lanvenex.video.widget.TvRecycleTiledLayout;
import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.arch.viewmodels.ItemViewModel;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.widget.ModelRecycleUtils;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.SimpleHorizentalListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.adapter.RecyclerItemEventListener;
import app.batch.BatchRequestCallback;
import corner.CornerLogoHelper;
import app.frame.ActionReportCache;
import app.recommend.ExitDialogData;
import app.tagimage.ScaledImage;
import app.tagimage.TagImageAdapter;
import app.ui.LegacyItemAdapter;
import app.ui.ViewBindings;
import app.ui.logotext.LogoTextRectW147H140ViewModel;

public class RecommendViewStrategy implements ExitDialogPanel,
        View.OnFocusChangeListener, View.OnHoverListener {
    private View rootView;
    private RecommendViewHolder viewHolder;
    private LayoutInflater inflater;
    private ExitDialogData data;
    private TvRecycleTiledLayout tiledLayout;
    private RecommendAdapter adapter;
    private ArrayList<ItemInfo> items;
    private String type = "";
    /**
     * Reads the synchronized clock; init stores it as the panel's start time.
     */
    public static long getCurrentTime() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    private long startTime = 0L;
    public Context context;

    public RecommendViewStrategy(Context context, LayoutInflater inflater, ExitDialogData data) {
        this.context = context;
        this.inflater = inflater;
        this.data = data;
    }

    @Override
    public void show() {
        // Does nothing until init has created the view holder.
        if (viewHolder == null) {
            return;
        }
        viewHolder.container.setOnHoverListener(this);
        viewHolder.container.setOnFocusChangeListener(this);
    }

    /**
     * The adapter field is reset to null, so a later createAdapter builds a new one; the hover and
     * focus listeners set by show are left in place.
     */
    @Override
    public void clear() {
        if (tiledLayout != null) {
            tiledLayout.setAdapter(null);
        }
        if (adapter != null) {
            adapter.addListener(null);
            adapter.updateItems(null);
            adapter = null;
        }
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public String getType() {
        return type;
    }

    /**
     * Builds the adapter only once while the field is non-null, wiring the click listener and the
     * current items.
     */
    private LegacyItemAdapter createAdapter() {
        if (adapter == null) {
            adapter = new RecommendAdapter();
            adapter.addListener(new ItemClickListener());
            adapter.updateItems(items);
        }
        return adapter;
    }

    public void doClick(final int actionId, final boolean reserved, ItemInfo mItemInfo, final ItemViewModel<?> model) {
        // Starting an action needs an Activity, so any other context stops here.
        if (!(context instanceof Activity)) {
            TVCommonLog.e("RecommendViewStrategy", "doClick context invalid");
            return;
        }
        final String cid = data.getRecommendAlbum().cid;
        data.getRecommendAlbum().getVideoId();
        // The params map is captured by the delayed runnable and filled only when it runs on the
        // main thread.
        final ActionValueMap params = new ActionValueMap();

        // Action ids other than 1 and 73 do nothing.
        if (actionId == 1) {
            // After 20 ms on the main thread, the cover id is added, the panel is cleared and the
            // dialog is hidden, and only then is the action started.
            ThreadPoolUtils.postDelayRunnableOnMainThread(new Runnable() {
                @Override
                public void run() {
                    params.put("cover_id", cid);
                    clear();
                    TVExitDialogHelper.getInstance().hideDialog();
                    FrameManager.getInstance().startAction((Activity) context, actionId, params);
                }
            }, 20L);
        } else if (actionId == 73) {
            params.put("cid", cid);
            // The eid is "uncollect" when the item is reserved and "collect" otherwise, and it is
            // set before the view's dt_imp parameters are read and reported.
            if (model != null && mItemInfo != null) {
                DatongReportHelper.setElementParam(model.getRootView(), "eid", reserved ? "uncollect" : "collect");
                Map<String, Object> unionReportMap = DatongReportHelper.getViewParamsOrNull("dt_imp", model.getRootView());
                DatongReportHelper.reportEvent(model.getRootView(), unionReportMap);
            }

            FrameManager.getInstance().startAction((Activity) context, actionId, params);
        }

    }

    @Override
    public void init() {
        rootView = inflater.inflate(ResourceIds2.exitDialogRecommendItem, null);
        viewHolder = new RecommendViewHolder();
        ViewGroup contentView = rootView.findViewById(R.id.contentPanel);
        ViewBindings.setRoundBackground(contentView, DrawableGetter.getColor(ResourceIds.panelBackgroundColor), RoundType.ALL.ordinal(), DesignUIUtils.DesignConstants.borderWidth);
        viewHolder.container = rootView.findViewById(R.id.focusContainer);
        viewHolder.titleView = rootView.findViewById(R.id.titleText);

        // Data type 3 uses the album's new title and the type "new"; any other type uses the plain
        // title and "reco".
        if (3 == data.getDataType()) {
            viewHolder.titleView.setText(data.getRecommendAlbum().newTitle);
            type = "new";
        } else {
            viewHolder.titleView.setText(data.getRecommendAlbum().title);
            type = "reco";
        }

        viewHolder.descriptionView = rootView.findViewById(R.id.descriptionText);
        viewHolder.descriptionView.setText(data.getRecommendAlbum().content);
        viewHolder.footerView = rootView.findViewById(R.id.footerText);
        viewHolder.footerView.setText(data.getRecommendAlbum().tips);
        viewHolder.imageView = rootView.findViewById(R.id.posterImage);
        viewHolder.imageView.setImageUrl(data.getRecommendAlbum().pic);

        FrameLayout logoContainer = rootView.findViewById(R.id.logoContainer);
        CornerLogoHelper.showLogo(logoContainer, data.getRecommendAlbum().logo);
        viewHolder.listView = rootView.findViewById(R.id.tagList);
        List<ScaledImage> logos = data.getRecommendAlbum().tags;
        // The tag list is made visible only when the album has tags; otherwise its visibility
        // stays as the layout sets it.
        if (logos != null && logos.size() > 0) {
            TagImageAdapter adapter = new TagImageAdapter(context, logos);
            viewHolder.listView.setAdapter(adapter);
            viewHolder.listView.setVisibility(View.VISIBLE);
        }
        items = data.getRecommendAlbum().itemList;
        // With no item list, tiledLayout stays null and clear skips unbinding it.
        if (items != null) {
            tiledLayout = rootView.findViewById(R.id.itemTiledLayout);
            tiledLayout.setRecycledViewPool(ModelRecycleUtils.getPool());
            tiledLayout.setAdapter(createAdapter());
            // Items are spaced 16 apart horizontally.
            tiledLayout.setHorizontalSpacing(16);
        }
        startTime = getCurrentTime();
        TVCommonLog.i("RecommendViewStrategy", "mExitDialogData.getmDataType() ==  " + data.getDataType());
    }


    @Override
    public void onFocusChange(View view, boolean b) {
        TVExitDialog.mFocusHighlight.onItemFocused(view, b);
    }

    // Hover events are consumed
    @Override
    public boolean onHover(View view, MotionEvent event) {
        return true;
    }

    /**
     * Holds the views that init looks up, so show can reach the focus container.
     */
    static class RecommendViewHolder {
        //焦点容器
        FrameLayout container;
        //头部标题
        TextView titleView;
        //底部温馨提示
        TextView footerView;
        //内容文案部分
        TextView descriptionView;
        //海报 截图
        NetworkImageView imageView;
        //角标
        SimpleHorizentalListView listView;

    }


    /**
     * Each item's id is its position, and items count as the same only when they are the identical
     * object.
     */
    private static final class RecommendAdapter extends LegacyItemAdapter {

        /**
         * Binds as bindItem does, then returns 1 for every item.
         */
        @Override
        public int bindItemReturnId(final int positionBase, final ItemInfo info, final TvViewModel model) {
            bindItem(positionBase, info, model);
            return 1;
        }

        @Override
        public void bindItem(final int positionBase, final ItemInfo info, final TvViewModel model) {

            // The model's initial flag is cleared, and a batch-request model is marked as loading,
            // before the base class binds the item.
            model.setInitialFlag(null);
            if (model instanceof BatchRequestCallback) {
                ((BatchRequestCallback) model).setLoading(true);
            }
            super.bindItem(positionBase, info, model);
        }


        @Override
        public boolean areContentsEqual(final ItemInfo oldItem, final ItemInfo newItem) {
            return oldItem == newItem;
        }

        @Override
        public long getItemId(final int position, final ItemInfo info) {
            return position;
        }
    }


    private final class ItemClickListener extends RecyclerItemEventListener {

        @Override
        public void onItemClick(RecyclerView.ViewHolder vh) {
            // The base handling runs first. The holder is assumed to be a ComponentViewHolder
            // whose view model is a LogoTextRectW147H140ViewModel.
            super.onItemClick(vh);

            if (vh != null) {
                ComponentViewHolder viewHolder = (ComponentViewHolder) vh;
                LogoTextRectW147H140ViewModel itemViewModel = (LogoTextRectW147H140ViewModel) viewHolder.getViewModel();
                Action mAction = itemViewModel.resolveAction();
                // An item without a resolvable action is ignored, and nothing is reported.
                if (mAction == null) {
                    return;
                }
                ItemInfo mItemInfo = itemViewModel.getItemInfo();
                if (null != mItemInfo) {
                    DTReportInfo dtReportInfo = mItemInfo.dtReportInfo;
                    // The action is reported only when the item has report info with extra report
                    // data.
                    if (dtReportInfo != null && null != dtReportInfo.extraReportData) {
                        ActionReportCache.reportAction(mItemInfo.action, dtReportInfo);
                    }
                }
                // The reserved state is passed on so doClick can choose between "collect" and
                // "uncollect" for action 73.
                boolean reserved = itemViewModel.isReserved();
                doClick(mAction.actionId, reserved, mItemInfo, itemViewModel);
            }
        }
    }
}
