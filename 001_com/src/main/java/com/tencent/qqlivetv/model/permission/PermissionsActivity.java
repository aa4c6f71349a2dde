/*
 * Requests runtime permissions one group at a time, from a list passed in the launching intent,
 * showing each group's text on screen. handleIntent stores the list, and requestNextPermission
 * pops the first group and requests it. Each result callback either requests the next group or,
 * once the list is empty, sets RESULT_OK whatever was granted and finishes after a configured
 * delay. PermissionManager is told the group's first permission before each request and again
 * after each result.
 */
package com.tencent.qqlivetv.model.permission;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.R;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlivetv.activity.TvBaseActivity;

import app.permission.PermissionManager;

import java.io.Serializable;
import java.util.ArrayList;

public class PermissionsActivity extends TvBaseActivity {

    private static final String TAG = "PermissionsActivity";

    private static final String MANUAL_PERMISSION_KEY = "com.lanvenex.video.permission";

    private TextView messageView;
    private ArrayList<PermissionContent> pendingPermissions; // 待申请的权限

    private void finishAfterSelection() {
        TVCommonLog.i(TAG, "allPermissionsSelectByUser");

        setResult(Activity.RESULT_OK);
        // The delay is read from config, with a default of 300 ms; a value of 0 or less finishes
        // at once.
        final int delayMills = getFinishDelay();
        if (delayMills <= 0) {
            finish();
        } else {
            TVCommonLog.i(TAG, "finish delay:" + delayMills);
            ThreadPoolUtils.postDelayRunnableOnMainThread(this::finish, delayMills);
        }
    }

    // 关闭页面前的延迟，单位毫秒
    private int getFinishDelay() {
        return ConfigManager.getInstance().getConfigIntValue("permission_activity_delay", 300);
    }

    private void initView() {
        messageView = findViewById(R.id.permissionText);
    }

    private void handleIntent(Intent intent) {
        if (intent != null) {
            try {
                Serializable serializable = intent.getSerializableExtra(MANUAL_PERMISSION_KEY);
                // A missing extra leads straight to finishing. A payload of another type fails the
                // cast and is only logged, so no request starts.
                pendingPermissions = (ArrayList<PermissionContent>) serializable;
                requestNextPermission(pendingPermissions);
            } catch (Exception e) {
                TVCommonLog.i(TAG, "" + e);
            }
        }
    }

    private void requestNextPermission(ArrayList<PermissionContent> pendingPermissions) {
        TVCommonLog.i(TAG, "requestPermissions:" + pendingPermissions);

        if (pendingPermissions != null && !pendingPermissions.isEmpty()) {
            // Removing from the list shared with the field is what lets onRequestPermissionsResult
            // move on to the next group.
            PermissionContent permission = pendingPermissions.remove(0);
            // 打印文本到UI上
            if (!TextUtils.isEmpty(permission.text)) {
                messageView.setText(permission.text);
            } else {
                messageView.setText("");
            }
            // 申请前回调
            PermissionManager.onRequestPermissionBefore(this, permission.permissions[0]);

            // Request code 0 matches the check in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, permission.permissions, 0);
        } else {
            finishAfterSelection();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TVCommonLog.e(TAG, "~~~~ onCreate ~~~~~");
        setContentView(ResourceIds2.permissionsLayout);
        initView();
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // Makes later getIntent calls return the newest intent. Its list then replaces any
            // pending one.
            setIntent(intent);
        }
        handleIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        TVCommonLog.i(TAG, "onRequestPermissionsResult\uff1a" + requestCode);
        if (requestCode == 0 && permissions != null && permissions.length > 0) {
            // 申请结果回调
            PermissionManager.onRequestPermissionsResult(this, permissions[0]);
        }

        // Also finishes when the list was never set, so a stray callback closes the page.
        if (pendingPermissions == null || pendingPermissions.isEmpty()) {
            finishAfterSelection();
        } else {
            requestNextPermission(pendingPermissions);
        }
    }

    @Override
    public void onUserInteraction() {
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }
}
