/*
 * Holds a MutableLiveData of ListData2 and exposes it read-only. setData here throws a
 * NullPointerException, so subclasses must override it.
 */
package app.listdata;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

public class ListDataLiveData {
    protected final MutableLiveData<ListData2> liveData = new MutableLiveData<>();

    public LiveData<ListData2> getLiveData() {
        return liveData;
    }

    // Implemented by subclasses.
    public void setData(ListData2 data) {
        throw null;
    }
}
