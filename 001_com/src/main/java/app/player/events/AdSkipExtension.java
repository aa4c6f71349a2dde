package app.player.events;

import android.app.Activity;
import android.content.Context;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.h5.H5Helper;
import com.tencent.qqlivetv.media.tvk.MediaCallDispatcher;
import com.tencent.qqlivetv.media.tvk.TvkMediaPlayer;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.model.stat.UniformStatConstants;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.tencent.qqlivetv.model.vip.VipManagerProxy;
import com.tencent.qqlivetv.model.vip.VipSourceManager;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerContextManager;

import app.player.base.BasePlayerData;
import app.player2.MediaPlayerSession;

import java.util.Properties;

/**
 * When the user clicks "skip" on the playing ad, opens the VIP pay page for the current cover and
 * video (from 220) and reports the click.
 */
public class AdSkipExtension extends MediaCallDispatcher<TvkMediaPlayer> {
    private static final String TAG = "AdSkipExtension";

    private final MediaPlayerSession session;

    public AdSkipExtension(MediaPlayerSession session) {
        this.session = session;
    }

    @Override
    protected void onSkipClick(TvkMediaPlayer controller, boolean isSkipClick) {
        BasePlayerData playerData = controller.getActivePlayer();
        if (playerData == null) {
            TVCommonLog.w(TAG, "onSkipClick: no player data");
            return;
        }
        // cid and vid may be empty; the pay page still opens with them.
        String cid = playerData.getCid();
        String vid = playerData.getVid();
        int vipBid = VipManagerProxy.findBidByType(1);
        TVCommonLog.i(TAG, "onSkipClick: cid = " + cid + ", vid = " + vid + ", vipbid = " + vipBid);
        VipSourceManager.getInstance().setFirstSource(718);
        Context context = MediaPlayerContextManager.getInstance().getCurentContext();
        H5Helper.startPay(context instanceof Activity ? (Activity) context : null, vipBid, 1,
                cid == null ? "" : cid, "", vid == null ? "" : vid, 220, "", null);

        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData(UniformStatConstants.Page.PAGE_PLAYER_ACTIVITY.pageName,
                UniformStatConstants.Module.MODULE_AD.name, null, null, null, null,
                "mediaplayer_ad_clicked");
        StatUtil.setUniformStatData(statData, new Properties(),
                PathRecorder.getInstance().getRecentPathsJson(), "click", null);
        StatUtil.reportUAStream(statData);
    }
}
