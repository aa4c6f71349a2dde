/*
 * Process-wide switch for monkey mode. One lazily created instance loads the flag from MMKV under
 * "monkey_env" once, and toggle flips it and writes it back so it survives restarts.
 */
package com.tencent.qqlivetv.windowplayer.module.business.monkey;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.MmkvUtils;

/**
 * Monkey模式开关, 状态持久化保存在MMKV中
 */
public class MonkeyEnv {
    private volatile static MonkeyEnv instance;
    private boolean enabled = false;

    private MonkeyEnv() {
        enabled = MmkvUtils.getBool("monkey_env", false);
    }

    public static MonkeyEnv getInstance() {
        // Double-checked locking; volatile on instance lets the unsynchronized first read see a
        // fully constructed object.
        if (null == instance) {
            synchronized (MonkeyEnv.class) {
                if (null == instance) {
                    instance = new MonkeyEnv();
                }
            }
        }
        return instance;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final boolean toggle() {
        TVCommonLog.i("MonkeyEnv", "switchEnv from " + enabled + " to " + !enabled);
        enabled = !enabled;
        MmkvUtils.setBoolean("monkey_env", enabled);
        return enabled;
    }
}
