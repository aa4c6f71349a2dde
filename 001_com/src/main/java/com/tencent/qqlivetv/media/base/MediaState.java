/*
 * Lists every state the player can report: the pre-, mid-, post- and pause-ad phases, the main
 * playback lifecycle, and short-lived events such as seeking, buffering, info and size changes.
 * Both helpers compare by identity, so callers can test a state against one or several candidates
 * without a switch.
 */
package com.tencent.qqlivetv.media.base;

public enum MediaState {
    PRE_AD_PREPARING,
    PRE_AD_PREPARED,
    PRE_AD_STARTED,
    PRE_AD_PAUSED,
    MID_AD_COUNT_DOWN,
    MID_AD_PREPARED,
    MID_AD_STARTED,
    MID_AD_PAUSED,
    MID_AD_COMPLETED,
    @Deprecated
    POST_AD_PREPARING,
    POST_AD_PREPARED,
    POST_AD_STARTED,
    POST_AD_PAUSED,
    PAUSE_AD_IDLE,
    PAUSE_AD_ATTACHED,
    PAUSE_AD_DETACHED,
    AD_IDLE,
    AD_ATTACHED,
    AD_DETACHED,
    IDLE,
    OPENING,
    SWITCH_DEF,
    SWITCH_FPS,
    PREPARING,
    PREPARED,
    STARTING,
    STARTED,
    PAUSED,
    USER_PAUSED,
    COMPLETED,
    ERROR,
    HIERARCHY_INVISIBLE,
    SEEKING,
    SEEK_COMPLETED,
    BUFFERING,
    BUFFER_ENDED,
    MUTED,
    RETRYING,
    INNER_DEF_SWITCHING,
    CACHING,
    INFO,
    NET_VIDEO_INFO,
    AD_SKIP_CLICK,
    AD_CUSTOM_COMMAND,
    LOGO_POSITION_CHANGED,
    VIDEO_SIZE_CHANGED,
    ;

    /**
     * @return one of the states is provided.
     */
    public boolean isAnyOf(MediaState... states) {
        // A null array matches nothing, and an empty array also gives false because the loop never
        // runs.
        if (states == null) {
            return false;
        }
        for (MediaState state : states) {
            if (state == this) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return state is this state.
     */
    public boolean isState(MediaState state) {
        return this == state;
    }
}
