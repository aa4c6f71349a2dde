/*
 * Gson model of the media-type reply: "result" fills head, whose ret and msg MediaTypeRequest
 * checks, and "cover_info" fills coverInfo with the integer media_type.
 */
package com.tencent.qqlivetv.drama.model.cover;

import com.google.gson.annotations.SerializedName;

import api.model.ApiResponse;

public class MediaTypeResponse {
    @SerializedName("result")
    public ApiResponse head;
    @SerializedName("cover_info")
    public MediaTypeInfo coverInfo;

    public static class MediaTypeInfo {
        @SerializedName("media_type")
        public int mediaType;

        @Override
        public String toString() {
            return "MediaTypeInfo{mediaType=" + this.mediaType + '}';
        }
    }
}
