/*
 * Gson-mapped holder for a long data version plus three string id lists, read from the JSON keys
 * data_version, vids, pids and cids.
 */
package com.tencent.qqlivetv.model.cloud;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CloudIdList {
    @SerializedName("data_version")
    public long dataVersion;
    @SerializedName("vids")
    public ArrayList<String> vidList;
    @SerializedName("pids")
    public ArrayList<String> pidList;
    @SerializedName("cids")
    public ArrayList<String> cidList;
}
