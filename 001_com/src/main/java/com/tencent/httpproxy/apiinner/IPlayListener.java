/*
 * A play manager uses this callback contract to report playback and download events to the player.
 * It also pulls the player's live state through it. Methods named on… are notifications, while the
 * getters return data the implementation must produce on demand, such as buffer length, position
 * and the current clip number.
 */
package com.tencent.httpproxy.apiinner;

public interface IPlayListener {
    
    /**视频没找到整个视频在找下来的过程中没有找到都算没找到.**/
    public static final int PLAY_MESSAGE_VIDEO_NOT_FOUND = 1;
    
    /**视频跳动，跳往其它码率的返回。**/
    public static final int PLAY_MESSAGE_VIDEO_SWITCH_URL = 2;

    public void onLoopVideoStartPlay(String url);

    public void onLoopAdvStartPlay(String lastAdvUrl);

    public long getAdvRemainTime();

    public long getPlayerBufferLength();

    /**
     * The caller chooses which piece of play information it wants through iDataRequire, and the
     * implementation returns it as a string.
     */
    public String getPlayInfo(int iDataRequire);

    public int getCurrentPlayClipNo();

    public long getCurrentPosition();

    public void onCurrentVideoAllDownloadFinish(int type);

    public void onCurrentPlayClipDownLoadFinish(int type, int error_id);

    public void onCurrentPlayClipConnectSuccess(int type);

    public void onCurrentPlayClipConnectFailed(int type);

    public void onCurrentPlayCDNURLCallBack(int type, String url);

    public void onPlayError(int event, int type, String message);

    public void onPlayInfoError(int event, String error, Object userData);

    public void onPlayByUrlError(String vid, String errInfo);
    
    public void onPlayRequestError(String url, int errorCode);
    
    /**
     * This is the only notification that returns a value, so the implementation passes a result
     * back to the play manager.
     */
    public Object onPlayCallback(final int vid, final Object videoLength, final Object errinfo,final Object userData);
    
    public void onPlayProgress(long currentTime, long currentOffset);
    
    /**
     * Receives a PlayDataInfo parsed from JSON along with the event code and parameter.
     */
    public void onPlayInfoData(int event, Object param, PlayDataInfo info);
}
