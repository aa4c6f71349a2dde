package app.player.events;

import android.content.Context;
import android.media.AudioManager;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.media.base.MediaCall;
import com.tencent.qqlivetv.media.base.MediaState;
import com.tencent.qqlivetv.media.tvk.MediaCallDispatcher;

import java.util.List;

import app.media.player.MediaPlayerController;
import app.player2.MediaPlayerSession;

/**
 * Holds the audio focus for one player session while it plays: the session pauses when another
 * app takes the focus, and plays on when the focus comes back, if it may start then.
 */
public class AudioFocusExtension extends MediaCallDispatcher<MediaPlayerController> {
    private static final String TAG = "AudioFocusExtension";

    private final AudioManager audioManager;
    private final MediaPlayerSession session;
    private boolean focusHeld;
    private boolean focusRequested;
    private boolean canStartWhenGainFocus = true;

    private final AudioManager.OnAudioFocusChangeListener focusListener = focusChange -> {
        TVCommonLog.i(TAG, "onAudioFocusChange: " + focusChange);
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                focusHeld = true;
                if (canStartWhenGainFocus) {
                    getSession().playWithReason(this);
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                focusHeld = false;
                getSession().pauseWithReason(this, () -> true);
                break;
            default:
                break;
        }
    };

    public AudioFocusExtension(Context context, MediaPlayerSession session) {
        this.audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        this.session = session;
    }

    private MediaPlayerSession getSession() {
        return session;
    }

    @Override
    public void onStateChanged(MediaPlayerController controller, List<MediaState> snapshot, MediaState state,
                               MediaCall call, Object... extras) {
        super.onStateChanged(controller, snapshot, state, call, extras);
        if (state == MediaState.STARTED) {
            requestFocus();
        } else if (state == MediaState.IDLE || state == MediaState.COMPLETED || state == MediaState.ERROR) {
            abandonFocus();
        }
    }

    private void requestFocus() {
        if (focusHeld || audioManager == null) {
            return;
        }
        focusHeld = audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        focusRequested = true;
    }

    private void abandonFocus() {
        if (!focusRequested || audioManager == null) {
            return;
        }
        audioManager.abandonAudioFocus(focusListener);
        focusHeld = false;
        focusRequested = false;
    }

    /**
     * Whether the session may play on when the focus comes back (false while its view is hidden).
     */
    public void setCanStartWhenGainFocus(boolean canStart) {
        canStartWhenGainFocus = canStart;
    }

    /**
     * Full volume while the session is shown, silent while it is not.
     */
    public void adjustVideoVolume(boolean shown) {
        session.setAudioGain(shown ? 1.0f : 0.0f);
    }

    /**
     * Sets the session's volume in percent.
     */
    public void setVolumeTo(int percent) {
        session.setAudioGain(percent / 100.0f);
    }

    public boolean isFocusHeld() {
        return focusHeld;
    }
}
