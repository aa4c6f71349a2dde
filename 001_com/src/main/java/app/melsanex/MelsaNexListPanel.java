/*
 * Shows a row of followed-video posters built from the local follow records, or a no-data card in
 * their place when there are none. Every data update through onUpdateUI, and every follow-history
 * event on the main thread, rebuilds the list through refreshList. That turns each record into a
 * poster ItemInfo, copies the panel's report data into it, and switches the grid and the card
 * visible or gone. The binding is created in initView and used without null checks afterwards, so
 * initView must run before any update or lifecycle callback. A tile click briefly puts that tile's
 * ItemInfo on the panel, so the panel's click handling sees the tile's data.
 */
package app.melsanex;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.View;
import com.lanvenex.video.data.jce.tvVideoSuper.HalfScreenMelsaNexViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;
import com.tencent.qqlivetv.detail.solrania.HalfScreenUtils;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.record.FollowManager;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.ModelRecycleUtils;
import com.tencent.qqlivetv.widget.RecyclerView;

import app.adapter.RecyclerItemEventListener;
import app.databinding.ClippingGridHiveBinding;
import app.detail2.ListUtils;
import app.detail.funcbtn.MultiBindingViewModel;
import event.FollowHistoryUpdateEvent;
import app.ui.LegacyItemAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MelsaNexListPanel extends MultiBindingViewModel<HalfScreenMelsaNexViewInfo> {
    private final MelsaNexNoDataCard noDataCard = new MelsaNexNoDataCard();
    final MelsaNexAdapter adapter = new MelsaNexAdapter();
    private ClippingGridHiveBinding binding;
    private final MelsaNexItemClickListener itemClickListener = new MelsaNexItemClickListener();
    /**
     * Holds the last data passed to onUpdateUI so an event-driven refresh can reuse it; it stays
     * null until the first update, and a refresh then still rebuilds the grid but skips the
     * no-data card.
     */
    private HalfScreenMelsaNexViewInfo viewInfo;

    /**
     * Writes eid into the parent's own report map in place, not into a copy; poster and more tiles
     * copy that map but put their own eid afterwards, so their reports keep their own eid.
     */
    private void markNullTipsReport(ItemInfo item) {
        if (item != null && item.dtReportInfo != null && item.dtReportInfo.reportData != null) {
            item.dtReportInfo.reportData.put("eid", "null_tips");
        }
    }

    /**
     * Reads the records again on each call; an empty source gives an empty list, which refreshList
     * treats as no data.
     */
    private ArrayList<ItemInfo> buildItemList() {
        ArrayList<ItemInfo> items = new ArrayList<>();
        List<VideoInfo> dbData = getFollowHistory();
        if (!ListUtils.isEmpty(dbData)) {
            // More than 8 records: show the first 7 followed by a "more" poster
            boolean needMorePoster = dbData.size() > 8;
            // For example, 9 records give 7 posters plus the more tile, so 8 tiles; exactly 8
            // records give 8 posters and no more tile; the grid never holds more than 8 items.
            int length = needMorePoster ? 7 : dbData.size();
            for (int index = 0; index < length; index++) {
                items.add(createPosterItem(dbData.get(index), index));
            }
            if (needMorePoster) {
                items.add(createMoreItem());
            }
        }
        return items;
    }

    private void refreshList(HalfScreenMelsaNexViewInfo viewInfo) {
        ArrayList<ItemInfo> items = buildItemList();
        adapter.setItems(items);
        // XOR with true negates the check, so hasData is true when at least one tile was built.
        boolean hasData = true ^ ListUtils.isEmpty(items);
        // hiveView holds the no-data card set up in initView, so exactly one of the card and the
        // grid is visible.
        binding.hiveView.setVisibility(!hasData ? android.view.View.VISIBLE : android.view.View.GONE);
        binding.clipGrid.setVisibility(hasData ? android.view.View.VISIBLE : android.view.View.GONE);
        ItemInfo parentInfo = getItemInfo();
        // Both the stored view info and the panel's own item are needed; without them the card
        // keeps its earlier content.
        if (!hasData && viewInfo != null && parentInfo != null) {
            markNullTipsReport(parentInfo);
            noDataCard.setItemInfo(parentInfo);
            noDataCard.updateViewData(viewInfo);
        }
        // The selection goes back to the first tile after every rebuild, so getSelectedItem and
        // getAction then refer to index 0.
        binding.clipGrid.setSelectedPosition(0);
    }

    public Boolean shouldRequestFocus() {
        return false;
    }

    @Override
    public void initView(ViewGroup parent) {
        // The view is inflated without attaching it to parent; the root is handed over through
        // setRootView.
        this.binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.my_chase_panel, parent, false);
        android.view.View view = binding.getRoot();
        setRootView(view);
        noDataCard.initView((android.view.View) this.binding.hiveView);
        addChild(noDataCard);

        // This shared pool is replaced by getRecycleModel() in updateLifecycleState and cleared in
        // onStop2.
        binding.clipGrid.setRecycledViewPool(ModelRecycleUtils.getPool());
        binding.clipGrid.setItemAnimator(null);
        binding.clipGrid.setHasFixedSize(true);
        binding.clipGrid.setAdvancedClip(false);
        binding.clipGrid.setClipChildren(false);
        binding.clipGrid.setClipToPadding(false);
        binding.clipGrid.setExtraLayoutSpace(AutoDesignUtils.designpx2px(90.0f));
        binding.clipGrid.setItemSpacing(AutoDesignUtils.designpx2px(36.0f));
        adapter.addListener(itemClickListener);
        addEventListener(adapter);
    }

    @Override
    protected Class<HalfScreenMelsaNexViewInfo> getDataClass() {
        return HalfScreenMelsaNexViewInfo.class;
    }

    /**
     * Builds the trailing tile, whose action 12 carries three string arguments instead of a video
     * id; its report copies the parent's report data, then sets eid to more and every positional
     * index to 0.
     */
    public ItemInfo createMoreItem() {
        ItemInfo item = new ItemInfo();
        item.view = new View();
        item.view.viewType = 1;
        item.view.subViewType = 110;
        PosterViewInfo data = new PosterViewInfo();
        data.posterType = 110;
        data.backgroundPic = "https://img.example/9790/2121408";
        item.view.mData = data;
        Action action = new Action();
        action.actionArgs = new HashMap<>();
        action.actionId = 12;
        Value mainTabIdVal = new Value();
        mainTabIdVal.valueType = 3;
        mainTabIdVal.strVal = "chase";
        action.actionArgs.put("main_tab_id", mainTabIdVal);
        Value tabVal = new Value();
        tabVal.valueType = 3;
        tabVal.strVal = "0";
        action.actionArgs.put("history_type", tabVal);
        Value subTabVal = new Value();
        subTabVal.valueType = 3;
        subTabVal.strVal = "chase_all";
        action.actionArgs.put("sub_tab_id", subTabVal);

        item.action = action;
        item.extraData = new HashMap<>();
        TvVideoUtils.setStringExtra(item, "extra_data.style_is_more", "1");
        item.dtReportInfo = new DTReportInfo();
        HashMap<String, String> report = new HashMap<>();
        ItemInfo parent = getItemInfo();
        if (parent != null && parent.dtReportInfo != null && parent.dtReportInfo.reportData != null) {
            report.putAll(parent.dtReportInfo.reportData);
        }
        report.put("eid", "more");
        report.put("mod_idx", "0");
        report.put("mod_title", "");
        report.put("mod_type", "");
        report.put("mod_id_tv", "");
        report.put("group_idx", "0");
        report.put("line_idx", "0");
        report.put("component_idx", "0");
        report.put("grid_idx", "0");
        report.put("item_idx", "0");
        report.put("jump_to_extra", "");
        report.put("panel_type", HalfScreenUtils.getPanelTag());
        item.dtReportInfo.reportData = report;
        return item;
    }

    /**
     * Maps one follow record to a poster tile: the title and pic3 url are shown, and the cover id
     * is both the id argument of action 1 and the report's cid. index becomes mod_idx, so the
     * first record reports 0.
     */
    public ItemInfo createPosterItem(VideoInfo info, int index) {
        ItemInfo item = new ItemInfo();
        item.view = new View();
        item.view.viewType = 1;
        item.view.subViewType = 110;
        PosterViewInfo data = new PosterViewInfo();
        data.posterType = 110;
        data.mainText = info.c_title;
        data.backgroundPic = info.c_pic3_url;
        item.view.mData = data;
        Action action = new Action();
        action.actionId = 1;
        action.actionArgs = new HashMap<>();
        Value val = new Value();
        val.valueType = 3;
        val.strVal = info.c_cover_id;
        action.actionArgs.put("id", val);
        item.action = action;

        item.dtReportInfo = new DTReportInfo();
        HashMap<String, String> report = new HashMap<>();
        ItemInfo parent = getItemInfo();
        // The parent's data is copied first so the keys put below replace any parent values with
        // the same name.
        if (parent != null && parent.dtReportInfo != null && parent.dtReportInfo.reportData != null) {
            report.putAll(parent.dtReportInfo.reportData);
        }
        report.put("eid", "poster");
        report.put("cid", info.c_cover_id);
        report.put("mod_idx", String.valueOf(index));
        report.put("mod_title", "");
        report.put("mod_type", "");
        report.put("mod_id_tv", "");
        report.put("group_idx", "0");
        report.put("line_idx", "0");
        report.put("component_idx", "0");
        report.put("grid_idx", "0");
        report.put("item_idx", "0");
        report.put("jump_to_extra", "");
        report.put("panel_type", HalfScreenUtils.getPanelTag());
        item.dtReportInfo.reportData = report;
        return item;
    }

    @Override
    protected void updateLifecycleState() {
        super.updateLifecycleState();
        // Puts back the lifecycle's recycle pool and the adapter that onStop2 detached.
        binding.clipGrid.setRecycledViewPool(getRecycleModel());
        binding.clipGrid.setAdapter(adapter);
    }

    public List<VideoInfo> getFollowHistory() {
        // A null result from FollowManager is replaced by an empty list, so callers never receive
        // null.
        ArrayList<VideoInfo> result = FollowManager.getLocalVideoRecords();
        if (result == null) {
            result = new ArrayList<>();
        }
        return result;
    }

    public ItemInfo getSelectedItem() {
        ItemInfo item = null;
        // The result stays null before initView has inflated the binding.
        if (binding != null) {
            int selectedIndex = binding.clipGrid.getSelectedPosition();
            item = adapter.getItem(selectedIndex);
        }

        return item;
    }

    @Override
    protected boolean onUpdateUI(HalfScreenMelsaNexViewInfo data) {
        super.onUpdateUI(data);
        viewInfo = data;
        refreshList(viewInfo);
        // The update is always reported as handled, even when the rebuilt list is empty.
        return true;
    }

    @Override
    public void onClick(android.view.View v) {
        EventCollector.getInstance().onViewClicked(v);
        // The base click handling gets the root view rather than the tile's view; it reaches the
        // tile's data through the item info set for the click.
        super.onClick(getRootView());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowHistoryUpdateEvent(FollowHistoryUpdateEvent event) {
        // A panel that is detached or hidden skips the rebuild and shows current records at its
        // next onUpdateUI.
        if (isAttached() && isShowing()) {
            refreshList(viewInfo);
        }
    }

    @Override
    protected void onAttachLifecycle(TVLifecycleOwner owner) {
        super.onAttachLifecycle(owner);
        binding.clipGrid.bind();
        // The check avoids registering twice if attach runs again; detach uses the matching check
        // before unregistering.
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
    }

    @Override
    protected void onDetachLifecycle(TVLifecycleOwner owner) {
        super.onDetachLifecycle(owner);
        binding.clipGrid.unbind();
        if (InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().unregister(this);
        }
    }

    @Override
    protected void onStop2() {
        super.onStop2();
        // The grid gives up its adapter and pool on stop; updateLifecycleState sets both again.
        binding.clipGrid.setAdapter(null);
        binding.clipGrid.setRecycledViewPool(null);
    }

    @Override
    public Action getAction() {
        // Returns the selected tile's action, and falls back to the panel's own action when no
        // tile item is found.
        ItemInfo item = getSelectedItem();
        if (item != null) {
            return item.action;
        }
        return super.getAction();
    }

    public boolean isSelfManaged() {
        return true;
    }

    /**
     * Gives each bound holder's view model the tile's ItemInfo, which the click listener reads
     * back; a position without an item keeps whatever the base adapter bound.
     */
    static class MelsaNexAdapter extends LegacyItemAdapter {
        @Override
        public void onBindViewHolder(ComponentViewHolder holder, int position, List<Object> payloads) {
            super.onBindViewHolder(holder, position, payloads);
            ItemInfo itemInfo = getItem(position);
            if (itemInfo == null) {
                return;
            }
            TvViewModel viewModel = holder.getViewModel();
            viewModel.setItemInfo(itemInfo);
        }
    }

    private final class MelsaNexItemClickListener extends RecyclerItemEventListener {
        @Override
        public void onItemClick(RecyclerView.ViewHolder holder) {
            super.onItemClick(holder);
            if (holder != null) {
                TvViewModel viewModel = ((ComponentViewHolder) holder).getViewModel();
                // Expose the clicked item's info to the panel only for the duration of the click
                MelsaNexListPanel.this.setItemInfo(viewModel.getItemInfo());
                MelsaNexListPanel.this.onClick(holder.itemView);
                MelsaNexListPanel.this.setItemInfo(null);
            }
        }
    }
}
