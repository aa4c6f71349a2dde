/*
 * Fetches config values for a list of keys through the device-type service from RaftHelper and
 * reports the result to the caller's ResultCallback. On success it logs the response's device id
 * and hands the config map to the callback from a ThreadPoolUtils single-thread task. On error it
 * logs the message and reports it to the callback directly on the listener's thread.
 */
package devtype.proxy;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.RaftHelper;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.modules.ott.devtype.ITVDevCapRequestListener;
import com.tencent.qqlivetv.modules.ott.devtype.ITVDevTypeService;
import com.tencent.qqlivetv.modules.ott.devtype.TVDevCapResponse;

import java.util.List;

import app.bridge2.ConfigFetcher;

public class DevCapRequestProxy implements ConfigFetcher {

    /**
     * Set by the first lookup, so later fetches reuse the same service instance.
     */
    private static ITVDevTypeService devTypeService;

    private static ITVDevTypeService getDevTypeService() {
        if (devTypeService == null) {
            devTypeService = RaftHelper.getService(ITVDevTypeService.class);
        }
        return devTypeService;
    }

    @Override
    public void fetchConfigs(List<String> keys, final ResultCallback callback) {
        getDevTypeService().requestDevCap(keys, new ITVDevCapRequestListener() {
            @Override
            public void onSuccess(TVDevCapResponse response) {
                TVCommonLog.i("ConfigRequestProxy", "request success, device id:" + response.deviceId);
                ThreadPoolUtils.execSingle(() -> notifySuccess(callback, response));
            }

            @Override
            public void onError(String msg) {
                TVCommonLog.e("ConfigRequestProxy", "request error: " + msg);
                callback.onFailure(msg);
            }
        });
    }

    private static void notifySuccess(ResultCallback callback, TVDevCapResponse response) {
        callback.onSuccess(response.configMap);
    }
}
