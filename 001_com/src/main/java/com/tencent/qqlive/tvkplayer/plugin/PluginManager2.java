/*
 * Keeps a duplicate-free list of PluginEventListener objects and forwards each dispatched event to
 * all of them in registration order. Each event is logged before it is forwarded, but only when at
 * least one listener is registered. Progress events (15503, 15505) share one counter and position
 * events (16000) use another, so only every Nth one is logged, with N taken from the player
 * config. logContext replaces the log tag with one built from the play context.
 */
package com.tencent.qqlive.tvkplayer.plugin;

import com.tencent.qqlive.tvkplayer.playerwrapper.player.LogContext;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerEventListener;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;

import java.util.concurrent.CopyOnWriteArrayList;

import util.LogUtil;

public class PluginManager2 implements PlayerEventListener
{
    private final static String TAG = "TVKPluginManager";
    private String mLogTag = "TVKPlayer[TVKPluginManager.java]";

    private int mPositionLogCounter = 0;
    private int mProgressLogCounter = 0;

    /**
     * CopyOnWriteArrayList lets dispatchEvent iterate a snapshot while other threads add or clear
     * listeners.
     */
    private final CopyOnWriteArrayList<PluginEventListener> mListeners = new CopyOnWriteArrayList<>();

	private void logEvent(int event, int arg1, int arg2, String messageString, Object payload)
	{
		switch (event) {
		case 15503:
		case 15505:
			// The counter is reset when an event is logged and then incremented, so with a
			// frequency of 5 calls 1, 6, 11 and so on are logged.
			if (mProgressLogCounter % TVKMediaPlayerConfig.PlayerConfig.progress_log_print_frequence.getValue() == 0) {
				LogUtil.i(mLogTag, "EventId:" + TVKEventId.stringDefine(event) +
						", arg1:" + arg1 +
						", arg2:" + arg2 +
						", " + payload);
				mProgressLogCounter = 0;
			}
			mProgressLogCounter++;
			break;
		case 16000:
			if (mPositionLogCounter % TVKMediaPlayerConfig.PlayerConfig.update_position_log_print_frequence.getValue() == 0) {
				LogUtil.i(mLogTag,
						"EventId:" + TVKEventId.stringDefine(event) + ", position:" + payload);
				mPositionLogCounter = 0;
			}
			mPositionLogCounter++;
			break;
		default:
			LogUtil.i(mLogTag, "EventId:" + TVKEventId.stringDefine(event) + ", arg1:" + arg1
					+ ", arg2:" + arg2);
			break;
		}
	}

    public PluginManager2()
    {

    }

    public void addListener(PluginEventListener listener)
    {
        if (listener == null) {
            return;
        }
        // The lock makes the contains check and the add a single step between concurrent adders,
        // which keeps the list free of duplicates.
        synchronized (mListeners) {
            if (!mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }
    }


    public void dispatchEvent(int event, int arg1, int arg2, String messageString, Object payload)
    {
        // Returning here also skips logging, so events are not logged while no one listens.
        if (mListeners.isEmpty()) {
            return;
        }
		logEvent(event, arg1, arg2, messageString, payload);

        for (PluginEventListener listener : mListeners) {
            if (listener != null) {
                listener.onEvent(event, arg1, arg2, messageString, payload);
            }
        }
    }

    public void clearListeners()
    {
        mListeners.clear();
    }

    @Override
    public void logContext(LogContext logContext)
    {
        // Later log lines use this tag, which is built from the context's prefix, life id and play
        // task id.
        mLogTag = LogContext.composeLogTag(logContext.getTagPrefix(), logContext.getLifeId(), logContext.getPlayTaskId(), TAG);
    }
}
