/*
 * A process-wide gate for network requests during startup. Callers ask isBlockable, park requests
 * with addBlockRequest, and the manager later sends them one per second. Construction reads the
 * blocking switch and the list of name fragments that are never blocked, and it schedules a
 * 30-second cap. Release begins at onHomeReady or when the cap fires, and it stops once the flag
 * is false and the queue is empty. Queue access is synchronized on the queue itself.
 */
package torlalix;

import android.text.TextUtils;

import app.aspect.AspectHandler;
import app.aspect.NamedProvider;
import app.scene.ClientSceneProxy;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.MainThreadUtils;
import com.lanvenex.video.util.ThreadPoolUtils;

import com.lanvenex.video.logic.config.ConfigManager;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class TorlaLixManager {
    /**
     * Parked requests, guarded by synchronizing on this list.
     */
    public final LinkedList<BlockRequest> blockQueue = new LinkedList<>();
    /**
     * Name fragments exempt from blocking; names of released requests are added too.
     */
    public final CopyOnWriteArrayList<String> nonBlockList = new CopyOnWriteArrayList<>();
    /**
     * While true, the release loop keeps rescheduling even with an empty queue.
     */
    public final AtomicBoolean releaseAllowed = new AtomicBoolean();
    /**
     * Kept so isBlockable can detect the "*" setting.
     */
    private String nonBlockConfig = "";
    private final Runnable releaseTask = new Runnable() {
        @Override
        public final void run() {
            TorlaLixManager.this.releaseNextRequest();
        }
    };

    private static class BlockRequest {
        AspectHandler request;
        String requestName;

        public BlockRequest(AspectHandler request, String requestName) {
            this.request = request;
            this.requestName = requestName;
        }
    }

    /**
     * Runs one parked request and then drops its references, so the handler and name can be freed
     * even if the runnable object is still held.
     */
    private static class BlockRunnable implements Runnable {
        private AspectHandler request;
        private String requestName;

        public BlockRunnable(BlockRequest blockRequest) {
            this.request = blockRequest.request;
            this.requestName = blockRequest.requestName;
        }

        @Override
        public void run() {
            try {
                TVCommonLog.i("TorlaLixMgr", "proceed request. " + this.requestName);
                this.request.proceed();
            } catch (Throwable e) {
                TVCommonLog.e("TorlaLixMgr", "ProcessRunnable failed. " + e);
            }
            this.request = null;
            this.requestName = null;
        }
    }

    /**
     * Holder idiom: the instance is built on first getInstance call, and class initialization
     * makes that thread-safe.
     */
    private static class InstanceHolder {
        public static final TorlaLixManager instance = new TorlaLixManager();
    }

    public static TorlaLixManager getInstance() {
        return InstanceHolder.instance;
    }

    private void onMaxBlockDurationReach() {
        TVCommonLog.i("TorlaLixMgr", "onMaxBlockDurationReach");
        this.releaseAllowed.set(false);
        // Starts the release chain only when something is parked; removing first keeps a single
        // pending releaseTask.
        synchronized (this.blockQueue) {
            if (!this.blockQueue.isEmpty()) {
                MainThreadUtils.removeCallbacks(this.releaseTask);
                MainThreadUtils.postDelayed(this.releaseTask, 1000L);
            }
        }
    }

    private TorlaLixManager() {
        // Blocking starts on when the FPS optimisation switch block_network_request is on.
        this.releaseAllowed.set(ClientSceneProxy.getFpsOptConfig().isBlockNetworkRequest());
        loadNonBlockConfig();
        // Blocking ends after 30 seconds at the latest.
        MainThreadUtils.postDelayed(new Runnable() {
            @Override
            public final void run() {
                TorlaLixManager.this.onMaxBlockDurationReach();
            }
        }, 30000L);
    }

    private void loadNonBlockConfig() {
        TVCommonLog.i("TorlaLixMgr", "initNonBlockList");
        // A semicolon-separated list of name fragments. An empty value leaves the list empty, so
        // every non-empty name is blockable, and "*" exempts all names.
        String config = ConfigManager.getInstance().getConfig("key_non_block_request_name", "multi_nav_home_page;cover_detail_waterfall;getvinfo");
        this.nonBlockConfig = config;
        TVCommonLog.i("TorlaLixMgr", "config = " + config);
        if (TextUtils.isEmpty(config)) {
            return;
        }
        if (TextUtils.equals(config, "*")) {
            return;
        }
        this.nonBlockList.addAll(Arrays.asList(config.split(";")));
    }

    // Sends one queued request and reschedules itself each second until blocking has ended and the queue is empty.
    private void releaseNextRequest() {
        TVCommonLog.d("TorlaLixMgr", "mTaskExecutor execute, size: " + this.blockQueue.size());
        synchronized (this.blockQueue) {
            if (!this.blockQueue.isEmpty()) {
                // Takes the newest request first: with A, B and C parked, C goes after one second,
                // then B, then A.
                BlockRequest blockRequest = this.blockQueue.removeLast();
                if (blockRequest != null) {
                    NamedProvider request = blockRequest.request;
                    if (request != null) {
                        // Adding the name makes later requests with that name pass isBlockable as
                        // not blockable.
                        this.nonBlockList.add(blockRequest.requestName);
                        // Providers named "getOnMainThread" run on the main thread, and all others
                        // on the thread pool.
                        if ("getOnMainThread".equals(request.getNamed().getName())) {
                            MainThreadUtils.post(new BlockRunnable(blockRequest));
                        } else {
                            ThreadPoolUtils.execute(new BlockRunnable(blockRequest));
                        }
                    }
                }
            }
            // One request per tick; the loop continues while the flag holds or requests remain.
            if (this.releaseAllowed.get() || !this.blockQueue.isEmpty()) {
                MainThreadUtils.postDelayed(this.releaseTask, 1000L);
            } else {
                TVCommonLog.i("TorlaLixMgr", "all block request has sent.");
            }
        }
    }

    private void startLinearRelease() {
        TVCommonLog.i("TorlaLixMgr", "startLinearReleaseRequest");
        // Removing before posting prevents two interleaved release chains if this runs more than
        // once.
        MainThreadUtils.removeCallbacks(this.releaseTask);
        MainThreadUtils.postDelayed(this.releaseTask, 1000L);
    }

    /**
     * A null request or an empty name is dropped silently, and queuing alone does not start the
     * release.
     */
    public void addBlockRequest(AspectHandler request, String requestName) {
        if (request == null || TextUtils.isEmpty(requestName)) {
            return;
        }
        synchronized (this.blockQueue) {
            this.blockQueue.add(new BlockRequest(request, requestName));
        }
    }

    public boolean isReleaseAllowed() {
        return this.releaseAllowed.get();
    }

    /**
     * Empty names are never blockable. Otherwise a name is blocked unless it contains any listed
     * fragment: "cover_detail_waterfall_v2" contains "cover_detail_waterfall" and is not blocked.
     */
    public boolean isBlockable(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        if (TextUtils.equals(this.nonBlockConfig, "*")) {
            return false;
        }
        Iterator<String> it = this.nonBlockList.iterator();
        while (it.hasNext()) {
            if (name.contains(it.next())) {
                return false;
            }
        }
        return true;
    }

    public void onHomeReady() {
        TVCommonLog.i("TorlaLixMgr", "onHomeReady");
        startLinearRelease();
    }
}
