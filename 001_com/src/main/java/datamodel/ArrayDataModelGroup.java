/*
 * Holds an ordered list of child data nodes and mirrors each addition and removal into the
 * DataGroup's children through addChild and removeChild. The list is created on the first add and
 * dropped by removeAllDataModels, and the mutating methods assert the data thread.
 * collectDataNodes visits the group through super and then each listed node in list order.
 */
package datamodel;

import app.data.DataGroup;
import app.data.DataNode;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.DevAssertion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ArrayDataModelGroup extends DataGroup {

    private final String tag = "ArrayDataModelGroup_" + hashCode();
    /**
     * Null until the first add; null and empty both mean no models.
     */
    private List<DataNode> models = null;

    protected ArrayDataModelGroup(@NonNull final String name) {
        super(name);
    }

    protected final void addDataModel(final DataNode model) {
        DevAssertion.assertDataThread();
        List<DataNode> models = this.models;
        if (models == null) {
            models = new ArrayList<>();
            this.models = models;
        }
        TVCommonLog.isDebug();
        // A model already in the list is rejected, so each node appears once and addChild runs
        // once for it.
        if (DevAssertion.mustNot(models.contains(model))) {
            TVCommonLog.w(tag, "addDataModel: Error! The model is inside the list!");
            return;
        }

        models.add(model);

        TVCommonLog.isDebug();

        addChild(model);
    }

    @Nullable
    public DataNode getDataModel(final int position) {
        DevAssertion.assertDataThread();
        final List<DataNode> models = this.models;
        if (models == null) {
            return null;
        }
        // Out-of-range positions give null rather than throwing: with three models, position 3 or
        // -1 returns null.
        if (position < 0 || position >= models.size()) {
            return null;
        }
        return models.get(position);
    }

    public int getDataModelCount() {
        final List<DataNode> models = this.models;
        return models == null ? 0 : models.size();
    }

    protected int indexOfDataModel(final DataNode model) {
        DevAssertion.assertDataThread();
        final List<DataNode> models = this.models;
        return models == null ? -1 : models.indexOf(model);
    }

    @Nullable
    public final List<DataNode> removeAllDataModels() {
        DevAssertion.assertDataThread();
        final List<DataNode> models = this.models;
        // The field is cleared before the children are detached, so the group reads as empty
        // during the removeChild calls; the caller gets the old list, or null if nothing was
        // added.
        this.models = null;
        if (models == null) {
            return null;
        }
        for (int i = 0, len = models.size(); i < len; ++i) {
            final DataNode model = models.get(i);
            if (DevAssertion.mustNot(model == null)) {
                continue;
            }
            removeChild(model);
        }
        return models;
    }

    protected final void removeDataModel(final DataNode model) {
        DevAssertion.assertDataThread();
        final List<DataNode> models = this.models;
        if (models == null) {
            return;
        }
        TVCommonLog.isDebug();
        // removeChild runs on both paths, so the node is detached from the group even when the
        // list did not hold it.
        if (DevAssertion.mustNot(!models.remove(model))) {
            TVCommonLog.w(tag, "removeDataModel: Error! The model is not inside the list!");
            removeChild(model);
            return;
        }
        removeChild(model);
    }

    @Override
    public <T> void collectDataNodes(final Collection<T> collection, final Class<T> klass) {
        super.collectDataNodes(collection, klass);
        final List<DataNode> models = this.models;
        if (models != null) {
            for (int i = 0, len = models.size(); i < len; ++i) {
                final DataNode model = models.get(i);
                if (model != null) {
                    model.collectDataNodes(collection, klass);
                }
            }
        }
    }
}
