package com.tencent.ads.view.supercorner;

import android.view.View;
import android.view.ViewGroup;

/**
 * A view that plays a super corner ad.
 */
public interface SuperCornerView {

    View getView();

    View getContentView();

    ViewGroup.LayoutParams getLayoutParams();

    void setLayoutParams(ViewGroup.LayoutParams layoutParams);

    void setTag(Object tag);

    void invalidate();

    void setAdData(CornerAdData adData);

    void setBeginTime(int beginTime);

    void setListener(CornerAdListener listener);

    void setHidden(boolean hidden);

    void playAd();

    void stopAd();

    void pause();

    void resume();

    void release();
}
