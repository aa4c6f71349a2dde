/*
 * Publishes a list of Row nodes through LiveData. On service destroy, onServiceDestroy gathers
 * every Row reachable through collectDataNodes. It passes the list to onModelsChanged for
 * subclasses, then stores and posts it.
 */
package datamodel;

import app.data.DataMessenger;
import app.data.DataService;
import app.rowlist.Row;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.lanvenex.video.util.DevAssertion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LiveDataModelGroup extends DataService {

    private final MutableLiveData<List<Row>> liveData = new MutableLiveData<>();
    private List<Row> models = null;
    /**
     * Cleared only by the first update that has more than one row.
     */
    private volatile boolean initialPostPending = true;

    protected LiveDataModelGroup(@NonNull final String name) {
        super(name);
    }

    private void postModels(List models) {
        liveData.postValue(models);
    }
    
    private void setModels(@NonNull final List<Row> models) {
        this.models = models;
        // On the first update only the first row is posted at once; the full list follows later
        if (models.size() > 1 && initialPostPending) {
            final List<Row> first = new ArrayList<>();
            first.add(models.get(0));
            liveData.postValue(first);
            DataMessenger.post(() -> LiveDataModelGroup.this.postModels(models));
            initialPostPending = false;
            return;
        }
        liveData.postValue(models);
    }

    @Override
    protected void onServiceDestroy() {
        super.onServiceDestroy();
        final List<Row> models = new ArrayList<>();
        collectDataNodes(models, Row.class);
        onModelsChanged(models);
        setModels(models);
    }

    protected void onModelsChanged(@NonNull List<Row> models) {
    }

    @NonNull
    public LiveData<List<Row>> getLiveData() {
        return liveData;
    }

    /**
     * Returns an empty immutable list before the first update; must be called on the data thread.
     */
    @NonNull
    public List<Row> getModels() {
        DevAssertion.assertDataThread();
        final List<Row> models = this.models;
        return models == null ? Collections.emptyList() : models;
    }
}
