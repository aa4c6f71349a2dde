/*
 * Holds an id-service reply: result code (the manager treats ret 0 as success), error text, update
 * flag, heartbeat seconds and three id strings that default to empty.
 */
package com.tencent.qqlive.utils.tvdevid;

public class TvDevIdResp {

    int ret;
    String errMsg;
    int updateFlag;
    int heartIntervalSec;
    String appDevId = "";
    String commDevId = "";
    String commDevIdSeq = "";

    @Override
    public String toString() {
        return "TvDevIdResp{" +
                "ret=" + ret +
                ", err_msg='" + errMsg + '\'' +
                ", app_devid='" + appDevId + '\'' +
                ", comm_devid='" + commDevId + '\'' +
                ", comm_devid_seq='" + commDevIdSeq + '\'' +
                ", update_flag=" + updateFlag +
                ", heart_interval_sec=" + heartIntervalSec +
                '}';
    }
}
