/*
 * Supplies the header map that ITVRequest's default constructor adds as extra headers.
 */
package com.tencent.qqlivetv.modules.ott.network;

import java.util.Map;

/**
 * 通过网络库设置 公共Header的接口.
 */
public interface ICommonHeaderConfig {
    Map<String, String> getCommonHeaders();
}
