/*
 * Serves live corner ads with a fixed ad type of 18. loadAd stores the given live corner info and
 * runs the base request flow, during which the request's live spot message is generated from that
 * info. A received ad is attached to the parent view on the UI thread.
 */
package com.tencent.ads.tvkbridge.videoad.impl;

import android.content.Context;
import android.view.ViewGroup;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.AdTaskMgr;
import com.tencent.ads.data.AdVideoItem;
import com.tencent.ads.tvkbridge.videoad.QAdLiveCornerInfoFromM3u8;
import com.tencent.ads.view.AdRequest;

public class QAdLiveCornerAdImpl extends QAdBaseFrameImpl {
    
    private QAdLiveCornerInfoFromM3u8 mQAdLiveCornerInfoFromM3u8;

    public QAdLiveCornerAdImpl(Context context, ViewGroup parentView) {
        super(context, parentView);
    }


    @Override
    protected void customAdRequest(AdRequest adRequest) {
        // Replaces the base hook without calling it, so break index, break time and session id are
        // not set here; the message is set only when both request and info are present.
        if(null != adRequest && (mQAdLiveCornerInfoFromM3u8 != null)){
            adRequest.setLiveSpotMsg(mQAdLiveCornerInfoFromM3u8.generatorForAdRequest());
        }
    }

    @Override
    public int getAdType() {
        return 18;
    }

    /**
     * Only the info is checked here; user, video and context are checked by the base loadAd, which
     * may still return early after the info has been stored.
     */
    public synchronized void loadAd(QAdLiveCornerInfoFromM3u8 qAdLiveCornerInfoFromM3u8) {
        if (qAdLiveCornerInfoFromM3u8 == null
                ) {
            AdLogger.i(TAG, "loadAd, params is null, mQAdUserInfo = " + mQAdUserInfo
                    + ", mQAdVideoInfo = " + mQAdVideoInfo
                    + ", mDefinition = " + mDefinition);
            return;
        }
        mQAdLiveCornerInfoFromM3u8 = qAdLiveCornerInfoFromM3u8;
        super.loadAd();
    }


    @Override
    public void onReceiveAd(AdVideoItem[] onlineVideoArrayList, int adSelector) {
        super.onReceiveAd(onlineVideoArrayList, adSelector);
        if (mParentView == null) {
            return;
        }
        // Attachment is posted to the UI thread; the view is read when the task runs, so a view
        // released before then is skipped.
        AdTaskMgr.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (mAdView != null) {
                    mAdView.attachTo(mParentView);
                }
            }
        }, 0L);
    }
}
