/*
 * Asks the user for system screen-capture consent for face recognition. onCreate shows a layout,
 * hands the MediaProjectionManager to FaceManager and launches the consent intent. An approved
 * result with data goes to FaceManager.handleScreenCaptureResult and the activity finishes. A
 * refusal opens a dialog offering to exit after a short delay or to open this app's settings. The
 * lifecycle overrides only log.
 */
package com.lanvenex.tvagent.face.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;

import com.lanvenex.tvagent.R;
import com.lanvenex.tvagent.face.FaceManager;
import com.lanvenex.tvagent.util.HandlerUtil;
import util.LogUtil;

public class FacePermissionActivity extends Activity {

    private static final String TAG = "FacePermissionActivity";

    private MediaProjectionManager projectionManager;

    /**
     * The code matched in onActivityResult so that only the consent result is handled.
     */
    private int requestCode = 1001;

    /**
     * resultCode and resultIntent hold the approved result; they stay RESULT_CANCELED and null
     * until the user approves.
     */
    private int resultCode = Activity.RESULT_CANCELED;

    private Intent resultIntent = null;


    /**
     * Only logs; it starts no activity, so callers get no prompt from it.
     */
    public static void startPermission(Context context) {
        LogUtil.Logger2.i(TAG, "startActivityForResult");
        LogUtil.Logger2.i(TAG, "do not support face recognizer");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        LogUtil.Logger2.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permissions);
        requestScreenCapture();
    }

    /**
     * MediaProjectionManager exists from API 21, which the annotation marks.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void requestScreenCapture() {
        LogUtil.Logger2.i(TAG, "requestScreenCapPermission");

        projectionManager = (MediaProjectionManager) getApplication().getSystemService(
                Context.MEDIA_PROJECTION_SERVICE);
        // If the service or its intent is null, no request is made and the activity stays open on
        // its layout.
        if (projectionManager != null) {
            FaceManager.getInstance().setProjectionManager(projectionManager);
            Intent intent = projectionManager.createScreenCaptureIntent();
            if (intent != null) {
                try {
                    startActivityForResult(intent, requestCode);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    LogUtil.Logger2.e(TAG, "requestScreenCapPermission error. " + ex.getMessage());
                    finish();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.Logger2.i(TAG, "onActivityResult requestCode = " + requestCode + ", resultCode = " + resultCode);

        if (requestCode == this.requestCode) {
            if (resultCode != Activity.RESULT_OK) {
                LogUtil.Logger2.i(TAG, "onActivityResult is not ok");
                showMissingPermissionDialog();
            } else {
                // An approved result without data falls through and leaves the activity open.
                if (data != null && resultCode != Activity.RESULT_CANCELED) {
                    this.resultCode = resultCode;
                    this.resultIntent = data;
                    LogUtil.Logger2.i(TAG, "onActivityResult done");
                    FaceManager.getInstance().handleScreenCaptureResult(this.resultCode, this.resultIntent);
                    finish();
                }
            }
        }
    }

    private void showMissingPermissionDialog() {
        LogUtil.Logger2.i(TAG, "showMissingPermissionDialog");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("缺少权限无法正常运行，是否继续授予应用权限？");

        builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finishDelayed();
            }
        });

        builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens the system details page for this package; the activity itself is not
                // finished here.
                openAppSettings();
            }
        });

        // Not cancelable, so back presses and outside taps cannot dismiss it; the user must pick
        // exit or continue.
        builder.setCancelable(false);
        builder.show();
    }


    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    private void finishDelayed() {
        // The finish is posted through HandlerUtil to run 320 ms later, not inline from the click.
        HandlerUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                FacePermissionActivity.this.finish();
            }
        }, 320L);
    }

    @Override
    protected void onResume() {
        LogUtil.Logger2.i(TAG, "onResume");
        super.onResume();
    }

    @Override
    protected void onStart() {
        LogUtil.Logger2.i(TAG, "onStart");
        super.onStart();
    }

    @Override
    protected void onRestart() {
        LogUtil.Logger2.i(TAG, "onRestart");
        super.onRestart();
    }

    @Override
    protected void onStop() {
        LogUtil.Logger2.i(TAG, "onStop");
        super.onStop();
    }

    @Override
    protected void onPause() {
        LogUtil.Logger2.i(TAG, "onPause");
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        LogUtil.Logger2.i(TAG, "onDestroy");
        super.onDestroy();
    }
}
