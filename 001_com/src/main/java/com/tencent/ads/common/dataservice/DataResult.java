package com.tencent.ads.common.dataservice;

/**
 * What a data service answers: the parsed video info, or the error.
 */
public interface DataResult {

    Object getVideoInfoObject();

    Object getErrorObject();
}
