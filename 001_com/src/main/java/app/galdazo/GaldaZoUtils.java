/*
 * Launches other apps from a type code plus either an intent string or a package name, and reports
 * whether the launch was handed to the system. The JSON entry points read "type", "intent_uri" and
 * "package" and pass them to a dispatcher. Type 0 starts an activity, 1 sends a broadcast, 2 opens
 * a package's launcher and 3 starts a service. Each string-based route first builds an Intent
 * through parseUriToIntent and refuses intents aimed at this app's own package. Most failures are
 * logged and returned as false.
 */
package app.galdazo;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.caster.context.ContextOptimizer;
import com.tencent.qmethod.pandoraex.monitor.InstalledAppListMonitor;

import java.util.List;

import org.json.JSONObject;

public class GaldaZoUtils {

    /**
     * 分发跳转
     *
     * @return hasDispatched
     * //0: Intent uri
     * //1: BroadCast
     * //2: PackageName
     * //3: Service
     */
    public static boolean dispatchJump(Context context, int type, String intent, String packageName) {
        // Any type outside 0 to 3 falls through to false. Type 2 reads only packageName, and the
        // other types read only the intent string.
        if (type == 0) {
            //Intent uri
            return jumpByActivityIntent(context, intent);
        } else if (type == 1) {
            //Broadcast
            return jumpByBroadcast(context, intent);
        } else if (type == 2) {
            //PackageName
            return jumpByPackage(context, packageName);
        } else if (type == 3) {
            //Service
            return jumpByService(context, intent);
        }
        return false;
    }

    /**
     * 根据类型跳转应用市场
     *
     * @return hasDispatched
     * intent
     * //0: Intent uri
     * //1: BroadCast
     * //2: PackageName
     * //3: Service
     */
    public static boolean jumpToAppStore(Context context, JSONObject intent) {
        try {
            // A missing "type" key gives 0, so an object carrying only "intent_uri" is treated as
            // an activity intent. Missing strings come back from optString as "", which every jump
            // method rejects. A null JSONObject throws here and is caught below, giving false.
            int type = intent.optInt("type", 0);
            String intentUri = intent.optString("intent_uri");
            String packageName = intent.optString("package");
            return dispatchJump(context, type, intentUri, packageName);
        } catch (Exception e) {
            TVCommonLog.e("GaldaZoUtils", "jumpToAppStore error:" + e);
        }
        return false;
    }

    /**
     * 根据类型跳转系统网络设置
     *
     * @return hasDispatched
     * intent
     * //0: Intent uri
     * //1: BroadCast
     * //2: PackageName
     * //3: Service
     */
    public static boolean jumpToSystemNetworkSetting(Context context, JSONObject intent) {
        try {
            int type = intent.optInt("type", 0);
            String intentUri = intent.optString("intent_uri");
            String packageName = intent.optString("package");
            return dispatchJumpByType(context, type, intentUri, packageName);
        } catch (Exception e) {
            TVCommonLog.e("GaldaZoUtils", "jumpToSystemNetworkSetting error:" + e);
        }
        return false;
    }

    /**
     * 根据跳转类型分发
     */
    public static boolean dispatchJumpByType(Context context, int type, String intentUrl, String packageName) {
        if (type == 0) /* Intent uri*/ {
            return jumpByActivityIntent(context, intentUrl);
        }
        if (type == 1) /* BroadCast */ {
            return jumpByBroadcast(context, intentUrl);
        }
        if (type == 2) /* PackageName*/ {
            return jumpByPackage(context, packageName);
        }
        if (type == 3) /* Service */ {
            return jumpByService(context, intentUrl);
        }
        return false;
    }

    /**
     * 通过Activity跳转第三方应用
     *
     * @return true：跳转成功 false：跳转失败
     */
    public static boolean jumpByActivityIntent(Context context, String intent) {
        // Empty or null input must stop here because parseUriToIntent calls startsWith on the
        // string.
        if (TextUtils.isEmpty(intent)) {
            return false;
        }
        //解析uri
        Intent activityIntent = parseUriToIntent(intent);
        //校验Intent的正确性
        if (!isValidActivityIntent(context, activityIntent) || !isExternalTarget(context, activityIntent)) {
            TVCommonLog.i("GaldaZoUtils", "jumpThirdByActivityIntent is invalid activity intent");
            return false;
        }
        // The Context need not be an Activity, and starting an activity from a non-Activity
        // context requires FLAG_ACTIVITY_NEW_TASK.
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            ContextOptimizer.startActivity(context, activityIntent);
            return true;
        } catch (Exception e) {
            TVCommonLog.e("GaldaZoUtils", "jumpThirdByActivityIntent error:" + e);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 通过BroadCast跳转第三方应用
     *
     * @return true：跳转成功 false：跳转失败
     */
    public static boolean jumpByBroadcast(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Intent activityIntent = parseUriToIntent(url);
        if (activityIntent == null || !isExternalTarget(context, activityIntent)) {
            return false;
        }
        // No resolve check is made for broadcasts, so true means only that the broadcast was sent,
        // not that any receiver got it.
        ContextOptimizer.sendBroadcast(context, activityIntent);
        return true;
    }

    /**
     * 通过Service跳转第三方应用
     *
     * @return true：跳转成功 false：跳转失败
     */
    public static boolean jumpByService(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Intent activityIntent = parseUriToIntent(url);
        // Whether a service matches is left to startService, and any exception it throws becomes
        // false.
        if (activityIntent == null || !isExternalTarget(context, activityIntent)) {
            return false;
        }
        try {
            ContextOptimizer.startService(context, activityIntent);
            return true;
        } catch (Exception e) {
            TVCommonLog.e("GaldaZoUtils", "jumpThirdByService error:" + e);
        }

        return false;
    }


    /**
     * 通过PackageName跳转第三方应用
     */
    public static boolean jumpByPackage(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        // packageInfo stays null when the lookup throws, as it does for a package that is not
        // installed, so the null check below covers both cases.
        PackageInfo packageInfo = null;
        try {
            packageInfo = InstalledAppListMonitor.getPackageInfo(context.getPackageManager(), packageName, 0);

        } catch (Exception e) {
            TVCommonLog.e("GaldaZoUtils", "jumpThirdByPackage error\uff0cpkg not install");
            e.printStackTrace();
        }

        if (packageInfo == null) {
            return false;
        }
        // This is null for an installed package that has no launcher activity.
        Intent intent = InstalledAppListMonitor.getLaunchIntentForPackage(context.getPackageManager(), packageName);
        //没有启动界面的应用无法跳转
        if (intent == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            ContextOptimizer.startActivity(context, intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 判断是否有可以打开的界面
     */
    public static boolean isValidActivityIntent(Context context, Intent intent) {
        if (intent == null) {
            return false;
        }
        try {
            List<ResolveInfo> list = InstalledAppListMonitor.queryIntentActivities(context.getPackageManager(), intent, 0);
            if (list == null || list.isEmpty()) {
                TVCommonLog.i("GaldaZoUtils", "isValidActivityIntent null");
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            TVCommonLog.e("GaldaZoUtils", "isValidActivityIntent error:" + e);
        }
        return false;
    }

    /**
     * 解析uri为intent
     */
    private static Intent parseUriToIntent(String uri) {
        Intent activityIntent = null;
        try {
            // Strings starting with "intent:" are parsed in intent-scheme syntax. Anything else is
            // parsed with flags 0, where a plain URI without an "#Intent;" fragment becomes an
            // ACTION_VIEW intent with that URI as data. If parseUri throws, null is returned.
            if (uri.startsWith("intent:")) {
                activityIntent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
            } else {
                activityIntent = Intent.parseUri(uri, 0);
            }
            // With the selector and the four URI-grant flags cleared, the intent cannot resolve
            // through a selector and cannot pass content-URI read or write access to its target.
            activityIntent.setSelector(null);
            activityIntent.setFlags(activityIntent.getFlags()
                    & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
            Uri encodedUri = Uri.parse(uri);
            String fragment = encodedUri.getFragment();
            // && binds tighter than ||. The action is cleared when the URI has no fragment, or
            // when it parsed to ACTION_VIEW and the fragment lacks "action=:". Example:
            // "demo:open" has no fragment, so its implicit ACTION_VIEW is dropped and only the
            // data remains.
            if (TextUtils.isEmpty(fragment)
                    || Intent.ACTION_VIEW.equals(activityIntent.getAction()) && !fragment.contains("action=:")) {
                activityIntent.setAction(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            TVCommonLog.e("GaldaZoUtils", "parseUriToIntent error:" + e);
        }
        return activityIntent;
    }

    /**
     * 判断intent是否指向第三方应用
     */
    private static boolean isExternalTarget(Context context, Intent intent) {
        String ownPackage = context.getPackageName();
        ComponentName component = intent.getComponent();
        // An explicit component in this app's package is refused even when the package field is
        // unset.
        if (component != null && TextUtils.equals(component.getPackageName(), ownPackage)) {
            return false;
        }
        // An intent with neither component nor package set counts as external, because a null
        // package differs from the app's package name.
        return !TextUtils.equals(intent.getPackage(), ownPackage);
    }
}
