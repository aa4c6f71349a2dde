/*
 * Shows barrage ads on a repeating timer. start3 schedules a first tick after the configured start
 * delay. On each tick, BarrageHandler calls refreshAd, which cancels an unfinished load, gives
 * currentRequest a new request id and a fresh AdMonitor, and loads again. Each response goes
 * through handlerAdResponse to makeAd, which builds an AdBarrageView for the first item, hands it
 * to the barrage listener and records the response and monitor in static maps. Those maps and
 * currentRequest are shared by every instance, and stop clears them. Attaching a view reports
 * exposure, detaching reports its monitor, doClick pauses the cycle and onAdResumed restarts it.
 */
package com.tencent.ads.v2.normalad.barrage;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;

import com.tencent.adcore.service.AdCoreQuality;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.ads.data.AdItem;
import com.tencent.ads.data.ReportClickItem;
import com.tencent.ads.service.AdConfig;
import com.tencent.ads.service.AdMonitor;
import com.tencent.ads.service.AdReporter;
import com.tencent.ads.service.AdResponse;
import com.tencent.ads.v2.normalad.NormalPlayerAdView;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.ErrorCode;
import com.tencent.ads.view.barrage.AdBarrageView;
import com.tencent.ads.view.barrage.BarrageViewListener;

import java.util.HashMap;
import java.util.Map;

public class BarrageAdView extends NormalPlayerAdView implements BarrageAd {
    private static final String TAG = BarrageAdView.class.getSimpleName();

    // 0: 初始, 1: 播放中, 2: 暂停, 3: 停止
    private int state = 0;
    /**
     * Static, so the latest error-free request of any instance is the one that is refreshed and
     * reported on; null after stop.
     */
    private static AdRequest currentRequest;
    /**
     * Latest response, consumed by makeAd.
     */
    private AdResponse pendingAd;
    /**
     * Filled only by makeAd and read by dispatchQuality.
     */
    private static Map<String, AdResponse> adsByRequestId = new HashMap<>();
    /**
     * Maps each item to its response, used to resolve clicks.
     */
    private static Map<AdItem, AdResponse> adsByItem = new HashMap<>();
    /**
     * Maps each item to the monitor of the round that produced it; the entry is removed and
     * reported when the view detaches.
     */
    private static Map<AdItem, AdMonitor> monitorsByItem = new HashMap<>();
    private BarrageViewListener barrageListener;
    /**
     * The no-argument Handler binds to the constructing thread's Looper, so this view must be
     * built on a thread that has one.
     */
    private Handler handler = new BarrageHandler(this);
    /**
     * Round counter: it rises by 1 on each tick and by whole intervals on resume, and each request
     * carries it through setZCIndex.
     */
    int loopCount = 0;
    /**
     * Milliseconds from the last tick to the pause, subtracted from the next delay on resume.
     */
    private long pauseOffset;
    /**
     * Elapsed-realtime of the last tick. BarrageHandler sets it on each tick, and start3 sets it
     * before the first tick.
     */
    long lastTickTime;

    public BarrageAdView(Context context, int playerType) {
        super(context, playerType);
    }

    @Override
    protected void handleRequest(AdRequest adRequest) {
        super.handleRequest(adRequest);
        if (error == null) {
            currentRequest = adRequest;
        }
    }

    @Override
    protected void doClick(String vid, boolean needAdResponse, AdItem adItem, ReportClickItem[] reportClickItems) {
        super.doClick(vid, needAdResponse, adItem, reportClickItems);
        // A click while running halts the refresh cycle until onAdResumed.
        if (getState() == 1) {
            pause();
        }
    }

    protected void reportQuality(AdCoreQuality quality) {
        dispatchQuality(quality);
    }

    @Override
    protected void onAdFinished() {
        // stop runs before the superclass teardown, so ticks and shared maps are cleared first.
        stop();
        super.onAdFinished();
    }

    @Override
    public void fireFailedEvent(ErrorCode errorCode) {
        super.fireFailedEvent(errorCode);
        reportFailure();
    }

    @Override
    public void handlerAdResponse(AdResponse adResponse) {
        // On a VIP mismatch, the superclass calls fireFailedEvent, whose onAdFinished runs stop
        // and nulls currentRequest, so the check below skips makeAd.
        super.handlerAdResponse(adResponse);
        pendingAd = adResponse;
        // The monitor of the round's request reports the item records, which carry each item's
        // quality.
        adResponse.getAdRequest().getAdMonitor().setItemRecords(adResponse.getItemRecords());
        // An empty response keeps its item records but creates no barrage.
        if (adResponse.getAdItems().length == 0) {
            return;
        }
        if (currentRequest == null) {
            return;
        }
        makeAd();
    }

    @Override
    public boolean isSupported(int event) {
        // No event is supported, whatever its value.
        return false;
    }

    @Override
    public void onAdResumed() {
        super.onAdResumed();
        if (getState() == 2) {
            resume();
        }
    }

    void refreshAd() {
        // An unfinished load is cancelled and reported as 208 on the old monitor, which must
        // happen before prepareRequest replaces it. currentRequest must be set; stop removes
        // pending ticks before clearing it.
        if (!isAdLoadingFinish()) {
            cancelRequestAd();
            currentRequest.getAdMonitor().setErrorCode(new ErrorCode(208, "AD request is closed by user."));
            AdReporter.report(currentRequest.getAdMonitor());
        }
        prepareRequest();
        loadAd(currentRequest);
    }

    private void makeAd() {
        AdLogger.debug(TAG, "makeAd");

        if (pendingAd == null ||
                pendingAd.getAdItems() == null ||
                pendingAd.getAdItems().length == 0) {
            AdLogger.warn(TAG, "make ad failed, aditem array is null");
            return;
        }

        AdItem adItem = pendingAd.getAdItems()[0];

        // Order id 1 means no ad: it is reported as empty and as code 101, and no view or map
        // entry is made.
        if (adItem.getOrderId() == 1L) {
            AdReporter.reportEmptyAd(pendingAd, adItem);
            currentRequest.getAdMonitor().setErrorCode(new ErrorCode(101, "no ad for this vid."));
            AdReporter.report(currentRequest.getAdMonitor());
            return;
        }

        AdBarrageView barrageView = new AdBarrageView(getContext());
        barrageView.bindItem(adItem);
        // A view that never attaches reports neither exposure nor its monitor.
        barrageView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                reportView(barrageView);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                removeMonitor(barrageView);
            }
        });
        barrageView.setOnClickListener(new BarrageClickListener(this, barrageView));

        if (barrageListener != null) {
            barrageListener.onBarrageCreated(barrageView);
        }

        // The maps are filled even without a listener, keyed by the request id current at this
        // point.
        adsByRequestId.put(currentRequest.getRequestId(), pendingAd);
        adsByItem.put(adItem, pendingAd);
        monitorsByItem.put(adItem, currentRequest.getAdMonitor());
    }

    private void prepareRequest() {
        // Each round gets a new request id and its own AdMonitor copied from the request's fields,
        // so rounds are reported separately.
        if (currentRequest != null) {
            currentRequest.initRequestId();
            currentRequest.setZCIndex(loopCount);

            AdMonitor adMonitor = new AdMonitor();
            adMonitor.setRequestId(currentRequest.getRequestId());
            adMonitor.setVid(currentRequest.getVid());
            adMonitor.setPu(currentRequest.getPu());
            adMonitor.setLive(currentRequest.getLive());
            adMonitor.setOffline(String.valueOf(currentRequest.getOffline()));
            currentRequest.setAdMonitor(adMonitor);
        }
    }

    private long getStartDelayMillis() {
        // Config values are in seconds, and multiplying by 1000L keeps the arithmetic in long, so
        // 5 becomes 5000 ms.
        return AdConfig.getInstance().getFirstBarrageAdTime() * 1000L;
    }

    long getIntervalMillis() {
        return AdConfig.getInstance().getBarrageAdTimeInterval() * 1000L;
    }

    private static AdResponse getAdByItem(AdItem adItem) {
        return adsByItem.get(adItem);
    }

    public int getState() {
        return state;
    }

    @Override
    public void start3() {
        // With the config flag off, nothing is scheduled and state stays unchanged.
        if (!AdConfig.getInstance().isEnableWd()) {
            AdLogger.warn(TAG, "cancel start, config 'enablewd' is false");
            return;
        }
        // Removing pending ticks first keeps repeated calls from stacking timers.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, getStartDelayMillis());
        // Places the first tick one interval after this time, so a pause before it measures from start.
        lastTickTime = SystemClock.elapsedRealtime() + getStartDelayMillis() - getIntervalMillis();
        state = 1;
        AdLogger.debug(TAG, "start");
    }

    @Override
    public void stop() {
        // Clears the static maps and currentRequest shared by all instances, not just this one's
        // entries.
        handler.removeMessages(0);
        barrageListener = null;
        adsByRequestId.clear();
        adsByItem.clear();
        monitorsByItem.clear();
        currentRequest = null;
        state = 3;
        AdLogger.debug(TAG, "stop");
    }

    @Override
    public void pause() {
        // Example with a 10 s start delay and a 30 s interval: start3 at 0 sets lastTickTime to
        // -20000. Pausing at 5000 gives pauseOffset 25000, so resume waits 30000 - 25000 = 5000
        // ms, the rest of the start delay.
        pauseOffset = SystemClock.elapsedRealtime() - lastTickTime;
        handler.removeMessages(0);
        state = 2;
        AdLogger.debug(TAG, "pause");
    }

    @Override
    public void resume() {
        if (!AdConfig.getInstance().isEnableWd()) {
            AdLogger.warn(TAG, "cancel resume, config 'enablewd' is false");
            return;
        }
        // Adds the whole intervals since the last tick, paused time included: a last tick at 0 and
        // a resume at 65000 with a 30000 interval adds 2. An interval of 0 makes this division
        // throw ArithmeticException.
        if (SystemClock.elapsedRealtime() > lastTickTime) {
            loopCount = (int) (loopCount + (SystemClock.elapsedRealtime() - lastTickTime) / getIntervalMillis());
        }

        handler.removeMessages(0);
        // If more than one interval passed between the last tick and the pause, the delay is
        // negative, and Handler treats it as 0 and fires at once.
        handler.sendEmptyMessageDelayed(0, getIntervalMillis() - pauseOffset);
        state = 1;
        AdLogger.debug(TAG, "resume");
    }

    public static void dispatchQuality(AdCoreQuality quality) {
        // The quality's extra info holds the request id, and its ad type indexes the response's
        // item records.
        AdResponse response = adsByRequestId.get(quality.extraInfo);
        // Unknown request ids, including rounds cleared by stop or never passed to makeAd, are
        // ignored.
        if (response != null) {
            response.getItemRecords()[quality.adType].setQuality(quality);
        }
    }

    public static void reportView(AdBarrageView view) {
        // Exposure is reported against the request current at attach time, and that request's
        // monitor takes this view's order id.
        if (currentRequest != null) {
            AdReporter.reportExposure(currentRequest, 0, 0, true, false);
            AdMonitor adMonitor = currentRequest.getAdMonitor();
            if (adMonitor != null && view.getAdItem() != null) {
                adMonitor.setOrderId(String.valueOf(view.getAdItem().getOrderId()));
            }
        }
    }

    public static void removeMonitor(AdBarrageView view) {
        if (currentRequest != null) {
            AdItem adItem = view.getAdItem();
            // Removing before reporting means a second detach of the same item reports nothing.
            AdMonitor adMonitor = monitorsByItem.remove(adItem);
            if (adMonitor != null) {
                AdReporter.report(adMonitor);
            }
        }
    }

    public void onBarrageClicked(AdBarrageView view) {
        // Views whose item makeAd never recorded, or whose entry stop cleared, are ignored.
        AdResponse response = getAdByItem(view.getAdItem());
        if (response == null) {
            return;
        }
        int index = indexOfItem(view.getAdItem(), response);
        if (index < 0) {
            return;
        }
        handleClick(response, index);
    }

    /**
     * Matches by reference, not equals, and returns -1 for a null item array or no match.
     */
    private static int indexOfItem(AdItem adItem, AdResponse response) {
        if (response.getAdItems() == null) {
            return -1;
        }

        int index = 0;
        for (index = 0; index < response.getAdItems().length; index++) {
            if (response.getAdItems()[index] == adItem) {
                return index;
            }
        }

        return -1;
    }

    @Override
    public void setAdBarrageListener(BarrageViewListener barrageListener) {
        AdLogger.debug(TAG, "setAdBarrageListener: " + barrageListener);
        this.barrageListener = barrageListener;
        // A null listener ends the ad: onAdFinished runs stop and then the superclass teardown.
        if (barrageListener == null) {
            onAdFinished();
        }
    }
}
