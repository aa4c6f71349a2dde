/*
 * Asks a resource loader for the plugin's file and moves the work flow on according to the answer.
 * attachContext resets the shared resource state's fetch progress to 0.0 and publishes status 1.
 * doWork then starts the loader, whose callbacks update that progress while it runs and store the
 * returned path in the shared resource state on success. The step ends with tag 2 on success; a
 * loader error, a null loader or an empty path instead records a WorkFlowException under status 7
 * and ends with tag -1.
 */
package com.evvira.rogers.aid.workflow.worker;

import android.text.TextUtils;

import com.evvira.rogers.aid.IVPluginResourceLoader;
import com.evvira.rogers.aid.VPluginWorkFlowCallbacks;
import com.evvira.rogers.aid.exception.WorkFlowException;
import com.evvira.rogers.aid.workflow.VPluginWorker;
import com.evvira.rogers.aid.workflow.VPluginWorkerContext;

/**
 * 获取文件Worker
 */

class ObtainFileWorker extends VPluginWorker {

    /**
     * 插件资源加载器
     */
    private final IVPluginResourceLoader resourceLoader;

    /**
     * Tag 1 is the number the factory's nextWorker uses to build this worker; the loader may be
     * null, which doWork turns into a failed step rather than a crash.
     */
    ObtainFileWorker(IVPluginResourceLoader resourceLoader) {
        super(1);
        this.resourceLoader = resourceLoader;
    }

    @Override
    public void attachContext(VPluginWorkerContext context) {
        super.attachContext(context);
        // Each attachment starts the progress from 0.0, so a value left in the shared state is not
        // shown as this fetch's progress.
        getWorkerContext().getResourceState().setObtainResourceProgress(0.0);
        getWorkerContext().updateStatus(1);
    }

    @Override
    protected void doWork() {
        final int tag = getWorkProgress();
        final VPluginWorkerContext workerContext = getWorkerContext();
        // Without a loader there is nothing to call, so the failure is recorded under the progress
        // read above and the step finishes with -1.
        if (resourceLoader == null) {
            workerContext.updateStatus(7,
                    1,
                    new WorkFlowException(tag, "ResourceLoader is null"));
            onWorkFinish(-1, workerContext);
            return;
        }
        resourceLoader.getPluginResource(
                new VPluginWorkFlowCallbacks<Double, String>() {
                    @Override
                    public void onError(String message, Throwable error) {
                        workerContext.updateStatus(
                                7,
                                1,
                                new WorkFlowException(getWorkProgress(),
                                        message, error));
                        onWorkFinish(-1,
                                workerContext);
                    }

                    @Override
                    public void onCall(final Double aDouble) {
                        // Each progress report is stored and then republished with status 1, so
                        // every report is pushed through the context as it arrives.
                        workerContext
                                .getResourceState()
                                .setObtainResourceProgress(aDouble);
                        workerContext
                                .updateStatus(1);
                    }

                    @Override
                    public void onFinish(final String apkPath) {
                        // A null or empty path is treated like a loader error and ends with -1.
                        if (TextUtils.isEmpty(apkPath)) {
                            workerContext.updateStatus(
                                    7,
                                    1,
                                    new WorkFlowException(getWorkProgress(),
                                            "apkPath is invalid"));
                            onWorkFinish(-1,
                                    workerContext);
                            return;
                        }
                        // The path is saved in the shared state before finishing, so whichever
                        // worker tag 2 brings up can read it from the context.
                        workerContext.getResourceState().setPluginPath(apkPath);
                        onWorkFinish(2, workerContext);
                    }
                });
    }
}
