package com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.ModuleInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Player modules observe the info another module publishes: the whole info, or one field of the current info. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class ModuleInfoObserversTest {

    /** One observable field of a module's info (the program's ObservableData, without its task queue). */
    private static class Field extends ObservableField2<String> {
        final List<ObservableDataObserver<String>> observers = new ArrayList<>();
        String value;

        @Override
        void addObserver(ObservableDataObserver<String> observer) {
            observers.add(observer);
        }

        @Override
        void removeObserver(ObservableDataObserver<String> observer) {
            observers.remove(observer);
        }

        @Override
        public String getValue() {
            return value;
        }

        void set(String newValue) {
            String old = value;
            value = newValue;
            for (ObservableDataObserver<String> o : new ArrayList<>(observers)) {
                o.onDataChanged(old, newValue);
            }
        }
    }

    private static class PlayInfo extends ModuleInfo {
        final Field definition = new Field();
    }

    @Test
    public void wholeInfoObserversGetTheCurrentInfoAtOnceThenEachNewOne() {
        ValueObservable<PlayInfo> published = new ValueObservable<>();
        List<PlayInfo> seen = new ArrayList<>();
        ObserverWrapper<PlayInfo> observer = new ObserverWrapper<>(seen::add);
        published.addObserver(observer);
        PlayInfo first = new PlayInfo();
        PlayInfo second = new PlayInfo();
        published.setValue(first);
        published.setValue(first);
        published.setValue(null);
        published.setValue(second);
        published.removeObserver(observer);
        published.setValue(first);
        assertEquals(Arrays.asList(null, first, second), seen);
    }

    @Test
    public void aFieldObserverFollowsTheFieldOfTheCurrentInfoOnly() {
        List<String> changes = new ArrayList<>();
        ObservableDataObserver<String> listener = new ObservableDataObserver<String>() {
            @Override
            public boolean isSticky() {
                return false;
            }

            @Override
            public void onDataChanged(String oldValue, String newValue) {
                changes.add(oldValue + ">" + newValue);
            }
        };
        FieldObserver<PlayInfo, Field, String> follower = new FieldObserver<>(new Object(),
                info -> info.definition, StickyOverrideObserver.withSticky(listener, true));
        PlayInfo first = new PlayInfo();
        PlayInfo second = new PlayInfo();
        follower.onObserved(first);
        first.definition.set("hd");
        follower.onObserved(second);
        first.definition.set("uhd");
        second.definition.set("sd");
        assertTrue(second.definition.observers.get(0).isSticky());
        follower.onObserved(null);
        second.definition.set("fhd");
        assertEquals(Arrays.asList("null>hd", "null>sd"), changes);
        assertEquals(Collections.emptyList(), first.definition.observers);
        assertEquals(Collections.emptyList(), second.definition.observers);
    }

    @Test
    public void anOwnerThatStopsObservingGetsNoChanges() {
        boolean[] active = {true};
        List<String> changes = new ArrayList<>();
        IVMTXObserverOwner owner = () -> active[0];
        FieldObserver<PlayInfo, Field, String> follower = new FieldObserver<>(owner, info -> info.definition,
                new ObservableDataObserver<String>() {
                    @Override
                    public boolean isSticky() {
                        return false;
                    }

                    @Override
                    public void onDataChanged(String oldValue, String newValue) {
                        changes.add(newValue);
                    }
                });
        PlayInfo info = new PlayInfo();
        follower.onObserved(info);
        info.definition.set("hd");
        active[0] = false;
        info.definition.set("sd");
        assertEquals(Arrays.asList("hd"), changes);
    }
}
