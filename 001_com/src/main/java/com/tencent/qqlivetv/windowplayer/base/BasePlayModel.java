/*
 * Holds the state of one play model: a tag, a player type, its own event bus, a playable LiveData
 * and the lifecycle state of the window owner it is attached to. setLifecycleOwner moves the
 * shared observer from the old owner to the new one and reports the attach to the listener. From
 * then on, every lifecycle event refreshes lifecycleState and is forwarded through
 * onLifecycleChanged. updatePlayable maps a boolean onto the playing or stop state, and release
 * detaches the listener and observer and marks the model destroyed.
 */
package com.tencent.qqlivetv.windowplayer.base;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.Window;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;

import app.config2.LiveDataBus;
import app.config2.PlayerUtils;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.MainThreadUtils;
import jq.ColorParser;
import playmodel.PlayStateModel;

public class BasePlayModel extends PlayStateModel {
    protected String tag;
    protected final IPlayerType playerType;
    protected final LiveDataBus controller;
    protected PlayerWindowOwner lifecycleOwner;
    protected Lifecycle.State lifecycleState;
    private final MutableLiveData<Boolean> playableData = new MutableLiveData<>();
    private PlayModelKey<?> payload;
    private PlayModelListener listener;
    /**
     * A single observer instance is both added and removed, so the object passed to removeObserver
     * is the one that was registered; ON_ANY routes every lifecycle event to onLifecycleChanged.
     */
    private final LifecycleObserver lifecycleObserver = new LifecycleObserver() {
        @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
        public void onAny() {
            onLifecycleChanged();
        }
    };
    /**
     * Cleared whenever setPlayState receives a state other than playing; isPlaying3 returns it.
     */
    private boolean playing = false;

    public BasePlayModel(String tag, IPlayerType playerType) {
        this.tag = tag;
        this.playerType = playerType;
        this.controller = new LiveDataBus();
    }

    @Override
    protected String getLogTag() {
        return "BasePlayerModel";
    }

    @Override
    public PlayState getPlayState() {
        // The LiveData value takes priority; the superclass state is used only while no value has
        // been set.
        if (playStateLive.getValue() != null) {
            return playStateLive.getValue();
        } else {
            return super.getPlayState();
        }
    }

    @Override
    public void setPlayState(PlayState playState) {
        if (playState != PlayState.playing) {
            playing = false;
        }
        super.setPlayState(playState);
    }

    /**
     * Passing the current owner again returns early, so the listener is not notified twice. The
     * new owner must be non-null because its lifecycle is read and observed unconditionally.
     */
    public void setLifecycleOwner(PlayerWindowOwner owner) {
        if (lifecycleOwner == owner) {
            return;
        }
        if (lifecycleOwner != null) {
            lifecycleOwner.removeLifecycleObserver(lifecycleObserver);
        }
        lifecycleOwner = owner;
        lifecycleState = owner.getLifecycle().getCurrentState();
        owner.addLifecycleObserver(lifecycleObserver);
        if (listener != null) {
            listener.onAttach(owner, this);
        }
    }

    public void release() {
        // The listener is dropped first, so the teardown below reports nothing to it.
        this.listener = null;
        this.lifecycleState = Lifecycle.State.DESTROYED;
        if (lifecycleOwner != null) {
            Lifecycle lifecycle = lifecycleOwner.getLifecycle();
            // androidx Lifecycle observer changes are made on the main thread, so calls from other
            // threads post the removal instead.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                lifecycle.removeObserver(lifecycleObserver);
            } else {
                // The Lifecycle is captured in a local because lifecycleOwner is set to null just
                // below, so the posted task must not read the field.
                MainThreadUtils.post(() -> removeObserverFrom(lifecycle));
            }
            lifecycleOwner = null;
        }
        // If the superclass reports playing, updatePlayable(false) moves the state to stop.
        if (isPlaying()) {
            TVCommonLog.i("BasePlayerModel", "destroy  setPlayable false");
            updatePlayable(false);
        }
    }

    private void removeObserverFrom(Lifecycle lifecycle) {
        lifecycle.removeObserver(lifecycleObserver);
    }

    public String getTag() {
        return tag;
    }

    public Lifecycle.State getLifecycleState() {
        return lifecycleState;
    }

    public LiveDataBus getController() {
        return controller;
    }

    public PlayModelKey<?> getPayload() {
        return payload;
    }

    public LiveData<Boolean> getPlayableData() {
        return playableData;
    }

    public IPlayerType getPlayerType2() {
        return playerType;
    }

    public boolean hasLifecycleOwner() {
        return lifecycleOwner != null;
    }

    public boolean isOwnedBy(Activity activity) {
        // Identity comparison: true only when this activity object is itself the attached owner.
        return hasLifecycleOwner() && lifecycleOwner == activity;
    }

    public boolean isOwnedByOwner(PlayerWindowOwner owner) {
        // Compares against the owner's player lifecycle owner, not against the owner object
        // itself, and returns false for a null owner.
        return hasLifecycleOwner()
                && owner != null
                && lifecycleOwner == owner.getPlayerLifecycleOwner();
    }

    /**
     * Returns false when the owner is not an Activity or any step yields null. Otherwise it
     * compares root views, so any view inside the same window hierarchy as the owner's content
     * view matches.
     */
    public boolean isInSameRootView(View root) {
        if (root == null) {
            return false;
        }
        Activity activity = PlayerUtils.castTo(lifecycleOwner, Activity.class);
        if (activity == null) {
            return false;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return false;
        }
        View contentView = ColorParser.getContentView(window);
        if (contentView == null) {
            return false;
        }
        return contentView.getRootView() == root.getRootView();
    }

    public boolean isKeepAlive() {
        return false;
    }

    public boolean isPlayable() {
        // A LiveData that was never set holds null, which counts as not playable.
        Boolean value = playableData.getValue();
        return value != null && value.booleanValue();
    }

    public boolean isPlaying3() {
        return playing;
    }

    /**
     * postValue can be called from any thread and the value is applied later on the main thread;
     * onVisibilityChanged uses setValue and therefore must run on the main thread.
     */
    public void postPlayableValue(boolean playable) {
        playableData.postValue(playable);
    }

    @Override
    public boolean equals(Object object) {
        return super.equals(object);
    }

    public void onExtraEvent(Object... objs) {
    }

    public void onPrepare() {
    }

    public void setListener(PlayModelListener listener) {
        this.listener = listener;
    }

    public void setPayload(PlayModelKey<?> payload) {
        this.payload = payload;
    }

    /**
     * Only the play state changes here; playableData is left as it is.
     */
    public void updatePlayable(boolean playable) {
        TVCommonLog.i("BasePlayerModel", "setPlayable  playable = " + playable);
        if (playable) {
            setPlayState(PlayState.playing);
        } else {
            setPlayState(PlayState.stop);
        }
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Does nothing when no owner is attached; the listener is read once into a local so a
     * concurrent clear cannot cause a null call.
     */
    public void onLifecycleChanged() {
        PlayerWindowOwner owner = lifecycleOwner;
        if (owner == null) {
            return;
        }
        // The owner's current state is read instead of the event, so lifecycleState matches the
        // owner at the moment of the call.
        Lifecycle.State state = owner.getLifecycle().getCurrentState();
        lifecycleState = state;
        PlayModelListener listener = this.listener;
        if (listener == null) {
            return;
        }
        listener.onStateChanged(this, state);
    }

    public void onVisibilityChanged(boolean visible) {
        playableData.setValue(visible);
    }

    /**
     * onAttach fires after each owner change in setLifecycleOwner; onStateChanged fires after each
     * lifecycle event while a listener is set.
     */
    public interface PlayModelListener {
        void onAttach(PlayerWindowOwner owner, BasePlayModel model);

        void onStateChanged(BasePlayModel model, Lifecycle.State lifecycleState);
    }
}
