/*
 * Immutable holder for four numbers read from JSON: a remaining duration, a remaining count and
 * two server timestamps. Text goes through fromJson into fromJsonObject, which fills a Builder and
 * calls build, and the constructor copies the builder's values into final fields.
 */
package com.tencent.tads.reward.bean;

import android.text.TextUtils;

import com.tencent.tads.main.SLog;

import org.json.JSONException;
import org.json.JSONObject;

public class FollowHeartPermissionInfo {
    public final long remain_duration;
    public final int remain_counts;
    public final long server_current_time;
    public final long server_valid_end_time;

    /**
     * Mutable setters that each return the same Builder so calls can chain; a field that is never
     * set stays 0.
     */
    public static final class Builder {
        public long remain_duration;
        public int remain_counts;
        public long server_current_time;
        public long server_valid_end_time;

        public Builder remain_duration(final long remain_duration) {
            this.remain_duration = remain_duration;
            return this;
        }

        public Builder remain_counts(final int remain_counts) {
            this.remain_counts = remain_counts;
            return this;
        }

        public Builder server_current_time(final long server_current_time) {
            this.server_current_time = server_current_time;
            return this;
        }

        public Builder server_valid_end_time(final long server_valid_end_time) {
            this.server_valid_end_time = server_valid_end_time;
            return this;
        }

        public FollowHeartPermissionInfo build() {
            return new FollowHeartPermissionInfo(Builder.this);
        }
    }

    /**
     * Copies the builder's current values, so later changes to the builder do not affect this
     * instance.
     */
    public FollowHeartPermissionInfo(final Builder builder) {
        remain_duration = builder.remain_duration;
        remain_counts = builder.remain_counts;
        server_current_time = builder.server_current_time;
        server_valid_end_time = builder.server_valid_end_time;
    }

    /**
     * Returns null for null or empty text, and for malformed JSON after logging the parse error;
     * otherwise it delegates to fromJsonObject.
     */
    public static FollowHeartPermissionInfo fromJson(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        try {
            return fromJsonObject(new JSONObject(jsonStr));
        } catch (JSONException e) {
            SLog.e("FollowHeartPermissionInfo", "fromJson failed = " + e.getMessage());
        }
        return null;
    }

    /**
     * Only a null object gives null; any non-null object produces an instance.
     */
    public static FollowHeartPermissionInfo fromJsonObject(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        final Builder builder = new Builder();
        // Missing or unconvertible values become 0 through the opt getters, so an empty object
        // yields an instance with all-zero fields rather than null.
        builder.remain_duration(jsonObject.optLong("remain_duration"))
                .remain_counts(jsonObject.optInt("remain_counts"))
                .server_current_time(jsonObject.optLong("server_current_time"))
                .server_valid_end_time(jsonObject.optLong("server_valid_end_time"));
        return builder.build();
    }

    @Override
    public String toString() {
        return "FollowHeartPermissionInfo{" +
                "remain_duration=" + remain_duration +
                ", remain_counts=" + remain_counts +
                ", server_current_time=" + server_current_time +
                ", server_valid_end_time=" + server_valid_end_time +
                '}';
    }
}
