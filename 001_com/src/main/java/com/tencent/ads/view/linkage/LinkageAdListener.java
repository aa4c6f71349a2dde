package com.tencent.ads.view.linkage;

import com.tencent.ads.data.AdVideoItem;
import com.tencent.ads.tvkbridge.IQAdMgrListener;
import com.tencent.ads.view.AdListener;

/**
 * An AdListener that also follows a linkage ad switching between its ads and finishing.
 */
public interface LinkageAdListener extends AdListener {

    void onSwitchAd(int direction, AdVideoItem adVideoItem, LinkageView linkageView);

    void onFinishAd(int autoClose);

    /** The ad manager listener behind this listener, which ad events are handed on to. */
    IQAdMgrListener getQAdMgrListener();
}
