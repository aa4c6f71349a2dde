/*
 * Turns the ad SDK's ticker list into break-point lists and hands them to a listener, acting as
 * the ad implementation that reports type 15. Each ticker becomes a QAdBreakTimeInfo and is routed
 * by its ad type and by the current video's play type into a mid-ad, IVB or super-IVB list, or
 * into a single live IVB schedule. The listener must be set through setGetAdBreakTimeListener
 * before the tickers arrive; otherwise the results are only logged. Each list is delivered only
 * when it is non-empty.
 */
package com.tencent.ads.tvkbridge.videoad.impl;

import android.content.Context;
import android.view.ViewGroup;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.ads.data.AdTickerInfo;
import com.tencent.ads.tvkbridge.videoad.breakad.IQAdGetAdBreakTime;
import com.tencent.ads.tvkbridge.videoad.breakad.QAdBreakTimeInfo;
import com.tencent.ads.tvkbridge.videoad.breakad.QAdLiveIVBAdBreakTimeInfo;

import java.util.ArrayList;
import java.util.List;

public class QAdAnchorAdImpl extends QAdBaseFrameImpl {

    private IQAdGetAdBreakTime.GetAdBreakTimeListener mGetAdBreakTimeListener;

    public QAdAnchorAdImpl(Context context, ViewGroup parentView) {
        // The context and parent are also stored in the inherited fields right after the super
        // call.
        super(context, parentView);
        this.mContext = context;
        this.mParentView = parentView;
    }

    @Override
    public void onGetTickerInfoList(List<AdTickerInfo> tickerInfoList) {
        // A null list is logged and dropped, so the listener gets no callback at all.
        if (tickerInfoList == null) {
            AdLogger.e(TAG, "onGetTickerInfoList, videoList is null ");
            return;
        }
        AdLogger.i(TAG, "onGetTickerInfoList, videoList size: " + tickerInfoList.size());
        StringBuilder videoList = new StringBuilder();
        StringBuilder picList = new StringBuilder();
        StringBuilder superIvbList = new StringBuilder();
        List<QAdBreakTimeInfo> midAdBreakTimeList = new ArrayList<>();
        List<QAdBreakTimeInfo> ivbAdBreakTimeList = new ArrayList<>();
        List<QAdBreakTimeInfo> superIvbAdBreakTimeList = new ArrayList<>();
        // Only one live schedule is kept; when several valid live tickers arrive, the last one
        // wins.
        QAdLiveIVBAdBreakTimeInfo liveIVBAdBreakTimeInfo = null;
        for (AdTickerInfo adTickerInfo : tickerInfoList) {
            AdLogger.i(TAG, "onGetTickerInfoList: " + adTickerInfo.toString());
            QAdBreakTimeInfo qAdBreakTimeInfo = new QAdBreakTimeInfo();
            qAdBreakTimeInfo.index = adTickerInfo.getIndex();
            qAdBreakTimeInfo.mPlayMode = adTickerInfo.getPlaymode();
            qAdBreakTimeInfo.requestAdType = adTickerInfo.getAdType();
            qAdBreakTimeInfo.adBreakTime = adTickerInfo.getTime();
            qAdBreakTimeInfo.adBreakKey = adTickerInfo.getKey();
            // Ad type 4 is checked before play type, so mid-ad tickers go to the mid list even in
            // live playback.
            if (adTickerInfo.getAdType() == 4) {
                // 视频广告打点
                midAdBreakTimeList.add(qAdBreakTimeInfo);
                // 增加extra字段
                qAdBreakTimeInfo.extraInfo = adTickerInfo.getExtra();
                //增加媒体广告类型
                if (qAdBreakTimeInfo.adBreakKey instanceof Boolean) {
                    qAdBreakTimeInfo.midAdType = ((Boolean) qAdBreakTimeInfo.adBreakKey) ? 1 : 0;
                }
                videoList.append(qAdBreakTimeInfo.index);
                videoList.append("-");
                videoList.append(qAdBreakTimeInfo.adBreakTime);
                videoList.append("-");
                videoList.append(qAdBreakTimeInfo.mPlayMode);
                videoList.append("-");
                videoList.append(qAdBreakTimeInfo.midAdType);
                videoList.append(", ");
            } else if (1 == mQAdVideoInfo.getPlayType()) {
                // 直播ivb打点
                if (adTickerInfo.getStartTime() > 0 && adTickerInfo.getInterval() > 0) {
                    // A live ticker is used only when both start time and interval are positive;
                    // otherwise it is logged as an error and skipped.
                    liveIVBAdBreakTimeInfo = new QAdLiveIVBAdBreakTimeInfo();
                    liveIVBAdBreakTimeInfo.requestAdType = adTickerInfo.getAdType();
                    liveIVBAdBreakTimeInfo.startBreakTime = adTickerInfo.getStartTime();
                    liveIVBAdBreakTimeInfo.adInterval = adTickerInfo.getInterval();
                    AdLogger.i(TAG, "onGetTickerInfoList, live ivb, startBreakTime: "
                            + liveIVBAdBreakTimeInfo.startBreakTime + ", adInterval: " + liveIVBAdBreakTimeInfo.adInterval);
                } else {
                    AdLogger.e(TAG, "onGetTickerInfoList, live ivb err, " + adTickerInfo.getStartTime() + ", " + adTickerInfo.getInterval());
                }
            } else {// ivb 根据不同类型区分
                // Outside live playback, types 9 and 14 go to the super-IVB list, and every other
                // type goes to the plain IVB list.
                if (adTickerInfo.getAdType() == 9 || adTickerInfo.getAdType() == 14) {
                    superIvbAdBreakTimeList.add(qAdBreakTimeInfo);
                    superIvbList.append(qAdBreakTimeInfo.index);
                    superIvbList.append("-");
                    superIvbList.append(qAdBreakTimeInfo.adBreakTime);
                    superIvbList.append(", ");
                } else {
                    ivbAdBreakTimeList.add(qAdBreakTimeInfo);

                    picList.append(qAdBreakTimeInfo.index);
                    picList.append("-");
                    picList.append(qAdBreakTimeInfo.adBreakTime);
                    picList.append(", ");
                }
            }
        }
        // Callbacks run in the order mid, IVB, super IVB, then live. An exception from one
        // callback skips the ones after it, and it is logged rather than thrown.
        try {
            if (mGetAdBreakTimeListener != null) {
                if (!midAdBreakTimeList.isEmpty()) {
                    mGetAdBreakTimeListener.onReceivedMidAdBreakTime(midAdBreakTimeList);
                }
                if (!ivbAdBreakTimeList.isEmpty()) {
                    mGetAdBreakTimeListener.onReceivedIVBAdBreakTime(ivbAdBreakTimeList);
                }
                if (!superIvbAdBreakTimeList.isEmpty()) {
                    mGetAdBreakTimeListener.onReceivedSuperIVBAdBreakTime(superIvbAdBreakTimeList);
                }
                if (liveIVBAdBreakTimeInfo != null) {
                    mGetAdBreakTimeListener.onReceivedLiveIVBAdBreakTime(liveIVBAdBreakTimeInfo);
                }

            } else {
                AdLogger.e(TAG, "onGetTickerInfoList, mVideoAdListener is null");
            }
        } catch (Exception e) {
            AdLogger.e(TAG, e);
        }
        AdLogger.i(TAG, "onGetTickerInfoList, videoList: " + videoList + ", picList: " + picList + ", superIvbList: " + superIvbList);
    }

    @Override
    public int getAdType() {
        // Fixed ad type that identifies this implementation.
        return 15;
    }

    public void setGetAdBreakTimeListener(final IQAdGetAdBreakTime.GetAdBreakTimeListener listener) {
        // Replaces any earlier listener; passing null turns delivery off until a new listener is
        // set.
        mGetAdBreakTimeListener = listener;
    }
}
