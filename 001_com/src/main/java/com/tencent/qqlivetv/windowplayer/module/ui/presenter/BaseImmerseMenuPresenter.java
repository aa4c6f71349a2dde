/*
 * Base for a full-screen playback menu that opens on a user pause, the menu key, a single click or
 * a "menu_view_show" event, and closes on back, ad, completion or error events, exit or
 * suppression. The root view's visibility is the menu state: showMenu and hideMenu do nothing when
 * it is already in the target state, and each change starts or stops the sub-presenters, reports
 * exposure, and posts menuViewOpen or menuViewClose carrying the class's simple name. Subclasses
 * fill the content in setupMenuContent; when a subclass declares a picture entry that the native
 * helper does not support, the item list is hidden, the menu moves lower, and no detail-list
 * sub-presenter is created. A suppressor suspends the menu while payment widgets are active.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.R;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.ViewUtils;
import com.lanvenex.video.widget.component.ItemRecyclerView;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.media.base.OverallState;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.constants.WidgetType;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util.InvokeMenuReason;
import com.tencent.qqlivetv.windowplayer.module.ui.view.CommonView;

import app.config2.KeyEventListener;

import app.keys.KeyEventUtils2;
import app.keys.MediaEvent;

import app.player.presenter.DetailListPresenter;
import app.player.presenter.PresenterGroup;
import app.player.presenter.SeekBarHostPresenter;
import app.player.presenter.TitleBarPresenter;

import app.thirdpay2.ThirdPayUtils;

public abstract class BaseImmerseMenuPresenter extends BasePresenter<CommonView<?>>
        implements KeyEventListener {
    private static final String TAG = "BaseImmerseMenuPresenter";

    /**
     * Looked up in onCreateViewFinish and null before inflation, which is why setMenuMarginTop
     * checks it first.
     */
    private View menuContainer;

    private ItemRecyclerView itemList;

    /**
     * Created in onCreateSubPresenters; optionalSubPresenter stays null when the picture entry is
     * unsupported.
     */
    protected SeekBarHostPresenter firstSubPresenter = null;
    protected TitleBarPresenter secondSubPresenter = null;
    protected DetailListPresenter optionalSubPresenter = null;

    public BaseImmerseMenuPresenter(PlayerType playerType, ModuleStub host) {
        super(playerType, host, false);
    }

    /**
     * True only when a subclass declares a picture entry and the native helper reports it
     * unsupported in the immersive menu.
     */
    protected boolean isPicEntryUnsupported() {
        return hasPicEntry() && !AndroidNDKSyncHelper.isSupportPicEntryInImmersiveMenu();
    }

    /**
     * 子类是否带有图片入口
     */
    protected boolean hasPicEntry() {
        // The base default is false, so without an override the item list is always shown and the
        // detail list is always created.
        return false;
    }

    /**
     * Top margins are in design pixels and converted by designpx2px: 36 * 27.25 = 981 when the
     * item list is hidden, 741 when it is shown.
     */
    private void updateMenuLayout() {
        if (isPicEntryUnsupported()) {
            setItemListVisible(false);
            setMenuMarginTop(36 * 27.25f);
        } else {
            setItemListVisible(true);
            setMenuMarginTop(741f);
        }
    }

    protected void setMenuMarginTop(float topMarginPx) {
        final View clearMenuContainer = menuContainer;
        if (clearMenuContainer != null) {
            ViewUtils.setLayoutMarginTop(clearMenuContainer,
                    AutoDesignUtils.designpx2px(topMarginPx));
        }
    }

    protected void setItemListVisible(boolean visible) {
        if (itemList != null) {
            itemList.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Menu-key presses open the menu only when isEligibleToShowMenu allows it.
     */
    @Override
    protected void onCreateEventHandler() {
        // 菜单单击或者按键82打开
        listenToKeyUp(KeyEvent.KEYCODE_MENU)
                .onlyIf(this::isEligibleToShowMenu)
                .then(this::onMenuClick);
        // Reopens the menu after MenuViewPresenter closes it, subject to the checks in
        // isClosedFromMenuView.
        listenTo("menu_view_show")
                .onlyIf(this::isFullScreen)
                .thenWithEvent(this::onMenuViewShow);
        listenTo("menuViewClose")
                .onlyIfEvent(this::isClosedFromMenuView)
                .then(this::showMenuWithoutReason);
        // Play/pause key and single click both pause by user and open the menu through onPauseKey.
        listenToKeyUp(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE).then(this::onPauseKey);
        listenTo("keyEvent-singleClick").then(this::onPauseKey);
        // Any ad phase, completion or error hides the menu.
        listenTo("mid_ad_start",
                "adPreparing",
                "adPrepared",
                "adPlay",
                "adplay",
                "completion",
                "error")
                .then(this::hideMenu);
        // 手动暂停的时候弹出
        listenTo("pause").then(this::showMenuOnPause);

        // While a payment guide or pay panel is active the suppressor is suspended, which makes
        // isEligibleToShowMenu false.
        this.suppressor()
                .suspend(WidgetType.widget_payment_guide,
                        WidgetType.widget_pay_panel);
        this.suppressor()
                .setVisibilityListener(this::onSuppressorChanged);
    }

    /**
     * Requires arg 0 to equal MenuViewPresenter's simple name and arg 1 to be true (false when
     * absent), and the player to be full screen and started.
     */
    protected boolean isClosedFromMenuView(MediaEvent event) {
        if (event == null) {
            return false;
        }
        String key = event.getArg(String.class, 0);
        if (!TextUtils.equals(key, MenuViewPresenter.class.getSimpleName())) {
            return false;
        }
        return event.getBooleanArg(1, false) && mIsFull && mMediaPlayerMgr.isPlayerStarted();
    }

    @Override
    protected void onCreateSubPresenters(PresenterGroup presenterGroup) {
        super.onCreateSubPresenters(presenterGroup);

        firstSubPresenter = new SeekBarHostPresenter(this);
        secondSubPresenter = new TitleBarPresenter(this);

        presenterGroup.addPresenters(secondSubPresenter, firstSubPresenter);
        // Decided once at creation; later onEnter calls only re-run the layout and never add or
        // remove this sub-presenter.
        if (!isPicEntryUnsupported()) {
            optionalSubPresenter = new DetailListPresenter(this);
            presenterGroup.addPresenters(optionalSubPresenter);
        }
    }

    @Override
    public void onCreateView() {
        setLayoutResource(ResourceIds2.immerseMenuLayout);
    }

    @Override
    public void onCreateViewFinish() {
        super.onCreateViewFinish();
        final CommonView<?> view = mView;
        if (view == null) {
            return;
        }
        // The menu starts hidden; showMenu is the only place here that makes it visible.
        view.setVisibility(View.GONE);
        setupMenuContent();
        // Content is built before sub-presenters are told the view exists, and the layout is fixed
        // only once both lookups are done.
        getSubPresenterManager().notifyViewCreated();
        menuContainer = mView.findViewById(R.id.immerseMenuContainer);
        itemList = mView.findViewById(R.id.immerseMenuItemList);
        updateMenuLayout();
    }

    protected abstract void setupMenuContent();

    @Override
    public void onEnter(PlayerSession session) {
        super.onEnter(session);
        // Skipped before inflation because the container and item list are still null then.
        if (isInflatedView()) {
            updateMenuLayout();
        }
    }

    @Override
    public void onExit() {
        super.onExit();
        hideMenu();
    }

    @Override
    public void hideOwner() {
        hideMenu();
    }

    /**
     * Does nothing when the view was never created or is already hidden; otherwise hides it, stops
     * sub-presenters and posts menuViewClose before reporting it hidden.
     */
    private void hideMenu() {
        if (mView == null) {
            TVCommonLog.w(TAG, "hideMenu: never show");
            return;
        }
        if (mView.getVisibility() != View.VISIBLE) {
            TVCommonLog.w(TAG, "hideMenu: hidden");
            return;
        }
        TVCommonLog.i(TAG, "hideMenu: hide now!");
        mView.setVisibility(View.GONE);
        onMenuHidden();
        DatongReportHelper.reportViewHidden(this.mView);
    }

    private boolean isUserPaused() {
        return getPlayerHelper().getOverallState().isAnyOf(OverallState.USER_PAUSED);
    }

    public boolean isNotUserPaused() {
        return !getOverallState().isAnyOf(OverallState.USER_PAUSED);
    }

    /**
     * Eligible only in full screen, with no ad playing, with video info present and the suppressor
     * not suspended.
     */
    protected boolean isEligibleToShowMenu() {
        if (!mIsFull) {
            return false;
        }
        if (mMediaPlayerMgr.isAdPlaying()) {
            return false;
        }
        if (this.getVideoInfo() == null) {
            return false;
        }
        if (suppressor().isSuspended()) {
            return false;
        }
        return true;
    }

    protected void onMenuHidden() {
        getSubPresenterManager().notifyStop();
        notifyMenuViewState(false);
    }

    private void notifyMenuViewState(boolean opened) {
        if (opened) {
            notifyEventBus("menuViewOpen", getClass().getSimpleName());
        } else {
            notifyEventBus("menuViewClose", getClass().getSimpleName());
        }
    }

    protected void onMenuShown() {
        getSubPresenterManager().notifyStart();
        reassignFocus();
        DatongReportHelper.traverseExposure();
        notifyMenuViewState(true);
    }

    /**
     * Pauses first, then shows the menu directly; unlike the menu-key path, showMenu applies no
     * eligibility check.
     */
    protected void onPauseKey() {
        pauseByUser();
        showMenu(InvokeMenuReason.VIDEO_PAUSE);
    }

    private void onMenuClick() {
        showMenu(InvokeMenuReason.MENU_CLICK);
    }

    /**
     * A missing reason argument falls back to NO_REASON.
     */
    private void onMenuViewShow(MediaEvent event) {
        InvokeMenuReason reason = event.getArg(InvokeMenuReason.class, 0);
        if (reason == null) {
            reason = InvokeMenuReason.NO_REASON;
        }
        showMenu(reason);
    }

    private void showMenuWithoutReason() {
        showMenu(InvokeMenuReason.NO_REASON);
    }

    /**
     * Creates the view lazily, returns if creation failed or the menu is already visible, and
     * reports the page before onMenuShown starts the sub-presenters and moves focus.
     */
    public void showMenu(InvokeMenuReason invokeReason) {
        createView();
        if (mView == null) {
            TVCommonLog.e(TAG, "showMenu: fail to create view");
            return;
        }
        if (mView.getVisibility() == View.VISIBLE) {
            TVCommonLog.w(TAG, "showMenu: showing");
            return;
        }
        TVCommonLog.i(TAG, "showMenu: show now!");
        mView.setVisibility(View.VISIBLE);
        DatongReportHelper.traversePage(this.mView);
        onMenuShown();
    }

    @Override
    public boolean onKey(KeyEvent event) {
        // While user-paused the ad gets the key first; a key matching TvBaseHelper.isAsRule opens
        // the egg view, except when Huawei pay is enabled, where false lets other handlers take
        // it.
        if (getOverallState().isAnyOf(OverallState.USER_PAUSED)
                && this.dispatchKeyToAd(event)) {
            return true;
        }
        if (TvBaseHelper.isAsRule(event)) {
            TVCommonLog.i(TAG, "showVideoPlayerInfoView");
            if (ThirdPayUtils.isHuaweiPayEnabled()) {
                // 华为项目不需要展示视频信息界面
                TVCommonLog.i(TAG, "huawei not show VideoPlayerInfoView");
                return false;
            }
            notifyEventBus("open_egg_view");
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyWithFlag(KeyEvent event, boolean consumed) {
        // Only unconsumed key-up events count; back resumes a user pause, hides the menu and
        // consumes the key.
        if (consumed) {
            return false;
        }
        if (event.getAction() != KeyEvent.ACTION_UP) {
            return false;
        }
        if (KeyEventUtils2.isBackKey(event.getKeyCode())) {
            // 隐藏整个view
            resumeIfUserPaused();
            hideMenu();
            return true;
        }
        return false;
    }

    /**
     * False hides the menu; true re-offers it through showMenuOnPause, which still needs a user
     * pause and eligibility.
     */
    private void onSuppressorChanged(boolean has) {
        if (!has) {
            hideMenu();
        } else {
            showMenuOnPause();
        }
    }

    private void resumeIfUserPaused() {
        if (getOverallState().isAnyOf(OverallState.USER_PAUSED)) {
            play();
        }
    }

    /**
     * Used by the "pause" event and the suppressor listener; it opens the menu only when the pause
     * came from the user and the menu is eligible.
     */
    private void showMenuOnPause() {
        if (isUserPaused() && isEligibleToShowMenu()) {
            showMenu(InvokeMenuReason.VIDEO_PAUSE);
        }
    }

}
