package com.lanvenex.tencent.volley;

/**
 * @Deprecated 已经废弃。
 */
@Deprecated
public interface CustomResponseHandlerListener {

    /**
     * post 一个异步任务
     *
     * @param runnable 回调
     */
    @Deprecated
    void postResponseRunnable(Runnable runnable);
}
