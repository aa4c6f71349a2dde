package com.tencent.qqlive.utils.alvinia.netkitty;

/**
 * 网络探测结果回调
 */
public interface NetKittyCallback {

    /**
     * 成功回调
     * @param request 网络探测请求信息
     * @param result 网络探测结果
     */
    void onSuccess(DetRequest request, DetResult result);

    /**
     * 失败回调
     * @param request 网络探测请求信息
     * @param error 网络探测错误信息
     */
    void onError(DetRequest request, NetKittyError error);
}
