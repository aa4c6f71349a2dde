/*
 * Typed updates: apply now with an optional precomputed diff, queue for later, or replace the
 * whole list.
 */
package app.data2;

import ui.diff.UpdateSource;

import java.util.List;

public interface DataUpdater<Data> {
    void enqueueUpdate(List<Data> list, UpdateSource updateSource, Object obj, List<Integer> list2);

    void replaceAll(List<Data> list, Object obj);

    void update(List<Data> list, UpdateSource updateSource, Object obj, List<Integer> list2);
}
