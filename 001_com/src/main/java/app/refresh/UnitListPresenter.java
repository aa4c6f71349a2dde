/*
 * Data service base that keeps one owner DataNode as a child and exposes list state through
 * LiveData. setState stores the new ListData2, runs the onStateApplied hook, then publishes the
 * state through a FlushableListData store, so the hook runs before publication. onServiceDestroy
 * builds an ItemBundle from this service and sets the right margin of its first decorator. It then
 * passes the bundle's items, card items and decorators to onUnitsCollected.
 */
package app.refresh;

import android.os.SystemClock;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.CollectionUtils;

import app.data.DataNode;
import app.data.DataService;
import app.detail2.DetailStateStore;
import app.listdata.AbstractItemLayout;
import app.listdata.FlushableListData;
import app.listdata.ListData2;
import app.listdata.ListDataLiveData;
import app.search3.ContainerContent;
import app.search5.SearchUtils;

import java.util.Collection;
import java.util.List;

@SuppressWarnings("WeakerAccess, unused")
public abstract class UnitListPresenter extends DataService {
    /**
     * 140 design pixels converted to device pixels once, then used as the right margin of the
     * first decorator.
     */
    private static final int DEFAULT_WIDTH =
            AutoDesignUtils.designpx2px(140.0F);
    /**
     * Log tag made unique per instance from the class name and identity hash.
     */
    private final String tag = getClass().getSimpleName() + '_' + hashCode();
    private final ListDataLiveData store = new FlushableListData();
    public DataNode owner = null;
    private ListData2 state = null;
    public final DetailStateStore stateTracker = new DetailStateStore();
    protected UnitListPresenter(String name) {
        super(name);
    }

    protected void setState(ListData2 state) {
        this.state = state;
        onStateApplied();
        store.setData(state);
    }

    protected abstract void onUnitsCollected(List<ContainerContent> contents, List<Unit2> units,
                                             List<AbstractItemLayout> mixins);

    /**
     * 设置新状态后回调，方便自定义处理
     */
    protected void onStateApplied() {

    }

    @Override
    protected void onServiceDestroy() {
        super.onServiceDestroy();
        // Times only the bundle building and unit collection that follow the parent teardown, in
        // uptime milliseconds.
        long start = SystemClock.uptimeMillis();
        ItemBundle bundle = ItemBundle.build(this);
        AbstractItemLayout con = CollectionUtils.get(bundle.decorators, 0);
        SearchUtils.setLayoutMarginRight(con, DEFAULT_WIDTH);
        onUnitsCollected(bundle.items, bundle.cardItems, bundle.decorators);
        long takes = SystemClock.uptimeMillis() - start;
        TVCommonLog.i(tag, "onListDataUpdated: takes " + takes + " ms to collect units");
    }

    public ListData2 getState() {
        return state;
    }

    @CallSuper
    @Override
    public <T> void collectDataNodes(Collection<T> items, Class<T> clazz) {
        // Adds the owner's nodes after the service's own, when an owner is set.
        super.collectDataNodes(items, clazz);
        if (owner != null) {
            owner.collectDataNodes(items, clazz);
        }
    }

    public LiveData<ListData2> getStateLiveData() {
        return store.getLiveData();
    }

    /**
     * The previous owner is detached before the new one is attached, so at most one owner is a
     * child at a time; notifyChanged runs even when the owner is null.
     */
    public void setAdapter(@Nullable DataNode owner) {
        if (this.owner != null) {
            removeChild(this.owner);
        }
        this.owner = owner;
        if (owner != null) {
            addChild(owner);
        }
        notifyChanged();
    }

    protected void updateUnitState(Unit2 unit, AbstractItemLayout mixin) {
        // Wraps the unit, its layout and the tracker's current state in a new ListData2 and
        // publishes it through setState.
        setState(new ListData2(unit, mixin, stateTracker.getState()));
    }
}
