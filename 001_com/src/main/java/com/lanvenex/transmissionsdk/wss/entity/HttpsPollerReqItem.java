/*
 * Item of an HTTPS polling request. Equality and hashing use channelType, category, type and id
 * but not ackSeq, so two items that differ only in ackSeq count as the same key in hash-based
 * collections.
 */
package com.lanvenex.transmissionsdk.wss.entity;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.lanvenex.aiagent.base.utils.JSON;

@Keep
public class HttpsPollerReqItem {

    private static final int DEFAULT_NUM = 17;
    private static final int MULTIPLIER = 31;

    @SerializedName("channel_type")
    public String channelType;

    public String category;

    public String type;

    public String id;

    @SerializedName("ack_seq")
    public int ackSeq;

    @Override
    public boolean equals(Object rhs) {
        if (this == rhs) {
            return true;
        }
        if (rhs == null || getClass() != rhs.getClass()) {
            return false;
        }
        HttpsPollerReqItem item = (HttpsPollerReqItem) rhs;
        // This expression is true only when all four fields match; TextUtils.equals treats two
        // nulls as equal.
        return !(!TextUtils.equals(channelType, item.channelType)
                        || !TextUtils.equals(category, item.category)
                        || !TextUtils.equals(type, item.type)
                        || !TextUtils.equals(id, item.id));
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, using 17 as the seed and 31 as the
        // multiplier. Example: with all fields null the result is 17·31⁴ = 15699857.
        int result = DEFAULT_NUM;
        result = MULTIPLIER * result + (channelType != null ? channelType.hashCode() : 0);
        result = MULTIPLIER * result + (category != null ? category.hashCode() : 0);
        result = MULTIPLIER * result + (type != null ? type.hashCode() : 0);
        result = MULTIPLIER * result + (id != null ? id.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return JSON.GSON().toJson(this);
    }
}
