package com.tencent.qqlivetv.modules.ott.devtype;

import java.util.List;

/**
 * 网络请求代理，由宿主提供
 */
public interface ITVRequestProxy {
    /**
     * @param url     请求地址
     * @param keys    查询的属性列表
     * @param callback 返回回调
     */
    void sendRequest(String url, List<String> keys, Callback callback);

    boolean useHttps();

    interface Callback {
        void onSuccess(String body);

        void onFail(String error);
    }
}
