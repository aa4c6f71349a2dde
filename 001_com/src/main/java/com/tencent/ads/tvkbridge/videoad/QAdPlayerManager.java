package com.tencent.ads.tvkbridge.videoad;

import android.content.Context;
import android.view.ViewGroup;
import com.tencent.ads.tvkbridge.QAdManager;
import com.tencent.ads.tvkbridge.data.QAdUserInfo;
import com.tencent.ads.tvkbridge.data.QAdVideoInfo;
import com.tencent.ads.tvkbridge.data.QAdVideoItem;
import com.tencent.ads.tvkbridge.videoad.impl.QAdBaseVideoImpl;
import com.tencent.tads.report.interfaces.IVideoAdReporterCallback;
import java.util.ArrayList;

public class QAdPlayerManager {

    public QAdPlayerManager(Context context, ViewGroup viewGroup1, boolean enabled2, boolean enabled3) {
    }

    private Object qAdMediaPlayerCallBack;

    private QAdBaseVideoImpl qAdMediaPlayerBusinessCallBack;

    private IVideoAdReporterCallback reporterCallback;

    private float audioGainRatio;

    private boolean outputMute;

    private QAdManager qAdManager;

    private boolean loopback;

    private long currentPositionMs;

    private ViewGroup qAdPlayerLayout;

    public void setQAdMediaPlayerCallBack(Object qAdMediaPlayerCallBack) {
        this.qAdMediaPlayerCallBack = qAdMediaPlayerCallBack;
    }

    public void setQAdMediaPlayerBusinessCallBack(QAdBaseVideoImpl qAdMediaPlayerBusinessCallBack) {
        this.qAdMediaPlayerBusinessCallBack = qAdMediaPlayerBusinessCallBack;
    }

    public long getCurrentPositionMs() {
        return currentPositionMs;
    }

    public void setReporterCallback(IVideoAdReporterCallback reporterCallback) {
        this.reporterCallback = reporterCallback;
    }

    public void open(ArrayList<QAdVideoItem> arrayList) {
    }

    public ViewGroup getQAdPlayerLayout() {
        return qAdPlayerLayout;
    }

    public void close() {
    }

    public boolean pause() {
        return false;
    }

    public void release() {
    }

    public void setAudioGainRatio(float audioGainRatio) {
        this.audioGainRatio = audioGainRatio;
    }

    /**
     * Records the mute state; returns whether a playing ad player took it, and none plays here.
     */
    public boolean setOutputMute(boolean outputMute) {
        this.outputMute = outputMute;
        return false;
    }

    public void setQAdManager(QAdManager qAdManager) {
        this.qAdManager = qAdManager;
    }

    public boolean start() {
        return false;
    }

    public void updatePlayerViewOnUiThread(ViewGroup viewGroup) {
    }

    public void updatePlayerView(ViewGroup viewGroup) {
    }

    public void updateUserInfo(QAdUserInfo qAdUserInfo) {
    }

    public void updateVideoInfo(QAdVideoInfo qAdVideoInfo) {
    }

    public void setLoopback(boolean loopback) {
        this.loopback = loopback;
    }
}
