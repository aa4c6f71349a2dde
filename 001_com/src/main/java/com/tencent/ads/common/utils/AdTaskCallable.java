/*
 * Marks its task started, runs doInBackground with the stored params, and posts the result to the
 * main thread.
 */
package com.tencent.ads.common.utils;

class AdTaskCallable extends AdTask.WorkerCallable {

    final AdTask task;

    AdTaskCallable(AdTask task) {
        this.task = task;
    }

    @Override
    public Object call() {
        task.started.set(true);
        return task.postResult(task.doInBackground(params));
    }
}
