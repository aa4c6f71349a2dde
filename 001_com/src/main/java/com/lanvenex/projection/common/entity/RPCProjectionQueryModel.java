/*
 * Describes one projection query: querySeq numbers the request, and queryType picks which value to
 * ask for, from state (1) through clarity (6). QUERY_OFFSET_INTERVAL is in milliseconds (60 * 1000
 * = 60000), and toString renders the model as Gson JSON.
 */
package com.lanvenex.projection.common.entity;

import androidx.annotation.Keep;

import com.lanvenex.aiagent.base.utils.JSON;

@Keep
public class RPCProjectionQueryModel {

    public static final int QUERY_TYPE_STATE = 1;
    public static final int QUERY_TYPE_DURATION = 2;
    public static final int QUERY_TYPE_OFFSET = 3;
    public static final int QUERY_TYPE_INFO = 4;
    public static final int QUERY_TYPE_VOL = 5;
    public static final int QUERY_TYPE_CLARITY = 6;

    public int querySeq;

    /**
     * 可设置为QUERY_TYPE_STATE、QUERY_TYPE_DURATION、QUERY_TYPE_OFFSET、QUERY_TYPE_INFO、QUERY_TYPE_VOL、QUERY_TYPE_CLARITY
     */
    public int queryType;

    /**
     * 查询最小时间间隔限制，在查询类型为QUERY_TYPE_OFFSET，需保证60s的间隔
     */
    public static final int QUERY_OFFSET_INTERVAL = 60 * 1000;//60 s

    public RPCProjectionQueryModel() {
    }

    public String toString() {
        return JSON.GSON().toJson(this);
    }

}
