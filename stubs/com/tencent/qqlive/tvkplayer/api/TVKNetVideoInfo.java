// Stand-in for the player SDK's TVKNetVideoInfo: the video's online information (definitions, tracks, ads).
package com.tencent.qqlive.tvkplayer.api;

import com.tencent.qqlive.tvkplayer.vinfo.vod.TVKCGIVideoInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What the player learned about the video it opened: ids, title, duration, pay and preview state,
 * the definitions, subtitles and audio tracks offered and the ones chosen. Values are kept as set.
 */
public class TVKNetVideoInfo implements Serializable {
    private String vid;
    private String title;
    private String lnk;
    private String passInfo;
    private String report;
    private String abTest;
    private long duration;
    private long startPos;
    private long endPos;
    private long playBackStart;
    private long playTime;
    private long prePlayTime;
    private long prePlayStartPos;
    private long prePlayEndPos;
    private int prePlayCountPerDay;
    private int st;
    private int payCh;
    private int exem;
    private int sshot;
    private int swhdcp;
    private int fvideo;
    private int isPay;
    private int needPay;
    private int mediaVideoState;
    private boolean hevc;
    private DefnInfo curDefinition;
    private ArrayList<DefnInfo> definitionList = new ArrayList<>();
    private SubTitle curSubtitle;
    private ArrayList<SubTitle> subTitleList = new ArrayList<>();
    private AudioTrackInfo curAudioTrack;
    private ArrayList<AudioTrackInfo> audioTrackList = new ArrayList<>();
    private AdInfo adInfo;
    private TVKCGIVideoInfo cgiVideoInfo;

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLnk() {
        return lnk;
    }

    public String getPassInfo() {
        return passInfo;
    }

    public String getReport() {
        return report;
    }

    public String getABTest() {
        return abTest;
    }

    /** The video's length in seconds. */
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getStartPos() {
        return startPos;
    }

    public long getEndPos() {
        return endPos;
    }

    public long getPlayBackStart() {
        return playBackStart;
    }

    public long getPlayTime() {
        return playTime;
    }

    /** Length of the free preview in seconds; 0 when the whole video may be watched. */
    public long getPrePlayTime() {
        return prePlayTime;
    }

    public void setPrePlayTime(long prePlayTime) {
        this.prePlayTime = prePlayTime;
    }

    public long getPrePlayStartPos() {
        return prePlayStartPos;
    }

    public void setPrePlayStartPos(long prePlayStartPos) {
        this.prePlayStartPos = prePlayStartPos;
    }

    public long getPrePlayEndPos() {
        return prePlayEndPos;
    }

    public void setPrePlayEndPos(long prePlayEndPos) {
        this.prePlayEndPos = prePlayEndPos;
    }

    public int getPrePlayCountPerDay() {
        return prePlayCountPerDay;
    }

    public int getSt() {
        return st;
    }

    public void setSt(int st) {
        this.st = st;
    }

    public int getPayCh() {
        return payCh;
    }

    public int getExem() {
        return exem;
    }

    public int getSshot() {
        return sshot;
    }

    public int getSwhdcp() {
        return swhdcp;
    }

    public int getFvideo() {
        return fvideo;
    }

    public int getIsPay() {
        return isPay;
    }

    public int getNeedPay() {
        return needPay;
    }

    public void setNeedPay(int needPay) {
        this.needPay = needPay;
    }

    public int getMediaVideoState() {
        return mediaVideoState;
    }

    public boolean isHevc() {
        return hevc;
    }

    public DefnInfo getCurDefinition() {
        return curDefinition;
    }

    public void setCurDefinition(DefnInfo curDefinition) {
        this.curDefinition = curDefinition;
    }

    public ArrayList<DefnInfo> getDefinitionList() {
        return definitionList;
    }

    public void addDefinition(DefnInfo defnInfo) {
        definitionList.add(defnInfo);
    }

    public SubTitle getCurSubtitle() {
        return curSubtitle;
    }

    public void setCurSubtitle(SubTitle curSubtitle) {
        this.curSubtitle = curSubtitle;
    }

    public ArrayList<SubTitle> getSubTitleList() {
        return subTitleList;
    }

    /** The subtitle whose language matches lang, or null. */
    public SubTitle getSubIndex(String lang) {
        for (SubTitle subTitle : subTitleList) {
            if (lang != null && lang.equals(subTitle.getmLang())) return subTitle;
        }
        return null;
    }

    public AudioTrackInfo getCurAudioTrack() {
        return curAudioTrack;
    }

    public ArrayList<AudioTrackInfo> getAudioTrackList() {
        return audioTrackList;
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }

    public TVKCGIVideoInfo getCGIVideoInfo() {
        return cgiVideoInfo;
    }

    /** One definition (quality level) the video is offered in. */
    public static class DefnInfo implements Serializable {
        private String mDefn;
        private String mDefnName;
        private String mDefnShowName;
        private int mDefnId;
        private int mVip;

        public String getDefn() {
            return mDefn;
        }

        public void setDefn(String defn) {
            mDefn = defn;
        }

        public String getDefnName() {
            return mDefnName;
        }

        public void setDefnName(String defnName) {
            mDefnName = defnName;
        }

        public void setDefnShowName(String defnShowName) {
            mDefnShowName = defnShowName;
        }

        public int getDefnId() {
            return mDefnId;
        }

        public void setDefnId(int defnId) {
            mDefnId = defnId;
        }

        public int isVip() {
            return mVip;
        }

        public void setVip(int vip) {
            mVip = vip;
        }

        private int videoCodec;
        private int audioCodec;
        private int drm;
        private int feature;
        private long fileSize;
        private String formatDef;
        private float fps;
        private int hdr10EnHance;
        private int videoBandwidth;
        private int audioBandwidth;

        public int getVideoCodec() {
            return videoCodec;
        }

        public void setVideoCodec(int videoCodec) {
            this.videoCodec = videoCodec;
        }

        public int getAudioCodec() {
            return audioCodec;
        }

        public void setAudioCodec(int audioCodec) {
            this.audioCodec = audioCodec;
        }

        public int getDrm() {
            return drm;
        }

        public void setDrm(int drm) {
            this.drm = drm;
        }

        public int getFeature() {
            return feature;
        }

        public long getFileSize() {
            return fileSize;
        }

        public void setFileSize(long fileSize) {
            this.fileSize = fileSize;
        }

        public String getFormatDef() {
            return formatDef;
        }

        public float getFps() {
            return fps;
        }

        public int getHdr10EnHance() {
            return hdr10EnHance;
        }

        public int getVideoBandwidth() {
            return videoBandwidth;
        }

        public int getAudioBandwidth() {
            return audioBandwidth;
        }

        private int superResolution;

        public int getSuperResolution() {
            return superResolution;
        }
}

    /** One subtitle language. */
    public static class SubTitle implements Serializable {
        private String mLang;
        private String mName;

        public String getmLang() {
            return mLang;
        }

        public String getmName() {
            return mName;
        }

        private ArrayList<String> urlList = new ArrayList<>();

        public ArrayList<String> getUrlList() {
            return urlList;
        }

        public void setUrlList(ArrayList<String> urlList) {
            this.urlList = urlList;
        }
}

    /** One audio track. */
    public static class AudioTrackInfo implements Serializable {
        private String audioTrack;
        private int audioType;
        private long audioPrePlayTime;
        private long audioPreviewStartPosMs;
        private List<String> audioUrlList = new ArrayList<>();

        public String getAudioTrack() {
            return audioTrack;
        }

        public int getAudioType() {
            return audioType;
        }

        public long getAudioPrePlayTime() {
            return audioPrePlayTime;
        }

        public long getAudioPreviewStartPosMs() {
            return audioPreviewStartPosMs;
        }

        public void setAudioPreviewStartPosMs(long audioPreviewStartPosMs) {
            this.audioPreviewStartPosMs = audioPreviewStartPosMs;
        }

        public void setAudioUrlList(List<String> audioUrlList) {
            this.audioUrlList = audioUrlList;
        }

        private String audioPlayUrl;
        private String keyId;
        private String m3u8;

        public String getAudioPlayUrl() {
            return audioPlayUrl;
        }

        public String getKeyId() {
            return keyId;
        }

        public String getM3u8() {
            return m3u8;
        }
}

    /** The ads that come with the video. */
    public static class AdInfo implements Serializable {
        private String sessionId;
        private String pAdInfoJson;
        private List<PAdInfo> pAdInfoList = new ArrayList<>();

        public String getSessionId() {
            return sessionId;
        }

        public String getPAdInfoJson() {
            return pAdInfoJson;
        }

        public List<PAdInfo> getPAdInfoList() {
            return pAdInfoList;
        }
    }

    /** One ad slot offered with the video. */
    public static class PAdInfo implements Serializable {
        private String cid;
        private int hlsType;
        private int highlightIndex;
        private int offsetTime;
        private int startTime;
        private int duration;

        public String getCid() {
            return cid;
        }

        public int getHlsType() {
            return hlsType;
        }

        public int getHighlightIndex() {
            return highlightIndex;
        }

        public int getOffsetTime() {
            return offsetTime;
        }

        public int getStartTime() {
            return startTime;
        }

        public int getDuration() {
            return duration;
        }
    }

    private String vodEncryption;

    public String getVodEncryption() {
        return vodEncryption;
    }
}
