/*
 * Starts an activity for a result through JumpForResultProxyActivity. Results come back as
 * ActivityResult events on the event bus and are forwarded to a PageResultListener. The
 * constructor registers with the bus, and release unregisters and drops the activity and listener.
 * If release is never called, the bus keeps this object registered. Results are delivered on the
 * main thread.
 */
package page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.activity.onepage.JumpForResultProxyActivity;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.caster.context.ContextOptimizer;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;

import app.follow.event.ActivityResult;
import app.ixvaren.PageResultListener;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityProxy {
    private PageResultListener resultListener;
    private Activity activity;

    public ActivityProxy(Activity activity, PageResultListener listener) {
        this.activity = activity;
        resultListener = listener;
        InterfaceTools.getEventBus().register(this);
    }

    private void dispatchResult(int requestCode, int resultCode, Intent data) {
        // After release the listener is null, so late events are dropped.
        if (resultListener == null) {
            return;
        }
        resultListener.onPageResult(requestCode, resultCode, data);
    }

    public void release() {
        InterfaceTools.getEventBus().unregister(this);
        activity = null;
        resultListener = null;
    }

    public void startTargetActivity(Intent intent, int requestCode) {
        String className = intent.getComponent().getClassName();
        // An empty class name starts nothing.
        if (TextUtils.isEmpty(className)) return;
        // The proxy receives the target class name, the request code and all of the original
        // intent's extras.
        Intent tempIntent = new Intent(activity, JumpForResultProxyActivity.class);
        tempIntent.putExtra("target_activity", className);
        tempIntent.putExtra("key_request_code", requestCode);
        tempIntent.putExtras(intent);
        // The activity is started from the one FrameManager reports as the previous normal-task
        // activity, when there is one. Otherwise it is started from the application context, which
        // needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        Activity preNormalTaskActivity = FrameManager.getInstance().getPreNormalTaskActivity();
        if (preNormalTaskActivity != null) {
            ContextOptimizer.startActivity(preNormalTaskActivity, tempIntent);
        } else {
            Context context = ApplicationConfig.getAppContext();
            tempIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ContextOptimizer.startActivity(context, tempIntent);
        }
    }

    /**
     * Every ActivityResult posted to the bus reaches this method, and its request code is passed
     * on unfiltered, so the listener must match its own codes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResultEvent(ActivityResult event) {
        TVCommonLog.i("ActivityResultManager", "onResultEvent requestCode = " + event.requestCode + ", resultCode = " + event.resultCode);
        dispatchResult(event.requestCode, event.resultCode, event.data);
    }
}
