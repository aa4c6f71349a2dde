package com.tencent.qqlivetv.personallive.data;

import com.tencent.qqlivetv.live.data.LiveInfoEvent;

/**
 * Reply of the personal live info load that PersonalLiveActivity polls: the live now shown and how
 * long to wait before the next poll.
 */
public class LiveResponse {
    /** Null when the reply holds no live; the page then shows its error screen. */
    public Data liveData;

    public static class Data {
        /** The live now shown; PersonalLiveActivity hands it to LiveModel. */
        public LiveInfoEvent liveInfo;
        /** Seconds until the next poll; the page waits at least 30. */
        public int refreshInterval;
    }
}
