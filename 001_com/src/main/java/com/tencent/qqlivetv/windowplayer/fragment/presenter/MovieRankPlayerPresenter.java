/*
 * Adds nothing to BasePlayerPresenter beyond returning null for both the report JSON and every
 * event result.
 */
package com.tencent.qqlivetv.windowplayer.fragment.presenter;

import com.tencent.qqlivetv.windowplayer.base.BasePlayerPresenter;
import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;

import app.keys.MediaEvent;

import org.json.JSONObject;

public class MovieRankPlayerPresenter extends BasePlayerPresenter {
    @Override
    protected JSONObject getReportString() {
        return null;
    }

    @Override
    public SyncEventPlayer.SyncEventResult onEvent(MediaEvent event) {
        return null;
    }
}
