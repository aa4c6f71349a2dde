package com.tencent.ads.view;

import android.content.Context;
import android.widget.FrameLayout;

public class DSPTagView {


    public DSPTagView(Context context) {
    }
    // from com/tencent/ads/view/AdViewOld.java: dspTagView = new DSPTagView(context).setTagText(" ");

    private int visibility;

    private FrameLayout.LayoutParams layoutParams;

    public void setTagTextSize(int value, float ratio1) {
    }  // dspTagView.setTagTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

    public FrameLayout.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    public void a(int value, float ratio1) {
    }  // this.dspTagView.a(0, dspTagLeft);

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }
}
