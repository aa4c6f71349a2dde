/*
 * Bundles two string maps that travel inside VideoInfo under the "tvk_extra_data" key: a video
 * data config map and an extra request parameters map. Gson serializes them under the names held
 * in the constants, and the object crosses processes as a Parcelable. clone gives a copy whose
 * maps can be changed without touching the source.
 */
package com.lanvenex.projection.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.lanvenex.aiagent.base.utils.JSON;

import java.util.HashMap;

@Keep
public class TvkExtraData implements Cloneable, Parcelable {
    /**
     * Matches the SerializedName of VideoInfo.tvkExtraData; the other two constants name this
     * class's own map fields.
     */
    public static final String TVK_EXTRA_DATA_SERIALIZED_NAME = "tvk_extra_data";
    public static final String VIDEO_DATA_CONFIG_MAP_SERIALIZED_NAME = "video_data_config_map";
    public static final String EXTRA_REQUEST_PARAMS_MAP_SERIALIZED_NAME = "extra_request_params_map";

    @SerializedName(value = VIDEO_DATA_CONFIG_MAP_SERIALIZED_NAME)
    public HashMap<String, String> videoDataConfigMap;

    @SerializedName(value = EXTRA_REQUEST_PARAMS_MAP_SERIALIZED_NAME)
    public HashMap<String, String> extraRequestParamsMap;

    public TvkExtraData() {
    }

    public String toString() {
        return JSON.GSON().toJson(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Both maps are written in this order and read back in the same order by the parcel
        // constructor, so a new field must go in the same place on both sides.
        dest.writeMap(videoDataConfigMap);
        dest.writeMap(extraRequestParamsMap);
    }

    protected TvkExtraData(Parcel in) {
        videoDataConfigMap = in.readHashMap(HashMap.class.getClassLoader());
        extraRequestParamsMap = in.readHashMap(HashMap.class.getClassLoader());
    }

    @Override
    public TvkExtraData clone() {
        TvkExtraData extraData = new TvkExtraData();

        // Each non-null map gets a fresh HashMap with the same entries, so puts or removes on the
        // copy leave this object alone; a null map stays null in the copy.
        if (videoDataConfigMap != null) {
            extraData.videoDataConfigMap = new HashMap<>();
            extraData.videoDataConfigMap.putAll(videoDataConfigMap);
        }

        if (extraRequestParamsMap != null) {
            extraData.extraRequestParamsMap = new HashMap<>();
            extraData.extraRequestParamsMap.putAll(extraRequestParamsMap);
        }

        return extraData;
    }

    public static final Creator<TvkExtraData> CREATOR = new Creator<TvkExtraData>() {
        @Override
        public TvkExtraData createFromParcel(Parcel source) {
            return new TvkExtraData(source);
        }

        @Override
        public TvkExtraData[] newArray(int size) {
            return new TvkExtraData[size];
        }
    };
}
