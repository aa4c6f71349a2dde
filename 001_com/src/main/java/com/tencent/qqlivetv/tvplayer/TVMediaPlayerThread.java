package com.tencent.qqlivetv.tvplayer;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * The background threads of the player: one for the player's own work, one for saving the play
 * history, and one for other player tasks.
 */
public class TVMediaPlayerThread {
    private static volatile TVMediaPlayerThread instance;

    private final Handler mgrThreadHandler = newHandler("TVMediaPlayerMgrThread");
    private final Handler playHistoryThreadHandler = newHandler("TVMediaPlayerHistoryThread");
    private final Handler threadHandler = newHandler("TVMediaPlayerThread");

    public static TVMediaPlayerThread getInstance() {
        if (instance == null) {
            synchronized (TVMediaPlayerThread.class) {
                if (instance == null) {
                    instance = new TVMediaPlayerThread();
                }
            }
        }
        return instance;
    }

    private static Handler newHandler(String name) {
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        return new Handler(thread.getLooper());
    }

    public Handler getMgrThreadHandler() {
        return mgrThreadHandler;
    }

    public Handler getPlayHistoryThreadHandler() {
        return playHistoryThreadHandler;
    }

    public Handler getThreadHandler() {
        return threadHandler;
    }
}
