package com.tencent.qqlivetv.modules.ott.network;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests bound to an activity's events through NetworkEventBinder are called back by the
 * binder's observer (ActivityEventDispatcher) when the event arrives.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class NetworkEventBinderTest {

    @Test
    public void eachEventCallsItsOwnCallbacksAndDestroyDropsAllBindings() {
        List<String> calls = new ArrayList<>();
        NetworkEventBinder binder = new NetworkEventBinder();
        binder.bindEvent(ActivityEvent.PAUSE, () -> calls.add("pause"))
                .bindEvent(ActivityEvent.STOP, () -> calls.add("stop"))
                .bindEvent(ActivityEvent.DESTROY, () -> calls.add("destroy"));
        FragmentLifecycleObserver observer = binder.getObserver();

        observer.onResume();
        observer.onPause();
        observer.onStop();
        assertEquals("[pause, stop]", calls.toString());

        observer.onDestroy();
        assertEquals("[pause, stop, destroy]", calls.toString());

        // after DESTROY no binding is left for any event
        observer.onPause();
        observer.onDestroy();
        assertEquals("[pause, stop, destroy]", calls.toString());
    }

    @Test
    public void unbindStopsACallbackAndOneMayUnbindItselfWhileCalled() {
        List<String> calls = new ArrayList<>();
        NetworkEventBinder binder = new NetworkEventBinder();
        LifecycleCallback once = new LifecycleCallback() {
            @Override
            public void onLifecycleEvent() {
                calls.add("once");
                binder.unbindEvent(ActivityEvent.START, this);
            }
        };
        LifecycleCallback gone = () -> calls.add("gone");
        LifecycleCallback kept = () -> calls.add("kept");
        binder.bindEvent(ActivityEvent.START, once)
                .bindEvent(ActivityEvent.START, gone)
                .bindEvent(ActivityEvent.START, kept)
                .unbindEvent(ActivityEvent.START, gone);

        binder.getObserver().onStart();
        binder.getObserver().onStart();

        // the first dispatch walks a copy, so removing "once" during it calls the rest
        assertEquals(2, calls.stream().filter("kept"::equals).count());
        assertEquals(1, calls.stream().filter("once"::equals).count());
        assertEquals(0, calls.stream().filter("gone"::equals).count());
    }
}
