/*
 * Provides one shared, lazily built empty PlayerInfo2 for detached players. getInstance throws
 * IllegalStateException when VMTXPlayerInitConfig is enabled; otherwise it logs an error and
 * returns the instance.
 */
package detached;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.init.VMTXPlayerInitConfig;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.utils.PlayerLog;

import app.netinfo.PlayerInfo2;

public class EmptyPlayerInfo extends PlayerInfo2 {
    private static class InstanceHolder {
        public static final EmptyPlayerInfo INSTANCE = new EmptyPlayerInfo();
    }

    public static EmptyPlayerInfo getInstance() {
        if (VMTXPlayerInitConfig.isEnabled()) {
            throw new IllegalStateException("Invalid Call After Detached!!");
        }
        PlayerLog.error("DetachedPlayerInfo", "Invalid Call After Detached!!");
        return InstanceHolder.INSTANCE;
    }
}
