/*
 * Sorts the device into a tier from 0 to 2 using total memory and CPU core count from DeviceUtil,
 * and keeps the result in mLevel so the work is done once. init hands the first computation to
 * Caller.async, and later getLevel calls return the stored tier.
 */
package com.lanvenex.aiagent.base.device;

import com.lanvenex.aiagent.base.log.ALog;
import com.lanvenex.aiagent.base.utils.Caller;
import com.lanvenex.lib.renbelix.RenbeLixManager;

public class DeviceLevelManager {
    private static volatile DeviceLevelManager mInstance = null;
    /**
     * -1 means not computed yet; once getLevel has run it always holds 0, 1 or 2.
     */
    private int mLevel = -1;

    public static long currentTimeMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    public static DeviceLevelManager getInstance() {
        if (mInstance == null) {
            synchronized (DeviceLevelManager.class) {
                if (mInstance == null) {
                    mInstance = new DeviceLevelManager();
                }
            }
        }
        return mInstance;
    }

    public int getLevel() {
        if (this.mLevel != -1) {
            return this.mLevel;
        }
        long pre = DeviceLevelManager.currentTimeMillis();
        // total memory in kB
        long totalMemory = DeviceUtil.getTotalMemory();
        ALog.i("DeviceLevelManager", "totalMemory（MB): " + (totalMemory / 1024));

        // Memory is in kB and 0 when unknown, which skips straight to the default. For example,
        // 600 MB is 614400 kB, under 716800, so the tier is 2. With 900 MB the tier is 2 on two
        // cores or fewer, else 1. With 2 GB, 2097152 kB is above 1572864, so the tier is 0.
        if (totalMemory > 0) {
            if (totalMemory < 700 * 1024) {
                this.mLevel = 2;
            } else if (totalMemory < 1024 * 1024) {
                if (DeviceUtil.getCPUCoreNumber() <= 2) {
                    this.mLevel = 2;
                } else {
                    this.mLevel = 1;
                }
            } else if (totalMemory > 1.5 * 1024 * 1024) {
                this.mLevel = 0;
            }
        }

        // Memory from 1 GB up to 1.5 GB, or unknown memory, is still -1 here and falls back to
        // tier 1.
        if (this.mLevel == -1) {
            this.mLevel = 1;
        }

        ALog.i("DeviceLevelManager", "getLevel: " + this.mLevel + " take millis: " + (DeviceLevelManager.currentTimeMillis() - pre));
        return this.mLevel;
    }

    public void init() {
        Caller.async(new Runnable() {
            @Override
            public void run() {
                DeviceLevelManager.this.getLevel();
            }
        });
    }
}
