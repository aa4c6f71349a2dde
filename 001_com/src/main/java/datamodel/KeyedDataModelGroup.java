/*
 * Holds child data nodes keyed by their name, in insertion order, with at most one node per name.
 * Each change is mirrored into the DataGroup's children. Adding a node under a name already in use
 * swaps out the older node, and removal goes by name. The map is created on the first add and
 * dropped by removeAllDataModels. collectDataNodes visits the group through super and then each
 * node in map order.
 */
package datamodel;

import app.data.DataGroup;
import app.data.DataNode;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.CollectionUtils;
import com.lanvenex.video.util.DevAssertion;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class KeyedDataModelGroup extends DataGroup {

    private final String tag = "BaseDataModelGroup_" + hashCode();
    /**
     * Insertion order sets the order of collectDataNodes and of the map returned by
     * removeAllDataModels.
     */
    private LinkedHashMap<String, DataNode> models = null;

    protected KeyedDataModelGroup(@NonNull final String name) {
        super(name);
    }

    protected final void addDataModel(@NonNull final DataNode model) {
        DevAssertion.assertDataThread();
        LinkedHashMap<String, DataNode> models = this.models;
        if (models == null) {
            models = new LinkedHashMap<>();
            this.models = models;
        }
        TVCommonLog.isDebug();
        // put returns the node that was under this name. A new name attaches the child. A
        // different node under a used name, e.g. B replacing A for "x", detaches A and attaches B,
        // and B keeps A's place since LinkedHashMap does not move a replaced key. The same
        // instance again changes nothing.
        final DataNode previous = models.put(model.name, model);
        if (previous == null) {
            TVCommonLog.isDebug();
            addChild(model);
        } else if (previous != model) {
            TVCommonLog.isDebug();
            removeChild(previous);
            addChild(model);
        } else {
            TVCommonLog.isDebug();
        }
    }

    public boolean containsDataModel(@NonNull final String name) {
        final LinkedHashMap<String, DataNode> models = this.models;
        return models != null && models.containsKey(name);
    }

    @Nullable
    protected DataNode getDataModel(@NonNull final String name) {
        final LinkedHashMap<String, DataNode> models = this.models;
        return models == null ? null : models.get(name);
    }

    protected boolean isModelsEmpty() {
        return CollectionUtils.isEmpty(this.models);
    }

    @Nullable
    protected final Map<String, DataNode> removeAllDataModels() {
        DevAssertion.assertDataThread();
        final LinkedHashMap<String, DataNode> models = this.models;
        // Cleared before detaching, so the group reads as empty during removeChild; the caller
        // gets the old map, or null.
        this.models = null;
        if (models == null) {
            return null;
        }
        final Iterator<DataNode> it = models.values().iterator();
        while (it.hasNext()) {
            final DataNode model = it.next();
            if (DevAssertion.mustNot(model == null)) {
                continue;
            }
            removeChild(model);
        }
        return models;
    }

    protected final void removeDataModel(@NonNull final DataNode model) {
        DevAssertion.assertDataThread();
        final LinkedHashMap<String, DataNode> models = this.models;
        if (models == null) {
            return;
        }
        TVCommonLog.isDebug();
        // Removal goes by name, so whichever node the map held under model.name is dropped and
        // detached. If the map had nothing under that name, the given model is still detached from
        // the children.
        final DataNode previous = models.remove(model.name);
        if (DevAssertion.mustNot(previous == null)) {
            TVCommonLog.w(tag, "removeDataModel: Error! The model is not inside the map!");
            removeChild(model);
        } else if (DevAssertion.mustNot(previous != model)){
            TVCommonLog.w(tag, "removeDataModel: Error! Another model contained inside the map!");
            removeChild(previous);
        } else {
            removeChild(previous);
        }
    }

    @Override
    public <T> void collectDataNodes(@NonNull final Collection<T> collection,
                                     @NonNull final Class<T> klass) {
        super.collectDataNodes(collection, klass);
        final LinkedHashMap<String, DataNode> models = this.models;
        if (models != null) {
            final Iterator<DataNode> it = models.values().iterator();
            while (it.hasNext()) {
                final DataNode model = it.next();
                if (model != null) {
                    model.collectDataNodes(collection, klass);
                }
            }
        }
    }
}
