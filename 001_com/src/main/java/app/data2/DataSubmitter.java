/*
 * Adds raw-input submission, immediate or queued, to the typed updates.
 */
package app.data2;

import java.util.List;

public interface DataSubmitter<InputData, Data> extends DataUpdater<Data> {
    void enqueue(List<InputData> list, Object obj);

    void submit(List<InputData> list, Object obj);
}
