/*
 * Integer constants naming player seek states: normal play, KanTa auto-seek, play-next and seek
 * error.
 */
package com.tencent.qqlivetv.model.kanta;

public class SeekStatus {
    /**
     * 正常播放状态
     */
    public static final int NORMAL = 0;
    /**
     * 看他自动Seek状态
     */
    public static final int KANTA_AUTO_SEEK = 1;
    /**
     * 播放下一集
     */
    public static final int PLAY_NEXT = 2;
    /**
     * seek错误
     */
    public static final int ERROR = 3;
}
