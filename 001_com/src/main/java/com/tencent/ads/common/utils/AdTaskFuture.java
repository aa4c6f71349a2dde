package com.tencent.ads.common.utils;

public class AdTaskFuture {


    public AdTaskFuture(AdTask<Params,Progress,Result> adTask, WorkerCallable<Params,Result> workerCallable1) {
    }
    // from com/tencent/ads/common/utils/AdTask.java: future = new AdTaskFuture(this, worker);
}
