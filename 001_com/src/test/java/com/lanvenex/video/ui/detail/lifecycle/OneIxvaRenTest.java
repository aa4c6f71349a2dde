package com.lanvenex.video.ui.detail.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A detail page's actions follow its host's lifecycle, or, kept alive, a page lifecycle that outlives a finishing host. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class OneIxvaRenTest {

    private static final class Host implements OnePageHost, LifecycleOwner {
        final LifecycleRegistry registry = new LifecycleRegistry(this);
        final boolean keepAlive;
        boolean finishing;

        Host(boolean keepAlive) {
            this.keepAlive = keepAlive;
        }

        @Override public boolean isKeepAlive() { return keepAlive; }
        @Override public boolean isFinishing() { return finishing; }
        @NonNull @Override public LifecycleOwner getLifecycleOwner() { return this; }
        @NonNull @Override public Lifecycle getLifecycle() { return registry; }
    }

    private final List<String> log = new ArrayList<>();

    @Test
    public void withoutKeepAlivePageAndHostActionsFollowTheHost() {
        Host host = new Host(false);
        host.registry.setCurrentState(Lifecycle.State.RESUMED);
        OneIxvaRen ren = new OneIxvaRen("t", host);

        ren.addPageAction(Lifecycle.Event.ON_RESUME, () -> log.add("page resume"));
        ren.addHostAction(Lifecycle.Event.ON_PAUSE, () -> log.add("host pause"));
        assertEquals(Arrays.asList("page resume"), log);
        assertSame(host, ren.getIxvaRenOwner());
        assertSame(host, ren.getActiveLifecycleOwner());

        host.registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        host.registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        assertEquals(Arrays.asList("page resume", "host pause", "page resume"), log);
    }

    @Test
    public void keptAlivePageIsDestroyedByAFinishingHostAndStartsANewLifeWhenReused() {
        Host host = new Host(true);
        host.registry.setCurrentState(Lifecycle.State.RESUMED);
        OneIxvaRen ren = new OneIxvaRen("t", host);

        ren.addPageAction(Lifecycle.Event.ON_RESUME, () -> log.add("page resume"));
        ren.addPageAction(Lifecycle.Event.ON_DESTROY, () -> log.add("page destroy"));
        LifecycleOwner page = ren.getIxvaRenOwner();
        LifecycleOwner active = ren.getActiveLifecycleOwner();
        assertNotSame(host, page);
        assertNotSame(host, active);
        assertEquals(Lifecycle.State.RESUMED, active.getLifecycle().getCurrentState());
        assertEquals(Arrays.asList("page resume"), log);

        host.finishing = true;
        host.registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        host.registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        assertEquals(Arrays.asList("page resume", "page destroy"), log);
        assertEquals(Lifecycle.State.DESTROYED, page.getLifecycle().getCurrentState());
        assertEquals(Lifecycle.State.CREATED, active.getLifecycle().getCurrentState());

        host.finishing = false;
        host.registry.handleLifecycleEvent(Lifecycle.Event.ON_START);
        host.registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        LifecycleOwner reused = ren.getIxvaRenOwner();
        assertNotSame(page, reused);
        assertEquals(Lifecycle.State.RESUMED, reused.getLifecycle().getCurrentState());
        assertEquals(Lifecycle.State.RESUMED, active.getLifecycle().getCurrentState());
        assertEquals(Arrays.asList("page resume", "page destroy", "page resume"), log);
    }
}
