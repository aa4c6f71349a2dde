/*
 * Carries the reward permission state: whether a reward is allowed, remaining duration and counts,
 * tip timing, prompt texts and optional extra reward data. Values are set through the Builder and
 * read through getters. hasPermission, remainDuration and leftTime can still change afterwards
 * through setHasPermission, setRemainDuration and updateLeftTime, so a shared instance is mutable.
 * fromJson and toJson carry seven fields; leftTime and the two right-inherit tip fields stay in
 * memory only and come back as 0, false or null after a round trip.
 */
package com.tencent.tads.reward.data;

import com.tencent.tads.main.SLog;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardPermissionData {

    private boolean hasPermission;
    private long remainDuration;
    private int remainCounts;
    private long countDownShowTipTime;
    private String secondRewardInfo;
    // 时长到时后弹窗文案
    private String timeUpInfo;

    /**
     * Not read by fromJson nor written by toJson; it is set only through the Builder or
     * updateLeftTime. RewardCenterMethodHandler reports it as the remaining duration.
     */
    private long leftTime;
    // 额外奖励信息
    private JSONObject extraRewardInfo;

    // 是否需要出现权益互通文案
    private boolean isNeedShowRightInheritTip;

    // 权益互通文案
    private String rightInheritTip;

    public RewardPermissionData(Builder builder) {
        hasPermission = builder.hasPermission;
        remainDuration = builder.remainDuration;
        remainCounts = builder.remainCounts;
        countDownShowTipTime = builder.countDownShowTipTime;
        secondRewardInfo = builder.secondRewardInfo;
        leftTime = builder.leftTime;
        isNeedShowRightInheritTip = builder.isNeedShowRightInheritTip;
        rightInheritTip = builder.rightInheritTip;
        timeUpInfo = builder.timeUpInfo;
        extraRewardInfo = builder.extraRewardInfo;
    }

    /**
     * Missing keys fall back to the opt defaults: false, 0, an empty string for the two text
     * fields, and null for extra_reward_info when that key is absent or not an object. Only text
     * that fails to parse as a JSON object reaches the catch, which logs the error and leads to a
     * null return.
     */
    public static RewardPermissionData fromJson(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            // The extra reward key is in snake case, unlike the camel-case keys, and toJson writes
            // the same spelling so the two methods stay matched.
            return new Builder()
                    .setHasPermission(obj.optBoolean("hasPermission"))
                    .setRemainDuration(obj.optLong("remainDuration"))
                    .setRemainCounts(obj.optInt("remainCounts"))
                    .setCountDownShowTipTime(obj.optLong("countDownShowTipTime"))
                    .setSecondRewardInfo(obj.optString("secondRewardInfo"))
                    .setTimeUpInfo(obj.optString("timeUpInfo"))
                    .setExtraRewardInfo(obj.optJSONObject("extra_reward_info"))
                    .build();
        } catch (JSONException e) {
            SLog.e("RewardPermissionData", "fromJson failed = " + e.getMessage());
        }
        return null;
    }

    public long getCountDownShowTipTime() {
        return countDownShowTipTime;
    }

    public JSONObject getExtraRewardInfo() {
        return extraRewardInfo;
    }

    public long getLeftTime() {
        return leftTime;
    }

    public int getRemainCounts() {
        return remainCounts;
    }

    public long getRemainDuration() {
        return remainDuration;
    }

    public String getRightInheritTip() {
        return rightInheritTip;
    }

    public String getSecondRewardInfo() {
        return secondRewardInfo;
    }

    public String getTimeUpInfo() {
        return timeUpInfo;
    }

    public boolean hasPermission() {
        return hasPermission;
    }

    public boolean isNeedShowRightInheritTip() {
        return isNeedShowRightInheritTip;
    }

    /**
     * Changes the permission flag in place, so every holder of this instance sees the new value.
     */
    public void setHasPermission(boolean hasPermission) {
        this.hasPermission = hasPermission;
    }

    public void setRemainDuration(long remainDuration) {
        this.remainDuration = remainDuration;
    }

    /**
     * Writes the same seven keys that fromJson reads, so its output can be fed back to fromJson.
     * When extraRewardInfo is null, put leaves that key out and fromJson again yields null. A null
     * text field is likewise left out and reads back as an empty string.
     */
    public String toJson() {
        final JSONObject obj = new JSONObject();
        try {
            obj.put("hasPermission", hasPermission);
            obj.put("remainDuration", remainDuration);
            obj.put("remainCounts", remainCounts);
            obj.put("countDownShowTipTime", countDownShowTipTime);
            obj.put("secondRewardInfo", secondRewardInfo);
            obj.put("timeUpInfo", timeUpInfo);
            obj.put("extra_reward_info", extraRewardInfo);
        } catch (JSONException e) {
            SLog.e("RewardPermissionData", "toJson failed = " + e.getMessage());
        }
        return obj.toString();
    }

    @Override
    public String toString() {
        return "RewardPermissionData{" +
                "hasPermission=" + hasPermission +
                ", remainDuration=" + remainDuration +
                ", remainCounts=" + remainCounts +
                ", countDownShowTipTime=" + countDownShowTipTime +
                ", secondRewardInfo='" + secondRewardInfo + '\'' +
                ", timeUpInfo='" + timeUpInfo + '\'' +
                ", leftTime=" + leftTime +
                ", extraRewardInfo=" + extraRewardInfo +
                ", isNeedShowRightInheritTip=" + isNeedShowRightInheritTip +
                ", rightInheritTip='" + rightInheritTip + '\'' +
                '}';
    }

    /**
     * Updates only the in-memory remaining time, which toJson does not write.
     */
    public void updateLeftTime(long leftTime) {
        this.leftTime = leftTime;
    }

    /**
     * Public fields default to false, 0 or null, so any setter that is skipped leaves that default
     * in the built object. Setters return the builder for chaining, and each build call copies the
     * current values into a new instance.
     */
    public static class Builder {

        public boolean hasPermission;
        public long remainDuration;
        public int remainCounts;
        public long countDownShowTipTime;
        public String secondRewardInfo;
        public String timeUpInfo;
        public long leftTime;
        public JSONObject extraRewardInfo;
        public boolean isNeedShowRightInheritTip;
        public String rightInheritTip;

        public Builder() {}

        public RewardPermissionData build() {
            return new RewardPermissionData(this);
        }

        public Builder setCountDownShowTipTime(long val) {
            countDownShowTipTime = val;
            return this;
        }

        public Builder setExtraRewardInfo(JSONObject val) {
            extraRewardInfo = val;
            return this;
        }

        public Builder setHasPermission(boolean val) {
            hasPermission = val;
            return this;
        }

        public Builder setIsNeedShowRightInheritTip(boolean val) {
            isNeedShowRightInheritTip = val;
            return this;
        }

        public Builder setLeftTime(long val) {
            leftTime = val;
            return this;
        }

        public Builder setRemainCounts(int val) {
            remainCounts = val;
            return this;
        }

        public Builder setRemainDuration(long val) {
            remainDuration = val;
            return this;
        }

        public Builder setRightInheritTip(String val) {
            rightInheritTip = val;
            return this;
        }

        public Builder setSecondRewardInfo(String val) {
            secondRewardInfo = val;
            return this;
        }

        public Builder setTimeUpInfo(String val) {
            timeUpInfo = val;
            return this;
        }
    }
}
