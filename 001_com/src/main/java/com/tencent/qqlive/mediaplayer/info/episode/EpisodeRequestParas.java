package com.tencent.qqlive.mediaplayer.info.episode;

/** The arguments of an episode request: the video id, the data selector and the cid/lid/pid. */
public class EpisodeRequestParas {
    private String vid;
    private String dataSelector;
    private String cid;
    private String lid;
    private String pid;

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getDataSelectorInString() {
        return dataSelector;
    }

    public void setDataSelectorStr(String dataSelector) {
        this.dataSelector = dataSelector;
    }

    public String getCid() {
        return cid;
    }

    public String getLid() {
        return lid;
    }

    public String getPid() {
        return pid;
    }
}
