/*
 * Report body that adds video, clarity, volume and status details to the inherited report fields;
 * Gson names two of them clarity_list and status_type.
 */
package com.lanvenex.projection.wan.https.body.request;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.lanvenex.projection.common.entity.ClarityInfo;
import com.lanvenex.projection.common.entity.Volume;
import com.lanvenex.projection.wan.entity.WanVideoInfo;
import com.lanvenex.transmissionsdk.network.http.BaseReportReq;

import java.util.ArrayList;

@Keep
public class ReportReq extends BaseReportReq {
    public WanVideoInfo video;
    @SerializedName("clarity_list")
    public ArrayList<ClarityInfo> clarityList;
    public ClarityInfo clarity;
    public Volume volume;
    @SerializedName("status_type")
    public String statusType;
}
