/*
 * Carries the phone and TV guids for a log upload request; Gson writes them as phone_guid and
 * tv_guid.
 */
package com.lanvenex.projection.lan.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class ProjectionLogUploadMessage {

    @SerializedName("phone_guid")
    public String phoneGuid;

    @SerializedName("tv_guid")
    public String tvGuid;
}
