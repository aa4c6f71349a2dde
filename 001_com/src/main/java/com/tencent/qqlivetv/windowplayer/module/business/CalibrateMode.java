/*
 * Starts a CalibrateManager capture setting once playback is prepared, and stops it when the
 * module exits. The "prepared" event is subscribed both in onEnter and through the dispatcher, and
 * it reaches onCalibrateEvent, which calls startCalibrate. startCalibrate works out a video type
 * from the collection type and a signal type from the current definition name. It then passes
 * both, with the current context, to CalibrateManager. Both the start and the stop run only when
 * CalibrateHelper2 reports support.
 */
package com.tencent.qqlivetv.windowplayer.module.business;

import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;
import app.keys.MediaEvent;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.android.calibrate.CalibrateHelper2;
import com.tencent.qqlivetv.android.calibrate.CalibrateManager;
import com.tencent.qqlivetv.android.calibrate.model.CalSignalType;
import com.tencent.qqlivetv.android.calibrate.model.CalVideoType;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import app.player4.PlayerVideoInfo;
import com.tencent.qqlivetv.windowplayer.event.PlayerEvent;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import java.util.ArrayList;

public class CalibrateMode extends BaseModule {
    private static final String TAG = "CalibrateMode";

    @Override
    public void onEnter(PlayerSession enterParams) {
        super.onEnter(enterParams);

        ArrayList<String> eventName = new ArrayList<>();
        eventName.add("prepared");
        mMediaPlayerEventBus.addEventListeners(eventName, this);
    }

    @Override
    public void onExit() {
        super.onExit();

        // The stop is guarded by the same isSupported check as the start in startCalibrate, so on
        // unsupported devices neither call reaches CalibrateManager.
        if (CalibrateHelper2.isSupported()) {
            CalibrateManager.getInstance().stopCalCapSetting();
        }
    }

    @Override
    public void onPlayStateUpdate(int i) {
    }

    @Override
    protected void registerEventListeners() {
        super.registerEventListeners();
        dispatcher().subscribeAll("prepared").setEventAction(this::onCalibrateEvent);
    }

    /**
     * Handles the events subscribed in registerEventListeners; BaseModule's onEvent is final, so
     * events reach this module through dispatcher().
     */
    private SyncEventPlayer.SyncEventResult onCalibrateEvent(MediaEvent playerEvent) {
        // A null event gets the same null result as a handled one, because this handler never
        // produces a sync result.
        if (playerEvent == null) {
            return null;
        }

        String event = playerEvent.getEventName();
        TVCommonLog.i(TAG, "onEvent: " + event);

        // TextUtils.equals treats one null as unequal, so a null event name falls through without
        // starting calibration.
        if (TextUtils.equals(event, "prepared")) {
            startCalibrate();
        }

        return null;
    }

    public SyncEventPlayer.SyncEventResult onAsyncEvent(PlayerEvent playerEvent) {
        return null;
    }

    private void startCalibrate() {
        PlayerVideoInfo videoInfo = getVideoInfo();
        // The type stays NORMAL unless the collection's type field equals 1, which switches it to
        // MOVIE; a missing video info or collection keeps NORMAL.
        CalVideoType type = CalVideoType.NORMAL;
        if (videoInfo != null) {
            VideoCollection collection = videoInfo.getCollection();
            if (collection != null && collection.type == 1) {
                type = CalVideoType.MOVIE;
            }
        }

        String def = mMediaPlayerMgr.getDefinitionName();
        // Maps the definition name to a signal: "hdr10" gives HDR, "dolby" gives DOLBY, and any
        // other name, including null, stays SDR.
        CalSignalType signalType = CalSignalType.SDR;
        if (TextUtils.equals(def, "hdr10")) {
            signalType = CalSignalType.HDR;
        } else if (TextUtils.equals(def, "dolby")) {
            signalType = CalSignalType.DOLBY;
        }

        // Both types are worked out before the support check, but the log line and the start call
        // happen only on supported devices.
        if (CalibrateHelper2.isSupported()) {
            TVCommonLog.i(TAG, "startCalCapSetting, video type: " + type + ", def: " + def);
            CalibrateManager.getInstance().startCalCapSetting(MediaPlayerLifecycleManager.getInstance().getCurrentContext(), type, signalType);
        }
    }
}
