/*
 * Keeps a play state in LiveData gated by a ValidatedKeySet. setPlayState remembers the requested
 * state but publishes it only while the checker is active, and publishes stop otherwise. When the
 * checker's callback fires with true, the remembered state is republished; with false, stop is
 * published. Readers see stop while no value is set.
 */
package playmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.windowplayer.base.PlayState;

import app.config2.ValidatedKeySet;

public abstract class PlayStateModel implements PlayModel {
    protected final MutableLiveData<PlayState> playStateLive = new MutableLiveData<>();
    private PlayState playState = null;
    private final ValidatedKeySet playableChecker;

    public PlayStateModel() {
        PlayStateModel self = PlayStateModel.this;
        this.playableChecker = new ValidatedKeySet(isValid -> {
            self.onPlayableChanged(isValid);
        });
    }

    private void onPlayableChanged(boolean isValid) {
        if (isValid) {
            playStateLive.setValue(playState);
        } else {
            playStateLive.setValue(PlayState.stop);
        }
    }

    public LiveData<PlayState> getPlayStateLiveData() {
        return this.playStateLive;
    }

    public PlayState getPlayState() {
        // Never returns null, because an unset LiveData reads as stop.
        return this.playStateLive.getValue() != null ? playStateLive.getValue() : PlayState.stop;
    }

    public boolean isPlaying() {
        return this.playStateLive.getValue() != null && this.playStateLive.getValue() == PlayState.playing;
    }

    public void setPlayState(PlayState playState) {
        TVCommonLog.i(getLogTag(), "setPlayable " +
                " playState = " + playState);
        this.playState = playState;
        if (this.playableChecker.isActive()) {
            // setValue here and in onPlayableChanged has to run on the main thread.
            this.playStateLive.setValue(playState);
        } else {
            this.playStateLive.setValue(PlayState.stop);
        }
    }

    protected void onReset() {
    }

    protected abstract String getLogTag();
}
