/*
 * Runs one network diagnosis as a chain of asynchronous tasks: base info, a loopback ping, the
 * gateway or a fallback ping, the internet targets, then the server targets alongside an IP
 * attribution lookup. Each task goes to the shared DiagnosisScheduler with this object as
 * listener. onEvent routes each result by task id to a handler that merges its ListState map into
 * session, reports progress, and picks the next step or calls finish. Each step also posts a
 * timeout message to a private handler thread; the matching result removes it, otherwise the run
 * stops with status 7. The running flag drops events that arrive after finish.
 */
package evrovia;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.SafeHandlerThreadUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.evrovia.IpAttributionTask;
import app.evrovia.NetworkInfoTask;
import app.evrovia.PingTask;
import app.evrovia.Task;
import app.evrovia.WifiSignalTask;
import ipstack.util.DiagnosticMessages;
import ipstack.util.NetworkInfoHelper;
import app.model.Callback2;
import app.model.EmptyCallback;
import app.model.ItemGroup2;
import app.netinfo.ListState;
import app.netinfo.PlayerInfo2;
import app.netinfo.ProbeResult;

public class NetworkSniffer implements Task.TaskListener {



    /**
     * Result of the current run, replaced on every start and passed to onFinished. The handlers
     * write its status code (5, 4, 3, 2 or 1 on normal paths, 6 on cancel, 7 on timeout) and merge
     * every ping's ListState map into its options.
     */
    public ProbeResult session;

    /**
     * Optional. Every callback is null-checked, so a run without a listener still completes and
     * only fills session.
     */
    public SnifferListener listener;

    /**
     * When null, log() writes to defaultLogger instead. It is also passed as reporter to the
     * base-info task, even when null.
     */
    private Callback2 logger = null;
    private Callback2 defaultLogger = new EmptyCallback();

    /**
     * Set only by startSniffing and cleared only by finish. onEvent and every step method return
     * early when it is false.
     */
    private boolean running;
    private ItemGroup2 targets;
    /**
     * The signal-strength task from runSynchronousTask, kept so finish can cancel it.
     */
    private WifiSignalTask currentTask;
    /**
     * Number of final-phase results still awaited. It is set to 2 when the server ping and the IP
     * attribution task start, and onTaskFinished counts it down.
     */
    private volatile int remainingTasks = 0;

    /**
     * Progress percentages: index 0 after the local ping, 1 after the gateway or fallback ping, 2
     * after the internet ping, 3 after the server ping.
     */
    private int[] progressSteps = {20, 40, 70, 100};
    /**
     * Created on the first start and reused while alive. It runs only the timeout handler, so
     * timeouts fire apart from the task threads.
     */
    private HandlerThread handlerThread = null;
    private Handler handler = null;
    /**
     * True only when the fallback ping was not flagged. It tells onInternetPingResult to send the
     * gateway callback as well as the internet one.
     */
    private boolean skipGateway = false;


    /**
     * Registers this sniffer as listener before queuing so the result reaches onEvent. The
     * scheduler also adds itself as a listener.
     */
    private void submitTask(Task task) {
        task.addListener(this);
        DiagnosisScheduler.getInstance().addTask(task);
    }

    /**
     * Synchronized so the two final-phase results cannot both act on the same count. Example:
     * after remainingTasks is set to 2, the first call leaves 1 and the second reaches 0 and calls
     * finish(false). If the count is already 0, the call finishes at once.
     */
    private synchronized void onTaskFinished() {
        log(2, "checkAllTaskFinished.mRemain=" + remainingTasks);
        if (remainingTasks > 0) {
            remainingTasks--;
        }
        if (remainingTasks == 0) {
            finish(false);
        }
    }

    /**
     * First step: task id 9 with a 10 s timeout (message 1). It registers the listener itself
     * instead of using submitTask, and also hands logger to the task as reporter.
     */
    private void startBaseInfoTask() {
        log(1, "getBaseInfo");
        NetworkInfoTask task = new NetworkInfoTask(9);
        task.addListener(this);
        task.setReporter(logger);
        DiagnosisScheduler.getInstance().addTask(task);

        if (handler != null) {
            handler.sendEmptyMessageDelayed(1, 10000L);
        }
    }

    /**
     * Starts the IP attribution lookup (id 4) that runs beside the server ping. It posts no
     * timeout message of its own.
     */
    private void sendFinishTask() {
        if (!running) {
            return;
        }
        Task task = new IpAttributionTask(4);
        submitTask(task);
    }

    /**
     * Calls run() directly instead of scheduling it, so the signal task runs on the calling thread
     * before the loopback ping is queued. Its result only sets the player index in onEvent and
     * does not advance the chain.
     */
    private void runSynchronousTask() {
        currentTask = new WifiSignalTask(7);
        currentTask.addListener(this);
        currentTask.run();
    }

    /**
     * Resets per-run state before any task is queued. The counter and skipGateway have to be
     * cleared here because an earlier run can leave them set.
     */
    private void startSniffing() {
        running = true;
        session = new ProbeResult();
        remainingTasks = 0;
        skipGateway = false;

        // A new thread and handler are built only when none exists or the old thread has died.
        // Otherwise the existing handler is reused; finish has already cleared its messages.
        if (handlerThread == null || handler == null || !handlerThread.isAlive()) {
            handlerThread = SafeHandlerThreadUtil.createAndStart("NetworkSnifferTime", Process.THREAD_PRIORITY_BACKGROUND);
            // Each what value is one step's timeout: 1 base info, 2 local, 3 gateway, 6 fallback,
            // 4 internet, 5 server. Only the matching listener callback differs; each gets code 2.
            handler = new Handler(handlerThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // 超时处理：通知超时状态并结束探测
                    switch (msg.what) {
                        case 1:
                            SnifferListener listener = NetworkSniffer.this.listener;
                            if (listener != null) {
                                listener.onBegin(2);
                            }
                            break;
                        case 2:
                            SnifferListener pingListener = NetworkSniffer.this.listener;
                            if (pingListener != null) {
                                pingListener.onPingLocalFinished(2);
                            }
                            break;
                        case 3:
                        case 6:
                            SnifferListener gatewayListener = NetworkSniffer.this.listener;
                            if (gatewayListener != null) {
                                gatewayListener.onPingGatewayFinished(2);
                            }
                            break;
                        case 4:
                            SnifferListener internetListener = NetworkSniffer.this.listener;
                            if (internetListener != null) {
                                internetListener.onPingInternetFinished(2, null);
                            }
                            break;
                        case 5:
                            SnifferListener serverListener = NetworkSniffer.this.listener;
                            if (serverListener != null) {
                                serverListener.onPingServerFinished(2, null);
                            }
                            break;
                    }

                    // Any timeout, from whichever step, stops every task in the shared scheduler,
                    // records status 7 and ends the run with the stop marker logged.
                    DiagnosisScheduler.getInstance().stopAllTasks();
                    if (session != null) {
                        session.status = 7;
                    }
                    NetworkSniffer.this.finish(true);
                }
            };
        }
    }

    /**
     * Handles base info (id 9); result[0] must be a PlayerInfo2. The run continues only when the
     * session's player info is enabled; otherwise the listener gets onBegin(1), status becomes 5,
     * and the run finishes.
     */
    private void onBaseInfoResult(Object[] result) {
        log(1, "onGetBaseInfo");

        final PlayerInfo2 player = (PlayerInfo2) result[0];
        if (session != null) {
            session.setPlayerInfo(player);
        }
        log(1, "onGetBaseInfo");

        if (session != null && session.getPlayerInfo() != null && session.getPlayerInfo().isEnabled()) {
            if (listener != null) {
                listener.onBegin(0);
            }
            // The signal task completes here before the loopback ping is queued.
            runSynchronousTask();
            pingLocal();
        } else {
            if (listener != null) {
                listener.onBegin(1);
            }
            if (session != null) {
                session.status = 5;
            }
            finish(false);
        }
    }

    /**
     * Handles the gateway ping (id 20). Example: if any entry's ListState isExpanded, the listener
     * gets progress 40 and gateway code 0, and the internet ping starts with skipGateway false. If
     * no entry is, or result is empty, the chain moves to the fallback ping with no listener call.
     */
    private void onGatewayPingResult(Object[] result) {
        boolean hasFailed = false;
        if (null != result && result.length > 0) {
            ConcurrentHashMap<String, ListState> optionsMaps =
                    (ConcurrentHashMap<String, ListState>) result[0];

            if (null != session) {
                session.getOptions().putAll(optionsMaps);
            }

            for (Map.Entry<String, ListState> entry : optionsMaps.entrySet()) {
                if (null != entry) {
                    ListState listState = entry.getValue();
                    if (null != listState && listState.isExpanded()) {
                        hasFailed = true;
                    }
                }
            }
        }

        if (hasFailed) {
            if (null != listener) {
                listener.onProcess(progressSteps[1]);
                listener.onPingGatewayFinished(0);
            }
            pingInternet(false);
        } else {
            pingFallback();
        }
    }

    /**
     * Handles the internet ping (id 21) and reports progress 70. serverMap stays empty and
     * itemStatus stays 0 in this method.
     */
    private void onInternetPingResult(Object[] resultStatus) {
        int itemStatus = 0;
        HashMap<String, Boolean> serverMap = new HashMap<>();
        boolean hasFailed = false;
        if (null != resultStatus && resultStatus.length > 0) {
            ConcurrentHashMap<String, ListState> optionsMap =
                    (ConcurrentHashMap<String, ListState>) resultStatus[0];

            if (null != session) {
                session.getOptions().putAll(optionsMap);
            }

            for (Map.Entry<String, ListState> entry : optionsMap.entrySet()) {
                if (null != entry) {
                    ListState listState = entry.getValue();
                    if (null != listState && listState.isExpanded()) {
                        hasFailed = true;
                    }
                }
            }
        }

        if (null != listener) {
            listener.onProcess(progressSteps[2]);

            // When the fallback replaced the gateway step, the gateway callback is sent now. The
            // internet callback follows only for a flagged result, with code 0.
            if (skipGateway) {
                listener.onPingGatewayFinished(hasFailed ? 0 : 1);
                if (hasFailed) {
                    listener.onPingInternetFinished(itemStatus, serverMap);
                }
            } else {
                listener.onPingInternetFinished(hasFailed ? 0 : 1, serverMap);
            }
        }
        if (hasFailed) {
            if (null != session) {
                session.status = 2;
            }
            // Set before either final task is queued; otherwise a fast result would find the count
            // at 0 and finish the run at once.
            remainingTasks = 2;
            pingServer();
            sendFinishTask();
        } else {
            // Status 3 is written only on the gateway path. On the fallback path, status 4 from
            // onFallbackPingResult is kept.
            if (!skipGateway) {
                if (null != session) {
                    session.status = 3;
                }
            }
            finish(false);
        }
    }

    /**
     * Handles the loopback ping (id 24). It requires result[0] to be a map with non-null values,
     * since nothing here is null-checked. Any isExpanded entry gives code 0 and continues to the
     * gateway; none gives code 1, status 5, and the end of the run.
     */
    private void onLocalPingResult(Object[] result) {
        log(1, "onPingLocalTaskFinished.");

        ConcurrentHashMap<String, ListState> optionsMaps =
                (ConcurrentHashMap<String, ListState>) result[0];

        if (null != session) {
            session.getOptions().putAll(optionsMaps);
        }
        boolean hasFailed = false;
        for (Map.Entry<String, ListState> entry : optionsMaps.entrySet()) {
            ListState listState = entry.getValue();
            if (listState.isExpanded()) {
                hasFailed = true;
            }
        }

        if (null != listener) {
            listener.onProcess(progressSteps[0]);
            listener.onPingLocalFinished(hasFailed ? 0 : 1);
        }
        if (hasFailed) {
            pingGateway();
        } else {
            if (null != session) {
                session.status = 5;
            }
            finish(false);
        }
    }

    /**
     * Handles the fallback ping (id 23) with progress 40. A flagged result sends gateway code 0
     * and pings the internet with skipGateway false. Otherwise status becomes 4 and the internet
     * ping runs with skipGateway true, which defers the gateway callback to onInternetPingResult.
     */
    private void onFallbackPingResult(Object[] result) {
        boolean hasFailed = false;
        if (null != result && result.length > 0) {
            ConcurrentHashMap<String, ListState> optionsMaps =
                    (ConcurrentHashMap<String, ListState>) result[0];

            if (null != session) {
                session.getOptions().putAll(optionsMaps);
            }

            for (Map.Entry<String, ListState> entry : optionsMaps.entrySet()) {
                if (null != entry) {
                    ListState listState = entry.getValue();
                    if (null != listState && listState.isExpanded()) {
                        hasFailed = true;
                    }
                }
            }
        }

        if (null != listener) {
            listener.onProcess(progressSteps[1]);
            if (hasFailed) {
                listener.onPingGatewayFinished(0);
            }
        }

        if (hasFailed) {
            pingInternet(false);
        } else {
            if (null != session) {
                session.status = 4;
            }
            pingInternet(true);
        }
    }

    /**
     * Handles the server ping (id 22). It reports the result before progress 100, sets status 1 if
     * flagged, then counts down one final-phase result.
     */
    private void onServerPingResult(Object[] resultStatus) {
        log(2, "onPingServerTaskFinished");
        HashMap<String, Boolean> serverMap = new HashMap<String, Boolean>();
        boolean hasFailed = false;
        if (null != resultStatus && resultStatus.length > 0) {
            ConcurrentHashMap<String, ListState> optionsMap =
                    (ConcurrentHashMap<String, ListState>) resultStatus[0];

            if (null != session) {
                session.getOptions().putAll(optionsMap);
            }

            for (Map.Entry<String, ListState> entry : optionsMap.entrySet()) {
                if (null != entry) {
                    ListState listState = entry.getValue();
                    if (null != listState && listState.isExpanded()) {
                        hasFailed = true;
                    }
                }
            }
        }
        if (null != listener) {
            listener.onPingServerFinished(hasFailed ? 0 : 1, serverMap);
            listener.onProcess(progressSteps[3]);
        }
        if (hasFailed) {
            if (null != session) {
                session.status = 1;
            }
        }
        onTaskFinished();
    }

    /**
     * Pings the address taken from the player info name, with a 20 s timeout (message 3). An empty
     * name, or no session, goes straight to the fallback ping.
     */
    private void pingGateway() {
        if (!running) {
            return;
        }
        String address = session == null ? "" : session.getPlayerInfo().getName();
        log(2, "pingGateway.gateway=" + address);
        if (TextUtils.isEmpty(address)) {
            pingFallback();
        } else {
            PingTask task = new PingTask(20);
            ArrayList<String> ips = new ArrayList<>(1);
            ips.add(address);
            task.setHosts(ips);
            submitTask(task);

            if (handler != null) {
                handler.sendEmptyMessageDelayed(3, 20000L);
            }
        }

    }

    /**
     * Pings every host in targets.names with a 40 s timeout (message 4). setTargets must have been
     * called before the run reaches this step.
     */
    private void pingInternet(boolean skipGate) {
        if (!running) {
            return;
        }

        skipGateway = skipGate;
        log(2, "pingInternet");
        ArrayList<String> internetUrl = targets.names;

        ArrayList<String> netAddrs = internetUrl;
        PingTask task = new PingTask(21);
        task.setHosts(netAddrs);
        submitTask(task);

        if (handler != null) {
            handler.sendEmptyMessageDelayed(4, 40000L);
        }
    }

    private void pingLocal() {
        if (!running) {
            return;
        }
        log(2, "pingLocal");
        PingTask task = new PingTask(24);
        ArrayList<String> ips = new ArrayList<>(1);
        ips.add("127.0.0.1");
        task.setHosts(ips);
        submitTask(task);

        if (handler != null) {
            handler.sendEmptyMessageDelayed(2, 20000L);
        }
    }

    private void pingFallback() {
        if (!running) {
            return;
        }
        // Unlike the other pings, task 23 gets no host list. Its timeout is 20 s (message 6).
        Task task = new PingTask(23);
        submitTask(task);

        if (handler != null) {
            handler.sendEmptyMessageDelayed(6, 20000L);
        }
    }

    /**
     * Pings every host in targets.values with a 20 s timeout (message 5).
     */
    private void pingServer() {
        if (!running) {
            return;
        }
        log(2, "pingServer");
        ArrayList values = targets.values;

        ArrayList<String> netAddrs = values;
        PingTask task = new PingTask(22);
        task.setHosts(netAddrs);
        submitTask(task);

        if (handler != null) {
            handler.sendEmptyMessageDelayed(5, 20000L);
        }
    }

    /**
     * Dispatches results by task id. Each case cancels its own timeout message before handling, so
     * a result that arrives in time keeps the timer from ending the run.
     */
    @Override
    public void onEvent(int taskId, String msg, Object... result) {
        if (!running) {
            return;
        }

        switch (taskId) {
            case 9: {
                log(2, DiagnosticMessages.formatLocalInfo(msg));

                if (handler != null) {
                    handler.removeMessages(1);
                }
                onBaseInfoResult(result);
                break;
            }
            case 24: {
                log(2, DiagnosticMessages.formatLocalPing(msg));

                if (handler != null) {
                    handler.removeMessages(2);
                }
                onLocalPingResult(result);
                break;
            }
            case 20: {
                log(2, DiagnosticMessages.formatGatewayPing(msg));

                if (handler != null) {
                    handler.removeMessages(3);
                }
                onGatewayPingResult(result);
                break;
            }
            case 23: {
                log(2, DiagnosticMessages.formatGatewayRoutePing(msg));

                if (handler != null) {
                    handler.removeMessages(6);
                }
                onFallbackPingResult(result);
                break;
            }
            // The signal task only stores result[0] as the player index. It has no timeout and
            // does not move the chain forward.
            case 7: {
                log(2, DiagnosticMessages.formatSignalStrength(msg));
                if (session != null) {
                    session.getPlayerInfo().setIndex((Integer) result[0]);
                }
                break;
            }
            // Stores the attribution map and counts as one of the two final-phase results.
            case 4:
                log(2, DiagnosticMessages.formatIpLocation(msg));
                if (session != null) {
                    session.setIpInfos((HashMap) result[0]);
                }
                onTaskFinished();
                break;
            case 21: {
                log(2, DiagnosticMessages.formatInternetPing(msg));
                if (handler != null) {
                    handler.removeMessages(4);
                }
                onInternetPingResult(result);
                break;
            }
            case 22: {
                log(2, DiagnosticMessages.formatServerPing(msg));
                if (handler != null) {
                    handler.removeMessages(5);
                }
                onServerPingResult(result);
                break;
            }
        }
    }

    /**
     * Level 2 goes to onValueCleared and any other level to onValueSet. The target is logger, or
     * the EmptyCallback default when logger is null.
     */
    public void log(int level, String msg) {
        if (logger != null) {
            if (level == 2) {
                logger.onValueCleared(msg);
            } else {
                logger.onValueSet(msg);
            }
        } else {
            if (level == 2) {
                defaultLogger.onValueCleared(msg);
            } else {
                defaultLogger.onValueSet(msg);
            }
        }
    }

    /**
     * Removes pending timeout messages so they cannot end a later run. ignore=true marks a
     * stopped run in the log.
     */
    public void finish(boolean ignore) {
        TVCommonLog.i("NetworkSniffer", "finished: " + ignore);
        // Cleared first so any later event or step method does nothing.
        running = false;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (null != currentTask) {
            currentTask.cancel();
        }
        if (ignore) {
            log(2, DiagnosticMessages.formatStopMarker());
        }
        log(1, DiagnosticMessages.formatEndMarker());
        // The listener sees progress 100 and onFinished whether the run completed, timed out or
        // was cancelled.
        if (null != listener) {
            listener.onProcess(100);
            listener.onFinished(session);
        }
    }

    // query
    public boolean isRunning() {
        return running;
    }

    // input data
    public void setLogger(Callback2 callback) {
        this.logger = callback;
    }

    public void setTargets(ItemGroup2 item) {
        this.targets = item;
    }

    public void setListener(SnifferListener listener) {
        this.listener = listener;
    }

    /**
     * Context is optional; when given, it is handed to NetworkInfoHelper first. startSniffing must
     * run before startBaseInfoTask so the handler and session exist for the first timeout and
     * result.
     */
    public void start(Context appContext) {
        if (null != appContext) {
            NetworkInfoHelper.initContext(appContext);
        }
        startSniffing();
        startBaseInfoTask();
    }

    /**
     * Cancels every task in the shared scheduler, not only this sniffer's, then records status 6
     * and finishes with the stop marker.
     */
    public void cancel() {
        DiagnosisScheduler.getInstance().stopAllTasks();
        if (session != null) {
            session.status = 6;
        }
        finish(true);
    }

    /**
     * Codes as used by this class: 0 when any entry was flagged (isExpanded), 1 when none was, 2
     * on timeout. onBegin gets 0 to continue, 1 when player info is not enabled, and 2 on
     * base-info timeout.
     */
    public interface SnifferListener {
        void onBegin(int status);

        void onPingLocalFinished(int resultCode);

        void onPingGatewayFinished(int resultCode);

        void onPingInternetFinished(int resultCode, HashMap<String, Boolean> results);

        void onPingServerFinished(int resultCode, HashMap<String, Boolean> results);

        void onProcess(int percent);

        void onFinished(ProbeResult session);
    }
}
