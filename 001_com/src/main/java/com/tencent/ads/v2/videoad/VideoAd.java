/*
 * Playback control contract for a video ad on top of PlayerAd: start, pause, resume, skip with a
 * cause, complete and close. It also offers extra event reporting and queries for duration,
 * position and playing state.
 */
package com.tencent.ads.v2.videoad;

import com.tencent.ads.v2.PlayerAd;

import java.util.Map;

public interface VideoAd extends PlayerAd {

    void pause2();

    void resume2();

    void skip();

    void skipWithCause(SkipCause skipCause);

    void complete();

    void close2();

    void start();

    /**
     * 上报额外的自定义事件
     *
     * @param extra 附加的上报字段，key-value数据
     */
    void reportExtras(Map<String, Object> extra);

    int getDuration();

    int getPosition();

    boolean isPlaying2();

    enum SkipCause {
        USER_SKIP,
        USER_RETURN,
        REQUEST_TIMEOUT,
        APP_CLOSE,
        PLAY_FAILED,
        PLAY_STUCK,
        FORCE_SKIP,
        OTHER_REASON;

        /**
         * Enum constants are shared single instances, so setCode changes the code for every user
         * of that constant; it is 0 until set.
         */
        private int code;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }
    }
}
