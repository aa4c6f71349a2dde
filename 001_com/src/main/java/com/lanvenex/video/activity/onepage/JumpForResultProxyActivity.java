/*
 * Launches a target activity for a result and republishes that result as an event on the EventBus.
 * onCreate reads the class name and request code from its intent extras, copies the remaining
 * extras into a new intent for that class, and starts it with no transition animation;
 * onActivityResult wraps what comes back in an ActivityResult event, posts it and finishes. If the
 * class name is empty or the class cannot be loaded, a RESULT_CANCELED event with null data is
 * posted instead, so a listener still gets an answer.
 */
package com.lanvenex.video.activity.onepage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.activity.TvBaseBackActivity;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlivetv.infmgr.InterfaceTools;

import app.follow.event.ActivityResult;

public class JumpForResultProxyActivity extends TvBaseBackActivity {

    /**
     * Read from the "key_request_code" extra, defaulting to -1 when absent, and reused for both
     * the launch and the failure events.
     */
    private int requestCode;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TVCommonLog.i("JumpForResultProxyActivity", "onActivityResult requestCode = " + requestCode + ", resultCode = " + resultCode);
        postResultEvent(requestCode, resultCode, data);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() == null) {
            finish();
        }
        requestCode = getIntent().getIntExtra("key_request_code", -1);
        String clazzName = getIntent().getStringExtra("target_activity");
        if (TextUtils.isEmpty(clazzName)) {
            postResultEvent(requestCode, Activity.RESULT_CANCELED, null);
            finish();
            return;
        }
        try {
            Class cls = Class.forName(clazzName);
            Intent intent = new Intent(this, cls);
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                intent.putExtras(extras);
            }
            // The routing extras are stripped so the target only sees the caller's own extras.
            intent.removeExtra("target_activity");
            intent.removeExtra("key_request_code");
            startActivityForResult(intent, requestCode);
            overridePendingTransition(0, 0);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            postResultEvent(requestCode, Activity.RESULT_CANCELED, null);
            finish();
        }
    }

    private void postResultEvent(int requestCode, int resultCode, Intent data) {
        ActivityResult activityResult = new ActivityResult(requestCode, resultCode, data);
        InterfaceTools.getEventBus().post(activityResult);
    }

    @Override
    public void onUserInteraction() {
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }

    @Override
    public int getActionId() {
        return -1;
    }
}
