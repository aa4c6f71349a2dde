package com.tencent.qqlivetv.start.taskvirtual;

import app.bootstrap.InitTask;
import app.prefs.CocosPrefsAdapter;
import app.util.GameSettings;

import com.lanvenex.sharedpreference.SharedPreferenceProvider;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.video.logic.ApplicationConfig;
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
        // These flags are set before TvBaseHelper.init so init sees them.
        TvBaseHelper.setTranslucent(true);
        GameSettings.setEnabled(true);

        // Preference data is initialised only after the helper has a context.
        TvBaseHelper.init(ApplicationConfig.getAppContext());
        TvBaseHelper.initSharepreferenceData();

        SharedPreferenceProvider.setDebug(false);
        SharedPreferenceProvider.setCallback(
                new SharedPreferenceProvider.OnInitializedListener() {
                    @Override
                    public void onInitialized(SharedPreferenceProvider provider) {
                        // The Cocos prefs file is registered only once the provider calls back as
                        // initialised, not at once.
                        provider.registerPreferences("Cocos2dxPrefsFile", new CocosPrefsAdapter());
                    }
                });
    }

    @Override
    public String getTaskName() {
        return "TaskInitPreferrenceData";
    }
}
