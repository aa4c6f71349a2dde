package app.listdata;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.p_2;

/**
 * Wraps a LiveData of list data; subclasses decide how setData reaches it.
 */
public class ListDataLiveData {
    protected final p_2<ListData2> liveData = new p_2<>();

    public LiveData<ListData2> getLiveData() {
        return liveData;
    }

    // Implemented by subclasses.
    public void setData(ListData2 data) {
        // Throws a NullPointerException when a subclass does not override setData.
        throw null;
    }
}
