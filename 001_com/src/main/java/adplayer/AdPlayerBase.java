/*
 * Holds the listener list and suspension flag that AdPlayer implementations share; subclasses read
 * the flag through isSuspended and push state changes to registered listeners through
 * notifyListeners.
 */
package adplayer;

import com.tencent.qqlivetv.model.advertisement.player.AdPlayState;

import java.util.ArrayList;
import java.util.List;

public abstract class AdPlayerBase implements AdPlayer {

    /**
     * Plain ArrayList, so a listener added twice is notified twice, and remove drops only one
     * copy.
     */
    private final List<PlayStateListener> listeners = new ArrayList<>();

    private boolean suspended = false;

    @Override
    public void removeListener(PlayStateListener playStateListener) {
        listeners.remove(playStateListener);
    }

    @Override
    public void addListener(PlayStateListener playStateListener) {
        listeners.add(playStateListener);
    }

    @Override
    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    protected boolean isSuspended() {
        return suspended;
    }

    /**
     * Listeners are called in registration order.
     */
    public void notifyListeners(AdPlayState state) {
        for (PlayStateListener listener : listeners) {
            listener.onStateChanged(state);
        }
    }
}
