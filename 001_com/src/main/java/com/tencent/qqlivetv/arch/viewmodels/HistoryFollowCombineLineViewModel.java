/*
 * Shows a home-page row with follow and chase entry cards, built from the user's current follow
 * info and the line's client fetch arguments. canHandleLineInfo is the single rebuild path: it
 * reads the line config, attaches the adapter once, then refreshAll fills the title and rebuilds
 * two parallel lists, cardList for display and itemList for click and report data. Both lists are
 * indexed by adapter position. The instance registers on the event bus in onBind, rebuilds on
 * changed type-1 FollowInfoEvents (or defers that until the next onBind(owner) when not resumed),
 * asks for fresh follow info in onShow after a click, and releases everything in onStop2.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.activity.SelectionActivity;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.AllAppEntryViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LineInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.TitleViewInfo;
import com.lanvenex.video.helper.HttpHelper;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.LiveDataUtils;
import com.qq.taf.jce.JceStruct;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.arch.home.dataserver.HomeDataUtils;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.widget.RecyclerView;

import app.databinding.GridPageBinding2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.ui.BaseGridAdapter;
import app.adapter.RecyclerItemEventListener;
import app.viewconvert.ViewTypeCodec;
import app.viewmodel2.TitleViewModel;
import app.config5.CommonCfgUtils;
import app.follow.FollowInfo;
import app.follow.FollowInfoEvent;
import app.follow.FollowInfoManager;
import app.follow.FollowSection;
import app.home.JceDeepCopy;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HistoryFollowCombineLineViewModel extends LineDataViewModel<LineInfo> {
    /**
     * Fallback background image used for both logo and focus logo when the user is logged in but
     * the follow or chase section is missing; prefixed by HttpHelper.getAPPRequestType().
     */
    private static final String DEFAULT_PIC_URL = HttpHelper.getAPPRequestType() + "cdn.example/kt1/material/202308021101283972.png";

    /**
     * View type returned for PosterViewInfo cards; recomputed on every canHandleLineInfo call from
     * the configured view style.
     */
    public int posterViewType;
    /**
     * Parallel to itemList: position i holds the card drawn at i, and itemList position i holds
     * the ItemInfo set on that holder; loadFollowChaseItems clears and refills both together.
     */
    private final ArrayList<JceStruct> cardList = new ArrayList<>();
    /**
     * Shared by reference with ItemAdapter, so clearing it in onStop2 also leaves the adapter
     * without item infos.
     */
    private final ArrayList<ItemInfo> itemList = new ArrayList<>();

    private GridPageBinding2 binding;
    private ItemAdapter adapter = null;

    private LineInfo lineInfo;
    private ItemInfo firstItem;
    protected Map<String, Value> extraValues;

    private String historyTitle;
    private String viewStyle;
    private String followPicUrl;
    private String chasePicUrl;
    /**
     * Set when a follow-info change arrives while the owner is not resumed; consumed and cleared
     * in onBind(owner), dropped in onStop2.
     */
    private boolean pendingRefresh4;
    private TitleViewModel titleViewModel;
    /**
     * Set by onClick so that the next onShow requests follow info again, then reset there.
     */
    private boolean clicked;

    /**
     * Attached to the adapter when it is first placed on the grid; clicks forward the card's
     * ItemInfo and root view to onItemClicked before marking the row as clicked.
     */
    private final RecyclerItemEventListener itemEventListener = new RecyclerItemEventListener() {
        @Override
        public void onItemClick(RecyclerView.ViewHolder viewHolder) {
            onItemClicked(((ComponentViewHolder) viewHolder).getViewModel().getItemInfo(),
                    ((ComponentViewHolder) viewHolder).getViewModel().getRootView());
            onClick(viewHolder.itemView);
        }

        @Override
        public void onItemFocusChange(RecyclerView.ViewHolder viewHolder, boolean hasFocus) {
            // Only focus gain updates the line's item info; losing focus keeps the last focused
            // card's info.
            if (hasFocus) {
                setItemInfo(((ComponentViewHolder) viewHolder).getViewModel().getItemInfo());
            }
        }

        @Override
        public boolean onItemHover(RecyclerView.ViewHolder viewHolder, MotionEvent motionEvent) {
            // Hovering moves focus: returns true only when the holder exists and its view already
            // has focus or accepts it.
            return viewHolder != null && (viewHolder.itemView.hasFocus() || viewHolder.itemView.requestFocus());
        }
    };

    /**
     * Reporting through this list is turned off; report fields travel in each card item's
     * dtReportInfo instead.
     */
    @Override
    public ArrayList<ReportInfo> getReportInfoList() {
        return new ArrayList<>();
    }

    @Override
    public Boolean isReportEnabled() {
        return false;
    }

    @Override
    public void createView(ViewGroup parent) {
        binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.grid_page, parent, false);
        binding.drawGridView.setItemAnimator(null);
        // The grid itself does not take focus, so focus lands on the child cards; 90 design px of
        // extra layout space is also requested.
        binding.drawGridView.setFocusable(false);
        binding.drawGridView.setExtraLayoutSpace(AutoDesignUtils.designpx2px(90));
        setRootView(binding.getRoot());
    }

    @Override
    public void onBindLineInfo(LineInfo lineInfo) {
        // Delegates to canHandleLineInfo; onBindData is left empty because the work is done here.
        canHandleLineInfo(lineInfo);
    }

    @Override
    public boolean canHandleLineInfo(LineInfo lineInfo) {
        // Always returns true and doubles as the refresh entry point for follow events and
        // deferred refreshes; binding must already exist, so createView has to run first.
        super.canHandleLineInfo(lineInfo);
        this.lineInfo = lineInfo;
        updateFirstItem(lineInfo);
        this.extraValues = HomeDataUtils.getFirstItemExtraData(lineInfo);
        // When the line or its args are null, title, style and picture URLs keep their previous
        // values; an empty style falls back to "poster".
        if (lineInfo != null && lineInfo.client_fetch_list_args != null) {
            historyTitle = lineInfo.client_fetch_list_args.get("history_title");
            viewStyle = lineInfo.client_fetch_list_args.get("history_view_style");
            followPicUrl = lineInfo.client_fetch_list_args.get("pic_follow_556x180");
            chasePicUrl = lineInfo.client_fetch_list_args.get("pic_chase_556x180");
            if (TextUtils.isEmpty(viewStyle)) {
                viewStyle = "poster";
            }
        }
        posterViewType = ViewTypeCodec.encodeWithParams(0, 1, 8);
        // Only the "bingewatch" style switches poster cards to a different encoded view type.
        if (TextUtils.equals(viewStyle, "bingewatch")) {
            posterViewType = ViewTypeCodec.encodeWithParams(0, 1, 57);
        }
        // Re-set every time because onStop2 clears the pool.
        binding.drawGridView.setRecycledViewPool(getRecycleModel());
        // The adapter and click listener are attached only while the grid has no adapter, which is
        // true on first bind and again after onStop2 detaches it.
        if (binding.drawGridView.getAdapter() == null) {
            binding.drawGridView.setAdapter(getOrCreateAdapter());
            getOrCreateAdapter().addListener(itemEventListener);
        }
        refreshAll();
        return true;
    }

    @Override
    public void onBindData(LineInfo lineInfo) {
        // canHandleLineInfo()已处理数据，不需要再处理
    }

    private void refreshTitle() {
        ViewGroup.LayoutParams lp = binding.drawGridView.getLayoutParams();
        // Top margin of 28 design px, applied only when the layout params support margins.
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).topMargin = AutoDesignUtils.designpx2px(28);
        }

        // Created once and added as a child view model; later calls only update its text.
        if (titleViewModel == null) {
            titleViewModel = new TitleViewModel();
            titleViewModel.setFocusScaleEnabled(false);
            titleViewModel.initView(binding.hiveView);
            addChild(titleViewModel);
        }
        // An empty history_title arg uses the default title string resource.
        if (TextUtils.isEmpty(historyTitle)) {
            setTitleText(titleViewModel, ApplicationConfig.getApplication().getResources().getString(R.string.history_title_default));
        } else {
            setTitleText(titleViewModel, historyTitle);
        }
        binding.hiveView.setVisibility(View.GONE);
        binding.drawGridView.setVisibility(View.VISIBLE);
    }

    private void refreshItems() {
        loadFollowChaseItems(cardList, itemList);
        // Only cardList is handed over here; the adapter reads itemList through the reference it
        // got in its constructor.
        getOrCreateAdapter().setItems(cardList);
    }

    private void loadFollowChaseItems(ArrayList<JceStruct> cardList, ArrayList<ItemInfo> itemList) {
        // Clearing first means an empty order config leaves both lists, and thus the row, empty.
        cardList.clear();
        itemList.clear();

        FollowInfo info = FollowInfoManager.getInstance().getCurrentInfo();
        // 跟随、追看的顺序配置
        String order = CommonCfgUtils.getFollowSubscribeOrder("me", "follow:chase");
        if (TextUtils.isEmpty(order)) {
            TVCommonLog.e("HistoryFollowCombineLineViewModel", "order config is empty");
            return;
        }
        // Order "follow:chase" builds follow at component_idx 0 and chase at 1; if the follow
        // switch is off, chase gets index 0, since skipped or unknown ops do not consume an index.
        String[] opArr = order.split(":");
        Map<String, Boolean> switches = CommonCfgUtils.getFollowSubscribeSwitches();
        int i = 0;
        for (String op : opArr) {
            boolean opEnabled = LiveDataUtils.isTrue(switches.get(op));
            if (!opEnabled) {
                continue;
            }
            if ("follow".equals(op)) { // 跟随
                // A null FollowInfo gives a null section, which later selects the fallback text
                // for logged-in users.
                FollowSection section = info != null ? info.getFavorite() : null;
                buildFollowChaseEntry(i++, op, section, "collectlist", "kandan", "kandan_video", R.string.follow_entry_title, followPicUrl, cardList, itemList);
            } else if ("chase".equals(op)) { //追看
                FollowSection section = info != null ? info.getMerged() : null;
                buildFollowChaseEntry(i++, op, section, "chaselist", "chase", "chase_all", R.string.chase_entry_title, chasePicUrl, cardList, itemList);
            }
        }
    }

    // 构建跟随、追看入口
    private void buildFollowChaseEntry(int idx, String type, FollowSection merged, String eid, String page1, String page2, int titleId, String posterUrl, ArrayList<JceStruct> cardList, ArrayList<ItemInfo> itemList) {
        // Builds one entry: an ItemInfo with action 12, tab args and report data appended to
        // itemList, plus a LogoTextViewInfo card of type 105 appended to cardList, keeping both
        // lists aligned.
        ItemInfo item = new ItemInfo();
        item.action = new Action();
        item.action.actionArgs = new HashMap<>();
        Value val = new Value();
        // Each action arg here is a Value of type 3 carrying strVal; history_type is always "0".
        val.valueType = 3;
        val.strVal = "0";
        item.action.actionArgs.put("history_type", val);

        Value mainTabVal = new Value();
        mainTabVal.valueType = 3;

        Value subTabVal = new Value();
        subTabVal.valueType = 3;

        // Each card gets its own deep copy of the line's first-item extra data, so cards never
        // share maps.
        item.extraData = JceDeepCopy.copyMap(extraValues, null, JceDeepCopy::copyValue);
        item.dtReportInfo = new DTReportInfo();
        item.dtReportInfo.reportData = new HashMap<>();
        // jump_to "12" matches the action id set below.
        item.dtReportInfo.reportData.put("jump_to", String.valueOf(12));
        item.dtReportInfo.reportData.put("component_idx", String.valueOf(idx));
        // Inherits report info from the line's first item, which is an empty ItemInfo when the
        // line has no items.
        DatongReportHelper.inheritReportInfo(getFirstItem(), item);

        item.action.actionId = 12;
        item.dtReportInfo.reportData.put("eid", eid);
        // Runs after eid is set, merging section report data and defaulting point_notice.
        fillReportPointNotice(item, merged);
        mainTabVal.strVal = page1;
        subTabVal.strVal = page2;
        itemList.add(item);
        LogoTextViewInfo card = new LogoTextViewInfo();
        card.logoTextType = 105;
        fillLogoTextInfo(card, merged, ApplicationConfig.getAppContext().getString(titleId), posterUrl, type);
        cardList.add(card);
        // Tab args can be added after the item is listed because the list holds the same object.
        item.action.actionArgs.put("main_tab_id", mainTabVal);
        item.action.actionArgs.put("sub_tab_id", subTabVal);
    }

    // 填充入口卡片的文案和图片
    private void fillLogoTextInfo(LogoTextViewInfo info, FollowSection merged, String label, String posterUrl, String type) {
        // Logged in with a section: total count, label, and the update item's title and picture
        // (or "" when there is no update item). Logged out: label plus the configured pic_follow
        // or pic_chase URL, which is null when the line lacked that arg.
        final boolean isLogin = UserAccountInfoServer.getInstance().getUserInfo().isLogin();
        if (isLogin) {
            if (merged == null) {
                fillFallbackLogoText(info, label, type); // 兜底文案
            } else {
                info.mainText = merged.getTotalNumber();
                info.secondaryText = label;
                info.thirdaryText = merged.getUpdateItem() != null ? merged.getUpdateItem().getTitle() : "";
                info.logoPic = merged.getUpdateItem() != null ? merged.getUpdateItem().getUrl() : "";
                info.focusLogoPic = merged.getUpdateItem() != null ? merged.getUpdateItem().getUrl() : "";
            }
        } else {
            info.mainText = label;
            info.logoPic = posterUrl;
            info.focusLogoPic = posterUrl;
        }
    }

    private void fillFallbackLogoText(LogoTextViewInfo info, String label, String type) {
        // Placeholder count, with an empty tip chosen by entry type; other types leave
        // thirdaryText unset.
        info.mainText = "- -";
        info.secondaryText = label;
        if (TextUtils.equals("follow", type)) { // 跟随
            info.thirdaryText = ApplicationConfig.getAppContext().getResources().getString(R.string.follow_entry_empty_tip);
        } else if (TextUtils.equals("chase", type)) { // 追看
            info.thirdaryText = ApplicationConfig.getAppContext().getResources().getString(R.string.chase_entry_empty_tip);
        }
        // 使用兜底背景图
        info.focusLogoPic = info.logoPic = DEFAULT_PIC_URL;
    }

    private void fillReportPointNotice(ItemInfo item, FollowSection merged) {
        // 填充point_notice上报字段
        if (merged == null) {
            // Adds point_notice "0" only when absent, so a value inherited from the first item is
            // kept.
            if (item.dtReportInfo != null && item.dtReportInfo.reportData != null && !item.dtReportInfo.reportData.containsKey("point_notice")) {
                item.dtReportInfo.reportData.put("point_notice", "0");
            }
            return;
        }
        // Section report fields are merged into the item first, then point_notice defaults to "0"
        // if still absent.
        DatongReportHelper.mergeReportInfo(merged.getDtReportInfo(), item.dtReportInfo);
        if (!item.dtReportInfo.reportData.containsKey("point_notice")) {
            item.dtReportInfo.reportData.put("point_notice", "0");
        }
    }

    private void refreshAll() {
        refreshTitle();
        refreshItems();
    }

    private ItemAdapter getOrCreateAdapter() {
        // Created once and registered as an event listener; the same instance survives onStop2 and
        // is re-attached on the next bind.
        if (adapter == null) {
            adapter = new ItemAdapter(itemList);
            addEventListener(adapter);
        }
        return adapter;
    }

    private void updateFirstItem(LineInfo info) {
        // firstItem comes from components[0].grids[0].items[0]; otherwise an empty ItemInfo keeps
        // getFirstItem non-null for report inheritance.
        if (info != null && info.components != null && info.components.size() > 0
                && info.components.get(0) != null && info.components.get(0).grids.size() > 0
                && info.components.get(0).grids.get(0) != null && info.components.get(0).grids.get(0).items.size() > 0) {
            firstItem = info.components.get(0).grids.get(0).items.get(0);
            setItemInfo(firstItem);
        } else {
            firstItem = new ItemInfo();
        }
    }

    protected ItemInfo getFirstItem() {
        return firstItem;
    }

    @Override
    protected void onBind() {
        super.onBind();
        // Guarded so repeated onBind calls do not register twice.
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
        binding.drawGridView.setRecycledViewPool(getRecycleModel());
    }

    protected boolean shouldBindLifecycle() {
        return true;
    }

    public void onItemClicked(ItemInfo item, View itemViewRef) {
        // The line's item info is switched to the clicked card before the line click listener
        // runs, so the listener sees that card's action and tab args.
        setItemInfo(item);
        getOnClickListener().onClick(itemViewRef);
    }

    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClicked(v);
        TVCommonLog.i("HistoryFollowCombineLineViewModel", "onClick");
        clicked = true; // 再次显示时重新请求跟随追看数据
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHistoryFollowInfoUpdateEvent(FollowInfoEvent event) {
        TVCommonLog.i("HistoryFollowCombineLineViewModel", "onHistoryFollowInfoUpdateEvent");
        // Only changed events of type 1 trigger a rebuild; when not resumed the rebuild waits for
        // onBind(owner).
        if (event != null && event.getType() == 1 && event.isChanged()) {
            if (!isCurrentStateResumed()) {
                pendingRefresh4 = true;
            } else {
                canHandleLineInfo(lineInfo);
            }
        }
    }

    @Override
    public void onShow() {
        TVCommonLog.i("HistoryFollowCombineLineViewModel", "onShow:" + clicked);
        super.onShow();
        // Requests fresh follow info after a click in this row or whenever the top page is a
        // SelectionActivity.
        if (clicked || FrameManager.getInstance().getTopPageGeneric() instanceof SelectionActivity) {
            clicked = false;
            FollowInfoManager.getInstance().requestInfo();
        }
    }

    @Override
    protected void onBind(TVLifecycleOwner owner) {
        super.onBind(owner);
        binding.drawGridView.bind();
        // Replays a refresh deferred while not resumed.
        if (pendingRefresh4) {
            pendingRefresh4 = false;
            canHandleLineInfo(lineInfo);
        }
    }

    @Override
    protected void onUnbind(TVLifecycleOwner owner) {
        super.onUnbind(owner);
        binding.drawGridView.unbind();
    }

    @Override
    protected void onStop2() {
        // After this, no follow events arrive and lineInfo is null, so canHandleLineInfo must be
        // called with a new line before the row is used again.
        InterfaceTools.getEventBus().unregister(this);
        pendingRefresh4 = false;
        super.onStop2();
        binding.drawGridView.setAdapter(null);
        binding.drawGridView.setRecycledViewPool(null);
        lineInfo = null;
        extraValues = null;
        firstItem = null;
        itemList.clear();
    }

    /**
     * Binds cards from cardList and sets the matching ItemInfo from the shared itemList by
     * position.
     */
    private final class ItemAdapter extends BaseGridAdapter<JceStruct> {
        private final ArrayList<ItemInfo> items;

        public ItemAdapter(ArrayList<ItemInfo> items) {
            this.items = items;
        }

        @Override
        public void onBindViewHolder(ComponentViewHolder holder, int position, List<Object> payloads) {
            super.onBindViewHolder(holder, position, payloads);
            // Positions beyond itemList (or an empty list) get only the base binding and no item
            // info.
            if (items == null || items.isEmpty()) {
                return;
            }
            if (position < items.size()) {
                ItemInfo itemInfo = items.get(position);
                holder.getViewModel().setItemInfo(itemInfo);
            }
        }

        /**
         * Type is picked by card class; a LogoTextViewInfo of type 105 encodes as (0, 114, 105),
         * and unknown classes return -1.
         */
        public int getItemViewType(int position) {
            if (getItem(position) instanceof PosterViewInfo) {
                return posterViewType;
            } else if (getItem(position) instanceof AllAppEntryViewInfo) {
                return ViewTypeCodec.encodeWithParams(0, 600, 0);
            } else if (getItem(position) instanceof LogoTextViewInfo) {
                LogoTextViewInfo info = (LogoTextViewInfo) getItem(position);
                return ViewTypeCodec.encodeWithParams(0, 114, info != null ? info.logoTextType : -1);
            }
            return -1;
        }
    }

    private void setTitleText(TitleViewModel vm, String title) {
        TitleViewInfo titleViewInfo = new TitleViewInfo();
        // Title type 0 in white text.
        titleViewInfo.titleViewType = 0;
        titleViewInfo.titleColor = "#FFFFFF";
        titleViewInfo.title = title;
        vm.updateViewData(titleViewInfo);
    }
}
