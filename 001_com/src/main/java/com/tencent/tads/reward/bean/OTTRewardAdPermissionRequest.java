/*
 * Immutable request record holding an id, a scene code and a millisecond time, convertible both
 * ways with JSONObject. fromJsonObject reads the keys into a Builder, and toJsonObject writes the
 * same three keys back, so the two round-trip by key name.
 */
package com.tencent.tads.reward.bean;

import com.tencent.tads.main.SLog;

import org.json.JSONException;
import org.json.JSONObject;

public class OTTRewardAdPermissionRequest {

    public final String request_id;
    /**
     * The annotation declares no values, so any int is accepted here.
     */
    @AdPermissionRequestScene
    public final int request_scene;
    public final long request_time_ms;

    public static final class Builder {
        public String request_id;
        @AdPermissionRequestScene
        public int request_scene;
        public long request_time_ms;

        public Builder request_id(final String request_id) {
            this.request_id = request_id;
            return this;
        }

        public Builder request_scene(final int request_scene) {
            this.request_scene = request_scene;
            return this;
        }

        public Builder request_time_ms(final long request_time_ms) {
            this.request_time_ms = request_time_ms;
            return this;
        }

        public OTTRewardAdPermissionRequest build() {
            return new OTTRewardAdPermissionRequest(Builder.this);
        }
    }

    /**
     * Copies the builder's fields; a Builder that was never given values yields a null id and
     * zeros.
     */
    public OTTRewardAdPermissionRequest(final Builder builder) {
        this.request_id = builder.request_id;
        this.request_scene = builder.request_scene;
        this.request_time_ms = builder.request_time_ms;
    }

    public static OTTRewardAdPermissionRequest fromJsonObject(JSONObject jsonObject) {
        if(jsonObject == null) {
            return null;
        }
        final Builder builder = new Builder();
        // Absent keys give an empty request_id and a zero scene and time, not null.
        builder.request_id(jsonObject.optString("request_id"))
                .request_scene(jsonObject.optInt("request_scene"))
                .request_time_ms(jsonObject.optLong("request_time_ms"));
        return builder.build();
    }

    /**
     * Builds a new object on every call; if a put fails, the error is logged and the partly filled
     * object is still returned.
     */
    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("request_id", request_id);
            jsonObject.put("request_scene", request_scene);
            jsonObject.put("request_time_ms", request_time_ms);
        } catch (JSONException e) {
            SLog.e("OTTRewardAdPermissionRequest", "toJsonObject failed = " + e.getMessage());
        }
        return jsonObject;
    }
}
