package upgradeui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanvenex.video.activity.ForceUpgradeActivity;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.AppUtils;
import com.tencent.caster.context.ContextOptimizer;
import com.tencent.qqlivetv.upgrade.UpgradeUiInfo;

/**
 * Opens the upgrade page for an available upgrade and tells whether that page is on top.
 */
public class UpgradeUiPresenter {

    public static Class<? extends Activity> getActivityClass() {
        return ForceUpgradeActivity.class;
    }

    public static boolean isShowing() {
        return AppUtils.isActivityOnTop(ApplicationConfig.getApplication(), getActivityClass().getName());
    }

    /**
     * An automatic check does not open the page again while it is showing; a manual check always
     * brings it up.
     */
    public static void show(UpgradeUiInfo uiInfo, boolean showDownloadingProgress, boolean manualCheck) {
        if (!manualCheck && isShowing()) {
            return;
        }
        Context context = ApplicationConfig.getApplication();
        Intent intent = new Intent(context, getActivityClass());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("extra_ui_info", uiInfo);
        intent.putExtra("extra_show_downloading_progress", showDownloadingProgress);
        ContextOptimizer.startActivity(context, intent);
    }
}
