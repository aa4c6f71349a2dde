package com.tencent.qqlivetv.utils.frequency.constants;

/**
 * 时间间隔的各个枚举类型
 */
public enum ClientFrequencyTimeInterval {
    /**
     * 分钟
     */
    DIMENSION_MIN("min", 1),

    /**
     * 小时
     */
    DIMENSION_HOUR("hour", 2),

    /**
     * 天
     */
    DIMENSION_DAY("day", 3),

    /**
     * 周
     */
    DIMENSION_WEEK("week", 4),

    /**
     * 月
     */
    DIMENSION_MONTH("month", 5),

    /**
     * APP版本
     */
    DIMENSION_VERSION("version", 6),

    /**
     * 会话
     */
    DIMENSION_SESSION("session", 7),

    /**
     * APP
     */
    DIMENSION_APP("app", 8);

    /**
     * Interval name and a distinct numeric code from 1 to 8; keep codes unique when adding entries
     * so a code maps back to a single interval.
     */
    private final String intervalName;
    private final int intervalCode;

    ClientFrequencyTimeInterval(String intervalName, int intervalCode) {
        this.intervalName = intervalName;
        this.intervalCode = intervalCode;
    }

    /**
     * The interval whose code is the given one, or null for a code no interval has.
     */
    public static ClientFrequencyTimeInterval fromCode(int code) {
        for (ClientFrequencyTimeInterval interval : values()) {
            if (interval.intervalCode == code) {
                return interval;
            }
        }
        return null;
    }
}
