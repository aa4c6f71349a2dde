/*
 * Runs the player's pop-up menu, which has a tab bar, one secondary-menu container and a progress
 * bar. bindPlayer and updatePlayer store the player manager and context, and menus are built
 * lazily to fit the video type. A tab choice from TabManager is posted to onMenuTabSelected, which
 * maps the tab id to a menu view, swaps it into the container, refreshes it and sends a show
 * report. Showing and hiding are runnables on a main-thread handler with 300 ms slide animations.
 * Each key or hover event restarts a 6 second auto-hide, and while the menu is visible a
 * one-second timer moves the progress bar.
 */
package com.tencent.qqlivetv.windowplayer.module.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.SeekBar;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import app.config5.CommonCfgUtils;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.tencent.qqlivetv.arch.viewmodels.event.FollowEvent;
import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.media.base.MediaPlayer;
import com.tencent.qqlivetv.model.danmaku.DanmakuSettingManager;
import com.tencent.qqlivetv.model.kanta.DecorateHelper;
import com.tencent.qqlivetv.model.kanta.KanTaManager;
import com.tencent.qqlivetv.model.kanta.data.DecorateInfo;
import com.tencent.qqlivetv.model.multiangle.MultiAngleHelper;
import com.tencent.qqlivetv.model.multiangle.MultiAngleReporter;
import com.tencent.qqlivetv.tvplayer.PlayerContext;
import com.tencent.qqlivetv.tvplayer.PlayerReport;
import com.tencent.qqlivetv.tvplayer.PlayerUtils;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerUtils;
import com.tencent.qqlivetv.tvplayer.TVPlayerUtils;
import com.tencent.qqlivetv.tvplayer.model.AudioTrackObject;
import com.tencent.qqlivetv.tvplayer.model.Definition;
import com.tencent.qqlivetv.tvplayer.model.LiveStyleControl;
import com.tencent.qqlivetv.tvplayer.model.PlayerErrorInfo;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.tvplayer.module.menu.ColumnListMenu;
import com.tencent.qqlivetv.tvplayer.module.menu.DanmakuMenu;
import com.tencent.qqlivetv.tvplayer.module.menu.EpisodeListMenu;
import com.tencent.qqlivetv.tvplayer.module.menu.ExtraMenu;
import com.tencent.qqlivetv.tvplayer.module.menu.LiveMenu;
import com.tencent.qqlivetv.tvplayer.module.menu.OnlyTaMenu;
import com.tencent.qqlivetv.tvplayer.module.menu.SecondaryMenu;
import com.tencent.qqlivetv.tvplayer.module.menu.ThirdMenu;
import com.tencent.qqlivetv.tvplayer.module.menu.environment.MenuEnvironment;
import com.tencent.qqlivetv.tvplayer.module.menu.tab.TabManager;
import com.tencent.qqlivetv.utils.SeekBarDecorator;
import com.tencent.qqlivetv.utils.StringUtils;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.utils.UpdateTimer;
import com.tencent.qqlivetv.widget.TVAdView;
import com.tencent.qqlivetv.widget.TVSeekBar;
import com.tencent.qqlivetv.widget.dashdecoratebar.DashDecorateSeekBar;
import com.tencent.qqlivetv.uikit.widget.percent.PercentRelativeLayout;
import com.tencent.qqlivetv.widget.toast.ToastTipsNew;
import com.tencent.qqlivetv.windowplayer.base.ModuleListener;
import com.tencent.qqlivetv.windowplayer.base.ModuleView;
import com.tencent.qqlivetv.windowplayer.base.PlayerModuleListener;
import com.tencent.qqlivetv.windowplayer.base.Presenter;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerConstants;
import com.tencent.qqlivetv.windowplayer.module.business.ChildClock;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class MenuView extends BaseMenuView implements ModuleView<PlayerModuleListener> {
    private static boolean menuShowing = false;
    private DanmakuMenu danmakuMenu;
    private SecondaryMenu primaryMenu;
    private LiveMenu liveMenu;
    private OnlyTaMenu onlyTaMenu;
    private ExtraMenu extraMenu;
    private SecondaryMenu thirdMenu;
    private PlayerContext playerContext;
    private MediaPlayerManager playerManager;
    /**
     * Id of the tab whose menu is in the container, or -1 when none has been chosen.
     * selectMenuTab2 and the tab listener use -1 to decide whether to move focus.
     * updateDanmakuMenu and updateCurrentSecondaryMenu switch on this value.
     */
    private int selectedTabId = -1;
    /**
     * When true, the animated hide resumes a paused player and then clears the flag, so the resume
     * happens only once per status-bar opening.
     */
    private boolean fromStatusbar = false;
    // How the menu was shown last (by itself or on the user's key), for the angle-switch report.
    private MultiAngleReporter.MenuShowType lastMenuShowType = MultiAngleReporter.MenuShowType.AUTO_SHOW;
    /**
     * Comma-joined definition names, and below them the sound track names, used as tab_val in
     * reports. Both are recomputed each time this view becomes visible, and onMenuTabSelected
     * fills them if they are still empty.
     */
    private String definitionValue = "";
    private String soundValue = "";
    /**
     * Shows the menu at most once. It does nothing while an appear animation runs or the view is
     * already visible, so repeated posts don't restart the slide-in. The view is made visible
     * before the animation starts, so the animation runs on a shown view.
     */
    private final Runnable showMenuRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isAppearing() && getVisibility() != View.VISIBLE) {
                makeMenuViewVisible();
                startAppearAnimation2();
            }
        }
    };
    /**
     * Skips when a slide-out is already running or the view is not visible. It resets the live and
     * only-TA menus at once, while the view stays on screen until the animation's end listener
     * hides it.
     */
    private final Runnable hideMenuRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isDisappearing() && getVisibility() == View.VISIBLE) {
                startDisappearAnimation2();
                resetMenus();
            }
        }
    };
    /**
     * Passes touches on the child menus to this view's own touch handling.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return MenuView.this.onTouchEvent(event);
        }
    };
    /**
     * Only logs the key and returns false, so the child menu's own handling and normal dispatch go
     * on. The tab bar's key callback also goes through here.
     */
    public final View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            TVCommonLog.i("MenuView", "onKey: keyCode = [" + keyCode + "]" + " action = [" + event.getAction() + "]");
            return false;
        }
    };

    /**
     * Casts and forwards to the typed overload; a listener that is not a PlayerModuleListener
     * makes the cast throw ClassCastException.
     */
    public void setModuleListener(ModuleListener moduleListener) {
        setModuleListener((PlayerModuleListener) moduleListener);
    }

    public void setModuleListener(PlayerModuleListener moduleListener) {
    }

    /**
     * Reports the danmaku tab. Its values are joined with commas, and an empty string is sent when
     * the list is null. The presenter must already be set, because getPlayerType is called on it
     * without a null check. The pull_way key is added only for the short-video player.
     */
    private void reportDanmakuTab() {
        if (danmakuMenu != null) {
            ArrayList<String> dataset = danmakuMenu.getDanmakuValues();
            String v1;
            if (dataset != null) {
                v1 = com.tencent.qqlivetv.utils.StringUtils.join(dataset, ',');
            } else {
                v1 = null;
            }

            TVCommonLog.i("MenuView", "### play menu report:" + "弹幕");
            Map<String, String> params = new LinkedHashMap<>();
            params.put("tab_name", "danmaku");
            params.put("tab_val", v1 == null ? "" : v1);
            params.put("action", "show");

            if (TextUtils.equals(getPresenter().getPlayerType(), "shortVideo")) {
                params.put("pull_way", "shortvideo_player");
            }

            PlayerReport.playerReport("PlayerActivity", "event_player_menu_definition_show",
                    params, "show", null);
        }
    }

    /**
     * Field initializers run before this body, so menuEnvironment already exists when TabManager,
     * ExtraMenu and ThirdMenu are built here. Descendants get focus before this view, so the focus
     * normally lands in a menu. The other menus are created later, once a player is bound and the
     * video type is known.
     */
    public MenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusableInTouchMode(true);
        setFocusable(true);
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

        tabManager = new TabManager(menuEnvironment);
        tabManager.setTabListener(tabListener);

        extraMenu = new ExtraMenu(menuEnvironment);
        extraMenu.setOnKeyListener(keyListener);

        thirdMenu = new ThirdMenu(menuEnvironment);
        thirdMenu.setOnKeyListener(keyListener);
        thirdMenu.setOnTouchListener(touchListener);
    }

    /**
     * refreshMenus reads playerManager at once (updateListView calls getVideoInfo on it), so mgr
     * must not be null here.
     */
    public void bindPlayer(MediaPlayerManager mgr, PlayerContext context) {
        this.playerManager = mgr;
        this.playerContext = context;
        refreshMenus();
    }

    /**
     * Passes the new player to the menus already built, without rebuilding them. Menus built later
     * take the current fields when they are created. The constructor-built menus read the player
     * through menuEnvironment, which always returns the current fields.
     */
    public void updatePlayer(MediaPlayerManager mgr, PlayerContext context) {
        this.playerManager = mgr;
        this.playerContext = context;
        SecondaryMenu primaryMenu = this.primaryMenu;
        if (primaryMenu != null) {
            primaryMenu.updatePlayer(mgr, context);
        }
        DanmakuMenu danmakuMenu = this.danmakuMenu;
        if (danmakuMenu != null) {
            danmakuMenu.updatePlayer(mgr, context);
        }
        LiveMenu liveMenu = this.liveMenu;
        if (liveMenu != null) {
            liveMenu.updatePlayer(mgr, context);
        }
        OnlyTaMenu onlyTaMenu = this.onlyTaMenu;
        if (onlyTaMenu != null) {
            onlyTaMenu.updatePlayer(mgr, context);
        }
    }

    /**
     * The hover listener restarts the 6 second auto-hide whenever the pointer moves over the
     * parent. It is installed only if the parent is already a ViewGroup, and each call replaces
     * the earlier one.
     */
    private void refreshMenus() {
        if (getParent() != null && getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).setOnHoverListener(new View.OnHoverListener() {
                @Override
                public boolean onHover(View v, MotionEvent event) {
                    MenuView.this.hideMenu2(true, true);

                    return false;
                }
            });
        }

        // Runs in this order: the list or live menu for the video type, then the danmaku menu,
        // then the only-TA menu.
        updateListView();
        updateDanmakuMenu();
        updateFeatureMenu();
    }

    public void setPanelData(FollowEvent data) {
        if (extraMenu != null) {
            extraMenu.setPanelData(data);
        }
    }

    /**
     * Moves the TabManager's tab view into tab_container. It is added only when the view is not a
     * direct child of this menu and TvVideoUtils.removeFromParent returns true. The tab bar is
     * refreshed either way, once each time the menu becomes visible.
     */
    private void attachTabView() {
        ViewGroup container = (ViewGroup) findViewById(R.id.tab_container);
        if (container != null) {
            View tabView = tabManager.getTabView();
            if (tabView.getParent() != this && TvVideoUtils.removeFromParent(tabView)) {
                container.addView(tabView);
            }
            refreshTabBar();
        }
    }

    public void refreshTabBar() {
        tabManager.refresh();
    }

    /**
     * Video type 1 uses an episode list, 0 a column list and 4 the live menu. Any other type
     * leaves the menus as they are. The primary menu is rebuilt only when its class doesn't fit:
     * going from type 0 to type 1 drops the ColumnListMenu and builds an EpisodeListMenu. The
     * current tab is then selected again without focus, so the container holds the new view.
     */
    public void updateListView() {
        int videoType = TVMediaPlayerUtils.getVideoType(playerManager.getVideoInfo());
        TVCommonLog.i("MenuView", "updateListView videoType=" + videoType);
        if (videoType == 1) {
            final SecondaryMenu primaryMenu = this.primaryMenu;
            // The empty branch keeps an existing menu that already has the right class; any other
            // menu is dropped so it gets rebuilt below.
            if (primaryMenu == null || primaryMenu instanceof EpisodeListMenu) {
            } else {
                this.primaryMenu = null;
            }
            if (this.primaryMenu == null) {
                this.primaryMenu = new EpisodeListMenu(getContext(), playerContext);
                this.primaryMenu.setOnKeyListener(keyListener);
                this.primaryMenu.setOnTouchListener(touchListener);
            }
            this.primaryMenu.setPlayer(playerManager);
            onMenuTabSelected(selectedTabId, false);
        } else if (videoType == 0) {
            SecondaryMenu primaryMenu = this.primaryMenu;
            if (primaryMenu == null || primaryMenu instanceof ColumnListMenu) {
            } else {
                this.primaryMenu = null;
            }

            if (this.primaryMenu == null) {
                this.primaryMenu = new ColumnListMenu(getContext(), playerContext);
                this.primaryMenu.setOnKeyListener(keyListener);
                this.primaryMenu.setOnTouchListener(touchListener);
            }
            this.primaryMenu.setPlayer(playerManager);
            onMenuTabSelected(selectedTabId, false);
        } else if (videoType == 4) {
            if (liveMenu == null) {
                liveMenu = new LiveMenu(getContext(), playerContext);
                liveMenu.setOnKeyListener(keyListener);
                liveMenu.setOnTouchListener(touchListener);
            }
            liveMenu.setPlayer(playerManager);
            // Checked after the live menu has the player, so a stream that has already ended is
            // stopped as soon as the menu is set up.
            handleLiveEnd();
        }
    }

    /**
     * Builds the only-TA menu the first time KanTaManager allows it for the current vid. Once
     * built it is kept, but it gets the player only on calls where the check passes.
     */
    public void updateFeatureMenu() {
        if (KanTaManager.getInstance().isKanTaMenuShow(playerManager.getCurrentVid(), null)) {
            if (onlyTaMenu == null) {
                onlyTaMenu = new OnlyTaMenu(getContext(), playerContext);
                onlyTaMenu.setOnKeyListener(keyListener);
                onlyTaMenu.setOnTouchListener(touchListener);
            }
            onlyTaMenu.setPlayer(playerManager);
        }
    }

    /**
     * The danmaku menu is built once and serves several tabs. Its definition or sound data is
     * refreshed here only when tab 1 or tab 13 is the selected one.
     */
    public void updateDanmakuMenu() {
        if (this.danmakuMenu == null) {
            this.danmakuMenu = new DanmakuMenu(getContext());
            this.danmakuMenu.setOnKeyListener(keyListener);
            this.danmakuMenu.setDanmakuListener(danmakuListener);
        }

        if (selectedTabId == 1) {
            this.danmakuMenu.updateDefinition(playerManager, playerContext);
        } else if (selectedTabId == 13) {
            this.danmakuMenu.updateSound(playerManager, playerContext);
        }
    }

    /**
     * Only when no tab was selected yet (-1) does this call onMenuTabSelected itself, asking for
     * focus. Otherwise it returns the TabManager result and leaves the container alone.
     */
    public boolean selectMenuTab2(int tabId) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d("MenuView", "selectMenuTab() called with: id = [" + tabId + "]");
        }
        final boolean selected = tabManager.selectTab(tabId);
        if (selected) {
            if (selectedTabId == -1) {
                onMenuTabSelected(tabId, true);
            }
        }
        return selected;
    }


    public boolean selectMenuTabByPosition2(int position) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d("MenuView", "selectMenuTabByPosition() called with: position = [" + position + "]");
        }
        return tabManager.selectTabByPosition(position);
    }

    /**
     * Does nothing until the live menu has been built. After that it passes the player again and
     * checks again whether the live stream ended.
     */
    public void refreshLiveMenu() {
        if (liveMenu != null) {
            liveMenu.setPlayer(playerManager);
            handleLiveEnd();
        }
    }

    public void setIsFromStatusbar(boolean isFromStatusbar) {
        this.fromStatusbar = isFromStatusbar;
    }

    /**
     * The hint view is kept as this view's tag, so the tag must be a View or null, or the cast
     * throws.
     */
    public void resetMenus() {
        if (liveMenu != null) {
            liveMenu.reset();
        }

        if (primaryMenu != null && (primaryMenu instanceof ColumnListMenu)) {
        }

        if (onlyTaMenu != null) {
            onlyTaMenu.reset();
        }
        View menuHint = (View) getTag();
        if (menuHint != null) {
            menuHint.setVisibility(GONE);
        }
    }

    public void pauseLiveMenu() {
        if (liveMenu != null) {
            liveMenu.pause();
        }
    }

    /**
     * The code treats liveStatus 3 as the end case. It sends an "error" event with fixed model and
     * what codes and then stops the player. Both playerManager and its video info must not be
     * null.
     */
    private void handleLiveEnd() {
        final Video video = playerManager.getVideoInfo().getCurrentVideo();
        if (video != null && video.liveStatus == 3) {
            TVCommonLog.i("MenuView", "dealCurVideoLiveEnd");
            PlayerErrorInfo errorInfo = new PlayerErrorInfo();
            errorInfo.model = 1021;
            errorInfo.what = 1;
            PlayerUtils.notifyEventWithArgs(playerContext, "error", playerManager, new Object[]{errorInfo});
            playerManager.stop();
        }
    }

    /**
     * Acts only for Dolby videos; for others nothing happens. With the multi-angle flag it selects
     * tab 5, the live menu, and shows it with a delayed animation as AUTO_SHOW. The pending hide
     * is cancelled, so this menu stays up until a key or hover starts the countdown again. Without
     * the flag it hides at once, with no animation.
     */
    public void showMultiAngleMenu() {
        final boolean isDolbyVideo = this.playerManager.isDolbyVideo();
        if (isDolbyVideo) {
            if (MultiAngleHelper.getMultiAngleFlag(this.playerManager.getVideoInfo())) {
                tabManager.selectTab(5);
                mainHandler.removeCallbacks(hideMenuRunnable);
                showMenuWithType(true, true, MultiAngleReporter.MenuShowType.AUTO_SHOW);
            } else {
                hideMenu2(false, false);
            }
        }
    }

    /**
     * Needs the live menu. MATCH-type multi-angle videos ask checkMatchAngleSwitched and name the
     * match camera; others ask checkAngleSwitched and use the video title. A show report is sent
     * only when a toast was due and the flag is set, and it carries lastMenuShowType so it tells
     * how the menu was last opened.
     */
    public void showMultiAngleToast() {
        TVCommonLog.i("MenuView", "showMultiAngleSwitchToast");
        if (playerManager == null) return;
        final Video video = playerManager.getCurrentVideo();
        if (liveMenu != null) {
            boolean showToast = false;
            if (MultiAngleHelper.getMultiAngleType(playerManager.getVideoInfo()) == LiveStyleControl.MultiAngleType.MATCH) {
                showToast = liveMenu.checkMatchAngleSwitched();
                if (showToast && video != null) {
                    final String displayInfo =
                            getContext().getString(R.string.live_multiview_switch)
                                    + video.matchCamera.name;
                    ToastTipsNew.obtain().showText(displayInfo);
                }
            } else {
                showToast = liveMenu.checkAngleSwitched();
                if (showToast && video != null) {
                    final String displayInfo =
                            getContext().getString(R.string.live_multiview_switch)
                                    + video.title;
                    ToastTipsNew.obtain().showText(displayInfo);
                }
            }

            if (showToast && MultiAngleHelper.getMultiAngleFlag(this.playerManager.getVideoInfo())) {
                TVMediaPlayerVideoInfo info = this.playerManager.getVideoInfo();
                String cid = info.getVideoCollection().id;
                MultiAngleReporter.reportMenuShow(info.getVideoCollection().name, cid,
                        lastMenuShowType);
            }
        }
    }

    /**
     * No tip is shown when third-account pay is on in the config. Otherwise the toast is placed at
     * 380 design pixels, scaled by AutoDesignUtils.
     */
    public void showMultiAngleTips() {
        if (CommonCfgUtils.isOpenThirdAccountPay()) {
            TVCommonLog.i("MenuView", "KtcpPay opened,not show mutiview tips");
            return;
        }
        ToastTipsNew.obtain().showTextAt(getContext().getString(R.string.live_multiview_change_tips),
                AutoDesignUtils.designpx2px(380.0F));
    }

    /**
     * The second value is the count from pageIndex to total, both ends included: pageIndex 3 and
     * total 10 give 10 - 3 + 1 = 8.
     */
    public void setEpisodeRange(int pageIndex, int total) {
        if (primaryMenu != null) {
            primaryMenu.setRange(pageIndex, total - pageIndex + 1);
        }
    }

    /**
     * The report is sent on every call, even when the menu is already visible. Without animation
     * the view is shown at once. With animation, isShowMenu true waits 300 ms and false posts to
     * the next loop pass. The pending show is cancelled first, so only the latest request runs.
     */
    public void showMenuWithType(boolean isAnimation, boolean isShowMenu, MultiAngleReporter.MenuShowType showType) {
        TVCommonLog.i("MenuView", "showMenu() called with: isAnimation = [" + isAnimation + "], isDelay = [" + isShowMenu + "], showType = [" + showType + "]");
        menuShowing = true;
        lastMenuShowType = showType;
        mainHandler.removeCallbacks(showMenuRunnable);
        if (this.playerManager != null && MultiAngleHelper.getMultiAngleFlag(this.playerManager.getVideoInfo())) {
            TVMediaPlayerVideoInfo info = this.playerManager.getVideoInfo();
            String cid = info.getVideoCollection().id;
            MultiAngleReporter.reportMenuShow(info.getVideoCollection().name, cid, showType);
        } else {
            reportPlayerMenuShow(playerManager);
        }

        if (!isAnimation) {
            makeMenuViewVisible();
        } else if (isShowMenu) {
            mainHandler.postDelayed(showMenuRunnable, 300L);
        } else {
            mainHandler.post(showMenuRunnable);
        }
    }

    /**
     * Without animation a visible menu is hidden at once through the non-auto path, which also
     * resets the menus. With animation any pending hide is cancelled and posted again, either 6000
     * ms later or on the next loop pass. Keys and hover call this with (true, true), so the menu
     * hides 6 s after the last input.
     */
    public void hideMenu2(boolean isAnimation, boolean hideClosePage) {
        TVCommonLog.i("MenuView",
                "hideMenu() called with: isAnimation = [" + isAnimation + "], isDelay = [" + hideClosePage + "]" + "，isVisible = [" + (getVisibility() == VISIBLE) + "]");
        if (!isAnimation) {
            if (getVisibility() == VISIBLE) {
                mainHandler.removeCallbacks(hideMenuRunnable);
                makeMenuViewGone(false);
            }
        } else {
            mainHandler.removeCallbacks(hideMenuRunnable);
            if (hideClosePage) {
                mainHandler.postDelayed(hideMenuRunnable, 6000L);
            } else {
                mainHandler.post(hideMenuRunnable);
            }
        }
    }

    /**
     * Runs before each show, so the primary and third menus start from their reset state and the
     * live and only-TA menus have fresh data.
     */
    private void resetMenuStates() {
        if (primaryMenu != null) {
            primaryMenu.reset();
        }
        if (liveMenu != null) {
            liveMenu.refresh();
        }
        if (onlyTaMenu != null) {
            onlyTaMenu.refresh();
        }
        if (thirdMenu != null) {
            thirdMenu.reset();
        }
    }

    /**
     * Checks the class of the running animation. Both hide paths clear the animation, so this is
     * false once the view is gone.
     */
    private boolean isDisappearing() {
        return getAnimation() instanceof DisappearAnimation;
    }

    private boolean isAppearing() {
        return getAnimation() instanceof AppearAnimation;
    }

    /**
     * Slides the view down by its own height over 300 ms. The old animation is cleared first, so
     * isAppearing stops matching. The end listener runs the auto-hide branch of makeMenuViewGone.
     */
    private void startDisappearAnimation2() {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d("MenuView", "startDisappearAnimation() called");
        }
        Animation anim = new DisappearAnimation();
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                makeMenuViewGone(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        anim.setDuration(300);
        clearAnimation();
        startAnimation(anim);

    }

    /**
     * Clearing first stops a running slide-out, so its end listener doesn't hide the menu that is
     * now appearing.
     */
    private void startAppearAnimation2() {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d("MenuView", "startAppearAnimation() called");
        }

        clearAnimation();
        Animation anim = new AppearAnimation();
        anim.setDuration(300);
        startAnimation(anim);

    }

    /**
     * The auto path comes from the animation end. The menus were already reset by
     * hideMenuRunnable, so it only resumes a player that is paused when the menu came from the
     * status bar. The direct path resets the menus here. Both clear the tab selection, drop focus,
     * cancel a pending show and send "menuViewClose", once per visible period.
     */
    private void makeMenuViewGone(boolean isAutoHide) {
        TVCommonLog.i("MenuView", "makeMenuViewGone: byAnimation = [" + isAutoHide + "], isVisible = [" + (getVisibility() == VISIBLE) + "]");
        if (getVisibility() == VISIBLE) {
            if (isAutoHide) {
                if (fromStatusbar && !playerManager.isPlaying()) {
                    playerManager.resume();
                    setIsFromStatusbar(false);
                }
            } else {
                resetMenus();
            }
            tabManager.selectTab(-1);
            setVisibility(GONE);
            clearFocus();
            mainHandler.removeCallbacks(showMenuRunnable);

            clearAnimation();
            PlayerUtils.notifyEvent(playerContext, "menuViewClose");

        }
    }

    /**
     * The state reset comes before setVisibility, so the menus show up fresh. Turning visible also
     * runs onVisibilityChanged, which attaches the tab bar and starts the progress clock. Focus
     * then goes to the menu of the current tab.
     */
    private void makeMenuViewVisible() {
        TVCommonLog.i("MenuView", "makeMenuViewVisible: " + "isVisible = [" + (getVisibility() == VISIBLE) + "]");
        if (getVisibility() != VISIBLE) {
            resetMenuStates();
            setVisibility(VISIBLE);
            PlayerUtils.notifyEvent(playerContext, "menuViewOpen");
            requestFocusOnSecondaryMenu();
        }
    }

    /**
     * This maps a tab id to its secondary menu view. Tabs 1, 3, 8, 12 and 13 all reuse danmakuMenu.
     * Unknown ids, and menus not yet built, return null, which leaves the container empty.
     */
    private View getSecondaryMenuView(int tabId) {
        View secondMenu = null;
        switch (tabId) {
            case 0:
                secondMenu = primaryMenu == null ? null : primaryMenu.getView();
                break;
            case 1:
            case 3:
            case 8:
            case 12:
            case 13:
                secondMenu = danmakuMenu == null ? null : danmakuMenu.getView();
                break;
            case 5:
                secondMenu = liveMenu == null ? null : liveMenu.getView();
                break;
            case 9:
                secondMenu = onlyTaMenu == null ? null : onlyTaMenu.getView();
                break;
            case 10:
                secondMenu = thirdMenu == null ? null : thirdMenu.getView();
                break;
            case 11:
                secondMenu = extraMenu == null ? null : extraMenu.getView();
                break;
            default:
                TVCommonLog.w("MenuView", "getSecondaryMenuView: unexpected menu tab id: " + tabId);
                break;
        }
        return secondMenu;
    }

    /**
     * The container holds at most one menu. A view already in it returns early, so its focus and
     * state stay. A view in another ViewGroup is moved; one whose parent is not a ViewGroup is not
     * added, and the container is left unchanged. Focus is checked before removeAllViews, because
     * removing the focused child drops it, and the new view gets focus back if it is shown. A null
     * view just empties the container.
     */
    private void replaceSecondaryMenuView(View newView) {
        final ViewGroup container = (ViewGroup) findView(R.id.container_secondary_menu);
        if (container == null) {
            TVCommonLog.w("MenuView", "replaceSecondaryMenuView: container is NULL");
            return;
        }

        if (newView != null) {
            final ViewParent parent = newView.getParent();
            if (parent == container) {
                if (TVCommonLog.isDebug()) {
                    TVCommonLog.d("MenuView", "replaceSecondaryMenuView: already attached to the container");
                }
                return;
            }

            if (parent != null) {
                if (TVCommonLog.isDebug()) {
                    TVCommonLog.d("MenuView", "replaceSecondaryMenuView: view has a parent");
                }

                if (!(parent instanceof ViewGroup)) {
                    TVCommonLog.w("MenuView", "replaceSecondaryMenuView: unable to detach from its parent[" + parent + "]");
                    return;
                }

                if (TVCommonLog.isDebug()) {
                    TVCommonLog.d("MenuView", "replaceSecondaryMenuView: detached from its parent");
                }
                ((ViewGroup) parent).removeView(newView);
            }
        }

        boolean hasFocus = container.hasFocus();

        container.removeAllViews();

        if (newView != null) {
            container.addView(newView);

            if (hasFocus) {
                if (newView.isShown()) {
                    newView.requestFocus();
                } else {
                    TVCommonLog.w("MenuView", "replaceSecondaryMenuView: Focus lost!");
                }
            }
        } else {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.d("MenuView", "replaceSecondaryMenuView: view is NULL. Now we just clear the container");
            }
        }
    }

    /**
     * changed is worked out before the id is overwritten, so reselecting the same tab still swaps
     * and refreshes the view but sends no report. If the new view won't take focus and this menu
     * has none, the menu takes focus itself so keys keep reaching it. Reports are sent only for
     * tabs 8, 1, 13 and 9.
     */
    private void onMenuTabSelected(final int tabId, boolean requestFocus) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d("MenuView", "onMenuTabSelected: old_id = [" + selectedTabId + "] new_id = [" + tabId + "]");
        }


        final boolean changed = this.selectedTabId != tabId;
        this.selectedTabId = tabId;
        final View newView = getSecondaryMenuView(tabId);
        if (newView != null) {
            newView.setVisibility(View.VISIBLE);
        }
        replaceSecondaryMenuView(newView);

        if (newView != null) {
            if (!newView.hasFocus() && requestFocus) {
                if (newView.isShown()) {
                    if (!newView.requestFocus() && !hasFocus()) {
                        requestFocus();
                    }
                }
            }
            updateCurrentSecondaryMenu();
        }
        if (playerManager != null) {
            TVMediaPlayerVideoInfo curVideo = playerManager.getVideoInfo();
        }

        if (changed) {
            onMenuTabChanged(tabId, ChildClock.TYPE_MENU, false);
        }
        if (tabId == 8 && changed) {
            reportDanmakuTab();
        } else if (tabId == 7 && changed) {
            // nothing is reported for this tab
        } else if (tabId == 1 && changed) {
            TVCommonLog.i("MenuView", "### play menu report:" + "1");
            Map<String, String> params = new LinkedHashMap<>();
            params.put("tab_name", "deflist");
            if (TextUtils.equals(getPresenter().getPlayerType(), "shortVideo")) {
                params.put("pull_way", "shortvideo_player");
            }
            // Normally filled when the menu becomes visible; this covers a tab chosen before that
            // happened.
            if (TextUtils.isEmpty(definitionValue)) {
                final MediaPlayerManager mgr = menuEnvironment.getPlayerManager();
                definitionValue = getDefinitionTabValue(mgr == null ? null : mgr.getPlayer());
            }
            params.put("tab_val", definitionValue);
            params.put("action", "show");
            PlayerReport.playerReport("PlayerActivity", "event_player_menu_definition_show",
                    params, "show", null);
        } else if (tabId == 13 && changed) {
            Map<String, String> params = new LinkedHashMap<>();
            params.put("tab_name", "soundlist");

            if (TextUtils.equals(getPresenter().getPlayerType(), "shortVideo")) {
                params.put("pull_way", "shortvideo_player");
            }

            // Same lazy fill as the definition value, here from the audio tracks in the video
            // info.
            if (TextUtils.isEmpty(soundValue)) {
                soundValue = getSoundTabValue(this.menuEnvironment.getVideoInfo());
            }

            params.put("tab_val", soundValue);
            params.put("action", "show");
            PlayerReport.playerReport("PlayerActivity", "event_player_menu_definition_show",
                    params, "show", null);
        } else if (tabId == 9 && changed) {
            TVCommonLog.i("MenuView", "### play menu report:" + "9");
            if (onlyTaMenu != null) {
                ArrayList<String> dataset = onlyTaMenu.getSelectedNames();
                String v1;
                if (dataset != null) {
                    v1 = com.tencent.qqlivetv.utils.StringUtils.join(dataset, ',');
                } else {
                    v1 = null;
                }

                Map<String, String> params = new LinkedHashMap<>();
                params.put("tab_name", "只看TA");
                params.put("tab_val", v1);
                params.put("action", "show");
                if (TextUtils.equals(getPresenter().getPlayerType(), "shortVideo")) {
                    params.put("pull_way", "shortvideo_player");
                }
                PlayerReport.playerReport("PlayerActivity", "event_player_menu_definition_show",
                        params, "show", null);
            }
        }
    }

    /**
     * Returns true if the menu already had focus or accepted a focus request. A null view, or one
     * that is not on screen, gives false.
     */
    private boolean requestFocusOnSecondaryMenu() {
        final View secondaryMenuView = getSecondaryMenuView(selectedTabId);
        if (secondaryMenuView != null) {
            secondaryMenuView.setVisibility(View.VISIBLE);
        }
        replaceSecondaryMenuView(secondaryMenuView);

        boolean gainFocus = false;
        if (secondaryMenuView != null) {
            if (secondaryMenuView.hasFocus()) {
                gainFocus = true;
            } else if (secondaryMenuView.isShown()) {
                gainFocus = secondaryMenuView.requestFocus();
            }
        }
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d("MenuView", "requestFocusOnSecondaryMenu secondary menu gain focus: " + gainFocus);
        }
        return gainFocus;
    }

    // hides the hint view kept in the tag unless tab 6 is selected
    public void onMenuTabChanged(int tabId, int type, boolean immediately) {
        View menuHint = (View) getTag();
        if (tabId != 6 && menuHint != null) {
            menuHint.setVisibility(GONE);
        }
    }


    /**
     * getHeight is read when the animation is built, so it slides the view down by its current
     * height; a height of 0 gives no movement.
     */
    private class DisappearAnimation extends TranslateAnimation {
        private DisappearAnimation() {
            super(Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, getHeight());
        }
    }

    /**
     * The mirror of the slide-out: it starts one view-height below and ends in place.
     */
    private class AppearAnimation extends TranslateAnimation {
        private AppearAnimation() {
            super(Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, getHeight(), Animation.ABSOLUTE, 0f);
        }

    }

    public void setLiveMenuIndex(int pageIndex) {
        if (liveMenu != null) {
            liveMenu.setPageIndex(pageIndex);
        }
    }

    @Override
    public void onWindowTypeChanged(WindowPlayerConstants.WindowType type) {

    }

    /**
     * Must be set before any tab report, because those reports read the player type from it
     * without a null check.
     */
    private Presenter presenter;

    @Override
    public void setPresenter(Presenter presenter) {
        this.presenter = presenter;
    }

    public Presenter getPresenter() {
        return presenter;
    }

    /**
     * Children handle the key first. Every event, down or up, restarts the 6 second auto-hide
     * before anything else. Keys the children leave alone are handled here: back, menu and escape
     * (or a key that TvBaseHelper treats as menu) are consumed on down, so the player never sees
     * them, and hide the menu on up. All other keys return false and go on.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        final boolean handled = super.dispatchKeyEvent(event);
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d("MenuView", "dispatchKeyEvent: handled = [" + handled + "]");
        }
        hideMenu2(true, true);

        if (handled) {
            return true;
        }

        final int keyCode = event.getKeyCode();
        final int action = event.getAction();
        TVCommonLog.i("MenuView", "dispatchKeyEvent: keyCode = [" + keyCode + "] action = [" + action + "]");
        if (action == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_ESCAPE
                    || TvBaseHelper.isKeyMenu(keyCode)) {
                return true;
            }
        } else if (action == KeyEvent.ACTION_UP) {
            if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_ESCAPE
                    || TvBaseHelper.isKeyMenu(keyCode)) {
                hideMenu2(true, false);
                return true;
            }
        }

        return false;
    }

    /**
     * Hovering counts as activity, so it restarts the auto-hide the same way a key does.
     */
    @Override
    protected boolean dispatchHoverEvent(MotionEvent event) {
        final boolean handled = super.dispatchHoverEvent(event);
        hideMenu2(true, true);
        return handled;
    }

    /**
     * Only the primary, danmaku and third menus receive the playing state.
     */
    public void setPlayingVideo(boolean isPlaying) {
        if (primaryMenu != null) {
            primaryMenu.setPlayingVideo(isPlaying);
        }

        if (danmakuMenu != null) {
            danmakuMenu.setPlayingVideo(isPlaying);
        }

        if (thirdMenu != null) {
            thirdMenu.setPlayingVideo(isPlaying);
        }
    }

    /**
     * Reads the fields on each call, so menus built in the constructor see the player bound later
     * and any change from updatePlayer. getVideoInfo returns null while no manager is bound.
     */
    private final MenuEnvironment menuEnvironment = new MenuEnvironment() {

        @Override
        public MediaPlayerManager getPlayerManager() {
            return playerManager;
        }

        @Override
        public PlayerContext getPlayerContext() {
            return playerContext;
        }

        @Override
        public Context getContext() {
            return MenuView.this.getContext();
        }

        @Override
        public TVMediaPlayerVideoInfo getVideoInfo() {
            return (playerManager == null ? null : playerManager.getVideoInfo());
        }
    };

    private final TabManager tabManager;

    /**
     * Key events from the tab bar go through the shared keyListener.
     */
    private final TabManager.TabListener tabListener = new TabManager.TabListener() {

        @Override
        public void onTabClicked(int tabId) {
            onTabSelected(tabId);
        }


        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            return keyListener.onKey(v, keyCode, event);
        }

        // Posting runs the container swap after TabManager's callback has returned. selectedTabId
        // is read when the runnable runs, so focus moves only if no tab is selected by then.
        @Override
        public void onTabSelected(final int tabId) {

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onMenuTabSelected(tabId, selectedTabId == -1);
                }
            });

        }
    };

    /**
     * Two settings are used: the server/project one when DanmakuSettingManager has player info,
     * the local one when it doesn't. The call returns early when the setting is already on, so no
     * duplicate "danmaku_start" event or report is sent.
     */
    private final DanmakuMenu.DanmakuListener danmakuListener = new DanmakuMenu.DanmakuListener() {
        @Override
        public void onDanmakuOn() {
            if (DanmakuSettingManager.hasPlayerInfo(playerManager)) {
                if (DanmakuSettingManager.getInstance().isServerOpened()) {
                    return;
                }
                DanmakuSettingManager.getInstance().setProjectOpened(true);
            } else {
                if (DanmakuSettingManager.getInstance().isLocalOpened()) {
                    return;
                }
                DanmakuSettingManager.getInstance().setLocalOpened(true);
            }
            PlayerUtils.notifyEvent(playerContext, "danmaku_start");
            if (danmakuMenu != null) {
                danmakuMenu.updateDanmaku(playerManager);
            }
            TVCommonLog.i("MenuView", "### danmaku open report");
            PlayerReport.playerReport("PlayerActivity",
                    "mediaplayer_playermenu_barrage_on",
                    null, null, false, "click", null, "ChosenList", "barrage");
        }

        // Mirrors onDanmakuOn: it returns early when the setting is already off, so "danmaku_end"
        // is sent only on a real change.
        @Override
        public void onDanmakuOff() {
            if (DanmakuSettingManager.hasPlayerInfo(playerManager)) {
                if (!DanmakuSettingManager.getInstance().isServerOpened()) {
                    return;
                }
                DanmakuSettingManager.getInstance().setProjectOpened(false);
            } else {
                if (!DanmakuSettingManager.getInstance().isLocalOpened()) {
                    return;
                }
                DanmakuSettingManager.getInstance().setLocalOpened(false);
            }
            PlayerUtils.notifyEvent(playerContext, "danmaku_end");
            if (danmakuMenu != null) {
                danmakuMenu.updateDanmaku(playerManager);
            }
            PlayerReport.playerReport("PlayerActivity", "mediaplayer_playermenu_barrage_off_click",
                    null, null, false, "click", null, "ChosenList", "barrage");
        }

        // The menu is hidden at once, without animation, before the settings page is opened.
        @Override
        public void onDanmakuSetting() {
            hideMenu2(false, false);
            PlayerUtils.notifyEvent(playerContext, "danmaku_setting_open");
            PlayerReport.playerReport("PlayerActivity", "mediaplayer_playermenu_barrage_set_click",
                    null, null, false, "click", null, "ChosenList", "barrage");

        }
    };

    /**
     * Up and down move between the two containers. Up from the secondary menu and down from the
     * tab bar return the focused view, so focus stays put. Down from the secondary menu goes to
     * the tab bar and up from the tab bar goes to the secondary menu. Other directions, and a
     * focus outside both, are handled by the default search.
     */
    @Override
    public View focusSearch(View focused, int direction) {
        final View secondaryContainer = findView(R.id.container_secondary_menu);
        final View tabContainer = findView(R.id.tab_container);
        if (secondaryContainer != null && secondaryContainer.hasFocus()) {
            if (direction == View.FOCUS_UP) {
                return focused;
            } else if (direction == View.FOCUS_DOWN) {
                if (tabContainer != null) {
                    return tabContainer;
                }
            }
        } else if (tabContainer != null && tabContainer.hasFocus()) {
            if (direction == View.FOCUS_UP) {
                if (secondaryContainer != null) {
                    return secondaryContainer;
                }
            } else if (direction == View.FOCUS_DOWN) {
                return focused;
            }
        }

        return super.focusSearch(focused, direction);
    }

    /**
     * Children added with margin params get PercentRelativeLayout params built from them; other
     * params take the default conversion.
     */
    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            return new PercentRelativeLayout.LayoutParams((ViewGroup.MarginLayoutParams) lp);
        }
        return super.generateLayoutParams(lp);
    }

    private View findView(int id) {
        return findViewById(id);
    }

    /**
     * Tabs 1, 3, 8, 12 and 13 share the danmaku menu. Each refreshes it in its own way and passes
     * the tab's data, so the one menu shows that tab's content. Tabs 0, 5, 6, 7 and 9 need nothing
     * here.
     */
    private void updateCurrentSecondaryMenu() {
        switch (selectedTabId) {
            case 0:
                break;
            case 1:
                if (danmakuMenu != null) {
                    danmakuMenu.updateDefinition(playerManager, playerContext);
                    danmakuMenu.setTabData(tabManager.getTabData(selectedTabId));
                }
                break;
            case 3:
                if (danmakuMenu != null) {
                    danmakuMenu.setPlayer(playerManager);
                    danmakuMenu.setTabData(tabManager.getTabData(selectedTabId));
                }
                break;
            case 5:
            case 6:
            case 7:
            case 9:
                break;
            case 8:
                if (danmakuMenu != null) {
                    danmakuMenu.updateDanmaku(playerManager);
                    danmakuMenu.setTabData(tabManager.getTabData(selectedTabId));
                }
                break;
            case 10:
                if (thirdMenu != null) {
                    thirdMenu.setPlayer(playerManager);
                }
                break;
            case 11:
                if (extraMenu != null) {
                    extraMenu.refresh();
                }
                break;
            case 12:
                if (danmakuMenu != null) {
                    danmakuMenu.reset();
                    danmakuMenu.setTabData(tabManager.getTabData(selectedTabId));
                }
                break;
            case 13:
                if (danmakuMenu != null) {
                    danmakuMenu.updateSound(playerManager, playerContext);
                    danmakuMenu.setTabData(tabManager.getTabData(selectedTabId));
                }
                break;
            default:
                if (TVCommonLog.isDebug()) {
                    TVCommonLog.d("MenuView", "updateCurrentSecondaryMenu: unexpected menu tab id: " + selectedTabId);
                }
                break;
        }
    }

    /**
     * Only this view turning visible attaches the tab bar, sets up the seek bar, starts the clock
     * and recomputes the report values. Any other call, including VISIBLE coming from an ancestor,
     * stops the clock and clears the ad-shown state.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        if (visibility == View.VISIBLE && changedView == this) {
            attachTabView();
            updateSeekBar();
            getSeekBarClock().start();
            MediaPlayerManager mgr = menuEnvironment.getPlayerManager();
            definitionValue = getDefinitionTabValue(mgr == null ? null : mgr.getPlayer());
            soundValue = getSoundTabValue(this.menuEnvironment.getVideoInfo());
        } else {
            getSeekBarClock().stop();
            TVAdView.clearAdShown(0);
        }
    }

    private TVSeekBar seekBar;
    /**
     * On touch start the player is paused and the clock stopped, so the timer doesn't move the
     * thumb while it is dragged. On release the clock starts again and the progress is mapped to a
     * position: progress 2500 of max 10000 on a duration of 1200000 gives 300000. A duration of 0
     * or less returns before seeking.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            MenuView.this.hideMenu2(true, true);
            playerManager.pause();
            getSeekBarClock().stop();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            getSeekBarClock().start();

            double duration = playerManager.getDuration();
            if (duration <= 0) {
                TVCommonLog.e("MenuView", "onStopTrackingTouch: duration = [" + duration + "]");
                return;
            }
            double progress = seekBar.getProgress();
            double max = seekBar.getMax();
            double newPosition = progress / max * duration;
            playerManager.seekTo((long) ((int) newPosition));
            playerManager.resume();
        }
    };

    /**
     * The bar is looked up once and cached, so the change listener is attached only once.
     */
    private DashDecorateSeekBar getSeekBar() {
        if (seekBar == null) {
            seekBar = (TVSeekBar) findViewById(R.id.player_commonview_bottom_progress);
            seekBar.setOnSeekBarChangeListener(seekBarListener);
        }
        return seekBar;
    }

    /**
     * All show, hide and tab posts run on the main thread. removeCallbacks can cancel them because
     * the same runnable instances are posted each time.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private UpdateTimer seekBarClock;

    /**
     * Built once and ticks each second on the main looper. During a video or definition trial the
     * position is raised to at least the trial start. Progress is position / duration times the
     * bar max: 30000 of 120000 with max 10000 gives 2500. A missing manager or a duration of 0 or
     * less leaves the progress at 0.
     */
    private UpdateTimer getSeekBarClock() {
        if (seekBarClock == null) {
            seekBarClock = new UpdateTimer(Looper.getMainLooper(), TimeUnit.SECONDS) {
                @Override
                protected long getTime() {
                    return (playerManager == null ? 0 : playerManager.getCurrentPosition());
                }

                @Override
                public void onUpdate() {
                    final DashDecorateSeekBar bar = MenuView.this.getSeekBar();
                    if (!StringUtils.checkNotNull(bar, "MenuView", "onUpdate", "bar")) {
                        return;
                    }

                    final MediaPlayerManager mgr = playerManager;
                    int progress = 0;
                    if (StringUtils.checkNotNull(mgr, "MenuView", "onUpdate", "mgr")) {
                        final MediaPlayer player = mgr.getPlayer();
                        double position = mgr.getCurrentPosition();
                        if (player != null && player.isVideoTrial()) {
                            position = Math.max(position, player.getStartPosition());
                        } else if (player != null && player.isDefinitionTrial()) {
                            position = Math.max(position, player.getStartPosition());
                        }
                        double duration = playerManager.getDuration();
                        if (duration <= 0) {
                            TVCommonLog.e("MenuView", "onUpdate: duration = [" + duration + "]");
                        } else {
                            double ratio = position / duration;
                            double max = bar.getMax();
                            progress = (int) (ratio * max);
                        }
                    }

                    bar.setProgress(progress);
                }
            };
        }
        return seekBarClock;
    }

    /**
     * The bar is shown only for videos that are neither multi-angle nor VIP. Its max is set to
     * 10000, the same scale the decorations use.
     */
    private void updateSeekBar() {
        final DashDecorateSeekBar bar = getSeekBar();
        if (bar == null) {
            return;
        }
        final MediaPlayerManager mgr = this.playerManager;
        final TVMediaPlayerVideoInfo videoInfo = (mgr == null ? null : mgr.getVideoInfo());
        if (mgr != null && !MultiAngleHelper.getMultiAngleFlag(mgr.getVideoInfo()) && videoInfo != null && !videoInfo.isVipVideo()) {
            bar.setVisibility(View.VISIBLE);
            if (bar.getMax() != 10000) {
                bar.setMax(10000);
            }
            decorateSeekBar(playerManager, bar);
        } else {
            bar.setVisibility(View.GONE);
        }
    }

    /**
     * Three cases decorate the bar. A video trial marks a range from the start position whose
     * length is videoInfo.seekPosition. A definition trial marks from the start to the trial end,
     * both clamped to the duration. KanTa mode uses DecorateHelper when the extra info has status
     * 0. Only a case that returns skips the final clear; a video trial with a trial time of 0 or
     * less falls through to it.
     */
    private static void decorateSeekBar(MediaPlayerManager playerManager, DashDecorateSeekBar bar) {
        if (StringUtils.checkNotNull(playerManager, "MenuView", "decorateSeekBar", "mgr")) {
            TVMediaPlayerVideoInfo videoInfo = playerManager.getVideoInfo();

            if (StringUtils.checkNotNull(videoInfo, "MenuView", "decorateSeekBar", "videoInfo")) {
                MediaPlayer player = playerManager.getPlayer();

                if (player != null && player.isVideoTrial()) {
                    long trialTime = videoInfo.seekPosition;
                    if (trialTime > 0) {
                        long currentPosition = player.getStartPosition();
                        final int D = 10000;
                        // The trial range is turned from time into bar units over the duration.
                        final double duration = playerManager.getDuration();
                        // With start 60000, trial 120000 and duration 600000, the range is
                        // 60000/600000*10000 = 1000 to 180000/600000*10000 = 3000. A duration of 0
                        // or less leaves no collection, but the branch still returns.
                        Collection collection = duration <= 0 ? null : SeekBarDecorator.buildDecorations(
                                new SeekBarDecorator.DecorationColors(Color.argb(0x99, 0xff, 0x66, 0x33),
                                        Color.argb(0x19, 0xff, 0xff, 0xff),
                                        Color.argb(0xff, 0xff, 0x66, 0x33),
                                        Color.argb(0x99, 0xff, 0xff, 0xff)),
                                (int) (Math.min(currentPosition, duration) / duration * D),
                                (int) (Math.min(currentPosition + trialTime, duration) / duration * D),
                                D
                        );
                        if (collection != null) {
                            bar.setMode(1);
                            bar.setDecorates(collection);
                        }
                        return;
                    }
                    TVCommonLog.e("MenuView", "decorateSeekBar: trialTime = [" + trialTime + "]");
                } else if (player != null && player.isDefinitionTrial()) {
                    // Trial seconds are turned into milliseconds: a trial of 6 seconds gives 6000.
                    long trialTime = player.getTrialSeconds() * 1000L;

                    if (trialTime <= 0) {
                        TVCommonLog.e("MenuView", "startDefinitionTrial: trialTime = [" + trialTime + "]");
                        return;
                    }

                    long duration = playerManager.getDuration();
                    if (duration <= 0) {
                        TVCommonLog.e("MenuView", "startDefinitionTrial: duration = [" + duration + "]");
                        return;
                    }

                    int max = bar.getMax();
                    if (max <= 0) {
                        TVCommonLog.e("MenuView", "startDefinitionTrial: max = [" + max + "]");
                        return;
                    }

                    // The start is clamped into 0..duration and the end to at most duration. With
                    // duration 500000, start -10 and end 900000, the range runs from 0 to 500000.
                    long start = player.getStartPosition();
                    if (start < 0) {
                        start = 0;
                    }

                    start = Math.min(start, duration);

                    long end = player.getTrialEndPosition();
                    end = Math.min(end, duration);

                    long remaining = end - start;
                    if (remaining > 0) {
                        remaining = Math.min(remaining, trialTime);
                    }

                    Collection coll = SeekBarDecorator.buildDecorations(
                            new SeekBarDecorator.DecorationColors(Color.argb(0x99, 0xff, 0x66, 0x33),
                                    Color.argb(0x19, 0xff, 0xff, 0xff),
                                    Color.argb(0xff, 0xff, 0x66, 0x33),
                                    Color.argb(0x99, 0xff, 0xff, 0xff)),
                            (int) ((double) start / (double) duration * (double) max),
                            (int) ((double) end / (double) duration * (double) max),
                            10000
                    );

                    if (coll != null) {
                        bar.setMode(1);
                        bar.setDecorates(coll);
                    }
                    return;

                } else {
                    boolean needDecorate = videoInfo.isKanTaMode();
                    DecorateInfo decorateInfo = videoInfo.getExtraInfo();
                    if (needDecorate && decorateInfo != null && decorateInfo.getStatus() == 0) {
                        Collection coll = DecorateHelper.createDecorates(decorateInfo, playerManager);
                        if (coll != null) {
                            bar.setMode(1);
                            bar.setDecorates(coll);
                        }
                        return;
                    }
                }
            }
        }
        // no decoration applies: clear the bar
        bar.setMode(0);
        bar.clear();
    }

    /**
     * Joins the definition names with commas, so ["a", "b"] gives "a,b". No player, no definition
     * or an empty list gives "".
     */
    private static String getDefinitionTabValue(MediaPlayer player) {
        StringBuilder valueBuilder = new StringBuilder("");
        if (player == null) {
            return "";
        }
        Definition def = player.getDefinition();
        if (def == null) {
            return "";
        } else {
            ArrayList<String> dataset = def.getDefinitionNames();
            if (dataset != null && !dataset.isEmpty()) {
                for (int i = 0; i < dataset.size(); i++) {
                    if (i != 0) {
                        valueBuilder.append(",");
                    }
                    valueBuilder.append(dataset.get(i));
                }
                return valueBuilder.toString();
            } else {
                return "";
            }
        }
    }

    /**
     * Joins the track show names in the map's iteration order. A null entry or value still gets
     * its comma, so two tracks where only the first, X, has a value give "X,". A null video info,
     * missing track data or an empty map gives "".
     */
    private static String getSoundTabValue(TVMediaPlayerVideoInfo videoInfo) {
        StringBuilder valueBuilder = new StringBuilder();
        if (videoInfo == null) {
            return "";
        }
        AudioTrackObject audioTrack = videoInfo.getAudioTrack();
        if (audioTrack == null || audioTrack.audioTrackMap == null
                || audioTrack.audioTrackMap.size() <= 0) {
            return "";
        } else {
            Map<String, AudioTrackObject.AudioTrackInfo> map = audioTrack.audioTrackMap;
            int index = 0;
            for (Map.Entry<String, AudioTrackObject.AudioTrackInfo> entry : map.entrySet()) {
                if (index != 0) {
                    valueBuilder.append(",");
                }
                if (entry != null && entry.getValue() != null) {
                    valueBuilder.append(entry.getValue().getAudioShowName());
                }
                ++index;
            }
            return valueBuilder.toString();
        }
    }
}
