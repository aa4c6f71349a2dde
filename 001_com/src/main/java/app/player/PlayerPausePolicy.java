package app.player;

/**
 * 播放器暂停策略
 *
 */
public interface PlayerPausePolicy {
    /**
     * 是否需要暂停当前播放的视频
     *
     * @return 如果为<code>true</code>，则暂停视频。如果为<code>false</code>则不需要暂停。
     */
    boolean needPausePlayerWhenShown();
}
