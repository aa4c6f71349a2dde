package com.tencent.qqlivetv.model.cloud;

import com.tencent.qqlivetv.model.jce.Database.TopicInfo;
import com.tencent.qqlivetv.model.jce.Database.TraceHistory;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;

import java.util.ArrayList;

/**
 * class for cloud response info data
 */
public class CloudResponseInfo {
    /*
    * The value is the return code received by the server. 0 represents correct returns
    */
    public int ret;

    /*
    * The value is the return of the error code. 0 indicates success
    */
    public int errcode = -1;

    /*
    * The value is a description of the error code
    */
    public String errmsg = "";

    /**
     * The value is the user's Uin
     */
    public int uin;  //(optional)

    /*
    * The value is the time of the server return
    */
    public String timestamp;  //(optional)

    /*
    * The value is the total count in the cloud
    */
    public int total;  //(optional)

    /**
     * Has no setter in the shown parsers; reported by toString.
     */
    public int viewlong;  //(optional)

    public int update_flag;  //(optional)

    /**
     * Defaults to 5 when the response does not provide it.
     */
    public int viewfraq = 5;  //(optional)

    /**
     * view list
     */
    public ArrayList<VideoInfo> vecvidlist;
    public ArrayList<TopicInfo> vecTopicList;
    /**
     * Filled only from a history response that has "recItems"; otherwise null.
     */
    public ArrayList<TraceHistory> vecTraceList;

    public int cmd;
    public int datetime;

    @Override
    public String toString() {
        // Lists the scalar fields only; the video, topic and trace lists and cmd/datetime are left
        // out.
        StringBuilder s = new StringBuilder();
        s.append("{")
                .append("errcode: ").append(errcode)
                .append(", errmsg: ").append(errmsg)
                .append(", uin: ").append(uin)
                .append(", timestamp: ").append(timestamp)
                .append(", total: ").append(total)
                .append(", viewlong: ").append(viewlong)
                .append(", update_flag: ").append(update_flag)
                .append(", viewfraq: ").append(viewfraq)
                .append(", ret: ").append(ret)
                .append("}");
        return s.toString();
    }
}
