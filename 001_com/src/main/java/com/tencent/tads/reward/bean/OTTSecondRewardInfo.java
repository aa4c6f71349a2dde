/*
 * Immutable pair of a countdown display time in milliseconds and a text, read from and written to
 * JSON under the same two keys. The Builder names the time show_time_ms, and the constructor
 * stores it as count_down_show_time_ms.
 */
package com.tencent.tads.reward.bean;

import com.tencent.tads.main.SLog;

import org.json.JSONException;
import org.json.JSONObject;

public class OTTSecondRewardInfo {
    public final long count_down_show_time_ms;
    public final String second_reward_info;

    public static final class Builder {
        public long show_time_ms;
        public String second_reward_info;

        public Builder show_time_ms(final long show_time_ms) {
            this.show_time_ms = show_time_ms;
            return this;
        }

        public Builder second_reward_info(final String second_reward_info) {
            this.second_reward_info = second_reward_info;
            return this;
        }

        public OTTSecondRewardInfo build() {
            return new OTTSecondRewardInfo(Builder.this);
        }
    }

    public OTTSecondRewardInfo(final Builder builder) {
        count_down_show_time_ms = builder.show_time_ms;
        second_reward_info = builder.second_reward_info;
    }

    /**
     * Returns null only for a null object.
     */
    public static OTTSecondRewardInfo fromJsonObject(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        final Builder builder = new Builder();
        // The JSON key count_down_show_time_ms feeds the builder's show_time_ms; a missing key
        // gives 0, and missing text gives an empty string.
        builder.show_time_ms(jsonObject.optLong("count_down_show_time_ms"))
                .second_reward_info(jsonObject.optString("second_reward_info"));
        return builder.build();
    }

    /**
     * Writes the stored field back under count_down_show_time_ms, matching the key fromJsonObject
     * reads; a failed put is logged and the partial object is returned.
     */
    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("count_down_show_time_ms", count_down_show_time_ms);
            jsonObject.put("second_reward_info", second_reward_info);
        } catch (JSONException e) {
            SLog.e("OTTSecondRewardInfo", "toJsonObject failed = " + e.getMessage());
        }
        return jsonObject;
    }

    @Override
    public String toString() {
        return "OTTSecondRewardInfo{" +
                "count_down_show_time_ms=" + count_down_show_time_ms +
                ", second_reward_info='" + second_reward_info + '\'' +
                '}';
    }
}
