/*
 * Player ad contract for barrage ads: start3, stop, pause and resume, plus a BarrageViewListener
 * setter.
 */
package com.tencent.ads.v2.normalad.barrage;

import com.tencent.ads.v2.normalad.NormalPlayerAd;
import com.tencent.ads.view.barrage.BarrageViewListener;

public interface BarrageAd extends NormalPlayerAd {
    void start3();

    void stop();

    void pause();

    void resume();

    void setAdBarrageListener(BarrageViewListener listener);
}
