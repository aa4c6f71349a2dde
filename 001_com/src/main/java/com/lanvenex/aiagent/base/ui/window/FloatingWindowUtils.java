/*
 * Checks and requests the permission to draw over other apps. The check applies only on Android M
 * or later when the app also targets M or later; otherwise it reports that no request is needed. A
 * request opens the system settings screen for this package.
 */
package com.lanvenex.aiagent.base.ui.window;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import com.lanvenex.aiagent.base.log.ALog;
import com.lanvenex.video.util.AppUtils;
import com.lanvenex.aiagent.base.utils.ToastUtil;
import com.tencent.caster.context.ContextOptimizer;

public class FloatingWindowUtils {


    public static boolean needRequestOverlayPermission(Context context) {
        // The O and M branches give the same result; together they require both device and target
        // at M or above. Example: an app targeting L on an O device gets false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && AppUtils.getTargetSdkVersion(context) >= Build.VERSION_CODES.O) {
            return !Settings.canDrawOverlays(context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && AppUtils.getTargetSdkVersion(context) >= Build.VERSION_CODES.M) {
            return !Settings.canDrawOverlays(context);
        }

        return false;
    }

    /**
     * Returns true whenever a request was attempted, even if the screen failed to open (a long
     * toast reports that); false below M or when permission is already granted. NEW_TASK lets a
     * non-activity context start the screen.
     */
    private static boolean requestManageOverlayPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
            ALog.i("FloatingWindowUtils", "requestManageOverlayPermission");
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + context.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                ContextOptimizer.startActivity(context, intent);
            } catch (Exception e) {
                ALog.e("FloatingWindowUtils", "requestManageOverlayPermission error: ", e);
                ToastUtil.showToast(context, "申请悬浮窗权限失败，浮窗可能无法展示", Toast.LENGTH_LONG);
            }
            return true;
        }
        return false;
    }

    public static boolean requestManageOverlayPermissionIfNeed(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && AppUtils.getTargetSdkVersion(context) >= Build.VERSION_CODES.O) {
            return requestManageOverlayPermission(context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && AppUtils.getTargetSdkVersion(context) >= Build.VERSION_CODES.M) {
            return requestManageOverlayPermission(context);
        }
        return false;
    }
}
