/*
 * Holds at most one child node, swapping it through removeChild and addChild and calling
 * notifyDataChanged on each real change.
 */
package datamodel;

import app.data.DataGroup;
import app.data.DataNode;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collection;

public abstract class SingleDataModelGroup<M extends DataNode> extends DataGroup {

    private M model = null;

    protected SingleDataModelGroup(@NonNull final String name) {
        super(name);
    }

    @Nullable
    protected M getModel() {
        return this.model;
    }

    protected void setModel(@Nullable final M model) {
        // Setting the same instance, including null over null, changes nothing and sends no
        // notification.
        if (model == this.model) {
            return;
        }
        if (this.model != null) {
            removeChild(this.model);
        }
        this.model = model;
        if (model != null) {
            addChild(model);
        }
        notifyDataChanged();
    }

    @Override
    public <T> void collectDataNodes(@NonNull final Collection<T> collection,
                                     @NonNull final Class<T> klass) {
        // super is not called, so only the held model's nodes are collected.
        final M model = this.model;
        if (model != null) {
            model.collectDataNodes(collection, klass);
        }
    }
}
