package com.tencent.qqlivetv.plugincenter.perform;

import android.content.Intent;

public interface IProjectionPerformer extends IPerformer {

    /**
     * 修改targetActivityClass为插件的类，然后直接拉起对应的插件页面
     *
     * @param intent              原始意图
     * @param targetActivityClass 原始意图中携带的activity
     * @return 是否拉起完成，如果返回false，则执行自己的后续兜底流程
     */
    boolean pluginStartActivity(Intent intent, String targetActivityClass);

    /**
     * 初始化插件化的module
     */
    void initModules();
}
