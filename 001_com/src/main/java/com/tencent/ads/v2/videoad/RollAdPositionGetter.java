/*
 * Gives RollAdReporter VideoAdView's current ad index, time played in that ad and overall
 * position. Each call reads the fields live.
 */
package com.tencent.ads.v2.videoad;

import com.tencent.tads.report.RollAdReporter;

class RollAdPositionGetter implements RollAdReporter.VideoAdPositionGetter {
    final VideoAdView videoAdView;

    RollAdPositionGetter(VideoAdView view){
        videoAdView = view;
    }

    @Override
    public int getCurrentIndex() {
        return videoAdView.currentAdIndex;
    }

    @Override
    public int getItemPosition() {
        return videoAdView.currentAdPlayedTime;
    }

    @Override
    public int getPosition() {
        return videoAdView.currentPosition;
    }

}
