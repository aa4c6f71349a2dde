package com.tencent.qqlivetv.windowplayer.module.business;

/**
 * The tip shown when a high-capability definition or sound plays, as parsed from its
 * configuration: the texts, the definition it is for and how often it may be shown.
 */
public class HighCapabilityTipsInfo {
    /** Tip text for a definition (tipsType 1). */
    public String defTips;
    /** Tip text for a sound track (tipsType 2). */
    public String soundTips;
    public String defn;
    public String defnShowName;
    public int tipsType;
    public IntervalBean intervalBean;

    /**
     * How often the tip may be shown, for VIP and non-VIP users.
     */
    public static class IntervalBean {
        /** Delay before the tip is shown after playback starts. */
        public long openDelay;
        public VipBean vipBean;
        public NonVipBean nonVipBean;

        public static class VipBean {
            /** Days between two shows. */
            public int interval;
            public int maxTimes;

            @Override
            public String toString() {
                return "VipBean{interval=" + interval + ", maxTimes=" + maxTimes + "}";
            }
        }

        public static class NonVipBean {
            /** Days between two shows. */
            public int interval;
            public int maxTimes;
            /** Days between two shows once maxTimes is reached. */
            public int maxInterval;
            public int maxIntervalTimes;

            @Override
            public String toString() {
                return "NonVipBean{interval=" + interval + ", maxTimes=" + maxTimes + ", maxInterval="
                        + maxInterval + ", maxIntervalTimes=" + maxIntervalTimes + "}";
            }
        }

        @Override
        public String toString() {
            return "IntervalBean{openDelay=" + openDelay + ", vipBean=" + vipBean + ", nonVipBean="
                    + nonVipBean + "}";
        }
    }

    @Override
    public String toString() {
        return "HighCapabilityTipsInfo{defTips=" + defTips + ", soundTips=" + soundTips + ", defn=" + defn
                + ", defnShowName=" + defnShowName + ", tipsType=" + tipsType + ", intervalBean=" + intervalBean + "}";
    }
}
