/*
 * Adapts the presenter's player to the SimpleAdPlayer contract. start wraps the ad video in a
 * one-item playlist and hands it to the presenter, while anchoring and looping are only logged and
 * ignored. A null video makes the presenter drop the ads instead.
 */
package ads.shortvideo;

import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.Video;
import com.tencent.qqlivetv.datong.media.ReportVideoType;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.ShortVideoAdContainerPresenter;

import adplayer.SimpleAdPlayer;

import playback.control.PlaylistGroup;
import playback.control.SingleVideoTarget;

public class ShortVideoAdPlayHelper extends SimpleAdPlayer {
    private final ShortVideoAdContainerPresenter presenter;

    public ShortVideoAdPlayHelper(ShortVideoAdContainerPresenter presenter) {
        this.presenter = presenter;
        setPlayer(presenter.getPlayerHelper());
    }

    @Override
    public void setAnchor(View anchor) {
        TVCommonLog.w("ShortVideoAdPlayHelper", "setAnchor: notSupport");
    }

    @Override
    public void start(Video video) {
        if (video == null) {
            TVCommonLog.w("ShortVideoAdPlayHelper", "openPlay: empty video");
            presenter.onAdsInvalidate();
            return;
        }
        // The identity hash code serves as the target's signature, so each helper instance gives
        // its own value.
        int adSig = hashCode();
        // The playlist always holds exactly one target, built from the given video.
        PlaylistGroup playlistGroup = PlaylistGroup.createSingle(new SingleVideoTarget(video, adSig));
        presenter.notifyAdPlayer(playlistGroup);
    }

    @Override
    public void setLoop(boolean loop) {
        TVCommonLog.w("ShortVideoAdPlayHelper", "setLoop: not support");
    }

    @Override
    public ReportVideoType getReportVideoType() {
        return ReportVideoType.FULL_SCREEN_AD;
    }
}
