/*
 * Reports one focus-ad outcome to the ad SDK, either an exposure or a loss with a numeric reason
 * code. reportLoss and reportExposure each record the code through setLossCode and then call
 * reportOnce. The shared reported flag lets only the first call through, so later calls neither
 * change the code nor send again.
 */
package ad;

import android.text.TextUtils;

import app.config2.PlayerUtils;
import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.tads.main.AdManager;
import com.tencent.tads.main.IAdUtil;

import collection.IntKeyArrayMap;

class FocusAdReporter {
    private static final boolean debug = TVCommonLog.isDebug();
    // Readable loss reasons by code, only filled in debug builds
    private static final IntKeyArrayMap<String> messages = new IntKeyArrayMap<>();

    static {
        // Left empty in release builds, where getLossMessage falls back to the bare number.
        if (debug) {
            messages.put(0, "\u6210\u529f\u5c55\u793a\u7126\u70b9\u56fe\u5e7f\u544a\uff01");
            messages.put(2, "\u5168\u5c40\u914d\u7f6e\u7981\u7528\u7126\u70b9\u56fe");
            messages.put(3, "\u6ca1\u6709\u7126\u70b9\u56fe\u5e7f\u544a\u8ba2\u5355");
            messages.put(5, "\u975e\u666e\u901a\u6a21\u5f0f\uff0c\u7126\u70b9\u56fe\u5e7f\u544a\u4e0d\u53ef\u5c55\u793a");
            messages.put(6, "\u4e0d\u5728\u9996\u9875");
            messages.put(7, "\u9996\u9875\u88ab\u8986\u76d6\uff0c\u6253\u65ad\u7126\u70b9\u56fe\u5e7f\u544a\u7684\u5c55\u793a");
            messages.put(8, "\u9996\u9875\u672a\u9009\u4e2d\u7cbe\u9009\u9875\u5361");
            messages.put(9, "\u9996\u9875\u53d1\u751f\u4e86\u6309\u952e\u64cd\u4f5c");
        }
    }

    private final String tag = "FocusAdReporter@" + PlayerUtils.identityHex(this);
    private boolean reported = false;
    private int lossCode = 0;

    FocusAdReporter() {
        TVCommonLog.i(this.tag, "FocusAdReporter: created");
    }

    /**
     * In debug, a known code gives its message with the code appended, e.g. code 3 gives the
     * message for 3 followed by "3". Unknown codes, or any code in release, give just the number.
     */
    private String getLossMessage() {
        if (!debug) {
            return String.valueOf(this.lossCode);
        }
        String msg = messages.get(this.lossCode);
        if (!TextUtils.isEmpty(msg)) {
            return msg + this.lossCode;
        }
        return String.valueOf(this.lossCode);
    }

    private void reportOnce() {
        if (this.reported) {
            return;
        }
        // Set before sending, so a repeat call returns early.
        this.reported = true;
        reportFocusAdLoss();
    }

    private void reportFocusAdLoss() {
        TVCommonLog.i(this.tag, "reportFocusAdLoss: " + getLossMessage());
        IAdUtil adUtil = AdManager.getAdUtil();
        // Without an ad util the outcome is only logged, and it is never retried because reported
        // is already true.
        if (adUtil == null) {
            TVCommonLog.e(this.tag, "reportFocusAdLoss: missing ad util");
        } else if (this.lossCode != 0) {
            adUtil.reportFocusAdLoss(this.lossCode);
        } else {
            adUtil.reportFocusAdExposure();
        }
    }

    private void setLossCode(int lossCode) {
        if (this.reported) {
            return;
        }
        this.lossCode = lossCode;
    }

    void reportLoss(int lossCode) {
        setLossCode(lossCode);
        reportOnce();
    }

    void reportExposure() {
        setLossCode(0);
        reportOnce();
    }
}
