package app.data;

import android.text.TextUtils;

import app.refresh.ItemEventDispatcher;
import app.refresh.Unit2;
import app.rowlist.Row;
import app.search5.SearchUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.util.DevAssertion;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tree node keyed by name; parent links, events and notifications run on the data thread.
 */
public abstract class DataNode {
    public final String name;
    private DataGroup parent = null;
    private final DataKey key;
    private Map<String, Object> extras = null;
    private List<DTReportInfo> reportInfos = null; // lazy init

    protected final ItemEventDispatcher eventLog;

    protected DataNode(String name) {
        this.name = name;
        key = new DataKey(name);
        eventLog = new ItemEventDispatcher();
    }

    private List<DTReportInfo> getOrCreateReportInfos() {
        if (reportInfos == null) {
            reportInfos = new CopyOnWriteArrayList<>();
        }
        return reportInfos;
    }

    private Map<String, Object> getOrCreateExtras() {
        if (extras == null) {
            extras = new HashMap<>();
        }
        return extras;
    }

    /**
     * A detached node returns its own key; an attached one returns the chain from the root down.
     */
    public final DataKey getKey() {
        if (parent == null) {
            return key;
        }
        return parent.getKeyChain(key);
    }

    public List<DTReportInfo> getReportInfos() {
        return reportInfos == null ?
                Collections.emptyList() : Collections.unmodifiableList(reportInfos);
    }

    public DataGroup getParent() {
        return parent;
    }

    /**
     * Empty key or no extras yet yields def; a stored value of another class also yields def.
     */
    public final <T> T getExtra(String key, T def, Class<T> cls) {
        if (TextUtils.isEmpty(key)) {
            return def;
        }
        if (extras == null) {
            return def;
        }
        T value = TvVideoUtils.castIfInstance(getOrCreateExtras().get(key), cls);
        return value != null ? value : def;
    }

    /**
     * Get an extra value from parents chain.
     *
     * @param key extra key.
     * @param def default value if not found.
     * @param cls extra class.
     * @param <T> extra type.
     * @return found extra or default value.
     */
    public final <T> T findExtraUp(String key, T def, Class<T> cls) {
        // Walks from this node to the root; the nearest node holding a matching value wins.
        T value;
        DataNode node = this;
        while (node != null) {
            if ((value = node.getExtra(key, null, cls)) != null) {
                return value;
            }

            node = node.getParent();
        }
        return def;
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
    public <T> T findExtraDown(String key, T def, Class<T> cls) {
        return getExtra(key, def, cls);
    }

    /**
     * Get node name.
     * @return the node name.
     */
    public final String getName() {
        return name;
    }

    /**
     * Tell if this node has a parent node.
     * @return true if this node has a parent node.
     */
    public boolean hasParent() {
        return parent != null;
    }

    /**
     * Send event.
     *
     * @param event the event.
     */
    public final void sendEvent(int event) {
        // Missing args default to -1 and data to null.
        sendEventWithArg(event, -1);
    }

    /**
     * Send event with arg1.
     *
     * @param event event.
     * @param arg1 arg1.
     */
    public final void sendEventWithArg(int event, int arg1) {
        sendEventWithArgs(event, arg1, -1);
    }

    /**
     * Send event with arg1 and arg2.
     *
     * @param event event.
     * @param arg1 arg1.
     * @param arg2 arg2
     */
    public final void sendEventWithArgs(int event, int arg1, int arg2) {
        sendEventWithData(event, arg1, arg2, null);
    }

    /**
     * Send event with args and data.
     *
     * @param event event.
     * @param arg1 arg1.
     * @param arg2 arg2.
     * @param data data(unit).
     */
    public final void sendEventWithData(int event, int arg1, int arg2, Unit2 data) {
        if (TVCommonLog.isDebug()) {
            SearchUtils.notifyUnitChanged("DataModel", data, arg1, arg2, event);
        }

        // Asynchronous: handleEvent runs later on the data thread, keeping the event's low 16 bits
        // only.
        DataMessenger.postDataEvent(this, event, arg1, arg2, data);
    }

    /**
     * Post the event to {@link #onEvent(int)} on the data thread.
     *
     * @param event event.
     */
    public final void postEvent(int event) {
        DataMessenger.postUpdate(this, event);
    }

    /**
     * Post the event to {@link #onDataEvent(int)} on the data thread.
     *
     * @param event event.
     */
    public final void postEventArg(int event) {
        DataMessenger.postDataUpdate(this, event);
    }

    /**
     * Propagate a change notification up to the root.
     */
    public void notifyChanged() {
        DevAssertion.assertDataThread();
        if (parent != null) {
            parent.notifyChanged();
        }
    }

    /**
     * The name most models call; the same as {@link #notifyChanged()}.
     */
    public void notifyDataChanged() {
        notifyChanged();
    }

    /**
     * Handle data event and forward it to the parent.
     *
     * @param unit source unit.
     * @param event the event.
     * @param arg1 arg1.
     * @param arg2 arg2.
     */
    public void handleEvent(int event, int arg1, int arg2, Unit2 unit) {
        DevAssertion.assertDataThread();
        // Local listeners see the event before the parent chain does.
        eventLog.dispatch(event, arg1, arg2, unit);

        if (parent != null) {
            parent.dispatchEvent(this, event, arg1, arg2, unit);
        }
    }

    protected void onEvent(int event) {
        DevAssertion.assertDataThread();
    }

    protected void onDataClear() {
        if (parent != null) {
            parent.onChildClear(this);
        }
    }

    protected void onDataEvent(int event) {
        DevAssertion.assertDataThread();
        if (parent != null) {
            parent.onChildEvent(this, event);
        }
    }

    /**
     * Put a custom extra value in this node.
     *
     * @param key extra key, should not be null.
     * @param value extra value, should not be null.
     */
    public final void putExtra(String key, Object value) {
        putExtraInternal(key, value, false);
    }

    /**
     * Null value or empty key is ignored; onlyIfAbsent keeps an existing value.
     */
    public final void putExtraInternal(String key, Object value, boolean onlyIfAbsent) {
        if (TextUtils.isEmpty(key) || value == null) {
            return;
        }

        Map<String, Object> extras = getOrCreateExtras();
        if (onlyIfAbsent) {
            Object exists = extras.get(key);
            if (exists == null) {
                extras.put(key, value);
            }
        } else {
            extras.put(key, value);
        }
    }

    /**
     * Post {@link #onDataClear()} to the data thread.
     */
    public final void postDataClear() {
        DataMessenger.postClear(this);
    }

    /**
     * Only DataGroup attach and detach code calls this, on the data thread.
     */
    void setParent(DataGroup parent) {
        DevAssertion.assertDataThread();

        this.parent = parent;
    }

    /**
     * Add the non-null report infos to this node.
     *
     * @param infos report infos.
     */
    public void addReportInfos(List<DTReportInfo> infos) {
        if (infos == null) {
            return;
        }

        // The list is created only once a non-null info is found, so all-null input allocates
        // nothing.
        List<DTReportInfo> list = null;
        for (DTReportInfo info : infos) {
            if (info == null) {
                continue;
            }

            if (list == null) {
                // lazy creation
                list = getOrCreateReportInfos();
            }

            list.add(info);
        }
    }

    void notifyAttached(DataGroup parent) {
        onAttach(parent);
    }

    void notifyDetached(DataGroup parent) {
        onDetach(parent);
    }

    protected void onAttach(DataGroup parent) {
    }

    protected void onDetach(DataGroup parent) {
    }

    public Row getDataSource() {
        return null;
    }

    public void clearReportInfos() {
        reportInfos = null;
    }

    /**
     * Collect this node and its data source into the container when they match the class.
     *
     * @param container container to accept all obtained data-nodes.
     * @param cls data node class to be collected.
     * @param <T> collected type.
     */
    @SuppressWarnings("unchecked")
    public <T> void collectDataNodes(Collection<T> container, Class<T> cls) {
        DevAssertion.assertDataThread();

        // The data source is added before this node when both match cls.
        if (Row.class.isAssignableFrom(cls)) {
            Row source = getDataSource();
            if (cls.isInstance(source)) {
                container.add((T) source);
            }
        }

        if (cls.isInstance(this)) {
            container.add((T) this);
        }
    }


    /**
     * Find ancestor by a filter.
     *
     * @param cls filter, no null.
     * @param allowSelf allow self in the filter.
     * @param <T> ancestor class.
     * @return found ancestor or null.
     */
    @SuppressWarnings("unchecked")
    public final <T extends DataNode> T findAncestor(Class<T> cls, boolean allowSelf) {
        DevAssertion.assertDataThread();

        // With allowSelf, the nearest match from this node upward wins; without it, the nearest
        // ancestor matching cls wins and self is never returned.
        if (allowSelf && cls.isInstance(this)) {
            return (T) this;
        }

        if (parent != null) {
            T parent = this.parent.findAncestor(cls, true);
            if (parent != null) {
                return parent;
            }
        }

        return null;
    }

    /**
     * Get the root node from ancestors.
     *
     * @return the root node.
     */
    protected final DataNode getRoot() {
        DevAssertion.assertDataThread();

        if (parent != null) {
            return parent.getRoot();
        }

        return this;
    }
}
