/*
 * Holds one parsed fast-video result: an error code, the link playback may switch to, and a
 * completeness flag; FastVideoRequest.parse fills it and FastVideoControl reads it to decide
 * whether to reopen the player and which restart text to show.
 */
package com.tencent.qqlivetv.windowplayer.module.business;

public class FastVideoInfo {

    private int errCode;
    private String vlink;
    private boolean isComplete;

    public int getErrCode() {
        return errCode;
    }

    public String getVlink() {
        return vlink;
    }

    public boolean isComplete() {
        return this.isComplete;
    }

    public void setComplete(boolean isComplete) {
        this.isComplete = isComplete;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public void setVlink(String vlink) {
        this.vlink = vlink;
    }

    @Override
    public String toString() {
        return "FastVideoInfo{" +
                "errCode=" + errCode +
                ", vlink='" + vlink + '\'' +
                ", isComplete=" + isComplete +
                '}';
    }
}
