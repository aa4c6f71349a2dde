/*
 * Tracks an experiment id for each activity instance, keyed by the activity's simple class name
 * plus its hashCode. savePageExperiment stores the given id together with the id that was current
 * at that moment. The start callback set by registerCallbacks updates currentExperimentId to the
 * id stored for the starting activity, or "" if none is stored. The lifecycle callbacks only log
 * creation and destruction. The map is created on the first put.
 */
package app.page;

import android.app.Activity;
import android.app.Application.ActivityLifecycleCallbacks;
import android.os.Bundle;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.qqlivetv.framemgr.FrameManager;

import java.util.concurrent.ConcurrentHashMap;

public class PageExperimentIdManager {

    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile PageExperimentIdManager instance;
    /**
     * Becomes "" when a started activity has no entry, and is read as the previous id whenever an
     * experiment is saved.
     */
    public String currentExperimentId = "";

    /**
     * Null until the first put, which is why onStartActivity checks it.
     */
    public ConcurrentHashMap<String, PageExperimentInfo> pageExperimentIds;

    /**
     * Static, so the same callback object is registered on each registerCallbacks call.
     */
    private static ActivityLifecycleCallbacks lifecycleCallbacks = new ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            TVCommonLog.i("PageExperimentIdManager", "onActivityCreated " + activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            TVCommonLog.i("PageExperimentIdManager", "onActivityDestroyed " + activity);
        }
    };

    private PageExperimentIdManager() {

    }

    public static PageExperimentIdManager getInstance() {
        if (instance == null) {
            synchronized (PageExperimentIdManager.class) {
                if (instance == null) {
                    instance = new PageExperimentIdManager();
                }
            }
        }
        return instance;
    }

    /**
     * Each call adds the lifecycle callbacks to the application again, so repeated calls produce
     * repeated log lines.
     */
    public void registerCallbacks() {
        ApplicationConfig.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
        FrameManager.getInstance().setActivityStartCallback(new FrameManager.ActivityStartCallback() {
            @Override
            public void onStartActivity(Activity activity) {
                if (activity != null && pageExperimentIds != null) {
                    // The key format must match putPageExperiment. Example: an activity of class
                    // "DetailActivity" with hashCode 12345678 gives "DetailActivity12345678".
                    String key = activity.getClass().getSimpleName() + activity.hashCode();
                    PageExperimentInfo info = pageExperimentIds.get(key);
                    // A missing entry resets the id to "", so the previous page's id does not
                    // carry over.
                    currentExperimentId = info != null ? info.experimentId : "";
                }
            }
        });
    }

    public void savePageExperiment(Activity activity, String experimentId) {
        // Captured before the put. Example: with current "A", saving "B" stores {B, previous A},
        // and currentExperimentId stays "A" until the next activity start.
        String preExperimentId = currentExperimentId;
        putPageExperiment(activity, experimentId, preExperimentId);
    }

    public void putPageExperiment(Activity activity, String experimentId, String preExperimentId) {
        String key = activity.getClass().getSimpleName() + activity.hashCode();
        if(pageExperimentIds == null) {
            pageExperimentIds = new ConcurrentHashMap<>();
        }
        // Any earlier entry for the same activity key is replaced by the new record.
        pageExperimentIds.remove(key);
        PageExperimentInfo info = new PageExperimentInfo();
        info.experimentId = experimentId;
        info.previousExperimentId = preExperimentId;
        pageExperimentIds.put(key, info);
    }

    private class PageExperimentInfo {
        public String experimentId;
        public String previousExperimentId;
    }
}
