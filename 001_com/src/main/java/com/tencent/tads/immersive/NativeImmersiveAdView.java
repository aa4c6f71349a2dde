// Stand-in for the ad SDK's native immersive (stream) ad view: the ad service answers every request
// with no ad, so this view only keeps the ad info and the player it is given; it draws no ad
// content, sends no exposure report and consumes no key.
package com.tencent.tads.immersive;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.tads.view.interfaces.IStreamAdPlayer;

import org.json.JSONObject;

public class NativeImmersiveAdView extends FrameLayout {

    private JSONObject adInfo;

    private IStreamAdPlayer player;

    public NativeImmersiveAdView(Context context) {
        super(context);
    }

    public void updateAdInfo(JSONObject jSONObject) {
        this.adInfo = jSONObject;
    }

    public void setPlayer(IStreamAdPlayer player) {
        this.player = player;
    }

    public void doExposureReport(String exposureType) {
        AdLogger.info("NativeImmersiveAdView", "no ad shown, exposure not reported: " + exposureType);
    }

    /**
     * No ad content takes keys, so every key goes on to the page.
     */
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        return false;
    }

    public void onRelease() {
        player = null;
    }

    public void onUnBind() {
        player = null;
        adInfo = null;
    }
}
