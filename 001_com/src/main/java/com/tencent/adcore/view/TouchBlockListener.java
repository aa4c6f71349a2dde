package com.tencent.adcore.view;

public class TouchBlockListener {


    public TouchBlockListener(LandingPageView landingPageView) {
    }
    // from com/tencent/adcore/view/LandingPageView.java: this.setOnTouchListener(new TouchBlockListener(this));
}
