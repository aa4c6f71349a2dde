// Stand-in for the Beacon SDK's BeaconReport: the reporting service; it uploads nothing. The device
// ids it gives are the device-id SDK's (QimeiSDK) for the app key.
package com.tencent.beacon.event.open;

import android.content.Context;

import com.tencent.beacon.base.util.BeaconLogger;
import com.tencent.qimei.sdk.IAsyncQimeiListener;
import com.tencent.qimei.sdk.Qimei;
import com.tencent.qimei.sdk.QimeiSDK;

import java.util.Map;

public final class BeaconReport {

    /** Whether an event was taken for upload. */
    public static final class EventResult {
        private final boolean success;

        EventResult(boolean success) {
            this.success = success;
        }

        public boolean isSuccess() {
            return success;
        }
    }

    private static final BeaconReport INSTANCE = new BeaconReport();

    private BeaconReport() {
    }

    public static BeaconReport getInstance() {
        return INSTANCE;
    }

    public void setLogAble(boolean able) {
    }

    public void setLogger(BeaconLogger logger) {
    }

    public void setAppVersion(String version) {
    }

    public void setUserID(String appKey, String userId) {
    }

    public void setChannelID(String appKey, String channelId) {
    }

    public void setAdditionalParams(String appKey, Map<String, String> params) {
    }

    public void start(Context context, String appKey, BeaconConfig config) {
    }

    /** Nothing is uploaded, so no event succeeds. */
    public EventResult report(BeaconEvent event) {
        return new EventResult(false);
    }

    /** The device's ids from the device-id SDK, or null before its init. */
    public Qimei getAlsara(String appKey) {
        return ((QimeiSDK) QimeiSDK.getInstance(appKey)).getQimei();
    }

    /** The listener is told the device's ids once the device-id SDK has them. */
    public void getAlsara(String appKey, Context context, IAsyncQimeiListener listener) {
        ((QimeiSDK) QimeiSDK.getInstance(appKey)).getQimei(listener);
    }
}
