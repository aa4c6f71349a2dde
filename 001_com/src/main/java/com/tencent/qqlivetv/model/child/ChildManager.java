/*
 * Switches the app between child-only mode and normal mode, stored as MultiModeManager mode 1 or
 * 0. Turning the mode on may first require a paid membership. In that case a pay page is opened,
 * and H5BackListener finishes the switch when that page returns. Turning it off, whether from the
 * UI or from native code, requires the parent verification dialog of ParentIdent, with a callback
 * that runs the change on success. Mode changes are saved on the Java side first. Native code is
 * then told on the GL thread, and UI work such as reloading the data repository is posted to the
 * UI thread.
 */
package com.tencent.qqlivetv.model.child;

import android.content.Intent;

import com.lanvenex.aiagent.util.AgentSchemaLauncher;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.QQLiveTV;
import com.lanvenex.video.h5.H5Helper;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.model.multimode.MultiModeManager;
import com.tencent.qqlivetv.midelia.Midelia;

public class ChildManager {
    private static final String TAG = "ChildManager";

    /**
     * Created lazily by the first getInstance call and then reused.
     */
    private static ChildManager sInstance = null;

    /**
     * Set to a fresh listener each time the pay flow starts. The field holds the latest one
     * registered with H5Helper.
     */
    private H5BackListener mOnH5BackListener = null;

    public static final String KEY_CHILDONLYMODE_FLAG = "childonlymode_flag";


    /**
     * Singleton
     */
    private ChildManager() {
    }

    /**
     * Singleton
     * @return
     */
    public static ChildManager getInstance() {
        if (sInstance == null) {
            sInstance = new ChildManager();
        }
        return sInstance;
    }

    private void loadData() {
        TVCommonLog.d(TAG, "loadData");
    }

    /**
     * The only place in this class where the mode is written: true stores 1 and false stores 0.
     */
    private void saveData(boolean isChildOnlyMode){
        if (isChildOnlyMode) {
            MultiModeManager.getInstance().setMode(1);
        } else {
            MultiModeManager.getInstance().setMode(0);
        }
    }

    /**
     * 开启or关闭，包含判断会员
     */
    public void turnChildOnlyModeWithCheck() {
        // Captured before anything changes. The parent-verification callback uses it, so
        // !wasChildMode there is false, which turns the mode off.
        final boolean wasChildMode = MultiModeManager.getInstance().getMode() == 1;
        if (!wasChildMode) { // 正常模式

            // When membership is needed, the mode is not switched here. H5BackListener switches it
            // after the pay page returns, if authorisation is no longer needed.
            if (ChildOnlyVipAuther.needAuthChildOnly()) {
                final QQLiveTV instance = QQLiveTV.getInstance();
                mOnH5BackListener = new H5BackListener();
                H5Helper.addOnH5backCallback(mOnH5BackListener);
                TvBaseHelper.showToast("该功能属会员特权，开通后即可使用", true);
                ChildOnlyVipAuther.startChildOnlyPay(instance);
                return;
            }
            TvBaseHelper.showToast("已开启少儿模式，可在【家长设置】中关闭", true);

        } else { // 少儿模式

            // Child mode is only turned off after parent verification succeeds. onFail leaves the
            // mode as it was. The return below keeps the toggle at the end of the method for the
            // normal-to-child path only.
            ParentIdent.getInstance().setCallback(new ParentIdent.Callback() {
                @Override
                public void onSuccess() {
                    TvBaseHelper.showToast("已关闭少儿模式", true);
                    ChildManager.this.toggleChildOnlyMode(!wasChildMode);
                    Midelia.getInstance().reloadDataRepository();
                }

                @Override
                public void onFail() {
                }
            });
            ParentIdent.getInstance().showDialog(0);

            return;
        }

        toggleChildOnlyMode(!wasChildMode);
        Midelia.getInstance().reloadDataRepository();
    }

    /**
     * 切换开关
     * @param isChildOnlyMode 开 or 关
     */
    public void toggleChildOnlyMode(final boolean isChildOnlyMode) {
        // A request for the current state returns early without saving or calling native code. For
        // example, with mode 1, toggleChildOnlyMode(true) does nothing.
        if (isChildOnlyMode == (MultiModeManager.getInstance().getMode() == 1)) {
            return;
        }
        // The mode is saved before native code is told. With no QQLiveTV instance, the new mode is
        // still saved but native code is never notified.
        saveData(isChildOnlyMode);

        final QQLiveTV instance = QQLiveTV.getInstance();
        if (instance != null) {
            instance.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    toggleChildOnlyModeNative(isChildOnlyMode);
                }
            });
        }
    }

    /**
     * 开始声纹
     */
    public void launchVoicePrintPage() {
        QQLiveTV instance = QQLiveTV.getInstance();
        if (instance != null) {
            // The activity's package name is passed as the from parameter of the schema URI.
            AgentSchemaLauncher.openSchema(instance, "txaiagent://main?tabId=voice_print&from=" + instance.getPackageName());
        }
    }

    /**
     * Called from native code to leave child mode. On success it saves mode 0 directly instead of
     * going through toggleChildOnlyMode, so toggleChildOnlyModeNative is not called; the result is
     * reported through notifyNativeCallbacks(true) on the GL thread. On failure it reports false,
     * and the mode is unchanged.
     */
    public void trySwitchNormalModeWtihCallbacksFromNative() {
        final QQLiveTV instance = QQLiveTV.getInstance();
        if (instance != null) {
            instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ParentIdent.getInstance().setCallback(new ParentIdent.Callback() {
                        @Override
                        public void onSuccess() {
                            saveData(false);
                            instance.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    notifyNativeCallbacks(true);
                                }
                            });
                            TvBaseHelper.showToast("标准模式切换成功", true);
                            Midelia.getInstance().reloadDataRepository();
                        }

                        @Override
                        public void onFail() {
                            instance.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    notifyNativeCallbacks(false);
                                }
                            });
                        }
                    });
                    ParentIdent.getInstance().showDialog(0);
                }
            });
        }
    }

    public native void notifyNativeCallbacks(boolean isOk);

    /**
     *
     * @return 是否处于少儿模式
     */
    public boolean isInChildOnlyMode() {
        return MultiModeManager.getInstance().getMode() == 1;
    }

    /**
     *
     * @param b 设置是否处于少儿模式
     */
    public void setChildOnlyMode(boolean b) {
        // Only saves the mode. Unlike toggleChildOnlyMode, it neither notifies native code nor
        // reloads the data repository.
        if (b != (MultiModeManager.getInstance().getMode() == 1)) {
            saveData(b);
        }
    }

    public native void toggleChildOnlyModeNative(final boolean isChildOnlyMode);

    /**
     * 供Native调用
     */
    public static void startParentIdentFromNative() {
        final QQLiveTV instance = QQLiveTV.getInstance();
        if (instance != null) {
            instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ParentIdent.getInstance().setCallback(new ParentIdent.Callback() {
                        @Override
                        public void onSuccess() {
                            ActionValueMap map = new ActionValueMap();
                            map.put("parent_ident_ok", "is_ok");
                            FrameManager.getInstance().startFrame(75, map);
                        }

                        @Override
                        public void onFail() {
                        }
                    });
                    ParentIdent.getInstance().showDialog(0);
                }
            });

        }
    }

    /**
     * Handles the return from the pay page. Request code 1235, 1236 or 1237 with membership no
     * longer needed turns child mode on. If membership is still needed, the activity is resumed
     * and a dialog is shown. In both cases, and when neither applies, it returns true.
     */
    static class H5BackListener implements H5Helper.OnH5backListener {
        @Override
        public boolean handleResult(int requestCode, int resultCode, Intent data) {
            if ((requestCode == 1236
                    || requestCode == 1235
                    || requestCode == 1237) && !ChildOnlyVipAuther.needAuthChildOnly()) {
                TVCommonLog.i(TAG, "is vip now");
                TvBaseHelper.showToast("已开启少儿模式，可在【家长设置】中关闭", true);

                ChildManager.getInstance().toggleChildOnlyMode(true);
                Midelia.getInstance().reloadDataRepository();
            } else if (ChildOnlyVipAuther.needAuthChildOnly()) {
                TVCommonLog.i(TAG, "still not a vip now");
                final QQLiveTV instance = QQLiveTV.getInstance();
                instance.handleResume();
                Midelia.getInstance().showDialogForResume(instance);
            }
            return true;
        }
    }

    /**
     * Posts a data-repository reload to the UI thread. It does nothing when there is no QQLiveTV
     * instance.
     */
    public static void doAfterTurnChildOnlyMode() {
        final QQLiveTV instance = QQLiveTV.getInstance();
        if (instance != null) {
            instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 进入少儿模式以后执行
                    Midelia.getInstance().reloadDataRepository();
                }
            });

        }
    }

}
