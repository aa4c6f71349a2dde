/*
 * Runs the player's pop-up menu: a row of tabs driven by mTabManager, a secondary panel whose
 * content view depends on the selected tab id, an optional pre-auth panel or VIP button, and a
 * seek bar refreshed by a periodic clock while the menu is visible. A presenter set through
 * setPresenter supplies the player manager and event bus. initFromPresenter or
 * refreshPlayerContext copy them into mPlayerMgr and mEventBus, and every list manager reads the
 * player through the mPlayerService adapter built on those two fields. Showing goes through
 * showMenuWithType, which rebuilds the lists and then either calls showMenu directly or posts
 * mShowRunnable to slide the menu in. Hiding goes through hideMenu2 or hideMenuWithAnimation,
 * which either post mHideRunnable (a slide out that ends in closeMenu) or close at once. Each key
 * or hover event dispatched through the view restarts a six-second auto-hide unless mIsAlwaysShow
 * is set.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.view;

import app.scene.ClientSceneProxy;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.SeekBar;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoSuper.PlayerButton;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.lanvenex.video.util.ViewUtils;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.media.model.Definition;
import com.tencent.qqlivetv.model.detail.DetailInfoManager;
import com.tencent.qqlivetv.model.multiangle.MultiAngleReporter;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.uikit.widget.TVCompatFrameLayout;
import com.tencent.qqlivetv.uikit.widget.percent.PercentRelativeLayout;
import com.tencent.qqlivetv.utils.PeriodicTask;
import com.tencent.qqlivetv.utils.SeekBarDecorator;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.DynamicView;
import com.tencent.qqlivetv.widget.TVAdView;
import com.tencent.qqlivetv.widget.TVSeekBar;
import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.IPlayerType;
import com.tencent.qqlivetv.windowplayer.base.KeyEventNotifier;
import com.tencent.qqlivetv.windowplayer.base.WindowModule;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;
import com.tencent.qqlivetv.windowplayer.module.business.speed.PlaySpeedConfig;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.MenuViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.PreAuthViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.ButtonEntry;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.ButtonListViewManager;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.IEpisodeListViewManager;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.MenuFunctionListViewManager;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.MenuSwitchLanguageViewManager;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.MultiEpisodeListViewManagerWrapper;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.MultiTabPlaylistViewManager;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.NonsupportViewManager;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.NumberEpisodeListViewManager;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.PicTextEpisodeListViewManager;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.tab.MenuTab;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.tab.MenuTabManager;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util.PlayerService;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util.PlayerServiceUtils;

import app.config2.MenuReportHelper;
import app.follow.event.ChaseCloudEvent;
import app.follow.event.StateHolder;
import app.follow.event.TitlePair;
import app.history.RecordHelper;
import app.keys.EventBus2;
import app.listdata.ListData2;
import app.model3.VideoItem2;
import app.player.base.BasePlayerData;
import app.player2.MediaPlayerManager;
import app.player4.PlayerVideoInfo;
import app.search5.ViewExposeService;

import ad2.PlayerStatReporter;
import ad2.TVMediaPlayerUtils;

import playback.control.PlaylistGroup;

import player.widget.monitor.LayerRegistry;
import player.widget.monitor.MiniScreenHelper;
import player.widget.monitor.Widget;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

/**
 * Also acts as a window module and as a widget. Both of its visibility callbacks report to
 * LayerRegistry through handleWidgetMoved, and isShowing, isWindowAttached and isModuleActive
 * answer through MiniScreenHelper.
 */
public class MenuView extends BaseMenuView implements WindowModule<KeyEventNotifier>, Widget {
    private static final String TAG = "MenuView";

    /**
     * Id of the tab whose secondary view is mounted, or -1 when none is mounted. Inside this class
     * only switchTab assigns it. updateTabContent, ensureFunctionList and the binders read it to
     * pick the tab code passed to the list managers.
     */
    public int currentTab = -1;

    /**
     * Looked up lazily by getSeekBar. Use that method rather than this field, because the field
     * stays null until the first lookup.
     */
    private TVSeekBar mSeekBar;

    private AbstractModulePresenter<?, ?, ?, ?> mPresenter;
    /**
     * When true, an animated close resumes playback if the player is not playing. closeMenu resets
     * it to false every time it closes a visible menu.
     */
    private boolean mIsFromStatusbar = false;
    /**
     * Created lazily by getSeekBarClock. It runs only while this view is visible, and it is also
     * stopped while the user drags the seek bar.
     */
    private PeriodicTask mSeekBarTimer;

    /**
     * List for tab 0, bound to the current collection. refreshPlayerContext drops it when its mode
     * no longer matches the new player context, so the next bind builds a fresh manager.
     */
    public IEpisodeListViewManager episodeListManager;

    /**
     * List for tab 10, bound to the collection returned by findNextCollection. Its style can
     * differ from the tab 0 list (see updateEpisodeLists).
     */
    private IEpisodeListViewManager variantEpisodeListManager = null;
    /**
     * Built on first use for tab 30 by getMultiTabPlaylistViewManager. closeMenu and showMenu only
     * notify it when it already exists.
     */
    private MultiTabPlaylistViewManager multiTabPlaylistManager = null;

    /**
     * Shared by tabs 1, 3 and 12; each tab loads different data into it in updateTabContent.
     * ensureFunctionList creates it.
     */
    public MenuFunctionListViewManager functionListManager;

    /**
     * Both slots are cleared each time bindVipButton rebinds the VIP button.
     */
    private final Drawable[] mVipBtnDrawable = new Drawable[2];
    /**
     * Comma-joined definition names. They are recomputed each time this view turns visible, and
     * computed on demand in reportMenuShow for tab 1 when still empty.
     */
    private String mDefinitionList = "";

    /**
     * Restore state. Any non-visible change and detaching from the window reset it to false/-1.
     * While it is true, BACK, ESCAPE or MENU key-up closes the menu at once and restores the small
     * window instead of sliding out.
     */
    private boolean mRestoreTab = false;
    private int mRestoreTabIndex = -1;

    /**
     * Placeholder view shown for tab 12 when PlaySpeedConfig reports the speed feature as
     * disabled.
     */
    private NonsupportViewManager nonsupportManager;

    /**
     * mPlayerMgr and mEventBus are copied from the presenter and are null until initFromPresenter
     * or refreshPlayerContext runs. closeMenu, updateListView and hideIfFull call mPlayerMgr
     * without a null check, so one of those two must run first.
     */
    public MediaPlayerManager mPlayerMgr;
    public EventBus2 mEventBus;

    /**
     * True only when the preview was ready and the pre-auth panel was attached during
     * updatePreAuthView. showMenu consumes it once on the next opening.
     */
    private boolean isFirstPre = false;
    /**
     * Kept so that a multi-tab manager created later starts with the current playlists.
     */
    private PlaylistGroup m_tabController = null;

    /**
     * Field initializers such as mPlayerService, mMenuCallback and keyListener run right after
     * super(), so they are already set when passed here even though they are declared further
     * down.
     */
    public MenuView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Lets the menu itself hold focus. FOCUS_AFTER_DESCENDANTS offers focus to children first,
        // and switchTab relies on the menu as a fallback when a child refuses focus.
        setFocusableInTouchMode(true);
        setFocusable(true);
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

        mTabManager = new MenuTabManager(mPlayerService);
        mTabManager.setCallback(mMenuCallback);

        buttonListManager = new ButtonListViewManager(mPlayerService, mTabManager.getNewTagManager());
        buttonListManager.setKeyListener(keyListener);
        buttonListManager.setCallback(mButtonListCallback);

        // Created once and reused whenever the speed tab has to show the unsupported view.
        nonsupportManager = new NonsupportViewManager(getContext());
    }

    /**
     * updateListView runs switchTab, which only refreshes the function list if it already exists.
     * ensureFunctionList then creates it if needed and loads definition data when tab 1 is
     * current.
     */
    private void refreshLists() {
        updateListView();
        ensureFunctionList();
    }

    /**
     * Re-reads player, bus and session from the presenter and hands them to each existing manager.
     * Only the tab 0 list is checked for a mode mismatch; a mismatched one is set to null rather
     * than rebound.
     */
    public void refreshPlayerContext() {
        mPlayerMgr = getMediaPlayerMgr();
        mEventBus = getEventBus();

        if (episodeListManager != null) {
            if (!IEpisodeListViewManager.isSameMode(episodeListManager, getPlayerContext())) {
                episodeListManager = null;
            } else {
                episodeListManager.setPlayer(getPlayerContext());
            }
        }
        if (variantEpisodeListManager != null) {
            variantEpisodeListManager.setPlayer(getPlayerContext());
        }
        if (playlistManager != null) {
            playlistManager.setPlayer(getPlayerContext());
        }
        if (functionListManager != null) {
            functionListManager.setPlayerData(mPlayerMgr, mEventBus);
        }
    }

    /**
     * Records the click, runs the item's action through the lifecycle manager, then closes the
     * menu immediately without a slide.
     */
    private void onVipButtonClick(VideoItem2 item, View view) {
        EventCollector.getInstance().onViewClicked(view);
        MediaPlayerLifecycleManager.getInstance().startJsonAction(item.action);
        hideMenu2(false, false);
    }

    /**
     * Exposure callback registered in switchTab. A null index becomes -1, which reportMenuShow
     * ignores.
     */
    private void onMenuTabSelected(View view, Integer index) {
        reportMenuShow(TvVideoUtils.unboxOrDefault(index, -1));
    }

    /**
     * Reuses the old manager when it is already a wrapper, and otherwise builds a new one wired to
     * the player and to this view's key and touch listeners. No mode check is made here.
     */
    public MultiEpisodeListViewManagerWrapper obtainMultiEpisodeWrapper(IEpisodeListViewManager old) {
        final MultiEpisodeListViewManagerWrapper manager;
        if (old instanceof MultiEpisodeListViewManagerWrapper) {
            manager = (MultiEpisodeListViewManagerWrapper) old;
        } else {
            manager = new MultiEpisodeListViewManagerWrapper(getContext());
            manager.setPlayer(getPlayerContext());
            manager.setKeyListener(keyListener);
            manager.setTouchListener(touchListener);
        }
        return manager;
    }

    /**
     * Reuses the old manager when its type matches. A new one gets the player and this view's key
     * and touch listeners, the same as in the other obtain methods.
     */
    public NumberEpisodeListViewManager obtainNumberEpisodeManager(IEpisodeListViewManager old) {
        final NumberEpisodeListViewManager manager;
        if (old instanceof NumberEpisodeListViewManager) {
            manager = (NumberEpisodeListViewManager) old;
        } else {
            manager = new NumberEpisodeListViewManager(getContext());
            manager.setPlayer(getPlayerContext());
            manager.setKeyListener(keyListener);
            manager.setTouchListener(touchListener);
        }
        return manager;
    }

    /**
     * Unlike the other two obtain methods, reuse also requires the old manager to be in the same
     * mode as the current player context. Otherwise a new manager replaces it.
     */
    public PicTextEpisodeListViewManager obtainPicTextEpisodeManager(IEpisodeListViewManager old) {
        final PicTextEpisodeListViewManager manager;
        if (old instanceof PicTextEpisodeListViewManager &&
                IEpisodeListViewManager.isSameMode(old, getPlayerContext())) {
            manager = (PicTextEpisodeListViewManager) old;
        } else {
            manager = new PicTextEpisodeListViewManager(getContext());
            manager.setPlayer(getPlayerContext());
            manager.setKeyListener(keyListener);
            manager.setTouchListener(touchListener);
        }
        return manager;
    }

    /**
     * Bind to view model instance of {@link IEpisodeListViewManager}.
     *
     * @param old   the manager bound before, reused when it fits.
     * @param videoCollection the videos to show
     * @param style 1 for the number list, any other value for the picture-text list
     * @return the bound manager
     */
    private IEpisodeListViewManager bindEpisodeManager(IEpisodeListViewManager old, VideoCollection videoCollection, int style) {
        IEpisodeListViewManager model;
        if (style == 1) {
            model = obtainNumberEpisodeManager(old);
        } else {
            model = obtainPicTextEpisodeManager(old);
        }
        // The tab code comes from currentTab at bind time and can be -1 before any tab is chosen.
        // updateTabContent sets the data again with the active tab's code.
        model.setData(mPlayerMgr, videoCollection, MenuTab.getTabCode(currentTab), null);
        return model;
    }

    /**
     * Same flow as bindEpisodeManager, but always with the multi-episode wrapper. Its result backs
     * tab 26.
     */
    private IEpisodeListViewManager bindMultiEpisodeManager(IEpisodeListViewManager old, VideoCollection videoCollection) {
        IEpisodeListViewManager model;
        model = obtainMultiEpisodeWrapper(old);
        model.setData(mPlayerMgr, videoCollection, MenuTab.getTabCode(currentTab), null);
        return model;
    }

    /**
     * Decides whether the pre-auth panel takes the secondaryContainer slot. It returns false and
     * records it in mPreAuthShown when there is no presenter, container or pre-auth presenter.
     * focusSearch reads mPreAuthShown.
     */
    private boolean updatePreAuthView() {
        boolean show = false;
        if (mPresenter == null) {
            mPreAuthShown = false;
            return false;
        }

        if (secondaryContainer == null) {
            mPreAuthShown = false;
            return false;
        }

        PreAuthViewPresenter pre = mPresenter.getModulePresenter(PreAuthViewPresenter.class);
        if (pre != null) {
            // Preview readiness is read before hideViewOnly and attachToGroup run. It survives
            // only if the attach below succeeds.
            isFirstPre = pre.isPreviewReady();

            pre.hideViewOnly(true);
            pre.finishTrialIfCancelled();

            show = pre.attachToGroup(secondaryContainer);
            // The container is shown only when the pre-auth presenter actually attached to it;
            // otherwise it is collapsed with GONE.
            secondaryContainer.setVisibility(show ? View.VISIBLE : View.GONE);
            isFirstPre = isFirstPre && show;
        } else {
            secondaryContainer.setVisibility(View.GONE);
        }
        mPreAuthShown = show;
        return show;
    }

    /**
     * Returns whether the VIP button is shown. Before it is rebound, pending image loads for the
     * button and its root view are cancelled and its drawables and background are reset, so
     * content from an earlier binding cannot appear on the new one.
     */
    private boolean bindVipButton(VideoItem2 item) {
        if (item == null) {
            vipButton.setVisibility(GONE);
            return false;
        } else {
            GlideServiceHelper.getGlideService().cancel(vipButton);
            GlideServiceHelper.getGlideService().cancel(vipButton.getRootView());
            mVipBtnDrawable[0] = null;
            mVipBtnDrawable[1] = null;
            vipButton.setCompoundDrawables(null, null, null, null);
            vipButton.setBackgroundResource(R.drawable.menu_vip_button_bg);
            vipButton.setVisibility(VISIBLE);
            vipButton.setText(item.title);
            vipButton.setTag(item);
            // The lambda captures this item, so a later bind with a different item replaces both
            // the tag and the click target.
            vipButton.setOnClickListener(view -> onVipButtonClick(item, view));
            return true;
        }
    }

    /**
     * Used for list styles 0 and 1. The tab 0 list and the tab 26 wrapper show the current
     * collection; the tab 10 list shows the next collection.
     */
    private void updateEpisodeLists(PlayerVideoInfo videoInfo, int videoListStyle) {
        VideoCollection videoCollection = TVMediaPlayerUtils.getCollection(videoInfo);

        episodeListManager = bindEpisodeManager(this.episodeListManager, videoCollection, videoListStyle);

        VideoCollection nextVideoCollection = TVMediaPlayerUtils.findNextCollection(videoInfo);
        // When the current collection is not a variety collection and the stub switch is on, the
        // next collection gets its own video type as style. For example, a current style of 1 with
        // a next-collection type of 0 puts tab 10 in picture-text form while tab 0 stays numbered.
        if (!TVMediaPlayerUtils.isVarietyCollection(videoCollection) && ClientSceneProxy.isStubSwitchEnabled()) {
            variantEpisodeListManager = bindEpisodeManager(this.variantEpisodeListManager,
                    nextVideoCollection,
                    TVMediaPlayerUtils.getVideoType(nextVideoCollection));
        } else {
            variantEpisodeListManager = bindEpisodeManager(this.variantEpisodeListManager,
                    nextVideoCollection, videoListStyle);
        }
        playlistManager = bindMultiEpisodeManager(this.playlistManager, videoCollection);

        // Remounts the active tab's view against the rebuilt managers without moving focus.
        switchTab(currentTab, false);
    }

    /**
     * Other list styles: both episode lists are bound with style 0, so they always use the
     * picture-text manager.
     */
    private void updateNormalEpisodeLists(PlayerVideoInfo videoInfo) {
        episodeListManager = bindEpisodeManager(this.episodeListManager,
                TVMediaPlayerUtils.getCollection(videoInfo),
                0);

        variantEpisodeListManager = bindEpisodeManager(this.variantEpisodeListManager,
                TVMediaPlayerUtils.findNextCollection(videoInfo),
                0);
        playlistManager = bindMultiEpisodeManager(this.playlistManager,
                TVMediaPlayerUtils.getCollection(videoInfo));

        switchTab(currentTab, false);
    }

    /**
     * Moves the tab list view out of its current parent into the tab container, then reselects the
     * remembered tab.
     */
    private void replaceMultiTabIfNeeded() {
        ViewGroup tabContainer = (ViewGroup) findViewById(R.id.menu_tab_container);
        if (tabContainer != null) {
            View tabList = mTabManager.getTabListView();
            if (tabList.getParent() != this) {
                // addView would throw if the tab list still had a parent, so it is added only
                // after removeFromParent reports success.
                if (TvVideoUtils.removeFromParent(tabList)) {
                    tabContainer.addView(tabList);
                }
            }

            // 多Tab挂载后立即恢复选中态
            restoreSelectedTab();
        }
    }

    /**
     * Acts only when tab 30 is entered or left. Entering it hands secondaryContainer (the pre-auth
     * host) to the multi-tab manager. Leaving it detaches the container and returns it to
     * secondaryHolder. For example, 0→30 calls addPreAuthView, and 30→0 moves the container back.
     */
    private void updateMultiTabPlacement(int oldTab, int newTab) {
        boolean wrapped = false;
        if ((newTab == 30)
                || (oldTab == 30)) {
            wrapped = true;
        }

        if (wrapped) {
            MultiTabPlaylistViewManager manager = getMultiTabPlaylistViewManager();
            manager.updateMenuViewVisible(getVisibility() == View.VISIBLE);
            // True means tab 30 is being entered, because the caller only runs this on a real
            // change and one side is 30.
            boolean tab = oldTab != 30;
            manager.updateMenuTabSelected(tab);
            if (tab) {
                manager.addPreAuthView(secondaryContainer);
            } else {
                ViewUtils.removeFromParent(secondaryContainer);
                // 挂载回当前View
                secondaryHolder.addView(secondaryContainer);
            }
        }
    }

    /**
     * Keeps content as the only child of the secondary container. It returns early when content is
     * already mounted there, and gives up if the current parent is not a ViewGroup it can be
     * removed from. A null content clears the container.
     */
    private void replaceSecondaryView(View content) {
        ViewGroup menuContentContainer = (ViewGroup) findView(R.id.menu_secondary_container);
        if (menuContentContainer == null) {
            TVCommonLog.w("MenuView", "replaceSecondaryMenuView: container is NULL");
            return;
        }

        if (content != null) {
            ViewParent parent = content.getParent();
            if (parent == menuContentContainer) {
                TVCommonLog.isDebug();
                return;
            }

            if (parent != null) {
                TVCommonLog.isDebug();
                if (parent instanceof ViewGroup) {
                    TVCommonLog.isDebug();
                    ((ViewGroup) parent).removeView(content);
                } else {
                    TVCommonLog.w("MenuView", "replaceSecondaryMenuView: unable to detach from its parent[" + parent + "]");
                    return;
                }
            }
        }

        // Read before removeAllViews, because removing the focused child drops focus. Focus is
        // handed to the new content only if the container held it before.
        boolean reFocusChild = menuContentContainer.hasFocus();

        menuContentContainer.removeAllViews();
        if (content != null) {
            menuContentContainer.addView(content);

            if (reFocusChild) {
                if (content.isShown()) {
                    content.requestFocus();
                } else {
                    TVCommonLog.w("MenuView", "replaceSecondaryMenuView: Focus lost!");
                }
            }
        } else {
            TVCommonLog.isDebug();
        }
    }

    /**
     * Sends a menu "show" event with a tab name and value for the tab. Ids outside the switch
     * still report, but with empty strings. For example, tab 1 sends "deflist" with the joined
     * definition names.
     */
    private void reportMenuShow(int tabId) {
        if (tabId == -1) {
            return;
        }
        String tabName = "";
        String webValue = "";
        PlayerVideoInfo videoInfo = mPlayerService.getPlayerController();
        switch (tabId) {
            case 0:
            case 26:
                tabName = getPlaylistTabName(TVMediaPlayerUtils.getCollection(videoInfo));
                // Playlist tabs trigger a second, delayed exposure pass 500 ms later, besides the
                // immediate one after the switch.
                DatongReportHelper.traverseExposureDelayed(500L);
                break;
            case 10:
                tabName = getPlaylistTabName(TVMediaPlayerUtils.findNextCollection(videoInfo));
                DatongReportHelper.traverseExposureDelayed(500L);
                break;
            case 12:
                tabName = "speed";
                webValue = getFunctionListString();
                break;
            case 11:
                tabName = "more";
                break;
            case 1:
                tabName = "deflist";
                // Fills mDefinitionList on demand when the visibility callback has not done so
                // yet.
                if (TextUtils.isEmpty(mDefinitionList)) {
                    MediaPlayerManager mediaPlayerMgr = mPlayerService.getPlayerState();
                    mDefinitionList = joinDefinitionNames(mediaPlayerMgr == null ? null : mediaPlayerMgr.getPlayerData());
                }
                webValue = mDefinitionList;
                break;
            case 3:
                tabName = "cycle";
                webValue = getFunctionListString();
                break;
            case 32:
                tabName = "other";
                webValue = buttonListManager.getEntryLabels();
                break;
        }

        DatongReportHelper.traverseExposure();

        Map<String, String> extraValues = new LinkedHashMap<>();
        extraValues.put("action", "show");
        // Requires the presenter to be a MenuViewPresenter; the cast fails with any other type.
        if (((MenuViewPresenter) getPresenter()).isRunningShortVideoType()) {
            extraValues.put("pull_way", "shortvideo_player");
        }
        extraValues.put("tab_name", tabName);
        extraValues.put("tab_val", webValue);
        extraValues.put("is_menu", "true");
        PlayerStatReporter.reportDefaultEvent(PlayerStatReporter.resolveTag("PlayerActivity"),
                "event_player_menu_definition_show", extraValues, "show", videoInfo);
    }

    /**
     * Mounts the current tab's view and returns whether it ends up holding focus. requestFocus is
     * tried only when the view is already shown.
     */
    private boolean showSecondaryView() {
        View view = getSecondaryView(currentTab);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        replaceSecondaryView(view);

        boolean hasFocus = view != null && (view.hasFocus() || view.isShown() && view.requestFocus());
        TVCommonLog.isDebug();
        return hasFocus;
    }

    /**
     * Each of these accessors returns null while no presenter is set.
     */
    private EventBus2 getEventBus() {
        return mPresenter != null ? mPresenter.getEventBus() : null;
    }

    private PlayerSession getPlayerContext() {
        return mPresenter != null ? mPresenter.getPlayerContext() : null;
    }

    private MediaPlayerManager getMediaPlayerMgr() {
        return mPresenter != null ? (MediaPlayerManager) mPresenter.getMediaPlayerMgr() : null;
    }

    /**
     * Created on first use for tab 30 and seeded with the playlists stored by setCurrentPlaylists.
     */
    private MultiTabPlaylistViewManager getMultiTabPlaylistViewManager() {
        if (multiTabPlaylistManager == null) {
            multiTabPlaylistManager = new MultiTabPlaylistViewManager(getContext());
            multiTabPlaylistManager.updateCurrentPlaylists(m_tabController);
        }
        return multiTabPlaylistManager;
    }

    /**
     * Created on first use. It needs the presenter to be a MenuViewPresenter in order to get its
     * player helper.
     */
    private MenuSwitchLanguageViewManager getSwitchLanguageManager() {
        if (switchLanguageManager == null) {
            switchLanguageManager = new MenuSwitchLanguageViewManager(((MenuViewPresenter) getPresenter()).getPlayerHelper());
        }
        return switchLanguageManager;
    }

    /**
     * Looks up VIP button data by the cid of the current video. It returns null when there is no
     * player or no video info, and bindVipButton then hides the button.
     */
    private VideoItem2 getVipButtonData() {
        MediaPlayerManager manager = mPlayerMgr;
        if (manager == null) {
            return null;
        }
        if (manager.getVideoInfo() != null) {
            return DetailInfoManager.getInstance().getMenuVipButtonData(mPlayerMgr.getVideoInfo().getCid());
        }
        return null;
    }

    /**
     * showMenu calls this before the menu becomes visible, so each opening starts the list
     * managers with a reset selection.
     */
    private void clearEpisodeLists() {
        if (episodeListManager != null) {
            episodeListManager.resetSelection();
        }

        if (variantEpisodeListManager != null) {
            variantEpisodeListManager.resetSelection();
        }

        if (playlistManager != null) {
            playlistManager.resetSelection();
        }
    }

    /**
     * 获取二级菜单View
     */
    public View getSecondaryView(int tabId) {
        View view;
        switch (tabId) {
            case 0:
                view = episodeListManager != null ? episodeListManager.getView() : null;
                break;
            case 30:
                view = getMultiTabPlaylistViewManager().getView();
                break;
            case 12:
                // When the speed feature is disabled, the tab shows the shared unsupported view
                // set to type 12 instead of the function list.
                if (PlaySpeedConfig.isEnabled()) {
                    view = functionListManager != null ? functionListManager.getView() : null;
                } else {
                    nonsupportManager.setType(12);
                    view = nonsupportManager.getView();
                }
                break;
            case 10:
                view = variantEpisodeListManager != null ? variantEpisodeListManager.getView() : null;
                break;
            case 1:
            case 3:
                view = functionListManager != null ? functionListManager.getView() : null;
                break;
            case 24:
                view = getSwitchLanguageManager().getView();
                break;
            case 11:
            case 32:
                view = buttonListManager != null ? buttonListManager.getView() : null;
                break;
            case 26:
                view = playlistManager != null ? playlistManager.getView() : null;
                break;
            default:
                view = null;
                TVCommonLog.w("MenuView", "getSecondaryMenuView: unexpected menu tab id: " + tabId);
        }
        return view;
    }

    /**
     * Hides without the resume check. With isAnimation=true and isDelay=true it only re-arms the
     * six-second auto-hide.
     */
    public void hideMenu2(boolean isAnimation, boolean isDelay) {
        hideMenuWithAnimation(isAnimation, isDelay, false);
    }

    /**
     * With animation, any pending hide is cancelled first so at most one is queued. The hide is
     * then posted for 6000 ms later (skipped when always-show is set) or for the next loop pass.
     * Without animation, a visible menu closes now and the pending hide is dropped.
     */
    public void hideMenuWithAnimation(boolean isAnimation, boolean isDelay, boolean isCheckResume) {
        TVCommonLog.i(TAG, "hideMenu() called with: isAnimation = [" + isAnimation + "], isDelay = [" + isDelay + "]，isVisible = [" + (getVisibility() == VISIBLE) + "]mIsAlwaysShow  = " + mIsAlwaysShow);

        if (isAnimation) {
            handler.removeCallbacks(mHideRunnable);

            if (isDelay) {
                if (!mIsAlwaysShow) {
                    handler.postDelayed(mHideRunnable, 6000L);
                }
            } else {
                handler.post(mHideRunnable);
            }
        } else {
            if (getVisibility() == View.VISIBLE) {
                handler.removeCallbacks(mHideRunnable);
                closeMenu(false, isCheckResume);
            }
        }
    }

    /**
     * Runs the close side effects only for a visible menu. animation=true comes from the end of
     * the slide-out. isShouldResume is forwarded in the "menuViewClose" event.
     */
    public void closeMenu(boolean animation, boolean isShouldResume) {
        if (getVisibility() == View.VISIBLE) {
            if (animation) {
                if (mIsFromStatusbar) {
                    // Only menus opened from the status bar restart playback when they close after
                    // a slide.
                    if (!mPlayerMgr.isPlayerPlaying()) {
                        mPlayerMgr.play();
                    }
                }
            } else {
                // On the animated path, mHideRunnable has already hidden the tag view before the
                // slide started.
                hideTagViewAfterClose();
            }
            setIsFromStatusbar(false);

            // Clears the tab manager's selection so the next opening starts without a selected
            // tab.
            mTabManager.selectById(-1);

            setVisibility(View.GONE);
            clearFocus();

            // Cancels a show that is still queued, so a close followed by a late show runnable
            // cannot reopen the menu.
            handler.removeCallbacks(mShowRunnable);
            clearAnimation();
            // The slides run on animationTarget; one cut short by this close is dropped too, or
            // isSlidingIn would stay true and block the next show.
            if (animationTarget != null) {
                animationTarget.clearAnimation();
            }
            // 发送收起popview事件
            TVMediaPlayerUtils.postEventWithArgs(mEventBus, "menuViewClose", getPresenter().getClass().getSimpleName(), isShouldResume);
            // The child-mode first-play mark is cleared on the first close after it was set.
            if (RecordHelper.isChildModeFirstPlay()) {
                RecordHelper.clearChildModeFirstPlay();
            }
            if (multiTabPlaylistManager != null) {
                multiTabPlaylistManager.updateMenuViewVisible(false);
            }
        }
    }

    /**
     * 显示menuView，并更新vipBtn显示状态
     */
    public void showMenu() {
        TVCommonLog.i(TAG, "makeMenuViewVisible: isVisible = [" + (getVisibility() == VISIBLE) + "]");
        VideoItem2 buyButton = null;
        boolean hasBtnVip = false;

        boolean showPre = updatePreAuthView();
        if (!showPre) {
            buyButton = getVipButtonData();
            hasBtnVip = bindVipButton(buyButton);
        } else {
            vipButton.setVisibility(GONE);
        }

        if (getVisibility() != View.VISIBLE) {
            clearEpisodeLists();

            // Dynamic content from a previous opening is released before the menu becomes visible.
            if (mDynamicView.hasContentView()) {
                mDynamicView.release();
            }

            // setVisibility runs onVisibilityChanged, which mounts the tab list, starts the
            // seek-bar clock and recomputes mDefinitionList. Those steps happen before the
            // exposure report below tags the tabs.
            setVisibility(View.VISIBLE);
            reportTabExposure();

            if (hasBtnVip) {
                DatongReportHelper.setElementId(vipButton, "pay");
                Map<String, Object> extra = MenuTabManager.createPanelExtraReportMap(buyButton, mPlayerMgr);
                DatongReportHelper.setElementParams(vipButton, extra);
                DatongReportHelper.setElementParams(vipButton, extra);
            }

            focusedFlag = false;
            TVMediaPlayerUtils.postEventWithArgs(mEventBus, "menuViewOpen", getPresenter().getClass().getSimpleName());

            boolean holdPlaying = false;
            // On the first opening after a ready preview, a pre-auth presenter holding its view
            // visible gets to refresh its preview. In that case the secondary tab view is not
            // mounted.
            if (isFirstPre) {
                isFirstPre = false;
                if (mPresenter != null) {
                    PreAuthViewPresenter pre = mPresenter.getModulePresenter(PreAuthViewPresenter.class);
                    if (pre != null && pre.isHoldVisible()) {
                        pre.setHoldVisible(false);
                        pre.refreshPreview();
                        holdPlaying = true;
                    }
                }
            }
            if (!holdPlaying) {
                showSecondaryView();
            }
            // Exposure tracking for this menu is cleared and submitted again, so the views of the
            // new opening are reported.
            ViewExposeService.getInstance().clearAndResubmit(this);

            //通知动态tab是否需要隐藏；
            if (multiTabPlaylistManager != null) {
                multiTabPlaylistManager.updateMenuViewVisible(true);
            }
        }
    }

    /**
     * Both bounds are inclusive: from=3, to=7 gives a count of 5 starting at 3. Only the tab 0
     * list and the tab 26 playlist are notified.
     */
    public void updateEpisodeRange(int from, int to) {
        if (episodeListManager != null) {
            episodeListManager.onItemRangeChanged(from, to - from + 1);
        }

        if (playlistManager != null) {
            playlistManager.onItemRangeChanged(from, to - from + 1);
        }
    }

    /**
     * Mounts the view for tab, optionally moves focus into it, and refreshes its data. On a real
     * change it also hides the tag view, moves the pre-auth host for tab 30 and re-registers
     * exposure tracking.
     */
    public void switchTab(int tab, boolean focus) {
        TVCommonLog.isDebug();

        int oldTab = currentTab;
        boolean isTabChanged = oldTab != tab;

        if (isTabChanged) {
            // The old tab's view is removed from exposure tracking before currentTab changes,
            // because getSecondaryView looks views up by id.
            ViewExposeService.getInstance()
                    .remove(getSecondaryView(oldTab));
        }

        currentTab = tab;
        View view = getSecondaryView(tab);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        replaceSecondaryView(view);

        if (view != null) {
            // If the new view refuses focus, the menu itself takes focus when it has none, so
            // focus does not fall back to the player below.
            if (!view.hasFocus() && focus && view.isShown()) {
                if (!view.requestFocus()) {
                    if (!hasFocus()) {
                        requestFocus();
                    }
                }
            }

            updateTabContent();
        }

        if (isTabChanged) {
            hideTagView();
            updateMultiTabPlacement(oldTab, currentTab);

            if (view != null) {
                ViewExposeService.getInstance()
                        .remove(view);
                // The view is removed before it is tracked again, so it is registered only once;
                // its exposure later calls onMenuTabSelected, which sends the show report.
                ViewExposeService.getInstance()
                        .track(view, tab,
                                this::onMenuTabSelected);
            }

            // Exposure is resubmitted only while the menu is on screen; a hidden menu resubmits
            // when showMenu runs.
            if (getVisibility() == View.VISIBLE) {
                ViewExposeService.getInstance()
                        .clearAndResubmit(MenuView.this);
            }
        }
    }

    /**
     * Loads fresh data into the current tab's manager. Tabs 1 and 3 also sync the selected row to
     * the tab's data position. Tab 30 and unknown ids fall through to the default and load
     * nothing.
     */
    private void updateTabContent() {
        switch (currentTab) {
            case 0:
                if (episodeListManager != null) {
                    episodeListManager.setData(mPlayerMgr, TVMediaPlayerUtils.getCollection(mPlayerService.getPlayerController()), MenuTab.getTabCode(currentTab), null);
                }
                break;
            case 10:
                if (variantEpisodeListManager != null) {
                    variantEpisodeListManager.setData(mPlayerMgr, TVMediaPlayerUtils.findNextCollection(mPlayerService.getPlayerController()), MenuTab.getTabCode(currentTab), null);
                }
                break;
            case 12:
                if (functionListManager != null) {
                    functionListManager.setPlaySpeedData(mPlayerMgr, mTabManager.getNewTagManager(), MenuTab.getTabCode(currentTab));
                }
                break;
            case 1:
                if (functionListManager != null) {
                    functionListManager.setDefinitionViewData(mPlayerMgr, mEventBus, mTabManager.getNewTagManager(), MenuTab.getTabCode(currentTab));
                    functionListManager.setSelectedIndex(mTabManager.findDataPositionById(currentTab));
                }
                break;
            case 3:
                if (functionListManager != null) {
                    functionListManager.setCircleModeData(mPlayerMgr, MenuTab.getTabCode(currentTab));
                    functionListManager.setSelectedIndex(mTabManager.findDataPositionById(currentTab));
                }
                break;
            case 24:
                getSwitchLanguageManager().updateFromVideoInfo(mPlayerMgr);
                break;
            case 11:
            case 32:
                if (buttonListManager != null) buttonListManager.refreshEntries();
                break;
            case 26:
                if (playlistManager != null) {
                    playlistManager.setData(mPlayerMgr, TVMediaPlayerUtils.getCollection(mPlayerService.getPlayerController()),
                            MenuTab.getTabCode(currentTab), null);
                }
                break;
            default:
                TVCommonLog.isDebug();
        }
    }

    /**
     * Runs for this view and for ancestors. Only this view turning visible mounts the tab list,
     * starts the clock and reads definitions. Every other call, including one from an ancestor,
     * stops the clock and calls clearAdShown(0).
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        // The draw listener follows only this view's own visibility, so it is registered only
        // while the menu is open.
        if (changedView == this) {
            if (visibility == VISIBLE) {
                addDrawListener();
            } else {
                removeDrawListener();
            }
        }
        // Any non-visible change cancels a pending tab restore, so a later opening starts from the
        // default tab.
        if (visibility != View.VISIBLE) {
            mRestoreTab = false;
            mRestoreTabIndex = -1;
        }
        if (visibility == View.VISIBLE && changedView == this) {
            replaceMultiTabIfNeeded();

            updateSeekBarVisibility();
            getSeekBarClock().start();

            MediaPlayerManager playerState = mPlayerService.getPlayerState();
            mDefinitionList = joinDefinitionNames(playerState == null ? null : playerState.getPlayerData());
        } else {
            getSeekBarClock().stop();
            TVAdView.clearAdShown(0);
        }

        LayerRegistry.getInstance().handleWidgetMoved(this);
    }

    /**
     * Joins the definition names with commas and no trailing separator, e.g. names A, B, C give
     * "A,B,C". Null data, a null definition or an empty name list give "".
     */
    private static String joinDefinitionNames(BasePlayerData mediaPlay) {
        StringBuilder sb = new StringBuilder("");
        if (mediaPlay == null) return "";

        Definition def = mediaPlay.getDefinition();
        if (def == null) {
            return "";
        }

        ArrayList<String> names = def.getNames();
        if (names == null || names.isEmpty()) {
            return "";
        }
        for (int i = 0; i < names.size(); i++) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(names.get(i));
        }
        return sb.toString();
    }

    /**
     * A single-type collection is reported as "variety_series"; everything else, including a null
     * collection, as "playlist".
     */
    private String getPlaylistTabName(VideoCollection collection) {
        String tabName;
        if (collection != null && collection.isSingleType()) {
            tabName = "variety_series";
        } else {
            tabName = "playlist";
        }
        return tabName;
    }

    /**
     * Joins the function list's titles with commas and no trailing one. It gives "" when the
     * manager or the list is missing or the list is empty.
     */
    private String getFunctionListString() {
        MenuFunctionListViewManager manager = functionListManager;

        if (manager != null) {
            ArrayList<String> titleList = manager.getTitleList2();
            if (titleList != null && !titleList.isEmpty()) {
                StringBuilder sb = new StringBuilder();
                int length = titleList.size();
                for (int i = 0; i < length; i++) {
                    sb.append(titleList.get(i));
                    if (i < length - 1) {
                        sb.append(",");
                    }
                }
                return sb.toString();
            }
        }
        return "";
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // The superclass runs first, and the widget registry is then told about the window change
        // as well.
        super.onWindowVisibilityChanged(visibility);
        LayerRegistry.getInstance().handleWidgetMoved(this);
    }

    @Override
    public boolean isShowing() {
        return MiniScreenHelper.isViewShown(this);
    }

    @Override
    public boolean isWindowAttached() {
        return MiniScreenHelper.isWindowVisible(this);
    }

    public boolean isModuleActive() {
        return MiniScreenHelper.isAlwaysVisible(this);
    }

    @Override
    public void setWindowType2(MediaPlayerConstants.WindowType windowType) {
    }

    /**
     * Stores the button in buttonListManager as its custom button; resetButtonList clears it
     * again.
     */
    public void setWxShareBtn(PlayerButton customWXBtn) {
        buttonListManager.setCustomButton(customWXBtn);
    }

    /**
     * Creates the function list on first use and wires in the key listener. Only when tab 1 is
     * current does it load definition data at once; other tabs load through updateTabContent.
     */
    public void ensureFunctionList() {
        if (functionListManager == null) {
            functionListManager = new MenuFunctionListViewManager(getContext());
            functionListManager.setKeyListener(keyListener);
        }
        if (currentTab == 1) {
            functionListManager.setDefinitionViewData(mPlayerMgr, mEventBus, mTabManager.getNewTagManager(), MenuTab.getTabCode(currentTab));
        }
    }

    /**
     * A queued show is cancelled and the lists are rebuilt before anything appears. With
     * animation, clearFocus delays the slide-in by 300 ms, otherwise it runs on the next loop
     * pass. Without animation the menu appears immediately and does not slide.
     */
    public void showMenuWithType(boolean animation, boolean clearFocus, MultiAngleReporter.MenuShowType type) {
        handler.removeCallbacks(mShowRunnable);
        refreshLists();
        if (animation) {
            if (clearFocus) {
                handler.postDelayed(mShowRunnable, 300);
            } else {
                handler.post(mShowRunnable);
            }
        } else {
            showMenu();
        }
    }

    /**
     * Margin-based params are converted to percent-layout params that keep their margins, so
     * children added with them keep their spacing.
     */
    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof ViewGroup.MarginLayoutParams) {
            return new PercentRelativeLayout.LayoutParams((ViewGroup.MarginLayoutParams) p);
        }
        return super.generateLayoutParams(p);
    }

    /**
     * Returns the function list's selected definition, or null when the list has not been created.
     */
    public String getCurrentMenuDef() {
        return functionListManager != null ? functionListManager.getSelectedDefinition() : null;
    }

    @Override
    public AbstractModulePresenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void setPresenter(AbstractModulePresenter presenter) {
        this.mPresenter = presenter;
    }

    /**
     * The first call looks up the bar, attaches the drag listener and disables the bar. A layout
     * without menu_seek_bar would make that first call throw.
     */
    public TVSeekBar getSeekBar() {
        if (mSeekBar == null) {
            mSeekBar = (TVSeekBar) findViewById(R.id.menu_seek_bar);
            mSeekBar.setOnSeekBarChangeListener(seekBarListener);
            mSeekBar.setEnabled(false);
        }
        return mSeekBar;
    }

    /**
     * Any hover reaching this view re-arms the six-second auto-hide; the result from the children
     * is passed through unchanged.
     */
    @Override
    protected boolean dispatchHoverEvent(MotionEvent event) {
        boolean handled = super.dispatchHoverEvent(event);
        hideMenu2(true, true);
        return handled;
    }

    /**
     * Children get the event first, and every key re-arms the auto-hide. BACK, MENU and ESCAPE
     * key-down events are consumed so that their key-up decides what happens; any other unhandled
     * key-down marks focusedFlag for the close report.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = super.dispatchKeyEvent(event);
        hideMenu2(true, true);
        if (handled) {
            return true;
        }

        int keyCode = event.getKeyCode();
        int action = event.getAction();
        TVCommonLog.i(TAG, "dispatchKeyEvent: keyCode = [" + keyCode + "] action = [" + action + "]");

        if (action == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK ||
                    keyCode == KeyEvent.KEYCODE_MENU ||
                    keyCode == KeyEvent.KEYCODE_ESCAPE ||
                    TvBaseHelper.isKeyMenu(keyCode)) {
                return true;
            }

            // 是否有二级菜单焦点
            focusedFlag = true;
        } else if (action == KeyEvent.ACTION_UP) {
            if ((keyCode == KeyEvent.KEYCODE_BACK ||
                    keyCode == KeyEvent.KEYCODE_MENU ||
                    keyCode == KeyEvent.KEYCODE_ESCAPE)) {
                // In restore mode the menu closes at once and the small window is restored.
                // Returning false lets the key-up travel on to other handlers.
                if (mRestoreTab) {
                    hideMenu2(false, false);
                    MediaPlayerLifecycleManager.getInstance().restoreSmallWindow();
                    return false;
                } else {
                    // Posts the slide-out right away; closeMenu gets isShouldResume=true when the
                    // slide ends.
                    hideMenuWithAnimation(true, false, true);
                    return true;
                }
            } else if (TvBaseHelper.isKeyMenu(keyCode)) {
                // The menu key is always consumed on key-up, but it hides the menu only outside
                // restore mode.
                if (!mRestoreTab) {
                    hideMenuWithAnimation(true, false, true);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * A main-looper task, created once, whose onTick maps play position onto the bar's range.
     */
    public PeriodicTask getSeekBarClock() {
        if (mSeekBarTimer == null) {
            mSeekBarTimer = new PeriodicTask(Looper.getMainLooper(), TimeUnit.SECONDS) {
                @Override
                protected long getIntervalMillis() {
                    MediaPlayerManager manager = mPlayerMgr;
                    return manager == null ? 0 : manager.getPlayPosition();
                }

                @Override
                public void onTick() {
                    TVSeekBar bar = getSeekBar();
                    if (!TvVideoUtils.checkNotNull(bar, TAG, "onUpdate", "bar")) {
                        return;
                    }

                    MediaPlayerManager mgr = mPlayerMgr;
                    int progress = 0;
                    if (TvVideoUtils.checkNotNull(mgr, TAG, "onUpdate", "mgr")) {
                        BasePlayerData playData = mgr.getPlayerData();
                        double position = mgr.getPlayPosition();

                        if (playData != null && playData.isLive()) {
                            // For live content the position is raised to at least the trial start
                            // position.
                            position = Math.max(position, playData.getTrialStartPosition());
                        }
                        double duration = mPlayerMgr.getDuration();
                        // A zero or negative duration is logged and the bar is set to 0, which
                        // also avoids dividing by zero.
                        if (duration <= 0) {
                            TVCommonLog.e(TAG, "onUpdate: duration = [" + duration + "]");
                        } else {
                            // Example: position 30000 with duration 120000 on a bar with max 1000
                            // gives progress 250.
                            progress = (int) (position / duration * bar.getMax());
                        }
                    }

                    bar.setProgress(progress);

                }
            };
        }
        return mSeekBarTimer;
    }

    /**
     * 开启进入动画【底部滑入】
     */
    public void startShowAnimation() {
        TVCommonLog.isDebug();
        // Its start offset is the menu height read now, so a menu that has not been measured yet
        // (height 0) does not move.
        Animation animation = new MenuView.SlideInAnimation();
        animation.setDuration(300L);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                MenuReportHelper.markAnimationStart();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ViewExposeService.getInstance()
                        .scheduleDispatch();
                MenuReportHelper.markAnimationEnd();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        if (animationTarget != null) {
            animationTarget.clearAnimation();
            // Clearing first replaces any running slide, so isSlidingIn and isSlidingOut always
            // reflect the newest one.
            animationTarget.startAnimation(animation);
        }
    }

    /**
     * 开启离开动画【底部滑出】
     */
    public void startHideAnimation() {
        TVCommonLog.isDebug();
        Animation animation = new MenuView.SlideOutAnimation();
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                ViewExposeService.getInstance()
                        .remove(getSecondaryView(currentTab));
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                closeMenu(true, true);
                DatongReportHelper.clearExposureAsync(MenuView.this, true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        animation.setDuration(300L);
        if (animationTarget != null) {
            animationTarget.clearAnimation();
            animationTarget.startAnimation(animation);
        }
    }

    /**
     * The tag must hold a View or null; any other type makes the cast fail.
     */
    public void hideTagView() {
        View tagView = (View) getTag();
        if (tagView != null) {
            tagView.setVisibility(View.GONE);
        }
    }

    /**
     * Same effect as hideTagView; closeMenu and mHideRunnable call this one when a close begins.
     */
    public void hideTagViewAfterClose() {
        View tagView = (View) getTag();
        if (tagView != null) {
            tagView.setVisibility(View.GONE);
        }
    }

    /**
     * The value is handed to selectByPosition, so it is used as a list position rather than an id.
     * Returns that call's result.
     */
    public boolean canSelectTab(int tabId) {
        TVCommonLog.isDebug();
        return mTabManager.selectByPosition(tabId);
    }

    /**
     * When selection succeeds and no tab is mounted yet, the switch happens here, with focus. It
     * does not wait for the posted tab callback.
     */
    public boolean trySelectTab(int tabId) {
        TVCommonLog.isDebug();
        boolean r = mTabManager.selectById(tabId);
        if (r && currentTab == -1) {
            switchTab(tabId, true);
        }
        return r;
    }

    /**
     * The presenter must already be set; otherwise the player fields stay null and updateListView
     * fails on mPlayerMgr.
     */
    public void initFromPresenter() {
        mPlayerMgr = getMediaPlayerMgr();
        mEventBus = getEventBus();
        refreshLists();
    }

    public void releaseMultiTabPlaylist() {
        if (multiTabPlaylistManager != null) {
            multiTabPlaylistManager.resetView();
        }
    }

    /**
     * A hover anywhere on the parent re-arms the auto-hide. Returning false leaves the hover
     * unconsumed for the parent's own handling.
     */
    public void installHoverListener() {
        if (getParent() != null && getParent() instanceof ViewGroup) {
            ((ViewGroup) this.getParent()).setOnHoverListener(new View.OnHoverListener() {
                @Override
                public boolean onHover(View v, MotionEvent event) {
                    hideMenu2(true, true);
                    return false;
                }
            });
        }
    }

    /**
     * Removes the parent's hover listener installed above; it does nothing if the parent is not a
     * ViewGroup.
     */
    public void clearHoverListener() {
        if (getParent() != null && getParent() instanceof ViewGroup) {
            ((ViewGroup) this.getParent()).setOnHoverListener(null);
        }
    }

    /**
     * The bar is hidden when there is no player, no video info, or VIP content. Otherwise it is
     * shown and SeekBarDecorator styles it for the current player.
     */
    public void updateSeekBarVisibility() {
        TVSeekBar bar = getSeekBar();
        if (bar == null) {
            return;
        }

        MediaPlayerManager mediaPlayerMgr = mPlayerMgr;
        PlayerVideoInfo videoInfo = mediaPlayerMgr == null ? null : mediaPlayerMgr.getVideoInfo();
        if (mediaPlayerMgr == null || videoInfo == null ||
                videoInfo.isVipContent()) {
            bar.setVisibility(GONE);
            return;
        }

        bar.setVisibility(VISIBLE);

        SeekBarDecorator.decorate(mPlayerMgr, bar);
    }

    public void setIsFromStatusbar(boolean fromStatusbar) {
        this.mIsFromStatusbar = fromStatusbar;
    }

    /**
     * Any focus change among children turns always-show off, which re-arms the auto-hide while the
     * menu is shown.
     */
    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        setAlwaysShow(false);
    }

    /**
     * secondaryContainer is built in code rather than inflated. It fills the holder's width, wraps
     * its height, and is the view that updatePreAuthView fills and updateMultiTabPlacement moves
     * between parents.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mDynamicView = (DynamicView) findViewById(R.id.menu_dynamic_view);
        animationTarget = findViewById(R.id.menu_content);

        vipButton = (Button) findViewById(R.id.menu_vip_button);
        secondaryHolder = (TVCompatFrameLayout) findViewById(R.id.menu_secondary_holder);
        secondaryContainer = new TVCompatFrameLayout(getContext());
        secondaryContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        secondaryHolder.addView(secondaryContainer);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching from the window cancels any pending tab restore.
        super.onDetachedFromWindow();

        mRestoreTab = false;
        mRestoreTabIndex = -1;
    }

    /**
     * 查找View
     */
    private View findView(int viewId) {
        return findViewById(viewId);
    }

    /**
     * Vertical focus moves between the secondary container and the tab container. From the
     * secondary panel, UP stays put and DOWN goes to the tabs; from the tabs, UP goes to the panel
     * and DOWN stays. While the pre-auth panel is shown, or in other cases, the default search
     * decides.
     */
    @Override
    public View focusSearch(View focused, int direction) {
        View view2 = findView(R.id.menu_secondary_container);
        View view1 = findView(R.id.menu_tab_container);
        if (view2 != null && view2.hasFocus() && !mPreAuthShown) {
            if (direction == View.FOCUS_UP) {
                return focused;
            }
            if (direction == View.FOCUS_DOWN && view1 != null) {
                return view1;
            }
        } else if (view1 != null) {
            if (view1.hasFocus()) {
                if (direction == View.FOCUS_UP) {
                    if (view2 != null) {
                        return view2;
                    }
                } else if (direction == View.FOCUS_DOWN) {
                    return focused;
                }
            }
        }
        return super.focusSearch(focused, direction);
    }

    /**
     * true cancels a queued hide; false re-arms the six-second hide if the menu is on screen.
     */
    public void setAlwaysShow(boolean alwaysShow) {
        mIsAlwaysShow = alwaysShow;
        if (alwaysShow) {
            handler.removeCallbacks(mHideRunnable);
        } else {
            if (isShown()) {
                hideMenu2(true, true);
            }
        }
    }

    public void addDrawListener() {
        ViewTreeObserver v = getViewTreeObserver();
        if (v != null && v.isAlive()) {
            try {
                // Removing first keeps repeated calls from registering the listener twice. A dead
                // observer is skipped, and exceptions are logged instead of thrown.
                v.removeOnDrawListener(mDrawListener);
                v.addOnDrawListener(mDrawListener);
            } catch (Exception e) {
                TVCommonLog.e(TAG, "addOnDrawListener Exception " + e.getMessage());
            }
        }
    }

    public void removeDrawListener() {
        ViewTreeObserver v = getViewTreeObserver();
        if (v != null && v.isAlive()) {
            try {
                // Same guard as addDrawListener: only a live observer is touched, and failures are
                // logged.
                v.removeOnDrawListener(mDrawListener);
            } catch (Exception e) {
                TVCommonLog.e(TAG, "removeOnDrawListener Exception " + e.getMessage());
            }
        }
    }

    /**
     * Slides from one menu height below its place up to its resting position. Its type is what
     * isSlidingIn checks.
     */
    private class SlideInAnimation extends TranslateAnimation {
        private SlideInAnimation() {
            super(0.0F, 0.0F, MenuView.this.getHeight(), 0.0F);
        }

    }

    /**
     * Slides from its resting position down by one menu height. Its type is what isSlidingOut
     * checks.
     */
    private class SlideOutAnimation extends TranslateAnimation {
        private SlideOutAnimation() {
            super(0.0F, 0.0F, 0.0F, MenuView.this.getHeight());
        }

    }

    /**
     * Does nothing for an immersive player type. Styles 0 and 1 go to updateEpisodeLists; any
     * other value, e.g. 2, goes to updateNormalEpisodeLists, where every list uses style 0.
     */
    public void updateListView() {
        IPlayerType playerType = mPresenter == null ? null : mPresenter.getPlayerType();
        if (playerType != null && playerType.isImmerse()) {
            return;
        }
        PlayerVideoInfo videoInfo = mPlayerMgr.getVideoInfo();
        int videoListStyle = TVMediaPlayerUtils.getVideoTypeOf(videoInfo);
        TVCommonLog.i(TAG, "updateListView videoType=" + videoListStyle);
        if (videoListStyle != 1
                && videoListStyle != 0) {
            updateNormalEpisodeLists(videoInfo);
        } else {
            updateEpisodeLists(videoInfo, videoListStyle);
        }
    }

    /**
     * Reselects the remembered tab (or -1) in the tab manager, then reloads the current tab's
     * data.
     */
    public void restoreTabState() {
        restoreSelectedTab();
        updateTabContent();
    }

    public void onReady() {

    }

    /**
     * Null or empty data is ignored; otherwise the multi-tab manager is created if needed and
     * given the data.
     */
    public void setMultiTabVideoListData(ListData2 data) {
        if (data != null && !data.isEmpty()) {
            getMultiTabPlaylistViewManager().updateListData(data);
        }
    }

    @Override
    public void setModuleListener(KeyEventNotifier listener) {
    }

    /**
     * Forwarded to the button list, which backs tabs 11 and 32.
     */
    public void onFollowCloudResult(TitlePair event) {
        if (buttonListManager != null) {
            buttonListManager.onFollowCloudResult(event);
        }
    }

    public void onFollowCloudEvent(ChaseCloudEvent event) {
        if (buttonListManager != null) {
            buttonListManager.onEventRefresh(event);
        }
    }

    /**
     * Passed to the button list as its function mask.
     */
    public void setOtherFlag(int flag) {
        if (buttonListManager != null) {
            buttonListManager.setFunctionMask(flag);
        }
    }

    /**
     * The episode lists get the flag as is; the function list uses it as its flag for suppressing
     * statistics.
     */
    public void setPlayingVideo(boolean playing) {
        if (episodeListManager != null) {
            episodeListManager.setPlayingVideo(playing);
        }
        if (variantEpisodeListManager != null) {
            variantEpisodeListManager.setPlayingVideo(playing);
        }
        if (playlistManager != null) {
            playlistManager.setPlayingVideo(playing);
        }
        if (functionListManager != null) {
            functionListManager.setSuppressStat(playing);
        }
    }

    /**
     * Drops every queued runnable on the handler, including pending show, hide and exposure
     * retries. It then detaches the episode managers from the player and releases the playlist and
     * button managers. The function list and multi-tab manager are not touched.
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        if (episodeListManager != null) {
            episodeListManager.setPlayer(null);
        }
        if (variantEpisodeListManager != null) {
            variantEpisodeListManager.setPlayer(null);
        }
        if (playlistManager != null) {
            playlistManager.setPlayer(null);
            playlistManager.release();
        }
        if (buttonListManager != null) {
            buttonListManager.release();
        }
    }

    public void resetButtonList() {
        if (buttonListManager != null) {
            buttonListManager.clearCustomButton();
        }
    }

    /**
     * Stored so a multi-tab manager created later starts with it, and forwarded now if one already
     * exists.
     */
    public void setCurrentPlaylists(PlaylistGroup tabController) {
        this.m_tabController = tabController;
        if (this.multiTabPlaylistManager != null) {
            this.multiTabPlaylistManager.updateCurrentPlaylists(tabController);
        }
    }

    /**
     * Reports the close event with is_focused=1 when an unhandled key-down reached the menu since
     * showMenu last reset focusedFlag.
     */
    public void reportMenuClose() {
        UniformStatData statdata = StatUtil.getInitedStatData();
        Properties extraData = new NullableProperties();
        extraData.put("is_focused", focusedFlag ? 1 : 0);
        statdata.setElementData("PlayerActivity", "", "", "", "", "", "event_player_menu_close");
        StatUtil.setUniformStatData(statdata, extraData, PathRecorder.getInstance().getRecentPathsJson(), "show", null);
        StatUtil.reportUAStream(statdata);
    }

    /**
     * Tags each tab view with exposure element data built from the freshly computed tab list.
     */
    public void reportTabExposure() {
        ArrayList<MenuTab> tabList = MenuTabManager.buildMenuTabs(mPlayerMgr);

        if (tabList == null || tabList.isEmpty()) {
            return;
        }

        TVCompatFrameLayout frameLayout = (TVCompatFrameLayout) findViewById(R.id.menu_tab_container);

        // Returns quietly when the tab container is still empty or holds a different view type.
        if (frameLayout.getChildCount() == 0) {
            return;
        }

        View tabContainer = frameLayout.getChildAt(0);
        if (!(tabContainer instanceof MenuTabManager.HorizontalListView)) {
            return;
        }

        MenuTabManager.HorizontalListView listView = (MenuTabManager.HorizontalListView) tabContainer;
        if (listView.getChildCount() <= 0) {
            handler.removeCallbacks(refreshRunnable);
            // Tab children may not be laid out yet. The report retries after 500 ms, and the
            // earlier retry is removed first so only one is queued.
            handler.postDelayed(refreshRunnable, 500);
            return;
        }
        for (int i = 0; i < tabList.size(); i++) {
            View view = listView.getChildAt(i);
            DatongReportHelper.setElementId(view, "menu_panel");
            Map<String, Object> requestValues = MenuTabManager.createPanelReportMap(tabList, i, mPlayerService.getPlayerController(), mPlayerMgr);
            DatongReportHelper.setElementParams(view, requestValues);
            DatongReportHelper.setElementParams(view, requestValues);
        }
    }

    /**
     * The remembered index is used only when restore mode is on and an index was stored; otherwise
     * -1 is sent to the tab manager.
     */
    public void restoreSelectedTab() {
        int tabIndex = -1;
        if (mRestoreTab && mRestoreTabIndex != -1) {
            tabIndex = mRestoreTabIndex;
        }
        setTabIndex(tabIndex);
    }

    public void setTabIndex(int index) {
        mTabManager.updateMenuTab(index);
    }

    /**
     * Closes at once, without a slide, only when the player reports full-screen.
     */
    public void hideIfFull() {
        if (mPlayerMgr.isFull()) {
            hideMenu2(false, false);
        }
    }

    public void onPlayerEvent(StateHolder event) {

    }

    /**
     * Reloads the language list from the current player, creating its manager if needed.
     */
    public void refreshSwitchLanguage() {
        getSwitchLanguageManager().updateFromVideoInfo(mPlayerMgr);
    }

    /**
     * True while a slide-in is attached to animationTarget; mShowRunnable checks it so a second
     * slide-in is not started.
     */
    public boolean isSlidingIn() {
        return animationTarget != null && animationTarget.getAnimation() instanceof MenuView.SlideInAnimation;
    }

    /**
     * True while a slide-out is attached to animationTarget; mHideRunnable checks it so the close
     * is not started twice.
     */
    public boolean isSlidingOut() {
        return animationTarget != null && animationTarget.getAnimation() instanceof MenuView.SlideOutAnimation;
    }



    /**
     * 点击tab后调用
     */
    private final MenuTabManager.MenuCallback mMenuCallback = new MenuTabManager.MenuCallback() {
        @Override
        public void onTabSelected(final int tabId) {
            // The switch runs on a later loop pass and compares the id again at that point. Focus
            // moves into the new view only when no tab was mounted before.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (currentTab != tabId) {
                        switchTab(tabId, currentTab == -1);
                    }
                }
            });
        }

        @Override
        public void onTabClicked(int tabId) {
            // A click goes through the same path as a selection.
            onTabSelected(tabId);
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Hands tab keys to keyListener, which logs them and never consumes them.
            return keyListener.onKey(v, keyCode, event);
        }
    };

    /**
     * Reads mPlayerMgr and mEventBus on every call, so managers created in the constructor see the
     * player once the presenter fields are filled. It returns null until then.
     */
    private final PlayerService mPlayerService = new PlayerService() {
        @Override
        public PlayerVideoInfo getPlayerController() {
            MediaPlayerManager manager = mPlayerMgr;
            return manager == null ? null : manager.getVideoInfo();
        }

        @Override
        public MediaPlayerManager getPlayerState() {
            return mPlayerMgr;
        }

        @Override
        public Context getContext() {
            return MenuView.this.getContext();
        }

        @Override
        public EventBus2 getEventBus() {
            return mEventBus;
        }

        @Override
        public BasePlayerData getPlayerDataSource() {
            return PlayerServiceUtils.getPlaybackInfo(this);
        }
    };

    // 为true时菜单不自动隐藏
    private boolean mIsAlwaysShow = false;
    /**
     * Released on each opening when it still holds content.
     */
    private DynamicView mDynamicView;
    /**
     * The menu_content view that both slides run on; the sliding checks look at its current
     * animation.
     */
    private View animationTarget;
    /**
     * Posts show, hide and retry runnables on the main thread. release clears everything queued on
     * it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    // 记录menu中是否有二级焦点,用于统计
    private boolean focusedFlag = false;

    /** VIP按钮 */
    private Button vipButton;
    public final MenuTabManager mTabManager;
    /**
     * Supplies the view for tabs 11 and 32.
     */
    private ButtonListViewManager buttonListManager;

    /**
     * 选集列表Manager
     */
    private IEpisodeListViewManager playlistManager;

    /**
     * 语言切换
     */
    private MenuSwitchLanguageViewManager switchLanguageManager;

    /**
     * secondaryHolder is the inflated parent; secondaryContainer is the movable host for the
     * pre-auth panel.
     */
    private TVCompatFrameLayout secondaryHolder;
    private TVCompatFrameLayout secondaryContainer;

    // 预授权视图是否已显示
    private boolean mPreAuthShown;

    /**
     * Does nothing if a slide-out is already running or the menu is hidden. Otherwise it starts
     * the slide (closeMenu runs when it ends), hides the tag view and reports the close.
     */
    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isSlidingOut() && getVisibility() == VISIBLE) {
                startHideAnimation();
                hideTagViewAfterClose();
                reportMenuClose();
            }
        }
    };
    /**
     * Does nothing if a slide-in is running or the menu is already visible. Otherwise it shows the
     * menu first, so the slide has a visible view to move.
     */
    private final Runnable mShowRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isSlidingIn() && getVisibility() != VISIBLE) {
                showMenu();
                startShowAnimation();
            }
        }
    };
    /**
     * Sends touches from the episode lists to the menu's own onTouchEvent.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return onTouchEvent(event);
        }
    };
    /**
     * Only logs the key; returning false leaves it to normal dispatch.
     */
    public final View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            TVCommonLog.i(TAG, "onKey: keyCode = [" + keyCode + "] action = [" + event.getAction() + "]");
            return false;
        }
    };

    /**
     * SeekBar拖动监听
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        // Re-arms the auto-hide, pauses playback and stops the clock, so ticks do not overwrite
        // the position being dragged.
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            hideMenu2(true, true);
            mPlayerMgr.pausePlayback();
            getSeekBarClock().stop();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The clock restarts even when the seek below is skipped because the duration is not
            // positive.
            getSeekBarClock().start();

            double duration = mPlayerMgr.getDuration();
            if (duration <= 0) {
                TVCommonLog.e(TAG, "onStopTrackingTouch: duration = [" + duration + "]");
            } else {
                double progress = seekBar.getProgress();
                double max = seekBar.getMax();
                // The seek target is the bar's fraction of the duration: progress 250 of max 1000
                // on 120000 ms of content gives 30000. Playback then resumes.
                mPlayerMgr.seekTo((int) (duration * (progress / max)));
                mPlayerMgr.play();
            }
            EventCollector.getInstance().onStopTrackingTouch(seekBar);
        }
    };
    /**
     * Accepts entry changes from the button list without acting on them.
     */
    private final ButtonListViewManager.ButtonListCallback mButtonListCallback = new ButtonListViewManager.ButtonListCallback() {
        @Override
        public void onEntryChanged(ButtonEntry entry, int entryType) {
        }
    };

    /**
     * Retry target for reportTabExposure while the tab children are not laid out yet.
     */
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            reportTabExposure();
        }
    };

    private final ViewTreeObserver.OnDrawListener mDrawListener = new ViewTreeObserver.OnDrawListener() {
        @Override
        public void onDraw() {
            // While the menu is visible, each draw marks the view as drawn for tab 0 or tab 1 when
            // that tab's list is shown; no tab selected means nothing is marked.
            int tabId = mTabManager.getSelectedTabId();
            if (tabId == -1) return;
            if (tabId == 0
                    && episodeListManager != null && episodeListManager.isViewShown()) {
                MenuReportHelper.markDrawView("show_episode");
            } else if (tabId == 1
                    && functionListManager != null && functionListManager.isViewShown()) {
                MenuReportHelper.markDrawView("show_definition");
            }
        }
    };

}
