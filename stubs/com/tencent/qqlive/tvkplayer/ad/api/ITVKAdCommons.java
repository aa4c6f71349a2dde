// Stand-in for the player SDK's ITVKAdCommons: results the ad manager reports.
package com.tencent.qqlive.tvkplayer.ad.api;

/** Results the ad manager reports to the player. */
public interface ITVKAdCommons {

    /** What starting the ads came to: the kind of ad started and whether one was. */
    class AdResult {
        public int adType;
        public boolean success;
    }

    /** Why an ad failed: its kind, the error, how long it had played, and whether no ad was due. */
    class AdErrorInfo {
        public int adType;
        public int errorType;
        public int errorCode;
        public String errorMsg;
        public long playTime;
        public boolean vipNoAd;
        public boolean strategyNoAd;
    }
}
