/*
 * Shows "charge success" toasts in the full-screen player when a ChargePushEvent arrives on the
 * app-wide EventBus. A push is shown only when every check passes: full screen, toast data
 * present, none of the danmaku, preview, tips or error presenters showing, a toastId equal to the
 * current play request id, and a vuid equal to the logged-in user's. Each shown toast is reported
 * as an element exposure with cid, vid and pid. Danmaku status updates, errors and ad starts hide
 * the toasts, and leaving full screen or exiting clears them.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.charge.ChargePushEvent;
import com.tencent.qqlivetv.model.charge.ChargeToastInfo;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import ad2.PlayerStatReporter;
import ad2.TVMediaPlayerUtils;
import app.report6.ReportProperties;
import com.tencent.qqlivetv.tvplayer.PlayerUtils;
import app.player4.PlayerVideoInfo;
import com.tencent.qqlivetv.windowplayer.base.BaseModulePresenter;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.module.ui.view.ChargeToastListView;

import java.util.Properties;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChargeToastViewPresenter extends BasePresenter<ChargeToastListView> {
    /**
     * Starts at 1 and is only advanced by createTestToast.
     */
    int toastCounter = 1;

    public ChargeToastViewPresenter(PlayerType playerType, ModuleStub playerContext) {
        super(playerType, playerContext);
    }

    @Override
    public void onCreateView() {
        setLayoutResource(R.layout.mediaplayer_module_chargetoast_view);
    }

    @Override
    protected void onCreateEventHandler() {
        // Toasts give way to danmaku changes, playback errors and ad starts.
        listenTo("danmaku_status_update").doAction(this::hideView);
        listenTo("error", "errorBeforPlay").doAction(this::hideView);
        listenTo("adPlay", "mid_ad_start").doAction(this::hideView);
    }

    /**
     * Registers with the app-wide EventBus once, so charge pushes reach onGetChargePush. onExit
     * unregisters.
     */
    @Override
    public void onEnter(PlayerSession enterParams) {
        super.onEnter(enterParams);
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
    }

    /**
     * Returns true at the first of these four presenters found showing, so a toast never overlaps
     * them. Presenters that aren't found are skipped.
     */
    private boolean isAnyModuleShowing() {
        Class[] moduleNames = new Class[]{DanmakuViewPresenter.class, PreviewViewPresenter.class, TipsViewPresenter.class, ErrorViewPresenter.class};
        for (Class moduleName : moduleNames) {
            AbstractModulePresenter module = getModulePresenter(moduleName);
            if (module != null && module.isShowing()) {
                TVCommonLog.d("ChargeToastViewPresenter", "moduleName=" + moduleName + " ,isShowing=" + module.isShowing());
                return true;
            }
        }
        return false;
    }

    // 需要判断其他弹窗是否显示了
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetChargePush(ChargePushEvent pushEvent) {
        TVCommonLog.i("ChargeToastViewPresenter", "onGetChargePush");
        // The view is inflated before the full-screen check, so it already exists even for pushes
        // that are then rejected.
        if (!mIsViewInflated) {
            createView();
        }
        // Pushes received outside full screen are dropped, not queued.
        if (!mIsFull) return;

        if (mView == null || pushEvent == null || pushEvent.toastInfo == null) return;
        if (isAnyModuleShowing()) return;

        ChargeToastInfo toastInfo = pushEvent.toastInfo;
        // 验证toastId
        if (!verifyRequestId(toastInfo)) return;

        // Compared against the toast's vuid so that a push meant for another account shows
        // nothing.
        final String vuid = UserAccountInfoServer.getInstance().getUserInfo().getVuserid();
        if (TextUtils.equals(toastInfo.vuid, vuid)) {
            TVCommonLog.i("ChargeToastViewPresenter", "mView.vuid=" + toastInfo.vuid);

            //只有vuid相同的时候才能显示toast
            mView.show();
            // The toast is added after show and followed by the countdown, then reported once it
            // is on screen.
            mView.addToast(toastInfo);
            mView.startCountDown();

            reportCurrentToast();
        }
    }

    /**
     * The request id is built from the current video info and the current player type. It fails on
     * missing toast info, missing video info or an empty request id. Example: request id "r1"
     * passes only with toastId "r1".
     */
    private boolean verifyRequestId(ChargeToastInfo toastInfo) {
        if (toastInfo == null) return false;
        PlayerVideoInfo videoInfo = mMediaPlayerMgr.getVideoInfo();
        String requestId = PlayerUtils.getRequestId(videoInfo, MediaPlayerLifecycleManager.getInstance().getCurrentPlayerType());
        if (videoInfo == null) {
            return false;
        }

        String toastId = toastInfo.toastId;
        TVCommonLog.i("ChargeToastViewPresenter", "verifyRequestIdValidity, requestId=" + requestId + ", toastId: " + toastId);
        return !TextUtils.isEmpty(requestId) && TextUtils.equals(requestId, toastId);
    }

    /**
     * 上报当前toast的展示
     */
    private void reportCurrentToast() {
        if (mMediaPlayerMgr == null) return;

        // Empty strings are defaults; reportToastShow skips empty values, so missing video info
        // just leaves pid and vid out.
        String cid = "";
        String pid = "";
        String vid = "";
        PlayerVideoInfo playerVideoInfo = mMediaPlayerMgr.getVideoInfo();
        if (playerVideoInfo != null) {
            pid = mMediaPlayerMgr.getPlayerData().getPid();
            vid = mMediaPlayerMgr.getVideoInfo().getVid();
        }
        // The collection id is looked up even when video info is null.
        cid = TVMediaPlayerUtils.getCollectionId(mMediaPlayerMgr.getVideoInfo());
        reportToastShow(pid, cid, vid);
    }

    /**
     * Starts from the shared base properties. It adds cid, vid and pid only when non-empty and
     * always sets toast_type to "charge_succ". The result is sent as an "elementShow" for the
     * "event_player_toast_show" element, together with the recent page path.
     */
    private void reportToastShow(String pid, String cid, String vid) {
        Properties properties = new NullableProperties();
        properties.putAll(ReportProperties.buildBaseProperties());
        if (!TextUtils.isEmpty(cid)) {
            properties.put("cid", "" + cid);
        }
        if (!TextUtils.isEmpty(vid)) {
            properties.put("vid", "" + vid);
        }
        if (!TextUtils.isEmpty(pid)) {
            properties.put("pid", "" + pid);
        }
        properties.put("toast_type", "charge_succ");

        UniformStatData uniformStatData = StatUtil.getInitedStatData();
        uniformStatData.setElementData(PlayerStatReporter.resolveTag("PlayerActivity"),
                PlayerStatReporter.resolveOverrideTag("module_vod_view"), "", "", "", "", "event_player_toast_show");

        StatUtil.setUniformStatData(uniformStatData, properties, PathRecorder.getInstance().getRecentPathsJson(), "elementShow", null);
        StatUtil.reportUAStream(uniformStatData);
    }

    @Override
    public void doSwitchWindows(MediaPlayerConstants.WindowType toType) {
        super.doSwitchWindows(toType);
        // Toasts are only for full screen, so shrinking the window clears them.
        if (!mIsFull && mView != null) {
            mView.clearToasts();
        }
    }

    @Override
    public void onExit() {
        super.onExit();
        if (mView != null) {
            mView.clearToasts();
            // The countdown is cancelled along with the toasts, and the presenter unregisters from
            // the EventBus.
            mView.cancelCountDown();
        }
        InterfaceTools.getEventBus().unregister(this);
    }

    /**
     * Builds a sample toast with empty vuid, vid and content. Its serial is 10 plus the counter
     * before increment: the first call gives 11, the next 12.
     */
    final ChargeToastInfo createTestToast() {
        ChargeToastInfo toastInfo = new ChargeToastInfo();
        toastInfo.vuid = "";
        toastInfo.serial = 10 + (toastCounter++);
        toastInfo.vid = "";
        toastInfo.title = "郭德纲";
        toastInfo.content = "";
        return  toastInfo;
    }
}
