/*
 * Presenter for a video view whose content view is added and removed through a Handler on the main
 * looper. Each request first cancels any pending add or remove message, so only the latest request
 * takes effect. Removal after onExit waits 500 ms, while removal on pause is queued without delay.
 * Keys go to the view's dispatchToView first and then, if unhandled, to onKeyDown/onKeyUp; click
 * gestures are re-posted as event-bus strings.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.windowplayer.base.IPlayerType;
import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerManager;
import com.tencent.qqlivetv.windowplayer.module.ui.view.BaseVideoView;
import com.tencent.qqlivetv.windowplayer.window.core.PlayerLayer;

import app.keys.MediaEvent;

import app.media.player.PlayerViewHost;

import app.player.base.BasePlayerData;

import resids.SecondaryResIds;

public class BaseVideoViewPresenter<V extends BaseVideoView, M extends PlayerViewHost, T extends IPlayerType>
    extends AbstractModulePresenter<V, M, T, BasePlayerData> implements BaseVideoView.ModuleListener {
    /**
     * True only while the handler is running removeView. While it is set, removeViewDelayed and
     * removeViewOnPause queue nothing; volatile makes the handler's writes visible to other
     * threads.
     */
    public volatile boolean isRemoving = false;

    /**
     * When this returns true, restoreViewOnResume re-creates the view even if one is already
     * inflated.
     */
    protected boolean shouldRecreateView() {
        return false;
    }

    public BaseVideoViewPresenter(T uiType, ModuleStub moduleStub) {
        super(uiType, moduleStub);
    }

    public void removeViewDelayed() {
        if (!isRemoving) {
            handler.removeMessages(MSG_ADD_VIEW);
            handler.removeMessages(MSG_REMOVE_VIEW);
            Message msg = handler.obtainMessage(MSG_REMOVE_VIEW);
            if (msg != null) {
                msg.arg1 = 100;
                // A later add or remove request within these 500 ms cancels this message by
                // clearing MSG_REMOVE_VIEW.
                handler.sendMessageDelayed(msg, 500);
            }
        }
    }

    public void removeViewOnPause() {
        TVCommonLog.i("VideoViewPresenter", "onPause   mIsRemoving = " + isRemoving);
        if (!isRemoving) {
            handler.removeMessages(MSG_ADD_VIEW);
            handler.removeMessages(MSG_REMOVE_VIEW);
            handler.sendEmptyMessage(MSG_REMOVE_VIEW);
        }
    }

    public void restoreViewOnResume() {
        // Pending messages are cancelled even when nothing new is queued, so a delayed removal
        // from onExit cannot fire after a resume.
        handler.removeMessages(MSG_ADD_VIEW);
        handler.removeMessages(MSG_REMOVE_VIEW);
        // Adds a view only when none is inflated or a subclass asks for re-creation, so an
        // existing view is not rebuilt.
        if (!isInflatedView() || shouldRecreateView()) {
            TVCommonLog.i("VideoViewPresenter", "onResume~~~~~");
            handler.removeMessages(MSG_ADD_VIEW);
            handler.removeMessages(MSG_REMOVE_VIEW);
            handler.sendEmptyMessage(MSG_ADD_VIEW);
        }
    }

    public void refreshView() {
        handler.removeMessages(MSG_ADD_VIEW);
        handler.removeMessages(MSG_REMOVE_VIEW);
        // In full screen the view is created and focus reassigned right away; otherwise creation
        // is queued on the handler.
        if (mIsFull) {
            createView();
            reassignFocusIfNeeded();
        } else {
            handler.sendEmptyMessage(MSG_ADD_VIEW);
        }
    }

    @Override
    public void onEnter(PlayerSession session) {
        super.onEnter(session);
        PlayerLayer layer = MediaPlayerLifecycleManager.getInstance().getCurrentPlayerLayout();
        // The view is created when no player layer exists or the layer has a visible anchor;
        // otherwise it waits for a later refreshView or restoreViewOnResume.
        if (layer == null || layer.hasVisibleAnchor()) {
            refreshView();
        }
    }

    @Override
    public void onExit() {
        super.onExit();
        // Because removal is delayed, a re-enter that reaches refreshView within 500 ms cancels it
        // and keeps the view.
        removeViewDelayed();
    }

    @Override
    protected boolean onClearMemory() {
        return false;
    }

    @Override
    public SyncEventPlayer.SyncEventResult onEvent(MediaEvent keyEvent) {
        TVCommonLog.isDebug();
        return null;
    }

    @Override
    protected boolean onAssignedFocus() {
        // Takes focus only when showing full screen with a view; hasFocus is checked first, so
        // requestFocus runs only when focus is not already there.
        if (isShowing() && mIsFull && mView != null && (mView.hasFocus() || mView.requestFocus())) {
            return true;
        }
        return false;
    }

    public void reassignFocusIfNeeded() {
        // Skips reassignment when the window manager reports another view above the video view.
        if (mIsFull && isShowing() && !WindowPlayerManager.getInstance().hasAboveVideoView()) {
            WindowPlayerManager.getInstance().reassignFocus();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The view's own dispatch comes first; the key-down/up fallback runs only when that fails
        // and some child holds focus.
        boolean handled = mView.dispatchToView(event);
        if (!handled && mView.getFocusedChild() != null) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                handled = mView.onKeyDown(event.getKeyCode(), event);
            } else {
                handled = mView.onKeyUp(event.getKeyCode(), event);
            }
        }
        return handled;
    }

    @Override
    public void onCreateView() {
        setLayoutResource(SecondaryResIds.altLayoutResId);
    }

    @Override
    public void onSingleClick(KeyEvent event) {
        // Only a single click also forwards the raw KeyEvent through notifyKeyEvent; double and
        // long clicks post only their event-bus string.
        notifyKeyEvent(event);
        notifyEventBus("keyEvent-singleClick");
    }

    @Override
    public void onDoubleClick(KeyEvent event) {
        notifyEventBus("keyEvent-doubleClick");
    }

    @Override
    public void onLongClick(KeyEvent event) {
        notifyEventBus("keyEvent-longClick");
    }

    // 在主线程上添加或移除内容视图
    private static final int MSG_ADD_VIEW = 2;
    private static final int MSG_REMOVE_VIEW = 1;
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ADD_VIEW:
                    TVCommonLog.i("VideoViewPresenter", "MSG_ADD_CONTENT_VIEW createView ~");
                    createView();
                    reassignFocusIfNeeded();
                    break;
                case MSG_REMOVE_VIEW:
                    TVCommonLog.i("VideoViewPresenter", "MSG_REMOVE_CONTENT_VIEW ~");
                    // Skipped when the stub or view is missing; isRemoving brackets removeView so
                    // that remove requests made during it are ignored.
                    if (mModuleStub != null && mView != null) {
                        isRemoving = true;
                        TVCommonLog.i("VideoViewPresenter", "MSG_REMOVE_CONTENT_VIEW removeContentView ~");
                        removeView();
                        isRemoving = false;
                    }
                    break;
            }
        }
    };
}
