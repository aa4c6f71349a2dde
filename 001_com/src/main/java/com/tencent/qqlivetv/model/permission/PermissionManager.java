/*
 * Decides from TvBaseHelper flags whether the user agreement or a permission confirmation must be
 * shown, and lists which of three fixed runtime permissions an activity has not been granted.
 * checkPermissions is the public entry: it screens out API levels below 23 and a null activity,
 * then the varargs lackPermissions asks the single-permission overload about each permission in
 * turn.
 */
package com.tencent.qqlivetv.model.permission;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限管理工具
 */
public class PermissionManager {
    private final static String TAG = "PermissionManager";

    public static final int EULA_REQUEST_CODE = 3000;
    public static final int PERMISSION_CONFIRM_REQUEST_CODE = 3001;
    public static final String EXTRA_PERMISSIONS = "com.lanvenex.video.permission";

    /**
     * Returns true only when the agreement tag equals "1" and the stored agreement flag is false;
     * an absent flag counts as false, so with tag "1" the agreement shows until that flag is
     * stored as true.
     */
    public static boolean isNeedShowUserAgreement() {
        boolean isNeedUserAgree = "1".equals(TvBaseHelper.getUserAgreementTag());
        boolean isUserClickAgree = TvBaseHelper.getBoolForKey("user_agreement_agree", false);
        TVCommonLog.i(TAG, "MainActivity onCreate isNeedUserAgree = " + isNeedUserAgree + " , isUserClickAgree = " + isUserClickAgree);
        if (isNeedUserAgree && !isUserClickAgree) {
            return true;
        }
        return false;
    }

    public static boolean isNeedConfirmPermission() {
        return "1".equals(TvBaseHelper.getConfirmPermissionTag());
    }

    /**
     * 需要检查的权限
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.GET_ACCOUNTS};

    /**
     * activity需要检查权限
     *
     * @param activity activity
     * @return 低于API 23时返回null，否则返回缺失的权限列表
     */
    public static String[] checkPermissions(Activity activity) {
        TVCommonLog.i(TAG, "checkPermissions start");
        // Runtime permission checks start at API 23, so older devices get null rather than an
        // empty array, and callers must tell the two apart.
        if (Build.VERSION.SDK_INT < 23) {
            return null;
        }
        if (activity == null) {
            throw new RuntimeException("activity cannot be null");
        }
        return lackPermissions(activity, PERMISSIONS);
    }

    /**
     * 检查给定的权限
     *
     * @return 缺失的权限列表
     */
    static String[] lackPermissions(Activity activity, final String... permissions) {
        List<String> lackList = new ArrayList<>();
        for (String permission : permissions) {
            if (lackPermissions(activity, permission)) {
                lackList.add(permission);
            }
        }
        return lackList.toArray(new String[]{});
    }

    @TargetApi(Build.VERSION_CODES.M)
    private static boolean lackPermissions(Activity activity, String permission) {
        return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_DENIED;
    }
}
