/*
 * Each engine error callback logs its error and hands it to TvEvvivoReporter, except SO load
 * errors, which are only reported. A JS error then asks TvEvvivoBundleManager which module is
 * loading, and with what update type, and deletes that bundle. Background tracing is only logged.
 */
package com.lanvenex.video.evvivo.adapter;

import android.util.Log;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.evvivo.TvEvvivoBundleManager;
import com.lanvenex.video.evvivo.TvEvvivoReporter;
import com.lanvenex.video.shell.AppEnvironment;
import com.tencent.mtt.hippy.adapter.exception.HippyExceptionHandlerAdapter;
import com.tencent.mtt.hippy.common.HippyEngineException;
import com.tencent.mtt.hippy.common.HippyJsException;

/**
 * Forwards Evvivo engine errors to the reporter; a JS error also deletes the bundle being loaded.
 */
public class ExceptionHandler implements HippyExceptionHandlerAdapter {


    @Override
    public void handleNativeException(Exception exception, boolean isJsCallStack) {
        // A null message is logged as the text "null" by string concatenation.
        TVCommonLog.e("ExceptionHandler", "handleNativeException : " + exception.getMessage());
        TvEvvivoReporter.reportNativeException(exception);
    }

    @Override
    public void handleJsException(HippyJsException exception) {
        // The whole stack trace is logged here, while native errors above log only their message.
        TVCommonLog.e("ExceptionHandler", "handleJsException : " + Log.getStackTraceString(exception));
        TvEvvivoReporter.reportJsException(exception);
        // 删除报错bundle
        String loaingModuleName = TvEvvivoBundleManager.getLoaingModuleName();
        int loadingModuleUpdateType = TvEvvivoBundleManager.getLoadingModuleUpdateType();
        TvEvvivoBundleManager.deleteCurrentBundle(AppEnvironment.getApplication(), loaingModuleName, loadingModuleUpdateType);
    }

    @Override
    public void handleBackgroundTracing(String tracingInfo) {
        TVCommonLog.e("ExceptionHandler", "handleBackgroundTracing : " + tracingInfo);
    }

    @Override
    public void handleSoLoadException(HippyEngineException e) {
        TvEvvivoReporter.reportSoLoadException(e);
    }
}
