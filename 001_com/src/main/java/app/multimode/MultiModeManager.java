/*
 * Keeps the current mode id in a singleton made on first use, loading it from stored settings at
 * that point. setMode stores the value, saves it, announces the change by broadcast and then
 * refreshes the user info. The broadcast carries the mode's name from a table that maps only id 0,
 * so any other id sends a null name. The same id is copied into StatHelper.sMultiMode on load and
 * on save.
 */
package app.multimode;

import android.content.Intent;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.stat.StatHelper;
import com.tencent.caster.context.ContextOptimizer;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;

import app.galdazo.OpenPermissionCheck;

import java.util.HashMap;

public class MultiModeManager {
    private static HashMap<String, Integer> modeNameToId = new HashMap<>();
    private static HashMap<Integer, String> modeIdToName = new HashMap<>();
    private static HashMap<String, String> modeLabels = new HashMap<>();
    private static MultiModeManager instance;
    /**
     * Key under which the mode id is read in loadMode and written in saveMode.
     */
    private static final String KEY_CUR_MODE = "MultiModeManager_multimode_flag";

    private int mode;

    static {
        modeNameToId.put("standard_mode", 0);
        modeIdToName.put(0, "standard_mode");
        modeLabels.put("standard_mode", "标准");
    }

    private MultiModeManager() {
        mode = 0;
        loadMode();
    }

    public static MultiModeManager getInstance() {
        // The first call creates the instance, which also loads the stored mode.
        if (instance == null) {
            instance = new MultiModeManager();
        }
        return instance;
    }

    public void onModeChanged() {
    }

    private void loadMode() {
        mode = DeviceHelper.getIntegerForKey(KEY_CUR_MODE, 0);
        StatHelper.sMultiMode = mode;
    }

    public int getMode() {
        return mode;
    }

    public void notifyModeChanged() {
        TVCommonLog.i("MultiModeManager", "notifyCurrentMode");
        onModeChanged();
        sendModeBroadcast();
    }

    public void sendModeBroadcast() {
        // Nothing is sent when running as launcher or when OpenPermissionCheck does not report
        // mode status as enabled.
        if (TvBaseHelper.isLauncher()) {
            return;
        }
        if (!OpenPermissionCheck.getInstance().isModeStatusEnabled()) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction("com.tencent.qqlivetv.open.result");
        intent.putExtra("mode", getModeName(getMode()));
        intent.putExtra("type", 4);
        OpenPermissionCheck.getInstance().addSyncExtras(intent);
        ContextOptimizer.sendBroadcast(ApplicationConfig.getAppContext(), intent);
    }

    public void saveMode() {
        TVCommonLog.i("MultiModeManager", "saveData mVideoMode mode " + mode);
        // Written before notifying, so the broadcast goes out after the new value is stored.
        TvBaseHelper.setIntegerForKey(KEY_CUR_MODE, mode, true);
        notifyModeChanged();
        StatHelper.sMultiMode = mode;
    }

    public void setMode(int mode) {
        // An unchanged mode only skips the log line; saving, broadcasting and the user-info
        // refresh still run.
        if (this.mode != mode) {
            TVCommonLog.i("MultiModeManager", "jdoe setMode mIsModeChanged : true");
        }
        this.mode = mode;
        saveMode();
        UserAccountInfoServer.getInstance().getUserInfo().refreshUserInfo();
    }

    public String getModeName(int mode) {
        // Null for any id missing from the table.
        return modeIdToName.get(mode);
    }
}
