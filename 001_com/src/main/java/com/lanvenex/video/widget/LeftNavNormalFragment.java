package com.lanvenex.video.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanvenex.aiagent.base.data.DataUtils;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.multi_nav_home_page.BasicChannelInfo;
import com.lanvenex.video.data.jce.multi_nav_home_page.ChannelInfo;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ExperimentInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PicMenuViewInfo;
import com.lanvenex.video.helper.autosize.utils.AutoSizeUtils;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.ViewConfig;
import com.lanvenex.video.logic.stat.TVErrorUtil;
import com.lanvenex.video.util.AccountRefreshUtils;
import com.lanvenex.video.util.DrawableGetter;
import com.lanvenex.video.util.MainThreadUtils;
import com.lanvenex.video.util.NetworkUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.lanvenex.video.widget.component.ItemRecyclerView;
import com.lanvenex.video.widget.multi.MultiPager;
import com.lanvenex.video.widget.multi.MultiWidgetConfig;
import com.lanvenex.video.widget.multi.PageHolder;
import com.lanvenex.video.widget.multi.DefaultViewPool;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.qqlivetv.arch.component.TitleComponent;
import com.tencent.qqlivetv.arch.home.dataserver.HomeCacheManager;
import com.tencent.qqlivetv.arch.home.dataserver.HomeDataAdapter;
import com.tencent.qqlivetv.arch.home.dataserver.HomeDataUtils;
import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.arch.viewmodels.ErrorViewModel;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.detail.view.DetailRecyclerView;
import com.tencent.qqlivetv.detail.view.sticky.StickyHeaderContainer;
import com.tencent.qqlivetv.error.BtnType;
import com.tencent.qqlivetv.error.CommonErrorView;
import com.tencent.qqlivetv.error.DefaultErrorViewCallback;
import com.tencent.qqlivetv.error.ErrorActionListener;
import com.tencent.qqlivetv.error.ErrorButton;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.guide.GuideManager;
import com.tencent.qqlivetv.infmgr.AppRuntimeEnv;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.advertisement.ADProxy;
import com.tencent.qqlivetv.model.imageslide.ImageScaleDrawable;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.path.PathType;
import com.tencent.qqlivetv.model.record.FollowManager;
import com.tencent.qqlivetv.model.record.HistoryManager;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.start.AppInitHelper;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.uikit.widget.OnHomePageScrollListener;
import com.tencent.qqlivetv.uikit.widget.OnPageScrollListener;
import com.tencent.qqlivetv.uikit.widget.TVLoadingView;
import com.tencent.qqlivetv.utils.CommonUtils2;
import com.tencent.qqlivetv.utils.LongPressScrollHelper;
import com.tencent.qqlivetv.utils.GreyManager;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.utils.WeakLongScrollListener;
import com.tencent.qqlivetv.widget.HorizontalScrollGridView;
import com.tencent.qqlivetv.widget.ModelRecycleUtils;
import com.tencent.qqlivetv.widget.ModelRecycledPool;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.VerticalScrollGridView;
import com.tencent.qqlivetv.widget.autolayout.AutoFrameLayout;
import com.tencent.qqlivetv.widget.gridview.BaseGridView;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import app.account.AccountStatusHelper;
import app.action.ActionProvider;
import callback2.CallbackState;
import callback2.PostedCallback;
import app.data3.HandlerHolder;
import home.channel.ChannelDiffer;
import home.channel.HomeChannelDataAdapter;
import home.channel.HomeChannelHelper;
import home.channel.SmartNavigationHelper;
import app.data2.DefaultCallback;
import decoration.ChannelGroupDecoration;
import helper.DialogCentralManager;
import ui.decoration.ListDividerDecoration;
import event.AccountChangedEvent;
import events.FragmentSelectedEvent;
import event.HomeChannelListUpdateEvent;
import event.HomeChannelSwitchEvent;
import event.HomeDataNeedRefreshEvent;
import event.HomeDataUpdateEvent;
import events.HomeErrorEvent;
import events.HomeLoadingEvent;
import events.HomePageInfoEvent;
import events.HomeRetryEvent;
import event.HomeSplashEndEvent;
import events.HomeTopVisibilityEvent;
import events.MenuKeyDownEvent;
import events.SubMenuTitleEvent;
import event.VipInfoUpdateEvent;
import app.page.PageExperimentIdManager;
import app.follow.FollowInfoManager;
import frame.HomeFrameHost;
import app.shapes.GradientBuilder;
import homepage.AsyncDataState;
import app.home.channel.ChannelSwitchTracker;
import homepage.ChannelVisitRecorder;
import app.home.data.AsyncDataManager;
import app.home.data.HomeFeedsDataHelper;
import app.home.data.HomePageCallback;
import app.home.data.HomePageDiff;
import app.home.data.PageCommonInfoCache;
import app.home.layout2.HomeLayoutManager;
import androidx.recyclerview.widget.ListUpdateCallback;
import app.adapter.RecyclerItemEventListener;
import app.viewstate.HomeMenuModel;
import home.navtip.AutoSortTipManager;
import app.pager.FragmentPagerAdapter;
import app.pager.FragmentViewHolder;
import pageswitch.PageSwitchNotifier;
import app.ui.PreloadUtils;
import app.report3.EventReporter;
import app.channelpage.ChannelStatReporter;
import app.style.ExtendedStyle;
import app.style.StyleManager;
import app.style.StyleUpdatedEvent;
import app.style.StyleUtils;
import trace.PageTracer;
import tracker.NavStatusTracker;
import ui.diff.UpdateSource;
import app.detail2.ListUtils;
import app.viewconvert.ViewTypeCodec;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the data callback for the home data adapter, as the KeyResolver given to the menu
 * adapter in initPager, and as an ActionProvider that forwards to the current page fragment.
 */
public class LeftNavNormalFragment extends TvWidgetFragment implements HomePageCallback, KeyResolver, ActionProvider {
    /**
     * Height in pixels of the gradient drawn behind the sub-menu icon for playcard channels,
     * converted once from 300 design px when the class loads.
     */
    private static final int gradientHeight = AutoDesignUtils.designpx2px(300.0F);
    /**
     * Lower and upper offsets, -200 and 2000 design px, passed to
     * HomeDataUtils.buildChannelGroupBgInfos each time the group backgrounds behind menu rows are
     * rebuilt.
     */
    private static final int groupMinOffset = AutoDesignUtils.designpx2px(-200.0F);
    private static final int groupMaxOffset = AutoDesignUtils.designpx2px(2000.0F);
    /**
     * Bottom margin of every detail list built by createDetailView, 90 design px, the same value
     * the other page factories use.
     */
    private static final int detailBottomMargin = AutoDesignUtils.designpx2px(90.0F);
    /**
     * Static, so one value is shared by all instances; onChannelSwitched stores its argument here
     * after each switch.
     */
    private static int lastSwitchReason = -1;
    /**
     * Left-menu adapter; its refresh position (getRefreshPosition) serves throughout as the
     * selected menu index. Created in initPager and set to null in onDestroyView, so code that
     * runs after the view is gone sees null.
     */
    protected ChannelInfoDiffCallback menuAdapter;
    private WeakLongScrollListener longScrollListener;
    /**
     * Built on first use by getErrorViewModel; while it is still null, hideErrorView does nothing.
     */
    private ErrorViewModel errorViewModel;
    /**
     * Page positions are indexes into channelRepository.getAllChannels(), which lists sub-channels
     * as pages of their own, while menu indexes count only main channels; mixing the two picks the
     * wrong channel.
     */
    protected MultiPager pager;
    /**
     * The single container built in initResChooser; onCreateView returns it as the fragment's
     * root, and the view-type 2 factory hands out this same instance.
     */
    private FrameLayout contentLayout;
    /**
     * Host frame supplied through bindViews; it may be null, so every use checks it first.
     */
    public HomeFrameHost homeContainer;
    /**
     * Data source of the pager adapter; onChannelListLoaded replaces its items with all channels,
     * and ChannelPagerAdapter reads count, items and tags from it.
     */
    public HomeChannelDataAdapter channelDataSource;
    /**
     * Created by the first showNavSortTip call that finds a host, and set back to null by
     * onSortTipDismiss, so a later call builds a fresh tip layer.
     */
    private AutoSortTipManager sortTipView;
    /** 是否需要强制重新选中频道 */
    public boolean needReselect;
    protected HiveView subMenuTitleView;
    protected TitleComponent titleComponent;
    protected HorizontalScrollGridView subMenuList;
    protected HorizontalScrollGridView thirdMenuList;
    protected ItemInfoAdapter thirdMenuAdapter;
    protected View subMenuDivider;
    protected View subMenuRoot;
    protected ValueAnimator subMenuAnimator;
    /**
     * Listener told about each channel selection at the end of onFragmentSelected.
     */
    private OnChannelSelectListener callback;
    /**
     * Report parameters that applyPageReportData last added to the page, activity and host; each
     * key is removed before the next channel's data is applied, so values from an earlier channel
     * do not linger.
     */
    private Map<String, String> pendingReportData;
    /**
     * Shared view pool, taken from ModelRecycleUtils in initPager, capped there and cleared in
     * onTrimMemory under memory pressure.
     */
    protected ModelRecycledPool recycledViewPool;
    /**
     * Pager adapter that turns channels into page fragments; created in initPager.
     */
    public ChannelPagerAdapter channelPagerAdapter;
    /**
     * Source of channel lists and pages. It is null before initChannelLoader and after
     * onDestroyView, which is why many handlers return early on null.
     */
    protected HomeDataAdapter homeDataAdapter;
    /**
     * Main-looper handler created in onCreate with messageCallback; onDestroyView removes all its
     * callbacks and messages.
     */
    protected Handler handler;
    /**
     * Set on every LeftNavHomeBaseFragment that the pager adapter creates, so page scrolls reach
     * this fragment.
     */
    public OnPageScrollListener pageScrollListener;
    protected VerticalScrollGridView menuList;
    /**
     * Read from the arguments or from a HomeChannelSwitchEvent; when it is 1, onBackPressed goes
     * to getDefaultChannelIndex instead of the adapter's default position.
     */
    private int strategy;
    public NetworkImageView subMenuIcon;
    protected FrameLayout contentParent;
    protected AutoFrameLayout pageContainer;
    protected ChannelEntryAdapter subMenuAdapter;
    /**
     * Count of active scroll sources, kept between 0 and 2 by pushScrollDepth and popScrollDepth;
     * scrolling stays on while it is above zero.
     */
    private int scrollDepth = 0;
    /**
     * Holds the channel tree and answers all channel lookups: main versus all-channel indexes,
     * parent and sub-channel relations and basic channel info.
     */
    protected final HomeChannelHelper channelRepository = new HomeChannelHelper();
    /**
     * Set from the top flag of the last page item selection and reset to true on each page change;
     * onBackPressed reads it to choose between focusing the menu and only scrolling the page.
     */
    public boolean pageSelectAllowed = true;
    /**
     * Channel asked for through the arguments or a strategy-1 switch event; used by
     * getDefaultChannelIndex when savedChannelId is null.
     */
    private String defaultChannelId = null;
    /**
     * Restored from the saved state in onCreateView and preferred over defaultChannelId; cleared
     * on the first page selection so it only steers the first default pick.
     */
    private String savedChannelId = null;
    /**
     * Each pending flag below is set when a matching event arrives while the fragment is not
     * resumed; onResume runs one refresh for all of them and clears them.
     */
    private boolean accountRefreshPending = false;
    private boolean settingRefreshPending = false;
    private boolean childInfoRefreshPending = false;
    private boolean homeDataRefreshPending = false;
    private boolean alriTroRefreshPending = false;
    private boolean signSucRefreshPending = false;
    // 当前频道ID
    protected String currentChannelId = "";
    // 是否处于二级菜单状态
    protected boolean isInSubMenu = false;
    // 是否有三级菜单
    protected boolean hasThirdMenu = false;
    // 二级菜单选中的频道ID
    protected String parentChannelId = "";
    /**
     * True only while onChannelPageUpdate handles the current channel; while it is set,
     * onFragmentSelectedWithCheck and syncSubMenuSelection leave the menu selection alone.
     */
    private boolean isSilentUpdate = false;
    /**
     * Root view of the current page, set by setContentRootView; it is the target of page report
     * parameters and the focus check in isActionAvailable.
     */
    protected View currentPageView = null;
    /**
     * Cleared on every page change and by showNavSortTip once it gets past its two early checks.
     */
    public boolean needShowSortTip = false;
    public NavChannelListener navListener = null;
    private boolean hasCreatedView = false;
    /**
     * Both tasks are single reusable objects whose fields are rewritten before each post, so a
     * newer post overwrites the data of a pending one.
     */
    private final SubMenuUpdateRunnable subMenuUpdateTask = new SubMenuUpdateRunnable();
    private final SubMenuShowRunnable subMenuShowTask = new SubMenuShowRunnable();
    /** 每组的背景信息 */
    private ConcurrentHashMap<String, EdgeBackground> groupBgInfoMap = null;
    /** 绘制背景信息的装饰器 */
    protected ChannelGroupDecoration groupBgDecoration = null;
    /**
     * Added once in initPager, only when still null, and removed in onDestroyView.
     */
    private ChannelDividerDecoration dividerDecoration = null;
    /**
     * Page id for which autoSortTipTask first tries to show a guide; cleared on each page change
     * and after a guide is shown.
     */
    protected String pendingPageId = "";
    /**
     * Four named CallbackState queues carry delayed fragment, menu, sub-menu and page work;
     * onDestroyView resets all four and onLongScrollEnd resumes all four.
     */
    protected final CallbackState fragmentStateDispatcher = new CallbackState(this, "fragmentState");
    protected final CallbackState menuStateDispatcher = new CallbackState(this, "menuState");
    protected final CallbackState subMenuStateDispatcher = new CallbackState(this, "subMenuState");
    protected final CallbackState pageStateDispatcher = new CallbackState(this, "pageState");
    /**
     * Kept as one instance so scheduleRefreshHistory can remove a pending run before it posts
     * again.
     */
    private final Runnable refreshHistoryTask = () -> refreshHistory();
    /**
     * Handles message 1052673, which onHomeDataUpdateEvent sends 500 ms after a successful update,
     * by showing the refresh-finished toast.
     */
    private final Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1052673) {
                String text = getString(R.string.home_refresh_finished);
                TipsToastManager.getInstance().showText(text);
            }
            // Returning false lets the Handler go on to its own handleMessage, as Android does for
            // a callback that does not consume the message.
            return false;
        }
    };
    /**
     * Public because the menu focus callback and the channel switch event both start press-scroll
     * tracking through it.
     */
    public final PressScrollChecker scrollChecker = new PressScrollChecker();
    /**
     * A guide for pendingPageId takes priority: if GuideManager shows one, the id is cleared and
     * the sort tip is skipped for this run.
     */
    private final Runnable autoSortTipTask = new Runnable() {
        @Override
        public void run() {
            boolean shown;
            if (!TextUtils.isEmpty(pendingPageId)) {
                shown = GuideManager.getInstance().showGuideNow(getActivity(), pendingPageId, 3, getFocusBounds());
            } else {
                shown = false;
            }
            if (shown) {
                pendingPageId = "";
                return;
            }
            if (needShowSortTip) {
                showNavSortTip();
            }
        }
    };
    /**
     * Set by any key-up and cleared when the splash ends; once set, isMenuChannelReady returns
     * false.
     */
    private boolean keyUpSeen = false;
    /**
     * Posted 100 ms after the home page info arrives, while no splash is showing, to move focus
     * into the pager.
     */
    private final Runnable focusTask = new Runnable() {
        @Override
        public void run() {
            onPageSelectFinished();
        }
    };
    /**
     * Error view buttons: retry hides the error, asks the data adapter again for the home page
     * info and posts HomeRetryEvent; back calls the activity's onBackPressed; anything else is
     * only logged.
     */
    private final ErrorActionListener errorCallback = new DefaultErrorViewCallback() {
        @Override
        protected void onLeftButtonUnhandled(CommonErrorView view, ErrorButton button) {
            BtnType type = BtnType.fromErrorButton(button);
            if (type == BtnType.BTN_RETRY) {
                hideErrorView();
                if (homeDataAdapter != null) {
                    homeDataAdapter.requestHomePageInfo();
                }
                InterfaceTools.getEventBus().post(new HomeRetryEvent());
            } else if (type == BtnType.BTN_BACK) {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                }
            } else {
                TVCommonLog.i("LeftNavNormalFragment", "onLeftBtnClickedBackend: unHandle: " + button);
            }
        }

        @Override
        protected void onRightButtonUnhandled(CommonErrorView view, ErrorButton button) {
            if (BtnType.fromErrorButton(button) == BtnType.BTN_BACK) {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                }
            } else {
                TVCommonLog.i("LeftNavNormalFragment", "onRightBtnClickedBackend: unHandle: " + button);
            }
        }
    };
    /**
     * Listener for left-menu rows: click, focus and long click all do nothing useful while
     * homeDataAdapter is null, since they return early or depend on it.
     */
    private final RecyclerItemEventListener menuCallback = new RecyclerItemEventListener() {
        @Override
        public void onItemClick(RecyclerView.ViewHolder holder) {
            if (homeDataAdapter == null) {
                return;
            }
            // Menu rows are ComponentViewHolders, so the cast gives access to the row's view model
            // and its action.
            ComponentViewHolder vh = (ComponentViewHolder) holder;
            Action action = vh.getViewModel().getAction();
            String channelId = getCurrentChannelId();
            ChannelInfo info = getFullChannelInfo(channelId);
            // A positive action id takes priority over moving focus: the click is reported and the
            // row's action is started.
            if (action != null && action.actionId > 0) {
                Properties props = new Properties();
                CommonUtils2.putReportDataToProperties(props, vh.getViewModel().getReportInfo());
                StatUtil.reportCustomEvent("enterCatalog", props);
                ChannelStatReporter.reportChannelSource(action, "sitebutton_click");
                FrameManager.getInstance().startAction(getActivity(), action.getActionId(), CommonUtils2.toActionValueMap(action));
            } else if (HomeDataUtils.isPlaycardChannel(info != null ? info.base_info : null)) {
                if (TVCommonLog.isDebug()) {
                    TVCommonLog.i("LeftNavNormalFragment", "mMenuCallback setFullScreen channelId:" + channelId);
                }
                MediaPlayerLifecycleManager.getInstance().setFullScreen();
            } else {
                // In every other case focus moves into the page; a catalog page restores its own
                // saved focus instead of taking the pager's downward focus.
                TvWidgetFragment fragment = getPageFragment(pager.getCurrentItem());
                if (fragment instanceof LeftNavSearchFragment) {
                    ((LeftNavSearchFragment) fragment).restoreFocus();
                } else {
                    pager.focusCurrentPageDown();
                }
            }
        }

        @Override
        public void onItemFocusChange(RecyclerView.ViewHolder holder, boolean hasFocus) {
            if (homeDataAdapter == null) {
                return;
            }
            if (TVCommonLog.isDebug()) {
                TVCommonLog.d("LeftNavNormalFragment", "onFocusChange menu position:"
                        + (holder == null ? null : Integer.valueOf(holder.getLayoutPosition())));
            }
            // Read before canHandleRefresh changes it, so the checks below compare the new row
            // with the previously selected one.
            int oldSelection = menuAdapter.getRefreshPosition();
            if (hasFocus) {
                // Re-enables the menu grid highlight, which dispatchKeyEvent turns off when focus
                // leaves the menu to the right.
                menuAdapter.setGridEnabled(true);
            }
            if (holder != null && hasFocus) {
                int position = holder.getAdapterPosition();
                menuAdapter.canHandleRefresh(position);
                menuList.setSelectedPosition(position);
                // Any move to another row starts press-scroll tracking; onScrollStateChange(1)
                // pushes the scroll depth and arms the checker that later pops it.
                if (holder.getLayoutPosition() != oldSelection) {
                    scrollChecker.onScrollStateChange(1);
                }
                String channelId = getCurrentChannelId();
                HomeFeedsDataHelper.getInstance().setCurChannelId(channelId);
                HomeCacheManager.getInstance().setCurrentChannelId(channelId);
                // Example: focus moving from row 2 to row 3 calls selectMenuAt(3); focus coming
                // back to row 3 only updates the channel ids above.
                if (position != oldSelection) {
                    selectMenuAt(position);
                }
            }
        }

        @Override
        public boolean onItemLongClick(RecyclerView.ViewHolder holder) {
            // Runs before the null check, so the navigation helper always learns the current
            // adapter, even a null one.
            SmartNavigationHelper.getInstance().setCurrent(homeDataAdapter);
            if (homeDataAdapter != null) {
                homeDataAdapter.cancelPendingRequest();
            }
            if (holder != null) {
                TVCommonLog.i("LeftNavNormalFragment", "onLongClick " + holder.getLayoutPosition() + ":" + holder.getAdapterPosition());
                // The started action receives the entry way, the current channel id and the row's
                // adapter position.
                ActionValueMap values = new ActionValueMap();
                values.put("enter_way", "1");
                values.put("channelId", getCurrentChannelId());
                values.put("channel_index", holder.getAdapterPosition());
                FrameManager.getInstance().startAction(getActivity(), 205, values);
            }
            return true;
        }
    };
    public String lastNavChannelId = null;
    /**
     * Only onChanged matters: if a changed range covers the selected row, needReselect is set.
     * Example: selected row 4 and onChanged(3, 2) covering rows 3 and 4 sets it; onChanged(5, 1)
     * does not.
     */
    private final ListUpdateCallback childChangeListener = new ListUpdateCallback() {
        @Override
        public void onChanged(int position, int count, Object payload) {
            int current = menuAdapter.getRefreshPosition();
            if (current >= position && current < position + count) {
                needReselect = true;
            }
        }

        @Override
        public void onInserted(int position, int count) {
        }

        @Override
        public void onRemoved(int position, int count) {
        }

        @Override
        public void onMoved(int position, int count) {
        }
    };

    /**
     * Stores the default channel id and the strategy in the arguments, which onCreate reads back.
     */
    public static LeftNavNormalFragment newInstance(String channelId, int strategy) {
        Bundle bundle = new Bundle();
        bundle.putString("defaultChannelId", channelId);
        bundle.putInt("strategy", strategy);
        LeftNavNormalFragment fragment = new LeftNavNormalFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /** 根据频道ID获取菜单索引 */
    private int getChannelIndex(String channelId) {
        // Counts main channels only, so the result is a menu row index and not a page index.
        return channelRepository.getIndexInMainChannels(channelId);
    }

    /** 根据频道ID获取页面索引 */
    private int getPageIndex(String channelId) {
        return channelRepository.getIndexInAllChannels(channelId);
    }

    /** 根据channelId获取菜单索引；如果有二级则获取一级ID对应的索引 */
    private int getMenuIndex(String channelId) {
        // A sub-channel has no row of its own, so it maps to its parent's row.
        if (channelRepository.isSubChannel(channelId)) {
            String parentId = channelRepository.getParentChannelId(channelId);
            return channelRepository.getIndexInMainChannels(parentId);
        }
        return channelRepository.getIndexInMainChannels(channelId);
    }

    /** 获取安全的左侧菜单索引，即不会返回-1 */
    private int getSafeMenuIndex(String channelId) {
        // Falls back first to the adapter's default position, then to 0. Example: an unknown id
        // gives -1, a missing data adapter also gives -1, so row 0 is returned.
        int menuIndex = getMenuIndex(channelId);
        if (menuIndex < 0) {
            menuIndex = getDataAdapterIndex();
        }
        return menuIndex < 0 ? 0 : menuIndex;
    }

    /**
     * Does nothing when the pager is already on that position or the current channel is not loaded
     * yet.
     */
    private void selectPage(int position, boolean smooth) {
        if (position != pager.getCurrentItem() && isCurrentChannelLoaded()) {
            pager.selectItem(position, smooth);
        }
    }

    /** 获取当前左侧菜单的索引，处理选中二级频道的情况 */
    private int getCurrentMenuIndex() {
        // Before the current channel is loaded, the refresh position may not match the page yet,
        // so a sub-channel page shown by the pager is mapped to its parent's row; a main channel
        // falls through to the refresh position.
        if (!isCurrentChannelLoaded() && pager != null) {
            String channelId = getChannelIdAt(pager.getCurrentItem());
            if (channelRepository.isSubChannel(channelId)) {
                String parentId = channelRepository.getParentChannelId(channelId);
                return channelRepository.getIndexInMainChannels(parentId);
            }
        }
        return menuAdapter.getRefreshPosition();
    }

    /**
     * Takes focus back from the host's focus group: the group is made non-focusable, focus moves
     * to the menu if the group held it, and the cover layer is removed.
     */
    private void releaseHomeFocus() {
        if (homeContainer != null) {
            ViewGroup focusGroup = homeContainer.getFocusGroup();
            if (focusGroup != null) {
                focusGroup.setFocusable(false);
                if (focusGroup.isFocused()) {
                    focusGroup.clearFocus();
                    if (menuList != null) {
                        menuList.requestFocus();
                    }
                }
            }
            HomeLayoutManager layerManager = homeContainer.getLayerManager();
            if (layerManager != null) {
                layerManager.removeLayer(R.id.home_cover_layer);
            }
        }
    }

    /**
     * The pending show task is removed first, so a delayed SubMenuShowRunnable cannot make the
     * strip visible again after it is hidden.
     */
    private void hideSubMenu() {
        if (subMenuRoot != null) {
            TVCommonLog.isDebug();
            subMenuStateDispatcher.removeTasksFor(subMenuShowTask);
            subMenuRoot.setVisibility(View.GONE);
            subMenuList.setAdapter(null);
            thirdMenuList.setAdapter(null);
        }
    }

    /**
     * Only while the current channel is not loaded: the sub-menu check is posted at once for the
     * row of the page the pager is on.
     */
    private void postPageLoad() {
        if (!isCurrentChannelLoaded() && pager != null) {
            String channelId = getChannelIdAt(pager.getCurrentItem());
            // 二级频道取父频道位置
            if (channelRepository.isSubChannel(channelId)) {
                channelId = channelRepository.getParentChannelId(channelId);
            }
            int menuIndex = channelRepository.getIndexInMainChannels(channelId);
            subMenuStateDispatcher.postCallback(new PostedCallback(() -> checkSubMenuOnPageLoad(menuIndex), menuIndex, channelId), null, 0L, true);
        }
    }

    /**
     * Registers view factories under the type ids that onPrepareViewHolder asks for: 1 detail
     * list, 3 hive view, 2 shared content layout, 6 sub-menu layout, 5 loading view, 7 sticky
     * header and 10 page layout. Each pool holds as many views as the pager can show at once,
     * except type 2, which holds 2.
     */
    private void initResChooser() {
        DefaultViewPool chooser = new DefaultViewPool(getContext(), pager);
        chooser.registerFactory(1, (context, parent) -> createDetailView(context, parent), pager.getMaxOnScreenPageCount());
        chooser.registerFactory(3, (context, parent) -> createHiveView(context, parent), pager.getMaxOnScreenPageCount());
        // Builds contentLayout here, hidden at first and given the highest focus priority tag,
        // with left, right and down set as focus search boundaries.
        AutoFrameLayout layout = new AutoFrameLayout(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.bottomMargin = AutoDesignUtils.designpx2px(90.0F);
        layout.setLayoutParams(layoutParams);
        layout.setClickable(false);
        layout.setClipChildren(false);
        layout.setClipToPadding(false);
        layout.setVisibility(View.GONE);
        layout.setFocusable(true);
        layout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        layout.setFocusAutoToChildren(true);
        layout.setId(R.id.content_container);
        layout.setBoundaryOptions(true, View.FOCUS_LEFT);
        layout.setBoundaryOptions(true, View.FOCUS_RIGHT);
        layout.setBoundaryOptions(true, View.FOCUS_DOWN);
        layout.setTag(R.id.focus_priority, Integer.valueOf(Integer.MAX_VALUE));
        contentLayout = layout;
        // createContentView returns contentLayout, so every request for type 2 yields this one
        // view.
        chooser.registerFactory(2, (context, parent) -> createContentView(context, parent), 2);
        chooser.registerFactory(6, (context, parent) -> createSubMenuLayout(context, parent), pager.getMaxOnScreenPageCount());
        chooser.registerFactory(5, (context, parent) -> createLoadingView(context, parent), pager.getMaxOnScreenPageCount());
        chooser.registerFactory(7, (context, parent) -> createStickyHeader(context, parent), pager.getMaxOnScreenPageCount());
        chooser.registerFactory(10, (context, parent) -> createPageLayout(context, parent), pager.getMaxOnScreenPageCount());
        pager.setResChooser(chooser);
    }

    /** 预加载频道相关的广告 */
    private void notifyChannelChanged(int position) {
        List<BasicChannelInfo> list = channelRepository.getAllChannels();
        BasicChannelInfo c = null;
        // A null list also clears lastNavChannelId, so the next valid call counts as a channel
        // change.
        if (list == null) {
            lastNavChannelId = null;
            return;
        }
        if (position >= 0 && position < list.size()) {
            c = list.get(position);
        }
        if (c != null) {
            List<String> channels = new ArrayList<>(3);
            channels.add(c.channelID);
            String selectedSubId = channelRepository.getDefaultSubChannelId(c.channelID);
            String lastSubId = channelRepository.getLastSubChannelId(c.channelID);
            if (selectedSubId != null) {
                channels.add(selectedSubId);
            }
            if (lastSubId != null) {
                channels.add(lastSubId);
            }
            String channelId = c.channelID;
            // Example: lastNavChannelId "a" and the page's channel "b" give changed = true, so
            // preloadAd also sends the stream page view for "b"; a second call for "b" only
            // preloads.
            boolean changed = !TextUtils.equals(lastNavChannelId, channelId);
            lastNavChannelId = channelId;
            HandlerHolder.getHandler().post(() -> preloadAdForChannel(changed, channels, channelId));
        }
    }

    /**
     * The setting channel refreshes VIP and child info. The me and setting channels request follow
     * info and, when the user is logged in and a popup is due, show it 300 ms later.
     */
    private void handleChannelAccount(String channelId) {
        if (isSettingChannel(channelId)) {
            if (TextUtils.equals(channelId, "setting")) {
                UserAccountInfoServer.getInstance().getVipProvider().refreshVips();
            }
            UserAccountInfoServer.getInstance().getChildInfo().refresh();
        }
        if ("me".equals(channelId) || "setting".equals(channelId)) {
            FollowInfoManager.getInstance().requestInfo();
            if (UserAccountInfoServer.getInstance().getUserInfo().isLogin()
                    && UserAccountInfoServer.getInstance().getUserInfo().needShowPopup()) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AccountStatusHelper.showPopupDialog(getActivity());
                    }
                }, 300L);
            }
        }
    }

    /**
     * Must run after initPager: the preload builder binds menuAdapter, and createMenuPresenter
     * reads its lifecycle delegate.
     */
    private void initChannelLoader() {
        channelDataSource = new HomeChannelDataAdapter(null);
        // Pager data changes are forwarded to channelPagerAdapter observers with their update
        // source.
        channelDataSource.setCallback(new DefaultCallback<BasicChannelInfo>() {
            @Override
            public void onApply(List<BasicChannelInfo> list, UpdateSource source, Object extra) {
                if (channelPagerAdapter != null) {
                    channelPagerAdapter.notifyObservers(source);
                }
            }
        });
        // Without a menu list there is no menu pipeline and no data adapter, so homeDataAdapter
        // stays null.
        if (menuList == null) {
            return;
        }
        ChannelRowAdapter adapter = createMenuPresenter();
        ChannelDiffer differ = new ChannelDiffer();
        // The builder ties the menu list, presenter and differ together under the key "left_menu";
        // onChannelListLoaded runs after each applied list.
        PreloadUtils.PreloadBuilder builder = new PreloadUtils.PreloadBuilder<>(menuList, adapter, differ)
                .setAdapter(menuAdapter)
                .setLifecycle(getTVLifecycle())
                .setViewListener(this::onChannelListLoaded)
                .setKey("left_menu");
        // During app start the menu updates synchronously, so the menu rows exist before the
        // first frame.
        if (AppInitHelper.getInstance().isInAppStart()) {
            builder.setUpdateUiSync(true);
        }
        builder.build();
        // Created last, so its callbacks find the menu pipeline already in place.
        homeDataAdapter = createDataAdapter();
        SmartNavigationHelper.getInstance().setCurrent(homeDataAdapter);
    }

    /**
     * Refreshes the loaded channel, or, before it loads, the channel of the pager's current page;
     * the home async data is dropped afterwards.
     */
    private void refreshHomeData(boolean alriTro, boolean signSuc) {
        if (homeDataAdapter != null) {
            homeDataAdapter.requestChannelUpdate(isCurrentChannelLoaded() ? getCurrentChannelId() : getCurrentMenuChannelId(),
                    true, null, alriTro, signSuc);
            AsyncDataManager.getInstance().removeHomeAsyncData();
        }
    }

    private void preloadAd(boolean channelChanged, List<String> channelIds, String channelId) {
        ADProxy.preRequestSinglePageAD(channelIds);
        if (channelChanged) {
            ADProxy.doCurChnlStreamPv(channelId);
        }
    }

    /**
     * Records the page's report and focus root: the list of a home page or the container of a
     * catalog page; any other page sets it to null.
     */
    private void setContentRootView(int position, String channelId) {
        TVCommonLog.i("LeftNavNormalFragment", "setContentRootView channelId: " + channelId + ", position: " + position);
        TvWidgetFragment fragment = getPageFragment(position);
        View rootView;
        if (fragment instanceof LeftNavHomeBaseFragment) {
            rootView = ((LeftNavHomeBaseFragment) fragment).getRecyclerView();
        } else if (fragment instanceof LeftNavSearchFragment) {
            rootView = ((LeftNavSearchFragment) fragment).getContainer();
        } else {
            TVCommonLog.e("LeftNavNormalFragment", "setContentRootView fragment or view invalid. pos: " + position + ", channelId: " + channelId);
            rootView = null;
        }
        currentPageView = rootView;
    }

    /**
     * Moves the pager for a menu row and returns true when the row is a parent channel.
     * selectMenuAt then waits 100 ms before its sub-menu check instead of running it at once.
     */
    private boolean selectChannelAt(int index) {
        HomeMenuModel item = menuAdapter.getItem(index);
        boolean isSubToggle = false;
        if (item == null) {
            return false;
        }
        BasicChannelInfo channel = item.getBasicInfo();
        if (channel == null) {
            return false;
        }
        String channelId = channel.channelID;
        if (channelRepository.isParentChannel(channelId)) {
            // parentChannelId holds the selected sub-channel id. If it belongs to this row the
            // page stays on it; otherwise the row's first sub-channel is shown.
            if (TextUtils.equals(channelId, channelRepository.getParentChannelId(parentChannelId))) {
                channelId = parentChannelId;
            } else {
                channelId = channelRepository.getFirstSubChannelId(channelId);
            }
            isSubToggle = true;
        }
        int position = channelRepository.getIndexInAllChannels(channelId);
        TVCommonLog.isDebug();
        selectPageFor(position, true);
        return isSubToggle;
    }

    /**
     * Creates the menu and pager adapters and wires pager config, view factories, scroll listeners
     * and the shared view pool; it returns early and builds nothing without a menu list.
     */
    private void initPager() {
        if (menuList == null) {
            return;
        }
        menuAdapter = new ChannelInfoDiffCallback();
        menuAdapter.addListener(menuCallback);
        menuAdapter.setKeyResolver(this);
        channelPagerAdapter = new ChannelPagerAdapter(getChildFragmentManager());
        menuList.setAdapter(menuAdapter);
        menuList.setRecycledViewPool(recycledViewPool);
        if (dividerDecoration == null) {
            dividerDecoration = createDividerDecoration();
            menuList.addItemDecoration(dividerDecoration);
        }
        pager.setAdapter(channelPagerAdapter);
        // 100 px gap between neighbouring pages.
        pager.setPageMargin(100);
        // Off-screen limit, preload model and neighbour preloading come from MultiWidgetConfig on
        // each query.
        pager.setConfig(new MultiPager.PagerConfig() {
            @Override
            public int getOffScreenLimit() {
                return MultiWidgetConfig.getOffScreenLimit();
            }

            @Override
            public int getPreloadModel() {
                return MultiWidgetConfig.getRecommendAvalMem();
            }

            @Override
            public boolean isNeighborPreloadEnabled() {
                return MultiWidgetConfig.isPreloadEnabled();
            }
        });
        // Runs after setAdapter and builds contentLayout, which onCreateView returns as the
        // fragment root.
        initResChooser();
        menuList.setItemAnimator(null);
        menuList.setOnLongScrollingListener(longScrollListener);
        menuList.setOnScrollingListener(new ScrollStateListener());
        // On a sub-channel page with a home-page listener, scrolling to the top or above the
        // page's first index hides the sub-menu title, and scrolling lower shows it; the third
        // argument true marks the sub-channel case.
        pageScrollListener = new OnPageScrollListener() {
            @Override
            public void onPageItemSelect(int position, boolean top) {
                OnPageScrollListener l = getOnPageScrollListener();
                if (l != null) {
                    if (channelRepository.isSubChannel(getCurrentChannelId()) && l instanceof OnHomePageScrollListener) {
                        // 二级频道页面滚动时显示或隐藏二级菜单标题
                        if (top || position < getPageTopOffset()) {
                            hideSubMenuPanel();
                        } else {
                            showSubMenuTitle();
                        }
                        ((OnHomePageScrollListener) l).onPageItemSelect(position, top, true);
                    } else {
                        l.onPageItemSelect(position, top);
                    }
                    if (navListener != null) {
                        String channelId = getCurrentChannelId();
                        boolean isPlaycard = HomeDataUtils.isPlaycardChannel(channelRepository.getBasicChannelInfo(channelId));
                        navListener.onChannelChanged(channelId, isPlaycard);
                    }
                }
                // Stored for onBackPressed: a page that is not at its top scrolls up on back
                // instead of giving focus to the menu.
                pageSelectAllowed = top;
            }

            @Override
            public void onPageScrollStateChanged(int newState) {
                OnPageScrollListener l = getOnPageScrollListener();
                if (l != null) {
                    l.onPageScrollStateChanged(newState);
                }
            }
        };
        pager.setOnPageChangedListener(new MultiPager.OnPageChangeListener2() {
            @Override
            public void onPageScrollStateChanged(int state) {
                scrollChecker.onScrollStateChange(state);
            }

            // A new page drops any pending sort tip and guide before its selection is handled.
            @Override
            public void onPageSelected(int position) {
                PageSwitchNotifier.onPageSwitched();
                needShowSortTip = false;
                pendingPageId = "";
                onFragmentSelectedWithCheck(position);
            }
        });
        // At most 80 recycled views in total; initMenuRecycleConfig then sets per-type caps for
        // the menu cells.
        recycledViewPool = ModelRecycleUtils.getPool(this);
        recycledViewPool.setMaxRecycledCount(80);
        initMenuRecycleConfig();
    }

    /** 选定菜单项 */
    private void selectMenuItem(String channelId) {
        // Uses the safe index, so an unknown channel still selects the default row or row 0; an
        // index past the item count is ignored.
        int index = getSafeMenuIndex(channelId);
        if (index >= menuAdapter.getItemCount()) {
            return;
        }
        if (TVCommonLog.isDebug()) {
            TVCommonLog.e("LeftNavNormalFragment", "setMenuSelection real_menu_pos=" + index + "，channelId=" + channelId);
        }
        menuList.setSelectedPosition(index);
        menuAdapter.canHandleRefresh(index);
    }

    /** 检查是否有二级菜单,有二级则显示二级菜单栏 */
    private void checkMenuHasSubMenu(int index) {
        // For a parent channel, shows the sub-menu and, when its entry has function entries, the
        // third menu; for any other row, hides both and cancels pending sub-menu tasks. With no
        // ChannelInfo, hasThirdMenu keeps its old value.
        if (menuAdapter == null) {
            TVCommonLog.e("LeftNavNormalFragment", "checkMenuHasSubMenu mMenuAdapter is null, position=" + index);
            return;
        }
        HomeMenuModel item = menuAdapter.getItem(index);
        String channelId;
        if (item != null && item.getBasicInfo() != null) {
            channelId = item.getBasicInfo().channelID;
        } else {
            channelId = "";
        }
        if (channelRepository.isParentChannel(channelId) && item != null) {
            isInSubMenu = true;
            // The selected sub-channel is kept when it belongs to this parent; otherwise the
            // parent's first sub-channel becomes the selection.
            if (!TextUtils.equals(channelRepository.getParentChannelId(parentChannelId), channelId)) {
                parentChannelId = channelRepository.getFirstSubChannelId(channelId);
            }
            showSubMenu(item.getBasicInfo());
            ChannelInfo info = item.getChannelInfo();
            if (info != null && !ListUtils.isEmpty(info.functionEntrys)) {
                showThirdMenu(info.functionEntrys);
                hasThirdMenu = true;
            } else if (info != null && ListUtils.isEmpty(info.functionEntrys)) {
                thirdMenuList.setVisibility(View.GONE);
                thirdMenuList.setAdapter(null);
                hasThirdMenu = false;
            }
            updateSubMenuLayout(hasThirdMenu);
        } else {
            hideSubMenu();
            hideSubMenuPanel();
            isInSubMenu = false;
            hasThirdMenu = false;
            // While the channel is still loading the sub-channel choice is kept, because
            // getCurrentMenuIndex and the pending checks still refer to it.
            if (isCurrentChannelLoaded()) {
                parentChannelId = "";
            }
            subMenuStateDispatcher.removeTasksFor(subMenuUpdateTask);
            subMenuStateDispatcher.removeTasksFor(subMenuShowTask);
        }
    }

    private void checkNeedGrey(String channelId) {
        // Returns early when the id is empty, a splash shows, or the activity is missing or
        // finishing. A channel whose page control sets goGreyMode to 1 greys the whole activity;
        // any other channel removes the grey and sets saturation by the demo-channel check.
        if (TextUtils.isEmpty(channelId)) {
            TVCommonLog.i("LeftNavNormalFragment", "checkNeedGrey channelId is empty!");
            return;
        }
        TVCommonLog.i("LeftNavNormalFragment", "checkNeedGrey for channel: " + channelId);
        if (isSplashShowing()) {
            TVCommonLog.i("LeftNavNormalFragment", "checkNeedGrey activity is showing splash!");
            return;
        }
        Activity activity = getActivity();
        if (activity == null) {
            TVCommonLog.i("LeftNavNormalFragment", "checkNeedGrey activity is null!");
            return;
        }
        if (activity.isFinishing()) {
            TVCommonLog.i("LeftNavNormalFragment", "Activity is finishing.");
            return;
        }
        BasicChannelInfo channelInfo = getChannelInfo(channelId);
        if (channelInfo != null && channelInfo.pageControlInfo != null && channelInfo.pageControlInfo.goGreyMode == 1) {
            GreyManager.grey(activity);
            return;
        }
        GreyManager.ungrey(activity);
        applyGreyMode(activity, channelId);
    }

    private void onSubMenuItemFocused(RecyclerView.ViewHolder vh) {
        // Acts only when selectSubMenuPosition reports a new row. The row position then picks the
        // sub-channel of the selected parent, which becomes parentChannelId, and the pager moves
        // to that sub-channel's page.
        int subPosition = vh.getAdapterPosition();
        if (!selectSubMenuPosition(subPosition)) {
            return;
        }
        int position = getCurrentMenuIndex();
        HomeMenuModel item = menuAdapter.getItem(position);
        BasicChannelInfo channel = item == null ? null : item.getBasicInfo();
        if (channel == null) {
            return;
        }
        ArrayList<ChannelInfo> subChannels = channelRepository.getSubChannels(channel.channelID);
        if (subChannels != null && subPosition >= 0 && subPosition < subChannels.size()) {
            BasicChannelInfo subChannel = subChannels.get(subPosition).base_info;
            if (subChannel == null) {
                return;
            }
            parentChannelId = subChannel.channelID;
            HomeFeedsDataHelper.getInstance().setCurChannelId(parentChannelId);
            int pageIndex = getPageIndex(parentChannelId);
            TVCommonLog.isDebug();
            selectPageFor(pageIndex, true);
        }
    }

    private void applyGreyMode(Activity activity, String channelId) {
        if (GreyManager.isDemoChannel(channelId)) {
            GreyManager.openSaturation(activity);
        } else {
            GreyManager.closeSaturation(activity);
        }
    }

    // 停止滚动，复位滚动状态
    private void clearScrollState() {
        scrollDepth = 0;
        scrollChecker.isPressScrolling = false;
        setScrolling(false);
        handler.removeCallbacks(scrollChecker);
        if (menuList != null) {
            menuList.setOnScrollingListener(null);
            menuList.setOnLongScrollingListener(null);
        }
    }

    private boolean isSettingChannel(String channelId) {
        return "setting".equals(channelId);
    }

    private boolean isSplashShowing() {
        return homeContainer != null ? homeContainer.isSplashShowing() : false;
    }

    private void onSubMenuAnimUpdate(ValueAnimator animator) {
        if (subMenuList == null) {
            return;
        }
        // Moves both lists by the animated offset and fades the title from 0.6 to 1.0 alpha.
        // Example: at fraction 0.5 the alpha is 0.5 * 0.4 + 0.6 = 0.8.
        int value = (Integer) animator.getAnimatedValue();
        float translation = value;
        subMenuList.setTranslationX(translation);
        subMenuTitleView.setAlpha(animator.getAnimatedFraction() * 0.39999998F + 0.6F);
        thirdMenuList.setTranslationX(translation);
    }

    private void showErrorView(TVErrorUtil.TVErrorData data) {
        // Hides the menu and pager behind the error view; focus moves to it only when the host
        // exists and shows no splash.
        getErrorViewModel().updateViewData(data);
        getErrorViewModel().setErrorCallback(errorCallback);
        getErrorViewModel().bind(this);
        menuList.setVisibility(View.INVISIBLE);
        pager.setVisibility(View.INVISIBLE);
        if (getActivity() != null && getErrorViewModel().getRootView() != null) {
            if (homeContainer != null && !homeContainer.isSplashShowing()) {
                getErrorViewModel().getRootView().requestFocus();
            }
        }
    }

    private View createDetailView(Context context, ViewGroup parent) {
        // A list page with no item view cache, focus boundaries on left, right and down, top focus
        // priority and a generated id so each pooled instance has its own.
        DetailRecyclerView detailView = new DetailRecyclerView(context);
        FrameLayout.LayoutParams detailViewLP = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        detailViewLP.bottomMargin = detailBottomMargin;
        detailView.setLayoutParams(detailViewLP);
        detailView.setClickable(true);
        detailView.setClipChildren(false);
        detailView.setClipToPadding(true);
        detailView.setFocusable(true);
        detailView.setItemViewCacheSize(0);
        detailView.setBoundaryFocusEnabled(true, View.FOCUS_LEFT);
        detailView.setBoundaryFocusEnabled(true, View.FOCUS_RIGHT);
        detailView.setBoundaryFocusEnabled(true, View.FOCUS_DOWN);
        detailView.setTag(R.id.focus_priority, Integer.valueOf(Integer.MAX_VALUE));
        detailView.setId(ViewCompat.generateViewId());
        detailView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(androidx.recyclerview.widget.RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (TVCommonLog.isDebug()) {
                    TVCommonLog.i("LeftNavNormalFragment", "onScrollStateChanged state = " + newState);
                }
            }

            @Override
            public void onScrolled(androidx.recyclerview.widget.RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        return detailView;
    }

    private static View createHiveView(Context context, ViewGroup parent) {
        HiveView hiveView = new HiveView(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.bottomMargin = AutoDesignUtils.designpx2px(90.0F);
        hiveView.setLayoutParams(layoutParams);
        return hiveView;
    }

    /**
     * Divider drawn by ChannelDividerDecoration, which decides which rows get it by lock state.
     */
    private ChannelDividerDecoration createDividerDecoration() {
        ChannelDividerDecoration decoration = new ChannelDividerDecoration();
        decoration.setOrientation(1);
        decoration.setDividerColor(DrawableGetter.getColor(R.color.menu_divider));
        decoration.setSpacing(AutoDesignUtils.designpx2px(2.0F));
        decoration.setOffset(AutoDesignUtils.designpx2px(4.0F));
        decoration.setStartPadding(AutoDesignUtils.designpx2px(32.0F));
        decoration.setEndPadding(AutoDesignUtils.designpx2px(32.0F));
        return decoration;
    }

    /**
     * Returns the same contentLayout every time, whatever the arguments.
     */
    private View createContentView(Context context, ViewGroup parent) {
        return contentLayout;
    }

    private boolean selectChannelById(String channelId) {
        // Returns false for an empty or unknown id. A sub-channel id selects its parent's row and
        // its own page; a main id selects its row and, for a parent channel, the first
        // sub-channel's page. Focus moves to the menu only when not in the sub-menu.
        if (TextUtils.isEmpty(channelId)) {
            return false;
        }
        if (channelRepository.getBasicChannelInfo(channelId) == null) {
            return false;
        }
        String baseChannelId;
        isInSubMenu = channelRepository.isSubChannel(channelId);
        if (isInSubMenu) {
            baseChannelId = channelRepository.getParentChannelId(channelId);
        } else {
            baseChannelId = channelId;
        }
        if (!isInSubMenu) {
            // 选中有二级菜单的一级频道时，播放其第一个二级频道
            if (channelRepository.isParentChannel(baseChannelId)) {
                channelId = channelRepository.getFirstSubChannelId(baseChannelId);
            } else {
                channelId = baseChannelId;
            }
        }
        int menuIndex = channelRepository.getIndexInMainChannels(baseChannelId);
        int position = channelRepository.getIndexInAllChannels(channelId);
        menuList.setSelectedPosition(menuIndex);
        menuAdapter.canHandleRefresh(menuIndex);
        selectPageFor(position, true);
        if (!isInSubMenu) {
            menuList.requestFocus();
        }
        return true;
    }

    private View createSubMenuLayout(Context context, ViewGroup parent) {
        // Starts hidden and not focusable itself, with all four directions set as boundaries, so
        // focus lands on its children.
        AutoFrameLayout layout = new AutoFrameLayout(getContext());
        layout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.setClickable(false);
        layout.setClipChildren(false);
        layout.setClipToPadding(false);
        layout.setVisibility(View.GONE);
        layout.setFocusable(false);
        layout.setFocusableInTouchMode(false);
        layout.setFocusAutoToChildren(true);
        layout.setBoundaryOptions(true, View.FOCUS_LEFT);
        layout.setBoundaryOptions(true, View.FOCUS_RIGHT);
        layout.setBoundaryOptions(true, View.FOCUS_DOWN);
        layout.setBoundaryOptions(true, View.FOCUS_UP);
        layout.setFocusSearchStrategy(2);
        layout.getFocusHelper().setMask(240);
        return layout;
    }

    private void scheduleRefreshHistory() {
        // Only custom channels refresh history, 2 s after the switch; any earlier pending refresh
        // is removed first, so quick switches lead to a single refresh.
        BasicChannelInfo channelInfo = getChannelInfo(getCurrentChannelId());
        handler.removeCallbacks(refreshHistoryTask);
        if (HomeDataUtils.isCustomChannel(channelInfo)) {
            handler.postDelayed(refreshHistoryTask, 2000L);
        }
    }

    private View createLoadingView(Context context, ViewGroup parent) {
        // Loading spinner of the size set by the loading_size dimension, centred 105 design px
        // above the bottom and hidden at first.
        TVLoadingView loadingView = new TVLoadingView(getContext());
        float dimension = ApplicationConfig.getAppContext().getResources().getDimension(R.dimen.loading_size);
        int size = (int) dimension;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        params.gravity = Gravity.CENTER;
        params.bottomMargin = AutoDesignUtils.designpx2px(105.0F);
        loadingView.setLayoutParams(params);
        loadingView.setId(R.id.loading_view);
        loadingView.setImageResource(R.drawable.loading_placeholder);
        loadingView.setScaleType(ImageView.ScaleType.FIT_XY);
        loadingView.setVisibility(View.GONE);
        loadingView.setFocusable(false);
        loadingView.setFocusableInTouchMode(false);
        return loadingView;
    }

    private void updateGroupBackground(ConcurrentHashMap<String, EdgeBackground> groupInfoList) {
        // A null map removes the group decoration. Otherwise the decoration is created once with
        // the first map, and later maps reach the menu only through setBgDrawableAndEdge.
        menuList.setBgDrawableAndEdge(groupInfoList);
        if (groupInfoList == null) {
            TVCommonLog.i("LeftNavNormalFragment", "updateChannelGroupBgInfoList groupBgInfoList is empty!");
            if (groupBgDecoration != null) {
                menuList.removeItemDecoration(groupBgDecoration);
                groupBgDecoration = null;
            }
            return;
        }
        if (groupBgDecoration == null) {
            groupBgDecoration = new ChannelGroupDecoration(AutoDesignUtils.designpx2px(12.0F), groupInfoList);
            menuList.addItemDecoration(groupBgDecoration);
        }
    }

    private void fillInDtPageSite(String targetId, int position) {
        // The report target is the pager's current page, while the position argument is the menu
        // index written into site_idx.
        int pagerCurrentItem = pager.getCurrentItem();
        TvWidgetFragment fragment = getPageFragment(pagerCurrentItem);
        View rootView;
        if (fragment instanceof LeftNavHomeBaseFragment) {
            rootView = ((LeftNavHomeBaseFragment) fragment).getRecyclerView();
        } else if (fragment instanceof LeftNavSearchFragment) {
            rootView = ((LeftNavSearchFragment) fragment).getRootView();
        } else {
            TVCommonLog.e("LeftNavNormalFragment", "fillInDtPageSite fragment or view invalid. pos: " + pagerCurrentItem + ", channelId: " + targetId);
            rootView = null;
        }
        TVCommonLog.i("LeftNavNormalFragment", "fillInDtPageSite channelId: " + targetId + ", position: " + pagerCurrentItem + ", rootView: " + rootView);
        if (rootView != null) {
            reportPageSite(pagerCurrentItem, targetId, position, rootView);
        }
    }

    private static View createStickyHeader(Context context, ViewGroup parent) {
        // Header 112 design px high, with 32 design px padding above and below and 64 on the
        // right.
        StickyHeaderContainer stickyHeaderContainer = new StickyHeaderContainer(context);
        stickyHeaderContainer.setClickable(false);
        stickyHeaderContainer.setClipChildren(false);
        stickyHeaderContainer.setClipToPadding(false);
        int height = AutoDesignUtils.designpx2px(112.0F);
        int padding = AutoDesignUtils.designpx2px(32.0F);
        stickyHeaderContainer.setPadding(0, padding, AutoDesignUtils.designpx2px(64.0F), padding);
        stickyHeaderContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return stickyHeaderContainer;
    }

    private void updateChannelList(ArrayList<ChannelInfo> chnlInfos) {
        // The holder carries the full channel list to onChannelListLoaded as its extra. In preload
        // mode items are inserted, otherwise added; a null list changes nothing.
        ChannelListHolder holder = new ChannelListHolder();
        holder.channels = chnlInfos;
        if (!AppInitHelper.getInstance().isInPreloadModel()) {
            if (chnlInfos != null) {
                menuAdapter.addItems(chnlInfos, holder);
            }
        } else if (chnlInfos != null) {
            menuAdapter.insertItems(chnlInfos, holder);
        }
    }

    private void reportPageSite(int position, String targetId, int index, View rootView) {
        // Writes the page's report parameters only when the page position is inside the channel
        // list. Experiment ids are joined with "#", so experiments "a" and "b" give "a#b"; no
        // experiments give "".
        List<BasicChannelInfo> channelInfos = channelRepository.getAllChannels();
        if (channelInfos != null && position >= 0 && position < channelInfos.size()) {
            BasicChannelInfo chnlInfo = channelInfos.get(position);
            String siteIdx;
            // 二级频道 site_idx 为 "父频道位置.子频道位置"
            if (channelRepository.isSubChannel(targetId)) {
                // Example: menu index 3 and sub-channel index 1 give site_idx "3.1"; a main
                // channel at index 3 gives "3".
                siteIdx = index + "." + channelRepository.getSubChannelIndex(targetId);
            } else {
                siteIdx = "" + index;
            }
            String expId;
            if (chnlInfo.channelEntry != null && chnlInfo.channelEntry.dtReportInfo != null
                    && chnlInfo.channelEntry.dtReportInfo.experiments != null
                    && !chnlInfo.channelEntry.dtReportInfo.experiments.isEmpty()) {
                ArrayList<ExperimentInfo> expList = chnlInfo.channelEntry.dtReportInfo.experiments;
                StringBuilder expIds = new StringBuilder();
                for (int i = 0; i < expList.size(); i++) {
                    if (expList.get(i) != null) {
                        expIds.append(expList.get(i).id);
                        if (i != expList.size() - 1) {
                            expIds.append("#");
                        }
                    }
                }
                expId = expIds.toString();
                TVCommonLog.i("LeftNavNormalFragment", "fillInDtPageSite experimentId: " + expId + ", channelId: " + targetId);
            } else {
                expId = "";
            }
            DatongReportHelper.setPageIdOnMain(rootView, "page_home_channel");
            DatongReportHelper.setPageParam(rootView, "lm_experiment_id", expId);
            PageExperimentIdManager.getInstance().savePageExperiment(getActivity(), expId);
            DatongReportHelper.setPageParam(rootView, "site", targetId);
            DatongReportHelper.setPageParam(rootView, "site_idx", siteIdx);
            DatongReportHelper.setPageParam(rootView, "page_type", "left_nav_home");
            DatongReportHelper.setPageParam(rootView, "search_page_type", "");
            Map<String, String> params = new HashMap<>();
            params.put("child_gender", "");
            params.put("child_birthday", "");
            DatongReportHelper.setPageParams(rootView, params);
            Map<String, String> combinedMap = new HashMap<>(params);
            combinedMap.put("lm_experiment_id", expId);
            combinedMap.put("site", targetId);
            combinedMap.put("site_idx", siteIdx);
            combinedMap.put("page_type", "left_nav_home");
            combinedMap.put("search_page_type", "");
            // The same values also go to the host's root view and report params, so reports from
            // the host carry the current channel.
            if (homeContainer != null) {
                DatongReportHelper.setPageParams(homeContainer.getRootView(), combinedMap);
                homeContainer.addReportParams(combinedMap);
            }
            applyPageReportData(targetId);
        }
    }

    private View createPageLayout(Context context, ViewGroup parent) {
        // Page layout of full width and 666 design px height.
        FrameLayout pageLayout = new AutoFrameLayout(getContext());
        pageLayout.setClickable(false);
        pageLayout.setClipChildren(false);
        pageLayout.setClipToPadding(false);
        pageLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AutoDesignUtils.designpx2px(666.0F)));
        return pageLayout;
    }

    private void applyPageReportData(String channelId) {
        // Needs a current page view. Keys added for the previous channel are removed from the
        // page, the activity and the host before the new channel's report data is added, and the
        // new map is remembered for next time.
        View rootView = currentPageView;
        if (rootView == null) {
            return;
        }
        if (pendingReportData != null && !pendingReportData.isEmpty()) {
            for (String key : pendingReportData.keySet()) {
                DatongReportHelper.removePageParam(rootView, key);
                DatongReportHelper.removePageParam(getActivity(), key);
                if (homeContainer != null) {
                    homeContainer.removeReportParam(key);
                }
            }
            pendingReportData = null;
        }
        DTReportInfo dtReportInfo = PageCommonInfoCache.getDtReportInfo(channelId);
        if (dtReportInfo == null) {
            return;
        }
        Map<String, String> reportData = dtReportInfo.reportData;
        if (reportData != null && !reportData.isEmpty()) {
            DatongReportHelper.setPageParams(rootView, dtReportInfo.reportData);
            DatongReportHelper.setPageParams(getActivity(), dtReportInfo.reportData);
            if (homeContainer != null) {
                homeContainer.addReportParams(dtReportInfo.reportData);
            }
            pendingReportData = dtReportInfo.reportData;
        }
    }

    /** 根据position获取菜单childView */
    private View findMenuChildView(int position) {
        // Searches only attached children, so a row scrolled out of view gives null.
        if (menuList != null && position >= 0) {
            int size = menuList.getChildCount();
            for (int i = 0; i < size; i++) {
                View itemView = menuList.getChildAt(i);
                if (itemView != null && menuList.getChildAdapterPosition(itemView) == position) {
                    return itemView;
                }
            }
        }
        return null;
    }

    private void onChannelListLoaded(List list, UpdateSource source, boolean isFull, Object extra) {
        // Any non-empty list tells the dialog manager that the home menu is ready.
        if (!list.isEmpty()) {
            DialogCentralManager.getInstance().onHomeMenuReady();
        }
        if (menuAdapter != null && pager != null) {
            // The holder from updateChannelList or onChannelPageUpdate carries the full channel
            // list for the repository.
            if (extra instanceof ChannelListHolder) {
                channelRepository.updateChannels(((ChannelListHolder) extra).channels);
            }
            String channelId = currentChannelId;
            // In the sub-menu the selected sub-channel id is used, so deletion checks and the grey
            // mode look at the shown page.
            if (isInSubMenu) {
                channelId = parentChannelId;
            }
            // Read before any reselection, so focus can go back to the menu if the sub-menu had it
            // and its channel vanished.
            boolean needRequestFocus = subMenuRoot != null && subMenuRoot.hasFocus();
            int realMenuIndex = getDataAdapterIndex();
            if (realMenuIndex < 0 || realMenuIndex >= menuAdapter.getItemCount()) {
                realMenuIndex = 0;
            }
            // An out-of-range default falls back to page 0 before the pager reloads its data.
            pager.setDefaultItem(realMenuIndex);
            pager.notifyDataChanged();
            channelDataSource.replaceItems(channelRepository.getAllChannels());
            // First fill: no rows are attached yet but items exist, so the default or saved
            // channel is selected.
            if (menuList.getChildCount() == 0 && menuAdapter.getItemCount() != 0) {
                selectMenuAt(getDefaultChannelIndex());
            } else if (menuList.hasPendingAdapterUpdates()) {
                // The current channel was deleted by the server: the top bar is shown if the menu
                // is hidden, the default row is selected with the sub-menu state reset, and focus
                // returns to the menu if the sub-menu held it.
                if (getFullChannelInfo(channelId) == null) {
                    // 当前频道已被服务端删除，选中默认频道
                    TVCommonLog.i("LeftNavNormalFragment", "curChannel is Delete from server!, channelId=" + channelId);
                    if (menuList.getVisibility() != View.VISIBLE) {
                        InterfaceTools.getEventBus().post(new HomeTopVisibilityEvent(true));
                    }
                    HomeMenuModel item = menuAdapter.getItem(realMenuIndex);
                    if (item != null) {
                        BasicChannelInfo defaultChannel = item.getBasicInfo();
                        isInSubMenu = false;
                        hasThirdMenu = false;
                        if (defaultChannel != null) {
                            channelId = defaultChannel.channelID;
                            if (isSubChannel(channelId)) {
                                channelId = channelRepository.getParentChannelId(channelId);
                            }
                            selectMenuAt(getSafeMenuIndex(channelId));
                        }
                    }
                    if (needRequestFocus) {
                        menuList.requestFocus();
                    }
                } else {
                    // Cleared before replaying the list changes; childChangeListener sets it again
                    // when the selected row changed, which forces a fresh selection of that row.
                    needReselect = false;
                    source.dispatchTo(childChangeListener);
                    int index = getMenuIndex(channelId);
                    if (index != getCurrentMenuIndex()) {
                        selectMenuAt(index);
                    }
                    if (needReselect) {
                        subMenuStateDispatcher.cancel();
                        selectMenuAt(getCurrentMenuIndex());
                    }
                }
            }
            // Grey mode is checked only while resumed; onResume checks it again otherwise.
            if (isResumed()) {
                checkNeedGrey(channelId);
            }
        }
    }

    /** 更新频道背景图 */
    private void updateChannelIcon(String previousChannelId, String channelId) {
        // Playcard channels get a top-aligned gradient under the icon; other channels get the menu
        // style mask for HOMEPAGE, with margins from the children and pay channel checks.
        boolean isChild = TextUtils.equals("children", channelId);
        boolean isPayCard = TextUtils.equals("pay", channelId);
        if (HomeDataUtils.isPlaycardChannel(channelRepository.getBasicChannelInfo(channelId))) {
            Drawable drawable = GradientBuilder.create(-16777216, new int[]{255, 0}, new float[]{0.0F, 1.0F}, true);
            drawable.setBounds(0, 0, -1, gradientHeight);
            ImageScaleDrawable dstDrawable = new ImageScaleDrawable();
            dstDrawable.setUseBounds(true);
            dstDrawable.setScaleType(ImageView.ScaleType.CENTER);
            dstDrawable.setGravity(Gravity.TOP);
            dstDrawable.setDrawable(drawable);
            subMenuIcon.setImageDrawable(dstDrawable);
        } else {
            int channelMargin = HomeDataUtils.getNavMarginStyle(isChild, isPayCard);
            ExtendedStyle menuStyle = StyleManager.getInstance().getMenuConfig("HOMEPAGE", channelId);
            StyleUtils.updateMenuMask(subMenuIcon, menuStyle, channelMargin);
        }
    }

    private static void refreshHistory() {
        // Syncs history records on page entry with the arguments 20 and true.
        HistoryManager.syncRecordOnPageIn(20, true);
    }

    private String getCurrentMenuChannelId() {
        // Prefers the pager's page, which can differ from the menu row while a switch is pending.
        if (pager != null && pager.getCurrentItem() >= 0) {
            return getChannelIdAt(pager.getCurrentItem());
        }
        return getCurrentChannelId();
    }

    private void checkSubMenuOnSelect(int realMenuIndex) {
        checkMenuHasSubMenu(realMenuIndex);
    }

    private void syncSubMenuSelection(String channelId) {
        // Skipped during silent updates and outside the sub-menu. If the menu row is not the
        // channel's parent, the row is moved to the parent unless a scroll is running; otherwise
        // the sub-menu selection follows the channel.
        if (!isSilentUpdate && isInSubMenu) {
            if (getFullChannelInfo(channelId) == null) {
                return;
            }
            String parentId = channelRepository.getParentChannelId(channelId);
            HomeMenuModel item = menuAdapter.getItem(getCurrentMenuIndex());
            if (item != null && item.getBasicInfo() != null) {
                if (!TextUtils.equals(parentId, item.getBasicInfo().channelID)) {
                    if (!isScrolling()) {
                        selectMenuItem(parentId);
                    }
                } else {
                    if (!TextUtils.equals(parentChannelId, channelId)) {
                        parentChannelId = channelId;
                    }
                    ArrayList<BasicChannelInfo> list = channelRepository.getSubChannelBasics(parentId);
                    int foundIndex = channelRepository.indexOfBasicChannel(currentChannelId, list);
                    // Example: a parent with 4 sub-channels where currentChannelId is not among
                    // them gives -1, so sub-menu row 0 is selected.
                    int newIndex = list == null || foundIndex < 0 || foundIndex >= list.size() ? 0 : foundIndex;
                    fragmentStateDispatcher.postRunnable(() -> selectSubMenuOnSync(newIndex));
                }
            }
        }
    }

    private String getChannelIdAt(int position) {
        // An out-of-range position gives "", while a null list entry gives null.
        List<BasicChannelInfo> list = channelRepository.getAllChannels();
        if (list != null && position >= 0 && position < list.size()) {
            BasicChannelInfo c = list.get(position);
            return c == null ? null : c.channelID;
        }
        return "";
    }

    private void onChannelSwitchedDelayed(int position) {
        onChannelSwitched(position);
    }

    private ArrayList<String> getOnScreenChannelIds() {
        // Collects the keys of the holders on screen; null when there is no pager.
        MultiPager pager = this.pager;
        if (pager == null) {
            return null;
        }
        ArrayList<PageHolder> holders = pager.getOnScreenViewHolders();
        ArrayList<String> result = new ArrayList<>();
        for (int i = 0; i < holders.size(); i++) {
            result.add(holders.get(i).getKey());
        }
        return result;
    }

    private void onFragmentSelectedDelayed(int position, int previousPosition, String prevChannelId, String nextChannelId) {
        onFragmentSelected(position, previousPosition, prevChannelId, nextChannelId);
    }

    private void stopDataAdapter() {
        if (homeDataAdapter != null) {
            homeDataAdapter.cancelPendingTasks();
        }
    }

    private void checkSubMenuDelayed(int realMenuIndex) {
        checkMenuHasSubMenu(realMenuIndex);
    }

    private void onChannelSwitchDelayed(String channelId, int menuIndex) {
        fillInDtPageSite(channelId, getMenuIndex(channelId));
        onChannelSwitched(menuIndex);
    }

    private String getCurrentChannelId(boolean checkLoaded) {
        // In the sub-menu this returns parentChannelId, the selected sub-channel id, without the
        // load check. Otherwise it gives the channel of the selected row, or "" when checkLoaded
        // is set and the channel has not loaded.
        if (isInSubMenu) {
            return parentChannelId;
        }
        if (menuAdapter == null) {
            return "";
        }
        int index = getCurrentMenuIndex();
        if (index >= 0 && index < menuAdapter.getItemCount()) {
            HomeMenuModel item = menuAdapter.getItem(index);
            if (item != null && item.getBasicInfo() != null) {
                if (checkLoaded && !isCurrentChannelLoaded()) {
                    return "";
                }
                return item.getBasicInfo().channelID;
            }
        }
        return "";
    }

    private void selectPageDelayed(int position, boolean smooth) {
        selectPage(position, smooth);
    }

    private String getCurrentChannelIdOrParent() {
        // Maps a sub-channel to its parent, so tips and guides refer to the menu row.
        String channelId = getCurrentChannelId();
        return isInSubMenu ? channelRepository.getParentChannelId(channelId) : channelId;
    }

    private static void syncRecords() {
        HistoryManager.syncRecord();
        FollowManager.syncLocalRecords();
    }

    private int getDataAdapterIndex() {
        // The data adapter's default channel position, or -1 without an adapter.
        return homeDataAdapter != null ? homeDataAdapter.getDefaultChannelPosition() : -1;
    }

    private void recordCurrentChannel() {
        // Runs on an IO thread from onResume.
        HomeCacheManager.getInstance().checkPreloadForChannel(currentChannelId);
    }

    private int getDefaultChannelIndex() {
        // Sets the sub-menu state as a side effect. A sub-channel id returns its parent's row, a
        // main id its own row. An empty id, or a channel that fails
        // HomeDataUtils.isPlayCardChannelWithoutRenderBehavior, falls back to the adapter's
        // default position.
        if (homeDataAdapter == null) {
            return -1;
        }
        String channelId = defaultChannelId;
        if (savedChannelId != null) {
            channelId = savedChannelId;
        }
        if (!TextUtils.isEmpty(channelId)) {
            int index;
            if (channelRepository.isSubChannel(channelId)) {
                parentChannelId = channelId;
                isInSubMenu = true;
                channelId = channelRepository.getParentChannelId(channelId);
                index = channelRepository.getIndexInMainChannels(channelId);
            } else {
                parentChannelId = "";
                isInSubMenu = false;
                hasThirdMenu = false;
                index = channelRepository.getIndexInMainChannels(channelId);
            }
            if (!HomeDataUtils.isPlayCardChannelWithoutRenderBehavior(channelRepository.getBasicChannelInfo(channelId))) {
                TVCommonLog.w("LeftNavNormalFragment", "channelId not need switch " + channelId);
                return homeDataAdapter.getDefaultChannelPosition();
            }
            return index;
        }
        return homeDataAdapter.getDefaultChannelPosition();
    }

    private void checkSubMenuOnPageLoad(int realMenuIndex) {
        checkMenuHasSubMenu(realMenuIndex);
    }

    private ErrorViewModel getErrorViewModel() {
        // Created on first use under contentParent, shifted up 92 design px, and added to
        // contentParent if it has no parent yet.
        if (errorViewModel == null) {
            errorViewModel = ErrorViewModel.create(contentParent, R.id.error_view);
            ViewGroup.MarginLayoutParams marginLayoutParams = null;
            if (errorViewModel.getRootView() != null) {
                marginLayoutParams = (ViewGroup.MarginLayoutParams) errorViewModel.getRootView().getLayoutParams();
            }
            if (marginLayoutParams == null) {
                marginLayoutParams = new ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            marginLayoutParams.topMargin = AutoDesignUtils.designpx2px(-92.0F);
            if (errorViewModel.getRootView() != null) {
                errorViewModel.getRootView().setLayoutParams(marginLayoutParams);
                if (errorViewModel.getRootView().getParent() == null) {
                    contentParent.addView(errorViewModel.getRootView());
                }
            }
        }
        return errorViewModel;
    }

    private void preloadAdForChannel(boolean changed, List list, String channelId) {
        preloadAd(changed, list, channelId);
    }

    private void selectSubMenuOnShow(int position) {
        selectSubMenuPosition(position);
    }

    private void onSortTipDismiss(HomeLayoutManager layerManager) {
        // Removes the tip layer, forgets the tip and moves focus to the pager if shown, otherwise
        // to the menu.
        layerManager.removeLayer(R.id.sort_tip_view);
        sortTipView = null;
        if (pager != null && pager.isShown()) {
            pager.requestFocus();
        } else if (menuList != null) {
            menuList.requestFocus();
        }
    }

    private void selectSubMenuOnSync(int position) {
        selectSubMenuPosition(position);
    }

    public int getPageTopOffset() {
        // First page index of a home page; 0 for any other page or none.
        TvWidgetFragment fragment = getPageFragment(pager.getCurrentItem());
        if (fragment instanceof LeftNavHomeBaseFragment) {
            return ((LeftNavHomeBaseFragment) fragment).getFirstPageIndex();
        }
        return 0;
    }

    /**
     * Delayed part of a page switch, posted by onFragmentSelectedWithCheck. Parent-channel
     * positions return right after the sub-menu sync, since they are not shown as pages.
     */
    public void onFragmentSelected(int position, int previousPosition, String prevChannelId, String nextChannelId) {
        TVCommonLog.isDebug();
        InterfaceTools.getEventBus().post(new FragmentSelectedEvent());
        syncSubMenuSelection(nextChannelId);
        List<BasicChannelInfo> channels = channelRepository.getAllChannels();
        if (channels != null && position >= 0 && position < channels.size()) {
            BasicChannelInfo channel = channels.get(position);
            if (channelRepository.isParentChannel(channel.channelID)) {
                return;
            }
        }
        // Example: channel id "abc" gives {"channel":"abc"}.
        String params = "{\"channel\":\"" + nextChannelId + "\"}";
        PathRecorder.getInstance().addPath(AndroidNDKSyncHelper.getUUID(), "HomeFrameNew", PathType.FRAME, params);
        ChannelVisitRecorder.getInstance().onChannelSelected(nextChannelId);
        HomeFeedsDataHelper.getInstance().setCurChannelId(nextChannelId);
        HomeCacheManager.getInstance().setCurrentChannelId(nextChannelId);
        // Pending async data suppresses this round of channel refresh and request, then the flag
        // is cleared, so only one switch is skipped.
        boolean hasAsyncData = AsyncDataState.getInstance().hasAsyncData();
        if (homeDataAdapter != null && !hasAsyncData) {
            ArrayList<String> channelIds = getOnScreenChannelIds();
            homeDataAdapter.refreshChannel(nextChannelId, channelIds);
        }
        if (NetworkUtils.isNetworkConnected(getContext()) && !hasAsyncData && homeDataAdapter != null) {
            homeDataAdapter.scheduleChannelRequest(nextChannelId);
        } else {
            TVCommonLog.e("LeftNavNormalFragment", "onFragmentSelected: network is not connected: stop channel update!");
        }
        if (hasAsyncData) {
            AsyncDataState.getInstance().setHasAsyncData(false);
        }
        TVCommonLog.i("LeftNavNormalFragment", "onFragmentSelected position=" + position + ", channelId=" + nextChannelId);
        // Ad preloading uses the pager's current page, which can differ from the position argument
        // if the pager moved since this was posted.
        if (pager != null && pager.getCurrentItem() != -1) {
            notifyChannelChanged(pager.getCurrentItem());
        }
        updateChannelIcon(prevChannelId, nextChannelId);
        handleChannelAccount(getCurrentChannelId());
        TVCommonLog.i("LeftNavNormalFragment",
                "onFragmentSelected isHomeFullyStarted:" + DialogCentralManager.getInstance().isHomeFullyStarted()
                        + ",getChannelInfo:" + getFullChannelInfo(currentChannelId));
        // Playcard status comes from the full channel info of the new channel.
        if (callback != null) {
            ChannelInfo info = getFullChannelInfo(nextChannelId);
            callback.onChannelSelected(position, nextChannelId, HomeDataUtils.isPlaycardChannel(info != null ? info.base_info : null));
        }
    }

    /**
     * Runs when the pager lands on a page: the channel state is updated at once, and the heavier
     * work goes into the dispatchers with delays.
     */
    public void onFragmentSelectedWithCheck(int newPosition) {
        TVCommonLog.i("LeftNavNormalFragment", "onFragmentSelectedWithCheck " + newPosition);
        pageSelectAllowed = true;
        // The saved channel only steers the first selection.
        savedChannelId = null;
        hideSubMenuPanel();
        String channelId = getChannelIdAt(newPosition);
        String adjChannelId;
        if (channelRepository.isSubChannel(channelId)) {
            adjChannelId = channelRepository.getParentChannelId(channelId);
        } else {
            adjChannelId = channelId;
        }
        // The raw page channel, which may be a sub-channel, goes to the data layers, while
        // adjChannelId keys the menu work.
        if (homeDataAdapter != null) {
            homeDataAdapter.setCurrentChannelId(channelId);
        }
        HomeFeedsDataHelper.getInstance().setCurChannelId(channelId);
        HomeCacheManager.getInstance().setCurrentChannelId(channelId);
        PageTracer.onChannelEnter(channelId);
        setContentRootView(newPosition, channelId);
        currentChannelId = channelId;
        // Only when the menu dispatcher sees a new parent-level key; moving between sub-channels
        // of one parent does not post another menu switch.
        if (menuStateDispatcher.isKeyChanged(adjChannelId)) {
            // In the sub-menu when the key is a parent channel, or when the page itself is a
            // sub-channel.
            if (!(isInSubMenu = channelRepository.isParentChannel(adjChannelId))) {
                isInSubMenu = isSubChannel(channelId);
            }
            // Main channels check the sub-menu at once; sub-menu cases wait 100 ms.
            boolean showInstantly = !isInSubMenu;
            int menuIndex = getMenuIndex(adjChannelId);
            subMenuStateDispatcher.postCallback(new PostedCallback(() -> checkSubMenuOnSelect(menuIndex), menuIndex, adjChannelId),
                    null, showInstantly ? 0L : 100L, showInstantly);
            menuStateDispatcher.post(new PostedCallback(() -> onChannelSwitchedDelayed(menuIndex), menuIndex, adjChannelId),
                    getPressTimeoutDelay());
        }
        pageStateDispatcher.updateState(newPosition, channelId);
        int menuIndex = getCurrentMenuIndex();
        boolean silent = isSilentUpdate;
        // Outside the sub-menu the row follows the page. In the sub-menu the row moves to the
        // parent only when it shows another channel and no scroll is running, or when there is no
        // row at all.
        if (!silent && !isInSubMenu) {
            selectMenuItem(channelId);
        } else if (!silent && isInSubMenu) {
            BasicChannelInfo parent = getChannelInfo(channelRepository.getParentChannelId(channelId));
            HomeMenuModel item = menuAdapter.getItem(menuIndex);
            if (parent != null && item != null) {
                BasicChannelInfo nav = item.getBasicInfo();
                if (nav != null && !TextUtils.equals(nav.channelID, parent.channelID)) {
                    if (!isScrolling()) {
                        selectMenuItem(parent.channelID);
                    }
                    TVCommonLog.i("LeftNavNormalFragment", "setMenuSelection ignore");
                }
            } else if (parent != null && menuIndex == -1) {
                selectMenuItem(parent.channelID);
            }
        }
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d("LeftNavNormalFragment", "onFragmentSelectedWithCheck position:" + newPosition
                    + ", oldChannelId:" + fragmentStateDispatcher.getLastKey()
                    + ", curChannelId:" + currentChannelId
                    + ", isLongScrolling:" + !(isLongScrolling() || isSuperLongScrolling())
                    + ", runnable:" + fragmentStateDispatcher);
        }
        String nextChannelId = currentChannelId;
        // Previous key and token are read before posting, so the delayed call gets the channel
        // being left; stopDataAdapter goes with it as the dispatcher's extra action.
        String prevChannelId = fragmentStateDispatcher.getLastKey();
        int previousPosition = fragmentStateDispatcher.getCurrentToken();
        fragmentStateDispatcher.postWithAction(
                new PostedCallback(() -> onFragmentSelectedDelayed(newPosition, previousPosition, prevChannelId, nextChannelId), newPosition, nextChannelId),
                () -> stopDataAdapter(), getPressTimeoutDelay());
        ChannelSwitchTracker.getInstance().updateChannel(channelId);
    }

    /**
     * A failed channel list ends loading, posts the error event, and shows the error with the
     * cache flag copied into it.
     */
    @Override
    public void onChannelListError(String channelId, TVErrorUtil.TVErrorData error, boolean isCache) {
        InterfaceTools.getEventBus().post(new HomeLoadingEvent(false));
        InterfaceTools.getEventBus().post(new HomeErrorEvent());
        error.isCache = isCache;
        showErrorView(error);
    }

    /**
     * Entry point for a menu row change: scrolls the loaded page to the top, moves the pager, then
     * posts the sub-menu check and, after the press delay, the channel switch bookkeeping and page
     * load.
     */
    public void selectMenuAt(int index) {
        TVCommonLog.isDebug();
        if (isCurrentChannelLoaded()) {
            scrollCurrentPageToTop();
        }
        // Non-parent rows check the sub-menu at once; parent rows wait 100 ms.
        boolean immediate = !selectChannelAt(index);
        String channelId = currentChannelId;
        if (channelRepository.isSubChannel(channelId)) {
            channelId = channelRepository.getParentChannelId(currentChannelId);
        }
        subMenuStateDispatcher.postCallback(new PostedCallback(() -> checkSubMenuDelayed(index), index, channelId),
                null, immediate ? 0L : 100L, immediate);
        String switchChannelId = channelId;
        menuStateDispatcher.post(new PostedCallback(() -> onChannelSwitchDelayed(switchChannelId, index), index, channelId),
                getPressTimeoutDelay());
        postPageLoad();
    }

    /**
     * Sets currentChannelId at once and posts the pager move through the page dispatcher, 50 ms
     * later while a scroll is running, otherwise at once.
     */
    public void selectPageFor(int position, boolean smooth) {
        TVCommonLog.isDebug();
        boolean scrolling = isScrolling() || isSuperScrolling();
        BasicChannelInfo channel = channelPagerAdapter.getItemAt(position);
        if (channel != null) {
            currentChannelId = channel.channelID;
            pageStateDispatcher.postCallback(new PostedCallback(() -> selectPageDelayed(position, smooth), position, currentChannelId),
                    null, scrolling ? 50L : 0L, true);
        }
    }

    /**
     * Starts a third-menu item's action when its id is positive.
     */
    protected void onSubItemClick(RecyclerView.ViewHolder vh) {
        if (thirdMenuAdapter == null) {
            return;
        }
        int position = vh.getAdapterPosition();
        ItemInfo data = thirdMenuAdapter.getItem(position);
        if (data != null) {
            Action action = data.action;
            if (action != null && action.actionId > 0) {
                FrameManager.getInstance().startAction(getActivity(), action.getActionId(), CommonUtils2.toActionValueMap(action));
            }
        }
    }

    protected ItemInfoAdapter getSubItemAdapter() {
        if (thirdMenuAdapter == null) {
            thirdMenuAdapter = new ItemInfoAdapter(this, new ThirdMenuItemCallback());
        }
        return thirdMenuAdapter;
    }

    /**
     * The highlight is turned off only when focus leaves both the third list and the sub-menu
     * list.
     */
    protected void onSubItemFocus(RecyclerView.ViewHolder vh, boolean hasFocus) {
        if (homeDataAdapter == null) {
            return;
        }
        if (hasFocus && vh != null) {
            setSubMenuHighlight(true);
        } else if (!hasFocus && vh != null && !subMenuList.hasFocus()) {
            setSubMenuHighlight(false);
        }
    }

    /**
     * A channel list change rebuilds the group backgrounds and menu items and tells the nav
     * listener; if the menu has focus but no focused child, its selection is set back to the
     * refresh position.
     */
    @Override
    public void onChannelPageUpdate(HomePageDiff diff, boolean fromPage) {
        String channelId = getCurrentChannelId();
        if (menuAdapter != null && diff.channelListChanged) {
            TVCommonLog.i("LeftNavNormalFragment", "onChannelPageUpdate " + diff.channelId
                    + ",isChosenDefaultData:" + AppRuntimeEnv.get().isChosenDefaultData());
            ArrayList<ChannelInfo> chnlInfos = homeDataAdapter != null ? homeDataAdapter.getUserChannelInfos() : null;
            ArrayList groups = homeDataAdapter == null ? null : homeDataAdapter.getInfoGroups();
            groupBgInfoMap = HomeDataUtils.buildChannelGroupBgInfos(groupBgInfoMap, chnlInfos, groups, groupMinOffset, groupMaxOffset);
            updateGroupBackground(groupBgInfoMap);
            ChannelListHolder holder = new ChannelListHolder();
            holder.channels = homeDataAdapter != null ? homeDataAdapter.getChannelInfos() : null;
            menuAdapter.addItems(chnlInfos, holder);
            if (navListener != null) {
                ChannelInfo channelInfo = HomeDataUtils.findChannelInList(channelId, holder.channels);
                boolean isFullScreen = HomeDataUtils.isPlaycardChannel(channelInfo != null ? channelInfo.base_info : null);
                navListener.onChannelChanged(channelId, isFullScreen);
            }
            if (menuList.hasFocus() && menuList.getFocusedChild() == null) {
                TVCommonLog.i("LeftNavNormalFragment", "onChannelPageUpdate focusChild is null," + menuAdapter.getRefreshPosition());
                menuList.setSelectedPosition(menuAdapter.getRefreshPosition());
            }
        }
        // An update for the current channel, or without a channel id, runs with isSilentUpdate
        // set, hides the error view and clears the default-data flag.
        if (menuAdapter != null && (TextUtils.isEmpty(diff.channelId) || TextUtils.equals(diff.channelId, getCurrentChannelId()))) {
            isSilentUpdate = true;
            hideErrorView();
            TVCommonLog.i("LeftNavNormalFragment",
                    "onChannelPageUpdate isHomeFullyStarted:" + DialogCentralManager.getInstance().isHomeFullyStarted()
                            + ",getChannelInfo:" + getFullChannelInfo(currentChannelId));
            isSilentUpdate = false;
            AppRuntimeEnv.get().setIsChosenDefaultData(false);
        }
        applyPageReportData(channelId);
    }

    /**
     * Created on first use with SubMenuItemCallback.
     */
    protected ChannelEntryAdapter getSubMenuAdapter() {
        if (subMenuAdapter == null) {
            subMenuAdapter = new ChannelEntryAdapter(this, new SubMenuItemCallback());
        }
        return subMenuAdapter;
    }

    /**
     * Moves focus across the edges of the sub-menu and third lists. On API 17 and up the third
     * list runs right to left, so its last index sits on its left end. Cases without a match
     * return false, since selectChannelById rejects the empty id.
     */
    protected boolean handleSubMenuKeyEvent(KeyEvent event) {
        if (subMenuAdapter != null && thirdMenuAdapter != null) {
            boolean subMenuHasFocus = subMenuList.hasFocus();
            boolean thirdMenuHasFocus = thirdMenuList.hasFocus();
            int subMenuSelectedPosition = subMenuList.getSelectedPosition();
            int thirdMenuSelectedPosition = thirdMenuList.getSelectedPosition();
            boolean isV17 = Build.VERSION.SDK_INT >= 17;
            // Example: a sub-menu of 5 items with row 4 focused and DPAD_RIGHT moves focus to the
            // third list's last item on API 17 and up.
            if (!subMenuHasFocus || subMenuSelectedPosition != 0 || event.getKeyCode() != KeyEvent.KEYCODE_DPAD_LEFT) {
                if (subMenuHasFocus && subMenuSelectedPosition == subMenuAdapter.getItemCount() - 1
                        && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    // With RTL layout, the third list's own last index is its left-side entry
                    // position.
                    if (isV17) {
                        thirdMenuList.setSelectedPosition(thirdMenuAdapter.getItemCount() - 1);
                    } else {
                        thirdMenuList.setSelectedPosition(0);
                    }
                    thirdMenuList.requestFocus();
                    return true;
                }
                if (isLeftEdgeKey(event, thirdMenuHasFocus, thirdMenuSelectedPosition, isV17)) {
                    subMenuList.setSelectedPosition(subMenuAdapter.getItemCount() - 1);
                    subMenuList.requestFocus();
                    return true;
                }
                if (isRightEdgeKey(event, thirdMenuHasFocus, thirdMenuSelectedPosition, isV17)) {
                    pager.requestFocus();
                    return true;
                }
            }
            return selectChannelById("");
        }
        return false;
    }

    protected void postAutoSortTip() {
        // Removes a pending run first, so several quick presses show the tip once.
        MainThreadUtils.removeCallbacks(autoSortTipTask);
        MainThreadUtils.post(autoSortTipTask);
    }

    /**
     * Starts the entry action of the selected sub-channel, or moves focus into the pager when
     * there is none.
     */
    protected void onSubMenuItemClick(RecyclerView.ViewHolder vh) {
        if (homeDataAdapter == null) {
            return;
        }
        vh.getAdapterPosition();
        BasicChannelInfo info = getChannelInfo(parentChannelId);
        if (info != null) {
            Action action = info.channelEntry != null ? info.channelEntry.action : null;
            if (action != null && action.actionId > 0) {
                ChannelStatReporter.reportChannelSource(action, "sitebutton_click");
                FrameManager.getInstance().startAction(getActivity(), action.getActionId(), CommonUtils2.toActionValueMap(action));
            } else {
                pager.requestFocus();
            }
        }
    }

    /**
     * Focus selects the sub-channel's page and highlights both lists; the highlight goes off only
     * when the third list does not have focus either.
     */
    protected void onSubMenuFocus(RecyclerView.ViewHolder vh, boolean hasFocus) {
        if (homeDataAdapter == null) {
            return;
        }
        if (hasFocus && vh != null) {
            onSubMenuItemFocused(vh);
            setSubMenuHighlight(true);
        } else if (!hasFocus && vh != null && !thirdMenuList.hasFocus()) {
            setSubMenuHighlight(false);
        }
    }

    /**
     * Unbinds the error view if attached and shows the menu and pager again.
     */
    public void hideErrorView() {
        if (errorViewModel != null) {
            if (getErrorViewModel().isAttached()) {
                getErrorViewModel().unbind(this);
            }
            menuList.setVisibility(View.VISIBLE);
            pager.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Without a third menu, DPAD_RIGHT on the last sub-menu item moves focus into the pager.
     */
    protected boolean handleSubMenuEdgeKey(KeyEvent event) {
        if (subMenuList == null) {
            return false;
        }
        int selectedPosition = subMenuList.getSelectedPosition();
        if (subMenuAdapter != null && selectedPosition == subMenuAdapter.getItemCount() - 1
                && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
            pager.requestFocus();
            return true;
        }
        return false;
    }

    /**
     * Shows the strip 250 ms later, only when the target belongs to the same parent as the
     * selected sub-channel; the task checks this again when it runs.
     */
    protected void postSubMenuShow(String channelId) {
        String curParentChid = getParentChannelId(parentChannelId);
        String targetParentId = getParentChannelId(channelId);
        if (!TextUtils.equals(curParentChid, targetParentId)) {
            TVCommonLog.i("LeftNavNormalFragment", "postSubMenuShow curParentChid=" + curParentChid + ",parentChannelId=" + targetParentId);
            return;
        }
        subMenuShowTask.channelId = channelId;
        subMenuStateDispatcher.postDelayed(subMenuShowTask, 250L);
    }

    /**
     * Hides the title and divider and resizes the sub-menu list. During a pager layout the root is
     * measured again at once, so the new size takes part in that pass.
     */
    protected void hideSubMenuPanel() {
        if (subMenuRoot == null) {
            return;
        }
        InterfaceTools.getEventBus().post(new SubMenuTitleEvent(false));
        if (subMenuTitleView.getVisibility() != View.GONE || subMenuDivider.getVisibility() != View.GONE) {
            subMenuRoot.requestLayout();
            subMenuTitleView.setVisibility(View.GONE);
            subMenuDivider.setVisibility(View.GONE);
            updateSubMenuLayout(hasThirdMenu);
            if (pager != null && pager.isLayoutInProgress()) {
                subMenuRoot.measure(View.MeasureSpec.makeMeasureSpec(subMenuRoot.getMeasuredWidthAndState(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(subMenuRoot.getMeasuredHeightAndState(), View.MeasureSpec.AT_MOST));
            }
        }
    }

    /**
     * Only updates for the current channel; SubMenuUpdateRunnable applies the items 20 ms later
     * and posts again while the list scrolls.
     */
    protected void updateSubMenuData(ArrayList<HomeMenuModel> subItemInfos, int subIndex, String channelId) {
        if (!TextUtils.equals(channelId, currentChannelId)) {
            return;
        }
        subMenuUpdateTask.channelId = channelId;
        subMenuUpdateTask.items = subItemInfos;
        subMenuUpdateTask.index = subIndex;
        subMenuStateDispatcher.postDelayed(subMenuUpdateTask, 20L);
    }

    /**
     * Moves focus into the pager unless it already has focus or the top bar shows, then takes
     * focus back from the host.
     */
    public void onPageSelectFinished() {
        if (pager != null && !pager.hasFocus()) {
            if (homeContainer == null || !homeContainer.isTopBarShowing()) {
                pager.requestFocus();
            }
        }
        releaseHomeFocus();
    }

    @Override
    public void onHomePageInfoGet(boolean fromCache) {
        TVCommonLog.i("LeftNavNormalFragment", "onHomePageInfoGet currentChannelId = " + getCurrentChannelId());
        ArrayList<ChannelInfo> userChannelInfos = homeDataAdapter == null ? null : homeDataAdapter.getUserChannelInfos();
        updateChannelList(userChannelInfos);
        ArrayList groups = homeDataAdapter != null ? homeDataAdapter.getInfoGroups() : null;
        groupBgInfoMap = HomeDataUtils.buildChannelGroupBgInfos(groupBgInfoMap, userChannelInfos, groups, groupMinOffset, groupMaxOffset);
        updateGroupBackground(groupBgInfoMap);
        // 闪屏未显示时延时让页面获取焦点
        if (!isSplashShowing()) {
            handler.removeCallbacks(focusTask);
            handler.postDelayed(focusTask, 100L);
        }
        StatUtil.setCocos2dInitFinished(true);
        InterfaceTools.getEventBus().post(new HomePageInfoEvent(true, fromCache));
    }

    /**
     * Example: both the press checker and ScrollStateListener pushing gives depth 2, and a third
     * push stays at 2; scrolling stays on until both pop.
     */
    void pushScrollDepth() {
        if (++scrollDepth > 2) {
            scrollDepth = 2;
        }
        if (scrollDepth > 0) {
            setScrolling(true);
        }
    }

    /**
     * Detaches the sub-menu views, drops their adapters, cancels the animation and clears the
     * references so ensureSubMenuViews builds them again.
     */
    protected void removeSubMenuViews() {
        if (subMenuRoot != null) {
            if (subMenuRoot.getParent() != null) {
                ((ViewGroup) subMenuRoot.getParent()).removeView(subMenuRoot);
            }
            if (subMenuList != null) {
                subMenuList.setAdapter(null);
            }
            if (thirdMenuList != null) {
                thirdMenuList.setAdapter(null);
            }
            if (subMenuAnimator != null) {
                subMenuAnimator.cancel();
            }
            subMenuRoot = null;
            subMenuTitleView = null;
            subMenuDivider = null;
            subMenuList = null;
            thirdMenuList = null;
        }
    }

    /**
     * Finds an existing sub-menu root or inflates it, then binds the title component and lists.
     * The left margin is reset to 0 on each call.
     */
    protected void ensureSubMenuViews() {
        if (subMenuRoot == null) {
            subMenuRoot = contentParent.findViewById(R.id.sub_menu_root);
            if (subMenuRoot == null) {
                subMenuRoot = View.inflate(getContext(), R.layout.sub_menu_layout, contentParent).findViewById(R.id.sub_menu_root);
            }
            subMenuTitleView = (HiveView) subMenuRoot.findViewById(R.id.sub_menu_title);
            titleComponent = new TitleComponent();
            titleComponent.setLayoutOnChange(true);
            subMenuTitleView.bind(titleComponent, null);
            subMenuDivider = subMenuRoot.findViewById(R.id.sub_menu_divider);
            subMenuList = (HorizontalScrollGridView) subMenuRoot.findViewById(R.id.sub_menu_list);
            subMenuList.setItemAnimator(null);
            thirdMenuList = (HorizontalScrollGridView) subMenuRoot.findViewById(R.id.third_menu_list);
            if (Build.VERSION.SDK_INT >= 17) {
                thirdMenuList.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
            thirdMenuList.setItemAnimator(null);
        }
        if (subMenuRoot != null && subMenuRoot.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) subMenuRoot.getLayoutParams();
            layoutParams.leftMargin = AutoDesignUtils.designpx2px(0.0F);
            subMenuRoot.setLayoutParams(layoutParams);
        }
    }

    /**
     * True only when the selected row's channel type is 2 and no key-up arrived since the splash
     * ended; other cases are tracked with codes 8 and 9, and a row out of range reports the
     * channel count.
     */
    public boolean isMenuChannelReady() {
        int menuPos = menuAdapter.getRefreshPosition();
        List<BasicChannelInfo> channels = channelRepository == null ? null : channelRepository.getMainChannels();
        if (channels != null && menuPos >= 0 && menuPos < menuAdapter.getItemCount() && menuPos < channels.size()) {
            if (channels.get(menuPos).channelType != 2) {
                NavStatusTracker.track(8);
                return false;
            }
            if (keyUpSeen) {
                NavStatusTracker.track(9);
                return false;
            }
            return true;
        }
        DataUtils.report(channels != null ? Integer.valueOf(channels.size()) : null);
        return false;
    }

    public void setCallback(OnChannelSelectListener callback) {
        this.callback = callback;
    }

    /**
     * On API 17 and up the third list runs right to left, so its left end is the last index; below
     * 17 it is index 0. Example: 4 items on API 17 and up, index 3 with DPAD_LEFT is the left
     * edge.
     */
    protected boolean isLeftEdgeKey(KeyEvent event, boolean thirdMenuHasFocus, int thirdMenuSelectedPosition, boolean isV17) {
        return thirdMenuHasFocus && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
                && (!isV17 && thirdMenuSelectedPosition == 0 || isV17 && thirdMenuSelectedPosition == thirdMenuAdapter.getItemCount() - 1);
    }

    protected void initMenuRecycleConfig() {
        // Caps recycled menu cell views at 25 for two cell types, 4 footers and 8 headers.
        int cellType = ViewTypeCodec.encodeWithParams(0, 1, 8);
        recycledViewPool.setMaxRecycledViews(cellType, 25);
        int cellType2 = ViewTypeCodec.encodeWithParams(0, 1, 7);
        recycledViewPool.setMaxRecycledViews(cellType2, 25);
        int footerType = ViewTypeCodec.offsetTypeBy1000(501);
        recycledViewPool.setMaxRecycledViews(footerType, 4);
        int headerType = ViewTypeCodec.offsetTypeBy6000(502);
        recycledViewPool.setMaxRecycledViews(headerType, 8);
    }

    /**
     * Mirror of isLeftEdgeKey: the right end is index 0 on API 17 and up, and the last index below
     * that.
     */
    protected boolean isRightEdgeKey(KeyEvent event, boolean thirdMenuHasFocus, int thirdMenuSelectedPosition, boolean isV17) {
        return thirdMenuHasFocus && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT
                && (!isV17 && thirdMenuSelectedPosition == thirdMenuAdapter.getItemCount() - 1 || isV17 && thirdMenuSelectedPosition == 0);
    }

    public void setNavListener(NavChannelListener listener) {
        navListener = listener;
    }

    /**
     * Argument 11 dismisses any tip toast; then grey mode and the history refresh follow the
     * current channel.
     */
    public void onChannelSwitched(int reason) {
        TVCommonLog.isDebug();
        if (reason == 11) {
            TipsToastManager.getInstance().dismiss();
        }
        checkNeedGrey(getCurrentChannelId());
        scheduleRefreshHistory();
        lastSwitchReason = reason;
    }

    public boolean isChannelPageFragment() {
        // True when the current page is a custom channel page.
        return pager != null && getPageFragment(pager.getCurrentItem()) instanceof HistoryChannelFragment;
    }

    /**
     * Creates both adapters if needed and sets the highlight on both lists together.
     */
    protected void setSubMenuHighlight(boolean highlight) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i("LeftNavNormalFragment", "setSubMenuHighLight isHighLight=" + highlight);
        }
        getSubMenuAdapter().setGridEnabled(highlight);
        getSubItemAdapter().setGridEnabled(highlight);
    }

    /**
     * Returns whether the sub-menu refresh position changed. When the list's selection differs, it
     * is set and the refresh position applied again so both match.
     */
    protected boolean selectSubMenuPosition(int position) {
        ensureSubMenuViews();
        ChannelEntryAdapter adapter = getSubMenuAdapter();
        if (position >= 0 && position < adapter.getItemCount()) {
            boolean changed = adapter.canHandleRefresh(position);
            if (subMenuList.getSelectedPosition() != position) {
                subMenuList.setSelectedPosition(position);
                adapter.canHandleRefresh(position);
            }
            return changed;
        }
        return false;
    }

    @Override
    public void onChannelFirstPageError(String channelId, TVErrorUtil.TVErrorData error, boolean isCache) {
        TVCommonLog.i("LeftNavNormalFragment", "onChannelFistPageError " + channelId + " " + isCache);
    }

    /**
     * Scrolls the first child home page whose channel matches the pager's channel back to its top.
     */
    public void scrollCurrentPageToTop() {
        if (!isAdded()) {
            return;
        }
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof LeftNavHomeBaseFragment) {
                    LeftNavHomeBaseFragment f = (LeftNavHomeBaseFragment) fragment;
                    if (TextUtils.equals(f.getChannelId(), getCurrentMenuChannelId())) {
                        f.backToTop(false);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Loaded when the data adapter holds valid data for currentChannelId; catalog channels count
     * as loaded without data.
     */
    public boolean isCurrentChannelLoaded() {
        if (homeDataAdapter == null) {
            return false;
        }
        return homeDataAdapter.isChannelValid(currentChannelId)
                || isCatalogChannel(channelRepository.getBasicChannelInfo(currentChannelId));
    }

    /**
     * Must be called before onCreateView, because initPager and initChannelLoader return early
     * without a menu list.
     */
    public void bindViews(MultiPager pager, VerticalScrollGridView menuList, NetworkImageView subMenuIcon,
            FrameLayout contentParent, AutoFrameLayout pageContainer, HomeFrameHost homeContainer) {
        this.pager = pager;
        this.menuList = menuList;
        this.subMenuIcon = subMenuIcon;
        this.contentParent = contentParent;
        this.pageContainer = pageContainer;
        this.homeContainer = homeContainer;
    }

    /**
     * The animator is created once; each call sets its start to minus the title text width, so
     * both lists slide in from the title's width to 0.
     */
    protected void animateSubMenu() {
        if (subMenuAnimator == null) {
            ValueAnimator animator = ValueAnimator.ofInt(0, 0);
            animator.setDuration(200L);
            animator.addUpdateListener(this::onSubMenuAnimUpdate);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (subMenuList == null) {
                        return;
                    }
                    subMenuList.setTranslationX(0.0F);
                    subMenuTitleView.setAlpha(1.0F);
                    thirdMenuList.setTranslationX(0.0F);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    if (subMenuTitleView != null) {
                        subMenuTitleView.setAlpha(0.6F);
                    }
                    InterfaceTools.getEventBus().post(new SubMenuTitleEvent(true));
                }
            });
            subMenuAnimator = animator;
        }
        subMenuAnimator.setIntValues(-AutoDesignUtils.designpx2px(titleComponent.getTextWidth()), 0);
    }

    public boolean isCatalogChannel(BasicChannelInfo channelInfo) {
        // Catalog channels are those of channel type 22.
        return channelInfo != null && channelInfo.channelType == 22;
    }

    /**
     * Shows the third list, puts the sub-menu key handler on it, attaches the adapter once and
     * replaces its items.
     */
    protected void showThirdMenu(ArrayList<ItemInfo> list) {
        if (ListUtils.isEmpty(list)) {
            return;
        }
        thirdMenuList.setVisibility(View.VISIBLE);
        thirdMenuList.setTag(R.id.focus_priority, Integer.valueOf(Integer.MAX_VALUE));
        thirdMenuList.setOnKeyInterceptListener(new BaseGridView.OnKeyInterceptListener() {
            @Override
            public boolean onInterceptKeyEvent(KeyEvent event) {
                return dispatchKeyInternal(event);
            }
        });
        if (thirdMenuList.getAdapter() == null) {
            thirdMenuList.setAdapter(getSubItemAdapter());
        }
        getSubItemAdapter().setItems(list);
    }

    /**
     * In preload mode the adapter from app start is reused and a past channel-list failure is
     * shown. Otherwise a new adapter is created, and it requests the channel list only when no
     * splash shows.
     */
    protected HomeDataAdapter createDataAdapter() {
        homeDataAdapter = AppInitHelper.getInstance().getHomeDataAdapter();
        if (AppInitHelper.getInstance().isInPreloadModel() && homeDataAdapter != null) {
            TVCommonLog.i("LeftNavNormalFragment", "[TimePerf] initDataMgr usr preload");
            homeDataAdapter.addHomeDataListener("channel_id_all", this);
            homeDataAdapter.onServerReady();
            TVErrorUtil.TVErrorData lastError = homeDataAdapter.getLastError();
            if (homeDataAdapter.isChannelListFailed() && lastError != null) {
                showErrorView(lastError);
            }
        } else {
            TVCommonLog.i("LeftNavNormalFragment", "[TimePerf] initDataMgr usr create");
            boolean requestChannelList = !isSplashShowing();
            homeDataAdapter = new HomeDataAdapter(false, requestChannelList);
            homeDataAdapter.addHomeDataListener("channel_id_all", this);
            if (requestChannelList) {
                homeDataAdapter.onServerReady();
            }
        }
        return homeDataAdapter;
    }

    /**
     * Fills the sub-menu strip of a parent channel and selects the current sub-channel, or the
     * first one when it is not found. The layout here uses the old hasThirdMenu;
     * checkMenuHasSubMenu lays it out again after deciding.
     */
    protected void showSubMenu(BasicChannelInfo parentChannelInfo) {
        if (parentChannelInfo == null) {
            return;
        }
        ArrayList<BasicChannelInfo> subChannels = channelRepository.getSubChannelBasics(parentChannelInfo.channelID);
        if (subChannels == null) {
            return;
        }
        ensureSubMenuViews();
        boolean subMenuRootVisible = subMenuRoot.getVisibility() == View.VISIBLE;
        int pendingIndex = 0;
        subMenuRoot.setVisibility(View.VISIBLE);
        subMenuDivider.setVisibility(View.GONE);
        subMenuTitleView.setVisibility(View.GONE);
        subMenuList.setVisibility(View.VISIBLE);
        updateSubMenuLayout(hasThirdMenu);
        PicMenuViewInfo viewInfo = parentChannelInfo.channelEntry != null && parentChannelInfo.channelEntry.view != null
                && parentChannelInfo.channelEntry.view.mData instanceof PicMenuViewInfo
                ? (PicMenuViewInfo) parentChannelInfo.channelEntry.view.mData : null;
        if (viewInfo != null) {
            titleComponent.setTitle(viewInfo.defaultMenuText, 42.0F, -1);
        }
        AutoSizeUtils.setViewSize(subMenuTitleView, ViewGroup.LayoutParams.WRAP_CONTENT, 42);
        subMenuList.setTag(R.id.focus_priority, Integer.valueOf(Integer.MAX_VALUE));
        subMenuList.setOnKeyInterceptListener(new BaseGridView.OnKeyInterceptListener() {
            @Override
            public boolean onInterceptKeyEvent(KeyEvent event) {
                return dispatchKeyInternal(event);
            }
        });
        if (subMenuList.getAdapter() == null) {
            subMenuList.setAdapter(getSubMenuAdapter());
        }
        ArrayList<HomeMenuModel> homeMenuModels = channelRepository.buildChannelMenuItems(channelRepository.getSubChannels(parentChannelInfo.channelID));
        int foundIndex = channelRepository.indexOfBasicChannel(parentChannelId, subChannels);
        if (foundIndex >= 0 && foundIndex < subChannels.size()) {
            pendingIndex = foundIndex;
        }
        String pendingChannelId = subChannels.get(pendingIndex).channelID;
        // Items are set only while the list is idle and not computing layout; otherwise
        // updateSubMenuData retries later.
        if (subMenuList.getScrollState() == 0 && !subMenuList.isComputingLayout()) {
            getSubMenuAdapter().setItems(homeMenuModels);
            int selectedIndex = pendingIndex;
            subMenuStateDispatcher.postRunnable(() -> selectSubMenuOnShow(selectedIndex));
        } else {
            // 列表滚动或布局中，延后更新二级菜单
            updateSubMenuData(homeMenuModels, pendingIndex, pendingChannelId);
        }
        // A first show keeps the strip invisible and reveals it 250 ms later; a strip already
        // visible only triggers the exposure report.
        if (!subMenuRootVisible) {
            subMenuRoot.setVisibility(View.INVISIBLE);
            postSubMenuShow(pendingChannelId);
        } else {
            DatongReportHelper.traverseExposure();
        }
    }

    @Override
    public String getParentChannelId(String channelId) {
        return channelRepository.getParentChannelId(channelId);
    }

    protected HistoryChannelFragment createCustomPageFragment(String channelId, HomeDataAdapter homeDataAdapter,
            ModelRecycledPool recycledViewPool, boolean isSubMenuChannel, boolean isMixChannel) {
        TVCommonLog.isDebug();
        return HistoryChannelFragment.newInstance(channelId, homeDataAdapter, this, recycledViewPool, isSubMenuChannel, isMixChannel);
    }

    /**
     * Only key-down events are handled; with a third menu both lists take part, otherwise only the
     * sub-menu's right edge.
     */
    protected boolean dispatchKeyInternal(KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        TVCommonLog.isDebug();
        if (hasThirdMenu) {
            return handleSubMenuKeyEvent(event);
        }
        return handleSubMenuEdgeKey(event);
    }

    protected ChannelFragment createNormalPageFragment(String channelId, HomeDataAdapter homeDataAdapter,
            ModelRecycledPool recycledViewPool, boolean isSubMenuChannel, boolean isMixChannel) {
        TVCommonLog.isDebug();
        return ChannelFragment.newInstance(channelId, homeDataAdapter, this, recycledViewPool, isSubMenuChannel, isMixChannel);
    }

    /**
     * Needs needShowSortTip and returns when AutoSortTipManager.shouldShowTip() is true. The tip
     * layer is created once under the host and anchored to the selected menu row, using the
     * channel's menu text as title.
     */
    public void showNavSortTip() {
        if (!needShowSortTip) {
            TVCommonLog.i("LeftNavNormalFragment", "[showNavAutoSortTip] current channel need not show sort tip.");
            return;
        }
        if (AutoSortTipManager.shouldShowTip()) {
            TVCommonLog.i("LeftNavNormalFragment", "[showNavAutoSortTip] has shown.");
            return;
        }
        if (sortTipView == null) {
            if (homeContainer != null) {
                HomeLayoutManager manager = homeContainer.getLayerManager();
                View tooltipView = getLayoutInflater().inflate(R.layout.sort_tip_layout, null);
                tooltipView.setId(R.id.sort_tip_view);
                manager.addLayer(tooltipView);
                sortTipView = new AutoSortTipManager(ApplicationConfig.getAppContext(), tooltipView, () -> onSortTipDismiss(manager));
            }
        }
        if (sortTipView != null) {
            BasicChannelInfo channelInfo = getChannelInfo(getCurrentChannelIdOrParent());
            ItemInfo item = channelInfo != null ? channelInfo.channelEntry : null;
            String title;
            if (item != null && item.view != null && item.view.mData instanceof PicMenuViewInfo) {
                title = ((PicMenuViewInfo) item.view.mData).defaultMenuText;
            } else {
                title = "";
            }
            if (!TextUtils.isEmpty(title)) {
                int pos = menuList == null ? 0 : menuList.getSelectedPosition();
                View v = findMenuChildView(pos);
                if (v != null) {
                    sortTipView.show(getCurrentChannelIdOrParent(), title, v);
                } else {
                    TVCommonLog.i("LeftNavNormalFragment", "[showNavAutoSortTip] Failed to find selected child view in Menu.");
                }
            } else {
                TVCommonLog.i("LeftNavNormalFragment", "[showNavAutoSortTip] No title in channel info of channel "
                        + (channelInfo == null ? "null" : channelInfo.channelID));
            }
        }
        needShowSortTip = false;
    }

    /**
     * Key handling on top of the base dispatch: right from the menu picks a focus target, up at
     * row 0 marks the top edge, down on the menu posts the sort tip, and key-up sets keyUpSeen.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        if (action == KeyEvent.ACTION_DOWN) {
            // Right from the menu turns off the row highlight, then focuses a catalog page's saved
            // focus, the top bar, the pay or chase special handling, or the page below.
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT && menuList.hasFocus()) {
                menuAdapter.setGridEnabled(false);
                TvWidgetFragment fragment = getPageFragment(pager.getCurrentItem());
                if (fragment instanceof LeftNavSearchFragment) {
                    ((LeftNavSearchFragment) fragment).restoreFocus();
                } else if (homeContainer != null && homeContainer.isTopBarShowing()) {
                    homeContainer.requestTopBarFocus();
                } else if (TextUtils.equals(getCurrentChannelId(), "pay")) {
                    // For the pay and chase channels, focus first tries the channel's special
                    // card. If that fails, or the page is not yet a LeftNavHomeBaseFragment, it
                    // moves right within the pager.
                    if (!(fragment instanceof LeftNavHomeBaseFragment) || !((LeftNavHomeBaseFragment) fragment).isFirstLineSelected()) {
                        pager.focusCurrentPage(View.FOCUS_RIGHT);
                    }
                } else if (TextUtils.equals(getCurrentChannelId(), "chase")) {
                    if (!(fragment instanceof LeftNavHomeBaseFragment) || !((LeftNavHomeBaseFragment) fragment).shouldAutoScrollOnce()) {
                        pager.focusCurrentPage(View.FOCUS_RIGHT);
                    }
                } else {
                    pager.focusCurrentPageDown();
                }
                return true;
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP && menuList.hasFocus()) {
                // At row 0, up is marked as the list's end.
                menuList.setBoundaryEnd(menuList.getSelectedPosition() == 0, View.FOCUS_UP);
            }
            // A down press on the menu posts the sort tip and a sticky MenuKeyDownEvent; any other
            // key-down removes that sticky event.
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN && menuList != null && menuList.hasFocus()) {
                postAutoSortTip();
                InterfaceTools.getEventBus().postSticky(new MenuKeyDownEvent());
            } else {
                MenuKeyDownEvent stickyEvent = InterfaceTools.getEventBus().getStickyEvent(MenuKeyDownEvent.class);
                if (stickyEvent != null) {
                    InterfaceTools.getEventBus().removeStickyEvent(stickyEvent);
                }
            }
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            TVCommonLog.isDebug();
            keyUpSeen = true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public Action getAction() {
        if (pager == null) {
            return null;
        }
        TvWidgetFragment fragment = getPageFragment(pager.getCurrentItem());
        if (fragment instanceof ActionProvider) {
            return ((ActionProvider) fragment).getAction();
        }
        return null;
    }

    @Override
    public boolean isSubChannel(String channelId) {
        return channelRepository.isSubChannel(channelId);
    }

    protected ChannelRowAdapter createMenuPresenter() {
        // Needs menuAdapter to exist for its lifecycle delegate.
        return new ChannelRowAdapter(menuAdapter.getLifecycleDelegate());
    }

    /**
     * The slide-in runs only when the title was hidden, so repeated calls do not restart it.
     */
    protected void showSubMenuTitle() {
        ensureSubMenuViews();
        if (subMenuTitleView.getVisibility() != View.VISIBLE) {
            animateSubMenu();
            subMenuAnimator.start();
        }
        subMenuTitleView.setVisibility(View.VISIBLE);
        subMenuDivider.setVisibility(View.VISIBLE);
        updateSubMenuLayout(hasThirdMenu);
    }

    @Override
    public boolean fragmentHasFocus() {
        if (pager != null && pager.hasFocus()) {
            return true;
        }
        if (menuList != null && menuList.hasFocus()) {
            return true;
        }
        if (contentParent != null && contentParent.hasFocus()) {
            return true;
        }
        return super.fragmentHasFocus();
    }

    @Override
    public void onNextPageResult(boolean hasResult, String channelId, String context, boolean isEnd, boolean isCache) {
        TVCommonLog.i("LeftNavNormalFragment", "onNextPageResult " + hasResult + " " + channelId + " " + context + " " + isEnd + " " + isCache);
    }

    void popScrollDepth() {
        // Example: depth 2 pops to 1 and scrolling stays on; popping from 1 or lower sets 0 and
        // stops scrolling.
        if (--scrollDepth <= 0) {
            scrollDepth = 0;
            setScrolling(false);
        }
    }

    @Override
    public View getView() {
        return super.getView();
    }

    public boolean requestMenuFocus() {
        // Returns true and moves focus to the menu only when a row is selected.
        if (menuAdapter.getRefreshPosition() >= 0) {
            menuList.requestFocus();
            return true;
        }
        return false;
    }

    public BasicChannelInfo getChannelInfo(String channelId) {
        return channelRepository.getBasicChannelInfo(channelId);
    }

    /**
     * With a third menu, the list width is 1576 design px minus the third list's width and a 32
     * margin. Example: 3 items give 3 * 220 + 2 * 16 = 692, so 852; a visible title takes 82 more
     * and its measured width. Needs thirdMenuAdapter when hasThirdMenu is true.
     */
    protected void updateSubMenuLayout(boolean hasThirdMenu) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) subMenuList.getLayoutParams();
        if (hasThirdMenu) {
            int total = thirdMenuAdapter.getItemCount() * 220 + (thirdMenuAdapter.getItemCount() - 1) * 16;
            layoutParams.rightMargin = AutoDesignUtils.designpx2px(32.0F);
            int width = 1576 - total - 32;
            if (subMenuTitleView != null && subMenuTitleView.getVisibility() == View.VISIBLE) {
                int subMenuTitleWidth = subMenuTitleView.getWidth();
                if (subMenuTitleWidth == 0) {
                    subMenuTitleView.measure(View.MeasureSpec.makeMeasureSpec(subMenuTitleView.getMeasuredWidthAndState(), View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(subMenuTitleView.getMeasuredHeightAndState(), View.MeasureSpec.EXACTLY));
                    subMenuTitleWidth = subMenuTitleView.getMeasuredWidth();
                }
                if (TVCommonLog.isDebug()) {
                    TVCommonLog.i("LeftNavNormalFragment", "updateSubListParams " + subMenuTitleWidth);
                }
                width -= 50 + 32;
                layoutParams.width = AutoDesignUtils.designpx2px(width) - subMenuTitleWidth;
            } else {
                layoutParams.width = AutoDesignUtils.designpx2px(width);
            }
        } else {
            layoutParams.rightMargin = AutoDesignUtils.designpx2px(0.0F);
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        subMenuList.setLayoutParams(layoutParams);
    }

    @Override
    public boolean handleKeyCode(int keyCode) {
        TvWidgetFragment fragment = getPageFragment(pager.getCurrentItem());
        if (fragment != null) {
            return fragment.handleKeyCode(keyCode);
        }
        return super.handleKeyCode(keyCode);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountChangedEvent(AccountChangedEvent event) {
        TVCommonLog.i("LeftNavNormalFragment", "onAccountChangedEvent " + isResumed());
        String channelId = getCurrentChannelId();
        boolean isFullScreen = HomeDataUtils.isPlaycardChannel(channelRepository.getBasicChannelInfo(channelId));
        if (!isFullScreen && AccountRefreshUtils.isHomeNeedRefresh(channelId, event.getName())) {
            if (isResumed()) {
                refreshHomeData(false, false);
            } else {
                accountRefreshPending = true;
            }
            if (event.getAccountStatus() == 3 && ("setting".equals(currentChannelId) || "me".equals(currentChannelId))) {
                if (isResumed()) {
                    AccountStatusHelper.showPopupDialog(getActivity());
                } else {
                    settingRefreshPending = true;
                }
            }
            return;
        }
        TVCommonLog.i("LeftNavNormalFragment", "onAccountChangedEvent don't refresh, mDataAdapter = "
                + (homeDataAdapter == null) + ",channelId=" + channelId);
        if (homeDataAdapter != null) {
            homeDataAdapter.cancelPendingTasks();
        }
    }

    /**
     * Order: close the sort tip, let a catalog page handle back, send the focused menu to the
     * default row, or move focus toward the menu or scroll up. With the menu on the default row,
     * false lets the caller handle back.
     */
    public boolean onBackPressed() {
        if (sortTipView != null && sortTipView.isShowing()) {
            sortTipView.dismiss();
            return true;
        }
        boolean handled = true;
        int index = getDataAdapterIndex();
        // Strategy 1 uses the default or saved channel, which also resets the sub-menu state.
        if (strategy == 1) {
            index = getDefaultChannelIndex();
        }
        boolean atTop = false;
        if (index < 0) {
            return false;
        }
        TvWidgetFragment fragment = getPageFragment(pager.getCurrentItem());
        boolean fragmentHandled;
        if (fragment instanceof LeftNavSearchFragment) {
            fragmentHandled = ((LeftNavSearchFragment) fragment).onBackPressed();
        } else {
            fragmentHandled = false;
        }
        if (fragmentHandled) {
            return fragmentHandled;
        }
        if (menuList != null && menuList.hasFocus() && getCurrentMenuIndex() != index) {
            // 菜单有焦点时回到默认频道
            menuList.setSelectedPosition(index);
            menuAdapter.canHandleRefresh(index);
            HomeMenuModel item = menuAdapter.getItem(index);
            BasicChannelInfo info = item == null ? null : item.getBasicInfo();
            if (item != null && info != null) {
                if (channelRepository.isParentChannel(info.channelID)) {
                    isInSubMenu = true;
                    String channelId = channelRepository.getFirstSubChannelId(info.channelID);
                    if (!TextUtils.isEmpty(channelId)) {
                        index = getPageIndex(channelId);
                    }
                } else {
                    index = getPageIndex(info.channelID);
                    isInSubMenu = false;
                    hasThirdMenu = false;
                }
                selectPageFor(index, true);
            }
        } else if (menuList != null && !menuList.hasFocus()) {
            // The page counts as at its top when it is not a home page or its first page index is
            // 0.
            if (!(fragment instanceof LeftNavHomeBaseFragment) || ((LeftNavHomeBaseFragment) fragment).getFirstPageIndex() == 0) {
                atTop = true;
            }
            if (isInSubMenu && subMenuList != null && !subMenuList.hasFocus()) {
                subMenuList.requestFocus();
                if (atTop || !pageSelectAllowed) {
                    scrollCurrentPageToTop();
                }
            } else {
                if (pageSelectAllowed) {
                    menuList.requestFocus();
                    if (atTop) {
                        scrollCurrentPageToTop();
                    }
                    return true;
                }
                scrollCurrentPageToTop();
                if (isChannelPageFragment()) {
                    return true;
                }
            }
        } else {
            handled = fragmentHandled;
        }
        // If the shown channel no longer matches currentChannelId, it is refreshed and requested
        // again.
        String channelId = getCurrentChannelId();
        if (!TextUtils.equals(channelId, currentChannelId)) {
            if (homeDataAdapter != null) {
                homeDataAdapter.refreshChannel(channelId, getOnScreenChannelIds());
                homeDataAdapter.scheduleChannelRequest(channelId);
            }
        }
        return handled;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        handler = new Handler(Looper.getMainLooper(), messageCallback);
        if (getArguments() != null) {
            defaultChannelId = getArguments().getString("defaultChannelId");
            strategy = getArguments().getInt("strategy");
        } else {
            defaultChannelId = null;
        }
        longScrollListener = new WeakLongScrollListener(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TVCommonLog.isDebug();
        hasCreatedView = true;
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
        FragmentManager manager = getChildFragmentManager();
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null && !fragments.isEmpty()) {
            FragmentTransaction transaction = manager.beginTransaction();
            for (Fragment f : fragments) {
                transaction.remove(f);
            }
            // Committed at once, so the old pages are gone before the pager adds new ones.
            transaction.commitNowAllowingStateLoss();
        }
        if (savedInstanceState != null) {
            savedChannelId = savedInstanceState.getString("channelId", null);
        }
        initPager();
        initChannelLoader();
        FrameLayout layout = contentLayout;
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, layout);
        return layout;
    }

    @Override
    public void onDestroyView() {
        MenuKeyDownEvent stickyEvent = InterfaceTools.getEventBus().getStickyEvent(MenuKeyDownEvent.class);
        if (stickyEvent != null) {
            InterfaceTools.getEventBus().removeStickyEvent(stickyEvent);
        }
        if (InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().unregister(this);
        }
        if (groupBgDecoration != null) {
            menuList.removeItemDecoration(groupBgDecoration);
            groupBgDecoration = null;
        }
        if (dividerDecoration != null) {
            menuList.removeItemDecoration(dividerDecoration);
            dividerDecoration = null;
        }
        handler.removeCallbacksAndMessages(null);
        currentPageView = null;
        fragmentStateDispatcher.reset();
        subMenuStateDispatcher.reset();
        menuStateDispatcher.reset();
        pageStateDispatcher.reset();
        if (pager != null) {
            pager.unbindAdapter(channelPagerAdapter);
        }
        SmartNavigationHelper.getInstance().setCurrent(null);
        if (menuAdapter != null) {
            PreloadUtils.PreloadBuilder.releaseWithHelper(menuList, menuAdapter);
        }
        clearScrollState();
        menuAdapter = null;
        if (homeDataAdapter != null) {
            homeDataAdapter.release();
        }
        homeDataAdapter = null;
        removeSubMenuViews();
        super.onDestroyView();
        TVCommonLog.isDebug();
    }

    @Override
    public void onHide() {
        TVCommonLog.i("LeftNavNormalFragment", "onHide");
        super.onHide();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHideHomeTop(HomeTopVisibilityEvent event) {
        if (event == null) {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.i("LeftNavNormalFragment", "onHideHomeTop event is null,return!");
            }
            return;
        }
        if (subMenuRoot != null) {
            subMenuRoot.setVisibility(event.isVisible() ? View.VISIBLE : View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeChannelListUpdateEvent(HomeChannelListUpdateEvent event) {
        TVCommonLog.i("LeftNavNormalFragment", "onHomeChannelListUpdateEvent");
        HomePageDiff change = new HomePageDiff();
        change.channelListChanged = true;
        onChannelPageUpdate(change, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeChannelSwitchEvent(HomeChannelSwitchEvent event) {
        if (event != null) {
            if (homeDataAdapter == null || homeDataAdapter.isHomePageInfoNull()) {
                return;
            }
            if (homeContainer != null) {
                homeContainer.setTopBarVisible(false);
            }
            String channelId = event.getChannelId();
            if ((strategy = event.getStrategy()) == 1) {
                defaultChannelId = channelId;
            }
            MediaPlayerLifecycleManager.setSmallWindowToLayer(getActivity());
            int index;
            if (channelRepository.isSubChannel(channelId)) {
                String parentId = channelRepository.getParentChannelId(channelId);
                parentChannelId = channelId;
                index = getChannelIndex(parentId);
            } else {
                index = getChannelIndex(channelId);
            }
            TVCommonLog.i("LeftNavNormalFragment", "onHomeChannelSwitchEvent " + channelId + " " + parentChannelId + " index:" + index);
            if (menuList != null && menuList.getSelectedPosition() != index) {
                if (scrollChecker != null) {
                    scrollChecker.onScrollStateChange(1);
                }
                if (menuAdapter != null) {
                    menuAdapter.canHandleRefresh(index);
                }
                menuList.setSelectedPosition(index);
            }
            selectMenuAt(index);
            scrollCurrentPageToTop();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeDataNeedRefreshEvent(HomeDataNeedRefreshEvent event) {
        TVCommonLog.i("LeftNavNormalFragment", "onHomeDataNeedRefreshEvent - caused by: " + event.reason + ", isResumed: " + isResumed());
        if (pager != null && ("CountDownZero".equals(event.reason) || "Benefits".equals(event.reason))) {
            TvWidgetFragment fragment = getPageFragment(pager.getCurrentItem());
            if (fragment instanceof LeftNavHomeBaseFragment) {
                ((LeftNavHomeBaseFragment) fragment).postDataRefresh();
            }
        }
        boolean alriTro = "ReceivedAlriTro".equals(event.reason);
        boolean signSuc = "SignSuc".equals(event.reason);
        if (isResumed()) {
            refreshHomeData(alriTro, signSuc);
        } else {
            alriTroRefreshPending = alriTro;
            homeDataRefreshPending = true;
            signSucRefreshPending = signSuc;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeDataUpdateEvent(HomeDataUpdateEvent event) {
        TVCommonLog.i("LeftNavNormalFragment", "onHomeDataUpdateEvent " + event.isSuccess());
        if (!event.isSuccess()) {
            if (homeDataAdapter != null) {
                homeDataAdapter.cancelPendingRequest();
                homeDataAdapter.requestChannelPage(getCurrentChannelId(), false, null);
            }
        } else {
            handler.sendEmptyMessageDelayed(1052673, 500L);
            HomePageDiff change = new HomePageDiff();
            change.channelListChanged = true;
            onChannelPageUpdate(change, true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeSplashEnd(HomeSplashEndEvent event) {
        if (!event.isShowing()) {
            onPageSelectFinished();
        } else {
            releaseHomeFocus();
        }
        keyUpSeen = false;
        if (errorViewModel != null && errorViewModel.getRootView() != null) {
            errorViewModel.getRootView().requestFocus();
        }
        checkNeedGrey(getCurrentChannelId());
    }

    @Override
    public void onLongScrollEnd() {
        super.onLongScrollEnd();
        pageStateDispatcher.resume();
        subMenuStateDispatcher.resume();
        menuStateDispatcher.resume();
        fragmentStateDispatcher.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        ChannelVisitRecorder.getInstance().onPause(toString());
        if (FrameManager.getInstance().getTopActivity() != getActivity()) {
            lastNavChannelId = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ChannelVisitRecorder.getInstance().onResume(toString(), homeDataAdapter, -1);
        String channelId = getCurrentChannelId();
        TVCommonLog.i("LeftNavNormalFragment", "onResume curChannelId=" + channelId);
        HomeFeedsDataHelper.getInstance().setListener(homeDataAdapter);
        if (!TextUtils.isEmpty(channelId)) {
            ChannelVisitRecorder.getInstance().onChannelSelected(channelId);
            HomeFeedsDataHelper.getInstance().setCurChannelId(channelId);
            HomeCacheManager.getInstance().setCurrentChannelId(channelId);
            ThreadPoolUtils.execIo(() -> recordCurrentChannel());
        }
        TVCommonLog.i("LeftNavNormalFragment", "onResume mNeedAccountChangeRefresh=" + accountRefreshPending
                + ", mNeedChildInfoChangeRefresh=" + childInfoRefreshPending + ",mSignSucRefresh=" + signSucRefreshPending
                + ", mHomeDataNeedRefresh=" + homeDataRefreshPending + ",mHourSvipRefresh=" + alriTroRefreshPending);
        if (childInfoRefreshPending || homeDataRefreshPending || accountRefreshPending || alriTroRefreshPending || signSucRefreshPending) {
            refreshHomeData(alriTroRefreshPending, signSucRefreshPending);
            childInfoRefreshPending = false;
            homeDataRefreshPending = false;
            accountRefreshPending = false;
            alriTroRefreshPending = false;
            signSucRefreshPending = false;
        }
        if (settingRefreshPending) {
            if ("setting".equals(currentChannelId) || "me".equals(currentChannelId)) {
                AccountStatusHelper.showPopupDialog(getActivity());
            }
            settingRefreshPending = false;
        }
        if (TvBaseHelper.isLauncher() && isSettingChannel(currentChannelId)) {
            UserAccountInfoServer.getInstance().getVipProvider().refreshVips();
            UserAccountInfoServer.getInstance().getChildInfo().refresh();
        }
        ThreadPoolUtils.execIo(() -> syncRecords());
        checkNeedGrey(channelId);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("channelId", currentChannelId);
    }

    @Override
    public void onScrollEnd() {
        super.onScrollEnd();
        if (menuList != null) {
            menuList.setBoundaryEnd(false, View.FOCUS_RIGHT);
        }
        if (subMenuList != null) {
            subMenuList.setMultiKeyState(false, View.FOCUS_DOWN);
        }
        if (thirdMenuList != null) {
            thirdMenuList.setMultiKeyState(false, View.FOCUS_DOWN);
        }
    }

    @Override
    public void onScrollStart() {
        super.onScrollStart();
        if (menuList != null) {
            menuList.setBoundaryEnd(false, View.FOCUS_RIGHT);
        }
        if (subMenuList != null) {
            subMenuList.setMultiKeyState(true, View.FOCUS_DOWN);
        }
        if (thirdMenuList != null) {
            thirdMenuList.setMultiKeyState(true, View.FOCUS_DOWN);
        }
    }

    @Override
    public void onShow() {
        TVCommonLog.i("LeftNavNormalFragment", "onShow");
        super.onShow();
        if (menuAdapter.getRefreshPosition() == -1) {
            hasCreatedView = false;
        }
        TVCommonLog.i("LeftNavNormalFragment", "onShow mMenuAdapter.getSelection() = " + menuAdapter.getRefreshPosition());
    }

    @Override
    public void onStop() {
        super.onStop();
        lastNavChannelId = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStyleUpdateEvent(StyleUpdatedEvent event) {
        TVCommonLog.i("LeftNavNormalFragment", "onStyleUpdateEvent: " + event);
        String channelId = currentChannelId;
        updateChannelIcon(channelId, channelId);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (40 <= level) {
            if (recycledViewPool != null) {
                recycledViewPool.clear();
            }
            if (homeDataAdapter != null) {
                homeDataAdapter.clearHomePageInfoInMemory(getCurrentChannelId(), true);
            }
            if (pager != null) {
                pager.trimOffScreenHolders();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipInfoUpdate(VipInfoUpdateEvent event) {
        TVCommonLog.i(getTag(), "onVipInfoUpdate: " + event + " isVvipstatusUpdate = " + event.getValue());
        if (event.getValue()) {
            handleChannelAccount(getCurrentChannelId());
            HistoryManager.syncRecord();
        }
    }

    public ChannelInfo getFullChannelInfo(String channelId) {
        return channelRepository.getChannelInfo(channelId);
    }

    /**
     * Lock value of the channel at that page index, or -1 when out of range or null.
     */
    public int getLockState(int index) {
        List<BasicChannelInfo> list = channelRepository.getAllChannels();
        int lock = -1;
        if (list != null && index >= 0 && index < list.size()) {
            BasicChannelInfo item = list.get(index);
            if (item != null) {
                lock = item.lock;
            }
        }
        return lock;
    }

    /**
     * Returns "" while the current channel has not loaded, unless a sub-channel is selected.
     */
    protected String getCurrentChannelId() {
        return getCurrentChannelId(true);
    }

    /**
     * The fragment updates its views from page diffs, so they are posted to the main thread.
     */
    @Override
    public boolean isActive() {
        // Always true, so the data adapter keeps sending updates to this fragment.
        return true;
    }

    @Override
    public void onChannelPageUpdateResult(String channelId, String pageContext, boolean isPageEnd) {
        TVCommonLog.i("LeftNavNormalFragment", "onChannelPageUpdateResult channelId=" + channelId + " pageContext=" + pageContext + ",isPageEnd=" + isPageEnd);
    }

    /**
     * Returns x, y, width and height of the selected menu row, or null when it is not attached.
     * The position comes from a neighbour: a front neighbour at x 100 with width 200 gives x = 100
     * + 200 + 16 design px.
     */
    public int[] getFocusBounds() {
        int[] results = new int[4];
        int menuSelectedPosition = menuList == null ? -1 : menuList.getSelectedPosition();
        View focusChild = findMenuChildView(menuSelectedPosition);
        if (focusChild == null) {
            return null;
        }
        int[] location = new int[2];
        focusChild.getLocationOnScreen(location);
        View frontSibling = findMenuChildView(menuSelectedPosition - 1);
        View backSibling = findMenuChildView(menuSelectedPosition + 1);
        if (frontSibling != null) {
            int[] siblingLocation = new int[2];
            frontSibling.getLocationOnScreen(siblingLocation);
            results[0] = siblingLocation[0] + frontSibling.getWidth() + AutoDesignUtils.designpx2px(16.0F);
            results[1] = siblingLocation[1];
        } else if (backSibling != null) {
            int[] siblingLocation = new int[2];
            backSibling.getLocationOnScreen(siblingLocation);
            results[0] = siblingLocation[0] - AutoDesignUtils.designpx2px(16.0F) - focusChild.getWidth();
            results[1] = siblingLocation[1];
        } else {
            results[0] = location[0];
            results[1] = location[1];
        }
        results[2] = focusChild.getWidth();
        results[3] = focusChild.getHeight();
        return results;
    }

    public String getGuidePlace() {
        // Guide place of the current channel's menu entry, with a sub-channel mapped to its
        // parent; "" when missing.
        BasicChannelInfo channelInfo = getChannelInfo(getCurrentChannelIdOrParent());
        if (channelInfo != null && channelInfo.channelEntry != null
                && !TextUtils.isEmpty(channelInfo.channelEntry.guide_place)) {
            return channelInfo.channelEntry.guide_place;
        }
        return "";
    }

    @Override
    public boolean isActionAvailable() {
        BasicChannelInfo channelInfo = channelRepository.getBasicChannelInfo(currentChannelId);
        if (isCatalogChannel(channelInfo) && HomeDataUtils.isEmbeddedChannel(channelInfo)) {
            return contentParent != null && contentParent.hasFocus();
        }
        return currentPageView != null && currentPageView.hasFocus();
    }

    /**
     * The fragment behind a pager position, or null when there is no pager, the position is
     * negative, or the holder has no fragment.
     */
    TvWidgetFragment getPageFragment(int pos) {
        if (pager != null && pos >= 0) {
            PageHolder holder = pager.getViewHolder(pos);
            if (holder instanceof FragmentViewHolder) {
                return ((FragmentViewHolder) holder).getFragment();
            }
        }
        return null;
    }

    /** 长按菜单时转换为长按滑动事件的延时 */
    public static int getPressTimeoutDelay() {
        // Fixed 200 ms, used as the delay of the menu and fragment dispatchers.
        return 200;
    }

    public boolean isLeftNavFragment() {
        return true;
    }

    /**
     * Carries the full channel list through the menu pipeline as its extra.
     */
    static final class ChannelListHolder {
        public ArrayList<ChannelInfo> channels;
    }

    /**
     * Forwards sub-menu clicks and focus to the fragment's handlers.
     */
    public final class SubMenuItemCallback extends RecyclerItemEventListener {
        @Override
        public void onItemClick(RecyclerView.ViewHolder vh) {
            onSubMenuItemClick(vh);
        }

        @Override
        public void onItemFocusChange(RecyclerView.ViewHolder vh, boolean hasFocus) {
            onSubMenuFocus(vh, hasFocus);
        }
    }

    /**
     * Forwards third-menu clicks and focus to the fragment's handlers.
     */
    public final class ThirdMenuItemCallback extends RecyclerItemEventListener {
        @Override
        public void onItemClick(RecyclerView.ViewHolder vh) {
            onSubItemClick(vh);
        }

        @Override
        public void onItemFocusChange(RecyclerView.ViewHolder vh, boolean hasFocus) {
            onSubItemFocus(vh, hasFocus);
        }
    }

    /**
     * Builds page fragments from channels and decides which pooled views each page gets; positions
     * are indexes into all channels.
     */
    private class ChannelPagerAdapter extends FragmentPagerAdapter<BasicChannelInfo, FragmentViewHolder<BasicChannelInfo>> {
        public ChannelPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Needs the channel's entry, whose action becomes the search page's values.
         */
        private TvWidgetFragment createCatalogFragment(BasicChannelInfo channelInfo) {
            return LeftNavSearchFragment.newInstance(channelInfo.channelID, CommonUtils2.toActionValueMap(channelInfo.channelEntry.action));
        }

        @Override
        public TvWidgetFragment createFragment(BasicChannelInfo channel) {
            // Catalog channels get a search page; other channels get a custom or normal home page,
            // told whether they are sub-channels and whether they have channel type 3.
            if (channel == null) {
                TVCommonLog.e("LeftNavNormalFragment", "getItem null position: ");
                return null;
            }
            String channelId = channel.channelID;
            if (isCatalogChannel(channel)) {
                return createCatalogFragment(channel);
            }
            boolean isSubMenuChannel = channelRepository.isSubChannel(channelId);
            boolean isMixChannel = channel.channelType == 3;
            LeftNavHomeBaseFragment fragment;
            if (HomeDataUtils.isCustomChannel(channel)) {
                fragment = createCustomPageFragment(channelId, homeDataAdapter, recycledViewPool, isSubMenuChannel, isMixChannel);
            } else {
                fragment = createNormalPageFragment(channelId, homeDataAdapter, recycledViewPool, isSubMenuChannel, isMixChannel);
            }
            // Each home page reports scrolls to this fragment and stores its channel id under
            // "TAG".
            fragment.setOnPageScrollListener(pageScrollListener);
            fragment.getArguments().putString("TAG", channelId);
            return fragment;
        }

        @Override
        public long resolveItemId(int position, BasicChannelInfo channel) {
            BasicChannelInfo c = channelDataSource != null ? channelDataSource.getItem(position) : null;
            return c != null ? c.channelID.hashCode() : 0L;
        }

        @Override
        public BasicChannelInfo getItemAt(int position) {
            return channelDataSource == null ? null : channelDataSource.getItem(position);
        }

        /**
         * Playcard channels use type 2, catalog channels type 8, all others type 1;
         * onPrepareViewHolder binds views by these types.
         */
        @Override
        public int resolveViewType(BasicChannelInfo channelInfo) {
            if (HomeDataUtils.isPlaycardChannel(channelInfo)) {
                return 2;
            }
            if (isCatalogChannel(channelInfo)) {
                return 8;
            }
            return 1;
        }

        @Override
        public void onViewHolderAttached(FragmentViewHolder<BasicChannelInfo> holder) {
            super.onViewHolderAttached(holder);
            ViewGroup detailView = holder.getContentView();
            if (detailView != null) {
                detailView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Type 1 binds the pooled list, hive, loading, sub-menu, sticky header and page views to
         * the home page. Type 2 takes the shared content layout and skips binding. Type 8 uses
         * contentParent as the search page's container.
         */
        @Override
        public void onPrepareViewHolder(FragmentViewHolder<BasicChannelInfo> holder, int position) {
            super.onPrepareViewHolder(holder, position);
            int type = holder.getViewType();
            if (type == 1) {
                HiveView multiWidget = (HiveView) getView(holder, 3);
                AutoFrameLayout subMenu = (AutoFrameLayout) getView(holder, 6);
                TVLoadingView loadingView = (TVLoadingView) getView(holder, 5);
                LeftNavHomeBaseFragment homeBaseFragment = (LeftNavHomeBaseFragment) holder.getFragment();
                ItemRecyclerView listView = (ItemRecyclerView) getView(holder, holder.getViewType());
                StickyHeaderContainer stickyHeaderContainer = (StickyHeaderContainer) getView(holder, 7);
                AutoFrameLayout pageLayout = (AutoFrameLayout) getView(holder, 10);
                if (listView != null) {
                    contentParent.setClipChildren(true);
                    contentParent.setClipToPadding(true);
                    homeBaseFragment.bindViews(listView, contentParent, multiWidget, loadingView, subMenu,
                            stickyHeaderContainer, homeContainer, pageLayout);
                }
            } else if (type == 2) {
                FrameLayout view = (FrameLayout) getView(holder, holder.getViewType());
                if (view != null) {
                    holder.setContentView(view);
                }
                holder.setNeedBind(false);
            } else if (type == 8) {
                LeftNavSearchFragment fragment = (LeftNavSearchFragment) holder.getFragment();
                holder.setContentView(contentParent);
                contentParent.setClipChildren(true);
                contentParent.setClipToPadding(true);
                fragment.setContainer(contentParent);
            }
        }

        @Override
        public void onViewHolderDetached(FragmentViewHolder<BasicChannelInfo> holder) {
            super.onViewHolderDetached(holder);
            ViewGroup detailView = holder.getContentView();
            if (detailView != null) {
                detailView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReleaseViewHolder(FragmentViewHolder<BasicChannelInfo> holder) {
            if (holder.getViewType() == 1) {
                TvWidgetFragment fragment = holder.getFragment();
                if (fragment != null) {
                    ((LeftNavHomeBaseFragment) fragment).release();
                }
            }
            super.onReleaseViewHolder(holder);
        }

        @Override
        public int findNextPosition(int position, int direction) {
            if (position >= 0 && position < getItemCount()) {
                BasicChannelInfo channel = getItemAt(position);
                if (channelRepository.isParentChannel(channel.channelID)) {
                    // 有二级菜单的一级频道本身不作为页面，跳过
                    if (direction < 0) {
                        position = position > 0 ? position - 1 : -1;
                    } else {
                        position = position < getItemCount() - 1 ? position + 1 : -1;
                    }
                } else if (channelRepository.isSubChannel(channel.channelID)) {
                    String adjChannelId = channelRepository.getParentChannelId(channel.channelID);
                    if (!TextUtils.equals(adjChannelId, channelRepository.getParentChannelId(currentChannelId))) {
                        String parentId = channelRepository.getParentChannelId(channel.channelID);
                        String channelId = channelRepository.getFirstSubChannelId(parentId);
                        position = channelRepository.getIndexInAllChannels(channelId);
                    }
                }
                if (position >= 0 && position < getItemCount()) {
                    return position;
                }
            }
            return -1;
        }

        @Override
        public int getItemCount() {
            return channelDataSource == null ? 0 : channelDataSource.getCount();
        }

        @Override
        public String getItemTag(int position) {
            BasicChannelInfo channel = channelDataSource != null ? channelDataSource.getItem(position) : null;
            return channel != null ? channel.channelID : "";
        }

        @Override
        public int getPositionForTag(String key) {
            return channelRepository.getIndexInAllChannels(key);
        }

        @Override
        public int findPositionInDirection(int position, int direction) {
            if (position >= 0 && position < getItemCount()) {
                BasicChannelInfo channel = getItemAt(position);
                if (channel == null) {
                    return -1;
                }
                String channelId;
                if (channelRepository.isSubChannel(channel.channelID)) {
                    channelId = channelRepository.getParentChannelId(channel.channelID);
                } else {
                    channelId = channel.channelID;
                }
                String newChannelId;
                if (direction == View.FOCUS_RIGHT) {
                    newChannelId = channelRepository.getNextMainChannelId(channelId);
                } else {
                    newChannelId = channelRepository.getPreviousMainChannelId(channelId);
                }
                int newPosition;
                if (!TextUtils.isEmpty(newChannelId)) {
                    if (channelRepository.isParentChannel(newChannelId)) {
                        String firstSubId = channelRepository.getFirstSubChannelId(newChannelId);
                        newPosition = channelRepository.getIndexInAllChannels(firstSubId);
                    } else {
                        newPosition = channelRepository.getIndexInAllChannels(newChannelId);
                    }
                } else {
                    newPosition = -1;
                }
                if (newPosition >= 0 && newPosition < getItemCount()) {
                    return newPosition;
                }
            }
            return -1;
        }

        @Override
        public boolean isCacheable(int position, String key) {
            BasicChannelInfo channel;
            if (!TextUtils.isEmpty(key)) {
                channel = getChannelInfo(key);
            } else if (position != -1) {
                channel = getItemAt(position);
            } else {
                channel = null;
            }
            if (channel == null) {
                return false;
            }
            if (HomeDataUtils.isPlaycardChannel(channel)) {
                return false;
            }
            if (isCatalogChannel(channel)) {
                return false;
            }
            return MultiWidgetConfig.isNotBlacklisted(channel.channelID);
        }
    }

    /**
     * Applies deferred sub-menu items for the current channel; while the list is scrolling or
     * computing layout, it posts itself again through updateSubMenuData.
     */
    private class SubMenuUpdateRunnable implements Runnable {
        public ArrayList<HomeMenuModel> items;
        public int index;
        public String channelId;

        private void selectIndex() {
            selectSubMenuPosition(index);
        }

        @Override
        public void run() {
            if (TextUtils.equals(channelId, currentChannelId)) {
                ensureSubMenuViews();
                if (subMenuList.getScrollState() == 0 && !subMenuList.isComputingLayout()) {
                    TVCommonLog.isDebug();
                    getSubMenuAdapter().setItems(items);
                    subMenuStateDispatcher.postRunnable(() -> selectIndex());
                } else {
                    updateSubMenuData(items, index, channelId);
                }
            }
        }
    }

    /**
     * Makes the sub-menu strip visible only if the selected sub-channel still has the same parent
     * as when the task was posted.
     */
    private class SubMenuShowRunnable implements Runnable {
        String channelId;

        @Override
        public void run() {
            String currentParentId = getParentChannelId(parentChannelId);
            String targetParentId = getParentChannelId(channelId);
            if (TextUtils.equals(currentParentId, targetParentId)) {
                ensureSubMenuViews();
                subMenuRoot.setVisibility(View.VISIBLE);
                DatongReportHelper.traverseExposure();
            } else {
                TVCommonLog.i("LeftNavNormalFragment", "SubMenuShowRunnable parentChannelId=" + currentParentId + ",parentChannelId=" + targetParentId);
            }
        }
    }

    /**
     * Polls the pager every press timeout until it is idle, then pops the press scroll depth once;
     * the poll is rearmed only while the lifecycle is at least CREATED.
     */
    private class PressScrollChecker implements Runnable {
        long pressStartTime;
        boolean isPressScrolling;

        public long getPressTimeout() {
            return ViewConfig.getPressScrollingTimeOut();
        }

        public void onScrollStateChange(int newState) {
            if (newState != 0) {
                if (!isPressScrolling) {
                    TVCommonLog.isDebug();
                    pushScrollDepth();
                    isPressScrolling = true;
                }
                if (pressStartTime == 0L) {
                    pressStartTime = SystemClock.elapsedRealtime();
                    TVCommonLog.isDebug();
                }
                handler.removeCallbacks(scrollChecker);
                if (getTVLifecycle().getCurrentState().isAtLeast(TVLifecycle.State.CREATED)) {
                    handler.postDelayed(scrollChecker, getPressTimeout());
                }
            }
        }

        @Override
        public void run() {
            if (pager.getScrollState() == 0) {
                handler.removeCallbacks(scrollChecker);
                if (isPressScrolling) {
                    TVCommonLog.isDebug();
                    popScrollDepth();
                    isPressScrolling = false;
                }
                pressStartTime = 0L;
                TVCommonLog.i("LeftNavNormalFragment", "scroll stoped " + pager.getScrollState());
            } else {
                handler.removeCallbacks(scrollChecker);
                if (getTVLifecycle().getCurrentState().isAtLeast(TVLifecycle.State.CREATED)) {
                    handler.postDelayed(scrollChecker, getPressTimeout());
                }
                TVCommonLog.isDebug();
            }
        }
    }

    /**
     * Pushes the scroll depth once when a long press scroll starts on the menu and pops it once
     * when it stops.
     */
    public class ScrollStateListener implements LongPressScrollHelper.PressScrollListener {
        private boolean scrolling;

        @Override
        public void onPressScrollStart() {
            if (!scrolling) {
                TVCommonLog.isDebug();
                pushScrollDepth();
                scrolling = true;
            }
        }

        @Override
        public void onPressScrollStop() {
            if (scrolling) {
                TVCommonLog.isDebug();
                popScrollDepth();
                scrolling = false;
            }
        }
    }

    /**
     * Draws one divider at the boundary after a run of lock-2 rows. Example: lock states [2, 2, 0]
     * give row 2 a top offset of 6 px and the final divider; all other positions are skipped.
     */
    public class ChannelDividerDecoration extends ListDividerDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View itemView, androidx.recyclerview.widget.RecyclerView parent, androidx.recyclerview.widget.RecyclerView.State state) {
            outRect.set(0, 0, 0, 0);
            int adapterPosition = parent.getChildAdapterPosition(itemView);
            if (getLockState(adapterPosition) != 2 && getLockState(adapterPosition - 1) == 2) {
                outRect.top = 6;
            }
        }

        @Override
        public boolean isFinalDivider(int position) {
            return getLockState(position) != 2 && getLockState(position - 1) == 2;
        }

        @Override
        protected boolean isSkippedPosition(int position) {
            return getLockState(position) == 2 || getLockState(position - 1) != 2;
        }
    }
}
