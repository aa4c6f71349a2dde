/*
 * Watches request failures and, when they pile up, runs a network detection request whose result
 * decides whether later failures count as network trouble. isNetworkOk feeds each failing status
 * into onCgiError, which after enough errors calls detect; detect enqueues a cached DetRequest
 * whose callbacks store the NetStatus and its time through setNetStatus. scheduleDetect posts a
 * delayed re-detection on the main thread, gated by the last stored status. setup must run first,
 * since onCgiError and scheduleDetect return early while context is null.
 */
package app.alvinia;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.NetworkUtils;
import com.tencent.qqlive.utils.alvinia.netkitty.DetRequest;
import com.tencent.qqlive.utils.alvinia.netkitty.DetResult;
import com.tencent.qqlive.utils.alvinia.netkitty.NetKittyError;
import com.tencent.qqlive.utils.alvinia.netkitty.NetKittyFactory;
import com.tencent.qqlive.utils.alvinia.netkitty.NetStatus;
import com.tencent.qqlive.utils.alvinia.netkitty.RequestQueue2;

class RealAlviNiaManager implements AlviNiaManager
{
    private NetStatus netStatus = null;
    private RequestQueue2 detector = null;
    public Context context = null;
    public String url = "";
    private Handler handler = null;
    /**
     * Set by setNetStatus from elapsedRealtime; it stays 0 until the first result, so the 30 s
     * window in isNetworkOk starts out expired.
     */
    private long lastDetectTime = 0L;
    /**
     * Time of the last error-triggered detect; starting at 0 means the first trigger also needs
     * elapsedRealtime past 180000 ms.
     */
    private long lastRecoverTime = 0L;
    private int cgiErrorCount = 0;
    
    /**
     * Both callbacks receive this request's outcome; the request is marked cacheable for 30 s, and
     * the queue is built on first use and then reused.
     */
    private synchronized void startDetect(final String url) {
        final DetRequest req = new DetRequest(url, this.successCallback, this.failureCallback);
        req.setCacheable(true);
        req.setCacheDuration(30000L);
        if (this.detector == null) {
            this.detector = NetKittyFactory.createDefault();
        }
        this.detector.enqueue(req);
    }
    
    private synchronized long getLastDetectTime() {
        return this.lastDetectTime;
    }
    
    private void onCgiError(final String url, final int statusCode, final int statusCode2) {
        if (!UrlValidator.isValidUrl(url)) {
            TVCommonLog.e("AlviNiaManager", "onCgiError url format is error,url=" + url);
            return;
        }
        // Only valid URLs are counted; without a context the count still grows but never triggers
        // a detect.
        ++this.cgiErrorCount;
        if (this.context == null) {
            return;
        }
        // From the sixth failure on, and only 3 minutes after the last recovery: a sixth failure
        // at 200000 ms elapsed with lastRecoverTime 0 calls detect and resets the count.
        if (this.cgiErrorCount > 5 && SystemClock.elapsedRealtime() - this.lastRecoverTime > 180000L) {
            this.detect(url);
            this.cgiErrorCount = 0;
            this.lastRecoverTime = SystemClock.elapsedRealtime();
        }
    }
    
    @Override
    public boolean isNetworkOk(final String testUrl, final int statusCode, final int statusCode2) {
        // Only codes 1 to 199 are treated as failures; 0, negatives and anything of 200 or more
        // report OK without being counted.
        if (statusCode <= 0 || statusCode >= 200) {
            return true;
        }
        if (!NetworkUtils.isNetworkConnected(this.context)) {
            return false;
        }
        // A degraded status only counts for 30 s: one stored 10 s ago gives false, one stored 40 s
        // ago gives true, and no stored status gives true.
        final boolean ok = SystemClock.elapsedRealtime() - this.getLastDetectTime() >= 30000L || !this.isNetStatusDegraded();
        // The failure is counted after ok is computed, so this call's answer uses the status
        // stored before it.
        this.onCgiError(testUrl, statusCode, statusCode2);
        return ok;
    }
    
    @Override
    public void setup(final Context context, final String url) {
        this.context = context;
        this.url = url;
    }

    
    @Override
    public void scheduleDetect() {
        if (this.context == null) {
            return;
        }
        if (this.handler == null) {
            this.handler = new Handler(Looper.getMainLooper());
        }
        // Removing the pending run first debounces: calls within 5 s keep pushing the single run
        // back, so one detection follows a burst.
        this.handler.removeCallbacks(this.detectRunnable);
        this.handler.postDelayed(this.detectRunnable, 5000L);
    }
    
    @Override
    public String getDetectResult() {
        // Empty string while no detection has stored a status yet.
        if (this.getNetStatus() == null) {
            return "";
        }
        return this.getNetStatus().toString();
    }
    
    public synchronized NetStatus getNetStatus() {
        return this.netStatus;
    }
    
    public synchronized boolean isNetStatusDegraded() {
        final NetStatus status = this.getNetStatus();
        // errCode 2 or 4 marks the stored status as degraded for isNetworkOk.
        return status != null && (status.errCode == 2 || status.errCode == 4);
    }
    
    public synchronized boolean isDetectSuccessful() {
        // True only for a stored failure with errCode 2; detectRunnable uses this to decide
        // whether to detect again.
        return this.netStatus != null && !this.netStatus.succ && this.netStatus.errCode == 2;
    }
    
    public synchronized void setNetStatus(final NetStatus netStatus) {
        this.netStatus = netStatus;
        // This timestamp drives the 30 s window in isNetworkOk.
        this.lastDetectTime = SystemClock.elapsedRealtime();
    }
    
    public void detect(final String url) {
        if (!UrlValidator.isValidUrl(url)) {
            TVCommonLog.e("AlviNiaManager", "doDetect url format is error,url=" + url);
            return;
        }
        this.startDetect(url);
        
    }
    
    @Override
    public Context getContext() {
        return this.context;
    }
    
    private Runnable detectRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs on the main looper 5 s after the last scheduleDetect and re-detects the setup
            // URL only when connected and the last result was a failed errCode 2 status.
            if (NetworkUtils.isNetworkConnected(context) && isDetectSuccessful()) {
                detect(url);
            }
        }
    };
    
    private DetResult.SimpleResultCallback successCallback = new DetResult.SimpleResultCallback() {
        @Override
        public void onResult(final boolean ok, final NetStatus netStatus) {
            // In both callbacks a null status is dropped, leaving the previous status and its time
            // in place.
            if (netStatus != null) {
                TVCommonLog.i("AlviNiaManager", "detect on response succ.NetStatus=" + netStatus);
                setNetStatus(netStatus);
            }
        }
    };
    
    private DetResult.ResultCallback failureCallback = new DetResult.ResultCallback() {
        @Override
        public void onResult(final boolean ok, final NetStatus netStatus, final NetKittyError netKittyError) {
            if (netStatus != null) {
                TVCommonLog.i("AlviNiaManager", "detect on response failed.NetStatus=" + netStatus + ",error=" + netKittyError);
                setNetStatus(netStatus);
            }
        }
    };
}
