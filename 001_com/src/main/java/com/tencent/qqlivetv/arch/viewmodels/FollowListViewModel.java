/*
 * Shows a line of up to six entries in two single-row grids, three in the first and the rest in
 * the second, with a footer button that swaps in the next six components and a header button
 * showing the follow count from FollowManager. canHandleLineInfo stores the line's components and
 * builds the item list. The footer click and FollowListSwitchEvent advance rotateOffset and
 * rebuild from those same stored components; each build resets reportInfos and pgcIds and
 * publishes the collected pgc ids. createView must run first, since every other method
 * dereferences binding. The event bus is registered in updateLifecycleState and released in
 * onStop2, and delayed tasks are cancelled in onLifecycleStop.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.annotation.SuppressLint;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import app.adapter.RecyclerItemEventListener;
import app.data3.HandlerHolder;
import home.channel.LineItemContext;
import app.cardstyle.WideRectStyle;
import app.databinding.LoadingScrollBinding;
import app.detail2.DetailPageUtils;
import events.ChannelListUpdateEvent;
import event.FollowListSwitchEvent;
import app.follow.event.FollowUpdateEvent;
import event.HomePageUpdateResultEvent;
import app.follow.event.TitlePair;
import app.follow.event.VisibilityHolder;
import app.home.data.HomeDataHelper;
import app.ui.GridListAdapter;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.ComponentInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LineInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.ui.animation.VisibilityAnimator;
import com.lanvenex.video.util.DrawableGetter;
import com.lanvenex.video.util.MainThreadUtils;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.arch.asyncmodel.component.logotext.CPLogoTextCurveH56AdaptiveComponent;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.datong.ReportModuleInfo;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.jce.Database.PgcInfo;
import com.tencent.qqlivetv.model.record.FollowManager;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FollowListViewModel extends LineDataViewModel<LineItemContext> {
    /**
     * Set by createView; the methods below dereference it without a null check.
     */
    public LoadingScrollBinding binding = null;
    /**
     * Components of the last line received, kept so a switch event can rebuild without a new line.
     */
    private ArrayList<ComponentInfo> components = null;
    /**
     * Start index of the six-item window over components, advanced by six modulo componentCount on
     * each switch.
     */
    private int rotateOffset = 0;
    private int componentCount = 0;
    private final ReportItemListener itemListener = new ReportItemListener();
    /**
     * One report per extracted item from the latest build; getReportInfoList hands out a copy.
     */
    private CopyOnWriteArrayList<ReportInfo> reportInfos = new CopyOnWriteArrayList<>();
    /**
     * pgc ids collected in the latest build, replaced on each build.
     */
    private ArrayList<String> pgcIds = new ArrayList<>();
    private PgcFollowRefreshTask followRefreshTask = null;
    public DTReportInfo dtReportInfo = null;
    private ExposureReportTask exposureTask = null;
    /**
     * Posted 200 ms after a home page update result, so the loading view is hidden once the
     * refresh settles.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            hideLoading();
        }
    };
    private Map<String, String> pgcParams;

    /**
     * 构建subItems
     *
     * @param componentInfos
     */
    private ArrayList<ItemInfo> buildItemList(final ArrayList<ComponentInfo> componentInfos) {
        // Both collections are cleared first so they describe only the items of this build.
        reportInfos.clear();
        pgcIds.clear();
        ArrayList<ItemInfo> items = new ArrayList<>();
        ArrayList<String> ids = new ArrayList<String>();
        // With six or fewer components every component is used in order. With more, six
        // consecutive ones are taken starting at rotateOffset and wrapping around: for 8
        // components at offset 6, the indices are 6, 7, 0, 1, 2, 3.
        if (componentCount <= 6) {
            for (int i = 0; i < componentCount; i++) {
                ComponentInfo componentInfo = componentInfos.get(i);
                // Components without grids are skipped, so the list can hold fewer than six items.
                // A component whose first grid has no items still adds a null entry.
                if (componentInfo.grids != null && componentInfo.grids.size() > 0) {
                    ItemInfo itemInfo = extractFirstItem(componentInfo, ids);
                    items.add(itemInfo);
                }
            }
        } else {
            for (int i = 0; i < 6; i++) {
                ComponentInfo componentInfo = componentInfos.get((rotateOffset + i) % componentCount);
                if (componentInfo.grids != null && componentInfo.grids.size() > 0) {
                    ItemInfo itemInfo = extractFirstItem(componentInfo, ids);
                    items.add(itemInfo);
                }
            }
        }

        // The ids go to the shared home data helper, and a ChannelListUpdateEvent tells
        // subscribers they changed.
        pgcIds.addAll(ids);
        HomeDataHelper.getInstance().setChannelIds(ids);
        InterfaceTools.getEventBus().post(new ChannelListUpdateEvent());
        return items;
    }

    /**
     * Returns the first item of the first grid, or null when that grid has no items. It also
     * appends a non-empty pgc_id to the given list, which is buildItemList's local list and
     * shadows the field of the same name, and appends the item's reportInfo to reportInfos.
     */
    private ItemInfo extractFirstItem(ComponentInfo componentInfo, ArrayList<String> pgcIds) {
        ItemInfo subItem = null;
        // 取第一个GridInfo的第一个Item
        if (componentInfo.grids.get(0).items != null && componentInfo.grids.get(0).items.size() > 0) {
            subItem = componentInfo.grids.get(0).items.get(0);
            // 收集pgc_id参数
            if (subItem != null && subItem.action != null && subItem.action.actionArgs != null && subItem.action.actionArgs.containsKey("pgc_id")) {
                String pgcId = subItem.action.actionArgs.get("pgc_id").strVal;
                if (!TextUtils.isEmpty(pgcId)) {
                    pgcIds.add(pgcId);
                }
            }

            // Reports are added in display order, matching the item list.
            reportInfos.add(subItem.reportInfo);
        }

        return subItem;
    }

    /**
     * Returns true at the first item whose non-empty pgc_id FollowManager resolves to an entry
     * with a non-empty pgc_id. A null or empty list gives false.
     */
    private boolean hasFollowedPgc(ArrayList<ItemInfo> itemInfos) {
        if (itemInfos == null || itemInfos.isEmpty()) {
            return false;
        }

        for (ItemInfo info : itemInfos) {
            if (info != null && info.action != null && info.action.actionArgs != null
                    && info.action.actionArgs.containsKey("pgc_id")) {
                String pgcId = info.action.actionArgs.get("pgc_id").strVal;
                if (!TextUtils.isEmpty(pgcId)) {
                    PgcInfo pgcInfo = FollowManager.getPgcInfo(pgcId);
                    if ((pgcInfo != null) && !TextUtils.isEmpty(pgcInfo.pgc_id)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Each new adapter is registered as an event listener; onStop2 removes that registration only
     * for the first grid's adapter.
     */
    private GridListAdapter createAdapter() {
        GridListAdapter adapter = new GridListAdapter();
        addEventListener(adapter);
        return adapter;
    }

    /**
     * Reads pgc_id from the item this model currently holds, which ReportItemListener replaces on
     * each click. It returns an empty value when any link in the chain is missing.
     */
    private String getPgcId() {
        if (getItemInfo() != null && getItemInfo().action != null
                && getItemInfo().action.actionArgs != null
                && getItemInfo().action.actionArgs.containsKey("pgc_id")) {
            return getItemInfo().action.actionArgs.get("pgc_id").strVal;
        }

        return "";
    }

    @Override
    public ReportInfo getReportInfo() {
        // is_subscribed is added as 1 or 0 only when the current item has a pgc_id; otherwise the
        // base report is returned unchanged.
        ReportInfo reportInfo = super.getReportInfo();
        if (!TextUtils.isEmpty(getPgcId())) {
            reportInfo.reportData.put("is_subscribed", "" + (DetailPageUtils.isFollowingPgc(getPgcId()) ? 1 : 0));
        }
        return reportInfo;
    }

    @Override
    public ArrayList<ReportInfo> getReportInfoList() {
        // Returns a copy, so callers cannot change the internal list.
        return new ArrayList<ReportInfo>(reportInfos);
    }

    @Override
    public void createView(ViewGroup parent) {
        binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), ResourceIds2.followListLayout, parent, false);
        onViewCreated(binding.getRoot());
        setTitles("", null);

        // 添加换一批按钮
        CPLogoTextCurveH56AdaptiveComponent changeButtonComponent =
                new CPLogoTextCurveH56AdaptiveComponent();
        // setupChangeButton later casts this component back from the footer, so it must be bound
        // here.
        binding.footerView.bind(changeButtonComponent, getLifecycleOwner());
        binding.footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the same rotation a posted FollowListSwitchEvent would, calling it directly
                // instead of going through the event bus, then reports a click for both grids with
                // their dt_imp params.
                EventCollector.getInstance().onViewClicked(v);
                onFollowListSwitchEvent(new FollowListSwitchEvent());

                DatongReportHelper.reportClick(binding.firstGrid, DatongReportHelper.getViewParamsOrNull("dt_imp", binding.firstGrid));
                DatongReportHelper.reportClick(binding.secondGrid, DatongReportHelper.getViewParamsOrNull("dt_imp", binding.secondGrid));
            }
        });
        binding.footerView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Scales to 1.05 over 300 ms while focused and back when focus leaves.
                VisibilityAnimator.animateScale(v, hasFocus, 1.05f, 300);
            }
        });

        // 添加我的追播按钮
        CPLogoTextCurveH56AdaptiveComponent followButtonComponent =
                new CPLogoTextCurveH56AdaptiveComponent();
        binding.headerView.bind(followButtonComponent, getLifecycleOwner());
        binding.headerView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                VisibilityAnimator.animateScale(v, hasFocus, 1.05f, 300);
                // Recolours the count for the new focus state; with no followed entries the header
                // is hidden instead.
                ArrayList<PgcInfo> pgcInfos = FollowManager.getPgcInfos();
                if (pgcInfos != null && !pgcInfos.isEmpty()) {
                    updateFollowCount(pgcInfos.size(), hasFocus);
                } else {
                    binding.headerView.setVisibility(View.GONE);
                }
            }
        });
        binding.headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClicked(v);
                // Shows the loading view and posts VisibilityHolder(false). hideLoading later
                // restores the content, for example through refreshRunnable or a new line.
                showLoading();
                InterfaceTools.getEventBus().post(new VisibilityHolder(false));
            }
        });
    }

    @Override
    public boolean canHandleLineInfo(LineInfo line) {
        // Each call restyles the buttons and restarts a one-second exposure timer. Removing the
        // pending task before posting keeps at most one report queued, however often lines arrive.
        setupChangeButton();
        if (exposureTask == null) {
            exposureTask = new ExposureReportTask();
        }

        HandlerHolder.getHandler().removeCallbacks(exposureTask);
        HandlerHolder.getHandler().postDelayed(exposureTask, 1000);

        // A null line or null components leaves the grids as they are, but the method still
        // returns true.
        if (line != null && line.components != null) {
            components = line.components;
            componentCount = components.size();
            ArrayList<ItemInfo> list = buildItemList(line.components);

            // 取第一个元素的reportInfo
            if (list.size() > 0 && list.get(0) != null) {
                // ExposureReportTask reads this when it fires.
                dtReportInfo = list.get(0).dtReportInfo;
            }

            if (hasFollowedPgc(list)) {
                if (followRefreshTask == null) {
                    followRefreshTask = new PgcFollowRefreshTask();
                }

                // Follow sync is deferred by one second and debounced the same way as the exposure
                // task.
                HandlerHolder.getHandler().removeCallbacks(followRefreshTask);
                HandlerHolder.getHandler().postDelayed(followRefreshTask, 1000);
            }

            hideLoading();

            binding.firstGrid.setNumRows(1);
            binding.firstGrid.setRecycledViewPool(getRecycleModel());
            binding.firstGrid.setItemAnimator(null);
            GridListAdapter adapter;
            // Adapters are reused across calls. A new one is created only when the grid has none,
            // as on the first call or after onStop2 detached the first grid's adapter.
            if (binding.firstGrid.getAdapter() != null) {
                adapter = (GridListAdapter) binding.firstGrid.getAdapter();
            } else {
                adapter = createAdapter();
                binding.firstGrid.setAdapter(adapter);
            }
            adapter.addListener(itemListener);
            // Items 0–2 go to the first row and items 3 onward to the second row. The second row
            // is emptied when there are three items or fewer.
            if (list.size() > 3) {
                adapter.setItems(list.subList(0, 3));
            } else {
                adapter.setItems(list);
            }

            // The second grid gets an adapter only on this branch, and onFollowListSwitchEvent
            // needs that adapter before it can rotate.
            if (list.size() > 3) {
                binding.secondGrid.setNumRows(1);
                binding.secondGrid.setRecycledViewPool(getRecycleModel());
                binding.secondGrid.setItemAnimator(null);

                GridListAdapter adapter1;
                if (binding.secondGrid.getAdapter() != null) {
                    adapter1 = (GridListAdapter) binding.secondGrid.getAdapter();
                } else {
                    adapter1 = createAdapter();
                    binding.secondGrid.setAdapter(adapter1);
                }
                adapter1.addListener(itemListener);
                adapter1.setItems(list.subList(3, list.size()));
            } else if (binding.secondGrid.getAdapter() instanceof GridListAdapter) {
                ((GridListAdapter) binding.secondGrid.getAdapter()).setItems(new ArrayList<ItemInfo>());
            }
        }
        return true;
    }

    @Override
    public WideRectStyle createCssData() {
        return new WideRectStyle();
    }

    @Override
    public void onBindData(LineItemContext line) {
    }

    @Override
    protected void updateLifecycleState() {
        super.updateLifecycleState();
        // The isRegistered check keeps repeated lifecycle updates from registering twice, which
        // greenrobot EventBus rejects.
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
    }

    protected boolean shouldKeepAlive() {
        return true;
    }

    public void setPgcParams(Map<String, String> pgcParams) {
        this.pgcParams = pgcParams;
    }

    /**
     * Loads the footer icon asynchronously into the footer component, sets the footer title, and
     * gives both buttons the placeholder background. It relies on createView having bound both
     * components.
     */
    private void setupChangeButton() {
        CPLogoTextCurveH56AdaptiveComponent component = (CPLogoTextCurveH56AdaptiveComponent) binding.footerView.getComponent();
        GlideServiceHelper.getGlideService().into(this
                , GlideServiceHelper.getGlideService().with(this).asDrawable().load("https://images.example/3669/265123")
                , binding.footerView, component::setIconDrawable);

        component.setTitle("换一批");
        int placeHolderId = R.drawable.placeholder;
        component.setBackgroundDrawable(DrawableGetter.getDrawable(placeHolderId));

        CPLogoTextCurveH56AdaptiveComponent attentionComponent =
                (CPLogoTextCurveH56AdaptiveComponent) binding.headerView.getComponent();
        attentionComponent.setBackgroundDrawable(DrawableGetter.getDrawable(placeHolderId));
    }

    /**
     * INVISIBLE rather than GONE keeps the hidden views' space, so the layout doesn't shift while
     * loading.
     */
    public void showLoading() {
        binding.loadingView.setVisibility(View.VISIBLE);
        binding.firstGrid.setVisibility(View.INVISIBLE);
        binding.secondGrid.setVisibility(View.INVISIBLE);
        binding.footerView.setVisibility(View.INVISIBLE);
        binding.headerView.setVisibility(View.INVISIBLE);
    }

    /**
     * Header visibility is left to updateFollowEntry, so the header comes back only when followed
     * entries exist.
     */
    public void hideLoading() {
        binding.loadingView.setVisibility(View.GONE);
        binding.firstGrid.setVisibility(View.VISIBLE);
        binding.secondGrid.setVisibility(View.VISIBLE);
        binding.footerView.setVisibility(View.VISIBLE);

        // 根据数据，决定是否显示“我的追播”
        updateFollowEntry();
    }

    /**
     * With followed entries, the header is shown with its count and markView's bottom margin is
     * set to -150 design pixels. Otherwise the header is hidden and the margin is set to -50.
     */
    private void updateFollowEntry() {
        ArrayList<PgcInfo> pgcInfos = FollowManager.getPgcInfos();
        ViewGroup.MarginLayoutParams markLayoutParams = (ViewGroup.MarginLayoutParams) binding.markView.getLayoutParams();
        if (pgcInfos != null && !pgcInfos.isEmpty()) {
            binding.headerView.setVisibility(View.VISIBLE);

            updateFollowCount(pgcInfos.size(), binding.headerView.isFocused());

            if (markLayoutParams != null) {
                markLayoutParams.bottomMargin = AutoDesignUtils.designpx2px(-150.0f);
                binding.markView.setLayoutParams(markLayoutParams);
            }
        } else {
            binding.headerView.setVisibility(View.GONE);
            if (markLayoutParams != null) {
                markLayoutParams.bottomMargin = AutoDesignUtils.designpx2px(-50.0f);
                binding.markView.setLayoutParams(markLayoutParams);
            }
        }
    }

    /**
     * Does nothing if the header has no component. The count is formatted into followCountFormat.
     */
    public void updateFollowCount(int count, boolean focus) {
        CPLogoTextCurveH56AdaptiveComponent component = (CPLogoTextCurveH56AdaptiveComponent) binding.headerView.getComponent();
        if (component == null) {
            return;
        }

        String t = ApplicationConfig.getAppContext().getResources().getString(R.string.followCountFormat, count + "");
        if (focus) {
            SpannableStringBuilder sb = new SpannableStringBuilder();
            sb.append(t);
            sb.setSpan(new ForegroundColorSpan(DrawableGetter.getColor(ResourceIds.focusedTitleColor)),
                    0, t.length(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            component.setTitle(t);
        } else {
            // Colours from index 4 for the length of the number, so the format must put the count
            // at index 4. For example, a count of 12 colours indices 4 to 6.
            SpannableStringBuilder sb = new SpannableStringBuilder();
            String number = count + "";
            sb.append(t);
            sb.setSpan(new ForegroundColorSpan(DrawableGetter.getColor(ResourceIds.countHighlightColor)),
                    4, 4 + number.length(),
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            component.setTitle(sb);
        }
    }

    @Override
    protected void onLifecycleCreate(TVLifecycleOwner owner) {
        super.onLifecycleCreate(owner);
        // The grids are bound here and unbound in onLifecycleStop, pairing with the lifecycle.
        binding.firstGrid.bind();
        binding.secondGrid.bind();
    }

    @SuppressLint("NetworkClearLack")
    @Override
    protected void onLifecycleStop(TVLifecycleOwner owner) {
        super.onLifecycleStop(owner);
        // Cancels all three delayed tasks, so none of them runs against a stopped view.
        MainThreadUtils.removeCallbacks(refreshRunnable);
        binding.firstGrid.unbind();
        binding.secondGrid.unbind();

        if (followRefreshTask != null) {
            HandlerHolder.getHandler().removeCallbacks(followRefreshTask);
        }

        if (exposureTask != null) {
            HandlerHolder.getHandler().removeCallbacks(exposureTask);
        }
    }

    @SuppressLint("ViewModelSetCallbackLack")
    @Override
    protected void onStop2() {
        super.onStop2();

        if (InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().unregister(this);
        }

        // Only the first grid's adapter is detached and unregistered; the second grid keeps its
        // adapter.
        RecyclerView.Adapter adapter1 = binding.firstGrid.getAdapter();
        if (adapter1 != null && adapter1 instanceof GridListAdapter) {
            removeEventListener((GridListAdapter) adapter1);
            binding.firstGrid.setAdapter(null);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUpdateEvent(FollowUpdateEvent event) {
        // Follow changes re-evaluate the header's visibility and count.
        updateFollowEntry();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowListSwitchEvent(FollowListSwitchEvent event) {
        // Fewer than six components already fit, so nothing rotates. With exactly six, the offset
        // becomes (0 + 6) % 6 = 0 and the same items are rebuilt.
        if (componentCount < 6) {
            return;
        }

        hideLoading();
        // With 10 components, the offset goes 0, 6, 2, 8.
        rotateOffset = (rotateOffset + 6) % componentCount;

        RecyclerView.Adapter adapter1 = binding.firstGrid.getAdapter();
        RecyclerView.Adapter adapter2 = binding.secondGrid.getAdapter();
        // Both adapters must exist; the second grid has one only if an earlier line gave more than
        // three items.
        if (adapter1 == null || !(adapter1 instanceof GridListAdapter) || adapter2 == null || !(adapter2 instanceof GridListAdapter)) {
            return;
        }

        ArrayList<ItemInfo> infos = buildItemList(components);
        if (infos.size() > 3) {
            ((GridListAdapter) adapter1).setItems(infos.subList(0, 3));
        } else {
            ((GridListAdapter) adapter1).setItems(infos);
        }

        if (infos.size() > 3) {
            ((GridListAdapter) adapter2).setItems(infos.subList(3, infos.size()));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomePageUpdateResult(HomePageUpdateResultEvent event) {
        // Each new result restarts the 200 ms delay, so only the last of a burst hides the loading
        // view.
        MainThreadUtils.removeCallbacks(refreshRunnable);
        MainThreadUtils.postDelayed(refreshRunnable, 200);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowCloudEvent(TitlePair event) {
        updateFollowEntry();
    }

    @Override
    public void onShow() {
        super.onShow();
        // Refreshes the header whenever the line is shown again, since follows may have changed
        // while it was hidden.
        updateFollowEntry();
    }

    /**
     * A click stores the clicked holder's ItemInfo as this model's item and forwards the click, so
     * getPgcId and getReportInfo then describe the clicked entry. The holder is assumed to be a
     * ComponentViewHolder.
     */
    final class ReportItemListener extends RecyclerItemEventListener {
        @Override
        public void onItemClick(RecyclerView.ViewHolder holder) {
            super.onItemClick(holder);
            if (holder != null) {
                TvViewModel vm = ((ComponentViewHolder) holder).getViewModel();
                setItemInfo(vm.getItemInfo());
                onClick(holder.itemView);
            }
        }

        @Override
        public void onItemFocusChange(RecyclerView.ViewHolder holder, boolean hasFocus) {
            super.onItemFocusChange(holder, hasFocus);
        }

        @Override
        public boolean onItemHover(RecyclerView.ViewHolder holder, MotionEvent event) {
            return super.onItemHover(holder, event);
        }
    }

    /**
     * Static, so the queued task holds no reference to the view model. It syncs local records only
     * when FollowManager has followed entries.
     */
    private static class PgcFollowRefreshTask implements Runnable {

        @Override
        public void run() {
            ArrayList<PgcInfo> pgcs = FollowManager.getPgcInfos();
            if (pgcs != null && !pgcs.isEmpty()) {
                FollowManager.syncLocalRecords();
            }
        }
    }

    /**
     * Reports a "change" event on the footer, with module info taken from the first item's
     * dtReportInfo, and skips the report when that is null.
     */
    private class ExposureReportTask implements Runnable {
        @Override
        public void run() {
            if (dtReportInfo != null) {
                DatongReportHelper.reportEvent(binding.footerView, "change", DatongReportHelper.fillModuleInfo(new ReportModuleInfo(), dtReportInfo.reportData, true));
            }
        }
    }
}
