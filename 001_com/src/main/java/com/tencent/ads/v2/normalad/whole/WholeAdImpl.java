/*
 * Joins four sub-ads, created by PlayerAdFactory with the scene codes 9, 17, 19 and 20, into a
 * single player ad. The bridge, listener, service handler, parent view and position are copied to
 * every sub-ad, while playing state, touch and key input go only to mainAd. loadAd uses LoadAdTask
 * to build one sub-request per sub-ad from a single request and load them in order on a worker
 * thread. Player events start, pause, resume or stop a background PlayPositionTimer, which every
 * 500 ms posts a PlayPositionReporter to the UI thread; the reporter sends the play position read
 * from mainAd's listener to all four sub-ads.
 */
package com.tencent.ads.v2.normalad.whole;

import com.tencent.adcore.service.AdCoreEnvironment;
import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.AdTaskMgr;
import com.tencent.adcore.utility.WorkThreadManager;
import com.tencent.ads.service.AdMonitor;
import com.tencent.ads.service.AdPreloadManager;
import com.tencent.ads.service.AdReporter;
import com.tencent.ads.tvkbridge.IQAdBridge;
import com.tencent.ads.v2.PlayerAd;
import com.tencent.ads.v2.PlayerAdFactory;
import com.tencent.ads.v2.normalad.NormalAdTimed;
import com.tencent.ads.view.AdListener;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.AdServiceHandler;
import com.tencent.ads.view.AdVideoPlayerFactory;
import com.tencent.caster.thread.ThreadOptimizer;

import java.util.HashMap;
import java.util.Map;

/** 整体广告的具体实现 */
public class WholeAdImpl implements WholeAdCallback {

    /**
     * Created on the first start() and never cleared, so later start() and resume() calls go to
     * this same timer.
     */
    private PlayPositionTimer timer;
    private IQAdBridge bridge;
    /**
     * Set by close(); once it is true, start() returns at once and no timer is created.
     */
    private boolean destroyed;

    /** 内置的四个子广告 */
    final NormalAdTimed mainAd;
    final NormalAdTimed midAd;
    final NormalAdTimed tailAd;
    final NormalAdTimed pauseAd;

    public WholeAdImpl(Context context) {
        // createAd returns null when the factory's result is not a NormalAdTimed, so every later
        // use of the four fields checks for null.
        mainAd = createAd(context, 9);
        midAd = createAd(context, 17);
        tailAd = createAd(context, 19);
        pauseAd = createAd(context, 20);
    }

    /** 经时间对齐后的毫秒级时间戳 */
    public static long currentTimeMillis() {
        // Used as the request time of each sub-request in buildSubRequest.
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    /** 内部定时器，每500毫秒回调一次广告播放位置。 */
    class PlayPositionTimer implements Runnable {

        /**
         * Both flags are volatile because they are written from the caller's thread and read by
         * the timer thread.
         */
        private volatile boolean running = true;
        private volatile boolean paused;

        /** 暂停定时器的回调 */
        public synchronized void pause() {
            paused = true;
        }

        /** 继续定时器的回调 */
        public synchronized void resume() {
            paused = false;
        }

        /** 停止定时器的回调 */
        public synchronized void stop() {
            running = false;
        }

        /** 定时器是否已经运行 */
        public synchronized boolean isRunning() {
            return running;
        }

        @Override
        public void run() {
            // running is not set here: it starts true when the timer is created, so a stop that
            // comes before this thread begins ends the loop before the first tick.
            try {
                // stop() ends the loop at the next check, after the current 500 ms sleep finishes;
                // no tick runs after that.
                while (running) {
                    tick();
                    Thread.sleep(500);
                }
                AdLogger.d("CountDownRunnable FINISH");
            } catch (Throwable t) {
                // An interrupt during sleep or any other throwable ends the loop for good, after
                // it is reported and logged.
                AdReporter.reportException(t, "CountDownRunnable");
                AdLogger.e("WholeAdImpl", "run doRepeatedWork", t);
            }
        }

        /** 定时任务方法 */
        protected void tick() {
            // While paused, the thread keeps sleeping and waking every 500 ms but posts nothing;
            // otherwise each tick posts a new PlayPositionReporter to the UI thread with no delay.
            if (paused) {
                return;
            }
            // 定时回调广告位置
            AdTaskMgr.runOnUIThread(new PlayPositionReporter(this, WholeAdImpl.this), 0);
        }

        void reportPosition(long position, NormalAdTimed... arr) {
            if (arr == null) {
                return;
            }
            // Every sub-ad gets the same position; null entries left by createAd are skipped.
            for (NormalAdTimed ad : arr) {
                if (ad == null) {
                    continue;
                }
                ad.onTimeChanged(position);
            }
        }
    }

    @Override
    public boolean isSupported(int slotType) {
        // Reports every slot type as unsupported.
        return false;
    }

    @Override
    public boolean isPlaying() {
        if (mainAd != null) {
            // Playing state, start4, touch, key events, full screen and the player factory are all
            // handled by mainAd alone; with no mainAd they return false or do nothing.
            return mainAd.isPlaying();
        }
        return false;
    }

    @Override
    public void start4() {
        if (mainAd != null) {
            mainAd.start4();
        }
    }

    @Override
    public void setQAdBridge(IQAdBridge bridge) {
        this.bridge = bridge;
        // 设置给四个子广告
        dispatchQAdBridge(bridge, mainAd, midAd, tailAd, pauseAd);
    }

    private void dispatchQAdBridge(IQAdBridge bridge, NormalAdTimed... arr) {
        if (arr == null) {
            return;
        }
        for (PlayerAd ad : arr) {
            if (ad == null) {
                continue;
            }
            ad.setQAdBridge(bridge);
        }
    }

    /**
     * Returns at once; LoadAdTask requests the sub-ads on the immediate executor, so their results
     * arrive after this call.
     */
    @Override
    public void loadAd(AdRequest request) {
        // 在工作线程中拉取子广告
        WorkThreadManager.getInstance().getImmediateExecutor().execute(new LoadAdTask(this, request));
    }

    @Override
    public void setAdListener(AdListener listener) {
        // Each call passes one sub-ad, so the varargs helper runs once per ad; all four get the
        // same listener, which is why getAdListener can read it back from mainAd.
        dispatchAdListener(listener, mainAd);
        dispatchAdListener(listener, midAd);
        dispatchAdListener(listener, tailAd);
        dispatchAdListener(listener, pauseAd);
    }

    private void dispatchAdListener(AdListener listener, NormalAdTimed... arr) {
        if (arr == null) {
            return;
        }
        for (PlayerAd ad : arr) {
            if (ad == null) {
                continue;
            }
            ad.setAdListener(listener);
        }
    }

    @Override
    public AdListener getAdListener() {
        if (mainAd != null) {
            return mainAd.getAdListener();
        }
        return null;
    }

    @Override
    public void setServiceHandler(AdServiceHandler handler) {
        dispatchServiceHandler(handler, mainAd);
        dispatchServiceHandler(handler, midAd);
        dispatchServiceHandler(handler, tailAd);
        dispatchServiceHandler(handler, pauseAd);
    }

    private void dispatchServiceHandler(AdServiceHandler handler, NormalAdTimed... arr) {
        if (arr == null) {
            return;
        }
        for (PlayerAd ad : arr) {
            if (ad == null) {
                continue;
            }
            ad.setServiceHandler(handler);
        }
    }

    @Override
    public void attachTo(ViewGroup parent) {
        dispatchParentView(parent, mainAd);
        dispatchParentView(parent, midAd);
        dispatchParentView(parent, tailAd);
        dispatchParentView(parent, pauseAd);
    }

    private void dispatchParentView(ViewGroup parent, NormalAdTimed... arr) {
        if (arr == null) {
            return;
        }
        for (PlayerAd ad : arr) {
            if (ad == null) {
                continue;
            }
            ad.attachTo(parent);
        }
    }

    @Override
    public void setPosition(int position) {
        dispatchPosition(position, mainAd);
        dispatchPosition(position, midAd);
        dispatchPosition(position, tailAd);
        dispatchPosition(position, pauseAd);
    }

    private void dispatchPosition(int position, NormalAdTimed... arr) {
        if (arr == null) {
            return;
        }
        for (PlayerAd ad : arr) {
            if (ad == null) {
                continue;
            }
            ad.setPosition(position);
        }
    }

    @Override
    public void notifyEvent(int eventType, Object data) {
        // The timer reacts first: 2 starts, 5 stops, 3 pauses, 4 resumes, 6 only logs a seek and 7
        // calls reset, which does nothing; other codes skip this step.
        switch (eventType) {
            case 2:
                start();
                break;
            case 5:
                stop();
                break;
            case 3:
                pause();
                break;
            case 4:
                resume();
                break;
            case 6:
                seek();
                break;
            case 7:
                reset();
                break;
            default:
                break;
        }
        // Every event code, whether handled above or not, is then forwarded with its data to all
        // four sub-ads.
        dispatchEvent(eventType, data, mainAd, midAd, tailAd, pauseAd);
    }

    private void dispatchEvent(int eventType, Object data, NormalAdTimed... arr) {
        if (arr == null) {
            return;
        }
        for (PlayerAd ad : arr) {
            if (ad == null) {
                continue;
            }
            ad.notifyEvent(eventType, data);
        }
    }

    @Override
    public boolean dispatchTouch(View touchView, MotionEvent event) {
        if (mainAd != null) {
            return mainAd.dispatchTouch(touchView, event);
        }
        return false;
    }

    @Override
    public void close() {
        // destroyed is set before the sub-ads close, so no later start() can create a new timer.
        destroyed = true;
        dispatchDestroy(mainAd, midAd, tailAd, pauseAd);
        // Stops the timer thread at its next loop check; the timer reference is kept.
        stop();
    }

    private void dispatchDestroy(NormalAdTimed... arr) {
        if (arr == null) {
            return;
        }
        for (PlayerAd ad : arr) {
            if (ad == null) {
                continue;
            }
            ad.close();
        }
    }

    @Override
    public boolean onKeyEvent(KeyEvent keyEvent) {
        if (mainAd != null) {
            return mainAd.onKeyEvent(keyEvent);
        }
        return false;
    }

    @Override
    public void setFullScreen(boolean fullScreen) {
        if (mainAd != null) {
            mainAd.setFullScreen(fullScreen);
        }
    }

    @Override
    public void setPlayerFactory(AdVideoPlayerFactory factory) {
        if (mainAd != null) {
            mainAd.setPlayerFactory(factory);
        }
    }

    public void start() {
        AdLogger.d("WholeAdImpl", "start");
        if (destroyed) {
            return;
        }
        // A second start() with a timer already present only resumes it instead of starting
        // another thread.
        if (timer != null) {
            resume();
            return;
        }
        // Each WholeAdImpl creates at most one timer thread, named Ad_WHOLE_TIMER, over its
        // lifetime.
        timer = new PlayPositionTimer();
        Thread countDownThread = new Thread(timer, "Ad_WHOLE_TIMER");
        ThreadOptimizer.start(countDownThread,
                "/data/landun/thirdparty/gradle_caches/transforms-3/6045748b8128215a27ffddb3087abf14/transformed/jetified-ads-ott-release-17.9.250926.388.jar",
                "com.tencent.ads.v2.normalad.whole.b", "a", "()V");
    }

    public void stop() {
        AdLogger.d("WholeAdImpl", "stop");
        if (timer != null) {
            timer.stop();
        }
    }

    public void resume() {
        AdLogger.d("WholeAdImpl", "resume");
        if (timer == null) {
            // A resume before any start acts like start and creates the timer, unless the ad is
            // destroyed.
            start();
        } else {
            timer.resume();
        }
    }

    public void pause() {
        AdLogger.d("WholeAdImpl", "pause");
        if (timer != null) {
            // Pause keeps the thread alive; ticks are skipped until resume.
            timer.pause();
        }
    }

    public void seek() {
        AdLogger.d("WholeAdImpl", "seek");
    }

    public void reset() {

    }

    /**
     * 按广告类型创建子广告，不是NormalAdTimed时返回null
     * @param context 上下文
     * @param adScene 广告类型
     */
    private NormalAdTimed createAd(Context context, int adScene) {
        PlayerAd baseAd = PlayerAdFactory.create(context, adScene);
        if (baseAd instanceof NormalAdTimed) {
            return (NormalAdTimed) baseAd;
        }
        return null;
    }

    /**
     * 拉取单个子广告，异常时只记录日志
      */
    void loadSubAd(NormalAdTimed thlsAd, AdRequest request) {
        // A null sub-ad from createAd is skipped, and a failure in one sub-ad's load is only
        // logged, so LoadAdTask still loads the rest.
        if (thlsAd == null) {
            return;
        }
        try {
            thlsAd.loadAd(request);
        } catch (Exception e) {
            AdLogger.e("WholeAdImpl", "thlsAd.loadAd exception", e);
        }
    }

    AdRequest buildSubRequest(AdRequest request, int adType) {
        // The sub-request keeps the original vid and cid but takes the given adType; the user,
        // format, platform, play mode, live, duration and listener fields are then copied one by
        // one.
        AdRequest subRequest = new AdRequest(request.getVid(), request.getCid(), adType);
        subRequest.setUin(request.getUin());
        subRequest.setLoginCookie(request.getLoginCookie());
        subRequest.setFmt(request.getFmt());
        // The mid comes from the AdCoreEnvironment singleton, not from the original request.
        subRequest.setMid(AdCoreEnvironment.getInstance().getMid());
        subRequest.setSdtfrom(request.getSdtfrom());
        subRequest.setPlatform(request.getPlatform());
        subRequest.setPu(request.getPu());
        subRequest.setGuid(request.getGuid());
        subRequest.setRequestInfoMap(request.getRequestInfoMap());
        subRequest.setReportInfoMap(request.getReportInfoMap());
        subRequest.setCache(request.isCached());
        subRequest.setPlayMode(request.getPlayModeStr());
        subRequest.setLive(request.getLive());
        subRequest.setVideoDura(request.getVideoDura());
        subRequest.setAdListener(request.getAdListener());
        AdMonitor adMonitor = subRequest.getAdMonitor();
        adMonitor.setRequestId(subRequest.getRequestId());
        // 设置监播数据
        Map<String, String> params = new HashMap<>();
        // Request info is put first and report info second, so on a shared key the report value
        // wins; for example, request {k=a} and report {k=b} give {k=b}.
        if (request.getRequestInfoMap() != null) {
            params.putAll(request.getRequestInfoMap());
        }
        if (request.getReportInfoMap() != null) {
            params.putAll(request.getReportInfoMap());
        }
        adMonitor.setReportParams(params);
        adMonitor.setAdType(subRequest.getAdType(), subRequest.isOfflineCPD());
        adMonitor.setTpid(subRequest.getSingleRequestInfo("tpid"));
        adMonitor.setRequestId(subRequest.getRequestId());
        // The request time comes from the time-aligned clock at the moment each sub-request is
        // built.
        adMonitor.setRequestTime(WholeAdImpl.currentTimeMillis());
        adMonitor.setMonitorAdType("2");
        adMonitor.setErrorCode("10021008");
        return subRequest;
    }
}
