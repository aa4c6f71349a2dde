/*
 * Routes all ping traffic through one Handler bound to the main looper, so ready, pendingPings and
 * pingBuffer are read and changed inside handleMessage on that thread. Message 1 starts it: it
 * sets ready, loads persisted pings, and begins two self-repeating timers. One timer flushes
 * pingBuffer (what 5) and the other retries pendingPings every five minutes (what 3). Single pings
 * arrive as what 2, 4 or 8, and buffered report items as 6 and 7. Message -1 stops it: pending
 * work goes to PingSaver for storage, the timers are cancelled, and a later 1 can start it again.
 */
package com.tencent.tads.report;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.adcore.service.AdCoreConfig;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.AdTaskMgr;
import com.tencent.tads.service.SplashConfigManager;
import com.tencent.tads.utility.TadUtil;

import java.util.ArrayList;

public class PingHandler extends Handler {
    static final PingHandler instance = new PingHandler(
            Looper.getMainLooper());

    public static PingHandler getInstance() {
        return instance;
    }

    /**
     * False until message 1 and false again after -1. While it is false, pings are queued in
     * pendingPings instead of sent.
     */
    private boolean ready;
    private Dp3MessageBuffer pingBuffer;
    private ArrayList<PingRequest> pendingPings;

    private PingHandler(Looper looper) {
        super(looper);
        pingBuffer = new Dp3MessageBuffer();
        pendingPings = new ArrayList<PingRequest>();
    }

    private void loadPersisted() {
        AdLogger.debug("PingHandler", "initSp");
        AdTaskMgr.getInstance().addHeavyTask(new PersistedPingLoader(this));
    }

    /**
     * Schedules nothing when both the list and the buffer are empty.
     */
    private void savePending() {
        AdLogger.debug("PingHandler", "savePingData");
        if (!AdCoreUtils.isEmpty(pendingPings) || !pingBuffer.isEmpty()) {
            // Snapshots are taken and the live containers are cleared on the main thread. The
            // background PingSaver then works on its own list while new messages keep filling the
            // live ones.
            ArrayList<PingRequest> pings = new ArrayList<PingRequest>(pendingPings);
            Dp3MessageBuffer buffer = new Dp3MessageBuffer(pingBuffer);
            pendingPings.clear();
            pingBuffer.clear();
            PingSaver saver = new PingSaver(this, buffer, pings);
            AdTaskMgr.getInstance().addHeavyTask(saver);
        }
    }

    @Override
    public void handleMessage(Message message) {
        if (message == null) {
            return;
        }
        AdLogger.verbose("PingHandler", "handleMessage: " + message.what);
        switch (message.what) {
            case 1:
                // A repeated 1 is ignored while running, so the two timers are not started twice.
                if (ready) {
                    return;
                }
                ready = true;
                loadPersisted();
                sendEmptyMessageDelayed(5, SplashConfigManager.getInstance()
                        .getMonitorInterval());
                // 5 * 60 * 1000 ms is 300000 ms, which is five minutes.
                sendEmptyMessageDelayed(3, 5 * 60 * 1000);
                break;
            case 2:
                Object obj = message.obj;
                if (obj instanceof PingRequest) {
                    PingRequest ping = (PingRequest) obj;
                    if (ready) {
                        ReportSendTask task = new ReportSendTask(ping);
                        AdTaskMgr.getInstance().addLightTask(task);
                    } else {
                        pendingPings.add(ping);
                    }
                }
                break;
            case 3:
                // 定期重发待发送的请求
                sendEmptyMessageDelayed(3, 5 * 60 * 1000);
                if (!TadUtil.isNetworkAvailable()) {
                    return;
                }
                for (PingRequest ping : pendingPings) {
                    ReportSendTask task = new ReportSendTask(ping);
                    AdTaskMgr.getInstance().addLightTask(task);
                }
                pendingPings.clear();
                break;
            case 4:
                obj = message.obj;
                if (obj instanceof PingRequest) {
                    PingRequest ping = (PingRequest) obj;
                    pendingPings.add(ping);
                }
                break;
            case 5:
                if (ready) {
                    // The buffer receives a what-2 message obtained from this handler. A null task
                    // is skipped.
                    Message buildMessage = PingHandler.this.obtainMessage(2);
                    Runnable task = pingBuffer.createSendTask(buildMessage);
                    if (task != null) {
                        AdTaskMgr.getInstance().addLightTask(task);
                    }
                    // Rescheduled only while ready, so after -1 this loop ends until the next 1.
                    sendEmptyMessageDelayed(5, SplashConfigManager.getInstance()
                            .getMonitorInterval());
                }
                break;
            case 6:
                obj = message.obj;
                if (obj instanceof AdReportItem) {
                    AdReportItem item = (AdReportItem) obj;
                    pingBuffer.addDp3Item(item);
                }
                break;
            case 7:
                obj = message.obj;
                if (obj instanceof ReportSourceInfo) {
                    ReportSourceInfo item = (ReportSourceInfo) obj;
                    pingBuffer.addCostItem(item);
                }
                break;
            case 8:
                if (message.obj instanceof String) {
                    // Exception reports go to the configured exception URL, with the String as
                    // body, and are marked not inner.
                    PingRequest ping = new PingRequest(AdCoreConfig.getInstance().getExceptionUrl());
                    ping.body = String.valueOf(message.obj);
                    ping.inner = false;
                    if (ready) {
                        ReportSendTask task = new ReportSendTask(ping);
                        AdTaskMgr.getInstance().addLightTask(task);
                    } else {
                        pendingPings.add(ping);
                        // An exception report starts a stopped handler. The queued ping then waits
                        // for the first five-minute retry pass.
                        sendEmptyMessage(1);
                    }
                }
                break;
            case -1: // save pendingPings and pingBuffer
                savePending();
                /*
                 * Make store state same as the initial state.
                 */
                ready = false;
                // Queued 2 and 8 messages are discarded, including any posted by a
                // PersistedPingLoader that is still running. Messages 4, 6 and 7 are kept and,
                // when handled, refill the containers for the next save.
                this.removeMessages(5);
                this.removeMessages(2);
                this.removeMessages(3);
                this.removeMessages(8);
                break;
        }
    }
}
