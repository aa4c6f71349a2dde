package com.tencent.ads.view;

import android.content.Context;
import android.widget.FrameLayout;

public class DSPTagView {

    public DSPTagView(Context context) {
    }

    private int visibility;

    private FrameLayout.LayoutParams layoutParams;

    public void setTagTextSize(int value, float ratio1) {
    }

    public FrameLayout.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    public void a(int value, float ratio1) {
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }
}
