package com.tencent.qqlivetv.uikit.observable;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/** The rows of a list screen tell their adapter what changed, one change at a time or a batch at once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class ObservableArrayListTest {

    @Test
    public void changesReachTheListenerSingleOrBatched() {
        ObservableArrayList<String> rows = new ObservableArrayList<>();
        List<String> log = new ArrayList<>();
        rows.addOnListChangedCallback(new ObservableChanges.ListChangeCallback<ObservableArrayList<String>>() {
            @Override
            public void onChanged(ObservableArrayList<String> list) {
                log.add("all");
            }

            @Override
            public void onBatchChanged(ObservableArrayList<String> list,
                    Collection<ObservableChanges.ChangeRecord> changes) {
                StringBuilder s = new StringBuilder("batch");
                for (ObservableChanges.ChangeRecord c : changes) {
                    s.append(' ').append(c.type).append('@').append(c.positionStart).append('+').append(c.itemCount);
                }
                log.add(s.toString());
            }

            @Override
            public void onItemRangeChanged(ObservableArrayList<String> list, int start, int count) {
                log.add("set " + start + "+" + count);
            }

            @Override
            public void onItemRangeInserted(ObservableArrayList<String> list, int start, int count) {
                log.add("ins " + start + "+" + count);
            }

            @Override
            public void onItemRangeMoved(ObservableArrayList<String> list, int from, int to, int count) {
                log.add("mov " + from + ">" + to + "+" + count);
            }

            @Override
            public void onItemRangeRemoved(ObservableArrayList<String> list, int start, int count) {
                log.add("rem " + start + "+" + count);
            }
        });
        rows.addAll(Arrays.asList("a", "b", "c", "d"));
        rows.move(0, 2, 2);
        rows.remove("d");
        rows.beginBatch();
        rows.add("e");
        rows.set(0, "x");
        rows.endBatch();
        rows.clear();
        assertEquals(Arrays.asList("ins 0+4", "mov 0>2+2", "rem 1+1", "batch 2@3+1 1@0+1", "rem 0+4"), log);
    }
}
