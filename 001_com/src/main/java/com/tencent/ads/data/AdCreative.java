package com.tencent.ads.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The qr code part of an ad: what the code holds, where and when it shows, and the brands shown
 * next to it.
 */
public class AdCreative {

    /**
     * "link" encodes qrCodeUrl, "image" shows the picture at qrCodePicUrl.
     */
    private String qrCodeType;

    private long displayStartTime;

    private long displayEndTime;

    private Position qrCodePosition;

    private QrPosition qrPosition;

    private int qrCodeWidth;

    private int qrCodeHeight;

    private String qrCodeUrl;

    private String qrCodePicUrl;

    private String qrCodeTips;

    private String qrCodeExtTips;

    private String tips;

    private String buttonText;

    private String effectUrl;

    private String traceId;

    private boolean fromAdGroup;

    private int qrCodeColor = 0xFF000000;

    private int qrCodeBackgroundColor = 0xFFFFFFFF;

    private List<AdCreativeItem> brandParams;

    private ArrayList<AppInfo> appInfoList;

    public String getQrCodeType() {
        return qrCodeType;
    }

    public void setQrCodeType(String qrCodeType) {
        this.qrCodeType = qrCodeType;
    }

    public long getDisplayStartTime() {
        return displayStartTime;
    }

    public void setDisplayStartTime(long displayStartTime) {
        this.displayStartTime = displayStartTime;
    }

    public long getDisplayEndTime() {
        return displayEndTime;
    }

    public void setDisplayEndTime(long displayEndTime) {
        this.displayEndTime = displayEndTime;
    }

    public Position getPosition() {
        return qrCodePosition;
    }

    public void setQrCodePosition(Position qrCodePosition) {
        this.qrCodePosition = qrCodePosition;
    }

    public QrPosition getQrPosition() {
        return qrPosition;
    }

    public void setQrPosition(QrPosition qrPosition) {
        this.qrPosition = qrPosition;
    }

    public int getQrCodeWidth() {
        return qrCodeWidth;
    }

    public int getQrWidth() {
        return qrCodeWidth;
    }

    public int getWidth() {
        return qrCodeWidth;
    }

    public void setQrCodeWidth(int qrCodeWidth) {
        this.qrCodeWidth = qrCodeWidth;
    }

    public int getQrCodeHeight() {
        return qrCodeHeight;
    }

    public int getQrHeight() {
        return qrCodeHeight;
    }

    public int getHeight() {
        return qrCodeHeight;
    }

    public void setQrCodeHeight(int qrCodeHeight) {
        this.qrCodeHeight = qrCodeHeight;
    }

    public String getQrCodeUrl() {
        return qrCodeUrl;
    }

    /**
     * What a "link" code encodes.
     */
    public String getQrCodeLink() {
        return qrCodeUrl;
    }

    public String getQrCodeContent() {
        return qrCodeUrl;
    }

    public void setQrCodeUrl(String qrCodeUrl) {
        this.qrCodeUrl = qrCodeUrl;
    }

    public String getQrCodePicUrl() {
        return qrCodePicUrl;
    }

    /**
     * The picture an "image" code shows.
     */
    public String getQrCodeImageUrl() {
        return qrCodePicUrl;
    }

    public void setQrCodePicUrl(String qrCodePicUrl) {
        this.qrCodePicUrl = qrCodePicUrl;
    }

    public String getTitle() {
        return qrCodeTips;
    }

    public void setQrCodeTips(String qrCodeTips) {
        this.qrCodeTips = qrCodeTips;
    }

    public String getDescription() {
        return qrCodeExtTips;
    }

    public void setQrCodeExtTips(String qrCodeExtTips) {
        this.qrCodeExtTips = qrCodeExtTips;
    }

    public String getTipsText() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getActionText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getEffectUrl() {
        return effectUrl;
    }

    public void setEffectUrl(String effectUrl) {
        this.effectUrl = effectUrl;
    }

    public String getClickId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public boolean isFromAdGroup() {
        return fromAdGroup;
    }

    public void setFromAdGroup(boolean fromAdGroup) {
        this.fromAdGroup = fromAdGroup;
    }

    public int getQrCodeColor() {
        return qrCodeColor;
    }

    public int getQrCodeBackgroundColor() {
        return qrCodeBackgroundColor;
    }

    public List<AdCreativeItem> getItems() {
        return brandParams;
    }

    public ArrayList<AdCreativeItem> getQrParamList() {
        return brandParams == null ? null : new ArrayList<AdCreativeItem>(brandParams);
    }

    public void setBrandParams(List<AdCreativeItem> brandParams) {
        this.brandParams = brandParams;
    }

    public void setAppInfoList(ArrayList<AppInfo> appInfoList) {
        this.appInfoList = appInfoList;
    }

    /**
     * A brand shown with the qr code: its logo and name.
     */
    public static class AdCreativeItem {

        private String brandImg;

        private String brandName;

        public void setBrandImg(String brandImg) {
            this.brandImg = brandImg;
        }

        public String getLogoUrl() {
            return brandImg;
        }

        public String getIconUrl() {
            return brandImg;
        }

        public String getBrandName() {
            return brandName;
        }

        public void setBrandName(String brandName) {
            this.brandName = brandName;
        }

        public String getName() {
            return brandName;
        }
    }

    /**
     * Where the code sits, in 1920x1080 design pixels.
     */
    public static class Position {

        private int x;

        private int y;

        public int getX() {
            return x;
        }

        public void setX(int x) {
            this.x = x;
        }

        public int getY() {
            return y;
        }

        public void setY(int y) {
            this.y = y;
        }
    }

    /**
     * Where the code sits in a stream ad's block, in design pixels.
     */
    public static class QrPosition {

        private int x;

        private int y;

        public int getX() {
            return x;
        }

        public void setX(int x) {
            this.x = x;
        }

        public int getY() {
            return y;
        }

        public void setY(int y) {
            this.y = y;
        }
    }

    /**
     * The app an ad leads to.
     */
    public static class AppInfo {

        private String appName;

        public String getAppName() {
            return appName;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }
    }
}
