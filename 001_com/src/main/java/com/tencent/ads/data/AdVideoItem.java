package com.tencent.ads.data;

import com.tencent.tads.main.IAdVideoItem;

import java.util.ArrayList;

/**
 * The video of an ad: its urls, format and where it is cached.
 */
public class AdVideoItem implements IAdVideoItem {

    private String vid;

    private String definition;

    private boolean streaming;

    private ArrayList<String> urlList = new ArrayList<String>();

    private int duration;

    private long fileSize;

    private int codeFormat;

    private int codeRate;

    private boolean cache;

    private String savePath;

    private String m3u8;

    public AdVideoItem(String vid, String definition) {
        this.vid = vid;
        this.definition = definition;
    }

    public AdVideoItem(boolean streaming, ArrayList<String> urlList, int duration) {
        this.streaming = streaming;
        this.urlList = urlList;
        this.duration = duration;
    }

    @Override
    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getDefinition() {
        return definition;
    }

    public void setDefinition(String definition) {
        this.definition = definition;
    }

    public boolean isStreaming() {
        return streaming;
    }

    @Override
    public ArrayList<String> getUrlList() {
        return urlList;
    }

    public void setUrlList(ArrayList<String> urlList) {
        this.urlList = urlList;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public int getCodeFormat() {
        return codeFormat;
    }

    public void setCodeFormat(int codeFormat) {
        this.codeFormat = codeFormat;
    }

    public int getCodeRate() {
        return codeRate;
    }

    public void setCodeRate(int codeRate) {
        this.codeRate = codeRate;
    }

    public boolean isCache() {
        return cache;
    }

    public void setIsCache(boolean cache) {
        this.cache = cache;
    }

    public String getSavePath() {
        return savePath;
    }

    public String getM3u8() {
        return m3u8;
    }

    public void setM3u8(String m3u8) {
        this.m3u8 = m3u8;
    }
}
