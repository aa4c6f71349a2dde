/*
 * Immutable push message carrying an account type, an id, a push time in milliseconds and a nested
 * permission response. fromJson parses the text, and fromJsonObject fills a Builder, handing the
 * nested object to RewardAdPermissionResponse.fromJsonObject so the whole tree is built in one
 * pass.
 */
package com.tencent.tads.reward.bean;

import android.text.TextUtils;

import com.tencent.adcore.utility.AdLogger;

import org.json.JSONException;
import org.json.JSONObject;

//ott push 下发的权益更新实体
public class OTTUnlockUpdatePush {
    @AccountType
    public final int account_type;
    public final String id;
    public final long push_timestamp_ms;
    public final RewardAdPermissionResponse reward_ad_permission;

    /**
     * Marker annotation with no members, applied to account_type; it restricts no values.
     */
    public @interface AccountType {
    }

    public static final class Builder {
        public int account_type;
        public String id;
        public long push_timestamp_ms;
        public RewardAdPermissionResponse reward_ad_permission;

        public Builder account_type(final int account_type) {
            this.account_type = account_type;
            return this;
        }

        public Builder id(final String id) {
            this.id = id;
            return this;
        }

        public Builder push_timestamp_ms(final long push_timestamp_ms) {
            this.push_timestamp_ms = push_timestamp_ms;
            return this;
        }

        public Builder reward_ad_permission(final RewardAdPermissionResponse reward_ad_permission) {
            this.reward_ad_permission = reward_ad_permission;
            return this;
        }

        public OTTUnlockUpdatePush build() {
            return new OTTUnlockUpdatePush(Builder.this);
        }
    }

    /**
     * Copies all four builder values, including the nested response reference itself.
     */
    public OTTUnlockUpdatePush(final Builder builder) {
        this.account_type = builder.account_type;
        this.id = builder.id;
        this.push_timestamp_ms = builder.push_timestamp_ms;
        this.reward_ad_permission = builder.reward_ad_permission;
    }

    /**
     * Null or empty text returns null; malformed JSON is logged at info level and also returns
     * null.
     */
    public static OTTUnlockUpdatePush fromJson(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        try {
            return fromJsonObject(new JSONObject(jsonStr));
        } catch (JSONException e) {
            AdLogger.info("OTTUnlockUpdatePush", "fromJson exception = " + e.getMessage());
        }
        return null;
    }

    public static OTTUnlockUpdatePush fromJsonObject(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        final Builder builder = new Builder();
        // If reward_ad_permission is missing or not an object, optJSONObject yields null and so
        // does the nested parse, leaving reward_ad_permission null while the other fields are
        // still set; absent scalars become 0 or an empty id.
        builder.account_type(jsonObject.optInt("account_type"))
                .id(jsonObject.optString("id"))
                .push_timestamp_ms(jsonObject.optLong("push_timestamp_ms"))
                .reward_ad_permission(RewardAdPermissionResponse.fromJsonObject(jsonObject.optJSONObject("reward_ad_permission")));
        return builder.build();
    }
}
