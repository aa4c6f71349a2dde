package com.tencent.qqlivetv.model.kanta;

/**
 * 获取KanTa数据并且解析后的回调监听器。成功和失败都会回调。
 */
public interface OnKanTaDataResultListener {
    /**
     * 获取看他数据成功的回调
     * @param currentVid 当前的Vid
     * @param orgCid 请求时的CID
     * @param isVip 是否是VIP
     */
    void onKanTaSuccess(String currentVid,String orgCid,boolean isVip);

    /**
     * 获取看他数据失败的回调
     * @param currentVid 当前的Vid
     * @param orgCid 请求时的CID
     * @param isVip 是否是VIP
     */
    void onKanTaFailed(String currentVid,String orgCid,boolean isVip);
}
