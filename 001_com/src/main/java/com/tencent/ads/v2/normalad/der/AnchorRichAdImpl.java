/*
 * Tracks playback progress for an anchor ad and sends a single progress ping. loadAd starts the
 * request, and its callback stores the response through handleAdResponse, which takes the first ad
 * item and derives the duration. After loading finishes, onTimeChanged records the first and
 * latest positions. Reaching the duration, or calling close, triggers reportProgress, which fills
 * the time placeholders in the report URL and sends it through the ping service. The report item's
 * reported flag keeps this to one ping, and close marks the ad destroyed so a late callback is
 * ignored.
 */
package com.tencent.ads.v2.normalad.der;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.ads.data.AdItem;
import com.tencent.ads.data.ReportItem;
import com.tencent.ads.service.AdPingService;
import com.tencent.ads.service.AdPingRequest;
import com.tencent.ads.service.AdReporter;
import com.tencent.ads.service.AdResponse;
import com.tencent.ads.utility.Utils;
import com.tencent.ads.v2.anchorad.AnchorAdHelper;
import com.tencent.ads.v2.normalad.AbstractNormalAd;
import com.tencent.ads.view.AdListener;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.AdServiceHandler;
import com.tencent.ads.view.AdVideoPlayerFactory;

import java.util.Map;

public class AnchorRichAdImpl
         extends AbstractNormalAd {

    /**
     * Set by the request callback on success or failure; until then onTimeChanged ignores every
     * tick.
     */
    boolean loadFinished = false;
    /**
     * Set by close; the request callback checks it and drops a response that arrives afterwards.
     */
    boolean destroyed;
    private AdItem adItem;
    private AdResponse adResponse;
    private long durationMs;
    private long currentPositionMs = -1L;
    /**
     * Position of the first tick after loading, used for __START_TIME__ in the report URL; stays
     * -1 if no tick arrived.
     */
    private long firstPositionMs = -1L;
    private AdListener adListener;

    @Override
    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public AdListener getAdListener() {
        return adListener;
    }

    @Override
    public void attachTo(ViewGroup parent) {
    }

    @Override
    public void setServiceHandler(AdServiceHandler serviceHandler) {
    }

    @Override
    public void setPlayerFactory(AdVideoPlayerFactory playerFactory) {
    }

    @Override
    public void setFullScreen(boolean isFullScreen) {
    }

    @Override
    public boolean isSupported(int adType) {
        return false;
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public void notifyEvent(int eventType, Object eventData) {
        AdLogger.info("DerAdImpl", "informPlayerStatus status:" + eventType
                + " extra:" + eventData);
    }

    @Override
    public void close() {
        // Caps the reported offset at the duration. With durationMs 15000 and the player at 16200
        // ms, 15000 is passed; with no tick yet, -1 is passed.
        long time = (currentPositionMs >= durationMs) ? durationMs : currentPositionMs;
        reportProgress(time);
        // Set after reporting so that a request still in flight ends at the callback's destroyed
        // check instead of storing a response.
        destroyed = true;
        adListener = null;
        AdLogger.info("DerAdImpl", "close");
    }

    @Override
    public void setPosition(int pos) {
    }

    @Override
    public void start4() {
    }

    @Override
    public void loadAd(AdRequest request) {
        AnchorAdHelper.requestAds(request, new AnchorAdCallback(this));
        AdLogger.debug("DerAdImpl", "loadAd -> end");
    }

    @Override
    public boolean dispatchTouch(View v, MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onKeyEvent(KeyEvent event) {
        return false;
    }

    /**
     * Synchronized so the check of the reported flag and the send it guards happen as one step for
     * whichever of close and onTimeChanged comes first.
     */
    private synchronized void reportProgress(long currentTimeMs) {
        if (adItem == null || adItem.getReportItem() == null) {
            return;
        }
        try {
            ReportItem reportItem = adItem.getReportItem();
            if (reportItem.isReported()) {
                return;
            }
            String url = reportItem.getUrl();
            if (!TextUtils.isEmpty(url)) {
                // With an offset of 15000 and a first position of 2300, __TIME_OFFSET__ becomes
                // 15000 and __START_TIME__ becomes 2300 before the URL is stored back on the
                // report item.
                url = url.replace("__TIME_OFFSET__", String.valueOf(currentTimeMs));
                url = url.replace("__START_TIME__", String.valueOf(firstPositionMs));
                reportItem.setUrl(url);
            }
            sendReport(adItem, reportItem);
        } catch (Exception e) {
            // Any exception while building or sending is logged and not rethrown, so close and
            // onTimeChanged carry on.
            AdLogger.error("reportIfCan", e);
        }
    }

    private void sendReport(AdItem adItem, ReportItem reportItem) {
        AdResponse adResponse = this.adResponse;
        if (adItem == null || reportItem == null || adResponse == null) {
            return;
        }
        // Flagged before the ping is built, so every later reportProgress call returns early even
        // if building the request throws.
        reportItem.setReported(true);
        AdPingRequest pingRequest = new AdPingRequest();
        pingRequest.setInstant(true);
        Map<String, String> reportExtraParams = AdReporter.getReportParams(
                adResponse, adItem.getReportInfo());
        reportExtraParams.put("t", "0");
        pingRequest.setUrl(reportItem.getUrl());
        pingRequest.setParams(reportExtraParams);
        pingRequest.setRetryEnabled(true);
        pingRequest.requestId = adResponse.getRequestId();
        AdPingService.getInstance().send(pingRequest);
    }

    @Override
    public void onTimeChanged(long currentTimeMs) {
        if (!loadFinished) {
            return;
        }
        // Only the first tick after loading sets the start position; later ticks just move the
        // current one.
        if (firstPositionMs == -1L) {
            firstPositionMs = currentTimeMs;
        }
        currentPositionMs = currentTimeMs;
        // durationMs stays 0 when no report item was found, so the first tick qualifies;
        // reportProgress then returns without sending because there is no report item.
        if (currentTimeMs >= durationMs) {
            reportProgress(durationMs);
            return;
        }
    }

    void handleAdResponse(AdResponse adResponse) {
        if (adResponse == null) {
            return;
        }
        // Kept even when it has no items, because sendReport reads the request id and report
        // parameters from it.
        this.adResponse = adResponse;
        AdLogger.debug("DerAdImpl", "handlerNewAdResponse start");
        AdItem[] adItemArray = adResponse.getAdItems();
        if (Utils.isEmpty(adItemArray)) {
            AdLogger.debug("DerAdImpl", "adItemArray is empty");
            return;
        }
        // Only the first item is used; any others are ignored.
        AdItem item = adItemArray[0];
        adItem = item;
        if (item == null) {
            return;
        }
        if (item.getReportItem() == null) {
            return;
        }
        // The report item's time is treated as seconds and converted to milliseconds, so 15
        // becomes 15000, the position at which onTimeChanged reports.
        durationMs = adItem.getReportItem().getTime() * 1000L;
    }
}
