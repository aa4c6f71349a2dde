package com.tencent.ads.view.supercorner;

import android.view.View;
import com.tencent.ads.v2.normalad.supercorner.SuperCornerPlayerListener;

public interface SuperCornerView {


    View getView();  // View supercornerView = pi.getCornerView().getView();

    void setLayoutParams(LayoutParams layoutParams);  // playInfo.getCornerView().setLayoutParams(lp);

    void invalidate();  // playInfo.getCornerView().invalidate();

    void setAdData(CornerAdData cornerAdData);  // cornerView.setAdData(playInfo);

    void setBeginTime(int value);  // cornerView.setBeginTime(beginTime);

    void setTag(String string);  // cornerView.setTag("ad_supercorner_whole");

    void setListener(SuperCornerPlayerListener superCornerPlayerListener);  // cornerView.setListener(adRedPlayerViewListener);

    void playAd();  // cornerView.playAd();

    void stopAd();  // playInfo.getCornerView().stopAd();

    void setHidden(boolean enabled);  // playInfo.getCornerView().setHidden(false);

    void stop();  // playInfo.getSuperCornerView().stop();

    boolean getLayoutParams();  // if (backTextView.getLayoutParams() instanceof FrameLayout.LayoutParams) {

    void resume();  // playInfo.getSuperCornerView().resume();

    void pause();  // playInfo.getSuperCornerView().pause();

    Object getContentView();  // TYPE?  // listener.adView.removeView(listener.superCornerView.getContentView());

    void release();  // adData.getView().release();
}
