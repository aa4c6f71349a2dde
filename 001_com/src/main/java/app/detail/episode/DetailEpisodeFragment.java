/*
 * Shows the full episode list of a detail page: a header with title, update text, an optional
 * banner and button, a left main-tab menu, a right tab menu and a recycler of video items.
 * onCreate reads the data wrapper and action values from the arguments and records the focused
 * view. onCreateView builds both tab menus and the recycler and registers a play-sync callback.
 * onViewCreated posts a load to EpisodeViewModel, whose panel and list LiveData drive updatePanel
 * and onListDataChanged. Tab selections rewrite the tab ids in dataWrapper and refresh the view
 * model, and clicking a playable item reports its cid and vid to VideoListDataSyncHelper, closes
 * the page and switches the player to full screen.
 */
package app.detail.episode;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import app.databinding.DetailLayoutBinding;
import layout.SpacedLayoutStrategy;
import app.detail4.DetailPage;
import app.search4.ExposureAdapter;
import app.search4.ImageListAdapter;
import app.search4.UnitViewHolder;
import app.detail2.DetailPageUtils;
import app.detail2.ListUtils;
import app.detail2.VideoItemMapper;
import app.detail2.ViewAncestorChain;
import app.home.layout2.LayoutHelperFinder;
import app.listdata.ListData2;
import app.adapter.RecyclerItemEventListener;
import textmenu.TextMenuAdapter;
import app.data.DataMessenger;
import playmodel.DetailCoverPlayModel;
import playback.PlayModelStorage;
import app.config2.RecommendEpisodeHelper;
import com.tencent.qqlivetv.widget.gridview.OnChildSelectedListener;
import app.ui.PreloadUtils;
import app.ui.TypedTagHelper;
import ui.panel.VideoListDataSyncHelper;
import ui.panel.VideoListDataUtils;
import app.refresh.Unit2;
import ui.diff.UpdateSource;
import app.search5.ValueMapBuilder;
import app.detail.episode3.EpisodeViewModel;
import app.viewconvert.ViewTypeCodec;
import jq.ColorParser;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.baseCommObj.Video;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.VideoDataListViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.VideoListPanel;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.DevAssertion;
import com.lanvenex.video.util.MainThreadUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.lanvenex.video.widget.TvWidgetFragment;
import com.lanvenex.video.widget.component.ComponentLayoutManager;
import com.lanvenex.video.widget.component.ItemRecyclerView;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.arch.viewmodels.TVViewModelFactory;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.detail.episode.data.DetailEpisodeFragmentDataWrapper;
import com.tencent.qqlivetv.detail.solrania.HalfScreenCoverCallback;
import com.tencent.qqlivetv.detail.solrania.HalfScreenCoverHelper;
import com.tencent.qqlivetv.detail.view.DetailPageLayout;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.uikit.UiType;
import com.tencent.qqlivetv.utils.GradientBackgrounds;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.ModelRecycleUtils;
import com.tencent.qqlivetv.widget.ModelRecycledPool;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 详情页 - 全部剧集页
 */
public class DetailEpisodeFragment extends TvWidgetFragment implements HalfScreenCoverCallback {

    /**
     * Used as the log tag and, with hashCode, to build a per-instance preload key.
     */
    private static final String TAG = "DetailEpisodeFragment";

    /**
     * Bundle key that newInstance writes and onCreate reads back as an ActionValueMap.
     */
    private static final String KEY_ACTION_VALUES = "KEY_ACTION_VALUES";
    
    /**
     * Set in onCreateView; KeyInterceptor and handleShowNextPage check it for null before touching
     * views.
     */
    public DetailLayoutBinding binding;
    
    /**
     * Created lazily by getViewModel and scoped to this fragment, so it outlives view recreation.
     */
    private EpisodeViewModel viewModel = null;

    /**
     * Built once per view by configButton and then only updated; onViewCreated nulls it so the
     * next panel builds a fresh one inside the new binding's footer.
     */
    public TvViewModel buttonViewModel;
    /**
     * Same lifecycle as buttonViewModel, built by configBanner inside the header container.
     */
    private TvViewModel bannerViewModel;

    /**
     * Comes from the arguments; loadPanelData passes it to the view model, and the tab listeners
     * and play-sync callback rewrite its vid, tabId, mainTabId and mainTabSelected before each
     * refresh.
     */
    public DetailEpisodeFragmentDataWrapper dataWrapper;
    
    /**
     * Recycler adapter for the episode units, created in initRecyclerView.
     */
    public EpisodeAdapter adapter = null;
    /**
     * Right-hand tab menu; its refresh position is treated as the current page when moving to the
     * next tab.
     */
    public TextMenuAdapter tabAdapter = null;
    /**
     * Left-hand main-tab menu, shown only when the panel has two or more main tabs.
     */
    public TextMenuAdapter mainTabAdapter = null;
    // 维护Fragment入栈动作之前的焦点位置
    private final ViewAncestorChain focusManager = new ViewAncestorChain();
    // 跳转前的焦点位置，返回时恢复
    private final ViewAncestorChain focusSaver = new ViewAncestorChain();
    /**
     * The unit currently marked attached and focused; selectItem and applySelection replace it and
     * unmark the previous one.
     */
    public Unit2 selectedItem;
    // 记录刷新前选中的条目
    private String selectedItemId = null;
    /**
     * Starts true and is set from onDataLoaded; while true, handleShowNextPage refuses to move to
     * the next tab.
     */
    private boolean showsBackground = true;
    /**
     * Read from "panel_id" in the action values; the value "clips" picks the clip strings and
     * report id, and the play-sync callback acts only when its nodeId equals this.
     */
    public String panelId = "";
    // 是否忽略下一次标签选中回调
    public boolean ignoreTabSelect = true;

    // 是否需要刷新面板
    public boolean needsPanelUpdate = true;

    /**
     * Does nothing when the fragment is detached from its activity.
     */
    private void goBack() {
        if(getActivity() != null)
            getActivity().onBackPressed();
    }

    /**
     * Renders the header and both tab menus from the panel. It runs once per view: later emissions
     * are ignored until needsPanelUpdate is set again by onDestroyView, a main-tab change or a vid
     * change in onViewCreated.
     */
    private void updatePanel(VideoListPanel panel) {
        if (panel == null)
            return;

        if (!needsPanelUpdate) {
            return;
        }

        // Cleared before any work, so a repeated emission of the same panel cannot rebuild the
        // menus.
        needsPanelUpdate = false;

        if (TextUtils.isEmpty(panel.title)) {
            binding.label2.setVisibility(View.GONE);
        } else {
            binding.label2.setVisibility(View.VISIBLE);
            binding.label2.setText(panel.title);
            binding.label2.setSelected(true);
        }

        // The button's visibility decides how the update text below is sized.
        boolean isVisibleButton = configButton(panel.button);
        configBanner(panel);

        // 区域大小
        if (isVisibleButton) {
            // With the button shown, the update text gets a minimum height of 64 design px and a
            // left margin of 20; without it, the minimum height is 0 and the width is capped at
            // 828 design px.
            binding.titleView.setMinimumHeight(AutoDesignUtils.designpx2px(64));
            binding.titleView.setMinHeight(AutoDesignUtils.designpx2px(64));

            if (binding.titleView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) binding.titleView.getLayoutParams()).leftMargin = AutoDesignUtils.designpx2px(20);
            }

        } else {
            binding.titleView.setMinimumHeight(0);
            binding.titleView.setMinHeight(0);
            binding.titleView.setMaxWidth(AutoDesignUtils.designpx2px(828));
        }

        // An empty updateInfo hides the update text regardless of the sizing chosen above.
        if (TextUtils.isEmpty(panel.updateInfo)) {
            binding.titleView.setVisibility(View.GONE);
        } else {
            binding.titleView.setVisibility(View.VISIBLE);
            binding.titleView.setText(panel.updateInfo);
        }

        boolean hasMainTabSelected = false;

        ArrayList<ItemInfo> finalMainTabs = panel.mainTabs;

        // The left menu appears only for two or more main tabs; with zero or one it is hidden and
        // hasMainTabSelected stays false.
        if (!ListUtils.isEmpty(finalMainTabs) && finalMainTabs.size() != 1) {
            binding.leftGridView.setVisibility(View.VISIBLE);
            PanelViews.applyNormalTextSize(binding.leftGridView, mainTabAdapter, panel.mainTabs);

            mainTabAdapter.updateItems(panel.mainTabs);
            // The current index must be stored in the adapter first, because the grid's selected
            // position is read back from getRefreshPosition.
            mainTabAdapter.canHandleRefresh(panel.curMainTabIdx);
            binding.leftGridView.setSelectedPosition(mainTabAdapter.getRefreshPosition());
            // The id of the main tab at curMainTabIdx is stored so the next load asks for that
            // main tab.
            dataWrapper.mainTabId = PanelViews.getItemTabId(mainTabAdapter.getItem(panel.curMainTabIdx));
            hasMainTabSelected = true;
        } else {
            binding.leftGridView.setVisibility(View.GONE);
        }


        // Zero or one tab hides the right menu, but the items still go to tabAdapter so its count
        // and refresh position match the panel.
        if (ListUtils.isEmpty(panel.tabs) || panel.tabs.size() == 1) {
            binding.rightGridView.setVisibility(View.GONE);
            tabAdapter.updateItems(panel.tabs);
            // A subtitle is shown only without a main-tab menu and with a non-empty video list; it
            // uses the first tab's text, or a clips or episodes fallback chosen by panelId.
            if (!hasMainTabSelected) {
                VideoDataListViewInfo dataInfo = panel.videoDataListViewInfo;
                if (dataInfo != null && !ListUtils.isEmpty(dataInfo.videoList)) {
                    binding.subtitleView.setVisibility(View.VISIBLE);
                    String menuText = PanelViews.getFirstTabText(panel.tabs);

                    if (TextUtils.isEmpty(menuText)) {
                        binding.subtitleView.setText(TextUtils.equals(panelId, "clips") ? R.string.episode_panel_all_clips : R.string.episode_panel_all_episodes);
                    } else {
                        binding.subtitleView.setText(menuText);
                    }

                } else {
                    binding.subtitleView.setVisibility(View.GONE);
                }
            } else {
                // 树形不显示二级标签时，隐藏title, 只保留左侧菜单
                binding.subtitleView.setVisibility(View.GONE);
            }


        } else {
            binding.rightGridView.setVisibility(View.VISIBLE);
            // 右上角有标签时，不需要subtitle
            binding.subtitleView.setVisibility(View.GONE);
            // Text sizing depends on whether a main tab is also shown.
            PanelViews.applyTextSize(binding.rightGridView, tabAdapter, panel.tabs, hasMainTabSelected);
            tabAdapter.updateItems(panel.tabs);
            // The tab at curTabIdx is recorded in dataWrapper as the current tab for later loads.
            dataWrapper.tabId = PanelViews.getItemTabId(tabAdapter.getItem(panel.curTabIdx));
            // Selecting the tab is posted to the main thread, so it runs after updateItems above
            // has filled the adapter.
            ThreadPoolUtils.postRunnableOnMainThread(() -> selectTab(panel));
            // ignoreTabSelect swallows one tab change; when the current tab is the first one, the
            // flag is dropped here so the first move away from it reloads.
            if(panel.curTabIdx == 0){
                ignoreTabSelect = false;
            }
        }
    }
    
    /**
     * Both observers use the view lifecycle, so they stop when the view is destroyed and are added
     * again for the next view.
     */
    private void observeData(ExposureAdapter exposureAdapter) {

        // One focus runnable is shared by every list update, and each update posts it with a
        // delay.
        Runnable runnable = this::requestRecyclerFocus;

        getViewModel().getStateLiveData().observe(getViewLifecycleOwner(), (ListData2 listData) -> onListDataChanged(exposureAdapter, runnable, listData));

        getViewModel().getPanelLiveData().observe(getViewLifecycleOwner(), panel -> updatePanel(panel));
    }

    /**
     * Focus callbacks turn grid mode on while a tab has focus; selection listeners change the tab
     * ids and reload. Both menus draw from the shared model pool.
     */
    private void initTabAdapters() {
        tabAdapter = PanelViews.createTextMenuAdapter(this, tabCallback, ModelRecycleUtils.getPool());
        PanelViews.initPaddedMenuView(binding.rightGridView, tabAdapter, tabSelectListener, ModelRecycleUtils.getPool());

        mainTabAdapter = PanelViews.createGridMenuAdapter(this, mainTabCallback, ModelRecycleUtils.getPool());
        PanelViews.initMenuView(binding.leftGridView, mainTabAdapter, mainTabSelectListener, ModelRecycleUtils.getPool());
    }

    /**
     * Wires the recycler, its adapter, the shared holder pool and image preloading, then starts
     * observing data. It must run after initTabAdapters, because updatePanel uses both tab
     * adapters.
     */
    private void initRecyclerView() {
        LayoutHelperFinder layoutHelperFinder = new LayoutHelperFinder();
        final ItemRecyclerView recyclerView = binding.recyclerView;
        final Context context = recyclerView.getContext();
        final ComponentLayoutManager layoutManager = new ComponentLayoutManager(context, 1, false, recyclerView);
        // With prefetch off, no item animator and a view cache of zero, diffs apply without
        // animation and detached holders return straight to the shared pool.
        layoutManager.setItemPrefetchEnabled(false);
        layoutManager.setContainer(layoutHelperFinder);
        layoutManager.setAutoMeasureEnabled(true);

        adapter = new EpisodeAdapter(recyclerView);
        // Binds the adapter to this fragment.
        adapter.bind(this);
        adapter.applyStyle(null, UiType.UI_NORMAL, null, null);

        // Pool of UnitViewHolder instances, shared by the recycler and the ImageListAdapter below.
        final ModelRecycledPool pool = ModelRecycleUtils.getPool(this,
                UnitViewHolder::new,
                UnitViewHolder.class
        );

        recyclerView.setRecycledViewPool(pool);
        recyclerView.setItemAnimator(null);
        recyclerView.setItemViewCacheSize(0);
        recyclerView.setTag(R.id.recycler_view_tag, 0);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Boundaries are set in all four directions; only a downward boundary is handled, in
        // onBeforeBoundary.
        recyclerView.setScrollBoundaryState(true, View.FOCUS_LEFT);
        recyclerView.setScrollBoundaryState(true, View.FOCUS_RIGHT);
        recyclerView.setScrollBoundaryState(true, View.FOCUS_UP);
        recyclerView.setScrollBoundaryState(true, View.FOCUS_DOWN);

        recyclerView.setOnKeyInterceptListener(new KeyInterceptor());
        recyclerView.setBeforeBoundaryListener(this::onBeforeBoundary);

        ImageListAdapter imageListAdapter = new ImageListAdapter(adapter.getLifecycleDelegate(),
                pool, GlideServiceHelper.getGlideService().with(this));

        // The preloader lays items out in three spans with spacing. Its key is unique per fragment
        // instance, and onDestroyView releases it through releaseViews. Each loaded result is
        // passed to onDataLoaded.
        new PreloadUtils.PreloadBuilder<>(recyclerView, imageListAdapter)
                .setLifecycle(getTVLifecycle())
                .setKey(TAG + '_' + this.hashCode())
                .setDecoration(new SpacedLayoutStrategy())
                .setSpanCount(3)
                .setViewListener((result, updateSource, refresh, dataList) -> onDataLoaded(layoutHelperFinder, recyclerView, result, updateSource, refresh, dataList))
                .build();

        // Observation starts last, because onListDataChanged needs adapter and
        // binding.recyclerView to exist.
        observeData(adapter);
    }

    /**
     * A downward boundary hands off to the next-tab logic; every other direction returns false.
     */
    private boolean onBeforeBoundary(View focused, int direction) {
        if (direction == View.FOCUS_DOWN) {
            return handleShowNextPage();
        }
        return false;
    }

    /**
     * At the bottom of the list, moves focus to the next tab in the right menu. For example, with
     * refresh position 2 among 5 tabs and the first attached tab at adapter position 1, nextPage
     * is 3 and child index 2 gets focus. Every path returns false.
     */
    private boolean handleShowNextPage() {
        // handleShowNextPageEpisode, loading或者滑动时不处理点击下一个
        if (binding == null) {
            TVCommonLog.i(TAG, "handleShowNextPageEpisode: is loading");
            return false;
        }

        // Nothing happens while showsBackground is true or the list is in a long scroll.
        if (showsBackground || isLongScrolling()) {
            TVCommonLog.i(TAG, "handleShowNextPageEpisode: is loading or scrolling");
            return false;
        }

        int size = tabAdapter.getItemCount();
        int nextPage = tabAdapter.getRefreshPosition();
        // -1 means the tab adapter has no current position to advance from.
        if (nextPage == -1) {
            TVCommonLog.i(TAG, "handleShowNextPageEpisode: not have focusable navigation");
            return false;
        } else {
            nextPage++;
        }

        // The last tab has no following page.
        if (nextPage >= size) {
            TVCommonLog.i(TAG, "handleShowNextPageEpisode: last page at " + nextPage);
            return false;
        }

        if (binding == null) {
            TVCommonLog.i(TAG, "handleShowNextPageEpisode: not create view yet");
            return false;
        }


        RecyclerView.LayoutManager layoutManager = binding.rightGridView.getLayoutManager();

        // Positions are counted from the first attached child, so an empty menu gives no starting
        // point.
        if (layoutManager.getChildAt(0) == null) {
            TVCommonLog.i(TAG, "handleShowNextPageEpisode:find first visible navigation failed");
            return false;
        }

        int beginPos = layoutManager.getPosition(layoutManager.getChildAt(0));
        // A next tab that is not laid out returns null here and stops the move.
        android.view.View view = layoutManager.getChildAt(nextPage - beginPos);

        if(view == null) {
            TVCommonLog.i(TAG, "handleShowNextPageEpisode: not find next view");
            return false;
        }

        boolean requested = view.requestFocus();
        // The tab adapter's position follows only when focus actually moved.
        if(requested) {
            tabAdapter.canHandleRefresh(nextPage);
        }
        return false;
    }

    /**
     * Every caller goes through here, so the view model exists before the first load or
     * observation.
     */
    public EpisodeViewModel getViewModel() {
        if (viewModel == null) {
            viewModel = ViewModelProviders.of(this).get(EpisodeViewModel.class);
        }
        return viewModel;
    }

    /**
     * Returns null until onCreate has read the wrapper from the arguments.
     */
    @Override
    public String getCid() {
        return dataWrapper == null ? null : dataWrapper.cid;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            dataWrapper = bundle.getParcelable("arg.data_wrapper");
            // Any exception here is only logged, and panelId keeps whatever was assigned before
            // it.
            try {
                ActionValueMap params = (ActionValueMap) bundle.getSerializable(KEY_ACTION_VALUES);
                panelId = params != null ? params.getString("panel_id") : "";
                dataWrapper.actionValues = params;
            } catch (Exception e) {
                TVCommonLog.i(TAG, "onCreate: " + e);
            }
        }

        TVCommonLog.i(TAG, "onCreate: panelId: " + panelId);

        // 记录当前焦点
        Activity activity = getActivity();
        // Records the focused view before this page takes focus; onReset restores it when no
        // DetailPage hosts the detail container.
        focusManager.setView(activity == null ? null : ColorParser.getDecorView(activity.getWindow()).findFocus());
    }

    /**
     * Tab adapters are built before the recycler because the recycler's setup starts the observers
     * whose panel updates use them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_detail_episode, container, false);
        // The divider gets a top-to-bottom gradient background.
        ViewCompat.setBackground(binding.divider, GradientBackgrounds.createTopBottomGradient());
        initTabAdapters();
        initRecyclerView();

        // Registration lasts for the life of the view; onDestroyView removes it.
        VideoListDataSyncHelper.getInstance().registerSyncCallback(dataListener);

        View view = binding.getRoot();
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
        return view;
    }

    /**
     * Drops the saved focus views so the chains keep no views after the fragment dies.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        focusManager.setView(null);
        focusSaver.setView(null);
    }

    @Override
    public void onDestroyView() {
        // Releases in reverse of onCreateView, then restores focus to the page below.
        super.onDestroyView();

        // Cancel register
        VideoListDataSyncHelper.getInstance().unregisterSyncCallback(dataListener);

        PreloadUtils.PreloadBuilder.releaseViews(binding.recyclerView);

        // 销毁对象
        PanelViews.releaseTextMenuAdapter(tabAdapter, this);
        PanelViews.releaseTextMenuAdapter(mainTabAdapter, this);

        onReset();

        // 每次重走dataBinding逻辑，更新panel
        needsPanelUpdate = true;
    }

    /**
     * Restores the focus saved by startAction4 before leaving the page, then clears it so it is
     * used only once.
     */
    @Override
    public void onResume() {
        super.onResume();

        View target = focusSaver.findMatchingView(true, View.class);
        if (target != null) {
            target.requestFocus();
        }
        focusSaver.setView(null);
    }

    /**
     * The root takes focus at once, and the data load is posted so it runs after view creation
     * finishes.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.requestFocus();
        // 异步加载数据，并监听
        MainThreadUtils.post(this::loadPanelData);

        View targetView = getView();
        if (targetView == null) {
            return;
        }

        //重新绑定view
        Map<String, Object> biData = DatongReportHelper.getViewParamsOrNull("dt_imp", getView());
        if (biData != null) {
            String biModId = getReportModId();
            biData.put("cid", dataWrapper.cid);
            biData.put("mod_id_tv", biModId);
            DatongReportHelper.setElementParams(getView(), biModId, biData);
        }
        // Sets the panel label through TypedTagHelper.createPlaceholderText.
        binding.label1.setText(TypedTagHelper.createPlaceholderText(getContext().getString(R.string.episode_panel_label), 32, false));

        // When the player shows the same cover but a different vid, the wrapper takes the player's
        // vid and the panel is marked for update.
        DetailCoverPlayModel detailPlayModel = PlayModelStorage.findModelInActivity(DetailCoverPlayModel.class, FrameManager.getInstance().getTopActivity());
        if (detailPlayModel != null && TextUtils.equals(dataWrapper.cid, detailPlayModel.getCoverId())
                && !TextUtils.equals(dataWrapper.vid, detailPlayModel.getVid())) {
            // 更新面板vid
            dataWrapper.vid = detailPlayModel.getVid();
            needsPanelUpdate = true;
        }
        // 清空按钮和banner的viewModel
        buttonViewModel = null;
        bannerViewModel = null;
        // 重进页面设置setAdvancedClip
        binding.recyclerView.setAdvancedClip(1);
    }

    /**
     * Restores focus to the hosting DetailPage layout when one fills the detail container,
     * otherwise to the view recorded in onCreate.
     */
    @Override
    public void onReset() {

        Fragment parentFragment = findDetailFragment();
        boolean isDetail = parentFragment instanceof DetailPage;
        if (isDetail) {

            View DetailView = parentFragment.getView();
            if (DetailView instanceof DetailPageLayout) {
                // 恢复DetailPage焦点
                ((DetailPageLayout)DetailView).restoreFocus();
            }

        } else {
            View target = focusManager.findMatchingView(true, View.class);
            if (target != null) {
                target.requestFocus();
            }
        }
    }

    /**
     * Registers this fragment with HalfScreenCoverHelper.
     */
    @Override
    public void onClose() {
        HalfScreenCoverHelper.bindCoverCallback(this);
    }

    /**
     * Adapter for the episode units. Video items are diffed by vid, and a change of type 3 runs
     * the item click handling.
     */
    private class EpisodeAdapter extends ExposureAdapter {
        public EpisodeAdapter(ItemRecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        protected void onItemDetached(RecyclerView.ViewHolder holder) {
            super.onItemDetached(holder);
            handleItemClick(holder);
        }

        @Override
        public void onItemChanged(RecyclerView.ViewHolder holder, int type, int pos, RecyclerView.ViewHolder previous) {
            // The click handling runs before the base class processes the change.
            if (type == 3) {
                handleItemClick(holder);
            }
            super.onItemChanged(holder, type, pos, previous);
        }

        /**
         * Two nulls are equal, and one null is unequal. Two video items match on vid alone, so a
         * unit whose other fields changed but whose vid is the same counts as unchanged in the
         * diff; any other pair uses the base rule.
         */
        @Override
        public boolean areContentsEqual(Unit2 o1, Unit2 o2) {
            if (o1 == null || o2 == null) return (o1 == o2);
            VideoItemMapper.VideoItemModel model1 = TvVideoUtils.castIfInstance(o1, VideoItemMapper.VideoItemModel.class);
            VideoItemMapper.VideoItemModel model2 = TvVideoUtils.castIfInstance(o2, VideoItemMapper.VideoItemModel.class);
            if (model1 == null || model2 == null) {
                return super.areContentsEqual(o1, o2);
            }

            // 视频条目按vid判断是否相同
            return TextUtils.equals(model1.getVid(), model2.getVid());
        }

    }

    /**
     * Unmarks the previous item and then marks the new one. The selection index prefers
     * selectedPos and falls back to tmpPos: selectedPos -1 with tmpPos 4 selects 4. The focus
     * runnable is posted at the end.
     */
    private void selectItem(Unit2 item, int selectedPos, int tmpPos, Runnable runnable) {
        final Unit2 current = selectedItem;
        if (current != null) {
            //去掉selected状态
            current.getStateHelper().setAttached(false);
            current.getStateHelper().setFocusedFlag(false);
        }

        int targetPos = selectedPos > -1 ? selectedPos : tmpPos;
        item.getStateHelper().select(targetPos);
        item.getStateHelper().setAttached(true);
        item.getStateHelper().setFocusedFlag(true);

        // 记录正在播放的选集
        selectedItem = item;
        ThreadPoolUtils.postRunnableOnMainThread(runnable);
    }

    /**
     * Null or EMPTY data is logged and ignored, so the list keeps showing its last contents.
     */
    private void onListDataChanged(ExposureAdapter adapter, Runnable changeFocus, ListData2 listData) {
        if (listData == null) {
            listData = ListData2.EMPTY;
        }

        if (listData == ListData2.EMPTY) {
            // 非法数据
            TVCommonLog.e(TAG, "live listData invalid");
            return;
        }

        // Drops data whose model id differs from the current tab id; the check applies only when
        // both ids are non-empty.
        String currentTabId = PanelViews.getTabDialogId(dataWrapper);
        if (!TextUtils.isEmpty(currentTabId) && listData.style != null && !TextUtils.isEmpty(listData.style.getModelId()) &&
                !currentTabId.equals(listData.style.getModelId())) {
            TVCommonLog.e(TAG, "current tabId = " + dataWrapper.tabId +
                    ", listDat.tabName = " + listData.style.getModelId());
            // 不是当前订阅的Model，不处理
            return;
        }

        // The focused item's vid is read before the diff, so it can be located again in the new
        // list.
        int selectedPos = binding.recyclerView.getSelectedPosition();
        selectedItemId = PanelViews.getVid(adapter.getItem(selectedPos));
        adapter.setItemsWithDiff(listData.units, null, listData);

        // tmpPos is the index of the playing vid; selectedItemPos is the new index of the
        // previously focused vid. Each is negative when not found.
        int tmpPos = PanelViews.findVidIndex(listData.units, dataWrapper.vid);
        int selectedItemPos = PanelViews.findVidIndex(listData.units, selectedItemId);

        // 默认选中正在播放的视频
        if (tmpPos >= 0) {
            Unit2 item = listData.units.get(tmpPos);
            // Reselects the playing item when it is not fully marked or the focused vid has moved.
            // For example, a marked playing item with the focused vid still at selectedPos skips
            // this and only posts focus.
            if (!item.getStateHelper().isAttached() || !item.getStateHelper().isFocusedFlag() || selectedItemPos != selectedPos) {
                DataMessenger.postDelayed(() -> selectItem(item, selectedItemPos, tmpPos, changeFocus), 50);
                // After a one-pixel scroll of the list, the method returns; selectItem posts the
                // focus runnable itself.
                binding.recyclerView.scrollBy(0, 1);
                return;
            }
        }

        // Focus goes to the list after 50 ms unless a menu or the footer button holds it.
        ThreadPoolUtils.postDelayRunnableOnMainThread(changeFocus, 50);
    }

    /**
     * Stores the current tab in the adapter, then moves the grid to the position the adapter
     * reports.
     */
    private void selectTab(VideoListPanel panel) {
        tabAdapter.canHandleRefresh(panel.curTabIdx);
        binding.rightGridView.setSelectedPosition(tabAdapter.getRefreshPosition());
    }

    /**
     * Called by the preloader for each result. List data replaces the layout helpers and sets
     * showsBackground from whether the list holds a single video item; the page is then traversed
     * for reporting.
     */
    private void onDataLoaded(LayoutHelperFinder layoutHelperFinder,
                              ItemRecyclerView recyclerView, List result, UpdateSource updateSource,
                              boolean hasData, Object data) {
        if (data instanceof ListData2) {
            ListData2 listData = (ListData2) data;
            // 根据当前数据更新布局
            layoutHelperFinder.setHelpers(listData.createItems(recyclerView));

            updateShowsBackground(PanelViews.hasSingleVideoItem(listData.units));
        }

        DatongReportHelper.traversePage(binding.getRoot());
    }

    /**
     * Returns null when the fragment has no activity.
     */
    private Fragment findDetailFragment() {
        FragmentActivity fragmentActivity = getActivity();
        return (fragmentActivity != null)
                ? fragmentActivity.getSupportFragmentManager().findFragmentById(R.id.detail_fragment_container)
                : null;
    }

    /**
     * Back or Escape inside the list returns focus to the right tab menu and consumes the key, but
     * only if that menu is visible with a current tab; otherwise the key passes through.
     */
    private class KeyInterceptor implements ItemRecyclerView.KeyInterceptor {
        @Override
        public boolean intercept(KeyEvent event) {
            if (binding == null) {
                return false;
            }

            int keyCode = event.getKeyCode();
            if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE)) {
                if (binding.rightGridView.getVisibility() == View.VISIBLE && tabAdapter != null && tabAdapter.getRefreshPosition() >= 0) {
                    binding.rightGridView.requestFocus();
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Play-sync listener registered for the life of the view. Panel vid changes are ignored;
     * player vid changes move the selection mark.
     */
    private final VideoListDataUtils.VideoListSyncCallback dataListener = new VideoListDataUtils.VideoListSyncCallback() {

        @Override
        public void onPanelVidChanged(String nodeId, String cid, String vid) {
            //Nothing to do
        }

        @Override
        public void onDetailPlayingVidChanged(final String nodeId, String cid, String vid) {
            // A different cid is skipped only when both cids are non-empty.
            if (!TextUtils.isEmpty(dataWrapper.cid) && !TextUtils.isEmpty(cid) &&
                    !TextUtils.equals(dataWrapper.cid, cid)) {
                // 非目标列表cid，不处理
                return;
            }

            // An empty vid keeps the wrapper's current vid.
            if (!TextUtils.isEmpty(vid)) {
                dataWrapper.vid = vid;
            }

            ListData2 listData = getViewModel().getStateLiveData().getValue();
            // Acts only when the change is for this panel and list data is present; the UI work is
            // posted through DataMessenger.
            if (listData != null && !TextUtils.isEmpty(nodeId) && TextUtils.equals(panelId, nodeId)) {
                // 找到命中的，更新UI
                final int index = PanelViews.findVidIndex(listData.units, vid);
                if (index >= 0) {
                    final Unit2 unit = listData.units.get(index);
                    DataMessenger.post(() -> applySelection(unit));
                } else {
                    // 如果不在当前列表显示，直接取消所有选中态
                    DataMessenger.post(() -> clearSelection());
                }
            }
        }

        // The new unit is marked before the old one is cleared. If they are the same object, the
        // old-item step is skipped.
        private void applySelection(Unit2 unit) {
            unit.getStateHelper().setAttached(true);
            unit.getStateHelper().setFocusedFlag(true);

            final Unit2 selected = selectedItem;
            if (selected != null && selected != unit) {
                // remove id item's selected state.
                selected.getStateHelper().setAttached(false);
                selected.getStateHelper().setFocusedFlag(false);
            }

            selectedItem = unit;
        }

        // Unmarks the item but keeps selectedItem pointing at it, so a later selection still
        // unmarks the same unit.
        private void clearSelection() {
            Unit2 selected = selectedItem;
            if (selected != null) {
                // remove id item's selected state.
                selected.getStateHelper().setAttached(false);
                selected.getStateHelper().setFocusedFlag(false);
            }
        }
    };

    /**
     * Loads using the current panelId and wrapper, so the tab ids set by the listeners decide
     * which data comes back.
     */
    private void loadPanelData() {
        getViewModel().loadUnit(panelId, dataWrapper);
    }

    /**
     * Grid mode on the right menu follows whether one of its items has focus.
     */
    private final RecyclerItemEventListener tabCallback = new RecyclerItemEventListener() {
        @Override
        public void onItemFocusChange(RecyclerView.ViewHolder holder, boolean hasFocus) {
            tabAdapter.setGridEnabled(hasFocus);
        }
    };

    /**
     * Same focus rule for the left menu.
     */
    private final RecyclerItemEventListener mainTabCallback = new RecyclerItemEventListener() {
        @Override
        public void onItemFocusChange(RecyclerView.ViewHolder holder, boolean hasFocus) {
            mainTabAdapter.setGridEnabled(hasFocus);
        }
    };

    /**
     * The first change while ignoreTabSelect is set only clears the flag. Later real changes with
     * a non-empty tab_id store that tab, mark the selection as a secondary tab, reapply the
     * current state and refresh. The adapter always records the new position.
     */
    private final OnChildSelectedListener tabSelectListener = new OnChildSelectedListener() {
        @Override
        public void onChildSelected(int oldPosition, int position) {
            if (oldPosition != -1 && ignoreTabSelect) {
                // 第一次获取焦点时选中，忽略选中
                ignoreTabSelect = false;
                return;
            }

            if (oldPosition != -1 && oldPosition != position) {
                ItemInfo itemInfo = tabAdapter.getItem(position);
                if (itemInfo != null && itemInfo.extraData != null) {
                    String tab_id = TvVideoUtils.getStringExtra(itemInfo, "tab_id", "");

                    if (!TextUtils.isEmpty(tab_id)) {
                        dataWrapper.tabId = tab_id;
                        dataWrapper.mainTabSelected = false;
                        // The current state is diffed back in before the refresh replaces it.
                        ListData2 data = getViewModel().getState();

                        if (data != null && data != ListData2.EMPTY && adapter != null) {
                            adapter.setItemsWithDiff(data.units, null, data);
                        }

                        getViewModel().refresh();

                    }
                }
            }

            tabAdapter.canHandleRefresh(position);
        }
    };

    /**
     * A real change to a tab with a non-empty tab_id resets tabId, so the new main tab picks its
     * own secondary tab, stores the main tab id, marks the panel for re-rendering and refreshes.
     */
    private final OnChildSelectedListener mainTabSelectListener = new OnChildSelectedListener() {
        @Override
        public void onChildSelected(int oldPosition, int position) {
            if (oldPosition != -1 && oldPosition != position) {
                ItemInfo itemInfo = mainTabAdapter.getItem(position);
                if (itemInfo != null && itemInfo.extraData != null) {
                    String tab_id = TvVideoUtils.getStringExtra(itemInfo, "tab_id", "");

                    if (!TextUtils.isEmpty(tab_id)) {

                        needsPanelUpdate = true;
                        dataWrapper.tabId =  "";
                        dataWrapper.mainTabId = tab_id;
                        dataWrapper.mainTabSelected = true;

                        ListData2 data = getViewModel().getState();

                        if (data != null && data != ListData2.EMPTY && adapter != null) {
                            adapter.setItemsWithDiff(data.units, null, data);
                        }

                        getViewModel().refresh();

                    }
                }
            }

            // Applied on every selection callback, whether or not the tab changed.
            binding.recyclerView.setAdvancedClip(1);

            mainTabAdapter.canHandleRefresh(position);
        }
    };

    /**
     * Shows the first poster_operation entry as a banner and reuses an existing view model when
     * there is one. If creation throws, the header is hidden and false is returned.
     */
    private boolean configBanner(VideoListPanel panelData) {
        boolean visible = panelData != null && panelData.poster_operation != null && !panelData.poster_operation.isEmpty();
        if (visible) {
            ItemInfo bannerItem = panelData.poster_operation.get(0);
            if (bannerViewModel != null) {
                bannerViewModel.updateItemInfo(bannerItem);
            } else {
                try {
                    com.lanvenex.video.data.jce.tvVideoComm.View view = bannerItem.view;
                    // The view type is encoded from the item's viewType and subViewType.
                    bannerViewModel = TVViewModelFactory.createViewModel(ViewTypeCodec.encodeWithParams(0, view.viewType, view.subViewType), binding.hiveHeader);
                    bannerViewModel.updateItemInfo(bannerItem);

                    // 自定义处理点击跳转
                    bannerViewModel.setOnClickListener(this::onBannerClick);
                    // Registered with the lifecycle observer so it follows this fragment's
                    // lifecycle.
                    getTvLifecycleObserver().addViewModel(bannerViewModel);
                } catch (Exception e) {
                    visible = false;
                    TVCommonLog.e(TAG, "configBanner: " + e);
                }
            }
        }

        binding.hiveHeader.setVisibility(visible ? View.VISIBLE : View.GONE);
        return visible;
    }

    /**
     * Does nothing without a view model or a resolved action.
     */
    private void startBannerAction(TvViewModel<?> bannerViewModel) {
        if (bannerViewModel == null) {
            return;
        }
        Action action = bannerViewModel.resolveAction();
        if (action == null) {
            return;
        }

        FrameManager.getInstance().startAction(getActivity(), action.actionId, TvVideoUtils.toActionValueMap(action));
    }

    /**
     * Shows the footer button when the item has a view. The view model is created once per view
     * and later only updated; if creation throws, the footer is hidden and false is returned.
     */
    private boolean configButton(ItemInfo buttonInfo) {

        boolean isVisibleButton = buttonInfo != null && buttonInfo.view != null;
        if (isVisibleButton) {
            binding.hiveFooter.setVisibility(View.VISIBLE);
            if (buttonViewModel == null) {
                try {
                    com.lanvenex.video.data.jce.tvVideoComm.View view = buttonInfo.view;
                    buttonViewModel = TVViewModelFactory.createViewModel(ViewTypeCodec.encodeWithParams(0, view.viewType, view.subViewType), binding.hiveFooter);
                    buttonViewModel.updateItemInfo(buttonInfo);
                    // Focus changes are forwarded to the view model, which is checked for null
                    // because onViewCreated can clear it.
                    buttonViewModel.getRootView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (buttonViewModel != null) {
                                //自定义处理焦点效果
                                buttonViewModel.onFocusChange(v, hasFocus);
                            }
                        }
                    });
                    // 自定义处理点击跳转
                    buttonViewModel.getRootView().setOnClickListener(this::onButtonClick);
                } catch (Exception e) {
                    isVisibleButton = false;
                    binding.hiveFooter.setVisibility(View.GONE);
                }
            } else {
                buttonViewModel.updateItemInfo(buttonInfo);
            }
        } else {
            binding.hiveFooter.setVisibility(View.GONE);
        }
        return isVisibleButton;
    }

    /**
     * Moves focus to the list only if neither menu nor the footer button has it, so a data update
     * does not pull focus off the controls.
     */
    private void requestRecyclerFocus() {
        if (!binding.leftGridView.hasFocus() && !binding.rightGridView.hasFocus() && !binding.hiveFooter.hasFocus()) {
            binding.recyclerView.requestFocus();
        }
    }


    private void onBannerClick(View v) {
        EventCollector.getInstance().onViewClicked(v);
        startBannerAction(bannerViewModel);
    }

    /**
     * DetailPageUtils handles the action first. The fallback starts the action only when it was
     * not handled and the action id is non-zero; a null action gives id 0 and no fallback.
     */
    private void onButtonClick(View v) {
        EventCollector.getInstance().onViewClicked(v);
        Action action = buttonViewModel.resolveAction();
        Map extraData = buttonViewModel.getExtraData();
        int actionId = action != null ? action.actionId : 0;
        if (!DetailPageUtils.handleActionWithOptions(getActivity(), action, extraData, dataWrapper.cid, dataWrapper.columnId, "", "") && actionId != 0) {
            FrameManager.getInstance().startAction(getActivity(), action.actionId, TvVideoUtils.toActionValueMap(action));
        }
    }

    /**
     * Report id for the panel: "clips" maps to the outtake id, anything else to the series id.
     */
    private String getReportModId() {
        return TextUtils.equals(panelId, "clips") ? "all_outtake_panel" : "all_series_panel";
    }

    /**
     * Handles a chosen list item. Unplayable videos show a toast and live videos open their cover,
     * both without closing. Otherwise it reports the cid and vid to the sync helper when both are
     * present, reports the click, closes the page and switches the player to full screen.
     */
    public void handleItemClick(RecyclerView.ViewHolder holder) {
        final ComponentViewHolder componentViewHolder = TvVideoUtils.castIfInstance(holder, ComponentViewHolder.class);
        if (componentViewHolder == null) {
            return;
        }

        final Object model = UnitViewHolder.getUnitModel(componentViewHolder);
        final VideoItemMapper.VideoItemModel videoModel = TvVideoUtils.castIfInstance(model, VideoItemMapper.VideoItemModel.class);
        Video video = videoModel != null ? videoModel.getVideo() : null;
        // 点击时处理推荐数据
        ItemInfo itemInfo = componentViewHolder.getViewModel().getItemInfo();
        if (itemInfo != null) {
            // Recommendation data is prepared from every item with an ItemInfo, before any early
            // return.
            RecommendEpisodeHelper.prepareFromItem(itemInfo);
        }

        if (video != null) {
            // Any non-zero dwCanPlay counts as not playable.
            if (video.dwCanPlay != 0) {
                // 不可播放
                TipsToastManager.getInstance().showResourceText(R.string.episode_not_playable_tips);
                return;
            }

            if (DetailPageUtils.isLiveVideoType(video)) {
                jumpToRecommend(video);
                return;
            }
        }

        // 回传给业务
        if (videoModel == null || TextUtils.isEmpty(videoModel.getCid()) ||
                TextUtils.isEmpty(videoModel.getVid())) {
            // Missing data is only logged; the page still closes below.
            TVCommonLog.e(TAG, "data missing, " + (videoModel == null ? "unit is null" :
                    "cid is " + videoModel.getCid() + ", vid is " + videoModel.getVid()));
        } else {

            TVCommonLog.e(TAG, "handleItemClicked: cid is " + videoModel.getCid()
                    + ", vid is " + videoModel.getVid());
            // Broadcasts the choice under this panelId to the registered sync callbacks.
            VideoListDataSyncHelper.getInstance().notifyPanelVidChanged(panelId, videoModel.getCid(), videoModel.getVid());
        }

        // 上报
        View view = componentViewHolder.itemView;
        if (view != null && videoModel != null) {
            Map<String, Object> biData = DatongReportHelper.getViewParamsOrNull("dt_imp", view);
            DatongReportHelper.reportClick(view, biData);
        }

        // Goes back first and then sets full screen; live and unplayable items return earlier and
        // skip this.
        goBack();
        MediaPlayerLifecycleManager.getInstance().setFullScreen();
    }

    /**
     * Builds an action carrying the video's cover id and vid and starts it through startAction4.
     */
    private void jumpToRecommend(Video video) {
        TVCommonLog.i(TAG, "jumpToRecommendCid() called with: video = " +
                "title: [" + video.title + ", cid: " + video.belongedCid + "]");
        Action action = new Action();
        action.actionId = 1;

        ValueMapBuilder builder = new ValueMapBuilder();
        builder.putString("cover_id", video.belongedCid)
                .putString("specify_vid", video.vid);
        action.actionArgs = builder;

        startAction4(action);
    }

    /**
     * Saves the focused view before starting the action, so onResume can restore it on return.
     */
    private void startAction4(Action action) {
        Activity activity = getActivity();
        View focused = (activity == null || activity.getWindow() == null || ColorParser.getDecorView(activity.getWindow()) == null) ?
                null : ColorParser.getDecorView(activity.getWindow()).findFocus();
        focusSaver.setView(focused);
        TvVideoUtils.startAction2(activity, action);
    }

    /**
     * Refreshes the background only when the value actually changes.
     */
    private void updateShowsBackground(boolean background) {
        if (this.showsBackground != background) {
            this.showsBackground = background;
            refreshBackground();
        }
    }

    /**
     * Returns early when there is no view; when showsBackground is true, the root's background is
     * removed.
     */
    private void refreshBackground() {
        View view = getView();
        if (DevAssertion.mustNot(view == null)) {
            return;
        }
        if (showsBackground) {
            ViewCompat.setBackground(view, null);
        }
    }

    /**
     * Puts the wrapper and action values into the arguments that onCreate reads back.
     */
    public static DetailEpisodeFragment newInstance(DetailEpisodeFragmentDataWrapper wrapper, ActionValueMap params) {
        DetailEpisodeFragment fragment = new DetailEpisodeFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("arg.data_wrapper", wrapper);
        bundle.putSerializable(KEY_ACTION_VALUES, params);
        fragment.setArguments(bundle);
        return fragment;
    }

}
