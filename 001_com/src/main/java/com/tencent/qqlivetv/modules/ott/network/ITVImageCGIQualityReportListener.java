package com.tencent.qqlivetv.modules.ott.network;

/**
 * 图片加载的cgi质量上报接口
 *
 * @deprecated 方法已经废弃 {@link #reportCgiAccessQuality(String, String, int, int, int, int, int, int, String, int, int, int, int)}
 */
@Deprecated
public interface ITVImageCGIQualityReportListener {

    /**
     * 已弃用,已被 {@link ITVCgiReporter#report(String, String, String, com.tencent.qqlivetv.tvnetwork.export.model.CgiAccessQualityData)} 取代
     *
     * @param moduleName     单模块名
     * @param btId           BT_ID
     * @param httpCode       请求查询返回
     * @param retCode        bt_id请求返回
     * @param dataLen        返回的数据包大小
     * @param connectCastTime 网络耗时
     * @param transferCastTime 总耗时
     * @param opType         操作类型
     * @param ip             ip地址
     * @param ptRate         丢包率
     * @param retryFlag      重试类型
     * @param retryStep      重试步骤
     * @param moduleId       模块id
     **/
    void reportCgiAccessQuality(String moduleName, String btId, int httpCode, int retCode, int dataLen, int connectCastTime, int transferCastTime, int opType, String ip, int ptRate, int retryFlag, int retryStep, int moduleId);

}
