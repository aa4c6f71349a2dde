/*
 * Controls the status roll overlay for plain live playback. The view shows a LiveContentAdapter
 * labelled from a string resource. processEvent handles three events and returns null for all of
 * them. Buffer end hides the overlay. Prepared in full screen with no ad shows it and then calls
 * disappear. The Enter key shows it in the same way when no ad is showing and video info is
 * loaded.
 */
package com.tencent.qqlivetv.windowplayer.module.statusRoll.control;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.tvplayer.ITVMediaPlayerEventListener;
import com.tencent.qqlivetv.tvplayer.KeyEventCommon;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerEventBus;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerMgr;
import com.tencent.qqlivetv.tvplayer.eventFactory.PlayerEvent;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll.adapter.LiveContentAdapter;
import com.tencent.qqlivetv.windowplayer.module.ui.view.StatusRollView;

import java.util.ArrayList;

/**
 * Live status roll control.
 */
public class LiveStatusRollControl extends BaseStatusRollControl {
    private static final String TAG = "SRL-LiveStatusRollControl";
    private final LiveContentAdapter mLiveContentAdapter;

    public LiveStatusRollControl(Context context, StatusRollView statusRollView, TVMediaPlayerMgr tvMediaPlayerMgr,
            TVMediaPlayerEventBus tvMediaPlayerEventBus) {
        super(context, statusRollView, tvMediaPlayerMgr, tvMediaPlayerEventBus);

        TVCommonLog.i(TAG, "NEW");
        // The label text is resolved once, from the context passed in at construction.
        mLiveContentAdapter = new LiveContentAdapter(context.getString(R.string.live_status_roll_label));

    }

    @Override
    protected void onViewInited() {
        mStatusRollView.setContentAdapter(mLiveContentAdapter);
    }

    @Override
    protected ArrayList<String> provideEventNames() {
        // Only Enter is added to the base names. prepared and endBuffer are handled below without
        // being added here, so they must reach this control through the base list.
        final ArrayList<String> eventNames = super.provideEventNames();
        //按键事件
        eventNames.add(KeyEventCommon.getKeyEventName(KeyEvent.KEYCODE_ENTER, 1));

        TVCommonLog.i(TAG, "provideEventNames " + eventNames.size());
        return eventNames;
    }

    @Override
    public void onExit() {
    }

    @Override
    protected ITVMediaPlayerEventListener.EventResult processEvent(PlayerEvent event) {
        if (TextUtils.equals("endBuffer", event.getEvent())) {
            if (mStatusRollView != null) {
                mStatusRollView.disappear(true, true);
            }
        } else if (TextUtils.equals("prepared", event.getEvent())) {
            // The overlay shows only in full screen and outside ads; appear(false) is followed at
            // once by disappear(true, true).
            if (getFullState().isFull() && !mTVMediaPlayerMgr.isShowingAD() && mStatusRollView != null) {
                mStatusRollView.appear(false);
                mStatusRollView.disappear(true, true);
            }
        } else if (TextUtils.equals(KeyEventCommon.getKeyEventName(KeyEvent.KEYCODE_ENTER, 1), event.getEvent())) {
            // Enter has no full-screen condition, but it does require loaded video info.
            if (mTVMediaPlayerMgr != null && !mTVMediaPlayerMgr.isShowingAD()
                    && mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo() != null && mStatusRollView != null) {
                mStatusRollView.appear(false);
                mStatusRollView.disappear(true, true);
            }
        }

        return null;
    }
}
