/*
 * Parses a permission response from JSON into one object holding a support flag, nested
 * permission, countdown and inherit records, two strings, a string map and a raw JSON object.
 * fromJson turns text into a JSONObject, and fromJsonObject hands each nested object to that
 * type's own fromJsonObject and collects the results in a Builder. Nested records come out null
 * when their key is absent, while fromJsonObject always supplies a map for extra_dict.
 * is_support_reward is the one field left non-final, so it can be changed after construction.
 */
package com.tencent.tads.reward.bean;

import android.text.TextUtils;

import com.tencent.tads.main.SLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 权益信息服务端返回的bean
 */
public class RewardAdPermissionResponse {
    public boolean is_support_reward;//权益是否支持
    public final FollowHeartPermissionInfo permission_info;//权益数据
    public final OTTSecondRewardInfo second_reward_info;//二段倒计时信息
    public final String time_up_info;
    public final String exps;
    public final OTTRightInheritInfo ott_right_inherit_info;//权益继承信息
    public final Map<String, String> extra_dict;//额外信息
    public final JSONObject extra_reward_info;//额外的奖励信息

    /**
     * Copies builder values by reference, so the map and the JSONObject are shared with whoever
     * passed them to the builder.
     */
    public RewardAdPermissionResponse(final Builder builder) {
        this.is_support_reward = builder.is_support_reward;
        this.permission_info = builder.permission_info;
        this.second_reward_info = builder.second_reward_info;
        this.exps = builder.exps;
        this.ott_right_inherit_info = builder.ott_right_inherit_info;
        this.extra_dict = builder.extra_dict;
        this.time_up_info = builder.time_up_info;
        this.extra_reward_info = builder.extra_reward_info;
    }

    public static final class Builder {
        public boolean is_support_reward;
        public FollowHeartPermissionInfo permission_info;
        public OTTSecondRewardInfo second_reward_info;
        public String exps;
        public OTTRightInheritInfo ott_right_inherit_info;
        public Map<String, String> extra_dict;
        public String time_up_info;
        public JSONObject extra_reward_info;

        public Builder is_support_reward(boolean is_support_reward) {
            this.is_support_reward = is_support_reward;
            return this;
        }

        public Builder permission_info(final FollowHeartPermissionInfo permission_info) {
            this.permission_info = permission_info;
            return this;
        }

        public Builder second_reward_info(final OTTSecondRewardInfo second_reward_info) {
            this.second_reward_info = second_reward_info;
            return this;
        }

        public Builder exps(final String exps) {
            this.exps = exps;
            return this;
        }

        public Builder ott_right_inherit_info(final OTTRightInheritInfo ott_right_inherit_info) {
            this.ott_right_inherit_info = ott_right_inherit_info;
            return this;
        }

        public Builder extra_dict(final Map<String, String> extra_dict) {
            this.extra_dict = extra_dict;
            return this;
        }

        public Builder extra_reward_info(final JSONObject extra_reward_info) {
            this.extra_reward_info = extra_reward_info;
            return this;
        }

        public Builder time_up_info(final String time_up_info) {
            this.time_up_info = time_up_info;
            return this;
        }

        public RewardAdPermissionResponse build() {
            return new RewardAdPermissionResponse(Builder.this);
        }
    }

    /**
     * Null or empty text gives null, as does malformed JSON after the error is logged.
     */
    public static RewardAdPermissionResponse fromJson(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        try {
            return fromJsonObject(new JSONObject(jsonStr));
        } catch (JSONException e) {
            SLog.e("RewardAdPermissionResponse", "RewardAdPermissionResponse fromJson failed = " + e.getMessage());
        }
        return null;
    }

    /**
     * Only a null object returns null; every non-null object gives an instance, even when all keys
     * are missing.
     */
    public static RewardAdPermissionResponse fromJsonObject(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        final Builder builder = new Builder();

        // The inherit record is read from key right_inherit_info, not ott_right_inherit_info.
        // Missing booleans read as false, missing strings as empty, and missing or non-object
        // nested keys as null. extra_reward_info is kept as the nested JSONObject itself, not
        // converted.
        builder.is_support_reward(jsonObject.optBoolean("is_support_reward"))
                .exps(jsonObject.optString("exps"))
                .permission_info(FollowHeartPermissionInfo.fromJsonObject(jsonObject.optJSONObject("permission_info")))
                .second_reward_info(OTTSecondRewardInfo.fromJsonObject(jsonObject.optJSONObject("second_reward_info")))
                .ott_right_inherit_info(OTTRightInheritInfo.fromJsonObject(jsonObject.optJSONObject("right_inherit_info")))
                .extra_dict(jsonObjectToMap(jsonObject.optJSONObject("extra_dict")))
                .time_up_info(jsonObject.optString("time_up_info"))
                .extra_reward_info(jsonObject.optJSONObject("extra_reward_info"));
        return builder.build();
    }

    /**
     * Copies each non-empty key with its value as a string, and returns a new HashMap even for
     * null input. Example: {"a":1,"":"x","b":true} becomes {a=1, b=true}; the empty key is
     * dropped, and numbers and booleans turn into text.
     */
    private static Map<String, String> jsonObjectToMap(JSONObject jsonObject) {
        final Map<String, String> extraDict = new HashMap<>();
        if (jsonObject != null) {
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                final String key = iterator.next();
                if (!TextUtils.isEmpty(key)) {
                    extraDict.put(key, jsonObject.optString(key));
                }
            }
        }
        return extraDict;
    }

    /**
     * Prints nested records through their own toString, and prints null ones as null.
     */
    @Override
    public String toString() {
        return "RewardAdPermissionResponse{" +
                "is_support_reward=" + is_support_reward +
                ", permission_info=" + permission_info +
                ", second_reward_info=" + second_reward_info +
                ", time_up_info=" + time_up_info +
                ", exps='" + exps + '\'' +
                ", ott_right_inherit_info=" + ott_right_inherit_info +
                ", extra_dict=" + extra_dict +
                ", extra_reward_info=" + extra_reward_info +
                '}';
    }
}
