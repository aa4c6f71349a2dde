package com.tencent.qqlivetv.uikit.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.tencent.qqlivetv.uikit.DefaultViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * A view's lifecycle owner (LifecycleViewOwner) drives the view models bound to it: a bound model
 * hears the events it observes and lets go of the owner on ON_DESTROY; an owner that follows a
 * page's lifecycle (AsyncInflateFragment) takes the page's state.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class LifecycleViewOwnerTest {

    /** Observes ON_START besides the default ON_DESTROY, and records what it hears. */
    private static class RecordingModel extends DefaultViewModel {
        final List<TVLifecycle.EventType> heard = new ArrayList<>();

        @Override
        public void collectObservedEvents(Set<TVLifecycle.EventType> set) {
            super.collectObservedEvents(set);
            set.add(TVLifecycle.EventType.ON_START);
        }

        @Override
        public void onEvent(TVLifecycleOwner owner, TVLifecycle.Callback2 event) {
            heard.add(event.getType());
        }
    }

    @Test
    public void boundModelHearsObservedEventsAndDetachesOnDestroy() {
        LifecycleViewOwner owner = LifecycleViewOwner.obtain();
        RecordingModel model = new RecordingModel();
        model.bind(owner);
        assertTrue(model.isAttached());

        owner.setState(IViewLifecycleOwner.State.ATTACHED);
        assertEquals(TVLifecycle.State.STARTED, owner.getTVLifecycle().getCurrentState());
        owner.setState(IViewLifecycleOwner.State.DESTROYED);

        // ON_CREATE and ON_STOP are not observed; ON_DESTROY is, by default.
        assertEquals(Arrays.asList(TVLifecycle.EventType.ON_START, TVLifecycle.EventType.ON_DESTROY),
                model.heard);
        assertFalse(model.isAttached());

        // Detached on destroy: the owner's next life reaches the model no more.
        owner.setState(IViewLifecycleOwner.State.ATTACHED);
        assertEquals(2, model.heard.size());
    }

    @Test
    public void ownerFollowsThePageLifecycleItObserves() {
        LifecycleViewOwner page = LifecycleViewOwner.obtain();
        LifecycleViewOwner view = LifecycleViewOwner.obtain();
        page.getTVLifecycle().addObserver(view);

        page.setState(IViewLifecycleOwner.State.ATTACHED);
        assertEquals(TVLifecycle.State.STARTED, view.getTVLifecycle().getCurrentState());

        page.setState(IViewLifecycleOwner.State.CREATED);
        assertEquals(TVLifecycle.State.CREATED, view.getTVLifecycle().getCurrentState());

        page.setState(IViewLifecycleOwner.State.DESTROYED);
        assertEquals(TVLifecycle.State.DESTROYED, view.getTVLifecycle().getCurrentState());
    }
}
