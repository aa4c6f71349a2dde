/*
 * Reports the CPU ABIs the device supports, as a list or a comma-joined string, and keeps
 * graphics-driver info (vendor, renderer, version) in a static field and, through MmkvUtils under
 * one key, as a single pipe-separated string. getDeviceInfo returns null until loadGlInfo finds a
 * stored value or saveGlInfo is called; saveGlInfo updates the field and the stored copy together.
 */
package app.device;

import android.text.TextUtils;

import com.lanvenex.video.util.MmkvUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AbiInfoStore {

    /**
     * Shared by getDeviceInfo, loadGlInfo and saveGlInfo; null until one of the latter two sets
     * it.
     */
    private static GlInfo deviceInfo;//显卡信息

    private static final String GL_INFO_KEY      = "gl_info";//显卡信息

    /**
     * 获取当前设备支持的abi类型
     */
    public static List<String> getAbiList() {
        List<String> abiList = new ArrayList<>();
        // From API 21 the ordered SUPPORTED_ABIS array is used; older releases expose only the two
        // CPU_ABI fields, and empty ones are skipped.
        if (DeviceInfo2.isLollipop()) {
            String[] abis = DeviceInfo2.getSupportedAbis();
            if (abis != null) {
                abiList.addAll(Arrays.asList(abis));
            }
        } else {
            String abi = DeviceInfo2.getCpuAbi();
            if (!TextUtils.isEmpty(abi)) {
                abiList.add(abi);
            }
            abi = DeviceInfo2.getCpuAbi2();
            if (!TextUtils.isEmpty(abi)) {
                abiList.add(abi);
            }
        }
        return abiList;
    }

    /**
     * 获取格式化内容到一个字符串
     */
    public static String getAbiString() {
        List<String> abiList = getAbiList();
        StringBuilder sb = new StringBuilder();
        for (String abi : abiList) {
            sb.append(abi).append(",");
        }
        // Drops the trailing comma: ["arm64-v8a","armeabi-v7a"] gives "arm64-v8a,armeabi-v7a", and
        // an empty list gives index -1 and returns "".
        int index = sb.length() - 1;
        if (index >= 0 && sb.charAt(index) == ',') {
            sb.deleteCharAt(index);
        }
        return sb.toString();
    }

    public static GlInfo getDeviceInfo() {
        return deviceInfo;
    }

    public static void loadGlInfo() {
        String savedGlInfo = MmkvUtils.getString(GL_INFO_KEY, "");
        // A missing or empty stored value leaves deviceInfo as it was, while a stored value with
        // too few fields sets it to null through fromString.
        if (!TextUtils.isEmpty(savedGlInfo)) {
            deviceInfo = GlInfo.fromString(savedGlInfo);
        }
    }

    public static void saveGlInfo(GlInfo glInfo) {
        deviceInfo = glInfo;
        // glInfo must be non-null because toString is called on it.
        MmkvUtils.setString(GL_INFO_KEY, glInfo.toString());
    }

    public static class GlInfo {
        public final String vendor;     //显卡厂商
        public final String renderer;   //显卡型号
        public final String version;    //openGl版本

        public GlInfo(String vendor, String renderer, String version) {
            // Null arguments become "", so no field is ever null and toString never writes the
            // text "null".
            this.vendor = orEmpty(vendor);
            this.renderer = orEmpty(renderer);
            this.version = orEmpty(version);
        }

        static GlInfo fromString(String glInfo) {
            if (TextUtils.isEmpty(glInfo)) {
                return null;
            }
            // A limit of -1 keeps trailing empty fields, so "a|b|" splits into ["a","b",""].
            String[] split = glInfo.split("\\|", -1);
            // Fields past the third are ignored ("a|b|c|d" keeps a, b, c), and "a|b" yields null.
            if (split.length >= 3) {
                return new GlInfo(split[0], split[1], split[2]);
            } else if (split.length == 2 && glInfo.endsWith("|")) {
                return new GlInfo(split[0], split[1], null);
            }
            return null;
        }

        @Override
        public String toString() {
            return vendor + "|" + renderer + "|" + version;
        }

        private String orEmpty(String value) {
            return value == null ? "" : value;
        }
    }
}
