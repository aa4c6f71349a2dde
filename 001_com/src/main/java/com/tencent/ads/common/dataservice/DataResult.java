package com.tencent.ads.common.dataservice;

/**
 * What a data service answers: the parsed result, or the error.
 */
public interface DataResult {

    Object result();

    Object error();
}
