/*
 * Forwards task progress reports to TasksDataManager, which inserts them into the task monitor
 * provider. Each shorter overload fills the omitted text fields with empty strings and calls the
 * next longer one, so every report ends in the seven-argument form.
 */
package com.syvovio.chusercenter.taskmonitor.tool;

import android.content.Context;

/**
 *  推送任务情况至TasksMonitor处
 */
public class TasksDataDeliver {

    private TasksDataManager mTasksDataManager = null;

    /**
     * The manager is built here, and it resolves the provider URI from the current process name at
     * construction.
     */
    public TasksDataDeliver(Context context) {
        mTasksDataManager = new TasksDataManager(context);
    }

    public void deliverTasksSchedule(String opeCode , int accomplish) {
        deliverTasksSchedule(opeCode, accomplish, "", "", "");
    }

    public void deliverTasksSchedule(String opeCode , int accomplish, String opePkgName) {
        deliverTasksSchedule(opeCode, accomplish, opePkgName, "", "");
    }

    public void deliverTasksSchedule(String opeCode , int accomplish, String opePkgName
            , String taskDesc1) {
        deliverTasksSchedule(opeCode, accomplish, opePkgName, taskDesc1, "");
    }

    public void deliverTasksSchedule(String opeCode , int accomplish, String opePkgName
            , String taskDesc1, String taskDesc2) {
        deliverTasksSchedule(opeCode, accomplish, opePkgName, taskDesc1, taskDesc2, "", "");
    }

    /**
     * All arguments are handed on unchanged; a null passed explicitly stays null and is not
     * replaced with an empty string.
     */
    public void deliverTasksSchedule(String opeCode, int accomplish, String opePkgName
            , String taskDesc1, String taskDesc2, String taskDesc3, String taskDesc4) {
        mTasksDataManager.insertDataToChUserCenter(opeCode, accomplish, opePkgName, taskDesc1, taskDesc2, taskDesc3, taskDesc4);
    }

}
