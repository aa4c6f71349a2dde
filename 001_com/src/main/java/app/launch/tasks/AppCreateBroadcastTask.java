/*
 * Startup task that sends an in-process local broadcast with the action "app_create_action" and
 * then asks the decision helper to request its start-up feature.
 */
package app.launch.tasks;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lanvenex.video.logic.ApplicationConfig;
import decision.IntelligentDecisionHelper;
import app.launch.ScheduledTask;

public class AppCreateBroadcastTask extends ScheduledTask {
    public AppCreateBroadcastTask(String name, boolean isAsync) {
        super(name, isAsync);
    }

    @Override
    protected void execute(String name) {
        Intent intent = new Intent("app_create_action");
        LocalBroadcastManager.getInstance(ApplicationConfig.getAppContext()).sendBroadcast(intent);
        IntelligentDecisionHelper.getInstance().requestStartUpFeature();
    }
}
