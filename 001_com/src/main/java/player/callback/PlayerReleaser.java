/*
 * Single no-argument hook, release2, that returns nothing.
 */
package player.callback;

/**
 * 播放器资源释放接口
 */
public interface PlayerReleaser {

    void release2();

}
