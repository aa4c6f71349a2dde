/*
 * Forwards each play state change of one model to a listener along with that model and its id.
 * createAndObserve attaches the observer with observeForever, so it stays attached until it is
 * removed from the model's LiveData.
 */
package playmodel;

import androidx.lifecycle.Observer;

import com.tencent.qqlivetv.windowplayer.base.BasePlayModel;
import com.tencent.qqlivetv.windowplayer.base.PlayState;

public class PlayStateObserver implements Observer<PlayState> {
    private final String id;
    public final BasePlayModel model;
    private final PlayStateListener listener;

    public PlayStateObserver(String id, BasePlayModel model, PlayStateListener listener) {
        this.model = model;
        this.id = id;
        this.listener = listener;
    }

    public static PlayStateObserver createAndObserve(String id, BasePlayModel model, PlayStateListener listener) {
        PlayStateObserver observer = new PlayStateObserver(id, model, listener);
        model.getPlayStateLiveData().observeForever(observer);
        return observer;
    }

    @Override
    public void onChanged(PlayState state) {
        PlayStateListener target = this.listener;
        // With a null listener, changes are ignored.
        if (target != null) {
            target.onPlayStateChanged(this.id, this.model, state);
        }
    }
}
