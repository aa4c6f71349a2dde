/*
 * Adds ad playback by vid on top of a forwarding player. The vid is resolved to URLs
 * asynchronously through AdManager's ad utility, and the first URL is then opened on the wrapped
 * player. A volatile opening flag is set before the lookup and cleared by stop and release, so a
 * lookup result that arrives after either does nothing. Open failures are reported through the
 * error listener, of which the wrapper keeps its own copy.
 */
package app.media.player;

import android.content.Context;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.tads.main.AdManager;
import com.tencent.tads.main.IAdUtil;
import com.tencent.tads.main.IAdVideoItem;
import com.tencent.tads.main.IVMindParamFetcher;

import java.util.ArrayList;

public class AdMediaPlayerWrapper extends ForwardingMediaPlayer implements AdAwareMediaPlayer {
    /**
     * Includes the instance hash so log lines from several wrappers can be told apart.
     */
    public final String logTag = "TVKPlayerWrapper_" + hashCode();
    /**
     * Volatile so that a clear made by stop or release is seen by the lookup callbacks on
     * whichever thread they run.
     */
    public volatile boolean opening = false;

    private OnErrorListener errorListener;

    public AdMediaPlayerWrapper(ITVKMediaPlayer player) {
        super(player);
    }

    @Override
    public void openAdMediaPlayer(Context context, IVMindParamFetcher fetcher, TVKPlayerVideoInfo videoInfo, TVKUserInfo userInfo, long playedBeforeHandMs, long playedAfterHandMs) {

        String vid = videoInfo.getVid();

        if (TextUtils.isEmpty(vid)) {
            reportOpenError();
            TVCommonLog.e(logTag, "openMediaPlayerByAdVid vid is empty");
            return;
        }

        IAdUtil adUtil = AdManager.getAdUtil();
        // Without an ad utility the call returns without opening anything and without reporting an
        // error.
        if (adUtil == null) {
            return;
        }
        // Set only after both checks pass; after a successful open it stays true until stop or
        // release clears it.
        opening = true;

        adUtil.getVideoUrlByVid(vid, fetcher, new IAdUtil.VideoUrlCallback() {
            @Override
            public void onFailed() {
                if (!opening) {
                    TVCommonLog.e(logTag, "getADVideoUrl onFailed vid = " + vid + " but is not Opening");
                    return;
                }
                reportOpenError();
            }

            @Override
            public void onSuccess(IAdVideoItem adVideoItem) {
                if (!opening) {
                    TVCommonLog.e(logTag, "getADVideoUrl onSuccess vid = " + vid + " but is not Opening");
                    return;
                }
                ArrayList<String> urlList = adVideoItem.getUrlList();
                if (urlList == null || urlList.isEmpty() || TextUtils.isEmpty(urlList.get(0))) {
                    reportOpenError();
                    return;
                }
                // The empty string means the ad opens with no extra argument; the caller's offsets
                // set where playback starts and how much is skipped at the end.
                openMediaPlayerByUrl(context, urlList.get(0), "", playedBeforeHandMs, playedAfterHandMs, userInfo, videoInfo);
            }
        });
    }

    public void reportOpenError() {
        // Read once into a local, so a concurrent release that nulls the field cannot leave a null
        // between the check and the call.
        OnErrorListener listener = errorListener;
        if (listener != null) {
            listener.onError(this, 50105, 11021022, 0, null, null);
        }
    }

    @Override
    public void release() {
        errorListener = null;
        opening = false;
        super.release();
    }

    @Override
    public void setOnErrorListener(OnErrorListener onErrorListener) {
        this.errorListener = onErrorListener;
        super.setOnErrorListener(onErrorListener);
    }

    @Override
    public void stop() {
        opening = false;
        super.stop();
    }
}
