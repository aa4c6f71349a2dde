package app.data;

import com.lanvenex.video.util.DevAssertion;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.uikit.lifecycle.TvLifecycleObserver;

/**
 * Root data group that observes a lifecycle and handles its events on the data thread.
 */

public class DataService extends DataGroup implements TvLifecycleObserver {
    private boolean active = false;

    protected DataService(String name) {
        super(name);
    }

    /**
     * Every change reaching the root also queues onServiceDestroy, coalesced to one pending
     * message.
     */
    @Override
    public final void notifyChanged() {
        // post the change to the data thread
        DevAssertion.assertDataThread();
        super.notifyChanged();
        DataMessenger.postServiceEvent(this);
    }

    /**
     * Ignored so a service always stays a root.
     */
    @Override
    final void setParent(DataGroup parent) {
        // no parent.
    }

    /**
     * Reset service state.
     */
    public final void resetState() {
        // Runs on the main thread, unlike the data-thread callbacks.
        DevAssertion.assertMainThread();
        active = true;
        onReset();
    }

    /**
     * Releases the service when its owner drops it; onRelease frees what the service holds.
     */
    public final void release() {
        active = false;
        onRelease();
    }

    protected void onRelease() {
    }

    protected void onServiceEvent(int event) {
        DevAssertion.assertDataThread();
    }

    public boolean isReady() {
        return active;
    }

    /**
     * Returning false means a late-bound service still receives the states its owner already
     * passed.
     */
    @Override
    public boolean isIgnoreAddingStates() {
        return false;
    }

    /**
     * Making the root count as attached lets addChild link children directly to it.
     */
    @Override
    public final boolean hasParent() {
        // a service always counts as attached
        return true;
    }

    public final void bindLifecycle(TVLifecycleOwner owner) {
        if (owner != null) {
            owner.getTVLifecycle().addObserver(this);
        }
    }

    /**
     * Reset service state.
     */
    protected void onReset() {
        DevAssertion.assertMainThread();
    }

    /**
     * Only pause and resume are forwarded; other events are ignored.
     */
    @Override
    public void onStateChanged(TVLifecycleOwner owner, TVLifecycle.Callback2 event) {
        switch (event.getEventType()) {
            case ON_PAUSE:
                onPause();
                break;
            case ON_RESUME:
                onResume();
                break;
        }
    }

    protected void onResume() {}

    protected void onPause() {}

    protected void onServiceDestroy() {
        DevAssertion.assertDataThread();
    }

    @Override
    protected final void onAttach(DataGroup parent) {
        // a service is never attached to a parent
    }

    @SuppressWarnings("EmptyMethod")
    @Override
    protected final void onDetach(DataGroup parent) {
        // a service is never detached from a parent
    }

    public final void unbindLifecycle(TVLifecycleOwner owner) {
        if (owner != null) {
            owner.getTVLifecycle().removeObserver(this);
        }
    }

    /**
     * A pending event with the same code replaces the earlier one; reserved codes are dropped
     * silently.
     */
    public void postDelayedEvent(int what, long delayMillis) {
        DataMessenger instance = DataMessenger.getInstance();
        instance.postServiceDelayed(what, this, delayMillis);
    }

    protected void cancelEvent(int what) {
        DataMessenger instance = DataMessenger.getInstance();
        instance.cancelMessages(what, this);
    }
}
