/*
 * Shows timed popups (a button bubble, a QR-code bubble or an AI guide) over full-screen playback.
 * An "openPlay" event makes refreshPopups load the video's VideoPopups, from the DetailInfoManager
 * cache or through an OperationInterveneRequest whose response calls onSuccess. onSuccess gives
 * the list to ProgressRefreshRunnable, which checks the playback position every 900 ms on the main
 * thread, picks the popup whose start second has been reached, shows it through showPopup's gates,
 * and hides it once its duration has passed. currentPopup, popupStartPosition and delayedPopup are
 * shared across these steps, and shown popup IDs are stored under "cache_popup_list". Player
 * events and key presses hide the popup, and show, disappear and click events are reported to
 * stats.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import app.keys.MediaEvent;
import app.session.EventProductFactory;
import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.data.jce.playPopup.Popup;
import com.lanvenex.video.data.jce.playPopup.ShowStrategy;
import com.lanvenex.video.data.jce.playPopup.VideoPopups;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.lanvenex.video.logic.stat.UniformStatConstants;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlive.core.request.OperationInterveneRequest;
import com.tencent.qqlive.core.request.OperationInterveneResponse;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.media.data.base.HlsAdInfo;
import app.playback.model.PlaybackContext;
import com.tencent.qqlivetv.media.model.PlaySpeed;
import com.tencent.qqlivetv.model.detail.DetailInfoManager;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.utils.ActionUtils;
import com.tencent.qqlivetv.windowplayer.base.ModuleEventListener;
import com.tencent.qqlivetv.windowplayer.base.BaseModulePresenter;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.constants.WidgetType;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import app.keys.KeyEventUtils2;
import com.tencent.qqlivetv.windowplayer.helper.AiMagicGuideHelper;
import com.tencent.qqlivetv.windowplayer.module.ui.view.PopupDynamicView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Properties;

/**
 * 按钮气泡、扫码气泡
 */
public class PopupViewPresenter extends BasePresenter<PopupDynamicView>
        implements OperationInterveneResponse.IResponseListener, ModuleEventListener {

    private static final String TAG = "PopupViewPresenter";

    /**
     * Runs the polling runnable on the main looper.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Created on the first onSuccess and reused for later videos; refreshPopups clears its list.
     */
    private ProgressRefreshRunnable progressRunnable;

    /**
     * Comma-separated IDs that mirror the stored "cache_popup_list" value, each followed by a
     * comma; null means the value has not yet been loaded or written.
     */
    private String shownPopupList = null;
    /**
     * Set of shown IDs used for lookups; loadShownPopups and recordShownPopup fill it.
     */
    private HashSet<String> shownPopupIds;

    /**
     * The popup whose view is up, or null; hidePopup resets it.
     */
    private Popup currentPopup = null;
    /**
     * Position without ads at which the current popup appeared; Long.MIN_VALUE while no popup is
     * current.
     */
    private long popupStartPosition = Long.MIN_VALUE;

    /**
     * Both are set in loadPopupInfo, currentAiId to the video's vid, and they key the AI guide
     * show records.
     */
    private String currentCid;
    private String currentAiId;

    public PopupViewPresenter(PlayerType playerType, ModuleStub playerContext) {
        super(playerType, playerContext, TVCommonLog.isDebug());
    }

    /**
     * 按钮气泡不可与其他弹窗同时存在。
     *
     * @return true 有其他模块在展示
     */
    private boolean hasOtherModuleShowing() {
        // A popup is refused while any of these presenters is showing; the loop returns true at
        // the first one found showing.
        Class[] moduleNames = new Class[]{
                DanmakuViewPresenter.class,
                MenuViewPresenter.class,
                AiMagicViewPresenter.class,
                AiMagicGuideViewPresenter.class,
                InteractNodeChoosePresenter.class,
                StatusRollPresenter.class,
                FirstMenuViewPresenter.class,
                PauseViewPresenter.class,
                OperationBubblePresenter.class,
                PreviewViewPresenter.class,
                ChildClockTimeTipsPresenter.class,
                ChildClockTimeUpPresenter.class,
                TipsViewPresenter.class,
                ErrorViewPresenter.class,
                ImmerseMenuPresenter.class,
                ShortVideoImmerseMenuPresenter.class,};
        for (Class moduleName : moduleNames) {
            // A module that is not present counts as not showing.
            AbstractModulePresenter modulePresenter = getModulePresenter(moduleName);
            if (modulePresenter != null && modulePresenter.isShowing()) {
                TVCommonLog.d(TAG, "moduleName=" + moduleName + " ,isShowing=" + modulePresenter.isShowing());
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCreateView() {
        mView = new PopupDynamicView(MediaPlayerLifecycleManager.getInstance().getContextWrapper());
    }

    @Override
    protected void onCreateEventHandler() {
        // Each new play reloads the popup list for the current video.
        listenTo("openPlay").call(() -> {
            refreshPopups();
        });

        // Each of these player events hides the popup; hidePopup does nothing when no popup is
        // showing.
        listenTo("completion", "loading", "pause",
                "player_exit", "retryPlayerStart",
                "retryPlayerStart", "show_dolby_audio_exit_view",
                "ACCOUNT_STRIKE_SHOW", "showPlayerDialog",
                "CHILD_CLOCK_SHOW", "def_guide_show",
                "def_guide_show", "danmaku_setting_open",
                "open_danmaku_repoort", "danmaku_repoort_show",
                "showRemmen", "AI_MAGIC_VIEW_SHOWED",
                "operation_intervene_view_showed", "operation_intervene",
                "statusbarOpen", "jump_interact_node",
                "show_story_tree_only").call(this::hideView);

        listenTo("SHOW_KANTA_MENU", "menu_view_show",
                "menuViewOpen", "first_menu_open").call(this::hideView);

        listenTo("error", "errorBeforPlay").call(this::hideView);

        listenTo("adPreparing", "adPrepared", "adPlay",
                "adplay", "mid_ad_start", "postroll_ad_preparing",
                "postroll_ad_prepared").call(this::hideView);

        listenTo("play_speed_update").call(this::hideView);

        listenToKeyUp(KeyEvent.KEYCODE_MENU).call(this::hideView);
        listenToKeyUp(KeyEvent.KEYCODE_BACK).call(this::hideView);
        listenToKeyUp(KeyEvent.KEYCODE_DPAD_CENTER).call(this::hideView);
        listenToKeyUp(KeyEvent.KEYCODE_DPAD_DOWN).call(this::hideView);
        listenToKeyUp(KeyEvent.KEYCODE_DPAD_LEFT).call(this::hideView);
        listenToKeyUp(KeyEvent.KEYCODE_DPAD_UP).call(this::hideView);
        listenToKeyUp(KeyEvent.KEYCODE_DPAD_RIGHT).call(this::hideView);

        // Registers the pay panel and menu widgets with the suppressor, and routes its visibility
        // callback to onSuppressedChanged.
        suppressor().suspend(WidgetType.widget_pay_panel, WidgetType.widget_menu);
        suppressor().setVisibilityListener((suppressed) -> onSuppressedChanged(suppressed));
    }

    private void onSuppressedChanged(boolean suppressed) {
        // When the suppressor reports not suppressed and a popup is current, the popup is hidden
        // and reported with disappear_type "back_button".
        if (!suppressed && currentPopup != null) {
            hidePopup(false);
        }
    }

    private void refreshPopups() {
        // With the list cleared, the next poll returns before posting itself again, so polling
        // stops until onSuccess supplies a new list.
        if (progressRunnable != null) {
            progressRunnable.clearPopups();
        }

        loadPopupInfo(getCurrentVideo());
    }

    private void showPopup(Popup popup) {
        // A popup without an ID cannot be recorded, so it is ignored.
        if (popup == null || TextUtils.isEmpty(popup.id)) {
            return;
        }
        // Early check against IDs already in memory; canShowPopup also loads the stored IDs.
        if (shownPopupIds != null && shownPopupIds.contains(popup.id)) {
            // has shown before
            return;
        }

        if (!canShowPopup(popup)) {
            return;
        }

        // While the pay panel is up, the popup is held in delayedPopup, and selectPopupToShow
        // offers it again on a later poll when no timed popup matches.
        if (isPayPanelShowing()) {
            // 岔开付费面板，面板退出再出现
            delayedPopup = popup;
            if (TVCommonLog.isDebug()) {
                TVCommonLog.d(TAG, "handleShowPopup: delayed " + popup.id);
            }
            return;
        }

        // Skips the popup if an HLS ad lies within its duration from the current position.
        if (isPopupBlockedByAd(popup)) {
            return;
        }

        // Type 0 is a button bubble, 1 a QR-code bubble and 2 the AI guide; other types are never
        // shown or recorded.
        boolean shown = false;
        if (popup.type == 0) {
            shown = showButtonPopup(popup);
        } else if (popup.type == 1) {
            shown = showQrcodePopup(popup);
        } else if (popup.type == 2) {
            shown = showAiMagicFaceGuide(popup);
        }

        if (shown) {
            TVCommonLog.i(TAG, "handleShowPopup: showed " + popup.id);

            // The ID is stored, so this popup is not shown again in later playback either.
            recordShownPopup(popup.id);

            currentPopup = popup;
            // Stored without ad time; checkCurrentPopup converts it back to a position with ads
            // before comparing.
            popupStartPosition = getCurrentPositionWithoutAd();
            // The bubbles' show is reported once they are up, for the popup now current.
            if (popup.type == 0 || popup.type == 1) {
                reportPopupShow(false);
            }
        }
    }

    private boolean isPayPanelShowing() {
        PayPanelPresenter presenter = getModulePresenter(PayPanelPresenter.class);
        return presenter != null && presenter.isShowing();
    }

    private boolean showButtonPopup(Popup popup) {
        createView();
        // The view's result decides whether the popup is recorded and reported.
        return mView.showOperationBubble(popup);
    }

    private boolean showQrcodePopup(Popup popup) {
        createView();
        // The QR-code popup is shown by reusing the bubble view.
        return mView.reuseOperationBubble(popup);
    }

    private boolean showAiMagicFaceGuide(Popup popup) {
        createView();
        // On success the show record and show time are saved under the current cid and vid, and
        // the event bus is notified.
        if (mView.showAiMagicGuide(popup)) {
            TVCommonLog.i(TAG, "showAiMagicMirrorFaceGuide success");
            mView.setVisibility(View.VISIBLE);
            AiMagicGuideHelper.saveShowRecord(currentCid, currentAiId);
            AiMagicGuideHelper.saveShowTime(currentCid, currentAiId);
            notifyEventBus("ai_magic_guid_invideo_show");
            return true;
        }
        return false;
    }

    @Override
    public void doSwitchWindows(MediaPlayerConstants.WindowType windowType) {
        super.doSwitchWindows(windowType);

        // Leaving full screen hides the popup.
        if (!mIsFull) {
            hidePopup(false);
        }
    }

    /**
     * Uses cached VideoPopups for the cid and vid right away through onSuccess; otherwise it
     * clears the bubble info for the cid and requests "continuous_play" data, with this presenter
     * as the response listener.
     */
    private void loadPopupInfo(Video video) {
        if (video == null) {
            TVCommonLog.e(TAG, "loadAiGuideInfo fail");
            return;
        }
        currentAiId = video.vid;
        currentCid = getCurrentCid();

        VideoPopups videoPopups = DetailInfoManager.getInstance().getVideoPopups(currentCid, currentAiId);
        if (videoPopups != null) {
            onSuccess();
            return;
        }

        DetailInfoManager.getInstance().setDetailOperationBubbleInfo(currentCid, null);

        OperationInterveneRequest request = new OperationInterveneRequest("continuous_play", currentCid);

        // The request is sent from the main thread.
        ThreadPoolUtils.postRunnableOnMainThread(() -> requestPopupIntervene(request));
    }

    private void requestPopupIntervene(OperationInterveneRequest request) {
        request.setRequestMode(3);

        InterfaceTools.netWorkService()
                .get(request, new OperationInterveneResponse("continuous_play", currentCid, this));
    }

    // 轮询播放进度，按时间点展示气泡
    private class ProgressRefreshRunnable implements Runnable {

        /**
         * The list from the latest onSuccess; null stops polling.
         */
        private ArrayList<Popup> popups;

        /**
         * Runs one check at once, and that check schedules the next.
         */
        public void setPopups(ArrayList<Popup> popups) {
            this.popups = popups;
            run();
        }

        public void clearPopups() {
            popups = null;
        }

        @Override
        public void run() {
            // Stops without scheduling another check once the module is no longer alive.
            if (!mIsAlive) {
                return;
            }
            // Local copy, so clearPopups during this pass does not affect it.
            ArrayList<Popup> popups = this.popups;
            if (popups == null || popups.isEmpty()) {
                return;
            }
            // While the QR code is shown enlarged, no popup is selected or timed out, but polling
            // goes on.
            if (!isPopupInteracting()) {
                PlaybackContext playerData = getPlayerData();
                // Selection uses the adjusted position, while the timeout check below uses the raw
                // position; 0 or missing player data skips both.
                long curPos = playerData != null ? playerData.getAdjustedPosition() : 0;
                if (curPos > 0) {
                    Popup popupToShow = selectPopupToShow(curPos, popups, playerData);
                    // A popup that is already current is not shown again; a different one first
                    // hides the current popup, which is reported with disappear_type
                    // "back_button". showPopup may still refuse it.
                    if (popupToShow != null && popupToShow != currentPopup) {
                        hidePopup(false);
                        showPopup(popupToShow);
                    }

                    // playerData is not null here because curPos > 0 requires it.
                    checkCurrentPopup(playerData.getRawPosition(), playerData.getDuration());
                }
            }

            // Each start window lasts 2 seconds, so checks every 900 ms land in it at least twice.
            mainHandler.postDelayed(this, 900);
        }
    }

    /**
     * Compares whole seconds. A startTime of 30500 ms gives 30, so the popup matches at pos 30 and
     * 31 (curPos 30000 to 31999) and not at 32000. Among matches the largest startTime wins, and
     * on a tie the later popup in the list wins because of <=.
     */
    private Popup selectPopupToShow(long curPos, ArrayList<Popup> popups, PlaybackContext playerData) {
        Popup targetPopup = null;
        int pos = (int) (curPos / 1000);
        for (Popup popup : popups) {
            ShowStrategy showStrategy = popup.showStrategy;
            if (showStrategy == null) {
                continue;
            }
            if (pos < showStrategy.startTime / 1000) {
                continue;
            }

            if (pos >= showStrategy.startTime / 1000 + 2) {
                continue;
            }

            if (targetPopup == null || targetPopup.showStrategy.startTime <= showStrategy.startTime) {
                targetPopup = popup;
            }
        }

        // delayedPopup is used only when no timed popup matches, and it is cleared on every call,
        // so a match at the same time drops it.
        Popup popup = delayedPopup;
        if (popup != null && targetPopup == null) {
            targetPopup = delayedPopup;
            // 岔开付费面板
            if (TVCommonLog.isDebug()) {
                TVCommonLog.d(TAG, "selectLatestPopupToShow: resumed " + delayedPopup.id);
            }
        }
        delayedPopup = null;

        return targetPopup;
    }

    /**
     * Not blocked when there is no popup, no ad info or no show strategy.
     */
    private boolean isPopupBlockedByAd(Popup popup) {
        if (popup == null) {
            return false;
        }
        HlsAdInfo adInfo = getPlayerHelper().getHlsAdInfo();
        if (adInfo == null) {
            return false;
        }
        ShowStrategy strategy = popup.showStrategy;
        if (strategy == null) {
            return false;
        }
        int timeout = strategy.duration;

        return adInfo.hasAdInRange(getCurrentPositionWithoutAd(), (int)timeout);
    }

    /**
     * Hides the popup once the position with ads leaves [startPos, startPos + duration). For a
     * startPos of 60000 and a duration of 5000, it stays up to 64999 and is hidden at 65000 as a
     * timeout.
     */
    private void checkCurrentPopup(long curPosWithAd, long duration) {
        if (currentPopup == null) {
            return;
        }

        ShowStrategy showStrategy = currentPopup.showStrategy;
        if (showStrategy == null) {
            // A current popup without a strategy is hidden at once as a timeout.
            hidePopup(true);
            return;
        }

        long startPos = getPositionWithAd(popupStartPosition);
        boolean inTime = curPosWithAd >= startPos && curPosWithAd < startPos + showStrategy.duration;
        if (!inTime) {
            TVCommonLog.i(TAG, "checkCurrentPopup: exceed!");
            hidePopup(true);

        } else {
            // While in time, the button and QR-code bubbles are moved to match position and
            // duration.
            if (mView != null && isShowing()) {
                int type = mView.getCurrentViewType();
                if (type == 0 || type == 1) {
                    mView.moveBubble(curPosWithAd, duration);
                }
            }
        }
    }

    /**
     * Requires full screen, no popup already showing, no blocking module and normal play speed.
     * The AI guide asks AiMagicGuideHelper using its guide step (0 if missing); the other types
     * are refused if their ID is among the stored shown IDs.
     */
    private boolean canShowPopup(Popup popup) {
        if (popup == null) {
            TVCommonLog.d(TAG, "mCurrentVideo or Popup is null");
            return false;
        }
        if (!mIsFull || isShowing() || hasOtherModuleShowing()) {
            return false;
        }
        PlaySpeed curSpeed = mMediaPlayerMgr.getPlaySpeed();
        if (PlaySpeed.SPEED__ORIGIN != curSpeed) {
            TVCommonLog.d(TAG, "curSpeed=" + curSpeed);
            return false;
        }

        if (popup.type == 2) {
            Video currentVideo = getCurrentVideo();
            if (currentVideo == null) {
                return false;
            }

            // AI魔镜展示前判断是否可以展示
            int step = 0;
            ShowStrategy strategy = popup.showStrategy;
            if (strategy != null && strategy.aiGuideStrategy != null) {
                step = strategy.aiGuideStrategy.step;
            }
            boolean isAvailable = AiMagicGuideHelper.canShowGuide(getCurrentCid(), getCurrentVid(), step);
            if (!isAvailable) {
                return false;
            }
        } else {
            // Loads the stored IDs the first time they are needed.
            loadShownPopups();
            if (shownPopupIds != null && shownPopupIds.contains(popup.id)) {
                TVCommonLog.d(TAG, "popup.id=" + popup.id + " is showed in current video.");
                return false;
            }
        }
        return true;
    }

    /**
     * Adds the ID to the set, appends "id," to the list and stores the whole list; "a," followed
     * by b gives "a,b,".
     */
    private void recordShownPopup(String shownPopupId) {
        if (TextUtils.isEmpty(shownPopupId)) {
            return;
        }

        if (shownPopupIds == null) {
            shownPopupIds = new HashSet<>();
        }
        shownPopupIds.add(shownPopupId);

        if (shownPopupList == null) {
            shownPopupList = shownPopupId + ",";
        } else {
            shownPopupList = shownPopupList + shownPopupId + ",";
        }
        DeviceHelper.setValueForKey("cache_popup_list", shownPopupList);
    }

    /**
     * Reads storage only while shownPopupList is null. "a,b," splits into a and b because
     * String.split drops trailing empty strings; empty entries are skipped.
     */
    private void loadShownPopups() {
        if (shownPopupList == null) {
            shownPopupList = DeviceHelper.getStringForKey("cache_popup_list", "");
            String[] popupIds = null;
            if (!TextUtils.isEmpty(shownPopupList)) {
                popupIds = shownPopupList.split(",");
            }
            if (popupIds != null && popupIds.length > 0) {
                if (shownPopupIds == null) {
                    shownPopupIds = new HashSet<>();
                }
                for (String popupId : popupIds) {
                    if (!TextUtils.isEmpty(popupId)) {
                        shownPopupIds.add(popupId);
                    }
                }
            }
        }
    }

    @Override
    public boolean isShowing() {
        // Requires both the base presenter and the view to report showing.
        return super.isShowing() && mView.isShowing();
    }

    /**
     * True only in full screen for the bubble types 0 and 1, not the AI guide.
     */
    public boolean isPopupVisible() {
        if (mIsFull && isShowing()) {
            int type = mView.getCurrentViewType();
            return type == 0 || type == 1;
        }
        return false;
    }

    /**
     * True while the QR code is shown enlarged; polling pauses selection during that time.
     */
    public boolean isPopupInteracting() {
        if (mIsFull && isShowing()) {
            return mView.isShowingQRCode();
        }

        return false;
    }

    /**
     * Reports the disappearance before dismissing while currentPopup is still set, so the report
     * carries its ID. Does nothing when not showing, which prevents a second report.
     */
    public void hidePopup(boolean disappearByTimeout) {
        if (isShowing()) {
            reportPopupDisappear(disappearByTimeout);

            mView.dismiss();

            currentPopup = null;
            popupStartPosition = Long.MIN_VALUE;
        }
    }

    @Override
    public void hideView() {
        hidePopup(false);
    }

    /**
     * Set in showPopup while the pay panel is up and used or dropped in selectPopupToShow.
     */
    private Popup delayedPopup = null;

    @Override
    protected boolean onAssignedFocus() {
        // Takes focus only for a visible bubble, and only if the view accepts it.
        return isPopupVisible() && mView.requestBubbleFocus();
    }

    /**
     * Handles only key-up while in full screen and showing. Back, backslash and escape go to
     * onBackKey, and center or enter go to onConfirmKey. Menu hides the popup and then posts the
     * key as a "keyEvent" on the event bus with the player manager, so the menu still gets it.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean isShowing = isShowing();
        if (mIsFull && isShowing) {
            int action = event.getAction();
            int keyCode = event.getKeyCode();
            TVCommonLog.i(TAG, "dispatchKeyEvent event.getKeyCode() = " + keyCode + " action =  " + action);
            if (action == KeyEvent.ACTION_UP && (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_BACKSLASH || keyCode == KeyEvent.KEYCODE_ESCAPE)) {
                return onBackKey();
            } else if (action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_MENU) {
                if (mView != null && mView.isShowing()) {
                    hidePopup(false);
                    // Returns false after hiding if the manager or the bus is missing.
                    if (mMediaPlayerMgr == null || mMediaPlayerEventBus == null) {
                        TVCommonLog.e(TAG, "dispatchKeyEvent menu fail,null mMediaPlayerMgr");
                        return false;
                    }
                    MediaEvent menuEvent = EventProductFactory.createEvent("keyEvent");
                    menuEvent.addArg(mMediaPlayerMgr);
                    menuEvent.addArg(event);
                    KeyEventUtils2.postKeyEvent(mMediaPlayerEventBus.getEventBus(), menuEvent, event);
                    return true;
                }
            } else if (action == KeyEvent.ACTION_UP &&
                    (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
                return onConfirmKey();
            }
        } else {
            TVCommonLog.i(TAG, "dispatchKeyEvent mIsFull: " + mIsFull + " isShowing =  " + isShowing + ", mViewShowing: " + mView.isShowing());
        }

        return false;
    }

    /**
     * For a QR-code bubble the QR code is enlarged and reported as a fullscreen show. For a button
     * bubble the focused action is started, and the click is reported before hidePopup while
     * currentPopup still supplies popup_id. After that the popup is hidden and the click recorded.
     */
    private boolean onConfirmKey() {
        int type = mView.getCurrentViewType();
        if (type == 1) {
            mView.showQRCode();
            reportPopupShow(true);
            return true;
        }

        if (type == 0) {
            if (currentPopup != null && currentPopup.type == 0) {
                Action action = mView.getFocusedButtonAction();
                if (action != null) {
                    NullableProperties properties = new NullableProperties();
                    ActionUtils.fillActionProperties(properties, action);
                    MediaPlayerLifecycleManager.getInstance().startAction(action);
                    reportPopupClick(properties);
                    hidePopup(false);
                    ActionUtils.recordActionClick(action);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * From the enlarged QR code, back returns to the bubble; otherwise it hides the popup with
     * disappear_type "timeout".
     */
    private boolean onBackKey() {
        if (mView != null && mView.isShowing()) {
            if (mView.isShowingQRCode()) {
                mView.restoreOperationBubble();
            } else {
                hidePopup(true);
            }
            return true;
        }
        return false;
    }

    /**
     * popup_id and bubble_type are added only while a popup is current, and the AI guide (type 2)
     * gets no bubble_type.
     */
    private void fillPopupProperties(Properties properties) {
        if (properties == null) {
            return;
        }
        properties.put("cid", getCurrentCid());
        properties.put("vid", getCurrentVid());
        String popupType = null;
        if (currentPopup != null) {
            properties.put("popup_id", currentPopup.id);
            if (currentPopup.type == 0) {
                popupType = "button";
            } else if (currentPopup.type == 1) {
                popupType = "qrcode";
            }
        }
        if (!TextUtils.isEmpty(popupType)) {
            properties.put("bubble_type", popupType);
        }
    }

    private void reportPopupShow(boolean isFullscreenQrcode) {
        UniformStatData data = StatUtil.getInitedStatData();
        // An enlarged QR code and the first appearance of a bubble are reported under different
        // element types.
        String elementType = isFullscreenQrcode ? "activity_qrcode_fullscreen_show" : "activity_bubble_appear";
        data.setElementData(UniformStatConstants.Page.PAGE_PLAYER_ACTIVITY.pageName, "pop-up", null, null,
                null, null, elementType);

        NullableProperties properties = new NullableProperties();
        fillPopupProperties(properties);
        StatUtil.setUniformStatData(data, properties,
                PathRecorder.getInstance().getRecentPathsJson(), "show", null);
        StatUtil.reportUAStream(data);
    }

    private void reportPopupDisappear(boolean disappearByTimeout) {
        UniformStatData data = StatUtil.getInitedStatData();
        data.setElementData(UniformStatConstants.Page.PAGE_PLAYER_ACTIVITY.pageName, "pop-up", null, null,
                null, null, "activity_bubble_disappear");
        Properties properties = new NullableProperties();
        fillPopupProperties(properties);
        // The flag picks "timeout" or "back_button".
        properties.put("disappear_type", disappearByTimeout ? "timeout" : "back_button");
        StatUtil.setUniformStatData(data, properties,
                PathRecorder.getInstance().getRecentPathsJson(), "", null);
        StatUtil.reportUAStream(data);
    }

    /**
     * The caller's action properties receive the popup fields before reporting.
     */
    private void reportPopupClick(Properties properties) {
        UniformStatData data = StatUtil.getInitedStatData();
        data.setElementData(UniformStatConstants.Page.PAGE_PLAYER_ACTIVITY.pageName, "pop-up", null, null,
                null, null, "activity_bubble_click");
        fillPopupProperties(properties);
        StatUtil.setUniformStatData(data, properties,
                PathRecorder.getInstance().getRecentPathsJson(), "click", null);
        StatUtil.reportUAStream(data);
    }

    /**
     * Reads the cache again for the current cid and vid; with no popups, polling stays stopped for
     * this video.
     */
    @Override
    public void onSuccess() {
        VideoPopups videoPopups = DetailInfoManager.getInstance().getVideoPopups(getCurrentCid(), getCurrentVid());
        if (videoPopups == null || videoPopups.popups == null || videoPopups.popups.isEmpty()) {
            TVCommonLog.d(TAG, "onSuccess, but videoPopups or videoPopups.popups is null");
            return;
        }
        TVCommonLog.d(TAG, "onSuccess");

        if (progressRunnable == null) {
            progressRunnable = new ProgressRefreshRunnable();
        }

        progressRunnable.setPopups(videoPopups.popups);
    }

    /**
     * A failed request leaves the list cleared, so no popups appear for this video.
     */
    @Override
    public void onFailure() {

    }

}
