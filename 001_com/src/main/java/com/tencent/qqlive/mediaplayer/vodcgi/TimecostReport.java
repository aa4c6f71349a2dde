/*
 * Answers the timing-report interface for one video. Every int query returns 0, and only the play
 * URL and the CDN id are real data, read from the VideoInfo given at construction.
 */
package com.tencent.qqlive.mediaplayer.vodcgi;

import com.tencent.httpproxy.apiinner.ITimecostReport;

public class TimecostReport implements ITimecostReport {
    private VideoInfo mVideoInfo;

    /**
     * videoInfo must be non-null before getPlayURL or getCDNID is called, since both read it
     * directly.
     */
    public TimecostReport(VideoInfo videoInfo) {
        mVideoInfo = videoInfo;
    }

    @Override
    public int syncTime() {
        return 0;
    }

    @Override
    public int getvinfo() {
        return 0;
    }

    @Override
    public int getM3U8() {
        return 0;
    }

    @Override
    public int getkey() {
        return 0;
    }

    @Override
    public int getTS(int tsIndex) {
        // tsIndex is ignored, so every segment reports the same 0.
        return 0;
    }

    @Override
    public int getErrorCode(int tsIndex) {
        return 0;
    }

    @Override
    public int getDNSTime(int tsIndex) {
        return 0;
    }

    @Override
    public int getConnectTime(int tsIndex) {
        return 0;
    }

    @Override
    public int getDataRecvTime(int tsIndex) {
        return 0;
    }

    @Override
    public String getPlayURL() {
        return mVideoInfo.getPlayUrl();
    }

    @Override
    public String getCDNID() {
        // The first CDN id is turned into text with String.valueOf before it is returned.
        return String.valueOf(mVideoInfo.getFirstCdnId());
    }
}
