package com.tencent.ads.v2.normalad.thls;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.ads.v2.normalad.AbstractNormalAd;
import com.tencent.ads.view.AdListener;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.AdServiceHandler;
import com.tencent.ads.view.AdVideoPlayerFactory;

/**
 * The THLS ad (ad type 19) that PlayerAdFactory makes and WholeAdImpl loads as its tail ad. Its
 * views come from the dynamic engine (DynamicThlsAd, driven by DynamicThlsAdListener), so this
 * keeps the request, listener and parent and draws nothing itself, as AnchorRichAdImpl does.
 */
public class ThlsAdImpl extends AbstractNormalAd {

    private AdListener adListener;
    private AdRequest adRequest;
    private ViewGroup parent;

    @Override
    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public AdListener getAdListener() {
        return adListener;
    }

    @Override
    public void attachTo(ViewGroup parent) {
        this.parent = parent;
    }

    @Override
    public void loadAd(AdRequest request) {
        this.adRequest = request;
        AdLogger.debug("ThlsAdImpl", "loadAd -> end");
    }

    @Override
    public void close() {
        adListener = null;
        parent = null;
        AdLogger.info("ThlsAdImpl", "close");
    }

    @Override
    public void setServiceHandler(AdServiceHandler serviceHandler) {
    }

    @Override
    public void setPlayerFactory(AdVideoPlayerFactory playerFactory) {
    }

    @Override
    public void setFullScreen(boolean isFullScreen) {
    }

    @Override
    public boolean onKeyEvent(KeyEvent event) {
        return false;
    }

    @Override
    public boolean dispatchTouch(View v, MotionEvent ev) {
        return false;
    }

    @Override
    public boolean isSupported(int adType) {
        return false;
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public void setPosition(int pos) {
    }

    @Override
    public void start4() {
    }

    @Override
    public void onTimeChanged(long time) {
    }
}
