/*
 * Holds one channel's data as plain mutable fields: its id, title, pay and tag string lists, total
 * count, paging values, selection and focus state, and its list of BXBKVideoInfo entries. No
 * method does more than read or assign a field, so nothing is checked or derived here. Lists are
 * kept and returned as the same references the caller passed, so edits made through a getter show
 * up in this object.
 */
package com.tencent.qqlivetv.model.news.bean;

import java.util.List;

/**
 * 频道信息
 */

public class BXBKChannelInfo {
    private String channelId;
    private String channelTitle;
    private List<String> payList;
    private List<String> tagList;
    private int totalNum;
    private boolean isSelected = false;
    private boolean isIndividual;
    /**
     * Starts at -1 while focusedVideoPos starts at 0, so a fresh channel returns 0 from
     * getFocusedVideoPos and -1 from getSelectedVideoPos until the setters run.
     */
    private int selectedVideoPos = -1;
    private List<BXBKVideoInfo> mVideoInfos;
    private String md5Sum;
    private int page_size;
    private int array_index;
    private int focusedVideoPos = 0;

    private int page_num;

    public void setIsIndividual(boolean isIndividual) {
        this.isIndividual = isIndividual;
    }

    public boolean isIndividual() {
        return isIndividual;
    }

    public void setPage_size(int page_size) {
        this.page_size = page_size;
    }

    public int getPage_size() {
        return page_size;
    }
    /**
     * The setter is named setArrayIndex while its getter is getArray_index; both touch the same
     * array_index field.
     */
    public void setArrayIndex(int array_index) {
        this.array_index = array_index;
    }
    public int getArray_index() {
        return array_index;
    }

    public void setPage_num(int page_num) {
        this.page_num = page_num;
    }
    public int getPage_num() {
        return page_num;
    }

    public void setFocusedVideoPos(int focusedVideoPos) { this.focusedVideoPos = focusedVideoPos; }
    public int getFocusedVideoPos() {
        return focusedVideoPos;
    }

    /**
     * Spelled getChanelId and setChanelId, yet backed by the channelId field.
     */
    public String getChanelId() {
        return channelId;
    }

    public void setChanelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelTitle() {
        return channelTitle;
    }

    public void setChannelTitle(String channelTitle) {
        this.channelTitle = channelTitle;
    }

    public List<String> getPayList() {
        return payList;
    }

    public void setPayList(List<String> payList) {
        this.payList = payList;
    }

    public List<String> getTagList() {
        return tagList;
    }

    public void setTagList(List<String> tagList) {
        this.tagList = tagList;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public List<BXBKVideoInfo> getVideoInfos() {
        return mVideoInfos;
    }

    /**
     * The list is assigned as given, with no copy and no null check.
     */
    public void setVideoInfos(List<BXBKVideoInfo> mVideoInfos) {
        this.mVideoInfos = mVideoInfos;
    }

    public String getMd5Sum() {
        return md5Sum;
    }

    public void setMd5Sum(String md5Sum) {
        this.md5Sum = md5Sum;
    }

    public int getSelectedVideoPos() {
        return selectedVideoPos;
    }

    public void setSelectedVideoPos(int selectedVideoPos) {
        this.selectedVideoPos = selectedVideoPos;
    }
}
