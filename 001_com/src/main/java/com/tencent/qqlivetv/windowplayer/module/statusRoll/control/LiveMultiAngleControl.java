/*
 * Drives the status roll overlay while a live multi-angle stream plays. It sets a
 * LiveMultiAngleAdapter as the view's content and extends the base event list with the multi-angle
 * entry bar event and the volume, left, right and Enter key events. processEvent then reacts to
 * each event. Most handled events show the overlay and then call disappear, but only in full
 * screen with no ad showing. Buffering events hide the adapter's top-right tips view, play moves
 * focus to the bottom bar, and every path returns null.
 */
package com.tencent.qqlivetv.windowplayer.module.statusRoll.control;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.tvplayer.ITVMediaPlayerEventListener;
import com.tencent.qqlivetv.tvplayer.KeyEventCommon;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerEventBus;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerMgr;
import com.tencent.qqlivetv.tvplayer.eventFactory.PlayerEvent;
import com.tencent.qqlivetv.windowplayer.module.statusRoll.adapter.LiveMultiAngleAdapter;
import com.tencent.qqlivetv.windowplayer.module.ui.view.StatusRollView;

import java.util.ArrayList;

/**
 * Live multi angle control
 */
public class LiveMultiAngleControl extends BaseStatusRollControl {
    private static final String TAG = "SRL-LiveMultiAngleControl";

    private final LiveMultiAngleAdapter mMultiAngleAdapter;

    /**
     * 是否已发送Tips事件
     */
    private boolean mIsTipsEventSend = false;

    public LiveMultiAngleControl(Context context, StatusRollView statusRollView, TVMediaPlayerMgr tvMediaPlayerMgr,
            TVMediaPlayerEventBus tvMediaPlayerEventBus) {
        super(context, statusRollView, tvMediaPlayerMgr, tvMediaPlayerEventBus);

        TVCommonLog.i(TAG, "NEW");
        mMultiAngleAdapter = new LiveMultiAngleAdapter();
        // The adapter reads the base class's buffer state once, here at construction.
        mMultiAngleAdapter.setBufferState(getBufferState());
    }

    @Override
    protected void onViewInited() {
        // Binds the multi-angle adapter as the content of the status roll view.
        mStatusRollView.setContentAdapter(mMultiAngleAdapter);
    }

    @Override
    protected @NonNull ArrayList<String> provideEventNames() {
        // Starts from the base list and appends to it. Each name must equal a string compared in
        // processEvent, or that branch never fires, which is why the key names use the same
        // getKeyEventName arguments as there.
        final ArrayList<String> eventNames = super.provideEventNames();

        // 直播多角度
        eventNames.add("multiangle_play_entryview_bar");
        //按键
        eventNames.add(KeyEventCommon.getKeyEventName(KeyEvent.KEYCODE_VOLUME_DOWN, 1));
        eventNames.add(KeyEventCommon.getKeyEventName(KeyEvent.KEYCODE_VOLUME_UP, 1));
        eventNames.add(KeyEventCommon.getKeyEventName(KeyEvent.KEYCODE_DPAD_RIGHT, 1));
        eventNames.add(KeyEventCommon.getKeyEventName(KeyEvent.KEYCODE_DPAD_LEFT, 1));
        eventNames.add(KeyEventCommon.getKeyEventName(KeyEvent.KEYCODE_ENTER, 1));

        TVCommonLog.i(TAG, "provideEventNames " + eventNames.size());
        return eventNames;
    }

    @Override
    public void onExit() {
        //退出播放，重置Tips事件发送状态
        mIsTipsEventSend = false;
    }

    @Override
    protected ITVMediaPlayerEventListener.EventResult processEvent(PlayerEvent event) {

        // Returns null before any branch when the event bus or player manager is missing. This
        // lets the key branches below call mTVMediaPlayerMgr without their own null check.
        if(!checkPlayerEventAvailable(event)) {
            TVCommonLog.i(TAG, "checkPlayerEventAvailable false");
            return null;
        }

        TVCommonLog.d(TAG, "onEvent event = " + event.getEvent());

        // When buffering starts in full screen with video info loaded, the top-right tips view is
        // hidden so it does not overlap the buffering state.
        if (TextUtils.equals("startBuffer", event.getEvent())) {
            if (getFullState().isFull() && mTVMediaPlayerMgr != null
                    && mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo() != null) {
                mMultiAngleAdapter.setMultiAngleTopRightTipsViewVisible(View.GONE);
            }
        } else if (TextUtils.equals("interSwitchPlayerWindow", event.getEvent())) {
            // When switching player window while still buffering in full screen, the tips view is
            // hidden for the same reason as at buffer start.
            if (isFull() && isBuffering()) {
                mMultiAngleAdapter.setMultiAngleTopRightTipsViewVisible(View.GONE);
            }
        } else if (TextUtils.equals(event.getEvent(), "multiangle_play_entryview_bar")) {
            // The entry bar event and the four key events below share one rule. In full screen
            // with no ad and a view present, appear(false) shows the overlay and disappear(true,
            // true) is requested right after it.
            if (getFullState().isFull() && !mTVMediaPlayerMgr.isShowingAD() &&  getStatusRollView() != null) {
                getStatusRollView().appear(false);
                getStatusRollView().disappear(true, true);
            }
        } else if (TextUtils.equals(KeyEventCommon.getKeyEventName(KeyEvent.KEYCODE_VOLUME_UP, 1), event.getEvent())) {
            if (getFullState().isFull() && !mTVMediaPlayerMgr.isShowingAD() && getStatusRollView() != null) {
                getStatusRollView().appear(false);
                getStatusRollView().disappear(true, true);
            }
        } else if (TextUtils.equals(KeyEventCommon.getKeyEventName(KeyEvent.KEYCODE_VOLUME_DOWN, 1), event.getEvent())) {
            if (getFullState().isFull() && !mTVMediaPlayerMgr.isShowingAD() && getStatusRollView() != null) {
                getStatusRollView().appear(false);
                getStatusRollView().disappear(true, true);
            }
        } else if (TextUtils.equals(KeyEventCommon.getKeyEventName(KeyEvent.KEYCODE_DPAD_LEFT, 1), event.getEvent())) {
            if (getFullState().isFull() && !mTVMediaPlayerMgr.isShowingAD() && getStatusRollView() != null) {
                getStatusRollView().appear(false);
                getStatusRollView().disappear(true, true);
            }
        } else if (TextUtils.equals(KeyEventCommon.getKeyEventName(KeyEvent.KEYCODE_DPAD_RIGHT, 1), event.getEvent())) {
            if (getFullState().isFull() && !mTVMediaPlayerMgr.isShowingAD() && getStatusRollView() != null) {
                getStatusRollView().appear(false);
                getStatusRollView().disappear(true, true);
            }
        } else if (TextUtils.equals(event.getEvent(), "play")) {
            //播放时，底部栏获取焦点
            mMultiAngleAdapter.requestFocusMultiAngleBottomBar();
        } else if (TextUtils.equals("endBuffer", event.getEvent())) {
            if (mStatusRollView != null) {
                // Buffer end hides the overlay regardless of full-screen or ad state.
                mStatusRollView.disappear(true, true);
            }
        } else if (TextUtils.equals(KeyEventCommon.getKeyEventName(KeyEvent.KEYCODE_ENTER, 1), event.getEvent())) {
            // Unlike the other keys, Enter does not require full screen. It needs no ad showing
            // and loaded video info before showing the overlay.
            if (mTVMediaPlayerMgr != null && !mTVMediaPlayerMgr.isShowingAD()) {
                if (mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo() != null && mStatusRollView != null) {
                    mStatusRollView.appear(false);
                    mStatusRollView.disappear(true, true);
                }
            }
        }

        return null;
    }

    private boolean checkPlayerEventAvailable(PlayerEvent event) {
        // The event argument is not inspected; only the two collaborators are checked.
        if (mMediaPlayerEventBus == null) {
            TVCommonLog.i(TAG, "mTVMediaPlayerEventBus == null");
            return false;
        }
        if (mTVMediaPlayerMgr == null) {
            TVCommonLog.i(TAG, "mTVMediaPlayerMgr == null");
            return false;
        }

        return true;
    }
}
