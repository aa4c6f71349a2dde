package com.tencent.ads.data;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A point on the play time line where an ad (midroll, corner, ivb, qr code...) is due.
 */
public class AdTickerInfo {

    private final int adType;

    private final int subType;

    private final int time;

    private final int index;

    private int playmode;

    private int startTime;

    private int interval;

    /**
     * What the ticker is for: a Boolean for a midroll, an AdQRTicker for a qr code.
     */
    private Object key;

    private final Map<String, String> extra = new HashMap<String, String>();

    public AdTickerInfo(int adType, int subType, int time, int index) {
        this.adType = adType;
        this.subType = subType;
        this.time = time;
        this.index = index;
    }

    public int getAdType() {
        return adType;
    }

    public int getTime() {
        return time;
    }

    public int getIndex() {
        return index;
    }

    public int getPlaymode() {
        return playmode;
    }

    public void setPlaymode(int playmode) {
        this.playmode = playmode;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getInterval() {
        return interval;
    }

    public Object getKey() {
        return key;
    }

    public void setKey(Object key) {
        this.key = key;
    }

    public void addExtra(String name, String value) {
        extra.put(name, value);
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    @Override
    public String toString() {
        return "AdTickerInfo[adType=" + adType + ", subType=" + subType + ", time=" + time + ", index=" + index
                + ", playmode=" + playmode + ", key=" + key + ", extra=" + extra + "]";
    }

    /**
     * Shows the qr code configured for a ticker.
     */
    public static class AdQRTicker {

        public AdQRConfig qrConfig;

        public String background;

        public String oidList;

        public long interval;

        public int displayId;
    }

    /**
     * Makes this a qr code ticker: the config, its background, how often it shows (ms) and the
     * display id it reports under.
     */
    public void setQRTicker(AdQRConfig qrConfig, String background, long interval, int displayId) {
        AdQRTicker ticker = new AdQRTicker();
        ticker.qrConfig = qrConfig;
        ticker.background = background;
        ticker.interval = interval;
        ticker.displayId = displayId;
        key = ticker;
    }

    /**
     * How and when a qr code is shown over the video.
     */
    public static class AdQRConfig {

        public String qrCodeUrl;

        public boolean enable;

        public String background;

        public long displayTime;

        public boolean enableImprove;

        public int location;

        public String maskEffect;

        public long rotateSpeed;

        public long rotateStartTime;

        public boolean isReplaceable;

        public boolean enableCloseCorner;

        /**
         * Set when the QR view is to be built at once, not held for the pre-roll.
         */
        public boolean showNow;

        public Segment segment;

        public List<QrParam> qrParams;
    }

    /**
     * The qr code shows count times, interval ms apart.
     */
    public static class Segment {

        public int count;

        public long interval;
    }

    /**
     * A brand shown next to the qr code.
     */
    public static class QrParam {

        public String brandImg;

        public String brandName;

        public String title;
    }
}
