/*
 * Describes one channel of the rotate player: its id, title, number and pid, its tag, video and
 * pay lists, the video now playing, and flags for payment and for showing the VIP tag. The fields
 * are plain values with no checks, and the lists are stored as given and stay null until set.
 */
package com.tencent.qqlivetv.model.rotateplayer;

import java.util.List;

public class RotatePlayerChannelInfo {
    private String channelId;
    private String channelTitle;
    private List<RotateChannelTag> tagList;
    /**
     * Null until setVidList is called; callers must check before iterating.
     */
    private List<RotatePlayerVideoInfo> vidList;
    private List<RotateChannelPayinfo> payList;
    /**
     * Defaults to false, so a channel counts as free until set otherwise.
     */
    private boolean needPay = false;
    /**
     * Defaults to true, so the VIP tag is shown unless it is turned off.
     */
    private boolean needShowVipTag = true;

    /**
     * Id of the video now playing on this channel; its title is kept separately in curVidTitle.
     */
    private String curVid;
    private String curVidTitle;

    private int player;
    private String channelNum;
    private String pid;
    /**
     * Whether the user has bought this paid channel; a category-wide pay item resets it to false.
     */
    private boolean purchased = false;

    public boolean isNeedShowVipTag() {
        return needShowVipTag;
    }

    public void setNeedShowVipTag(boolean needShowVipTag) {
        this.needShowVipTag = needShowVipTag;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }

    public String getChannelNum() {
        return channelNum;
    }

    public void setChannelNum(String channelNum) {
        this.channelNum = channelNum;
    }

    public String getCurVid() {
        return curVid;
    }

    public void setCurVid(String curVid) {
        this.curVid = curVid;
    }

    public String getCurVidTitle() {
        return curVidTitle;
    }

    public void setCurVidTitle(String curVidTitle) {
        this.curVidTitle = curVidTitle;
    }

    public int getPlayer() {
        return player;
    }

    public void setPlayer(int player) {
        this.player = player;
    }

    public boolean isNeedPay() {
        return needPay;
    }

    public void setNeedPay(boolean needPay) {
        this.needPay = needPay;
    }

    public List<RotateChannelPayinfo> getPayList() {
        return payList;
    }

    public void setPayList(List<RotateChannelPayinfo> payList) {
        this.payList = payList;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelTitle() {
        return channelTitle;
    }

    public void setChannelTitle(String channelTitle) {
        this.channelTitle = channelTitle;
    }

    public List<RotateChannelTag> getTagList() {
        return tagList;
    }

    public void setTagList(List<RotateChannelTag> tagList) {
        this.tagList = tagList;
    }

    public List<RotatePlayerVideoInfo> getVidList() {
        return vidList;
    }

    public void setVidList(List<RotatePlayerVideoInfo> vidList) {
        this.vidList = vidList;
    }

}
