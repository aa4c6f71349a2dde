/*
 * Startup runnable that logs its run and asks the AppInitHelper singleton to preload data.
 */
package com.tencent.qqlivetv.start.task;

import android.util.Log;

import com.tencent.qqlivetv.start.AppInitHelper;

/**
 * 预加载接口数据
 */
public class TaskHatcher implements Runnable {
    @Override
    public void run() {
        Log.e("TaskHatcher", "run");
        AppInitHelper.getInstance().preLoadData();
    }
}
