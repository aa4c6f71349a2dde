package com.tencent.qqlive.mediaplayer.logic;

import com.tencent.httpproxy.apiinner.IPlayListener;
import com.tencent.httpproxy.apiinner.PlayDataInfo;
import com.tencent.qqlive.mediaplayer.vodcgi.VideoInfo;

/**
 * Told the result of a vod play info request. The download proxy's play events passed on with it are
 * ignored (and its queries answered with nothing) unless a listener takes them.
 */
public interface IGetVideoVinfo extends IPlayListener {
    void onPlayInfoDataPlayer(int playId, VideoInfo vinfo);

    void onPlayInfoErrorPlayer(int playId, int errorCode, Object vinfoXml);

    @Override
    default void onLoopVideoStartPlay(String url) {
    }

    @Override
    default void onLoopAdvStartPlay(String lastAdvUrl) {
    }

    @Override
    default long getAdvRemainTime() {
        return 0;
    }

    @Override
    default long getPlayerBufferLength() {
        return 0;
    }

    @Override
    default String getPlayInfo(int iDataRequire) {
        return null;
    }

    @Override
    default int getCurrentPlayClipNo() {
        return 0;
    }

    @Override
    default long getCurrentPosition() {
        return 0;
    }

    @Override
    default void onCurrentVideoAllDownloadFinish(int type) {
    }

    @Override
    default void onCurrentPlayClipDownLoadFinish(int type, int error_id) {
    }

    @Override
    default void onCurrentPlayClipConnectSuccess(int type) {
    }

    @Override
    default void onCurrentPlayClipConnectFailed(int type) {
    }

    @Override
    default void onCurrentPlayCDNURLCallBack(int type, String url) {
    }

    @Override
    default void onPlayError(int event, int type, String message) {
    }

    @Override
    default void onPlayInfoError(int event, String error, Object userData) {
    }

    @Override
    default void onPlayByUrlError(String vid, String errInfo) {
    }

    @Override
    default void onPlayRequestError(String url, int errorCode) {
    }

    @Override
    default Object onPlayCallback(int vid, Object videoLength, Object errinfo, Object userData) {
        return null;
    }

    @Override
    default void onPlayProgress(long currentTime, long currentOffset) {
    }

    @Override
    default void onPlayInfoData(int event, Object param, PlayDataInfo info) {
    }
}
