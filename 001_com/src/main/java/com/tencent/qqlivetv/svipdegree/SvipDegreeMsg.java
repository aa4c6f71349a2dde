/*
 * A plain mutable bean that carries one SVIP level message. It holds timestamps, main and second
 * titles, a background image URL and a Lottie archive URL, left and right privilege entries plus a
 * privilege list, the target page and channel ids, button entries and the current level. Each
 * getter and setter reads or replaces a single field, with no checks, copying or logic linking the
 * fields. The two list fields start as empty ArrayLists, so their getters return an empty list
 * until a setter replaces the reference.
 */
package com.tencent.qqlivetv.svipdegree;

import java.util.ArrayList;
import java.util.List;

public class SvipDegreeMsg {

    private long msgTimeStamp;//消息时间戳
    private boolean mIsLottieAnimGet;//是否已请求活动动画
    private boolean mIsActivityOnlineMsg;//是否活动上线消息
    private String msgId;//消息id
    private String msgBgUrl;//消息背景图url
    private String msgLottieZipUrl;//lottie压缩包url地址
    private long msgExpireTimestamp;//消息过期时间戳
    private String msgMainTitle;//消息主标题
    private String msgSecondTitle;//消息副标题
    private PrivilegeItemInfo leftPrivilegeItemInfo;//左侧权益信息
    private PrivilegeItemInfo rightPrivilegeItemInfo;//右侧权益信息
    /**
     * Starts as an empty mutable list, and the getter hands out this same instance, so a caller
     * that adds items through it changes this message.
     */
    private List<PrivilegeItemInfo> privilegeItemInfoList = new ArrayList<>();//权益列表
    private String msgShowPageId;//消息投放的页面id
    private String msgShowChannelId;//消息投放的频道id
    /**
     * Elements are typed only as Object, so a reader must cast each entry to whatever type the
     * writer stored.
     */
    private List<Object> msgButtonInfoList = new ArrayList<>();//按钮list
    private int level;//svip当前等级

    public long getMsgTimeStamp() {
        return msgTimeStamp;
    }

    public void setMsgTimeStamp(long msgTimeStamp) {
        this.msgTimeStamp = msgTimeStamp;
    }

    public boolean ismIsLottieAnimGet() {
        return mIsLottieAnimGet;
    }

    public void setmIsLottieAnimGet(boolean mIsLottieAnimGet) {
        this.mIsLottieAnimGet = mIsLottieAnimGet;
    }

    public boolean ismIsActivityOnlineMsg() {
        return mIsActivityOnlineMsg;
    }

    public void setmIsActivityOnlineMsg(boolean mIsActivityOnlineMsg) {
        this.mIsActivityOnlineMsg = mIsActivityOnlineMsg;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getMsgBgUrl() {
        return msgBgUrl;
    }

    public void setMsgBgUrl(String msgBgUrl) {
        this.msgBgUrl = msgBgUrl;
    }

    public String getMsgLottieZipUrl() {
        return msgLottieZipUrl;
    }

    public void setMsgLottieZipUrl(String msgLottieZipUrl) {
        this.msgLottieZipUrl = msgLottieZipUrl;
    }

    public long getMsgExpireTimestamp() {
        return msgExpireTimestamp;
    }

    public void setMsgExpireTimestamp(long msgExpireTimestamp) {
        this.msgExpireTimestamp = msgExpireTimestamp;
    }

    public String getMsgMainTitle() {
        return msgMainTitle;
    }

    public void setMsgMainTitle(String msgMainTitle) {
        this.msgMainTitle = msgMainTitle;
    }

    public String getMsgSecondTitle() {
        return msgSecondTitle;
    }

    public void setMsgSecondTitle(String msgSecondTitle) {
        this.msgSecondTitle = msgSecondTitle;
    }

    public PrivilegeItemInfo getLeftPrivilegeItemInfo() {
        return leftPrivilegeItemInfo;
    }

    public void setLeftPrivilegeItemInfo(PrivilegeItemInfo leftPrivilegeItemInfo) {
        this.leftPrivilegeItemInfo = leftPrivilegeItemInfo;
    }

    public PrivilegeItemInfo getRightPrivilegeItemInfo() {
        return rightPrivilegeItemInfo;
    }

    public void setRightPrivilegeItemInfo(PrivilegeItemInfo rightPrivilegeItemInfo) {
        this.rightPrivilegeItemInfo = rightPrivilegeItemInfo;
    }

    /**
     * Returns the stored list itself rather than a copy.
     */
    public List<PrivilegeItemInfo> getPrivilegeItemInfoList() {
        return privilegeItemInfoList;
    }

    /**
     * Replaces the reference without copying the items, so passing null makes later getter calls
     * return null instead of an empty list.
     */
    public void setPrivilegeItemInfoList(List<PrivilegeItemInfo> privilegeItemInfoList) {
        this.privilegeItemInfoList = privilegeItemInfoList;
    }

    public String getMsgShowPageId() {
        return msgShowPageId;
    }

    public void setMsgShowPageId(String msgShowPageId) {
        this.msgShowPageId = msgShowPageId;
    }

    public String getMsgShowChannelId() {
        return msgShowChannelId;
    }

    public void setMsgShowChannelId(String msgShowChannelId) {
        this.msgShowChannelId = msgShowChannelId;
    }

    public List<Object> getMsgButtonInfoList() {
        return msgButtonInfoList;
    }

    /**
     * Like the privilege list setter, this stores the given reference as is, and null is accepted.
     */
    public void setMsgButtonInfoList(List<Object> msgButtonInfoList) {
        this.msgButtonInfoList = msgButtonInfoList;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
