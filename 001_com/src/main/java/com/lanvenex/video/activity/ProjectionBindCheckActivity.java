/*
 * Shows a check-number dialog with the number passed in the launch intent and closes the activity
 * when the dialog is cancelled or dismissed, or when a broadcast says the number is no longer
 * visible. onCreate registers the receiver and then handles the launch intent; onNewIntent sends
 * later intents through the same handling, and onDestroy unregisters the receiver and dismisses
 * the dialog.
 */
package com.lanvenex.video.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.helper.autosize.internal.CancelAdapt;
import com.tencent.qqlivetv.widget.CheckNumDialog;

public class ProjectionBindCheckActivity extends BaseActivity implements CancelAdapt {
    CheckNumDialog checkNumDialog;

    /**
     * Registered in onCreate and unregistered in onDestroy; an intent with no package set fails
     * the package check and is ignored.
     */
    private BroadcastReceiver checkNumReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 过滤非当前应用的事件
            if (!TextUtils.equals(intent.getPackage(), context.getPackageName())) {
                return;
            }

            // A missing visibility extra counts as false, so the broadcast closes the activity.
            if (TextUtils.equals(intent.getAction(), "ACTION_BROADCAST_CHECKNUM") &&
                    !intent.getBooleanExtra("CHECKNUM_VISIBILITY_KEY", false)) {
                ProjectionBindCheckActivity.this.finish();
            }
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        processDialog(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter checkNumFilter = new IntentFilter();
        checkNumFilter.addAction("ACTION_BROADCAST_CHECKNUM");
        registerReceiver(checkNumReceiver, checkNumFilter);

        processDialog(getIntent());
    }

    private void processDialog(Intent intent) {

        // Intents without the visibility flag are ignored and leave any open dialog untouched.
        boolean dialogVisibility = intent.getBooleanExtra("CHECKNUM_VISIBILITY_KEY", false);
        if (dialogVisibility) {
            String checkNum = intent.getStringExtra("PROJECTIONBINDCHECKNUMACTIVITY_CHECKNUM_KEY");
            TVCommonLog.i("ProjectionBindCheckActivity", "processDialog dialogVisibility : " + dialogVisibility + " checkNum ; " +checkNum);

            // The dialog is created once and reused, so a later intent replaces the number shown
            // in it.
            if (checkNumDialog == null) {
                checkNumDialog = new CheckNumDialog(this, R.style.Dialog);
                checkNumDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        ProjectionBindCheckActivity.this.finish();
                    }
                });

                checkNumDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        ProjectionBindCheckActivity.this.finish();
                    }
                });
            }
            // Showing is skipped while finishing, but the number is still set on the dialog.
            if (!isFinishing()) {
                checkNumDialog.show();
            }
            checkNumDialog.setCheckNum(checkNum);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        if (checkNumReceiver != null) {
            unregisterReceiver(checkNumReceiver);
        }
        if (checkNumDialog != null) {
            checkNumDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected String getPathName() {
        return "ProjectionBindCheckActivity";
    }

    @Override
    protected String getExtras() {
        return null;
    }
}
