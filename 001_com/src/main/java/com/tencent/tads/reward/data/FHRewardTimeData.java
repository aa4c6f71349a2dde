/*
 * Holds four long time values for a reward flow and converts them to and from a flat JSON object
 * whose keys match the field names. Instances are made through the nested Builder, either directly
 * or by fromJson, and toJson writes the same four keys back. A string produced by toJson therefore
 * reads back unchanged through fromJson.
 */
package com.tencent.tads.reward.data;

import com.tencent.tads.main.SLog;

import org.json.JSONException;
import org.json.JSONObject;

public class FHRewardTimeData {

    public long clientLocalTime;
    public long serviceTime;
    public long serviceEndTime;
    public long countDownShowTipTime;

    public FHRewardTimeData(Builder builder) {
        clientLocalTime = builder.clientLocalTime;
        serviceTime = builder.serviceTime;
        serviceEndTime = builder.serviceEndTime;
        countDownShowTipTime = builder.countDownShowTipTime;
    }

    /**
     * Each key is read with optLong, so a missing or non-numeric key yields 0 rather than failing.
     * Only text that does not parse as a JSON object reaches the catch, which logs the error and
     * makes the method return null, so callers must check for null.
     */
    public static FHRewardTimeData fromJson(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            return new Builder()
                    .setClientLocalTime(obj.optLong("clientLocalTime"))
                    .setServiceTime(obj.optLong("serviceTime"))
                    .setServiceEndTime(obj.optLong("serviceEndTime"))
                    .setCountDownShowTipTime(obj.optLong("countDownShowTipTime"))
                    .build();
        } catch (JSONException e) {
            SLog.e("FHRewardTimeData", "fromJson failed = " + e.getMessage());
        }
        return null;
    }

    /**
     * On a JSONException the keys already put are kept and the partial object is still returned as
     * text, so this method does not return null.
     */
    public String toJson() {
        final JSONObject obj = new JSONObject();
        try {
            obj.put("clientLocalTime", clientLocalTime);
            obj.put("serviceTime", serviceTime);
            obj.put("serviceEndTime", serviceEndTime);
            obj.put("countDownShowTipTime", countDownShowTipTime);
        } catch (JSONException e) {
            SLog.e("FHRewardTimeData", "toJson failed = " + e.getMessage());
        }
        return obj.toString();
    }

    @Override
    public String toString() {
        return "FHRewardTimeData{" +
                "clientLocalTime=" + clientLocalTime +
                ", serviceTime=" + serviceTime +
                ", serviceEndTime=" + serviceEndTime +
                ", countDownShowTipTime=" + countDownShowTipTime +
                '}';
    }

    public static class Builder {

        public long clientLocalTime;
        public long serviceTime;
        public long serviceEndTime;
        public long countDownShowTipTime;

        public Builder() {}

        public FHRewardTimeData build() {
            return new FHRewardTimeData(this);
        }

        public Builder setClientLocalTime(long val) {
            clientLocalTime = val;
            return this;
        }

        public Builder setCountDownShowTipTime(long val) {
            countDownShowTipTime = val;
            return this;
        }

        public Builder setServiceEndTime(long val) {
            serviceEndTime = val;
            return this;
        }

        public Builder setServiceTime(long val) {
            serviceTime = val;
            return this;
        }
    }
}
