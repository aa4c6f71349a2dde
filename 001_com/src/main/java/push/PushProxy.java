package push;

/**
 * Data queries the push channel asks of the app (set on WssChannelManager as its event callback):
 * whether the video a push message is about is followed by the user, and whether the channel
 * itself opens that video.
 */
public interface PushProxy {

    void init();

    boolean isFollowed(String cid, String vid);

    /**
     * Whether the push channel takes over opening the video a push message is about (cid, vid)
     * instead of the page's own jump.
     */
    boolean canHandle(String cid, String vid);

    /**
     * Opens the video the last canHandle answered true for.
     */
    void handle();
}
