package app.voicecommand;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.caster.context.ContextOptimizer;
import com.tencent.qmethod.pandoraex.monitor.InstalledAppListMonitor;

/**
 * 语音唤起第三方应用用到的工具方法
 */
public class PluginAppUtils {
    private static final String TAG = "PluginAppUtils";

    private PluginAppUtils() {
    }

    /**
     * 已安装应用的名称，取不到时为空串
     */
    public static String getApplicationName(Context context, PackageInfo packageInfo) {
        if (context == null || packageInfo == null || packageInfo.applicationInfo == null) {
            return "";
        }
        PackageManager pm = context.getPackageManager();
        CharSequence label = pm.getApplicationLabel(packageInfo.applicationInfo);
        return label == null ? "" : label.toString();
    }

    /**
     * 按包名打开应用的启动界面，返回是否打开成功
     */
    public static boolean launchAppByPackageName(Context context, String packageName) {
        if (context == null) {
            return false;
        }
        Intent intent = InstalledAppListMonitor.getLaunchIntentForPackage(context.getPackageManager(), packageName);
        //没有启动界面的应用无法打开
        if (intent == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            ContextOptimizer.startActivity(context, intent);
            return true;
        } catch (Exception e) {
            TVCommonLog.e(TAG, "launchAppByPackageName error: " + e);
        }
        return false;
    }
}
