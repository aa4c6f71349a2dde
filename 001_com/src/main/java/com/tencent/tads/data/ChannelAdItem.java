package com.tencent.tads.data;

public class ChannelAdItem {

    private String channel;

    private TadLocItem focusAd;

    private TadLocItem streamAd;

    private TadLocItem picAd;

    private TadLocItem sponsoredAd;

    private TadLocItem posterAd;

    private TadLocItem bannerAd;

    private TadLocItem detailBannerAd;

    private TadLocItem outerPasterAd;

    private TadLocItem standbyAd;

    private TadLocItem exitAd;

    private TadLocItem launchCanvasAd;

    /**
     * Takes the loc items that the newer item (a later response for the same channel) carries.
     */
    public void merge(ChannelAdItem channelAdItem) {
        if (channelAdItem.focusAd != null) focusAd = channelAdItem.focusAd;
        if (channelAdItem.streamAd != null) streamAd = channelAdItem.streamAd;
        if (channelAdItem.picAd != null) picAd = channelAdItem.picAd;
        if (channelAdItem.sponsoredAd != null) sponsoredAd = channelAdItem.sponsoredAd;
        if (channelAdItem.posterAd != null) posterAd = channelAdItem.posterAd;
        if (channelAdItem.bannerAd != null) bannerAd = channelAdItem.bannerAd;
        if (channelAdItem.detailBannerAd != null) detailBannerAd = channelAdItem.detailBannerAd;
        if (channelAdItem.outerPasterAd != null) outerPasterAd = channelAdItem.outerPasterAd;
        if (channelAdItem.standbyAd != null) standbyAd = channelAdItem.standbyAd;
        if (channelAdItem.exitAd != null) exitAd = channelAdItem.exitAd;
        if (channelAdItem.launchCanvasAd != null) launchCanvasAd = channelAdItem.launchCanvasAd;
    }

    public TadLocItem getStreamAd() {
        return streamAd;
    }

    public TadLocItem getFocusAd() {
        return focusAd;
    }

    public TadLocItem getStandbyAd() {
        return standbyAd;
    }

    public String getChannel() {
        return channel;
    }

    public TadLocItem getLaunchCanvasAd() {
        return launchCanvasAd;
    }

    public TadLocItem getBannerAd() {
        return bannerAd;
    }

    public TadLocItem getPosterAd() {
        return posterAd;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setFocusAd(TadLocItem focusAd) {
        this.focusAd = focusAd;
    }

    public void setStreamAd(TadLocItem streamAd) {
        this.streamAd = streamAd;
    }

    public void setPicAd(TadLocItem picAd) {
        this.picAd = picAd;
    }

    public void setSponsoredAd(TadLocItem sponsoredAd) {
        this.sponsoredAd = sponsoredAd;
    }

    public void setPosterAd(TadLocItem posterAd) {
        this.posterAd = posterAd;
    }

    public void setBannerAd(TadLocItem bannerAd) {
        this.bannerAd = bannerAd;
    }

    public void setDetailBannerAd(TadLocItem detailBannerAd) {
        this.detailBannerAd = detailBannerAd;
    }

    public void setOuterPasterAd(TadLocItem outerPasterAd) {
        this.outerPasterAd = outerPasterAd;
    }

    public void setStandbyAd(TadLocItem standbyAd) {
        this.standbyAd = standbyAd;
    }

    public void setExitAd(TadLocItem exitAd) {
        this.exitAd = exitAd;
    }

    public void setLaunchCanvasAd(TadLocItem launchCanvasAd) {
        this.launchCanvasAd = launchCanvasAd;
    }

    public TadLocItem getExitAd() {
        return exitAd;
    }

    public TadLocItem getOuterPasterAd() {
        return outerPasterAd;
    }

    public TadLocItem getDetailBannerAd() {
        return detailBannerAd;
    }

    public TadLocItem getSponsoredAd() {
        return sponsoredAd;
    }
}
