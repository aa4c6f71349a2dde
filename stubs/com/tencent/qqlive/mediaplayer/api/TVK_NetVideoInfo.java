// Stand-in for the older player SDK's TVK_NetVideoInfo: the video's online information (definitions, tracks).
package com.tencent.qqlive.mediaplayer.api;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/** What the older player learned about the video it opened; values are kept as set. */
public class TVK_NetVideoInfo implements Serializable {
    private String errInfo;
    private String wanIP;
    private String mLnk;
    private String mPLString;
    private int mPLType;
    private int st;
    private int payCh;
    private int isPay;
    private int needPay;
    private int tie;
    private long prePlayTime;
    private DefnInfo curDefinition;
    private ArrayList<DefnInfo> definitionList = new ArrayList<>();
    private HashMap<Integer, String> videoDownloadHostMap = new HashMap<>();

    public String getErrInfo() {
        return errInfo;
    }

    public void setErrInfo(String errInfo) {
        this.errInfo = errInfo;
    }

    public String getWanIP() {
        return wanIP;
    }

    public void setWanIP(String wanIP) {
        this.wanIP = wanIP;
    }

    public String getmLnk() {
        return mLnk;
    }

    public void setmLnk(String mLnk) {
        this.mLnk = mLnk;
    }

    public String getmPLString() {
        return mPLString;
    }

    public void setmPLString(String mPLString) {
        this.mPLString = mPLString;
    }

    public int getmPLType() {
        return mPLType;
    }

    public void setmPLType(int mPLType) {
        this.mPLType = mPLType;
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

    public void setPayCh(int payCh) {
        this.payCh = payCh;
    }

    public int getIsPay() {
        return isPay;
    }

    public int getNeedPay() {
        return needPay;
    }

    public int getTie() {
        return tie;
    }

    public void setTie(int tie) {
        this.tie = tie;
    }

    public long getPrePlayTime() {
        return prePlayTime;
    }

    public void setPrePlayTime(long prePlayTime) {
        this.prePlayTime = prePlayTime;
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

    public void setDefinitionList(ArrayList<DefnInfo> definitionList) {
        this.definitionList = definitionList;
    }

    public HashMap<Integer, String> getVideoDownloadHostMap() {
        return videoDownloadHostMap;
    }

    public void setVideoDownloadHostMap(HashMap<Integer, String> videoDownloadHostMap) {
        this.videoDownloadHostMap = videoDownloadHostMap;
    }

    /** One definition (quality level) the video is offered in. */
    public static class DefnInfo implements Cloneable, Serializable {
        private String mDefn;
        private String mDefnName;
        private int mDefnId;
        private int mVideoCodec;
        private int mAudioCodec;
        private int drm;
        private long fileSize;
        private int vip;

        public String getmDefn() {
            return mDefn;
        }

        public void setmDefn(String mDefn) {
            this.mDefn = mDefn;
        }

        public String getmDefnName() {
            return mDefnName;
        }

        public void setmDefnName(String mDefnName) {
            this.mDefnName = mDefnName;
        }

        public int getmDefnId() {
            return mDefnId;
        }

        public void setmDefnId(int mDefnId) {
            this.mDefnId = mDefnId;
        }

        public int getmVideoCodec() {
            return mVideoCodec;
        }

        public void setmVideoCodec(int mVideoCodec) {
            this.mVideoCodec = mVideoCodec;
        }

        public int getmAudioCodec() {
            return mAudioCodec;
        }

        public void setmAudioCodec(int mAudioCodec) {
            this.mAudioCodec = mAudioCodec;
        }

        public int getDrm() {
            return drm;
        }

        public void setDrm(int drm) {
            this.drm = drm;
        }

        public long getFileSize() {
            return fileSize;
        }

        public void setFileSize(long fileSize) {
            this.fileSize = fileSize;
        }

        public int isVip() {
            return vip;
        }

        public void setVip(int vip) {
            this.vip = vip;
        }

        /** A copy of this definition; DefnInfo is Cloneable, so copying can't fail. */
        @Override
        public Object clone() {
            try {
                return super.clone();
            } catch (CloneNotSupportedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** One audio track. */
    public static class AudioTrackInfo implements Serializable {
        private String audioTrack;
        private String audioShowName;
        private String keyId;
        private String action;
        private int audioType;
        private int audioPrePlayTime;
        private int vip;
        private ArrayList<String> audioUrlList = new ArrayList<>();

        public String getAudioTrack() {
            return audioTrack;
        }

        public void setAudioTrack(String audioTrack) {
            this.audioTrack = audioTrack;
        }

        public void setAudioShowName(String audioShowName) {
            this.audioShowName = audioShowName;
        }

        public void setKeyId(String keyId) {
            this.keyId = keyId;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public int getAudioType() {
            return audioType;
        }

        public void setAudioType(int audioType) {
            this.audioType = audioType;
        }

        public int getAudioPrePlayTime() {
            return audioPrePlayTime;
        }

        public void setAudioPrePlayTime(int audioPrePlayTime) {
            this.audioPrePlayTime = audioPrePlayTime;
        }

        public int isVip() {
            return vip;
        }

        public void setVip(int vip) {
            this.vip = vip;
        }

        public void setAudioUrlList(ArrayList<String> audioUrlList) {
            this.audioUrlList = audioUrlList;
        }
    }

    private AudioTrackInfo curAudioTrack;
    private ArrayList<AudioTrackInfo> audioTrackList = new ArrayList<>();

    public AudioTrackInfo getCurAudioTrack() {
        return curAudioTrack;
    }

    public void setCurAudioTrack(AudioTrackInfo curAudioTrack) {
        this.curAudioTrack = curAudioTrack;
    }

    public ArrayList<AudioTrackInfo> getAudioTrackList() {
        return audioTrackList;
    }

    public void setAudioTrackList(ArrayList<AudioTrackInfo> audioTrackList) {
        this.audioTrackList = audioTrackList;
    }
}
