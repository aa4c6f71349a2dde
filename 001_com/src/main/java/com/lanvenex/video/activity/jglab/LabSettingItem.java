package com.lanvenex.video.activity.jglab;

/**
 * One switch of the lab settings page: which function it turns on or off (play speed, or a
 * definition named by key), how it is shown, and its setting now, by default and when the page
 * was opened.
 */
public class LabSettingItem {

    public enum FunctionType {
        SPEED,
        DEF
    }

    public enum LabSetting {
        OPEN,
        CLOSE
    }

    public FunctionType functionType;
    public String key;
    public String title;
    /** How the switch is shown; 0 shows it disabled. */
    public int showType;
    public LabSetting currentSetting = LabSetting.CLOSE;
    public LabSetting defaultSetting = LabSetting.CLOSE;
    public LabSetting originalSetting = LabSetting.CLOSE;

    @Override
    public String toString() {
        return "LabSettingItem{functionType=" + functionType + ", key=" + key + ", title=" + title
                + ", showType=" + showType + ", current=" + currentSetting + ", default=" + defaultSetting
                + ", original=" + originalSetting + "}";
    }
}
