package com.tencent.adcore.view;

public class TouchBlockListener {

    public TouchBlockListener(LandingPageView landingPageView) {
    }
}
