package com.tencent.ads.tvkbridge.videoad.breakad;

import java.util.List;

/**
 * Gives the times in the video where mid, ivb and super ivb ads are due.
 */
public interface IQAdGetAdBreakTime {

    /**
     * Told the break times of each ad kind once they are known.
     */
    interface GetAdBreakTimeListener {

        void onReceivedMidAdBreakTime(List<QAdBreakTimeInfo> breakTimes);

        void onReceivedIVBAdBreakTime(List<QAdBreakTimeInfo> breakTimes);

        void onReceivedSuperIVBAdBreakTime(List<QAdBreakTimeInfo> breakTimes);

        void onReceivedLiveIVBAdBreakTime(QAdLiveIVBAdBreakTimeInfo breakTime);
    }
}
