package com.tencent.qqlivetv.tvplayer.model;

import com.lanvenex.video.data.jce.Video;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What the player plays, as the player modules see it: the playback's TVMediaPlayerVideoInfo, with
 * the playing position, the trial and the extra parameters of the play request.
 */
public class PlayerVideoInfo extends TVMediaPlayerVideoInfo {
    private long historyPosition;
    private String trialVid;
    private boolean fromTrial;
    private boolean saveHistory = true;
    private boolean reportEnabled = true;
    private String richMediaMode;
    private final LinkedHashMap<String, String> extraRequestParams = new LinkedHashMap<>();

    // Where the play was opened from and the report ids, copied from the PlayerIntent (TvPlayerPresenter).
    public String fromChannel;
    public String fromPage;
    public String fromExtra;
    public String reportPageId;
    public String reportModule;
    public String reportPosition;
    public String statExtra;
    private boolean notifyBufferStatus;
    private String playScene;
    private List<String> extraInfos;
    private int extraFlag;

    public PlayerVideoInfo() {
        super();
    }

    public VideoCollection getCollection() {
        return getVideoCollection();
    }

    public Video getVideo() {
        return getCurrentVideo();
    }

    public ArrayList<Video> getVideos() {
        return getVideoList();
    }

    public String getVid() {
        return getCurrentVideoId();
    }

    public String getVideoId() {
        return getCurrentVideoId();
    }

    public String getCid() {
        return getCollectionId();
    }

    /**
     * Pay status of the playing collection, 0 when there is none.
     */
    public int getPayStatus() {
        VideoCollection collection = getVideoCollection();
        return collection == null ? 0 : collection.payStatus;
    }

    public boolean isVip() {
        return isVipVideo();
    }

    public boolean hasNextVideo() {
        return getNextVideo(false) != null;
    }

    public boolean isValid() {
        return getCurrentVideo() != null || getUrlInfo() != null;
    }

    public boolean isInvalid() {
        return !isValid();
    }

    public void setPlayPosition(long position) {
        setCurrentPosition(position);
    }

    public long getHistoryPosition() {
        return historyPosition;
    }

    public void setHistoryPosition(long historyPosition) {
        this.historyPosition = historyPosition;
    }

    public AudioTrackObject getAudioTracks() {
        return getAudioTrack();
    }

    public void setTrialVid(String trialVid) {
        this.trialVid = trialVid;
    }

    public void setFromTrial(boolean fromTrial) {
        this.fromTrial = fromTrial;
    }

    public boolean isSaveHistory() {
        return saveHistory;
    }

    public void setSaveHistory(boolean saveHistory) {
        this.saveHistory = saveHistory;
    }

    public boolean isReportEnabled() {
        return reportEnabled;
    }

    public void setReportEnabled(boolean reportEnabled) {
        this.reportEnabled = reportEnabled;
    }

    public void setRichMediaMode(String richMediaMode) {
        this.richMediaMode = richMediaMode;
    }

    /**
     * A parameter added to the play request of this video; a later value replaces an earlier one.
     */
    public void addExtraRequestParamsMap(String key, String value) {
        extraRequestParams.put(key, value);
    }

    public Map<String, String> getExtraRequestParamsMap() {
        return extraRequestParams;
    }

    /**
     * Whether the opener of this play asked for its buffer status (PlayerIntent.notifyBufferStatus).
     */
    public void setNotifyBufferStatus(boolean notifyBufferStatus) {
        this.notifyBufferStatus = notifyBufferStatus;
    }

    /**
     * The scene the play was opened in (PlayerIntent.playScene).
     */
    public void setPlayScene(String playScene) {
        this.playScene = playScene;
    }

    /**
     * The opener's extra infos (PlayerIntent.extraInfos); TvPlayerPresenter passes only a non-empty list.
     */
    public void setExtraInfos(List<String> extraInfos) {
        this.extraInfos = extraInfos;
    }

    /**
     * The opener's extra flag (PlayerIntent.extraFlag).
     */
    public void setExtraFlag(int extraFlag) {
        this.extraFlag = extraFlag;
    }
}
