/*
 * Video detail page fragment. onCreate reads extra data from saved state or arguments, starts the
 * player view model and registers on the event bus. onViewCreated then builds the status bar, the
 * list, the key handler and the play helper. Detail LiveData flows into the list adapter, and each
 * load decides the status bar's visibility and the selected row. When a component past index 0 is
 * bound, the status bar slides up and corner images appear; index 0 reverses this. A hide
 * requested while the rich bar is open waits until it closes.
 */
package app.detail4;

import app.follow.event.StateHolder;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProviders;

import app.config2.AutoPlayWatcher;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.DevAssertion;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.lanvenex.video.widget.TvWidgetFragment;
import com.lanvenex.video.widget.component.ComponentItemListener;
import com.lanvenex.video.widget.component.ComponentLayoutManager;
import com.lanvenex.video.widget.component.ItemRecyclerView;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.qqlivetv.arch.TVActivity;
import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.detail.VideoDetailPlayHelper;
import com.tencent.qqlivetv.detail.solrania.DialogFragmentManager;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.statusbar.base.StatusBar;
import com.tencent.qqlivetv.statusbar.base.StatusBarFactory;
import com.tencent.qqlivetv.statusbar.base.rich.RichStatusBarLayout;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.utils.CommonUtils2;
import com.tencent.qqlivetv.widget.ModelRecycleUtils;
import com.tencent.qqlivetv.widget.ModelRecycledPool;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.windowplayer.base.AbstractPlayerFragment;
import com.tencent.qqlivetv.windowplayer.base.BasePlayerFragment;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;

import layout.SpacedLayoutStrategy;

import app.detail2.AutoRefresher;
import app.detail2.BackToTopEvent;
import app.detail2.DetailPageUtils;
import app.detail2.DetailPlayerViewModel;
import app.detail2.ScrollStateListener;

import app.search4.ExposureAdapter;
import app.search4.ImageListAdapter;
import app.search4.UnitViewHolder;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.keys.KeyEventUtils2;

import app.home.layout2.LayoutHelperFinder;

import ui.style.LayoutInfo;

import app.listdata.ListData2;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.ui.PreloadUtils;

import app.scene.ClientSceneProxy;

import app.statusbar.rich.StatusBarVisibilityHelper;
import app.statusbar.rich.StatusBarVisibleListener;

import app.statusbar.RichStatusBarCalibrator;

import app.refresh.ItemGroup2;
import app.refresh.Unit2;
import app.refresh.UnitStateHelper;

import ui.diff.UpdateSource;

import app.search5.ViewExposeService;

public class DetailVideoFragment extends TvWidgetFragment implements AutoRefresher.RefreshListener {
    private static final String TAG = "DetailVideoFragment";

    // ViewModel
    private DetailPlayerViewModel detailViewModel = null;

    // 状态栏
    private StatusBar statusBar = null;
    /**
     * Built only when the root view is a ViewGroup; the listener and onDestroyView check it for
     * null.
     */
    public RichStatusBarCalibrator floatingLayer = null;
    public StatusBarVisibilityHelper mainPanel = null;
    /**
     * Filled lazily by stubViewProvider and reset in onDestroyView, so a recreated view inflates
     * its own panel.
     */
    public View stubView = null;
    private ImageView topImage;
    private ImageView bottomImage;

    /**
     * Caches the inflated panel because ViewStub.inflate replaces the stub in the hierarchy, so a
     * second findViewById for the stub would return null.
     */
    private final StatusBarVisibilityHelper.MaskProvider stubViewProvider = new StatusBarVisibilityHelper.MaskProvider() {
        @Override
        public View getMask() {
            if (stubView != null) {
                return stubView;
            } else {
                View current = getView();
                if (current == null) {
                    return null;
                }
                ViewStub viewStub = current.findViewById(R.id.mainPanelStub);
                if (viewStub == null) {
                    return null;
                }
                stubView = viewStub.inflate();
                return stubView;
            }
        }
    };

    // 其他状态
    private ModelRecycledPool recycledViewPool = null;
    private RichStatusBarLayout richStatusBarLayout = null;
    public ItemRecyclerView itemRecyclerView = null;
    ComponentLayoutManager layoutManager = null;
    private VideoDetailPlayHelper playHelper = null;
    private ActionValueMap extraData = null;
    private AutoRefresher keyHandler = null;
    private boolean accountChangedPending = false;
    /**
     * The last has-content state that was applied; updateStatusBarVisibility acts only when this
     * changes.
     */
    private boolean rowsVisible = false;

    // set when hiding was requested while the rich status bar was showing
    public AtomicBoolean statusBarHideRequested = new AtomicBoolean(false);

    /**
     * 初始化状态栏
     */
    private void initStatusBar() {
        // init floating layer
        View current = getView();
        if (current instanceof ViewGroup) {
            floatingLayer = new RichStatusBarCalibrator((ViewGroup) current, R.id.richStatusBar, R.id.itemList);
        }

        // init main panel
        mainPanel = new StatusBarVisibilityHelper(stubViewProvider);

        // Without the richStatusBar view no StatusBar is created, and the status bar methods below
        // check for null and skip their work.
        richStatusBarLayout = (current == null) ? null : current.findViewById(R.id.richStatusBar);
        if (richStatusBarLayout == null) {
            return;
        }

        String title = getDetailViewModel().getTitle();
        boolean autoHide = false;
        this.statusBar = StatusBarFactory.createStatusBar(this, richStatusBarLayout, extraData, 1, autoHide);

        statusBar.setEnableRichStatusBar(true, true);
        statusBar.setRichListener(new StatusBarVisibleListener() {
            @Override
            public void onVisibleChanged(boolean visible) {
                TVCommonLog.i(TAG, "onRichStatusBarVisibleChange() called with: visible = [" + visible + "]");
                if (mainPanel != null) {
                    mainPanel.setVisible(visible);
                }
                if (floatingLayer != null) {
                    floatingLayer.scheduleCalibrate(visible);
                }

                // compareAndSet consumes a hide that was deferred while the rich bar was open, so
                // the slide-up runs once, right after the bar closes.
                if (!visible && statusBarHideRequested.compareAndSet(true, false)) {
                    hideStatusBar();
                }
                // Focus goes back to the list each time the rich bar closes.
                if (!visible && itemRecyclerView != null) {
                    itemRecyclerView.requestFocus();
                } else {
                    TVCommonLog.i(TAG, "onRichStatusBarVisibleChange: unable to restore focus! " + itemRecyclerView);
                }
            }
        });
        StatusBarFactory.setCmsRequestPage(statusBar, title);
        StatusBarFactory.setPage(statusBar, title);
    }

    /**
     * Lazily fetches the fragment-scoped view model; ViewModelProviders returns the same instance
     * for this fragment on later calls.
     */
    private DetailPlayerViewModel getDetailViewModel() {
        if (detailViewModel == null) {
            detailViewModel = ViewModelProviders.of(this).get(DetailPlayerViewModel.class);
        }
        return detailViewModel;
    }

    private void refreshPlayerState() {
        AbstractPlayerFragment curPlayer = MediaPlayerLifecycleManager.getInstance().getCurrentPlayerFragment();
        // Replays only while the current player is in full window, using that player's video id.
        if (curPlayer != null && curPlayer.isFullWindow()) {
            DetailPlayerViewModel viewModel = getDetailViewModel();
            String currentVideoId = curPlayer.getCurrentVideoId();
            viewModel.playWithTitle(extraData, currentVideoId);
        }
    }

    private boolean tryHideStatusBarOnBack() {
        // Back closes the rich bar only while it is showing and focus is inside its layout;
        // otherwise the key goes on to normal handling.
        if (statusBar != null && statusBar.isRichBarShowing() && richStatusBarLayout != null && richStatusBarLayout.hasFocus()) {
            statusBar.hideRichBar();
            return true;
        }
        return false;
    }

    private static void bindAdapterData(ExposureAdapter adapter, ListData2 listData) {
        if (listData == null) {
            // A null list becomes ListData2.EMPTY, so the adapter still diffs down to no items.
            listData = ListData2.EMPTY;
        }
        adapter.setItemsWithDiff(listData.units, null, listData);
    }

    private void onDataLoaded(LayoutHelperFinder layoutHelperFinder, List modelList, UpdateSource updateSource, boolean ignore, Object extraParam) {
        if (extraParam instanceof ListData2) {
            // Layout helpers are rebuilt from each new ListData2, so the component index lookups
            // in onBindItem follow the current data.
            layoutHelperFinder.setHelpers(((ListData2) extraParam).createItems(itemRecyclerView));
        }
        boolean isSingleTypeOneUnit = modelList != null && DetailPageUtils.isSingleTypeOneList(modelList);
        boolean isSingleTypeTenUnit = modelList != null && DetailPageUtils.isSingleTypeTenList(modelList);
        if (isSingleTypeTenUnit) {
            MediaPlayerLifecycleManager.getInstance().restoreSmallWindow();
        }
        // A null or empty list counts as no content, and so do single-type-one and single-type-ten
        // lists; a single-type-ten list also restores the small player window first.
        boolean hasContent = !isSingleTypeOneUnit && modelList != null && !modelList.isEmpty() && !isSingleTypeTenUnit;
        updateStatusBarVisibility(hasContent, modelList);
        // Exposure traversal is posted so it runs after this load callback has returned.
        ThreadPoolUtils.postRunnableOnMainThread(new Runnable() {
            @Override
            public void run() {
                DatongReportHelper.traverseExposure();
            }
        });
    }

    private boolean isVideoPlayFlag() {
        DetailPlayerViewModel viewModel = getDetailViewModel();
        return viewModel.isPlayFlag();
    }

    /**
     * 状态栏隐藏
     */
    private void onStatusBarHidden() {
        if (this.statusBar != null) {
            this.statusBar.setUserVisible(false);
        }
    }


    /**
     * 状态栏展示
     */
    private void onStatusBarShown() {
        if (this.statusBar != null) {
            this.statusBar.setUserVisible(true);
        }
    }

    /**
     * Copies the parameters into a new bundle; null parameters give empty arguments.
     */
    static Fragment newInstance(Bundle parameter) {
        Bundle args;

        args = new Bundle();
        if (parameter != null) {
            args.putAll(parameter);
        }
        Fragment fragment = new DetailVideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initPlayHelper() {
        // The old helper is released before a new one is built. If the activity is not a
        // TVActivity, playHelper stays null.
        releasePlayHelper();
        TVActivity activity = CommonUtils2.castIfInstance(getActivity(), TVActivity.class);
        if (!DevAssertion.must(activity != null)) {
            return;
        }
        DetailPlayerViewModel viewModel = getDetailViewModel();
        playHelper = new VideoDetailPlayHelper(activity, viewModel.getHeaderLiveData());
        playHelper.observe2();
    }

    private void updateStatusBarVisibility(boolean hasRows, List<Unit2> modelList) {
        // Example: rowsVisible starts false, so an empty first load does nothing; a first load
        // with content shows the bar and selects a row, and a second load with content returns
        // here without reselecting.
        if (rowsVisible == hasRows) {
            return;
        }
        rowsVisible = hasRows;
        if (this.richStatusBarLayout != null) {
            // With this option the layout stays visible even without rows; otherwise it is GONE
            // until rows exist.
            if (ClientSceneProxy.isStatusBarLoadOptEnabled()) {
                this.richStatusBarLayout.setVisibility(View.VISIBLE);
                if (hasRows && this.statusBar != null) {
                    this.statusBar.onVisibilityChange(true);
                }
            } else {
                this.richStatusBarLayout.setVisibility(hasRows ? View.VISIBLE : View.GONE);
            }
        }
        if (this.layoutManager != null && modelList != null && hasRows) {
            int selectedIndex = UnitStateHelper.findSelectedIndex(modelList);
            // A selected index outside the list bounds is ignored.
            if (selectedIndex >= 0 && selectedIndex < modelList.size()) {
                this.layoutManager.setSelectedPosition(selectedIndex);
            }
        }
    }

    private void releasePlayHelper() {
        if (playHelper != null) {
            playHelper.release();
            playHelper = null;
        }
    }


    private void initKeyHandler() {
        this.keyHandler = new AutoRefresher(this, this);
    }


    /**
     * 初始化recyclerView
     */
    private void initRecyclerView() {
        View current = getView();
        itemRecyclerView = (current == null) ? null : current.findViewById(R.id.itemList);
        if (itemRecyclerView == null) {
            return;
        }
        itemRecyclerView.setTag(R.id.listPriorityTag, Integer.MAX_VALUE);

        LayoutHelperFinder layoutHelperFinder = new LayoutHelperFinder();
        // 300 design pixels serves both as extra layout space and, below, as the preload cache
        // size.
        int spaceLine = AutoDesignUtils.designpx2px(300.0f);
        layoutManager = new ComponentLayoutManager(getContext(), 1, false, itemRecyclerView);
        layoutManager.setScrollEnabled(false);
        layoutManager.setContainer(layoutHelperFinder);
        layoutManager.setExtraLayoutSpace(spaceLine);
        layoutManager.addChildSelectedListener(new ComponentItemListener() {
            @Override
            public void onBindItem(RecyclerView parent, RecyclerView.ViewHolder child, int position) {
                LayoutInfo info = layoutHelperFinder.getComponent(position);
                int index;
                if (info != null) {
                    index = info.getIndex();
                } else {
                    index = 0;
                }
                // A position with no layout info counts as index 0, so the status bar is shown and
                // the corner images hidden.
                if (index > 0) {
                    hideStatusBar();
                    showCornerImages();
                } else {
                    hideCornerImages();
                    showStatusBar();
                }
            }
        });
        ExposureAdapter adapter = new ExposureAdapter(itemRecyclerView) {
            @Override
            protected void onItemDetached(RecyclerView.ViewHolder holder) {
                super.onItemDetached(holder);
                // Detached items are passed on with direction -1.
                handleItemAction(this, holder, -1);
            }

            @Override
            public void reportItemClick(RecyclerView.ViewHolder holder, int itemAction, int movingDirect) {
                // Only item action 3 goes to handleItemAction; every action still reaches the base
                // report.
                if (itemAction == 3) {
                    handleItemAction(this, holder, movingDirect);
                }
                super.reportItemClick(holder, itemAction, movingDirect);
            }
        };
        adapter.bind(this);
        ModelRecycledPool recycledViewPool = ModelRecycleUtils.getPool(this, UnitViewHolder::new, UnitViewHolder.class);
        itemRecyclerView.setRecycledViewPool(recycledViewPool);
        // Flinger-in-draw is on only when the play flag is off.
        itemRecyclerView.setFlingerInDraw(!isVideoPlayFlag());
        itemRecyclerView.setItemAnimator(null);
        itemRecyclerView.setItemViewCacheSize(0);
        itemRecyclerView.setTag(R.id.listOffsetTag, 0);
        itemRecyclerView.setLayoutManager(layoutManager);
        itemRecyclerView.setAdapter(adapter);
        itemRecyclerView.addOnScrollListener(new ScrollStateListener(this));
        itemRecyclerView.setOnKeyInterceptListener(keyInterceptListener);
        DetailPlayerViewModel viewModel = getDetailViewModel();
        // Observed with this fragment as owner, and each emission is diffed into the adapter.
        viewModel.getDetailLiveData().observe(this, (data) -> {
            // 数据绑定
            bindAdapterData(adapter, data);
        });
        ImageListAdapter imageListAdapter = new ImageListAdapter(adapter.getLifecycleDelegate(), recycledViewPool, GlideServiceHelper.getGlideService().with(this));
        // The preload builder runs on this fragment's TV lifecycle, and its view listener sends
        // each loaded model list to onDataLoaded.
        new PreloadUtils.PreloadBuilder<>(itemRecyclerView, imageListAdapter).setLifecycle(this.getTVLifecycle()).setKey(TAG).setDecoration(new SpacedLayoutStrategy()).setSpanCount(6).setCacheSize(spaceLine).setViewListener(
                // load
                (models, updateSource, ignore, extraParam) -> onDataLoaded(layoutHelperFinder, models, updateSource, ignore, extraParam)).build();
    }

    public void dispatchToKeyHandler(KeyEvent event) {
        if (keyHandler != null) {
            keyHandler.onKeyEvent(event);
        }
    }

    /**
     * Only ComponentViewHolder items are handled. A null action counts as id 0: nothing is marked,
     * played or started. Ids 99 and 98 mark a user interaction. With the play flag on, id 99 stops
     * the helper unless the group's view model for the moving direction is attached, and then goes
     * full screen. With it off, 99 and 98 report exposure and 99 also goes full screen. Any
     * nonzero id is then started through FrameManager.
     */
    public void handleItemAction(ExposureAdapter exposureAdapter, RecyclerView.ViewHolder holder, int movingDirection) {
        ComponentViewHolder componentViewHolder = CommonUtils2.castIfInstance(holder, ComponentViewHolder.class);
        if (componentViewHolder == null) {
            return;
        }
        Action action = componentViewHolder.getViewModel().getAction();
        int actionId = action == null ? 0 : action.actionId;
        boolean playFlag = isVideoPlayFlag();
        if (actionId == 99 || actionId == 98) {
            AutoPlayWatcher.getInstance().markUserInteraction(0);
        }
        if (playFlag) {
            if (actionId == 99) {
                Object data = ExposureAdapter.getItemData(holder);
                ItemGroup2 itemGroup = CommonUtils2.castIfInstance(data, ItemGroup2.class);
                boolean isArrowUnit = false;
                UnitStateHelper viewModel1 = itemGroup == null ? null : itemGroup.getViewModelSafely(movingDirection);
                if (viewModel1 != null && viewModel1.isAttached()) {
                    isArrowUnit = true;
                }
                if (!isArrowUnit && playHelper != null) {
                    playHelper.forceStop();
                }
                MediaPlayerLifecycleManager.getInstance().setFullScreen();
            }
        } else {
            if (actionId == 99) {
                exposureAdapter.notifyExposure(7, holder);
                MediaPlayerLifecycleManager.getInstance().setFullScreen();
            } else if (actionId == 98) {
                exposureAdapter.notifyExposure(7, holder);
            }
        }
        if (actionId != 0) {
            ActionValueMap valueMap = CommonUtils2.toActionValueMap(action);
            FrameManager.getInstance().startAction(getActivity(), action.actionId, valueMap);
        }
    }

    /**
     * The corner images are looked up at the end of onViewCreated, after the list is set up.
     */
    public void hideCornerImages() {
        topImage.setVisibility(View.INVISIBLE);
        bottomImage.setVisibility(View.INVISIBLE);
    }

    public void hideStatusBar() {
        // While the rich bar is open the hide is only recorded; the rich listener performs it once
        // the bar closes.
        if (statusBar != null && statusBar.isRichBarShowing()) {
            TVCommonLog.i(TAG, "hideStatusBar: rich is showing return");
            // wait for bar hide
            statusBarHideRequested.set(true);
            return;
        }
        if (richStatusBarLayout != null) {
            // Slides up by the full height; with height 120 the target translationY is -120.
            float target = -richStatusBarLayout.getHeight();
            ViewPropertyAnimatorCompat compatAnimator = ViewCompat.animate(richStatusBarLayout).withLayer();
            // The duration grows with the remaining distance: from 0 to -120 it is about 77 ms,
            // and from -60 it is about 38 ms.
            compatAnimator.translationY(target).setDuration((long) (Math.abs(target - richStatusBarLayout.getTranslationY()) * 0.6481481f)).withEndAction(new Runnable() {
                @Override
                public void run() {
                    onStatusBarHidden();
                }
            }).start();
        }
    }

    @Override
    public void onRefresh(boolean resetFocus) {
        DetailPlayerViewModel viewModel = getDetailViewModel();
        viewModel.play(extraData);
    }

    protected void postSelectedRowEvent(String defaultTab) {
        // Sticky posting lets subscribers that register later still receive the latest back-to-top
        // event.
        InterfaceTools.getEventBus().postSticky(new BackToTopEvent(defaultTab));
    }

    /**
     * 滑动到顶部
     */
    public void scrollToTop() {
        scrollToRowWithEvent(null);
    }

    void scrollToRowWithEvent(String defaultTab) {
        if (itemRecyclerView != null && layoutManager != null) {
            int selectedIndex = itemRecyclerView.getSelectedPosition();
            // Example: from row 8 the list jumps to 0 at once; from row 3 it scrolls smoothly. The
            // event is posted first in both cases.
            if (selectedIndex > 5) {
                postSelectedRowEvent(defaultTab);
                layoutManager.setSelectedPosition(0);
            } else {
                postSelectedRowEvent(defaultTab);
                layoutManager.setSelectedPositionSmooth(0);
            }
        }
    }

    public void showCornerImages() {
        topImage.setVisibility(View.VISIBLE);
        bottomImage.setVisibility(View.VISIBLE);
    }

    public void showStatusBar() {
        // While the rich bar is open the show is skipped, and any deferred hide is kept.
        if (statusBar != null && statusBar.isRichBarShowing()) {
            TVCommonLog.i(TAG, "showStatusBar: rich is showing return");
            return;
        }

        // cancel pending
        statusBarHideRequested.set(false);

        if (richStatusBarLayout != null) {
            // A target of 0 moves the bar back to translationY 0.
            float target = 0f;
            ViewPropertyAnimatorCompat compatAnimator = ViewCompat.animate(richStatusBarLayout).withLayer();
            // The same distance rule applies: from -120 back to 0 takes about 77 ms.
            compatAnimator.translationY(target).setDuration((long) (Math.abs(target - richStatusBarLayout.getTranslationY()) * 0.6481481f)).withEndAction(new Runnable() {
                @Override
                public void run() {
                    onStatusBarShown();
                }
            }).start();
        }
    }

    private final ItemRecyclerView.KeyInterceptor keyInterceptListener = new ItemRecyclerView.KeyInterceptor() {
        // Records that a back key went down here, so an up without a matching down does not
        // scroll.
        private boolean keyPressed = false;

        @Override
        public boolean intercept(KeyEvent event) {
            dispatchToKeyHandler(event);
            int keyCode = event.getKeyCode();
            // Back, escape and B are consumed only when something focusable comes before the
            // selected row; the up event then scrolls to top.
            if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE || keyCode == KeyEvent.KEYCODE_BUTTON_B) {
                int currentIndex = itemRecyclerView.getSelectedPosition();
                if (CommonUtils2.hasFocusableBefore(itemRecyclerView, currentIndex)) {
                    if (event.getAction() == KeyEvent.ACTION_UP && keyPressed) {
                        keyPressed = false;
                        scrollToTop();
                    } else if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        keyPressed = true;
                    }
                    return true;
                }
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                // Any other key's up clears the pressed state.
                keyPressed = false;
            }
            return false;
        }
    };

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // On back up, closing the rich bar consumes the key; otherwise the event goes to the key
        // handler and then to the superclass.
        if (KeyEventUtils2.isBackKey(event.getKeyCode()) && event.getAction() == KeyEvent.ACTION_UP) {
            if (tryHideStatusBarOnBack()) {
                return true;
            }
        }
        dispatchToKeyHandler(event);
        return super.dispatchKeyEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountChangedEvent(StateHolder eventMessage) {
        TVCommonLog.i(TAG, "onAccountChangedEvent: ");
        // Refreshes now only when resumed; otherwise the flag is set, and onResume refreshes once
        // and clears it.
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            refreshPlayerState();
        } else {
            accountChangedPending = true;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            DatongReportHelper.setPageIdOnMain((Activity) context, "page_detail");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionValueMap savedExtraData = null;
        if (savedInstanceState != null) {
            // Extra data from saved state takes precedence over the arguments.
            savedExtraData = (ActionValueMap) savedInstanceState.getSerializable("common_argument.extra_data");
        }
        String page = "";
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            if (savedExtraData == null) {
                savedExtraData = (ActionValueMap) arguments.getSerializable("common_argument.extra_data");
            }
            page = arguments.getString("common_argument.page");
        }
        this.extraData = savedExtraData;
        // Playback is requested before the view exists; onRefresh later replays with the same
        // extra data.
        getDetailViewModel().play(savedExtraData);
        getDetailViewModel().setTitle(page);
        FragmentActivity activity = getActivity();
        if (DevAssertion.must(activity != null)) {
            DialogFragmentManager.injectIntoActivity(activity, true);
        }
        // 注册eventbus
        InterfaceTools.getEventBus().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceIds2.detailVideoLayout, container, false);
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        InterfaceTools.getEventBus().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releasePlayHelper();
        final StatusBarVisibilityHelper mainPanel = this.mainPanel;
        final RichStatusBarCalibrator floatingLayer = this.floatingLayer;
        if (floatingLayer != null) {
            floatingLayer.cancel();
        }
        if (mainPanel != null) {
            mainPanel.cancelAnimation();
        }
        // Cleared so the provider inflates the panel from the next view rather than keeping the
        // old one.
        stubView = null;
        PreloadUtils.PreloadBuilder.releaseViews(itemRecyclerView);
    }


    @Override
    public void onResume() {
        super.onResume();
        View current = getView();
        if (current != null) {
            ViewExposeService.getInstance().clearAndResubmit(current);
        }
        if (accountChangedPending) {
            accountChangedPending = false;
            refreshPlayerState();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Adds nothing to outState beyond what the superclass stores.
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onScrollEnd() {
        super.onScrollEnd();
        TVLifecycle tvLifecycle = getTVLifecycle();
        // Image requests resume only from STARTED on, while onScrollStart pauses them from
        // INITIALIZED on.
        if (tvLifecycle.getCurrentState().isAtLeast(TVLifecycle.State.STARTED)) {
            GlideServiceHelper.getGlideService().with(this).resumeRequests();
        }
        VideoDetailPlayHelper playHelper = this.playHelper;
        if (playHelper != null) {
            // The playlist is frozen from scroll start until scroll end.
            playHelper.setPlaylistFrozen(false);
        }
    }

    @Override
    public void onScrollStart() {
        super.onScrollStart();
        TVLifecycle tvLifecycle = getTVLifecycle();
        if (tvLifecycle.getCurrentState().isAtLeast(TVLifecycle.State.INITIALIZED)) {
            GlideServiceHelper.getGlideService().with(this).pauseRequests();
        }
        VideoDetailPlayHelper playHelper = this.playHelper;
        if (playHelper != null) {
            playHelper.setPlaylistFrozen(true);
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        DatongReportHelper.setPageIdOnMain(getActivity(), "page_detail");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init views
        initStatusBar();
        initRecyclerView();
        initKeyHandler();
        initPlayHelper();
        topImage = view.findViewById(R.id.topImage);
        bottomImage = view.findViewById(R.id.bottomImage);
    }
}
