package com.tencent.ads.view;

import android.content.Context;
import android.view.ViewGroup;

public class AdCountView {


    public AdCountView(Context context) {
    }
    // from com/tencent/qqlive/mediaplayer/videoad/VideoMidAdPlayImpl.java: mAdCountdownView = new AdCountView(mCtx);

    private int countDown;

    public void close() {
    }  // mAdCountdownView.close();

    public void attachTo(ViewGroup viewGroup) {
    }  // mAdCountdownView.attachTo(mParentView);

    public void setCountDown(int countDown) {
        this.countDown = countDown;
    }
}
