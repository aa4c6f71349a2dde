/*
 * Drives a TV status bar from a state object. Changes arrive through onStateUpdate and pass
 * through a 100 ms delayed live data to onStateChanged, which pushes them to every item and
 * applies them with the base class's applyState, retrying later if the sync is incomplete. Items
 * come from a shared recycled view pool in createItem and are kept in itemMap with their holders.
 * The base class callbacks then activate, bind, detach and deactivate them, which registers and
 * unregisters them with itemManager and dataSource. A rich variant fills a horizontal list from
 * RichStatusBarInfo through a StatusBarAdapter, and the host lifecycle switches exposure tracking
 * and event bus registration on resume and off on pause.
 */
package com.tencent.qqlivetv.statusbar.base;

import app.scene.ClientSceneProxy;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ViewModelProviders;

import app.adapter.ViewHolderTracker;
import app.detail2.StatusBarTracker;
import app.launcher.LauncherBridge;
import app.search5.ViewExposeService;
import com.tencent.qqlivetv.widget.gridview.OnChildSelectedListener;
import app.statusbar.StatusBarReporter;
import app.uikit.model.ModelGroupImpl;
import app.viewconvert.ViewTypeCodec;
import ui.event.RichStatusBarShowEvent;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.DevAssertion;
import com.lanvenex.video.util.ViewUtils;
import com.lanvenex.video.widget.TvWidgetFragment;
import com.tencent.qqlivetv.arch.TVActivity;
import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.detail.event.DetailPlayEvent;
import com.tencent.qqlivetv.detail.event.DetailTabEvent;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.statusbar.base.rich.RichStatusBarLayout;
import com.tencent.qqlivetv.statusbar.data.Item;
import com.tencent.qqlivetv.statusbar.data.RichStatusBarInfo;
import com.tencent.qqlivetv.uikit.BaseViewModel;
import com.tencent.qqlivetv.uikit.UiType;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.utils.MainThreadChecker;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.HorizontalScrollGridView;
import com.tencent.qqlivetv.widget.ModelRecycleUtils;
import com.tencent.qqlivetv.widget.ModelRecycledPool;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import collection.ArrayMap2;
import collection.ParamMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.statusbar.rich.StatusBarAdapter;
import app.statusbar.rich.StatusBarVisibleListener;
import app.statusbar.rich.ViewAnimationFilter;

public class StatusBar extends StateInterpreter implements LifecycleObserver, ViewExposeService.ExposeCallback<Object>, View.OnLayoutChangeListener {
    /**
     * Checked for null at every use; when null there is no rich bar, and setEnableRichStatusBar
     * configures normalLayout directly instead.
     */
    public final RichStatusBarLayout richLayout;
    public final com.tencent.qqlivetv.statusbar.base.BaseStatusBarLayout normalLayout;
    public final String tag;
    /**
     * Shared pool: createItem takes item holders from it, removeItem returns them, and the rich
     * list uses it as its view pool.
     */
    private final ModelRecycledPool recycledPool;
    private final StatusBarAndroidViewModel viewModel;
    /**
     * Receives onBindItem when an item or child holder is bound and onItemSelected when it is
     * detached; sourceObserver listens to it.
     */
    private final ViewHolderTracker<ComponentViewHolder> dataSource;
    final StatusBarFocusListener sourceObserver;
    private final TVLifecycleOwner lifecycleHelper;
    public HorizontalScrollGridView itemListView;
    private final ModelGroupImpl itemManager;
    /**
     * Holds every item handed out by createItem with the holder it came from, so the holder can go
     * back to the pool when the item is deactivated.
     */
    private final ParamMap<StatusBarItem, ComponentViewHolder> itemMap;
    /**
     * Delivers to onStateChanged only after the 100 ms delay; postDelayedValue is used for
     * retries.
     */
    private final DelayedLiveData<FinalState> stateLiveData;
    protected boolean resumed;
    /**
     * Written under synchronized(this) in onStateUpdate and read without a lock on the main
     * thread, hence volatile.
     */
    private volatile FinalState state;
    protected ItemFilter filter;
    /**
     * Filled on the first loadItems call and reused afterwards; its size is the bind position
     * given to dataSource.
     */
    private Collection<ComponentViewHolder> cachedItems;
    private final Map<String, Object> extras;
    /**
     * Item type whose focus request could not be served yet; 0 means none, and onItemBound clears
     * it once that type is bound.
     */
    private int pendingFocusType;
    /**
     * Last fix focus type applied by setFixFocusType2; 0 means fix focus mode is off.
     */
    private int fixFocusType;
    private final StatusBarTracker itemHelper;
    private StateCallback callback;
    private WeakReference<Activity> activityRef;
    private boolean active;
    private boolean richEnabled;
    protected boolean richFlag;
    private static final int SPACE_SMALL = AutoDesignUtils.designpx2px(32.0F);
    private static final int SPACE_MEDIUM = AutoDesignUtils.designpx2px(54.0F);
    private static final int LIST_PADDING_LEFT = AutoDesignUtils.designpx2px(90.0F);
    private StatusBarVisibleListener listener;
    public StatusBarAdapter adapter;
    public RichStatusBarInfo currentInfo;
    /**
     * Child holders created for an item in onItemBound, kept until onItemDetached reports them to
     * dataSource.
     */
    private final Map<StatusBarItem, List<ComponentViewHolder>> pendingItems;
    /**
     * Registered on the event bus in onPageResume and unregistered in onPagePause, so events are
     * handled only while resumed.
     */
    public final Object eventReceiver;
    /**
     * Installed on the rich layout by setEnableRichStatusBar.
     */
    private final StatusBarVisibleListener richCallback;
    /**
     * Installed on the rich layout by setEnableRichStatusBar.
     */
    private final ViewAnimationFilter animeChecker;

    public StatusBar(TVActivity activity, RichStatusBarLayout layout, FinalState initialState) {
        // Takes the normal layout and item list from the rich layout, so layout must not be null
        // with this constructor.
        this(activity, layout, layout.getNormalStatusBarLayout(), layout.getRichItemListView(), initialState, (ItemFilter)null);
    }

    public StatusBar(TVActivity activity, RichStatusBarLayout layout, FinalState initialState, ItemFilter filter) {
        this(activity, layout, layout.getNormalStatusBarLayout(), layout.getRichItemListView(), initialState, filter);
    }

    /**
     * Main constructor: sets up fields and anonymous listeners first, then binds to the activity.
     * The view model, hidden fragment, state observer and lifecycle observer must be in place
     * before the initial state is posted and pages events arrive.
     */
    public StatusBar(TVActivity activity, RichStatusBarLayout layout, BaseStatusBarLayout normalLayout, HorizontalScrollGridView itemListView, FinalState initialState, ItemFilter filter) {
        this.tag = "StatusBar" + this.hashCode();
        this.itemListView = null;
        this.itemManager = new ModelGroupImpl();
        this.itemMap = new ParamMap();
        // Converting milliseconds to milliseconds leaves 100, so state delivery is delayed by 100
        // ms.
        this.stateLiveData = new DelayedLiveData(TimeUnit.MILLISECONDS.toMillis(100L));
        this.resumed = false;
        this.cachedItems = null;
        this.extras = new ArrayMap2();
        this.pendingFocusType = 0;
        this.fixFocusType = 0;
        this.itemHelper = new StatusBarTracker();
        this.callback = null;
        this.activityRef = null;
        this.active = false;
        this.richEnabled = false;
        this.richFlag = false;
        this.currentInfo = null;
        this.pendingItems = new ConcurrentHashMap();
        // DetailTabEvent closes an open rich bar; DetailPlayEvent re-applies the current info so
        // the item filters run again.
        this.eventReceiver = new Object(){
            @Subscribe(
                    threadMode = ThreadMode.MAIN
            )
            public void onRichStatusBarHide(DetailTabEvent event) {
                if (StatusBar.this.isRichBarShowing()) {
                    StatusBar.this.hideRichBar();
                }

            }

            @Subscribe(
                    threadMode = ThreadMode.MAIN
            )
            public void onRichStatusBarItemNeedChange(DetailPlayEvent event) {
                if (StatusBar.this.currentInfo != null) {
                    StatusBar.this.refreshInfo(StatusBar.this.currentInfo);
                }

            }
        };
        // On show, chooses the list selection. In the launcher with isChangeDefaultSelection set
        // and a current selection above 0 it restores that selection, for example 3; a current
        // selection of 0 falls back to the default selection. On hide it reports the hide and
        // passes -1.
        this.richCallback = new StatusBarVisibleListener() {
            @Override
            public void onVisibleChanged(boolean visible) {
                StatusBar.this.notifyVisibility(visible);
                if (StatusBar.this.currentInfo != null) {
                    if (visible) {
                        DatongReportHelper.traverseExposure();
                        if (TvBaseHelper.isLauncher() && StatusBar.this.richLayout != null && StatusBar.this.richLayout.isChangeDefaultSelection() && StatusBar.this.currentInfo.getCurrentSelection() > 0) {
                            StatusBar.this.setRichStatusBarSelection(StatusBar.this.currentInfo.getCurrentSelection());
                        } else {
                            StatusBar.this.setRichStatusBarSelection(StatusBar.this.currentInfo.getDefaultSelection());
                        }
                    } else {
                        DatongReportHelper.reportRichBarHide(StatusBar.this.itemListView);
                        StatusBar.this.setRichStatusBarSelection(-1);
                    }

                }
            }
        };
        // Returns true only for views inside normalLayout that are right-side views or can take
        // focus; views outside it or null give false.
        this.animeChecker = new ViewAnimationFilter() {
            @Override
            public boolean accept(View view) {
                if (view != null && ViewUtils.isMyChild(StatusBar.this.normalLayout, view)) {
                    if (StatusBarLayout.isRightSideView(view)) {
                        TVCommonLog.i(StatusBar.this.tag, "needDisableAnime: on the right: view: " + StatusBarLayout.describeViewType(view));
                        return true;
                    } else if (StatusBar.this.normalLayout.canTakeFocus(view)) {
                        TVCommonLog.i(StatusBar.this.tag, "needDisableAnime: first item of left: view: " + StatusBarLayout.describeViewType(view));
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }
        };
        // The anonymous listeners above read these fields only when invoked, so assigning them
        // here is early enough.
        this.state = initialState;
        this.filter = filter;
        this.richLayout = layout;
        this.itemListView = itemListView;
        this.normalLayout = normalLayout;
        this.recycledPool = ModelRecycleUtils.getPool();
        // ViewModelProviders scopes the model to the activity, so status bars built on the same
        // activity share one StatusBarAndroidViewModel.
        this.viewModel = ViewModelProviders.of(activity).get(StatusBarAndroidViewModel.class);
        this.activityRef = new WeakReference(activity);
        this.dataSource = new ViewHolderTracker();
        this.sourceObserver = new StatusBarFocusListener(this.dataSource);
        this.dataSource.addListener(this.sourceObserver);
        // The hidden fragment returned here is the lifecycle owner for itemManager and for the
        // rich adapter.
        this.lifecycleHelper = this.viewModel.attachToActivity(activity);
        this.itemManager.bind(this.lifecycleHelper);
        // Observing with the activity as owner means states are delivered only while it is at
        // least started.
        this.stateLiveData.observe(activity, (newState) -> {
            this.onStateChanged(newState);
        });
        // Posting the initial state makes onStateChanged apply it like any later state.
        this.stateLiveData.postValue(initialState);
        activity.getLifecycle().addObserver(this);
        // Each layout change asks the exposure service to dispatch again; see onLayoutChange.
        normalLayout.addOnLayoutChangeListener(this);
    }

    StatusBar(TvWidgetFragment fragment, RichStatusBarLayout layout, FinalState initialState) {
        this(fragment, layout, layout.getNormalStatusBarLayout(), layout.getRichItemListView(), initialState);
    }

    /**
     * Same setup as the activity constructor, but scoped to the fragment, with the hidden fragment
     * added as a child of it and no ItemFilter set. As a result, onItemBound never requests focus
     * through a filter for bars built here.
     */
    StatusBar(TvWidgetFragment fragment, RichStatusBarLayout layout, BaseStatusBarLayout normalLayout, HorizontalScrollGridView itemListView, FinalState initialState) {
        this.tag = "StatusBar" + this.hashCode();
        this.itemListView = null;
        this.itemManager = new ModelGroupImpl();
        this.itemMap = new ParamMap();
        this.stateLiveData = new DelayedLiveData(TimeUnit.MILLISECONDS.toMillis(100L));
        this.resumed = false;
        this.cachedItems = null;
        this.extras = new ArrayMap2();
        this.pendingFocusType = 0;
        this.fixFocusType = 0;
        this.itemHelper = new StatusBarTracker();
        this.callback = null;
        this.activityRef = null;
        this.active = false;
        this.richEnabled = false;
        this.richFlag = false;
        this.currentInfo = null;
        this.pendingItems = new ConcurrentHashMap();
        this.eventReceiver = new Object(){
            @Subscribe(
                    threadMode = ThreadMode.MAIN
            )
            public void onRichStatusBarHide(DetailTabEvent event) {
                if (StatusBar.this.isRichBarShowing()) {
                    StatusBar.this.hideRichBar();
                }

            }

            @Subscribe(
                    threadMode = ThreadMode.MAIN
            )
            public void onRichStatusBarItemNeedChange(DetailPlayEvent event) {
                if (StatusBar.this.currentInfo != null) {
                    StatusBar.this.refreshInfo(StatusBar.this.currentInfo);
                }

            }
        };
        this.richCallback = new StatusBarVisibleListener() {
            @Override
            public void onVisibleChanged(boolean visible) {
                StatusBar.this.notifyVisibility(visible);
                if (StatusBar.this.currentInfo != null) {
                    if (visible) {
                        DatongReportHelper.traverseExposure();
                        if (TvBaseHelper.isLauncher() && StatusBar.this.richLayout != null && StatusBar.this.richLayout.isChangeDefaultSelection() && StatusBar.this.currentInfo.getCurrentSelection() > 0) {
                            StatusBar.this.setRichStatusBarSelection(StatusBar.this.currentInfo.getCurrentSelection());
                        } else {
                            StatusBar.this.setRichStatusBarSelection(StatusBar.this.currentInfo.getDefaultSelection());
                        }
                    } else {
                        DatongReportHelper.reportRichBarHide(StatusBar.this.itemListView);
                        StatusBar.this.setRichStatusBarSelection(-1);
                    }

                }
            }
        };
        this.animeChecker = new ViewAnimationFilter() {
            @Override
            public boolean accept(View view) {
                if (view != null && ViewUtils.isMyChild(StatusBar.this.normalLayout, view)) {
                    if (StatusBarLayout.isRightSideView(view)) {
                        TVCommonLog.i(StatusBar.this.tag, "needDisableAnime: on the right: view: " + StatusBarLayout.describeViewType(view));
                        return true;
                    } else if (StatusBar.this.normalLayout.canTakeFocus(view)) {
                        TVCommonLog.i(StatusBar.this.tag, "needDisableAnime: first item of left: view: " + StatusBarLayout.describeViewType(view));
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }
        };
        this.state = initialState;
        this.richLayout = layout;
        this.itemListView = itemListView;
        this.normalLayout = normalLayout;
        this.recycledPool = ModelRecycleUtils.getPool();
        this.viewModel = ViewModelProviders.of(fragment).get(StatusBarAndroidViewModel.class);
        this.activityRef = new WeakReference(fragment.getActivity());
        this.dataSource = new ViewHolderTracker();
        this.sourceObserver = new StatusBarFocusListener(this.dataSource);
        this.dataSource.addListener(this.sourceObserver);
        this.lifecycleHelper = this.viewModel.attachFragment(fragment);
        this.itemManager.bind(this.lifecycleHelper);
        this.stateLiveData.observe(fragment, (newState) -> {
            this.onStateChanged(newState);
        });
        this.stateLiveData.postValue(initialState);
        fragment.getLifecycle().addObserver(this);
        normalLayout.addOnLayoutChangeListener(this);
    }

    // Exposure tracking only runs while the page is resumed and visible to the user.
    private void syncFocusListener() {
        if (this.viewModel.isUserVisible() && this.resumed) {
            ViewExposeService.getInstance().track(this.normalLayout, this, this);
        } else {
            ViewExposeService.getInstance().remove(this.normalLayout);
        }

    }

    private void dispatchStateToItems(FinalState state) {
        // ParamMap is walked by index, giving each item currently in itemMap the new state.
        int size = this.itemMap.size();

        for(int i = 0; i < size; ++i) {
            this.itemMap.keyAt(i).onStatusBarConfigChanged(state);
        }

    }

    /**
     * Outside the launcher, items are dropped by dev level. In the launcher, items the launcher
     * bridge hides are removed and all others are kept. Null or empty info is returned
     * unchanged.
     */
    private RichStatusBarInfo filterItemsForLauncher(RichStatusBarInfo info) {
        if (!TvBaseHelper.isLauncher()) {
            return this.filterDisabledItems(info);
        } else if (info != null && !info.getItemList().isEmpty()) {
            // The copy is edited while the original list is iterated, so removal never disturbs
            // the iteration and the caller's info stays as it was.
            RichStatusBarInfo filtered = info.copy();
            Iterator iterator = info.getItemList().iterator();

            while(iterator.hasNext()) {
                Item item = (Item)iterator.next();
                if (LauncherBridge.getProxy().isHiddenInLauncher(item.mType)) {
                    filtered.removeItem(item);
                }
            }

            return filtered;
        } else {
            return info;
        }
    }

    /**
     * If dataSource has no holders yet, an empty list is returned and the lookup is tried again on
     * the next call.
     */
    private Collection<ComponentViewHolder> loadItems() {
        if (this.cachedItems == null) {
            this.cachedItems = this.dataSource.getUnmodifiableHolders();
            if (this.cachedItems == null) {
                return Collections.emptyList();
            }
        }

        return this.cachedItems;
    }

    private void initAdapter() {
        // Padding is reset on every call; the adapter and list settings below are set up only
        // once, when no adapter exists yet.
        if (this.itemListView != null) {
            this.itemListView.setPadding(LIST_PADDING_LEFT, this.itemListView.getPaddingTop(), this.itemListView.getPaddingRight(), this.itemListView.getPaddingBottom());
            if (this.adapter == null) {
                this.adapter = new StatusBarAdapter();
                this.adapter.setListener(this.recycledPool);
                this.itemListView.setRecycledViewPool(this.recycledPool);
                this.itemListView.setItemAnimator(null);
                this.itemListView.setWindowAlignmentOffsetPercent(90.0F);
                this.itemListView.setAdapter(this.adapter);
                // Selection changes are passed to the adapter's canHandleRefresh with the newly
                // selected position.
                this.itemListView.setOnChildViewHolderSelectedListener(new OnChildSelectedListener() {
                    @Override
                    public void onChildSelected(int parentPosition, int selectedPosition) {
                        if (StatusBar.this.adapter != null) {
                            StatusBar.this.adapter.canHandleRefresh(selectedPosition);
                        }

                    }
                });
                this.adapter.setLifecycleOwner(this.lifecycleHelper);
            }
        }
    }

    private boolean isDevLevelAllowed(int type) {
        // Types 2 and 21 are rejected and every other type is allowed; for example type 5 returns
        // true.
        if (type != 2 && type != 21) {
            return true;
        } else {
            TVCommonLog.w(this.tag, "isShowRichBarEntrance dev_level is strict,type:" + type);
            return false;
        }
    }

    /**
     * Items and fix focus get every delivered state, even a stale one. The state is only applied
     * if it is still the current one; otherwise a newer value has already been posted and will
     * arrive. When applyState reports an incomplete sync, the latest state is reposted with the
     * delay.
     */
    private void onStateChanged(FinalState newState) {
        TVCommonLog.i(this.tag, "onStateChanged: newState = [" + newState + "]");
        if (newState != null) {
            this.dispatchStateToItems(newState);
            this.setFixFocusType2(newState.getFixFocusType());
            FinalState current = this.getState();
            if (current != newState) {
                TVCommonLog.i(this.tag, "onStateChanged: change again return!");
            } else {
                boolean isSync = this.applyState(newState);
                TVCommonLog.i(this.tag, "onStateChanged: isSync=" + isSync);
                if (!isSync) {
                    TVCommonLog.i(this.tag, "onStateChanged: incomplete sync");
                    // Retry later with whatever state is current by then.
                    synchronized(this) {
                        this.stateLiveData.postDelayedValue(this.state);
                    }
                }

            }
        }
    }

    /**
     * Copies the info and drops items whose type fails isDevLevelAllowed; info must not be null
     * here.
     */
    private RichStatusBarInfo filterDisabledItems(RichStatusBarInfo info) {
        RichStatusBarInfo filtered = info.copy();
        Iterator iterator = info.getItemList().iterator();

        while(iterator.hasNext()) {
            Item item = (Item)iterator.next();
            if (!this.isDevLevelAllowed(item.mType)) {
                filtered.removeItem(item);
            }
        }

        return filtered;
    }

    /**
     * Items not in itemMap, such as the null item, are only cleared; nothing is returned to the
     * pool for them.
     */
    private void removeItem(StatusBarItem item) {
        item.clearStatusBar();
        ComponentViewHolder holder = this.itemMap.remove(item);
        if (holder != null) {
            this.recycledPool.putRecycledView(holder);
        }

    }

    /**
     * Only logs which part of the rich list is missing; it changes nothing.
     */
    private void checkAdapterState() {
        if (this.itemListView == null) {
            TVCommonLog.i(this.tag, "setItemSpace mRichItemListView is null,return!");
        } else {
            if (this.adapter == null) {
                TVCommonLog.i(this.tag, "setItemSpace mRichStatusBarAdapter is null,return!");
            }

        }
    }

    /**
     * Mirrors onItemDetached for the item's child holders, then drops the entry so a later detach
     * does not report them twice.
     */
    private void releasePendingItems(StatusBarItem item) {
        List<ComponentViewHolder> holderList = (List)this.pendingItems.get(item);
        if (holderList != null && holderList.size() > 0) {
            Iterator iterator = holderList.iterator();

            while(iterator.hasNext()) {
                ComponentViewHolder holder = (ComponentViewHolder)iterator.next();
                this.dataSource.onItemSelected(holder);
            }

            this.pendingItems.remove(item);
        }

    }

    /**
     * currentInfo keeps the unfiltered info, so refreshInfo can filter it again later. The adapter
     * is null only when there is no item list, and null filtered info clears the list.
     */
    private void applyInfo(RichStatusBarInfo info) {
        TVCommonLog.i(this.tag, "updateInfo: " + info);
        this.initAdapter();
        this.currentInfo = info;
        if (this.adapter != null) {
            RichStatusBarInfo filteredInfo = this.filterItemsForLauncher(info);
            if (filteredInfo != null) {
                if (this.richLayout != null) {
                    this.richLayout.setDefaultSelection(filteredInfo.getDefaultSelection());
                }
                this.adapter.setItems(filteredInfo.getItemList());
            } else {
                this.adapter.setItems((List)null);
            }

            this.checkAdapterState();
        }
    }

    // Child view models of an item get holders of their own, bound alongside the item.
    private void createPendingItems(StatusBarItem item, ComponentViewHolder holder) {
        // Each child holder is bound at the current size of loadItems; the list is kept only when
        // item is not null.
        List children = holder.getViewModel().getChildViewModels();
        if (children != null && children.size() > 0) {
            List<ComponentViewHolder> holderList = new ArrayList();
            Iterator iterator = children.iterator();

            while(iterator.hasNext()) {
                TvViewModel m = (TvViewModel)iterator.next();
                ComponentViewHolder componentViewHolder = new ComponentViewHolder(m);
                this.dataSource.onBindItem(componentViewHolder, this.loadItems().size());
                holderList.add(componentViewHolder);
            }

            if (item != null) {
                this.pendingItems.put(item, holderList);
            }
        }

    }

    protected void releaseLayout() {
        this.normalLayout.onStatusBarShow();
    }

    public FinalState getState() {
        return this.state;
    }

    /**
     * Returns defValue when the key is missing or holds another type; for example an Integer
     * stored under the key with String requested gives defValue.
     */
    final <T> T getExtra(String key, Class<T> type, T defValue) {
        Object value = this.extras.get(key);
        return type.isInstance(value) ? (T) value : defValue;
    }

    View getNormalView() {
        return this.normalLayout;
    }

    public void hideRichBar() {
        if (this.richLayout != null) {
            this.richLayout.showNormalStatusBar();
        }

    }

    boolean handleBarEvent(TipsViewInfo info) {
        return this.normalLayout.shouldIntercept(info);
    }

    public boolean isRichEnabled() {
        return this.richEnabled;
    }

    public boolean isLowEndDevice() {
        return ClientSceneProxy.isStubOptionEnabled();
    }

    public boolean isActive() {
        return this.active;
    }

    public boolean isRichBarShowing() {
        // True only when rich mode is enabled and the rich layout exists and reports it is
        // showing.
        return this.isRichEnabled() && this.richLayout != null && this.richLayout.isRichShowing();
    }

    protected void notifyCallback(boolean visible) {
        if (this.callback != null) {
            this.callback.onVisibleChanged(visible);
        }

    }

    /**
     * Tells the rich listener first, then posts a RichStatusBarShowEvent on the event bus.
     */
    public void notifyVisibility(boolean visible) {
        if (this.listener != null) {
            this.listener.onVisibleChanged(visible);
        }

        InterfaceTools.getEventBus().post(new RichStatusBarShowEvent(visible));
    }

    public void onVisibilityChange(boolean visible) {
    }

    void redirectFocus(int type) {
        this.redirectFocusInternal(type, false);
    }

    /**
     * Focus goes to a running item first. Otherwise createItem is asked for one, which may return
     * null after starting a background build. With the load option on, even a recycled item is not
     * focused directly; the type is remembered instead for onItemBound. A normal request is
     * remembered only when the layout is not in fix focus mode, so it cannot replace a pending fix
     * focus.
     */
    void redirectFocusInternal(int type, boolean isFixFocus) {
        TVCommonLog.i(this.tag, "redirectFocus: type = [" + type + "], fixFocus: " + isFixFocus);
        if (!this.state.containsAnyItem(type)) {
            TVCommonLog.i(this.tag, "redirectFocus: not active");
        } else if (!MainThreadChecker.isMainThread()) {
            TVCommonLog.i(this.tag, "redirectFocus: not main thread");
        } else {
            BaseViewModel item = this.getRunningItem(type);
            if (item != null && !(item instanceof NullStatusBarItem)) {
                TVCommonLog.i(this.tag, "redirectFocus: redirect to a running item");
                this.normalLayout.onViewFocusChanged(item.getRootView(), isFixFocus);
            } else {
                boolean isPOOL = ClientSceneProxy.isStatusBarLoadOptEnabled();
                // createItem also records the item in itemMap and sets its status bar, not only
                // looks it up.
                BaseViewModel recycledItem = this.createItem(type);
                if (!isPOOL && recycledItem != null && !(recycledItem instanceof NullStatusBarItem)) {
                    TVCommonLog.i(this.tag, "redirectFocus: redirect to a recycled item");
                    this.normalLayout.onViewFocusChanged(recycledItem.getRootView(), isFixFocus);
                } else {
                    // Remember the type so focus moves once the item gets bound.
                    boolean allowDelay = isFixFocus || !this.normalLayout.isInFixFocusMode();
                    if (allowDelay) {
                        TVCommonLog.i(this.tag, "redirectFocus: handle this latter");
                        this.pendingFocusType = type;
                    }

                }
            }
        }
    }

    public void setCallback(StateCallback callback) {
        // The callback is invoked from notifyCallback.
        this.callback = callback;
    }

    /**
     * With a rich layout, enable toggles its focus and the rich callbacks are installed either
     * way. Without one, disabling makes the normal layout itself unfocusable and drops its focus
     * listener, while enabling only logs.
     */
    public void setEnableRichStatusBar(boolean enable, boolean isRich) {
        this.richEnabled = enable;
        this.richFlag = isRich;
        if (this.richLayout != null) {
            this.richLayout.setFocusEnabled(enable);
            this.richLayout.setOnRichStatusBarCallback(this.richCallback);
            this.richLayout.setOuterAnimeChecker(this.animeChecker);
        } else if (!enable) {
            this.normalLayout.setFocusable(false);
            this.normalLayout.setFocusableInTouchMode(false);
            // ViewGroup.FOCUS_AFTER_DESCENDANTS, as the rich layout sets when disabled, so children
            // of the normal layout can still take focus.
            this.normalLayout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            this.normalLayout.setOnFocusChangeListener(null);
        } else {
            TVCommonLog.w(this.tag, "setEnableRichStatusBar: reach invalid state");
        }

    }

    @Override
    public void onExposed(View method, Object o) {
        // Reports the page stored under status_bar.key.page, or an empty string when none was put.
        StatusBarReporter.reportStatusBarShow(this.getExtra("status_bar.key.page", String.class, ""));
    }

    /**
     * Fix focus mode follows type, with 0 meaning off. The focus redirect runs when the type
     * changes or whenever no animation is running. For example, type 4 sent twice while idle
     * redirects both times, but during an animation the second call is skipped. Type 0 never
     * redirects.
     */
    void setFixFocusType2(int type) {
        this.normalLayout.setInFixFocusMode(type != 0);
        boolean forceUpdateFocusChild = !this.normalLayout.isAnimationRunning();
        if (this.fixFocusType != type || forceUpdateFocusChild) {
            TVCommonLog.i(this.tag, "setFixFocusType() type = [" + type + "], last: " + this.fixFocusType + ",forceUpdateFocusChild: " + forceUpdateFocusChild);
            this.fixFocusType = type;
            if (type != 0) {
                this.redirectFocusInternal(type, true);
            }

        }
    }

    @Override
    protected void onItemActivated(StatusBarItem item) {
        // itemManager is bound to the hidden fragment's lifecycle, so added items follow that
        // lifecycle.
        this.itemManager.addViewModel(item);
    }

    protected void setActive(boolean active) {
        this.active = active;
    }

    @Override
    protected void onItemBound(StatusBarItem item, StatusBarAction action) {
        if (this.pendingFocusType != 0 && action.type == this.pendingFocusType) {
            boolean isFixFocus = this.pendingFocusType == this.fixFocusType;
            this.pendingFocusType = 0;
            this.normalLayout.onViewFocusChanged(item.getRootView(), isFixFocus);
        }

        this.normalLayout.bindChild(item.getRootView(), action);
        ComponentViewHolder holder = this.itemMap.get(item);
        if (DevAssertion.must(holder != null)) {
            this.dataSource.onBindItem(holder, this.loadItems().size());
            this.createPendingItems(item, holder);
        }

        this.itemHelper.onViewAttached(item.getRootView());
        if (this.filter != null && this.filter.acceptItem(item)) {
            item.getRootView().requestFocus();
        }

    }

    @Override
    protected void onItemDetached(StatusBarItem item) {
        ComponentViewHolder holder = this.itemMap.get(item);
        if (DevAssertion.must(holder != null)) {
            this.dataSource.onItemSelected(holder);
            this.releasePendingItems(item);
        }

        this.normalLayout.onViewFocused(item.getRootView());
    }

    @Override
    protected void onItemDeactivated(StatusBarItem item) {
        this.itemManager.removeViewModel(item);
        this.removeItem(item);
    }

    public void setRichListener(StatusBarVisibleListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing unless there is an item list and rich mode is enabled; the index is applied
     * only if the adapter accepts it.
     */
    public void setRichStatusBarSelection(int index) {
        if (this.itemListView != null && this.isRichEnabled()) {
            int currentSelection = this.itemListView.getSelectedPosition();
            if (this.adapter != null && this.adapter.canHandleRefresh(index)) {
                TVCommonLog.i(this.tag, "setRichStatusBarSelection: selection: [" + currentSelection + "->" + index + "]");
                this.itemListView.setSelectedPosition(index);
            } else {
                TVCommonLog.i(this.tag, "setRichStatusBarSelection: selection invalid: " + index + "]");
            }

        }
    }

    @Deprecated
    public void addItemCard(String styleKey, UiType styleType, String styleTitle, String styleAction) {
        // Applies the style to itemManager and, when it exists, to the rich adapter.
        this.itemManager.applyStyle(styleKey, UiType.UI_NORMAL, styleTitle, styleAction);
        if (this.adapter != null) {
            this.adapter.applyStyle(styleKey, UiType.UI_NORMAL, styleTitle, styleAction);
        }

    }

    public void setUserVisible(boolean visible) {
        TVCommonLog.i(this.tag, "setUserVisibleHint() called with: isVisibleToUser = [" + visible + "]");
        // The view model is updated first so syncFocusListener sees the new visibility.
        this.viewModel.setUserVisible(visible);
        if (visible) {
            this.normalLayout.onStatusBarHide();
        }

        this.syncFocusListener();
    }

    void setInnerFocus(TipsViewInfo from) {
        this.normalLayout.handleKeyEvent(from);
    }

    protected void refreshInfo(RichStatusBarInfo info) {
        this.applyInfo(info);
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Exposure is rechecked after every layout change of the normal layout.
        ViewExposeService.getInstance().scheduleDispatch();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onPageDestroy() {
        this.itemManager.clearAll();
        if (this.itemListView != null) {
            this.itemListView.setAdapter(null);
        }

        if (this.richLayout != null) {
            this.richLayout.resetStatusBar();
        }

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPagePause() {
        this.resumed = false;
        this.syncFocusListener();
        // Checking registration first keeps pause and resume balanced with the event bus, which
        // rejects a second register of the same subscriber.
        if (InterfaceTools.getEventBus().isRegistered(this.eventReceiver)) {
            InterfaceTools.getEventBus().unregister(this.eventReceiver);
        }

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onPageResume() {
        this.resumed = true;
        this.syncFocusListener();
        if (!InterfaceTools.getEventBus().isRegistered(this.eventReceiver)) {
            InterfaceTools.getEventBus().register(this.eventReceiver);
        }

        if (this.richLayout != null) {
            this.richLayout.setCheckViewTranslate(false);
        }

    }

    @Override
    protected StatusBarItem createItem(int itemType) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(this.tag, "getStatusBarItem: type = [" + StatusBarFactory.getItemTypeLabel(itemType) + "]");
        }

        int viewType = ViewTypeCodec.encodeWithParams(0, 23, itemType);
        boolean isPOOL = ClientSceneProxy.isStatusBarLoadOptEnabled();
        int poolSize = this.recycledPool.getRecycledViewCount(viewType);
        if (poolSize <= 0 && !isPOOL) {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.i(this.tag, "getStatusBarItem: building");
            }

            // Nothing recycled yet: build one in the background and report no item for now.
            this.recycledPool.prefetchInternal(viewType, 1, true);
            return null;
        }

        ComponentViewHolder holder = (ComponentViewHolder)this.recycledPool.getRecycledView(viewType);
        TvViewModel itemViewModel = holder != null ? holder.getViewModel() : null;
        StatusBarItem item = TvVideoUtils.castIfInstance(itemViewModel, StatusBarItem.class);
        if (item != null) {
            item.getRootView().setContentDescription("type: " + itemType);
            item.statusBar = this;
            this.itemMap.put(item, holder);
            TVCommonLog.i(this.tag, "getStatusBarItem: returned");
            return item;
        }

        TVCommonLog.e(this.tag, "getStatusBarItem: Wrong Implementation!");
        return NullStatusBarItem.getInstance();
    }

    protected void putExtra(String key, Object value) {
        this.extras.put(key, value);
    }

    /**
     * Skips states equal to the current one, by identity or equals, so only real changes are
     * stored and posted. The lock orders this with the retry in onStateChanged, which then posts
     * the newest state.
     */
    void onStateUpdate(MutableState newState) {
        FinalState finalState = newState.toFinalState();
        synchronized(this) {
            if (this.state != finalState && !finalState.equals(this.state)) {
                this.state = finalState;
                this.stateLiveData.postValue(finalState);
            }

        }
    }

    public MutableState createStateBinder() {
        // The mutable state is built from the current state with this bar passed in; onStateUpdate
        // takes such a MutableState.
        return this.state.toMutableState(this);
    }

    public interface StateCallback {
        void onVisibleChanged(boolean visible);
    }

    public interface ItemFilter {
        /**
         * acceptItem decides in onItemBound whether a newly bound item requests focus.
         */
        boolean acceptItem(StatusBarItem statusBarItem);

        boolean accept(Item item);
    }
}
