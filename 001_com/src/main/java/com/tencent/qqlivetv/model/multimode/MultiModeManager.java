/*
 * Keeps the selected home mode in a lazily created singleton. It restores the mode from LocalCache
 * when first built and writes it back on each change. setMode, toggleElderMode and the child-flag
 * path in loadData all go through saveData, so the cache, the broadcast receivers and StatHelper
 * see the same value. Calls the native layer must receive are posted to the GL thread through
 * QQLiveTV, while the parent-verification dialog and its follow-up run on the UI thread. A
 * separate flag records that the mode changed, for a caller to read and reset later.
 */
package com.tencent.qqlivetv.model.multimode;

import com.lanvenex.video.logic.stat.StatHelper;
import android.content.Intent;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.QQLiveApplication;
import com.lanvenex.video.QQLiveTV;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.model.child.ParentIdent;
import com.tencent.qqlivetv.model.localcache.LocalCache;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.tencent.qqlivetv.midelia.Midelia;

import java.util.Properties;

/**
 * Process-wide holder of the current home mode (NORMAL_MODE, CHILD_MODE or ELDER_MODE). Every
 * change goes through saveData, which persists the value, rebroadcasts it and mirrors it into
 * StatHelper.sMultiMode.
 */
public class MultiModeManager {
    private static final String TAG = "MultiModeManager";
    public static final int NORMAL_MODE = 0;
    public static final int CHILD_MODE = 1;
    public static final int ELDER_MODE = 2;
    /**
     * LocalCache key for the stored mode, read with NORMAL_MODE as the default.
     */
    private static final String KEY_MULTIMODE_FLAG = "MultiModeManager_multimode_flag";

    private static MultiModeManager sInstance = null;

    /**
     * setMode stores any int it is given without checking that it is one of the three constants.
     */
    private int mMode = 0;//default 0
    private boolean misMultiModeOpen = true;
    /**
     * Set only by setMode when the value actually differs, and replaced only through
     * isModeChangedAndRetSet; toggleElderMode and loadData leave it untouched.
     */
    private boolean mIsModeChanged = false;

    /**
     * Loading runs inside the constructor, so the first getInstance call already reads the cache
     * and sends a mode broadcast before it returns.
     */
    private MultiModeManager() {
        loadData();
    }

    public static MultiModeManager getInstance() {
        if (sInstance == null) {
            sInstance = new MultiModeManager();
        }
        return sInstance;
    }

    private void loadData() {
        TVCommonLog.d(TAG, "loadData");
        mMode = LocalCache.getItem(KEY_MULTIMODE_FLAG, NORMAL_MODE);

        // The child-only flag is consumed: it is read and at once reset to false, so it can force
        // CHILD_MODE only on the first load after it was set. Example: cached mode 2 with the flag
        // true ends as mode 1, that value is saved, and the flag reads false on the next load.
        boolean isChildMode = LocalCache.getItem("childonlymode_flag", false);
        LocalCache.setItem("childonlymode_flag", false);
        if (isChildMode) {
            mMode = CHILD_MODE;
            saveData();
        }

        // Runs on both paths, so StatHelper and the receivers get the loaded mode even when
        // nothing was saved.
        StatHelper.sMultiMode = mMode;
        notifyAgentCurrentMode();
    }

    /**
     * It never touches mIsModeChanged, so saving alone does not mark a mode change.
     */
    public void saveData() {
        TVCommonLog.i(TAG, "saveData mVideoMode mode " + mMode);
        LocalCache.setItem(KEY_MULTIMODE_FLAG, mMode);
        notifyAgentCurrentMode();
        StatHelper.sMultiMode = mMode;
    }

    public int getMode() {
        return mMode;
    }

    /**
     * 设置当前模式
     */
    public void setMode(int mode) {
        // Passing the current mode skips the flag but still reaches saveData. For example,
        // setMode(0) while already 0 rewrites the cache and resends the broadcast.
        if (mMode != mode) {
            TVCommonLog.i(TAG, "jdoe setMode mIsModeChanged : " + "true");
            mIsModeChanged = true;
        }
        mMode = mode;
        saveData();
    }

    /**
     * 取当前值然后进行设置
     */
    public boolean isModeChangedAndRetSet(boolean modeState) {
        TVCommonLog.i(TAG, "jdoe isModeChangedAndRetSet mIsModeChanged : " + mIsModeChanged + "para : " + modeState);
        // Returns the previous flag and stores modeState in its place. Example: after setMode(2)
        // from mode 0, a call with false returns true, and a second call with false returns false.
        boolean state = mIsModeChanged;
        mIsModeChanged = modeState;
        return state;
    }

    public boolean isMisMultiModeOpen() {
        return misMultiModeOpen;
    }

    public void toggleElderMode() {
        // Only switches into ELDER_MODE. When the mode is already elder nothing happens, so this
        // method never leaves that mode. It also does not set mIsModeChanged.
        if (mMode != ELDER_MODE) {
            mMode = ELDER_MODE;
            saveData();
            QQLiveTV app = QQLiveTV.getInstance();
            // With no QQLiveTV instance the new mode is still saved, but the native side is not
            // told.
            if (app != null) {
                app.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        toggleElderModeNative();
                    }
                });
            }
        }
    }

    public void closeChildMultiModeChooserIfNeed() {
        // Acts only in CHILD_MODE; the native notification is posted to the GL thread, as
        // toggleElderModeNative is.
        if (mMode == CHILD_MODE) {
            QQLiveTV app = QQLiveTV.getInstance();
            if (app != null) {
                app.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyChildMultiModeChooserClose();
                    }
                });
            }
        }
    }

    public native void notifyChildMultiModeChooserClose();

    public native void toggleElderModeNative();

    /**
     * Static entry point that shows the parent-verification dialog on the UI thread and switches
     * to NORMAL_MODE only after verification succeeds.
     */
    public static void startParentIdentBeforeGoToNormalHomeFromNative() {
        QQLiveTV app = QQLiveTV.getInstance();
        if (app != null) {
            app.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The callback is installed before showDialog is called, so the dialog's
                    // result reaches these handlers.
                    ParentIdent.getInstance().setCallback(new ParentIdent.Callback() {
                        @Override
                        public void onSuccess() {
                            // The mode is stored before the data reload and the frame start that
                            // follow.
                            MultiModeManager.getInstance().setMode(MultiModeManager.NORMAL_MODE);
                            TvBaseHelper.showToast("标准模式切换成功", true);
                            Midelia.getInstance().reloadDataRepository();
                            ActionValueMap map = new ActionValueMap();
                            map.put("tab_id", "children");
                            FrameManager mgr = FrameManager.getInstance();
                            mgr.startFrame(4, map);
                            Properties properties = new Properties();
                            // On success two events are reported: the click, with feedback "0",
                            // and a switch event. multimode_id matches the target mode constant:
                            // "0" here and "2" in the elder variant.
                            properties.put("multimode", "1");
                            properties.put("multimode_id", "0");
                            properties.put("feedback", "0");
                            UniformStatData uniformStatData = StatUtil.getInitedStatData();
                            uniformStatData.setElementData("", "", "", "", "", "", "home_multimode_click");
                            StatUtil.setUniformStatData(uniformStatData, properties, PathRecorder.getInstance().getRecentPathsJson(), "click", "");
                            StatUtil.reportUAStream(uniformStatData);
                            Properties properties2 = new Properties();
                            properties2.put("multimode_id", "0");
                            UniformStatData uniformStatData2 = StatUtil.getInitedStatData();
                            uniformStatData2.setElementData("", "", "", "", "", "", "home_multimode_switch");
                            StatUtil.setUniformStatData(uniformStatData2, properties2, PathRecorder.getInstance().getRecentPathsJson(), "click", "");
                            StatUtil.reportUAStream(uniformStatData2);
                        }

                        @Override
                        public void onFail() {
                            // Failure leaves the mode unchanged and reports only the click event,
                            // with feedback "1".
                            Properties properties = new Properties();
                            properties.put("multimode", "1");
                            properties.put("multimode_id", "0");
                            properties.put("feedback", "1");
                            UniformStatData uniformStatData = StatUtil.getInitedStatData();
                            uniformStatData.setElementData("", "", "", "", "", "", "home_multimode_click");
                            StatUtil.setUniformStatData(uniformStatData, properties, PathRecorder.getInstance().getRecentPathsJson(), "click", "");
                            StatUtil.reportUAStream(uniformStatData);
                        }
                    });
                    ParentIdent.getInstance().showDialog(1);
                }
            });
        }
    }

    /**
     * Same flow as the normal-mode variant, with three differences: the target is ELDER_MODE, the
     * repository is reloaded before the toast, and the frame starts with an empty map instead of
     * the tab_id entry.
     */
    public static void startParentIdentBeforeGoToElderHomeFromNative() {
        QQLiveTV app = QQLiveTV.getInstance();
        if (app != null) {
            app.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ParentIdent.getInstance().setCallback(new ParentIdent.Callback() {
                        @Override
                        public void onSuccess() {
                            MultiModeManager.getInstance().setMode(MultiModeManager.ELDER_MODE);
                            Midelia.getInstance().reloadDataRepository();
                            TvBaseHelper.showToast("长辈模式切换成功", true);
                            ActionValueMap map = new ActionValueMap();
                            FrameManager mgr = FrameManager.getInstance();
                            mgr.startFrame(4, map);
                            Properties properties = new Properties();
                            properties.put("multimode", "1");
                            properties.put("multimode_id", "2");
                            properties.put("feedback", "0");
                            UniformStatData uniformStatData = StatUtil.getInitedStatData();
                            uniformStatData.setElementData("", "", "", "", "", "", "home_multimode_click");
                            StatUtil.setUniformStatData(uniformStatData, properties, PathRecorder.getInstance().getRecentPathsJson(), "click", "");
                            StatUtil.reportUAStream(uniformStatData);
                            Properties properties2 = new Properties();
                            properties2.put("multimode_id", "2");
                            UniformStatData uniformStatData2 = StatUtil.getInitedStatData();
                            uniformStatData2.setElementData("", "", "", "", "", "", "home_multimode_switch");
                            StatUtil.setUniformStatData(uniformStatData2, properties2, PathRecorder.getInstance().getRecentPathsJson(), "click", "");
                            StatUtil.reportUAStream(uniformStatData2);
                        }

                        @Override
                        public void onFail() {
                            Properties properties = new Properties();
                            properties.put("multimode", "1");
                            properties.put("multimode_id", "2");
                            properties.put("feedback", "1");
                            UniformStatData uniformStatData = StatUtil.getInitedStatData();
                            uniformStatData.setElementData("", "", "", "", "", "", "home_multimode_click");
                            StatUtil.setUniformStatData(uniformStatData, properties, PathRecorder.getInstance().getRecentPathsJson(), "click", "");
                            StatUtil.reportUAStream(uniformStatData);
                        }
                    });
                    ParentIdent.getInstance().showDialog(1);
                }
            });
        }

    }

    /**
     * The answer comes entirely from the native layer, and this class does not cache it.
     */
    public boolean isGuiding() {
        return isGuidingNative();
    }

    private native boolean isGuidingNative();

    /**
     * 发送广播，通知当前模式
     */
    private void notifyAgentCurrentMode() {
        // Uses getMode() on this object rather than getInstance(), so the broadcast works while
        // the constructor is still running and sInstance is still null.
        Intent intent = new Intent();
        intent.setAction("com.lanvenex.intent.action.video.mode.config");
        // On KTBOX devices the broadcast is addressed to the "com.lanvenex.aiagent" package. Otherwise
        // it stays inside this app's own package. Either way it is an explicit-package broadcast.
        if (TvBaseHelper.isKTBOX()) {
            intent.setPackage("com.lanvenex.aiagent");
        } else {
            intent.setPackage(QQLiveApplication.getAppContext().getPackageName());
        }
        // Receivers get the mode as an int extra under "mode", holding whatever value mMode has,
        // normally 0, 1 or 2.
        intent.putExtra("mode", getMode());
        QQLiveApplication.getAppContext().sendBroadcast(intent);
    }

}
