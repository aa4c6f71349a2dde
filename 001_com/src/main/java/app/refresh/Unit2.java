/*
 * Base type for list units. Each unit belongs to a DataNode and derives a string key and a numeric
 * stable id from that node's key. It also keeps report data, parent, position and focus, and owns
 * one UnitStateHelper for shared flag and selection state. Subclasses supply the view type and
 * bind their data to a view model in accept. notifyItemChanged first propagates state through the
 * helper, then forwards the event to the owner.
 */
package app.refresh;

import androidx.annotation.Nullable;

import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.util.DevAssertion;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;

import collection.ArrayMap2;
import app.data.DataKey;
import app.data.DataNode;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@SuppressWarnings("WeakerAccess, unused")
public abstract class Unit2 {
    public final DataNode owner;
    /**
     * Cached owner key, filled on the first getHost call.
     */
    private DataKey units = null;
    /**
     * Hash of getKey, computed once; -1 means it has not been computed yet.
     */
    private long stableIdCache = -1;
    private Map<String, String> reportData = null;
    private final UnitStateHelper stateHelper = new UnitStateHelper(this);
    private Object tag = null;
    /**
     * Explicit id from setStableId; -1 means unset, and any other value overrides the cached hash.
     */
    private long stableId = -1;
    private Unit2 parent = null;
    private boolean focused = false;
    private int position = 0;
    /**
     * -1 until setIndex is called or getKey replaces it with the identity hash.
     */
    private int index = -1;

    public Unit2(DataNode owner) {
        this.owner = owner;
    }

    private DataKey getHost() {
        if (units == null) {
            units = owner.getKey();
        }
        return units;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    public String getKey() {
        // When no index was set, the identity hash becomes the index and is kept, so later calls
        // and getIndex return it. Example: host key "a/b" with index 3 gives "a/b/3" where
        // separatorChar is '/'.
        if (index == -1) {
            index = hashCode();
        }
        return getHost().toString() + File.separatorChar + index;
    }

    public List<DTReportInfo> getDtReportInfos() {
        return owner.getReportInfos();
    }

    public Object getTag() {
        return tag;
    }

    public abstract int getViewType();

    /**
     * 处理在拾取view以后的事务性工作
     *
     * @param vm 待加工的ViewModel
     */
    public abstract void accept(TvViewModel vm);

    public final Map<String, String> getReportData() {
        Map<String, String> desc = reportData;
        // Callers get either an empty map or a read-only view, never the internal map itself.
        return desc == null ? Collections.emptyMap() : Collections.unmodifiableMap(desc);
    }

    public long getStableId() {
        if (stableId != -1) {
            return stableId;
        }
        // The hash is taken only once. A key hash of -1 is stored as 0, because -1 marks the cache
        // as empty.
        if (stableIdCache == -1) {
            stableIdCache = getKey().hashCode();
            if (stableIdCache == -1) {
                stableIdCache = 0L;
            }
        }
        return stableIdCache;
    }

    public UnitStateHelper getStateHelper() {
        return stateHelper;
    }

    public int getIndex() {
        return index;
    }

    public List<ReportInfo> getReportList(int action) {
        return Collections.emptyList();
    }

    public int getPosition() {
        return position;
    }

    public boolean hasParent() {
        return parent != null;
    }

    public boolean isChildOf(Unit2 target) {
        if (target == null) {
            return false;
        }
        // Only a direct parent counts, and it is compared by identity.
        return parent == target;
    }

    public boolean isFocused() {
        return focused;
    }

    public void notifyItemChanged(int which, int extra) {
        stateHelper.applyDisplayMode(which);
        // Sends which and extra to the owner, with -1 as the third value and this unit as data,
        // after the helper has propagated the flags.
        owner.sendEventWithData(which, extra, -1, this);
    }

    public void prepare() {
        DevAssertion.assertDataThread();
        // Computes the key on the data thread, so the index is fixed before the unit is used.
        getKey();
    }

    public final void addReportInfo(@Nullable ReportInfo report) {
        if (report == null) {
            return;
        }
        // A report whose data is null or empty adds nothing.
        if (report.reportData == null || report.reportData.isEmpty()) {
            return;
        }
        for (Map.Entry<String, String> kv : report.reportData.entrySet()) {
            if (kv == null) {
                continue;
            }
            putReportData(kv.getKey(), kv.getValue());
        }
    }

    public final void putReportData(String key, String value) {
        if (key == null || value == null) {
            return;
        }
        // Null keys or values are dropped. The first entry is kept in an immutable singleton map.
        if (reportData == null) {
            reportData = Collections.singletonMap(key, value);
            return;
        }
        // A map holding one entry may be the immutable singleton, so it is copied into a mutable
        // ArrayMap2 before the write.
        if (reportData.size() == 1) {
            Map<String, String> old = reportData;
            reportData = new ArrayMap2<>();
            reportData.putAll(old);
        }
        reportData.put(key, value);
    }

    public void setStableId(long stableId) {
        // Only the first id that is not -1 takes effect; later calls are ignored.
        if (this.stableId != -1) {
            return;
        }
        this.stableId = stableId;
    }

    public void setParent(Unit2 parent) {
        this.parent = parent;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
