// Stand-in for the player SDK's PlayNodeConstants: the named steps of starting a play, for tracing.
package com.tencent.qqlive.tvkplayer.trace;

/** The named steps of starting a play that the play tracer records. */
public class PlayNodeConstants {

    /** Steps of a play started from outside the app. */
    public enum GaldaZoPlay {
        initialize_player_sdk,
        mediaPlayer_task_execute,
        open_jump_detail
    }

    /** Steps every play goes through. */
    public enum PlayCommon {
        player_onEnter,
        tv_preVInfo,
        preVInfo_success,
        preVInfo_fail,
        tvk_preVInfo,
        tvk_getVInfo,
        tvk_vInfoSuccess,
        tvk_vInfoFailure,
        tvkProxy_openVideo,
        tvkProxy_ad_prepared,
        tvkProxy_prepared,
        tvkProxy_start,
        tv_endLoading,
        tv_endLoading_onDraw
    }
}
