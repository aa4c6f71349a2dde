package com.tencent.ads.view;

import android.content.Context;
import android.view.ViewGroup;

public class AdCountView {

    public AdCountView(Context context) {
    }

    private int countDown;

    public void close() {
    }

    public void attachTo(ViewGroup viewGroup) {
    }

    public void setCountDown(int countDown) {
        this.countDown = countDown;
    }
}
