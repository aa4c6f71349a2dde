/*
 * Hosts a two-part panel: a fixed detail list at the top, fed by HalfScreenFixedDataAdapter, and a
 * paged side list, fed by HalfScreenPageDataAdapter, with a sticky header. onViewCreated reads the
 * arguments written by newInstance, picks paddings from the page type, builds the detail list
 * before the side list, reports exposure and asks for the first page. Results come back through
 * onDataInfoGet or onDataInfoError, which switch visibility and notify the side adapter. Selection
 * changes in the side list drive paging and the sticky state. The view that had focus in onCreate
 * is kept in viewChain so that onReset can refocus it during onDestroyView.
 */
package com.tencent.qqlivetv.detail.solrania;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.activity.SearchActivity;
import com.lanvenex.video.activity.detail.DetailBaseActivity;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.stat.TVErrorUtil;
import com.lanvenex.video.ui.detail.BaseOneDetailPageFragment;
import com.lanvenex.video.widget.component.ComponentLayoutManager;
import com.lanvenex.video.widget.AsyncLineUpdateIndexInfo;
import com.lanvenex.video.widget.VerticalRowHelper;
import com.lanvenex.video.widget.BaseCardAdapter;
import com.lanvenex.video.widget.ItemLineAdapter;
import com.lanvenex.video.widget.RecyclerViewScrollHelper;
import com.lanvenex.video.widget.TvWidgetFragment;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.qqlivetv.arch.home.dataserver.HomeDataUtils;
import com.tencent.qqlivetv.arch.util.batchasync.AsyncUiScheduler;
import com.tencent.qqlivetv.arch.viewmodels.ItemViewModel;
import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.detail.view.DetailPageLayout;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.utils.CommonUtils2;
import com.tencent.qqlivetv.utils.GradientBackgrounds;
import com.tencent.qqlivetv.widget.ModelRecycleUtils;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.ModelRecycledPool;
import com.tencent.qqlivetv.widget.DelegateAdapter;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;

import app.detail2.DetailPageUtils;
import app.detail2.ViewAncestorChain;
import app.detail2.StickyHeaderProvider;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import app.ui.TypedTagHelper;

import app.home.data.DataInfoCallback;

import app.follow.event.ConfigHolder;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ui.style.LayoutInfo;
import app.home.layout2.LayoutHelperFinder;
import app.action.ActionProvider;
import app.action.FocusActionHelper;
import app.detail4.DetailPage;
import app.databinding.DetailFragmentBinding;
import app.follow.event.ToggleState;
import onepage.OnePageUtils;
import jq.ColorParser;

/**
 * Registers itself as the page adapter's data callback, the fixed adapter's state listener and the
 * row helper's callbacks in the init methods. It also answers action queries for whichever list
 * holds focus.
 */
public class SeriesFragment extends TvWidgetFragment
        implements DataInfoCallback, HalfScreenFixedDataAdapter.StateListener, ActionProvider,
        HalfScreenCoverCallback {

    // 右侧 Side 动态背景的右侧内边距 90px
    public static final int DYNAMIC_BG_PADDING_RIGHT = AutoDesignUtils.designpx2px(90f);
    // Content 顶部 164px
    public static final int CONTENT_PADDING_TOP_LARGE = AutoDesignUtils.designpx2px(164f);
    // Content 顶部 80px
    public static final int CONTENT_PADDING_TOP_MEDIUM = AutoDesignUtils.designpx2px(80f);
    // Content 顶部 60px
    public static final int CONTENT_PADDING_TOP_SMALL = AutoDesignUtils.designpx2px(60f);
    // Content 底部 10px
    public static final int CONTENT_PADDING_BOTTOM_LARGE = AutoDesignUtils.designpx2px(10f);
    // Content 底部 30px
    public static final int CONTENT_PADDING_BOTTOM_SMALL = AutoDesignUtils.designpx2px(30f);

    /**
     * Not a gap between items: it is handed to the side layout manager as extra layout space at
     * both ends.
     */
    private static final int ITEM_SPACING = AutoDesignUtils.designpx2px(300f);

    private static final String TAG = "HalfScreenPageContentFragment";

    /**
     * Set in onViewCreated. Clicks on actions for this same cid are blocked, and getCid exposes it
     * only on detail hosts.
     */
    public String cid;
    /**
     * Is -1 only when the fragment has no arguments; clearExtraReportData checks for that value.
     */
    private int callFromType;

    /**
     * Compared as a string against "0", "1", "2" and "star_desc". It drives paddings, subtitle
     * visibility, back-key handling, getAction and the exposure id.
     */
    public String pageType;
    public boolean isCharge;
    /**
     * Created in initSideLayout, so it stays null until onViewCreated has run.
     */
    public HalfScreenPageDataAdapter pageDataAdapter;
    private ItemLineAdapter sideAdapter;
    private ComponentLayoutManager sideLayoutManager;

    private HalfScreenFixedDataAdapter fixedDataAdapter;
    private ItemLineAdapter detailAdapter;
    private ComponentLayoutManager detailLayoutManager;

    private DetailFragmentBinding binding;

    /**
     * Holds the view that had window focus when the fragment was created. onReset returns focus to
     * it, and onClose and onDestroy drop it.
     */
    private final ViewAncestorChain viewChain = new ViewAncestorChain();
    /**
     * Maps side-list adapter positions to their LayoutInfo lines. Both the paging logic and the
     * layout manager read it.
     */
    public final LayoutHelperFinder pageHelperFinder = new LayoutHelperFinder();
    /**
     * Same role as pageHelperFinder, but for the detail list.
     */
    public final LayoutHelperFinder fixedHelperFinder = new LayoutHelperFinder();
    private StickyHeaderProvider stickyProvider;
    /**
     * Started on the side list in initSideLayout and stopped in onDestroyView.
     */
    private final RecyclerViewScrollHelper rowHelper = new VerticalRowHelper();

    /**
     * Within this class it is only ever switched to true, by checkStickyAlign.
     */
    private final AtomicBoolean stickyFlag = new AtomicBoolean(false);

    /**
     * Defaults; onViewCreated overwrites them by page type, and onEmptyChanged applies them.
     */
    private int pageTopPadding = CONTENT_PADDING_TOP_SMALL;
    private int pageBottomPadding = CONTENT_PADDING_BOTTOM_SMALL;

    /**
     * Runs its work only when the selected position lands on a different layout line than last
     * time. Repeated binds inside one line are therefore ignored.
     */
    private final com.lanvenex.video.widget.component.ComponentItemListener itemListener =
            new com.lanvenex.video.widget.component.ComponentItemListener() {
                // Starts at -1, so a first selection whose position has no LayoutInfo (also -1)
                // triggers nothing.
                private int lastLineIndex = -1;

                @Override
                public void onBindItem(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int selectedPosition) {
                    super.onBindItem(recyclerView, viewHolder, selectedPosition);

                    LayoutInfo layoutInfo = pageHelperFinder.getComponent(selectedPosition);
                    int lineIndex = layoutInfo == null ? -1 : layoutInfo.getIndex();

                    if (lineIndex != lastLineIndex) {
                        checkStickyAlign(recyclerView, viewHolder, selectedPosition);
                        // When the adapter asks for more data for this row, the method returns
                        // before lastLineIndex is updated. The next bind on the same line then
                        // repeats these checks.
                        if (pageDataAdapter.requestMoreForRow(lineIndex)) {
                            return;
                        }
                        // 选中行接近已加载数据的尾部时，加载更多数据
                        int lineCount = pageHelperFinder.getHelperCount();
                        int nextLoadLimit = 3;
                        if (lineIndex >= 0 && lineIndex >= lineCount - nextLoadLimit) {
                            pageDataAdapter.loadNextPage();
                        }
                        lastLineIndex = lineIndex;
                    }
                }
            };

    /**
     * Shared by both list adapters; onDestroyView detaches it from each.
     */
    private final BaseCardAdapter.ClickCallback clickCallback = new BaseCardAdapter.ClickCallback() {
        @Override
        public void onItemClick(RecyclerView.ViewHolder viewHolder, int position, int viewId) {
            ComponentViewHolder cvh = CommonUtils2.castIfInstance(viewHolder, ComponentViewHolder.class);
            if (cvh == null) {
                return;
            }
            ItemViewModel model = cvh.getViewModel();
            Action action = model.getAction();
            if (action == null) {
                return;
            }

            // 拦截处理当前页面
            if (TextUtils.equals(pageType, String.valueOf(0))
                    && !TextUtils.isEmpty(cid) && DetailPageUtils.isSameCidAction(action, cid)) {
                TipsToastManager.getInstance()
                        .showToast(R.string.half_screen_same_cover_tip);
                return;
            }

            // Inside SearchActivity, action id 9 pops this fragment's back stack entry instead of
            // starting anything.
            if (action.actionId == 9
                    && getActivity() instanceof SearchActivity) {
                // 回退一层
                getParentFragmentManager().popBackStackImmediate();
                return;
            }

            ItemInfo itemInfo = model.getItemInfo();
            Map<String, Value> extraData = model.getExtraData();
            // Empty page ids are passed to showActionDialogExt. Only when it declines the
            // action, or the item info is null, does the click fall through to a generic
            // FrameManager start.
            String pageId = "";
            String pageVersionId = "";
            if (itemInfo != null && DetailPageUtils.showActionDialogExt(getActivity(), action, extraData, cid, isCharge, pageId, pageVersionId)) {
                return;
            }

            // Fallback path: the action's values are copied into an ActionValueMap and started
            // through FrameManager.
            ActionValueMap ext = CommonUtils2.toActionValueMap(action);
            FrameManager.getInstance().startAction(requireActivity(), action.getActionId(), ext);
        }
    };

    /**
     * Maps the page type to an element id ("0" to star_panel, "2" to reverse_panel, "star_desc" to
     * intro_panel). That id is used for eid, module id, title and type at module index 0. Any
     * other page type reports nothing.
     */
    private void reportPanelExposure() {
        String mContentId;
        if (TextUtils.equals(pageType, String.valueOf(0))) {
            mContentId = "star_panel";
        } else if (TextUtils.equals(pageType, String.valueOf(2))) {
            mContentId = "reverse_panel";
        } else if (TextUtils.equals(pageType, "star_desc")) {
            mContentId = "intro_panel";
        } else {
            return;
        }
        Map<String, Object> dtParams = new HashMap<>();
        // Page-level parameters are filled first, so the keys put below take precedence over any
        // with the same name.
        DatongReportHelper.setPageParams(requireActivity(), dtParams);
        dtParams.put("eid", mContentId);
        dtParams.put("mod_idx", 0);
        dtParams.put("mod_id_tv", mContentId);
        dtParams.put("mod_title", mContentId);
        dtParams.put("mod_type", mContentId);
        DatongReportHelper.reportEvent("dt_imp", dtParams);
    }

    /**
     * Used when neither list is shown, so the fragment root still holds focus and receives keys.
     */
    private void requestFocusIfNeeded() {
        View root = getView();
        if (root == null) {
            return;
        }
        if (!root.hasFocus()) {
            root.requestFocus();
        }
    }

    /**
     * Only a fragment created without arguments (callFromType -1) wipes the page adapter's extra
     * report data.
     */
    private void clearExtraReportData() {
        if (callFromType == -1) {
            pageDataAdapter.setExtraReportData(null);
        }
    }

    // StickyHeader State
    private void setStickyState(boolean stickyState) {
        // Returning early on an unchanged state keeps repeated calls from logging and re-aligning
        // the header.
        if (stickyFlag.get() == stickyState) {
            return;
        }
        TVCommonLog.i(TAG, "setStickyState(): stickyState = [" + stickyState + "]");
        stickyFlag.set(stickyState);
        alignViewSticky(stickyState);
    }

    private void alignViewSticky(boolean isSticky) {
        // Before the binding exists, the flag is stored but not applied to the header.
        if (binding == null) {
            return;
        }
        TVCommonLog.i(TAG, "alignViewSticky() called with: stickyState = [" + isSticky + "]");
        binding.stickyHeader.setEnableZeroHeaderIndex(isSticky);
    }

    /**
     * Must run before initSideLayout, because the side data adapter takes fixedDataAdapter as its
     * top section filter. Both lists share the recycled view pool that ModelRecycleUtils returns
     * for this fragment.
     */
    private void initDetailLayout() {
        fixedDataAdapter = new HalfScreenFixedDataAdapter();
        fixedDataAdapter.setPagingHelper(fixedHelperFinder);
        fixedDataAdapter.setListener(this);
        final ModelRecycledPool pool = ModelRecycleUtils.getRecycledPool(this);
        binding.detailRecyclerView.setRecycledViewPool(pool);
        // The adapter reads its lines from fixedHelperFinder, the same finder the layout manager
        // receives below, so positions and layout agree.
        detailAdapter = new ItemLineAdapter(this, fixedHelperFinder, fixedDataAdapter, "", pool, 0);
        binding.detailRecyclerView.setAdapter(new DelegateAdapter.AdapterWrapper(detailAdapter));
        detailAdapter.setClickCallback(clickCallback);

        binding.detailRecyclerView.setItemAnimator(null);
        // Three boundary directions are blocked here; the side list blocks a fourth (130) as well.
        binding.detailRecyclerView.setFocusBoundaryBlocked(true, 17);
        binding.detailRecyclerView.setFocusBoundaryBlocked(true, 66);
        binding.detailRecyclerView.setFocusBoundaryBlocked(true, 33);

        // The item limit tag is set to Integer.MAX_VALUE.
        binding.detailRecyclerView.setTag(R.id.item_limit_tag, Integer.MAX_VALUE);
        // The detail list itself is not focusable.
        binding.detailRecyclerView.setFocusable(false);
        binding.detailRecyclerView.setAdvancedClip(1);
        binding.detailRecyclerView.setClipLeft(0);

        detailLayoutManager = new ComponentLayoutManager(requireActivity(),
                binding.detailRecyclerView);
        binding.detailRecyclerView.setLayoutManager(detailLayoutManager);
        detailLayoutManager.setContainer(fixedHelperFinder);
    }

    private void initSideLayout(ActionValueMap pageParams) {
        // The key ends in this fragment's hashCode, so two live instances get different keys.
        pageDataAdapter = new HalfScreenPageDataAdapter(pageParams,
                "PAGE_HALF_SCREEN" + hashCode());
        pageDataAdapter.setSectionManager(pageHelperFinder);
        // Passes the fixed adapter in as the top section filter; it is null unless
        // initDetailLayout has run first.
        pageDataAdapter.setTopSectionFilter(fixedDataAdapter);
        pageDataAdapter.setDataCallback(this);
        final ModelRecycledPool pool = ModelRecycleUtils.getRecycledPool(this);
        binding.sideRecyclerView.setRecycledViewPool(pool);
        sideAdapter = new ItemLineAdapter(this, pageHelperFinder, pageDataAdapter, "", pool, 0);
        binding.sideRecyclerView.setAdapter(new DelegateAdapter.AdapterWrapper(sideAdapter));
        sideAdapter.setClickCallback(clickCallback);

        binding.sideRecyclerView.setItemAnimator(null);
        binding.sideRecyclerView.setFocusBoundaryBlocked(true, 17);
        binding.sideRecyclerView.setFocusBoundaryBlocked(true, 66);
        binding.sideRecyclerView.setFocusBoundaryBlocked(true, 33);
        binding.sideRecyclerView.setFocusBoundaryBlocked(true, 130);

        binding.sideRecyclerView.setTag(R.id.item_limit_tag, Integer.MAX_VALUE);
        binding.sideRecyclerView.setAdvancedClip(1);
        binding.sideRecyclerView.setClipLeft(0);

        sideLayoutManager = new ComponentLayoutManager(requireActivity(),
                binding.sideRecyclerView);
        binding.sideRecyclerView.setLayoutManager(sideLayoutManager);
        sideLayoutManager.setContainer(pageHelperFinder);

        // Feeds selection changes to itemListener, which handles paging and the sticky check;
        // onDestroyView removes it.
        sideLayoutManager.addChildSelectedListener(itemListener);
        // Extra layout space of 300 design px at both ends lays out off-screen items ahead of
        // focus movement.
        // ComponentLayoutManager keeps one extra layout space for both ends.
        sideLayoutManager.setExtraLayoutSpace(ITEM_SPACING);
        sideLayoutManager.setScrollBounceEnabled(false);

        // The row helper reports page scrolling to AsyncUiScheduler's scroll listener and calls
        // back into this fragment.
        rowHelper.setPageScrollCallback(AsyncUiScheduler.getScrollListener());
        rowHelper.start(binding.sideRecyclerView, this, this);

        // The sticky header reads from the same page data adapter and view pool as the side list,
        // and is tied to this fragment's TV lifecycle observer.
        stickyProvider = new StickyHeaderProvider(binding.sideRecyclerView,
                this.getTvLifecycleObserver(), pool, pageDataAdapter);
        binding.stickyHeader.setDynamicBgPaddingRight(DYNAMIC_BG_PADDING_RIGHT);
        binding.stickyHeader.setStickyHeaderAdapter(stickyProvider);
    }

    /**
     * Returns whatever fragment sits in the activity's detail_page_container, or null once the
     * fragment is detached from its activity.
     */
    private Fragment findTopFragment() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            return activity.getSupportFragmentManager().findFragmentById(R.id.detail_page_container);
        }
        return null;
    }

    private boolean isSticky() {
        return stickyFlag.get();
    }

    /**
     * The three argument keys written here are read back in onViewCreated. extraParams is stored
     * as a Serializable.
     */
    public static SeriesFragment newInstance(String cid, ActionValueMap extraParams, int callFromType) {
        Bundle bundle = new Bundle();
        bundle.putString("cid", cid);
        bundle.putSerializable("action_values", extraParams);
        bundle.putInt("call_from_type", callFromType);
        final SeriesFragment fragment = new SeriesFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Returns false while the view has not been built yet.
     */
    public boolean requestSideFocus() {
        if (binding == null) {
            return false;
        }
        return binding.sideRecyclerView.requestFocus();
    }

    /**
     * Dropping the saved view means a later onReset outside a DetailPage no longer moves focus
     * back to it.
     */
    @Override
    public void onClose() {
        viewChain.setView(null);
    }

    /**
     * Only for page type "0": a back or escape press while the side list has focus, and
     * isSelectionAtEdge is false, jumps to item 0 and consumes the key. Any other key goes to the
     * superclass, as does a back press made when isSelectionAtEdge is true.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (TextUtils.equals(pageType, String.valueOf(0))) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_BACK:
                    case KeyEvent.KEYCODE_ESCAPE:
                        if (binding != null && binding.sideRecyclerView.hasFocus() && !binding.sideRecyclerView.isSelectionAtEdge()) {
                            if (sideLayoutManager != null) {
                                // 重置为第一项
                                sideLayoutManager.setSelectedPosition(0);
                                return true;
                            }
                        }
                        break;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public Action getAction() {
        // Page types "1" and "2" never expose an action. Otherwise the focused item's action comes
        // from whichever list holds focus, or null if neither does.
        if (TextUtils.equals(pageType, String.valueOf(1))
                || TextUtils.equals(pageType, String.valueOf(2))) {
            return null;
        }
        if (binding.detailRecyclerView.hasFocus()) {
            return FocusActionHelper.getFocusedAction(binding.detailRecyclerView);
        } else if (binding.sideRecyclerView.hasFocus()) {
            return FocusActionHelper.getFocusedAction(binding.sideRecyclerView);
        }
        return null;
    }

    /**
     * True only while focus is somewhere inside this fragment's root view.
     */
    @Override
    public boolean isActionAvailable() {
        return binding != null && binding.getRoot().hasFocus();
    }

    /**
     * If the top container holds a DetailPage, its layout restores its own focus. Otherwise focus
     * goes back to the view captured in onCreate, if still held.
     */
    @Override
    public void onReset() {
        Fragment topFragment = findTopFragment();
        if (topFragment instanceof DetailPage) {
            Fragment page = topFragment;
            View view = page.getView();
            if (view instanceof DetailPageLayout) {
                ((DetailPageLayout) view).restoreFocus();
            }
        } else {
            View preFocusView = viewChain.findMatchingView(true, View.class);
            if (preFocusView != null) {
                preFocusView.requestFocus();
            }
        }
    }

    /**
     * Empty: the detail list gets no padding and the side list gets the full top padding.
     * Non-empty: the detail list takes 74 design px at the top and the side list loses its top
     * padding. For example, page type "0" while empty gives the side list 164 top and 10 bottom
     * design px.
     */
    @Override
    public void onEmptyChanged(boolean isEmpty) {
        if (isEmpty) {
            binding.detailRecyclerView.setPadding(0, 0, 0, 0);
            binding.sideRecyclerView.setPadding(0, pageTopPadding, 0, pageBottomPadding);
        } else {
            int pageInfoHeightWithPadding = AutoDesignUtils.designpx2px(74f);
            binding.detailRecyclerView.setPadding(0, pageInfoHeightWithPadding, 0, 0);
            binding.sideRecyclerView.setPadding(0, 0, 0, pageBottomPadding);
        }
    }

    /**
     * Only hands out the cid when hosted by DetailBaseActivity or when the current one-page is a
     * BaseOneDetailPageFragment; otherwise returns null.
     */
    @Override
    public String getCid() {
        final FragmentActivity activity = getActivity();
        if (activity instanceof DetailBaseActivity
                || OnePageUtils.isCurrentPage(activity, BaseOneDetailPageFragment.class)) {
            return cid;
        }
        return null;
    }

    /**
     * Delivered on the main thread while registered, between onCreateView and onDestroyView. The
     * update goes to the page adapter first, then is reposted wrapped in a ConfigHolder.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAsyncDataUpdateEvent(ToggleState event) {
        TVCommonLog.i(TAG, "onAsyncDataUpdateEvent");
        pageDataAdapter.handleSectionUpdate(event.groupKey, event.isLoadMore());
        InterfaceTools.getEventBus().post(new ConfigHolder(event));
    }


    // Fragment Lifecycle
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Activity parent = getActivity();
        final View v = parent == null ? null : ColorParser.findRootView(parent.getWindow()).findFocus();
        this.viewChain.setView(v);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The isRegistered guard keeps EventBus from throwing when onCreateView runs again for the
        // same instance, for example after returning from the back stack.
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
        View root = inflater.inflate(R.layout.fragment_half_screen_page_content, container, false);
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, root);
        return root;
    }

    /**
     * On error the loading view is replaced by the title text, and the root takes focus so keys
     * still arrive.
     */
    @Override
    public void onDataInfoError(String msg, TVErrorUtil.TVErrorData object, boolean isReload) {
        binding.loadingView.setVisibility(View.GONE);
        binding.titleText.setVisibility(View.VISIBLE);
        requestFocusIfNeeded();
    }

    /**
     * A full update resets visibility and refreshes both adapters. A partial update only notifies
     * the side adapter about the ranges that changed.
     */
    @Override
    public void onDataInfoGet(boolean fullUpdate, int retCount, AsyncLineUpdateIndexInfo indexInfo,
                              boolean isReload) {
        if (fullUpdate) {
            binding.loadingView.setVisibility(View.GONE);
            // Zero results show the title text. Otherwise both lists appear, selection jumps to
            // the first side item and the side list takes focus.
            if (retCount == 0) {
                binding.titleText.setVisibility(View.VISIBLE);
                requestFocusIfNeeded();
            } else {
                binding.detailRecyclerView.setVisibility(View.VISIBLE);
                binding.sideRecyclerView.setVisibility(View.VISIBLE);
                binding.titleText.setVisibility(View.GONE);
                sideLayoutManager.setSelectedPosition(0);
                binding.sideRecyclerView.requestFocus();
            }
            detailAdapter.refresh();
            sideAdapter.refresh();
        } else {
            // Ranges are applied in order: changed, then inserted, then removed.
            if (indexInfo != null) {
                HomeDataUtils.IndexRange addedRange;
                HomeDataUtils.IndexRange changedRange = indexInfo.changedRange;
                if (changedRange != null) {
                    sideAdapter.changeRange(changedRange.start, changedRange.count);
                }
                addedRange = indexInfo.addedRange;
                if (addedRange != null) {
                    sideAdapter.notifyInserted(addedRange.start, addedRange.count);
                }
                HomeDataUtils.IndexRange removedRange = indexInfo.removedRange;
                if (removedRange != null) {
                    sideAdapter.notifyRemoved(removedRange.start, removedRange.count);
                }
            } else {
                // 从 ItemCount - retCount 的位置起刷新新增的 retCount 项
                int startIndex = pageDataAdapter.getItemCount() - retCount;
                // For example, 25 items after adding 5 gives an insert at 20..24. The max guard
                // keeps the start at 0 if retCount exceeds the item count.
                sideAdapter.notifyInserted(Math.max(startIndex, 0), retCount);
            }
        }
    }

    /**
     * Runs after onDestroyView, which has already used the saved view through onReset.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        TVCommonLog.i(TAG, "onDestroy " + hashCode());
        this.viewChain.setView(null);
    }

    /**
     * Tears down in order: unregister from the bus, release the data, detach callbacks and the
     * selection listener, stop the row helper, restore focus, then clear the page type marker set
     * in onViewCreated.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().unregister(this);
        }

        if (pageDataAdapter != null) {
            pageDataAdapter.release();
            pageDataAdapter.setDataCallback(null);
        }
        if (sideAdapter != null) {
            sideAdapter.setClickCallback(null);
        }
        if (fixedDataAdapter != null) {
            fixedDataAdapter.clear();
            fixedDataAdapter.setListener(null);
        }
        if (detailAdapter != null) {
            detailAdapter.setClickCallback(null);
        }
        if (sideLayoutManager != null) {
            sideLayoutManager.removeChildSelectedListener(itemListener);
        }
        this.rowHelper.stop();

        // Puts focus back to where it was before the panel opened, or into the top DetailPage.
        onReset();
        HalfScreenUtils.setPageType(null); // 页面结束，清空标记
    }

    @Override
    public void onPause() {
        super.onPause();
        TVCommonLog.i(TAG, "onPause: ");
    }

    /**
     * Focus goes to the hive view if visible, else to the side list if visible, else to the root.
     */
    @Override
    public void onResume() {
        super.onResume();
        TVCommonLog.i(TAG, "onResume: ");
        if (binding != null && binding.hiveView.getVisibility() == View.VISIBLE) {
            binding.hiveView.requestFocus();
        } else if (binding != null && binding.sideRecyclerView.getVisibility() == View.VISIBLE) {
            if (!binding.sideRecyclerView.hasFocus()) {
                binding.sideRecyclerView.requestFocus();
            }
        } else {
            requestFocusIfNeeded();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The binding wraps the view already inflated in onCreateView instead of inflating a new
        // one.
        this.binding = DetailFragmentBinding.inflate(view);

        Bundle args = getArguments();
        this.callFromType = args == null ? -1 : args.getInt("call_from_type");

        ActionValueMap pageParams = args == null ? null : (ActionValueMap) args.getSerializable("action_values");
        this.cid = HalfScreenUtils.getCid(args, pageParams);
        // "page_type" wins, and "str_page_type" is read only when it is missing or empty.
        this.pageType = pageParams == null ? null : pageParams.getString("page_type");
        if (TextUtils.isEmpty(this.pageType)) {
            this.pageType = pageParams == null ? null : pageParams.getString("str_page_type");
        }
        this.isCharge = pageParams != null && pageParams.getBoolean("is_charge");

        // Types "0" and "1" use 164 top and 10 bottom design px and show the subtitle. Type "2"
        // uses 80 top and keeps the 30 bottom default. Any other type uses 60 and 30.
        if (TextUtils.equals(pageType, String.valueOf(0))
        || TextUtils.equals(pageType, String.valueOf(1))) {
            pageTopPadding = CONTENT_PADDING_TOP_LARGE;
            pageBottomPadding = CONTENT_PADDING_BOTTOM_LARGE;
            binding.subtitleText.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(pageType, String.valueOf(2))) {
            pageTopPadding = CONTENT_PADDING_TOP_MEDIUM;
            binding.subtitleText.setVisibility(View.GONE);
        } else {
            pageTopPadding = CONTENT_PADDING_TOP_SMALL;
            binding.subtitleText.setVisibility(View.GONE);
        }

        // Order matters: the side data adapter needs the fixed adapter created here.
        initDetailLayout(); // Detail
        initSideLayout(pageParams); // Side

        ViewCompat.setBackground(binding.headerView, GradientBackgrounds.createTopBottomGradient());
        binding.subtitleText.setAlpha(0.6f);
        binding.subtitleText.setText(TypedTagHelper.createPlaceholderText(
                binding.subtitleText.getContext().getString(R.string.half_screen_page_subtitle),
                32, false));

        // Report data is cleared before the exposure report and the first load.
        clearExtraReportData();
        reportPanelExposure();
        // Cleared back to null in onDestroyView.
        HalfScreenUtils.setPageType(pageType); // 页面开始，写入标记
        // Starts the first page request; its result arrives in onDataInfoGet or onDataInfoError.
        pageDataAdapter.loadNextPage();
    }

    /**
     * Acts only on the side list. Selecting a position whose presenter index is 1 turns sticky
     * mode on; once on, further selections change nothing.
     */
    public void checkStickyAlign(RecyclerView parent, RecyclerView.ViewHolder view, int selectedPosition) {
        if (binding == null || binding.sideRecyclerView != parent
                || sideLayoutManager == null) {
            return;
        }

        int rowIndex = sideLayoutManager.getPresenterIndex(selectedPosition);
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(TAG, "checkStickyAlign: selectedPosition: "
                    + selectedPosition + ", lineIndex: " + rowIndex);
        }
        if (!isSticky()) {
            if (rowIndex == 1) {
                setStickyState(true);
            }
        }
    }

    /**
     * Same check as isActionAvailable: true only while focus is inside the root view.
     */
    public boolean isRootFocused() {
        return binding != null && binding.getRoot().hasFocus();
    }
}
