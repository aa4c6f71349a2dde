package com.tencent.qqlivetv.cloudgame.manager;

import com.tencent.qqlivetv.framemgr.ActionValueMap;

/**
 * State of the cloud game being launched: its action values, its inner game id and the page that
 * listens for its launch tips.
 */
public class CloudGameManager {
    private static final CloudGameManager INSTANCE = new CloudGameManager();

    /**
     * Listener of the launching game's tips (the texts the launch page breathes).
     */
    public interface CloudGameListener {
        void getTips(String breathTips);
    }

    private volatile ActionValueMap actionValueMap;
    private volatile String innerGameId;
    private volatile CloudGameListener listener;

    public static CloudGameManager getInstance() {
        return INSTANCE;
    }

    public void setActionValueMap(ActionValueMap actionValueMap) {
        this.actionValueMap = actionValueMap;
    }

    public void setInnerGameId(String innerGameId) {
        this.innerGameId = innerGameId;
    }

    public void setListener(CloudGameListener listener) {
        this.listener = listener;
    }
}
