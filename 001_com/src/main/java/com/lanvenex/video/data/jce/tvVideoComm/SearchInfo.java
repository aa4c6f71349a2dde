/*
 * Pairs a search response result with its body data as a Jce struct under tags 0 and 1. Both are
 * required when reading and are written without null checks.
 */
package com.lanvenex.video.data.jce.tvVideoComm;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 搜索回包信息
 */
public final class SearchInfo extends JceStruct {
    /**
     * 请求结果
     */
    public SearchRspResult result = null;

    /**
     * 协议正文信息
     */
    public SearchRspData data = null;

    /**
     * Prototypes built in the static block below and used by readFrom to pick the struct type for
     * each tag.
     */
    static SearchRspResult cache_result;

    static SearchRspData cache_data;

    static {
        cache_result = new SearchRspResult();
        cache_data = new SearchRspData();
    }

    @Override
    public void readFrom(JceInputStream _ois) {
        // Both tags are required, so a stream missing either one makes readFrom raise an error.
        this.result = (SearchRspResult) _ois.read(cache_result, 0, true);
        this.data = (SearchRspData) _ois.read(cache_data, 1, true);
    }

    @Override
    public void writeTo(JceOutputStream _oos) {
        // Neither field is checked for null here, so both must be set before writeTo is called.
        _oos.write(this.result, 0);
        _oos.write(this.data, 1);
    }

    public SearchInfo() {

    }

    public SearchInfo(SearchRspResult result, SearchRspData data) {
        this.result = result;
        this.data = data;
    }

}
