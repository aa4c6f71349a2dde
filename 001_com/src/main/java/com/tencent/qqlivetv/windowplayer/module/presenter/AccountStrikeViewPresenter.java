/*
 * Shows an account-strike notice over the player. A fetch event sends a request, and a good reply
 * is stored in the AccountStrikeManager singleton and answered by raising ACCOUNT_STRIKE_SHOW. The
 * show handler adds the view, fills it in full screen or posts a tip in the small window, and
 * schedules a replay for a few seconds after the data's deadline. Empty or failed replies mark the
 * data as failing and turn the player's current error into an error event. The boolean flags carry
 * state between events and are cleared on exit and, in part, on openPlay and play.
 */
package com.tencent.qqlivetv.windowplayer.module.presenter;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.tencent.qqlive.core.AppResponseHandler;
import com.tencent.qqlive.core.RespErrorData;
import com.tencent.qqlivetv.GlobalManager;
import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.model.accountstrike.AccountStrikeData;
import com.tencent.qqlivetv.model.accountstrike.AccountStrikeManager;
import account.strike.AccountStrikeStats;
import com.tencent.qqlivetv.model.accountstrike.AccountStrikeRequest;
import account.strike.AccountStrikeInfo;
import com.tencent.qqlivetv.tvplayer.PlayerContext;
import com.tencent.qqlivetv.tvplayer.PlayerUtils;
import com.tencent.qqlivetv.tvplayer.event.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.model.PlayerErrorInfo;
import com.tencent.qqlivetv.tvplayer.result.EventResult;
import com.tencent.qqlivetv.windowplayer.base.Presenter;
import com.tencent.qqlivetv.windowplayer.core.WindowHost;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerConstants;
import com.tencent.qqlivetv.windowplayer.module.view.AccountStrikeView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class AccountStrikeViewPresenter extends Presenter {
    private static final String TAG = "AccountStrikeViewPresenter";
    /**
     * Set before a request is sent and cleared by the response handler, so a second fetch while
     * one is pending is dropped.
     */
    private boolean isFetching = false;
    /**
     * Whether the full-screen view has already been filled from the current data; later shows only
     * make it visible again.
     */
    private boolean isInfoShown = false;
    private boolean isSmallWinErrorShown = false;
    /**
     * Limits the small-window show report to one per playback; reset on play, openPlay and exit.
     */
    private boolean isSmallWinReported = false;
    /**
     * Created lazily on the main looper wherever it is first needed, so removeCallbacks and
     * postDelayed act on the same queue.
     */
    private Handler handler;

    public AccountStrikeViewPresenter(String key, WindowHost host) {
        super(key, host);
    }

    /**
     * Subscribes to the seven event names handled in onEvent.
     */
    @Override
    public void onEnter(MediaPlayerManager playerManager, PlayerContext context) {
        super.onEnter(playerManager, context);
        ArrayList<String> list = new ArrayList<>();
        list.add("ACCOUNT_STRIKE_SHOW");
        list.add("ACCOUNT_STRIKE_FETCH");
        list.add("ACCOUNT_STRIKE_CLEAR");
        list.add("h5_result_refresh_page");
        list.add("videoViewHFocusChanged");
        list.add("openPlay");
        list.add("play");
        getPlayerContext().registerEvents(list, this);
    }

    /**
     * Resets the manager, cancels a pending replay and clears all four flags before the base exit
     * runs.
     */
    @Override
    public void onExit() {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(TAG, "onExit");
        }
        AccountStrikeManager.getInstance().reset();
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.removeCallbacks(mRePlayRunnable);
        isInfoShown = false;
        isSmallWinReported = false;
        isSmallWinErrorShown = false;
        isFetching = false;
        super.onExit();
    }

    /**
     * True only while the module is alive and in full screen, and the view or one of its children
     * holds focus.
     */
    @Override
    protected boolean hasModuleFocus() {
        return isModuleAlive() && fullScreen && moduleView != null && (((AccountStrikeView) moduleView).hasFocus() || ((AccountStrikeView) moduleView).getFocusedChild() != null);
    }

    @Override
    public EventResult onEvent(PlayerEvent event) {
        if (TextUtils.equals(event.getEventName(), "ACCOUNT_STRIKE_FETCH")) {
            TVCommonLog.i(TAG, "event:ACCOUNT_STRIKE_FETCH");
            startAccountStrikeFetch();
        } else if (TextUtils.equals(event.getEventName(), "ACCOUNT_STRIKE_SHOW")) {
            // With no stored data the show turns into a fetch; a successful fetch raises this
            // event again, this time with data present.
            if (AccountStrikeManager.getInstance().getStrikeData() == null) {
                startAccountStrikeFetch();
            } else {
                addModuleView();
                if (fullScreen) {
                    handleFullScreenError();
                } else {
                    handleSmallWindowError();
                }
                // Scheduled on every show, which replaces any replay already pending.
                schedulePlayReplay();
            }
        } else if (TextUtils.equals(event.getEventName(), "h5_result_refresh_page")) {
            if (isViewShowing()) {
                ((AccountStrikeView) moduleView).hideView();
            }
        } else if (TextUtils.equals(event.getEventName(), "openPlay")) {
            // A new video drops the stored data and the failing flag, cancels the replay and
            // removes the view.
            AccountStrikeManager.getInstance().setStrikeData(null);
            AccountStrikeManager.getInstance().setDataFailing(false);
            if (moduleView != null) {
                ((AccountStrikeView) moduleView).reset();
            }
            removeModuleView();
            isInfoShown = false;
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.removeCallbacks(mRePlayRunnable);
            isSmallWinReported = false;
            isInfoShown = false;
        } else if (TextUtils.equals(event.getEventName(), "play")) {
            // Allows one more small-window report and a fresh fill of the full-screen view for the
            // new playback.
            isSmallWinReported = false;
            isInfoShown = false;
        } else if (TextUtils.equals(event.getEventName(), "videoViewHFocusChanged")
                && moduleView != null && fullScreen && (Boolean) event.getArgs().get(0) && (((AccountStrikeView) moduleView).getVisibility() == View.VISIBLE)) {
            ((AccountStrikeView) moduleView).requestFocus();
            // After the view takes focus, focus moves on to the child that last had it, if there
            // is one.
            if (((AccountStrikeView) moduleView).getmLastFocusedView() != null) {
                ((AccountStrikeView) moduleView).getmLastFocusedView().requestFocus();
            }
        }
        // Always returns null, so none of these events is reported as consumed here.
        return null;
    }

    @Override
    public EventResult onAsyncEvent(PlayerEvent event) {
        return null;
    }

    /**
     * Does nothing when there is no data or the deadline is not positive.
     */
    private void schedulePlayReplay() {
        AccountStrikeData data = AccountStrikeManager.getInstance().getStrikeData();
        if (data != null) {
            long deadline = data.getDeadline();
            if (deadline > 0) {
                long curr = RenbeLixManager.getInstance().getCurrentTimeMillis();
                TVCommonLog.i(TAG, "placeReplayRunnableIfNeed:deadline=" + deadline + ",curr=" + curr);
                // The deadline is in seconds and the clock in milliseconds. With deadline 1000 and
                // curr 995000, delta is 5000 ms; the 5000 ms margin then gives a replay 10 s
                // later. A deadline already passed schedules nothing.
                long delta = deadline * 1000 - curr;
                if (delta > 0) {
                    delta += 5000;
                    if (handler == null) {
                        handler = new Handler(Looper.getMainLooper());
                    }
                    handler.removeCallbacks(mRePlayRunnable);
                    handler.postDelayed(mRePlayRunnable, delta);
                }
            }
        }
    }

    /**
     * Posts a showTips event with code 13 on every call, but reports the small-window show at most
     * once per playback.
     */
    private void handleSmallWindowError() {
        TVCommonLog.i(TAG, "smallWindowHandleError mIsSmallwinShowReported:" + isSmallWinReported);
        PlayerUtils.notifyEvent(getPlayerContext(), "showTips", 13);
        isSmallWinErrorShown = true;
        if (!isSmallWinReported) {
            isSmallWinReported = true;
            AccountStrikeStats.reportSmallWinShow();
        }
    }

    /**
     * Needs both the view and full screen. The first show with data fills the titles,
     * banned-device grid and two buttons, then shows the view. With no data nothing is shown and
     * isInfoShown stays false. The full-window show is reported on every call that passes the
     * guard.
     */
    private void handleFullScreenError() {
        TVCommonLog.i(TAG, "fullScreenHandleError mIsFull:" + fullScreen + " mView:" + moduleView);
        if (moduleView == null || !fullScreen) {
            return;
        }
        if (!isInfoShown) {
            AccountStrikeData data = AccountStrikeManager.getInstance().getStrikeData();
            if (data != null) {
                ((AccountStrikeView) moduleView).setMainTitle(data.getMainTitle());
                ((AccountStrikeView) moduleView).setSubTitle(data.getSubTitle());
                ((AccountStrikeView) moduleView).setDevInfosGridData(toDeviceInfos(data.getBanDevInfos()));
                // The view shows the data's two jump buttons (it has no QR code part).
                ((AccountStrikeView) moduleView).setButtonInfos(toStrikeButton(data.getButton1()), toStrikeButton(data.getButton2()));
                ((AccountStrikeView) moduleView).showView();
                isInfoShown = true;
            }
        } else {
            ((AccountStrikeView) moduleView).showView();
        }
        AccountStrikeStats.reportFullWinShow();
    }

    /**
     * When moving to a non-full-screen window, a visible strike view is replaced by the same tip
     * the small window uses. The view is hidden either way.
     */
    @Override
    public void doSwitchWindows(WindowPlayerConstants.WindowType to) {
        super.doSwitchWindows(to);
        if (!fullScreen && moduleView != null) {
            if (((AccountStrikeView) moduleView).getVisibility() == View.VISIBLE) {
                PlayerUtils.notifyEvent(getPlayerContext(), "showTips", 13);
            }
            ((AccountStrikeView) moduleView).hideView();
        }
    }

    @Override
    public AccountStrikeView createView(WindowHost host) {
        host.inflateLayout(R.layout.layout_account_strike_view);
        moduleView = (AccountStrikeView) host.getInflatedView();
        return (AccountStrikeView) moduleView;
    }

    /**
     * Sends one request at a time; the response handler clears the flag on a fresh success or on
     * failure.
     */
    private void startAccountStrikeFetch() {
        if (isFetching) {
            TVCommonLog.i(TAG, "startAccountStrikeFetch:is fetching now!");
            return;
        }
        TVCommonLog.i(TAG, "startAccountStrikeFetch");
        isFetching = true;
        AccountStrikeRequest request = new AccountStrikeRequest();
        request.setRequestMode(3);
        // The response handler keeps only a weak reference to this presenter.
        GlobalManager.getInstance().getAppEngine().get(request, new AccountStrikeResponse(this));
    }

    /**
     * Called from the response handler to release the in-flight guard.
     */
    public void setAccountStrikeFetching(boolean fetching) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(TAG, "setAccountStrikeFetching:" + fetching);
        }
        isFetching = fetching;
    }

    /**
     * Does nothing without a player manager or error info. Otherwise it marks the stored data as
     * failing, overwrites the error's model and what fields, and raises an error event.
     */
    private void handlePlayError(MediaPlayerManager playerManager) {
        if (playerManager == null || playerManager.getErrorInfo() == null) {
            return;
        }
        AccountStrikeManager.getInstance().setDataFailing(true);
        PlayerErrorInfo error = playerManager.getErrorInfo();
        if (error == null) {
            return;
        }
        error.model = 1023;
        error.what = 1;
        PlayerUtils.notifyEvent(getPlayerContext(), "error");
    }

    /**
     * The view takes the device and button types of account.strike; the fields carry over one to one.
     */
    private static ArrayList<AccountStrikeInfo.DeviceInfo2> toDeviceInfos(ArrayList<AccountStrikeData.BanDevInfo> banDevInfos) {
        // A null list gives null, and an empty list gives an empty list.
        if (banDevInfos == null) {
            return null;
        }
        ArrayList<AccountStrikeInfo.DeviceInfo2> devices = new ArrayList<>();
        for (AccountStrikeData.BanDevInfo banDevInfo : banDevInfos) {
            AccountStrikeInfo.DeviceInfo2 device = new AccountStrikeInfo.DeviceInfo2();
            device.deviceType = banDevInfo.ban_device_type;
            device.loginCity = banDevInfo.ban_login_city;
            device.lastLoginTime = banDevInfo.ban_last_login_time;
            device.devStat = banDevInfo.ban_dev_stat;
            device.deviceNumber = banDevInfo.device_number;
            devices.add(device);
        }
        return devices;
    }

    /**
     * A missing button maps to null.
     */
    private static AccountStrikeInfo.StrikeButton toStrikeButton(AccountStrikeData.Button button) {
        if (button == null) {
            return null;
        }
        AccountStrikeInfo.StrikeButton strikeButton = new AccountStrikeInfo.StrikeButton();
        strikeButton.text = button.text;
        strikeButton.url = button.url;
        return strikeButton;
    }

    static class AccountStrikeResponse extends AppResponseHandler<AccountStrikeData> {
        /**
         * If the presenter is collected before the reply arrives, a success still stores the data
         * in the manager but notifies no one, and a failure does nothing.
         */
        WeakReference<AccountStrikeViewPresenter> presenterRef;

        public AccountStrikeResponse(AccountStrikeViewPresenter presenter) {
            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void onSuccess(AccountStrikeData object, boolean bIsCache) {
            handleSuccess(object, bIsCache);
        }

        public void handleSuccess(AccountStrikeData data, boolean bIsCache) {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.d(TAG, "onSuccess,fromCache=" + bIsCache);
            }
            // Cached replies are ignored, so the fetching flag stays set until a fresh reply or a
            // failure arrives.
            if (bIsCache) {
                return;
            }

            AccountStrikeViewPresenter presenter = presenterRef.get();

            // A missing main title counts as failure.
            if (data == null || TextUtils.isEmpty(data.getMainTitle())) {
                TVCommonLog.e(TAG, "data is null or title empty!");
                if (presenter != null) {
                    presenter.handlePlayError(presenter.mediaPlayerManager);
                    presenter.setAccountStrikeFetching(false);
                }
                return;
            }

            // Stored before notifying, because the show handler reads the data from the manager
            // and would otherwise fetch again.
            AccountStrikeManager.getInstance().setDataFailing(false);
            AccountStrikeManager.getInstance().setStrikeData(data);
            if (presenter != null){
                presenter.setAccountStrikeFetching(false);
                // Raises the show event, which re-enters onEvent and now finds data.
                PlayerUtils.notifyEvent(presenter.getPlayerContext(),  "ACCOUNT_STRIKE_SHOW");
            }
        }

        @Override
        public void onFailure(RespErrorData error) {
            AccountStrikeViewPresenter presenter = presenterRef.get();
            if (presenter!= null) {
                TVCommonLog.e(TAG, "onFailure");
                presenter.handlePlayError(presenter.mediaPlayerManager);
                presenter.setAccountStrikeFetching(false);
            }
        }
    }

    /**
     * Posted by schedulePlayReplay; it does nothing without a player manager.
     */
    private Runnable mRePlayRunnable = new Runnable() {
        @Override
        public void run() {
            TVCommonLog.i(TAG, "mRePlayRunnable");
            if (mediaPlayerManager != null) {
                if (moduleView != null) {
                    ((AccountStrikeView) moduleView).reset();
                }
                removeModuleView();
                // Reopens the current video from its legacy position, with auto-next and HDR
                // turned off.
                mediaPlayerManager.getVideoInfo().setProgress(mediaPlayerManager.getVideoInfo().getLegacyPosition());
                mediaPlayerManager.getVideoInfo().setAutoNext(false);
                mediaPlayerManager.getVideoInfo().setHdr(false);
                mediaPlayerManager.openVideo(mediaPlayerManager.getVideoInfo());
            }
        }
    };
}
