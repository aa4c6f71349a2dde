package com.tencent.qqlivetv.tvplayer.model;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * The audio tracks of the playing video by their shown name, in the order the player lists them,
 * and the one playing.
 */
public class AudioTrackObject implements Serializable {
    public LinkedHashMap<String, AudioTrackInfo> audioTrackMap;
    public AudioTrackInfo currentAudioTrack;

    /**
     * First track of the given audio type, or null.
     */
    public AudioTrackInfo getAudioTrackInfo(int audioType) {
        if (audioTrackMap != null) {
            for (AudioTrackInfo info : audioTrackMap.values()) {
                if (info != null && info.getAudioType() == audioType) {
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * First Dolby track (surround, type 2, or Atmos, type 3) in list order, or null.
     */
    private AudioTrackInfo getDolbyTrackInfo() {
        if (audioTrackMap != null) {
            for (AudioTrackInfo info : audioTrackMap.values()) {
                if (info != null && (info.getAudioType() == 2 || info.getAudioType() == 3)) {
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * Track id of the first Dolby track (surround, type 2, or Atmos, type 3) in list order, or null.
     */
    public String getDolbyAudioTrack() {
        AudioTrackInfo info = getDolbyTrackInfo();
        return info != null ? info.getAudioTrack() : null;
    }

    /**
     * Audio type of the first Dolby track (2 surround or 3 Atmos) in list order, or 0 without one.
     */
    public int getDolbyAudioType() {
        AudioTrackInfo info = getDolbyTrackInfo();
        return info != null ? info.getAudioType() : 0;
    }

    public AudioTrackInfo getTrackInfo(int audioType) {
        return getAudioTrackInfo(audioType);
    }

    public AudioTrackInfo getAudioTrackByAudioType(int audioType) {
        return getAudioTrackInfo(audioType);
    }

    public static class AudioTrackInfo implements Serializable {
        private int audioType;
        private String audioShowName;
        private String audioTrack;
        private int vip;
        private long audioPrePlayTime;

        public int getAudioType() {
            return audioType;
        }

        public void setAudioType(int audioType) {
            this.audioType = audioType;
        }

        public String getAudioShowName() {
            return audioShowName;
        }

        public void setAudioShowName(String audioShowName) {
            this.audioShowName = audioShowName;
        }

        public String getAudioTrack() {
            return audioTrack;
        }

        public void setAudioTrack(String audioTrack) {
            this.audioTrack = audioTrack;
        }

        public int getVip() {
            return vip;
        }

        public boolean isVip() {
            return vip == 1;
        }

        public void setVip(int vip) {
            this.vip = vip;
        }

        /**
         * Seconds a viewer without the right may listen to the track; -1 when not limited.
         */
        public long getAudioPrePlayTime() {
            return audioPrePlayTime;
        }

        public void setAudioPrePlayTime(long audioPrePlayTime) {
            this.audioPrePlayTime = audioPrePlayTime;
        }

        @Override
        public String toString() {
            return "AudioTrackInfo{" + audioShowName + ", type=" + audioType + ", vip=" + vip + "}";
        }
    }
}
