/*
 * Sets up user preference data at start-up: it sets two flags, initialises TvBaseHelper and its
 * shared preference data, and installs a callback on SharedPreferenceProvider that registers the
 * Cocos prefs file.
 */
package com.tencent.qqlivetv.start.taskvirtual;

import app.bootstrap.InitTask;
import app.util.GameSettings;

import com.lanvenex.sharedpreference.SharedPreferenceProvider;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.AppUtils;
import com.tencent.qqlivetv.launchtask.initconst.InitStep;
import com.tencent.qqlivetv.launchtask.initconst.TaskType;

// 初始化用户偏好设置
public class TaskInitPreferrenceData extends InitTask {
    public TaskInitPreferrenceData(TaskType uiTaskType, InitStep asyncStep) {
        super(uiTaskType, asyncStep);
    }

    @Override
    public void execute() {
        initSettingData();
    }

    /**
     * 初始化设置数据
     */
    private void initSettingData() {
        // Both flags are set before TvBaseHelper.init.
        TvBaseHelper.setTranslucent(true);
        GameSettings.setEnabled(true);

        // init is called with the app context before initSharepreferenceData.
        TvBaseHelper.init(ApplicationConfig.getAppContext());
        TvBaseHelper.initSharepreferenceData();

        // Debug is set and the callback installed after TvBaseHelper is initialised, so the
        // registration does not depend on when this task runs.
        SharedPreferenceProvider.setDebug(false);
        SharedPreferenceProvider.setCallback(
                new SharedPreferenceProvider.OnInitializedListener() {
                    @Override
                    public void onInitialized(SharedPreferenceProvider provider) {
                        // The Cocos prefs file is registered only once the provider calls back as
                        // initialised, not at once.
                        // Mode 4 (MODE_MULTI_PROCESS), as MainThreadIoOptHelper opens this file.
                        provider.registerPreferences("Cocos2dxPrefsFile",
                                AppUtils.getSharedPreferences(ApplicationConfig.getAppContext(), "Cocos2dxPrefsFile", 4));
                    }
                });
    }

    @Override
    public String getTaskName() {
        return "TaskInitPreferrenceData";
    }
}
