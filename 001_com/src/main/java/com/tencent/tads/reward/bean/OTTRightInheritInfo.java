/*
 * Immutable pair of a display flag and a tips string, built from a JSONObject through its Builder
 * and printed by toString.
 */
package com.tencent.tads.reward.bean;

import org.json.JSONObject;

public class OTTRightInheritInfo {

    public final boolean is_need_display;
    public final String right_inherit_tips;

    public static final class Builder {
        public boolean is_need_display;
        public String right_inherit_tips;

        public Builder is_need_display(final boolean is_need_display) {
            this.is_need_display = is_need_display;
            return this;
        }

        public Builder right_inherit_tips(final String right_inherit_tips) {
            this.right_inherit_tips = right_inherit_tips;
            return this;
        }

        public OTTRightInheritInfo build() {
            return new OTTRightInheritInfo(Builder.this);
        }
    }

    /**
     * Copies both builder values; unset builder fields give false and null.
     */
    public OTTRightInheritInfo(final Builder builder) {
        is_need_display = builder.is_need_display;
        right_inherit_tips = builder.right_inherit_tips;
    }

    public static OTTRightInheritInfo fromJsonObject(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        final Builder builder = new Builder();
        // A missing is_need_display reads as false and missing tips as an empty string, so absent
        // data means nothing to display.
        builder.is_need_display(jsonObject.optBoolean("is_need_display"))
                .right_inherit_tips(jsonObject.optString("right_inherit_tips"));
        return builder.build();
    }

    @Override
    public String toString() {
        // Tips are quoted in the output, so an empty string shows as '' and null as 'null'.
        return "OTTRightInheritInfo{" +
                "is_need_display=" + is_need_display +
                ", right_inherit_tips='" + right_inherit_tips + '\'' +
                '}';
    }
}
