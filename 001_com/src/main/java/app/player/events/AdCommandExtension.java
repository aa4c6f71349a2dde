package app.player.events;

import app.media.player.MediaPlayerController;

import com.tencent.qqlivetv.media.tvk.MediaCallDispatcher;

/**
 * Hands the ad's custom commands (the user skipping or closing an ad, ...) of one player session
 * to the listener set on it.
 */
public class AdCommandExtension extends MediaCallDispatcher<MediaPlayerController> {

    /**
     * Told each custom command of the playing ad, with its data.
     */
    public interface AdCommandListener {
        void onCommand(String command, Object data);
    }

    private AdCommandListener listener;

    public void setListener(AdCommandListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCustomCommand(MediaPlayerController controller, String key, Object data) {
        AdCommandListener listener = this.listener;
        if (listener != null) {
            listener.onCommand(key, data);
        }
    }
}
