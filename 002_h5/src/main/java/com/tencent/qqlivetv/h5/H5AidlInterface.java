package com.tencent.qqlivetv.h5;

/**
 * 电视版H5浏览器和插件service AIDL 接口
 */
public interface H5AidlInterface {
    /**
     * H5 web页面加载完成之后，H5浏览器回调通知插件
     * 
     * @param url H5 web页面url
     * @param errCode H5 web页面加载是否有错误
     * @param initBrowserCost H5浏览器初始化耗时
     * @param initUICost H5浏览器UI初始化耗时
     * @param webviewConnectCost 连接服务器耗时
     * @param overrideUrlLoadingCost 加载web页面耗时
     * @param pageFinishCost 加载耗时
     * @param firstSceenLoadCost 加载耗时
     * @param isCrossWalk crossWalk加载额耗时
     * @param isWebProcessPreload 是否预加载
     */
    public void onPageLoadFinish(String url, int errCode, long initBrowserCost, long initUICost, long webviewConnectCost,
            long overrideUrlLoadingCost, long pageFinishCost, long firstSceenLoadCost, String isCrossWalk, boolean isLocalCache, boolean isWebProcessPreload);

    /**
     * 当H5 web页面后退取消后，H5浏览器回调通知插件
     * 
     * @param url H5 web页面url
     * @param initBrowserCost H5浏览器初始化耗时
     * @param initUICost H5浏览器UI初始化耗时
     * @param webviewConnectCost 连接服务器耗时
     * @param overrideUrlLoadingCost 加载web页面耗时
     */
    public void onPageLoadCancle(String url, long initBrowserCost, long initUICost, long webviewConnectCost,
            long overrideUrlLoadingCost);

    /**
     * H5浏览器需要分发activity状态给web页面时，H5浏览器回调通知插件
     * 
     * @param uKey 作为webview key标识webview的身份
     * @param status 反馈status
     * @param taskId status对于的taskId
     */
    public void disPatchActivityStatus(String uKey, int status, int taskId);

}
