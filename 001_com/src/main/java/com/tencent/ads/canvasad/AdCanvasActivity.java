/*
 * Hosts a canvas ad page as an Activity. onCreate reads the launch extras, builds a
 * CanvasController, configures it, gives it a CanvasCallbackImpl tied to this activity, and loads
 * the page. Each later lifecycle event (pause, resume, state saving, destroy) is forwarded to that
 * controller. finish sends a close notice carrying the task id, and key events the normal view
 * tree leaves unhandled are passed on to the canvas. The oid, soid and reqId fields are
 * package-visible so the callback can build its report URLs from them.
 */
package com.tencent.ads.canvasad;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.ads.legonative.widget.views.CanvasVideoView;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;

public class AdCanvasActivity extends Activity {
    private CanvasController canvasController;

    public static final int NO_VALUE = 0;
    /**
     * These stay null when the launch intent lacks the matching extra.
     */
    String soid;
    String oid;
    String reqId;

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // 如果已经被处理了，直接返回
        boolean isHandled = super.dispatchKeyEvent(keyEvent);
        // Back and any key already consumed return at once, so the canvas never sees them. Back
        // falls through to the default Activity handling, which ends in finish.
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK || isHandled) {
            return isHandled;
        }

        if (canvasController != null) {
            isHandled = canvasController.dispatchKey(keyEvent);
            AdLogger.d("AdCanvasActivity", "canvas activity received unhandled KeyEvent: " +
                    "keycode[" + keyEvent.getKeyCode() + "]" +
                    "action[" + keyEvent.getAction() + "]" +
                    "isHandled[" + isHandled + "]");
        }
        return isHandled;
    }

    @Override
    public void finish() {
        super.finish();
        AdLogger.d("AdCanvasActivity", "finish");
        // The null check is needed because onCreate calls finish before the controller exists when
        // there is no intent.
        if (canvasController != null) {
            // This runs in finish, before onDestroy, because the controller clears its activity
            // reference on destroy and needs it to send the broadcast.
            canvasController.notifyClose(getTaskId());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent launchIntent = getIntent();
        if (launchIntent == null) {
            AdLogger.w("AdCanvasActivity", "intent == null, return.");
            finish();
            return;
        }

        String adType = launchIntent.getStringExtra("adtype");
        oid = launchIntent.getStringExtra("oid");
        soid = launchIntent.getStringExtra("soid");
        reqId = launchIntent.getStringExtra("reqid");
        String canvasUrl = launchIntent.getStringExtra("canvasUrl");
        // Both flags default to true when the extra is absent, for example when the launcher was
        // given a null orientation.
        boolean isVertical = launchIntent.getBooleanExtra("isVertical", true);
        boolean isVideoDefaultMute = launchIntent.getBooleanExtra("isVideoDefaultMute", true);

        canvasController = new CanvasController(this);
        canvasController.setAdType(adType);
        canvasController.setOid(oid);
        canvasController.setSoid(soid);
        // The user data is looked up from the request id and only passed on, to be sent later in
        // the stay report.
        canvasController.setData(AdCoreUtils.getUserData(reqId));
        canvasController.setCanvasUrl(canvasUrl);
        canvasController.setVertical(isVertical);
        canvasController.setDefaultMute(isVideoDefaultMute);
        canvasController.setLoopVideo(false);
        canvasController.setListener(new CanvasCallbackImpl(this));
        // The saved state bundle lets load restore the orientation after the activity is
        // recreated.
        canvasController.load(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // These static counters on the video view are reset here so the next canvas page starts
        // counting its videos from zero.
        CanvasVideoView.totalCount = 0;
        CanvasVideoView.videoIndex = 0;
        if (canvasController != null) {
            // Destroying the controller also sends its stay report, unless that report was already
            // sent when the close button was pressed.
            canvasController.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (canvasController != null) {
            canvasController.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (canvasController != null) {
            canvasController.resume();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (canvasController != null) {
            canvasController.saveState(outState);
        }
    }

    @Override
    public void onUserInteraction() {
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }
}
