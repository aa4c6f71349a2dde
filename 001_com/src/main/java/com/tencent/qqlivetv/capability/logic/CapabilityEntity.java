/*
 * Gives callers one static entry point to the CapabilityManager singleton. Most methods forward
 * straight to it, while getLevel chooses a level source by type string. The dev level tries the
 * rule level first, then the configured level, then the dynamic level, but the dynamic level is
 * used only while a stored switch allows it. The static variant falls back to the rule level
 * instead, and the picture level is derived from screen size, the dev level and the FPS level.
 */
package com.tencent.qqlivetv.capability.logic;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qqlivetv.capability.model.CapabilityManager;
import capability.CapabilityPreference;
import com.tencent.qqlivetv.capability.util.CapabilityLog;
import capability.CapabilityPreference;

public class CapabilityEntity {
    private static final String TAG = "CapabilityEntity";
    /**
     * Cached "dev_level_dynamic_open" preference; -1 means not read yet, so the preference is read
     * on first need and then kept unless the stored value is negative.
     */
    private static int mDynamicOpenStatus = -1;

    public static void init(Context context, String appName, boolean isDebug) {
        CapabilityManager.getInstance().init(context, appName, isDebug);
    }

    public static void startMonitor(String appName, boolean isDebug) {
        CapabilityManager.getInstance().startMonitor(appName, isDebug);
    }

    public static void setBlockCallback(BlockCallback callback) {
        CapabilityManager.getInstance().setBlockCallback(callback);
    }

    public static void setReportListener(CapabilityReportListener reportListener) {
        CapabilityManager.getInstance().setReportListener(reportListener);
    }

    public static void onDrawFrame(float vsync, long frameTimeNanos) {
        CapabilityManager.getInstance().onDrawFrame(vsync, frameTimeNanos);
    }

    public static void setGLThread(Thread thread) {
        CapabilityManager.getInstance().setGLThread(thread);
    }

    public static void setGLThreadState(boolean isResume) {
        CapabilityManager.getInstance().setGLThreadState(isResume);
    }

    public static void addMemoryBlock(int block) {
        CapabilityManager.getInstance().addMemoryBlock(block);
    }

    public static void deleteMemoryBlock() {
        CapabilityManager.getInstance().deleteMemoryBlock();
    }

    public static void startRecord() {
        CapabilityManager.getInstance().startRecord();
    }

    public static void stopRecord() {
        CapabilityManager.getInstance().stopRecord();
    }

    /**
     * 获取标记的详细信息
     */
    public static DetailInfo getDetailInfo(Context context, String key) {
        // A null context fails fast with NullPointerException, although only the key is examined
        // afterwards.
        if (context == null) {
            throw new NullPointerException("Error context can not be null!");
        }
        DetailInfo info = new DetailInfo();
        // A null or empty key yields ret -1 with a message; any other key returns the new
        // DetailInfo as constructed.
        if (TextUtils.isEmpty(key)) {
            info.ret = -1;
            info.msg = "key is null";
            return info;
        }
        return info;
    }

    /**
     * 获取开关的标记，-1表示没有获取到
     *
     * @param key 标记的key值，如 dev_level dev_level_static
     */
    public static int getFlag(Context context, String key) {
        return -1;
    }

    /**
     * 获取用户等级
     *
     * @return -1 等级不可知
     */
    public static int getLevel(Context context) {
        // Uses the "dev_level" type, the variant that may consult the dynamic level.
        return getLevel(context, "dev_level");
    }

    /**
     * 根据参数获取用户等级
     *
     * @param type dev_level
     *             dev_level_static
     *             pic_level
     */
    public static int getLevel(Context context, String type) {
        if (context == null) {
            throw new NullPointerException("Error context can not be null!");
        }
        int level = -1;
        // An empty type and an unrecognised type both return -1.
        if (TextUtils.isEmpty(type)) {
            return level;
        }
        if (TextUtils.equals(type, "dev_level")) {
            level = getDevLevel(context);
        } else if (TextUtils.equals(type, "dev_level_static")) {
            level = getDevLevelStatic(context);
        } else if (TextUtils.equals(type, "pic_level")) {
            level = getPicLevel(context);
        }
        return level;
    }

    private static int getDevLevel(Context context) {
        // Example: rule level 2 is returned at once. Rule 1, config -1, switch 1 and dynamic 3
        // give 3. With the switch at 0 the result stays -1.
        int devLevel = CapabilityManager.getInstance().getRuleLevel();
        if (devLevel != 2) {
            devLevel = CapabilityManager.getInstance().getConfigDevLevel();
            if (devLevel == -1) {
                if (mDynamicOpenStatus < 0) {
                    // Defaults to 1 when nothing is stored, so the dynamic level is consulted
                    // unless the preference says otherwise.
                    mDynamicOpenStatus = CapabilityPreference.getInstance(context).getInt("dev_level_dynamic_open", 1);
                    CapabilityLog.i(TAG, "mDynamicOpenStatus: " + mDynamicOpenStatus);
                }
                if (mDynamicOpenStatus == 1) {
                    //动态配置等级
                    devLevel = CapabilityManager.getInstance().getDynamicDevLevel();
                }
            }
        }


        return devLevel;
    }

    private static int getDevLevelStatic(Context context) {
        int level = CapabilityManager.getInstance().getRuleLevel();
        if (level != 2) {
            level = CapabilityManager.getInstance().getConfigDevLevel();
            if (level == -1) {
                // Unlike getDevLevel this never consults the dynamic level. Example: rule 1 and
                // config -1 give 1.
                level = CapabilityManager.getInstance().getRuleLevel();
            }
        }
        return level;
    }

    private static int getPicLevel(Context context) {
        // The result is 0 only when the screen is not 720P, the dev level is not 2 and the FPS
        // level is below 2; every other path yields 1.
        int picLevel = 1;
        if (CapabilityManager.getInstance().isScreenSize720P()) {
            picLevel = 1;
        } else {
            // Goes through getLevel, so this may read the dynamic-open preference on first use.
            if (getLevel(context) == 2) {
                picLevel = 1;
            } else if (CapabilityManager.getInstance().getFPSLevel() >= 2) {
                picLevel = 1;
            } else {
                picLevel = 0;
            }
        }
        return picLevel;
    }
}
