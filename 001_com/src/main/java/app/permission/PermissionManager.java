/*
 * Tracks runtime permission requests and writes a persistent flag for a permission when its result
 * arrives quickly or when it was due a rationale before the request. onRequestPermissionBefore
 * must run before each request: it records an elapsed-realtime timestamp and the rationale state.
 * onRequestPermissionsResult then takes that timestamp and may call markMultiRemind. All state is
 * static and shared by every activity. The class also holds a caller-controlled skip-remind switch
 * and builds a styled tip TextView.
 */
package app.permission;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.core.view.ViewCompat;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.DrawableGetter;
import com.lanvenex.video.util.MmkvUtils;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class PermissionManager {
    private static final String TAG = "PermissionManager";
    private static final String PERMISSION_MULTI_REMIND_PREFIX = "permission_multi_remind";

    /**
     * Request timestamps from SystemClock.elapsedRealtime, keyed by permission name. An entry is
     * removed when its result is handled.
     */
    private static final ConcurrentHashMap<String, Long> requestTimes = new ConcurrentHashMap<>();
    /**
     * Permissions that were due a rationale at request time. This class only adds entries, so once
     * listed, a permission is marked on every later result.
     */
    private static final ArrayList<String> rationalePermissions = new ArrayList<>();

    private static boolean hasCheckFlag = false;
    private static boolean skipRemind = false;
    
    public static void clearHasCheckFlag() {
        TVCommonLog.i(TAG, "clearHasCheckFlag");
        hasCheckFlag = false;
    }

    /**
     * Sizes are design pixels converted by AutoDesignUtils: full width, 320 tall, 90 left and top
     * padding, 48 text size and 24 extra line spacing. The caller attaches the view to a parent.
     */
    public static TVCompatTextView createTipView(Context context) {
        TVCompatTextView textView = new TVCompatTextView(context);
        //设置View常用属性
        ViewGroup.LayoutParams mLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AutoDesignUtils.designpx2px(320f));
        textView.setPadding(AutoDesignUtils.designpx2px(90f), AutoDesignUtils.designpx2px(90f), 0, 0);
        textView.setLayoutParams(mLayoutParams);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoDesignUtils.designpx2px(48.0f));
        textView.setTextColor(context.getResources().getColor(ResourceIds.tipTextColor));
        textView.setLineSpacing(AutoDesignUtils.designpx2px(24.0f), 1);

        ViewCompat.setBackground(textView, DrawableGetter.getDrawable(ResourceIds.tipBackground));

        return textView;
    }

    public static boolean getSkipRemind() {
        return skipRemind;
    }
    public static boolean shouldSkipCheck(Activity activity) {
        if (Build.VERSION.SDK_INT < 23) {
            TVCommonLog.i(TAG, "low target api " + 19 + " , return directly");
            return false;
        }
        TVCommonLog.i(TAG, "low target api " + 19 + " , return directly");
        return false;
    }

    // 权限请求前调用
    public static void onRequestPermissionBefore(final Activity activity, String permission) {
        // 是否应显示权限说明
        boolean hasPermission = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        long now = SystemClock.elapsedRealtime();
        TVCommonLog.i(TAG, "onRequestPermissionBefore:" + permission + " " + hasPermission + " time:" +  now);

        // 记录权限请求的时间
        requestTimes.put(permission, now);
        if(hasPermission) {
            rationalePermissions.add(permission);
        }
    }

    /**
     * Takes the stored timestamp out of requestTimes. If no timestamp was recorded, requestTime
     * stays 0.
     */
    public static void onRequestPermissionsResult(final Activity activity, String permission) {
        boolean hasPermission = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        long resultTime = SystemClock.elapsedRealtime();
        long requestTime = 0L;
        if (requestTimes.containsKey(permission)) {
            requestTime = requestTimes.remove(permission);
        }

        TVCommonLog.i(TAG, "onRequestPermissionsResult:" + permission + " " + hasPermission +  " resultTime:" + resultTime + " requestTime:" + requestTime);
        // Example: request at 10000 ms and result at 10300 ms gives 300, which is under 500, so
        // the permission is marked. Without a recorded request, the difference equals the whole
        // uptime, so only the rationale check can mark it.
        if(rationalePermissions.contains(permission) || resultTime - requestTime < 500) {
            markMultiRemind(permission);
        }
    }

    public static void setSkipRemind(boolean skipRemind) {
        PermissionManager.skipRemind = skipRemind;

    }

    /**
     * The key is the prefix joined directly to the permission name, so each permission has its own
     * boolean, set to true and never cleared here.
     */
    private static void markMultiRemind(String permission) {
        MmkvUtils.setBoolean(PERMISSION_MULTI_REMIND_PREFIX + permission, true);
    }
}
