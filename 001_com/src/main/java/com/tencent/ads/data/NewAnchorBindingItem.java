/*
 * Holds one anchor ad binding: display data such as label, title, landing url and QR
 * configuration; ordering values (priority, display order and weight); and an array of AnchorSlot
 * entries. Each slot describes one timed placement with its image, text, click url, offsets, size,
 * report settings and optional Anchor geometry. Both classes are mutable beans filled through
 * setters. Their only behaviour is ordering bindings by ascending priority through compareTo.
 */
package com.tencent.ads.data;

import java.io.Serializable;

/**
 * Implements Comparable<Object> rather than Comparable<NewAnchorBindingItem>, so the type check
 * happens at run time inside compareTo.
 */
public class NewAnchorBindingItem implements Serializable, Comparable<Object> {
    private String label;
    /**
     * Read by comparePriority; lower values sort first.
     */
    private int priority;
    private int displayOrder;
    private String landingUrl;
    private String bindingKey;
    /**
     * closable defaults to false and weight to 0 until they are set.
     */
    private boolean closable;
    private int weight;
    /**
     * QR settings for the binding, typed by AdTickerInfo's nested AdQRConfig. midGoOnQrConfig
     * further down holds a second config of the same type.
     */
    private AdTickerInfo.AdQRConfig qrConfig;
    private String title;
    /**
     * Null until setAnchorSlots is called. The array is stored as given, so later edits by the
     * caller show through.
     */
    private AnchorSlot[] anchorSlots;

    public void setBindingKey(String bindingKey) {
        this.bindingKey = bindingKey;
    }

    /**
     * Returns the int field widened to long.
     */
    public long getPriority() {
        return priority;
    }

    @Override
    public int compareTo(Object arg0) {
        return comparePriority((NewAnchorBindingItem) arg0);
    }

    /**
     * Returns the stored array itself, so a caller that changes it changes this binding.
     */
    public AnchorSlot[] getAnchorSlots() {
        return anchorSlots;
    }

    public String getLabel() {
        return label;
    }

    public boolean getClosable() {
        return closable;
    }

    public String getTitle() {
        return title;
    }

    public int getWeight() {
        return weight;
    }

    public AdTickerInfo.AdQRConfig getQrConfig() {
        return qrConfig;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public String getLandingUrl() {
        return landingUrl;
    }

    public String getBindingKey() {
        return bindingKey;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public void setAnchorSlots(AnchorSlot[] anchorSlots) {
        this.anchorSlots = anchorSlots;
    }

    public void setClosable(boolean closable) {
        this.closable = closable;
    }

    public void setLandingUrl(String landingUrl) {
        this.landingUrl = landingUrl;
    }

    public int comparePriority(NewAnchorBindingItem arg0) {
        // Returns the plain int difference, so Arrays.sort and Collections.sort order bindings by
        // ascending priority. For example, priorities 3 and 5 give -2, which puts 3 first. Equal
        // priorities give 0, with no tie-break. The subtraction assumes the gap between the two
        // priorities fits in an int.
        return priority - arg0.priority;
    }

    public void setQrConfig(AdTickerInfo.AdQRConfig qrConfig) {
        this.qrConfig = qrConfig;
    }

    /**
     * Like the enclosing class, this nested class is Serializable, so a binding that holds
     * non-empty anchorSlots can be serialized along with it.
     */
    public static class AnchorSlot implements Serializable {
        private String slotName;
        private long duration;
        private long startTime;
        private long endTime;
        private int repeatCount;
        private String imageUrl;
        private int width;
        private int height;
        private String text;
        private String clickUrl;
        private int offsetX;
        private int offsetY;
        /**
         * Optional placement geometry for the slot; it is null unless setAnchor is called.
         */
        private Anchor anchor;

        public long getStartTime() {
            return startTime;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getClickUrl() {
            return clickUrl;
        }

        public String getText() {
            return text;
        }

        public int getOffsetX() {
            return offsetX;
        }

        public int getOffsetY() {
            return offsetY;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public Anchor getAnchor() {
            return anchor;
        }

        public long getEndTime() {
            return endTime;
        }

        public int getRepeatCount() {
            return repeatCount;
        }

        public long getDuration() {
            return duration;
        }

        public String getSlotName() {
            return slotName;
        }

        public void setSlotName(String slotName) {
            this.slotName = slotName;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setClickUrl(String clickUrl) {
            this.clickUrl = clickUrl;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setRepeatCount(int repeatCount) {
            this.repeatCount = repeatCount;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public void setOffsetY(int offsetY) {
            this.offsetY = offsetY;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setOffsetX(int offsetX) {
            this.offsetX = offsetX;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        private long timeStamp;

        public void setTimeStamp(long timeStamp) {
            this.timeStamp = timeStamp;
        }

        private long timeOffset;

        public void setTimeOffset(long timeOffset) {
            this.timeOffset = timeOffset;
        }

        private String sceneId;

        /**
         * The scene id of the binding this slot belongs to (the parser's "scene_id"): the key
         * AnchorAdHelper files bindings under.
         */
        public String getSceneId() {
            return sceneId;
        }

        public void setSceneId(String sceneId) {
            this.sceneId = sceneId;
        }

        private String reportUrl;

        public String getReportUrl() {
            return reportUrl;
        }

        /**
         * reportTime, timeOffset, timeStamp, isTimeTarget and link are declared further down in
         * this class, after the getters that read them.
         */
        public int getReportTime() {
            return reportTime;
        }

        public long getTimeOffset() {
            return timeOffset;
        }

        public long getTimeStamp() {
            return timeStamp;
        }

        public int getIsTimeTarget() {
            return isTimeTarget;
        }

        public String getLink() {
            return link;
        }

        public void setReportUrl(String reportUrl) {
            this.reportUrl = reportUrl;
        }

        private int reportTime;

        public void setReportTime(int reportTime) {
            this.reportTime = reportTime;
        }

        private int reportRange;

        public void setReportRange(int reportRange) {
            this.reportRange = reportRange;
        }

        private int reportEnd;

        public void setReportEnd(int reportEnd) {
            this.reportEnd = reportEnd;
        }

        private int reportBegin;

        public void setReportBegin(int reportBegin) {
            this.reportBegin = reportBegin;
        }

        private long orderId;

        public void setOrderId(long orderId) {
            this.orderId = orderId;
        }

        private String link;

        public void setLink(String link) {
            this.link = link;
        }

        /**
         * Kept as an int rather than a boolean; getIsTimeTarget returns the raw value.
         */
        private int isTimeTarget;

        public void setIsTimeTarget(int isTimeTarget) {
            this.isTimeTarget = isTimeTarget;
        }

        private String creativeId;

        public void setCreativeId(String creativeId) {
            this.creativeId = creativeId;
        }

        public long getOrderId() {
            return orderId;
        }

        public void setAnchor(Anchor anchor) {
            this.anchor = anchor;
        }
    }

    /**
     * The fields from here on belong to the binding itself, not to AnchorSlot, and are set only
     * through their setters.
     */
    private String adType;

    public String getAdType() {
        return adType;
    }

    /**
     * m3u8Url, zcIndex and endTime are declared further down, next to their setters.
     */
    public String getM3u8Url() {
        return m3u8Url;
    }

    /**
     * time is an int. The binding's endTime is also an int, unlike the long start and end times of
     * AnchorSlot.
     */
    public int getTime() {
        return time;
    }

    public int getZcIndex() {
        return zcIndex;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    private String adUnitId;

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    private String m3u8Url;

    public void setM3u8Url(String m3u8Url) {
        this.m3u8Url = m3u8Url;
    }

    private AdTickerInfo.AdQRConfig midGoOnQrConfig;

    public void setMidGoOnQrConfig(AdTickerInfo.AdQRConfig midGoOnQrConfig) {
        this.midGoOnQrConfig = midGoOnQrConfig;
    }

    private String sceneId;

    /**
     * The binding's scene id ("scene_id"); its slots carry the same id.
     */
    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    private int time;

    public void setTime(int time) {
        this.time = time;
    }

    private int zcIndex;

    public void setZcIndex(int zcIndex) {
        this.zcIndex = zcIndex;
    }

    private int endTime;

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }
}
