package app.data;

import app.refresh.Unit2;

import com.lanvenex.video.util.DevAssertion;

import java.util.Collections;
import java.util.Set;

/**
 * Group of child nodes; children get their parent link only while this group is itself attached.
 */
public abstract class DataGroup extends DataNode {
    private final androidx.collection.ArraySet<DataNode> children = new androidx.collection.ArraySet<>();

    protected DataGroup(String name) {
        super(name);
    }

    /**
     * A copy taken before attach or detach callbacks, so callbacks that add or remove children
     * don't disturb iteration.
     */
    private Set<DataNode> getChildrenSnapshot() {
        return children.isEmpty() ? Collections.emptySet() :
                children.size() == 1 ?
                        Collections.singleton(children.valueAt(0)) :
                        new androidx.collection.ArraySet<>(children);
    }

    /**
     * Find an extra down in the tree.
     *
     * @param key extra key.
     * @param def default value if not find.
     * @param cls extra class.
     * @param <T> extra type.
     * @return found extra or default value.
     */
    @Override
    public final <T> T findExtraDown(String key, T def, Class<T> cls) {
        // Own extras are checked before any child; children are then searched depth first.
        T value = getExtra(key, null, cls);
        if (value != null) {
            return value;
        }

        for (DataNode node : Collections.unmodifiableCollection(children)) {
            if (node != null && (value = node.findExtraDown(key, null, cls)) != null) {
                return value;
            }
        }

        return def;
    }

    protected void addChild(DataNode node) {
        DevAssertion.assertDataThread();

        DataGroup parent = node.getParent();
        // Re-adding an existing child is a no-op; a child of another group is moved here.
        if (parent == this) {
            return;
        }

        if (parent != null) {
            parent.removeChild(node);
        }

        children.add(node);
        if (hasParent()) { // children are attached only while this group is attached
            node.setParent(this);
            node.notifyAttached(this);
        }

        notifyChanged();
    }

    /**
     * Prepends this group's name; for root R, group G and node N the chain reads N/G/R as text.
     */
    final DataKey getKeyChain(DataKey key) {
        DataKey chain = new DataKey(name, key);
        DataGroup parent = getParent();
        if (parent == null) {
            // being root
            return chain;
        }

        return parent.getKeyChain(chain);
    }

    /**
     * Dispatch event from children and self.
     *
     * @param who the node that raised the event.
     * @param event event.
     * @param arg1 arg1.
     * @param arg2 arg2.
     * @param data data.
     */
    public void dispatchEvent(DataNode who, int event, int arg1, int arg2, Unit2 data) {
        DevAssertion.assertDataThread();

        handleEvent(event, arg1, arg2, data);
    }

    protected void onChildClear(DataNode node) {
        super.onDataClear();
    }

    /**
     * Children event receiver.
     *
     * @param child child node.
     * @param event event.
     */
    public void onChildEvent(DataNode child, int event) {
        DevAssertion.assertDataThread();
        DataGroup.this.onDataEvent(event);
    }

    protected void removeChild(DataNode child) {
        DevAssertion.assertDataThread();

        // Removal from the set happens even when the parent link was already cleared by a detach.
        children.remove(child);

        if (child.getParent() != this) {
            return;
        }

        child.setParent(null);
        child.notifyDetached(this);

        notifyChanged();
    }

    @Override
    final void notifyAttached(DataGroup container) {
        Set<DataNode> all = getChildrenSnapshot();
        super.notifyAttached(container);

        for (DataNode child : all) {
            if (child == null) {
                continue;
            }

            // Skips children removed by an earlier attach callback in this loop.
            if (children.contains(child)) {
                child.setParent(this);
                child.notifyAttached(this);
            }
        }
    }

    @Override
    final void notifyDetached(DataGroup container) {
        // Children are detached before this group, the reverse of attach order.
        Set<DataNode> all = getChildrenSnapshot();
        for (DataNode child : all) {
            if (child == null) {
                continue;
            }

            child.setParent(null);
            child.notifyDetached(this);
        }
        super.notifyDetached(container);
    }
}
