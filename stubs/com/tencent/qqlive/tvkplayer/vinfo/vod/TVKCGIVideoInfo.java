// Stand-in for the player SDK's TVKCGIVideoInfo: the raw answer of the video info service.
package com.tencent.qqlive.tvkplayer.vinfo.vod;

import java.io.Serializable;
import java.util.ArrayList;

/** The video info service's answer as parsed: addresses, format and clip data; values are kept as set. */
public class TVKCGIVideoInfo implements Serializable {
    private String vid;
    private String url;
    private String lnk;
    private String base;
    private String m3u8;
    private String keyid;
    private String selectedFormat;
    private int selectedFormatID;
    private long selectedFilesize;
    private int dltype;
    private int fc;
    private int fp2p;
    private int tstid;
    private int ct;
    private long tm;
    private float td;
    private boolean extraParam;
    private ArrayList<String> urlList = new ArrayList<>();
    private ArrayList<TVKCGIVideoMp4ClipInfo> mp4ClipInfos = new ArrayList<>();

    public String getVid() {
        return vid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLnk() {
        return lnk;
    }

    public String getBase() {
        return base;
    }

    public String getM3u8() {
        return m3u8;
    }

    public String getKeyid() {
        return keyid;
    }

    public String getSelectedFormat() {
        return selectedFormat;
    }

    public int getSelectedFormatID() {
        return selectedFormatID;
    }

    public long getSelectedFilesize() {
        return selectedFilesize;
    }

    public int getDltype() {
        return dltype;
    }

    public int getFc() {
        return fc;
    }

    public int getFp2p() {
        return fp2p;
    }

    public int getTstid() {
        return tstid;
    }

    public int getCt() {
        return ct;
    }

    public long getTm() {
        return tm;
    }

    public float getTd() {
        return td;
    }

    public boolean isExtraParam() {
        return extraParam;
    }

    public void setExtraParam(boolean extraParam) {
        this.extraParam = extraParam;
    }

    public ArrayList<String> getUrlList() {
        return urlList;
    }

    public ArrayList<TVKCGIVideoMp4ClipInfo> getMp4ClipInfos() {
        return mp4ClipInfos;
    }

    /** One clip of an mp4 video served in several files. */
    public static class TVKCGIVideoMp4ClipInfo implements Serializable {
        private int idx;
        private long size;
        private double duration;
        private String cmd5;
        private String keyid;

        public int getIdx() {
            return idx;
        }

        public long getSize() {
            return size;
        }

        public double getDuration() {
            return duration;
        }

        public String getCmd5() {
            return cmd5;
        }

        public String getKeyid() {
            return keyid;
        }
    }
}
