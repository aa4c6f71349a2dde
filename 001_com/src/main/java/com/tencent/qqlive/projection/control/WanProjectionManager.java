/*
 * Manages the wide-area projection channel (link type 1) on top of the shared ProjectionWssChannel
 * instance. init attaches the state listener and registers the channel for server changes, so init
 * must precede connect. Connecting happens only while the "wan" connect config equals 1. Channel
 * messages go to the OnMessageListener set by the owner, and reports leave through ReportRequester
 * with bodies built by ReqBuilder. A gateway IP change schedules ResetConnectionRunnable on a
 * worker handler, which reconnects an already connected channel.
 */
package com.tencent.qqlive.projection.control;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lanvenex.common.exception.TransmissionException;
import com.lanvenex.icbase.data.DataManager;
import com.lanvenex.icbase.data.PhoneInfo;
import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.icbase.stat.ReportConst;
import com.lanvenex.projection.common.data.CommonConfigManager;
import com.lanvenex.projection.common.entity.ProjectionPlayControl;
import com.lanvenex.projection.common.inter.OnMessageListener;
import com.lanvenex.projection.common.statistic.ProjectionStatistics;
import com.lanvenex.projection.common.util.PlayUtil;
import com.lanvenex.projection.lan.model.ProjectionVideoInfo;
import com.lanvenex.projection.wan.https.body.request.ReportReq;
import com.lanvenex.transmissionsdk.api.TransmissionServerProxy;
import com.lanvenex.transmissionsdk.api.model.TmReplyMessage;
import com.lanvenex.transmissionsdk.config.ICommonConfigInterface;
import com.lanvenex.transmissionsdk.utils.ThreadPoolUtils;
import com.tencent.qqlive.projection.data.wan.ReqBuilder;

import projection2.ProjectionHelper2;
import projection.api.ReportRequester;
import app.projection2.ChannelCallbacks;
import app.projection2.ChannelStateListener;
import app.projection2.ProjectionWssChannel;

public class WanProjectionManager implements IProjectionManager {

    private static final String TAG = "WanProjectionManager";

    // 设备投屏连接类
    private ProjectionWssChannel mWssChannel;

    // 重连任务，重复提交时先移除尚未执行的任务
    private ResetConnectionRunnable mResetConnectionRunnable = new ResetConnectionRunnable();
    /**
     * Set by setOnMessageListener; while it is null, channel messages get a null reply.
     */
    public OnMessageListener mMessageListener;

    /**
     * Connect and disconnect events are handed to ChannelCallbacks along with this listener.
     */
    private ChannelStateListener mWssChannelListener = new ChannelStateListener() {
        @Override
        public void onConnected(TransmissionException e) {
            ChannelCallbacks.notifyConnected(this, e);
        }

        @Override
        public void onDisconnected() {
            ChannelCallbacks.notifyDisconnected(this);
        }

        @Override
        public Object onMessage(final Object message, final PhoneInfo managerInfo, int type) {
            // The PhoneInfo variant drops the phone info and replies through the two-argument
            // variant.
            return onMessage(message, type);
        }

        @Override
        public Object onMessage(final Object message, int type) {
            if (mMessageListener != null) {
                return mMessageListener.onMessage(message, type);
            }
            return null;
        }
    };

    @Override
    public void connect() {
        // isConnect checks the config switch, not the link state; when the switch is off, connect
        // only logs.
        if (isConnect()) {
            ICLog.i(TAG, "enter projection connect()");
            mWssChannel.connect();
        } else {
            ICLog.i(TAG, "close by config");
        }
    }

    @Override
    public boolean disconnect() {
        // Only a connected channel is disconnected; the result is true either way.
        if (isAlreadyConnected()) {
            mWssChannel.disconnect();
        } else {
            ICLog.i(TAG, "projection already disconnected");
        }
        return true;
    }

    @Override
    public void init(Context context) {
        mWssChannel = ProjectionWssChannel.getInstance();
        mWssChannel.addListener(mWssChannelListener);
        TransmissionServerProxy.getInstance().addServerChangeListener(mWssChannel);
    }


    @Override
    public boolean isAlreadyConnected() {
        if (mWssChannel != null) {
            return mWssChannel.isConnected();
        }
        return false;
    }

    @Override
    public boolean isConnect() {
        // True only when the "wan" connect config reads 1.
        return CommonConfigManager.getConnectConfig("wan", 1) == 1;
    }

    @Override
    public boolean isNewPlaying(ProjectionPlayControl oldPpc, ProjectionPlayControl newPpc) {
        // A null old state or an idle old action counts as a new play, and so does an "open_play"
        // request. Example: old vid A and a new "play" for vid B gives true, while a "pause" gives
        // false. The "play" check reads videoinfo on both objects, so they must be non-null.
        if (oldPpc == null) {
            ICLog.i(TAG, "isNewPlaying oldPpc is empty");
            return true;
        }

        if (PlayUtil.isIdle(oldPpc.playAction)) {
            ICLog.i(TAG, "isNewPlaying this play is idle:" + oldPpc.playAction);
            return true;
        }
        if (TextUtils.equals(newPpc.playAction, "open_play")) {
            ICLog.i(TAG, "open_play do startNewPlay");
            return true;
        }

        if (TextUtils.equals(newPpc.playAction, "play")
                && !TextUtils.equals(oldPpc.videoinfo.vid, newPpc.videoinfo.vid)) {
            return true;
        }
        return false;
    }

    private void reportClarity(PhoneInfo managerInfo, ProjectionPlayControl ppc) {
        ReportRequester.report(ReqBuilder.buildClarityReport(managerInfo, ppc.videoinfo.getClarityInfo(),
                ppc.videoinfo.getClarityList()));
    }

    @Override
    public void onGatewayIpUpdate(String newGatewayIp) {
        // The new IP value is not used; any gateway change triggers a reset.
        reset();
    }

    @Override
    public void reportRequest(PhoneInfo managerInfo, ProjectionPlayControl ppc, String mediaType, boolean needReportCb, long startTime) {
        // For "video": with a play URL, a reply message is sent as a direct message; otherwise a
        // video report is sent, then a clarity report. For "volume", a volume report is sent, and
        // other media types send nothing.
        if (mediaType.equals("video")) {
            if (ProjectionHelper2.hasPlayUrl(ppc)) {
                ProjectionVideoInfo videoModel = new ProjectionVideoInfo(ppc);
                TmReplyMessage tmCarrierMessage = videoModel.getReplyMessage(ppc);
                ICLog.d(TAG, "reportRequest this is url model" + tmCarrierMessage.toString());
                reportTvChange(managerInfo, tmCarrierMessage.toString());
            } else {
                final ReportReq req = ReqBuilder.buildVideoReport(managerInfo, ppc);
                if (needReportCb) {
                    ReportRequester.reportWithCallback(req, (retcode, responseRetCode) -> {
                        // startTime must come from elapsedRealtime. Example: start 1000 and
                        // callback at 1250 gives a cost of 250.
                        long cost = SystemClock.elapsedRealtime() - startTime;
                        // When the send result is WAN_SUCCESS_ERROR, the server's response code is
                        // recorded; otherwise the send-level code is recorded.
                        if (retcode == ReportConst.SendResult.WAN_SUCCESS_ERROR) {
                            ProjectionStatistics.reportTvCastReportResult(ppc, managerInfo, responseRetCode, cost);
                        } else {
                            ProjectionStatistics.reportTvCastReportResult(ppc, managerInfo, retcode, cost);
                        }
                    });
                } else {
                    ReportRequester.report(req);
                }
                reportClarity(managerInfo, ppc);
            }
        } else if (mediaType.equals("volume")) {
            ICLog.d(TAG, "report volume:" + ppc.vol.toString());
            ReportRequester.report(ReqBuilder.buildVolumeReport(managerInfo, ppc.vol));
        }
    }

    @Override
    public void reportTvChange(PhoneInfo phoneManagerInfo,String message) {
        ReportRequester.report(ReqBuilder.buildDirectMsgReport(phoneManagerInfo, message));
    }

    @Override
    public void reset() {
        ICLog.i(TAG, "reset");
        // Removing before posting collapses several quick resets into one pending run.
        ThreadPoolUtils.getAsyncWorkThreadPublicHandler().removeCallbacks(mResetConnectionRunnable);
        ThreadPoolUtils.getAsyncWorkThreadPublicHandler().post(mResetConnectionRunnable);
    }

    @Override
    public void setCommonInterface(ICommonConfigInterface commonInterface) {
        ProjectionManagerHelper.setCommonInterface(this, commonInterface);
    }

    @Override
    public void setOnMessageListener(OnMessageListener messageListener) {
        mMessageListener = messageListener;
    }

    @Override
    public void stopCast() {
        ProjectionManagerHelper.stopCast(this);
    }

    @Override
    public void controlMirror(boolean start) {
        ProjectionManagerHelper.controlMirror(this, start);
    }

    @Override
    public int linkType() {
        // This value is the key under which Projection stores and finds this manager, so it must
        // not clash with another manager's link type.
        return 1;
    }

    private class ResetConnectionRunnable implements Runnable {
        @Override
        public void run() {
            // A channel that is not connected is left alone, and an empty guid aborts the reset.
            // Reconnection goes through connect, so it is still subject to the config switch.
            if (isAlreadyConnected()) {
                String guid = DataManager.getTvInfo().guid;
                if (TextUtils.isEmpty(guid)) {
                    ICLog.e(TAG, "ResetConnectionRunnable fail,guid is empty");
                    return;
                }
                ICLog.i(TAG, "ResetConnectionRunnable restart guid:" + guid);
                disconnect();
                connect();
            }

        }
    }

}
