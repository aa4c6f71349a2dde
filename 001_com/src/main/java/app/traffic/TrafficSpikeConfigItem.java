/*
 * Holds one traffic spike config: a start and end time of day, a def name, and two day counts,
 * with defaults that stay in place until parseFrom overrides them.
 */
package app.traffic;

import org.json.JSONException;
import org.json.JSONObject;

public class TrafficSpikeConfigItem {

    public int startHour = 18;
    public int startMinute = 30;
    public int endHour = 22;
    /**
     * The leading 0 makes this an octal literal, which is still zero.
     */
    public int endMinute = 00;
    public String defName = "shd";
    public int switchDefMaxDays = 3;
    public int intervalDays = 1;

    public TrafficSpikeConfigItem() {

    }

    /**
     * Copies every field, so later parseFrom calls on the copy leave the source unchanged.
     */
    public TrafficSpikeConfigItem(TrafficSpikeConfigItem source) {
        startHour = source.startHour;
        startMinute = source.startMinute;
        endHour = source.endHour;
        endMinute = source.endMinute;
        defName = source.defName;
        switchDefMaxDays = source.switchDefMaxDays;
        intervalDays = source.intervalDays;
    }

    /**
     * A missing key keeps the current value rather than resetting to the default, so
     * {"start_hour":20} on a fresh item gives a window of 20:30 to 22:00.
     */
    public void parseFrom(JSONObject jsonObject) throws JSONException {
        startHour = jsonObject.optInt("start_hour", startHour);
        startMinute = jsonObject.optInt("start_minute", startMinute);
        endHour = jsonObject.optInt("end_hour", endHour);
        endMinute = jsonObject.optInt("end_minute", endMinute);
        defName = jsonObject.optString("def", defName);
        switchDefMaxDays = jsonObject.optInt("switch_def_max_days", switchDefMaxDays);
        intervalDays = jsonObject.optInt("interval_days", intervalDays);
    }

    @Override
    public String toString() {
        return "TrafficSpikeConfigItem{" +
                "startHour=" + startHour +
                ", startMinute=" + startMinute +
                ", endHour=" + endHour +
                ", endMinute=" + endMinute +
                ", def='" + defName + '\'' +
                ", switchMaxDays=" + switchDefMaxDays +
                ", intervalDays=" + intervalDays +
                '}';
    }
}
