package player.params2;

import android.text.TextUtils;

/**
 * HDR 能力判定工具类。
 */
public class HdrCapabilityHelper {

    /**
     * Passes true, but checkHdrAvailable ignores its argument.
     */
    public static boolean isHdrAvailable() {
        return checkHdrAvailable(true);
    }

    /**
     * 能力定义层判断，与设备是否支持 HDR 硬件解码能力无关；用户选择 H.264 时不可用。
     *
     * @param isSupport 设备是否支持 HDR 硬件解码能力
     */
    public static boolean checkHdrAvailable(boolean isSupport) {
        if (HevcParamLogic.isH264Selected()) {
            return false;
        }
        return isHdrConfigured();
    }

    /**
     * hevc 白名单配置值为 1 时返回 true
     */
    public static boolean isHdrConfigured() {
        return HevcParamLogic.isHevcWhitelisted();
    }

    /**
     * 未选择 H.264，且 hevc 白名单或 hevc 配置已启用
     */
    public static boolean isHdrOrDolbyAvailable() {
        if (HevcParamLogic.isH264Selected()) {
            return false;
        }
        return HevcParamLogic.isHevcWhitelisted() || HevcParamLogic.isHevcEnabled();
    }

    /**
     * 判断格式是否为HDR
     *
     * @param formatName 实际格式
     */
    public static boolean isHdrFormat(String formatName) {
        return TextUtils.equals(formatName, "hdr10") || TextUtils.equals(formatName, "suhd");
    }
}
