package versions;

import android.text.TextUtils;

/**
 * 升级版本号比较
 */
public class UpgradeVersionUtils {

    private UpgradeVersionUtils() {
    }

    /**
     * 两个版本名的前三段(主版本.次版本.修订号)相同即属于同一个版本，第四段的构建号可以不同，
     * 例如 "8.5.0.1001" 和 "8.5.0.1002"
     */
    public static boolean isSameVersion(String version1, String version2) {
        if (TextUtils.isEmpty(version1) || TextUtils.isEmpty(version2)) {
            return false;
        }
        String[] arr1 = version1.split("\\.");
        String[] arr2 = version2.split("\\.");
        if (arr1.length < 3 || arr2.length < 3) {
            return false;
        }
        for (int i = 0; i < 3; i++) {
            if (parseIntSafe(arr1[i]) != parseIntSafe(arr2[i])) {
                return false;
            }
        }
        return true;
    }

    private static int parseIntSafe(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
