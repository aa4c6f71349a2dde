/*
 * Decides and stores HEVC and 4K capability and turns it into the sysplayer_hevc_cap player
 * config. onHevcParamUpdate combines device flags, the is_use_hevc remote config and the user's
 * format choice, then saves the HEVC value under HEVC_KEY and the 4K value under SUPPORT_4K_KEY;
 * most query methods read these keys back together with video_format_key, where 0 means H.264 was
 * picked. isHevcHardwareSupported keeps HEVC_HW_KEY, filled by a probe callback that can also set
 * HEVC_KEY to 1.
 */
package player.params2;

import android.os.Build;
import android.text.TextUtils;

import app.player3.PlayerKeys;
import app.player3.PlayerStorage;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlivetv.model.devicefunction.DeviceFunctions;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.utils.DataModelHelper;
import com.tencent.qqlivetv.utils.DefinitionUtils;

import java.util.Properties;

public class HevcParamLogic {
    private static final String TAG = "HevcParamLogic";

    /**
     * 机顶盒硬件支持hevc
     */
    public static boolean isHevcHardwareSupported() {
        // Below Android M the stored value is never read and no probe is registered.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }

        final int hevcHwSupport = PlayerStorage.getInt(PlayerKeys.HEVC_HW_KEY, -1);
        TVCommonLog.i(TAG, "isSupportHevcHW: " + hevcHwSupport);
        boolean isSupportFlag;
        if (hevcHwSupport == 1) {
            isSupportFlag = true;
        } else if (hevcHwSupport == -1) {
            isSupportFlag = false;
            DataModelHelper.registerCallback(new DataModelHelper.Callback() {

                @Override
                public void onResult(boolean supported) {
                    if (supported) {
                        PlayerStorage.setInt(PlayerKeys.HEVC_HW_KEY, 1);
                        saveHevcLiveCap(1);
                    } else {
                        PlayerStorage.setInt(PlayerKeys.HEVC_HW_KEY, 0);
                    }
                    reportHevcCapability(supported);
                }

            });
        } else {
            isSupportFlag = false;
        }
        return isSupportFlag;
    }

    private static int getHevcConfigValue() {

        // Reads the key that saveHevcConfig fills with the 4K value from onHevcParamUpdate, so the
        // HEVC checks that call this depend on that stored 4K value.
        return PlayerStorage.getInt(PlayerKeys.SUPPORT_4K_KEY, -1);
    }

    /**
     * sysplayer_hevc_cap字段值
     */
    public static int getHevcCapLevel() {
        final int value = PlayerStorage.getInt(PlayerKeys.SUPPORT_4K_KEY, -1);
        int hevcValue = 0;
        // Stored 1 gives 2; 0 gives 1 if isHevcAllowed, else 0; -1 gives 2 if allowed, else 10;
        // any other value stays 0. E.g. stored 0 with HEVC_KEY 1 and no H.264 choice yields 1.
        if (value == 1) {
            hevcValue = 2;
        } else if (value == 0) {
            hevcValue = isHevcAllowed() ? 1 : 0;
        } else if (value == -1) {
            hevcValue = isHevcAllowed() ? 2 : 10;
        }
        return hevcValue;
    }

    public static boolean isHevcCapDisabled() {
        return false;
    }

    /**
     * 视频格式是否选择 h264
     */
    public static boolean isH264Selected() {
        return DeviceHelper.getIntegerForKey("video_format_key", -1) == 0;
    }

    /**
     * 优先 hevc
     */
    public static boolean isHevcPreferred() {
        return isHevcEnabled() && !isH264Selected();
    }

    public static boolean isHevcEnabled() {
        return getHevcConfigValue() == 1;
    }

    /**
     * 是否支持 hevc 能力定义层
     */
    public static boolean isHevcCapable() {
        return isHevcAvailable(true);
    }

    /**
     * 支持 hevc 能力定义层
     *
     * @param isSupport 硬件是否支持
     */
    public static boolean isHevcAvailable(boolean isSupport) {
        final boolean h264Selected = HevcParamLogic.isH264Selected();
        if (h264Selected) {
            return false;
        }

        final int configValue = getHevcConfigValue();
        // An unset value (-1) counts as available, unlike isHevcEnabled, which needs exactly 1.
        return configValue == 1 || configValue == -1;
    }

    /**
     * hevc 决策判定
     * 1，不优先 hevc
     * 2，hevc 配置未确定(-1)
     */
    public static boolean isHevcUndecided() {
        // isHevcPreferred needs the stored value to be 1, so this is true exactly when the value
        // is -1.
        return !isHevcPreferred() && -1 == getHevcConfigValue();
    }

    public static boolean isDolbyVisionDisabled() {
        return false;
    }

    public static boolean isHevc4kDisabled() {
        return false;
    }

    /**
     * 是否允许使用 hevc
     */
    public static boolean isHevcAllowed() {
        if (isH264Selected()) {
            return false;
        }
        return isHevcWhitelisted();
    }

    /**
     * hevc 白名单配置值是否为 1
     */
    public static boolean isHevcWhitelisted() {
        return PlayerStorage.getInt(PlayerKeys.HEVC_KEY, -1) == 1;
    }

    /**
     * hevc 配置值是否为 -1（未确定）
     */
    public static boolean isHevcPending() {
        return getHevcConfigValue() == -1;
    }

    /**
     * 更新hevc参数
     */
    public static void onHevcParamUpdate() {
        int supportHevc = 0;
        int support4k;
        // A stored is_app_version_value of 0, also the default, selects the *_CORP device flags;
        // any other value selects the plain ones.
        if (DeviceHelper.getIntegerForKey("is_app_version_value", 0) == 0) {
            supportHevc = DeviceFunctions.IS_SUPPORT_HEVC_CORP;
            support4k = DeviceFunctions.IS_SUPPORT_REAL_4K_CORP;
        } else {
            supportHevc = DeviceFunctions.IS_SUPPORT_HEVC;
            support4k = DeviceFunctions.IS_SUPPORT_REAL_4K;
        }

        TVCommonLog.i(TAG, "onHevcParamUpdate supportHevcConfig: " + supportHevc + ", support4kConfig: " + support4k);

        // 经过策略计算实际 hevc、4k 支持能力
        boolean useHevc = ConfigManager.getInstance().getConfigWithFlag("play_common_config",
                "is_use_hevc", true);
        int realSupportHevc = supportHevc;
        int realSupport4k = support4k;
        if (useHevc) {
            if (realSupportHevc == -1) {
                // When HEVC_HW_KEY is still -1 the probe answers false, so realSupportHevc stays
                // -1 in this pass.
                if (isHevcHardwareSupported()) {
                    realSupportHevc = 1;
                    TVCommonLog.i(TAG, "### check hardware support ###");
                }
            }

            // A user choice of H.264 (format 0) turns an enabled HEVC value into 0 before it is
            // saved.
            if (DeviceFunctions.isEnable(realSupportHevc)) {
                int best = DeviceHelper.getIntegerForKey("video_format_key", -1);
                if (best == 0) {
                    TVCommonLog.i(TAG, "### user choose h264 ###");
                    realSupportHevc = 0;
                }
            }
        } else {
            // Turning off is_use_hevc forces both values to 0 regardless of device flags or
            // hardware.
            realSupportHevc = 0;
            realSupport4k = 0;
            TVCommonLog.i(TAG, "### force not support hevc list ###");
        }

        // 不支持hevc和4k,用户曾选中过格式,重置为默认
        if (DeviceFunctions.isDisabled(realSupport4k) && DeviceFunctions.isDisabled(realSupportHevc)) {
            int best = DeviceHelper.getIntegerForKey("video_format_key", -1);
            if (best != -1) {
                TVCommonLog.i(TAG, "### do not support 4k and hevc, reset format to default");
                TvBaseHelper.setIntegerForKey("video_format_key", -1);
            }
        }

        String currentDefinition = DefinitionUtils.getCurrentDefinition(ApplicationConfig.getAppContext());
        // 4k 未启用且非默认值，当前为 uhd 清晰度时切换为 auto
        if (!DeviceFunctions.isEnable(realSupport4k) && !DeviceFunctions.isDefault(realSupport4k)
                && TextUtils.equals(currentDefinition, "uhd")) {

            // Reached only when the 4K value is neither enabled nor the default per
            // DeviceFunctions, and only for a saved uhd definition.
            DefinitionUtils.saveDefinition("auto", ApplicationConfig.getAppContext());
            TVCommonLog.i(TAG, "### change uhd to auto.");
        }

        // 保存 hevc 能力
        saveHevcLiveCap(realSupportHevc);

        // 保存 4k 配置
        saveHevcConfig(realSupport4k);
    }

    public static void reportHevcCapability(boolean isSupport) {
        // 上报
        Properties statData = new NullableProperties();
        // The report carries the SDK level and the probe result as 1 or 0 under the
        // device_hardware_hevc_capability element.
        statData.put("sdk_int", Build.VERSION.SDK_INT);
        statData.put("is_support_hevc", isSupport ? 1 : 0);
        UniformStatData uniformStatData = StatUtil.getInitedStatData();
        uniformStatData.setElementData("", "", "", "", "", "", "device_hardware_hevc_capability");
        StatUtil.setUniformStatData(uniformStatData, statData, null, null, null);
        StatUtil.reportUAStream(uniformStatData);
    }

    /**
     * hevc能力配置
     */
    public static void applyHevcCap(TVKPlayerVideoInfo videoInfo) {
        if (videoInfo == null) {
            return;
        }
        int best = DeviceHelper.getIntegerForKey("video_format_key", -1);
        // With isHevcCapDisabled returning false, this H.264 branch writes nothing and simply
        // returns.
        if (best == 0) {
            // 关闭hevc
            if (HevcParamLogic.isHevcCapDisabled()) {
                videoInfo.addConfigMap("sysplayer_hevc_cap", String.valueOf(10));
            }
            return;
        }

        // 未加载到配置时不设置
        final int configValue = getHevcConfigValue();
        // A stored -1 leaves the cap unset; it also keeps getHevcCapLevel below from reaching its
        // -1 case.
        if (configValue == -1) {
            return;
        }

        // 直播
        if (videoInfo.getPlayType() == 1) {
            // For live playback, IS_SUPPORT_HEVC_LIVE of 0 or 1 decides outright; any other value
            // falls through to the stored-level mapping used for other play types.
            int deviceHevcLive = DeviceFunctions.IS_SUPPORT_HEVC_LIVE;
            if (0 == deviceHevcLive) {
                TVCommonLog.i(TAG, "not support live hevc");
                // 关闭hevc
                if (HevcParamLogic.isHevcCapDisabled()) {
                    videoInfo.addConfigMap("sysplayer_hevc_cap", String.valueOf(10));
                }
                return;
            } else if (1 == deviceHevcLive) {
                videoInfo.addConfigMap("sysplayer_hevc_cap", String.valueOf(2));
                return;
            }
        }

        final int caplv = getHevcCapLevel();

        // A level of 0 adds no entry.
        if (caplv != 0) {
            videoInfo.addConfigMap("sysplayer_hevc_cap", String.valueOf(caplv));
        }
    }

    private static void saveHevcConfig(int configValue) {

        PlayerStorage.setInt(PlayerKeys.SUPPORT_4K_KEY, configValue);
    }

    public static void saveHevcLiveCap(int cap) {

        PlayerStorage.setInt(PlayerKeys.HEVC_KEY, cap);
    }

    /**
     * 格式为 0 时，高于 fhd 的清晰度切换为 auto
     */
    public static void resetFormatIfFhd(int playFormat) {
        // Any play format other than 0 leaves the saved definition untouched.
        if (playFormat == 0) {
            String definition = DefinitionUtils.getCurrentDefinition(ApplicationConfig.getAppContext());
            // fhd_hfps is compared as plain fhd, so it is kept; only definitions that
            // compareDefinition ranks above fhd are switched to auto.
            definition = TextUtils.equals("fhd_hfps", definition)
                    ? "fhd"
                    : definition;
            int definitionExeed = DefinitionUtils.compareDefinition(definition, "fhd");
            if (definitionExeed > 0) {
                DefinitionUtils.saveDefinition("auto", ApplicationConfig.getAppContext());
            }
        }
    }
}
