/*
 * Builds the common headers sent with network requests from launch state, first-jump state, a
 * device value and the server environment.
 */
package app.bootstrap;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.helper.ServerEnvHelper;
import com.tencent.qqlivetv.arch.util.FirstJumpUtil;
import com.tencent.qqlivetv.datong.AppEnvironment2;
import com.tencent.qqlivetv.modules.ott.network.ICommonHeaderConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds a new header map on each call. Alsara36 and trpc-trans-info are left out when empty, so no
 * blank headers are sent.
 */
public class CommonHeaderConfigImpl implements ICommonHeaderConfig {
    @Override
    public Map<String, String> getCommonHeaders() {
        HashMap<String, String> map = new HashMap<>();
        // Any nonzero start type flag counts as an external launch; both launch headers are always
        // sent as "1" or "0".
        String externalLaunch = AppEnvironment2.startTypeFlag != 0 ? "1" : "0";
        map.put("external_launch", externalLaunch);
        String externalJumpSteps = FirstJumpUtil.isAvailable() ? "1" : "0";
        map.put("external_jump_steps", externalJumpSteps);

        String alsara = DeviceHelper.getTvALSARA36();
        if (!TextUtils.isEmpty(alsara)) {
            map.put("Alsara36", alsara);
        }

        if (TVCommonLog.isDebug()) {
            TVCommonLog.i("CommonHeaderConfig", "externalLaunch=" + externalLaunch + ",externalJumpSteps=" + externalJumpSteps);
            // Logs the device value before the emptiness check, so debug output may show it as
            // null or empty even when the header is left out.
            TVCommonLog.i("CommonHeaderConfig", "q36= " + alsara);
        }

        String serverEnv = ServerEnvHelper.getHeaderValue();
        if (!TextUtils.isEmpty(serverEnv)) {
            map.put("trpc-trans-info", serverEnv);
        }

        return map;
    }
}
