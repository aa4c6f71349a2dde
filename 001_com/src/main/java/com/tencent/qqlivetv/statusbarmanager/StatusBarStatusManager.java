package com.tencent.qqlivetv.statusbarmanager;

import com.tencent.qqlivetv.framemgr.FrameManager;

/**
 * Answers the message center's status bar status request: the app's status bar shows while the
 * app is in the foreground, and then it tells the message center that it can receive messages.
 */
public class StatusBarStatusManager {
    private static final StatusBarStatusManager INSTANCE = new StatusBarStatusManager();

    public static StatusBarStatusManager getInstance() {
        return INSTANCE;
    }

    public boolean isShowing() {
        return FrameManager.getInstance().isAppForeground();
    }

    public void sendStatus() {
        StatusbarHelper.getInstance().sendMessageReceiveBroadcast();
    }
}
