package push;

/**
 * Data queries the push channel asks of the app (set on WssChannelManager as its event callback):
 * whether the video a push message is about is followed by the user.
 */
public interface PushProxy {

    void init();

    boolean isFollowed(String cid, String vid);
}
