/*
 * Presenter for live e-commerce streams. startLivePlay builds one live Video from an item's vid,
 * stream id and cid, stores it in the inherited PlayerVideoInfo and opens it. Report data comes
 * from a map set earlier through setReportParams. The PlayerVideoInfo is created on first use with
 * history saving turned off, then reused. When a definition change returns through
 * onActivityResult, that stored info is reopened.
 */
package com.tencent.qqlivetv.windowplayer.fragment.presenter;

import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import app.keys.MediaEvent;
import android.content.Intent;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.Video;
import com.tencent.qqlivetv.ecommercelive.data.model.EcommerceItem;
import app.player4.PlayerVideoInfo;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.windowplayer.base.BasePlayerPresenter;
import com.tencent.qqlivetv.windowplayer.module.business.PlayDefinition;

import java.util.Map;

import org.json.JSONObject;

public class EcommerceLivePlayerPresenter extends BasePlayerPresenter {
    /**
     * Caller's map, held by reference; null until setReportParams is called.
     */
    private Map<String, String> reportParams;

    @Override
    protected JSONObject getReportString() {
        // Returns null when no parameters were set, or when building the object throws, after
        // logging.
        JSONObject json = null;
        try {
            if (reportParams != null) {
                json = new JSONObject(reportParams);
            }
        } catch (Throwable e) {
            TVCommonLog.e("EcommerceLivePlayerPresenter", "getReportString: ", e);
        }
        return json;
    }

    @Override
    public SyncEventPlayer.SyncEventResult onEvent(MediaEvent playerEvent) {
        return null;
    }

    public void setReportParams(Map<String, String> reportPrams) {
        this.reportParams = reportPrams;
    }

    public void startLivePlay(EcommerceItem item) {
        if (item == null) {
            return;
        }

        String vid = item.vid;
        String streamId = item.streamId;
        // Both ids are required; if either is null or empty the call does nothing.
        if (TextUtils.isEmpty(vid) || TextUtils.isEmpty(streamId)) {
            return;
        }

        if (mMediaPlayerVideoInfo == null) {
            // Only the first call creates the info, turning history saving off; later calls reuse
            // it.
            mMediaPlayerVideoInfo = new PlayerVideoInfo();
            mMediaPlayerVideoInfo.setSaveHistory(false);
        } else {
            // This branch checks mMediaPlayerManager for null, like the openPlay call
            // below.
            if (mMediaPlayerManager != null && mMediaPlayerManager.isPlayerActive() && mMediaPlayerVideoInfo.isSameVideo(vid, streamId)) {
                // Skips reopening when the active player already plays the same vid and stream, so
                // repeat calls for one item do not restart it.
                return;
            }
        }

        // A fresh collection per call replaces the previous one on the shared info.
        VideoCollection videoCollection = new VideoCollection();
        videoCollection.id = vid;
        videoCollection.playSource = "Ecommerce_live";

        Video video = new Video();
        video.isLive = true;
        video.vid = vid;
        video.streamId = streamId;
        video.cid = item.cid;
        TVCommonLog.d("EcommerceLivePlayerPresenter", "startLivePlay  stream ID = " + video.streamId);
        videoCollection.setCurrentVideo(video);

        mMediaPlayerVideoInfo.vid = vid;
        mMediaPlayerVideoInfo.setCollection(videoCollection);

        // Without a manager the info is still updated, so a later reopen in onActivityResult plays
        // the new item.
        if (mMediaPlayerManager != null) {
            mMediaPlayerManager.openMediaPlayer(mMediaPlayerVideoInfo, getReportString());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d("EcommerceLivePlayerPresenter", "onActivityResult() called with: requestCode = [" + requestCode + "], resultCode = [" + resultCode + "]");
        }
        super.onActivityResult(requestCode, resultCode, data);
        PlayDefinition definition = findBusinessModule(PlayDefinition.class);
        if (definition != null) {
            // handleDefinitionResult says whether playback must reopen; if so it reopens with the
            // stored info and current report data, and otherwise only logs when data is missing.
            boolean reOpen = definition.handleDefinitionResult(requestCode, resultCode, data);
            if (reOpen && mMediaPlayerManager != null && mMediaPlayerVideoInfo != null) {
                mMediaPlayerManager.openMediaPlayer(mMediaPlayerVideoInfo, getReportString());
            } else if (reOpen) {
                TVCommonLog.i("EcommerceLivePlayerPresenter", "onActivityResult: defReopen no data!");
            }
        }
    }

}
