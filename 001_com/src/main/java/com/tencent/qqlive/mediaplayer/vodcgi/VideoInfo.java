package com.tencent.qqlive.mediaplayer.vodcgi;

import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.mediaplayer.plugin.Logo;
import com.tencent.qqlive.mediaplayer.plugin.SubTitle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A vod video's play info as the vinfo/vkey CGIs answer it: the clip urls and their sections, the cdn
 * urls, the definitions and audio tracks, logos and subtitles, and the CGI's result code.
 */
public class VideoInfo extends TVK_NetVideoInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /** The hls download types (3, and 8 for encrypted hls). */
    public static final int DOWNLOAD_TYPE_HLS = 3;
    public static final int DOWNLOAD_TYPE_HLS_ENCRYPTED = 8;

    private String vid;
    private String cid;
    private String mTitle;
    private String actionUrl;
    private String[] backPlayUrl;
    private String bitrate;
    private int cgiCode;
    private int modelCode;
    private String errMsg;
    private String exInfo;
    private String exMsg;
    private String[] clipUrl;
    private String DRMToken;
    private int danmuState;
    private int downloadType;
    private int drm;
    private int duration;
    private int enc;
    private boolean encryptionVideo;
    private int startPos;
    private int endPos;
    private String fileName;
    private long fileSize;
    private int width;
    private int height;
    private float WHRadio;
    private int iFlag;
    private boolean isHevc;
    private Object jceresponse;
    private String level;
    private boolean localVideo;
    private int mediaVideoState;
    private int mediaVideoType;
    private Object pictureList;
    private String playUrl;
    private String sha;
    private String sp;
    private String subtitleDownloadAddr;
    private String targetid;
    private int type;
    private int videoType;
    private String xml;
    private String vKey;
    private int mExem;
    private boolean mIsLogShow;
    private int mLimit;
    private int mStatus;
    private int mVst;
    private int mLogHeight;
    private int mLogWidth;
    private int mLogX;
    private int mLogY;
    private int moduleCode;

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public String[] getBackPlayUrl() {
        return backPlayUrl;
    }

    public void setBackPlayUrl(String[] backPlayUrl) {
        this.backPlayUrl = backPlayUrl;
    }

    public String getBitrate() {
        return bitrate;
    }

    public void setBitrate(String bitrate) {
        this.bitrate = bitrate;
    }

    public int getCgiCode() {
        return cgiCode;
    }

    public void setCgiCode(int cgiCode) {
        this.cgiCode = cgiCode;
    }

    public int getModelCode() {
        return modelCode;
    }

    public void setModelCode(int modelCode) {
        this.modelCode = modelCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public void setExInfo(String exInfo) {
        this.exInfo = exInfo;
    }

    public void setExMsg(String exMsg) {
        this.exMsg = exMsg;
    }

    public String[] getClipUrl() {
        return clipUrl;
    }

    public void setClipUrl(String[] clipUrl) {
        this.clipUrl = clipUrl;
    }

    public void setDRMToken(String DRMToken) {
        this.DRMToken = DRMToken;
    }

    public void setDanmuState(int danmuState) {
        this.danmuState = danmuState;
    }

    public int getDownloadType() {
        return downloadType;
    }

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    public int getDrm() {
        return drm;
    }

    public void setDrm(int drm) {
        this.drm = drm;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getEnc() {
        return enc;
    }

    public void setEnc(int enc) {
        this.enc = enc;
    }

    public void setEncryptionVideo(boolean encryptionVideo) {
        this.encryptionVideo = encryptionVideo;
    }

    public int getStartPos() {
        return startPos;
    }

    public void setStartPos(int startPos) {
        this.startPos = startPos;
    }

    public int getEndPos() {
        return endPos;
    }

    public void setEndPos(int endPos) {
        this.endPos = endPos;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWHRadio(float WHRadio) {
        this.WHRadio = WHRadio;
    }

    public void setIFlag(int iFlag) {
        this.iFlag = iFlag;
    }

    public boolean isHevc() {
        return isHevc;
    }

    public void setIsHevc(boolean isHevc) {
        this.isHevc = isHevc;
    }

    public Object getJceresponse() {
        return jceresponse;
    }

    public void setJceresponse(Object jceresponse) {
        this.jceresponse = jceresponse;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public boolean isLocalVideo() {
        return localVideo;
    }

    public void setLocalVideo(boolean localVideo) {
        this.localVideo = localVideo;
    }

    public int getMediaVideoState() {
        return mediaVideoState;
    }

    public void setMediaVideoState(int mediaVideoState) {
        this.mediaVideoState = mediaVideoState;
    }

    public void setMediaVideoType(int mediaVideoType) {
        this.mediaVideoType = mediaVideoType;
    }

    public void setPictureList(Object pictureList) {
        this.pictureList = pictureList;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public String getSha() {
        return sha;
    }

    public void setSha(String sha) {
        this.sha = sha;
    }

    public String getSp() {
        return sp;
    }

    public void setSp(String sp) {
        this.sp = sp;
    }

    public void setSubtitleDownloadAddr(String subtitleDownloadAddr) {
        this.subtitleDownloadAddr = subtitleDownloadAddr;
    }

    public String getTargetid() {
        return targetid;
    }

    public void setTargetid(String targetid) {
        this.targetid = targetid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public String getXml() {
        return xml;
    }

    public void setXml(String xml) {
        this.xml = xml;
    }

    public String getvKey() {
        return vKey;
    }

    public void setvKey(String vKey) {
        this.vKey = vKey;
    }

    public int getmExem() {
        return mExem;
    }

    public void setmExem(int mExem) {
        this.mExem = mExem;
    }

    public void setmIsLogShow(boolean mIsLogShow) {
        this.mIsLogShow = mIsLogShow;
    }

    public void setmLimit(int mLimit) {
        this.mLimit = mLimit;
    }

    public void setmStatus(int mStatus) {
        this.mStatus = mStatus;
    }

    public void setmVst(int mVst) {
        this.mVst = mVst;
    }

    public int getmLogHeight() {
        return mLogHeight;
    }

    public void setmLogHeight(int mLogHeight) {
        this.mLogHeight = mLogHeight;
    }

    public int getmLogWidth() {
        return mLogWidth;
    }

    public void setmLogWidth(int mLogWidth) {
        this.mLogWidth = mLogWidth;
    }

    public void setmLogX(int mLogX) {
        this.mLogX = mLogX;
    }

    public void setmLogY(int mLogY) {
        this.mLogY = mLogY;
    }

    public int getModuleCode() {
        return moduleCode;
    }

    private final ArrayList<Section> sectionList = new ArrayList<Section>();
    private final ArrayList<ReferUrl> urlList = new ArrayList<ReferUrl>();
    private final ArrayList<Logo> mLogoList = new ArrayList<Logo>();
    private final ArrayList<SubTitle> subTitleList = new ArrayList<SubTitle>();

    public void addSectionItem(Section section) {
        sectionList.add(section);
    }

    public ArrayList<Section> getSectionList() {
        return sectionList;
    }

    /** Keeps the cdn urls in their index order; an index past the end appends. */
    public void addReferUrlItem(int index, ReferUrl url) {
        urlList.add(Math.min(Math.max(index, 0), urlList.size()), url);
    }

    public ArrayList<ReferUrl> getUrlList() {
        return urlList;
    }

    public void addVideoDownloadHostItem(int index, String host) {
        if (getVideoDownloadHostMap() == null) {
            setVideoDownloadHostMap(new HashMap<Integer, String>());
        }
        getVideoDownloadHostMap().put(index, host);
    }

    public void addDefinition(DefnInfo defn) {
        if (getDefinitionList() == null) {
            setDefinitionList(new ArrayList<DefnInfo>());
        }
        getDefinitionList().add(defn);
    }

    public void addAudioTrack(AudioTrackInfo track) {
        if (getAudioTrackList() == null) {
            setAudioTrackList(new ArrayList<AudioTrackInfo>());
        }
        getAudioTrackList().add(track);
    }

    public void addLogo(Logo logo) {
        mLogoList.add(logo);
    }

    public ArrayList<Logo> getmLogoList() {
        return mLogoList;
    }

    public void addSubTitle(SubTitle subTitle) {
        subTitleList.add(subTitle);
    }

    public ArrayList<SubTitle> getSubTitleList() {
        return subTitleList;
    }

    public boolean isHLSDownloadType() {
        return downloadType == DOWNLOAD_TYPE_HLS || downloadType == DOWNLOAD_TYPE_HLS_ENCRYPTED;
    }

    /** The first cdn's url (the server the file name is appended to), or "". */
    public String getFirstCdnServer() {
        return urlList.isEmpty() || urlList.get(0).getUrl() == null ? "" : urlList.get(0).getUrl();
    }

    /** The first cdn's hls url: its url and the hls path. */
    public String getFirstCdnHlsPlayUrl() {
        if (urlList.isEmpty()) {
            return "";
        }
        ReferUrl first = urlList.get(0);
        String pt = first.getHlsNode() == null || first.getHlsNode().getPt() == null ? "" : first.getHlsNode().getPt();
        return (first.getUrl() == null ? "" : first.getUrl()) + pt;
    }

    public int getFirstCdnId() {
        return urlList.isEmpty() ? 0 : urlList.get(0).getVt();
    }

    /** One cdn url of the video. */
    public static class ReferUrl implements Serializable {
        private String url;
        private int dt;
        private int vt;
        private HlsNode hlsNode;
        private String path;
        private String spip;
        private int spPort;
        private int dtc;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setDt(int dt) {
            this.dt = dt;
        }

        public int getVt() {
            return vt;
        }

        public void setVt(int vt) {
            this.vt = vt;
        }

        public HlsNode getHlsNode() {
            return hlsNode;
        }

        public void setHlsNode(HlsNode hlsNode) {
            this.hlsNode = hlsNode;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setSpip(String spip) {
            this.spip = spip;
        }

        public void setSpPort(int spPort) {
            this.spPort = spPort;
        }

        public void setDtc(int dtc) {
            this.dtc = dtc;
        }
    }

    /** The hls part of a cdn url: path, key and stream type. */
    public static class HlsNode implements Serializable {
        private String pt;
        private int st;
        private String hk;
        private String stype;

        public String getPt() {
            return pt;
        }

        public void setPt(String pt) {
            this.pt = pt;
        }

        public int getSt() {
            return st;
        }

        public void setSt(int st) {
            this.st = st;
        }

        public String getHk() {
            return hk;
        }

        public void setHk(String hk) {
            this.hk = hk;
        }

        public void setStype(String stype) {
            this.stype = stype;
        }
    }

    /** One clip of a video in clips: its index (from 1), duration (s), size, key id and vkey, file name. */
    public static class Section implements Serializable {
        private int idx;
        private double duration;
        private int size;
        private String vbkeyId;
        private String vbkey;
        private String indexName;

        public int getIdx() {
            return idx;
        }

        public void setIdx(int idx) {
            this.idx = idx;
        }

        public double getDuration() {
            return duration;
        }

        public void setDuration(double duration) {
            this.duration = duration;
        }

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public String getVbkeyId() {
            return vbkeyId;
        }

        public void setVbkeyId(String vbkeyId) {
            this.vbkeyId = vbkeyId;
        }

        public String getVbkey() {
            return vbkey;
        }

        public void setVbkey(String vbkey) {
            this.vbkey = vbkey;
        }

        public String getIndexName() {
            return indexName;
        }

        public void setIndexName(String indexName) {
            this.indexName = indexName;
        }
    }
}
