package com.tencent.qqlivetv.h5;

/**
 * JS API that only the H5 browser page offers (on top of the common H5TVPAICommJsInterface):
 * loading and toast UI, projection, screen capture, page and activity closing, feedback, network
 * state, load-step reports and key notifications. Each call takes the page's json arguments and
 * returns a json result string.
 */
public interface H5TVAPINonCommJsInterface {

    /** 开始投屏连接 */
    String startProjectionConnect(String args);

    /** 显示加载框 */
    String showLoading(String args);

    /** 隐藏加载框 */
    String hideLoading(String args);

    /** 显示toast */
    String showToast(String args);

    /** 打开投屏 */
    String openProjection(String args);

    /** 截屏 */
    String screenCap(String args);

    /** 关闭当前activity */
    String closeActivity(String args);

    /** 反馈 */
    String doFeedback();

    /** 网络是否可用 */
    String isNetworkAvailable();

    /** 页面加载步骤上报 */
    String onLoadProcess(String args);

    /** 注册通知 */
    String registerDenotify(String args);

    /** 取消通知 */
    String cancelDenotify(String args);

    /** 关闭页面 */
    String closePage(String args);
}
