/*
 * Adds keyed child nodes to the live row group: one node per name, in insertion order, with each
 * change mirrored into the children through addChild and removeChild.
 * LiveDataModelGroup.onServiceDestroy calls this class's collectDataNodes, so Row nodes under
 * these children join the list it posts.
 */
package datamodel;

import app.data.DataNode;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.DevAssertion;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class KeyedLiveDataModelGroup extends LiveDataModelGroup {

    private final String tag = "BaseDataModelGroup_" + hashCode();
    /**
     * Kept apart from the superclass's row list; null until the first add.
     */
    private LinkedHashMap<String, DataNode> models2 = null;

    protected KeyedLiveDataModelGroup(@NonNull final String name) {
        super(name);
    }

    protected final void addDataModel(@NonNull final DataNode model) {
        DevAssertion.assertDataThread();
        LinkedHashMap<String, DataNode> models2 = this.models2;
        if (models2 == null) {
            models2 = new LinkedHashMap<>();
            this.models2 = models2;
        }
        TVCommonLog.isDebug();
        // A new name attaches the node; a different node under a used name detaches the old one
        // and takes its place in the order; the same instance changes nothing.
        final DataNode previous = models2.put(model.name, model);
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

    @Nullable
    protected final Map<String, DataNode> removeAllDataModels() {
        DevAssertion.assertDataThread();
        final LinkedHashMap<String, DataNode> models2 = this.models2;
        // Cleared before the children are detached; returns the old map or null.
        this.models2 = null;
        if (models2 == null) {
            return null;
        }
        final Iterator<DataNode> it = models2.values().iterator();
        while (it.hasNext()) {
            final DataNode model = it.next();
            if (DevAssertion.mustNot(model == null)) {
                continue;
            }
            removeChild(model);
        }
        return models2;
    }

    @Override
    public <T> void collectDataNodes(@NonNull final Collection<T> collection,
                                     @NonNull final Class<T> klass) {
        super.collectDataNodes(collection, klass);
        final LinkedHashMap<String, DataNode> models2 = this.models2;
        if (models2 != null) {
            final Iterator<DataNode> it = models2.values().iterator();
            while (it.hasNext()) {
                final DataNode model = it.next();
                if (model != null) {
                    model.collectDataNodes(collection, klass);
                }
            }
        }
    }
}
