package com.tencent.ads.view.widget;

public interface WidgetAdFetchListener {

    void onWidgetAdFetched(WidgetAd ad);
}

