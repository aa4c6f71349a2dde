/*
 * Adapts a home line data adapter into a data source of items. The constructor keeps the adapter's
 * existing data callback as a delegate and installs itself in its place. Adapter updates arrive
 * through performUpdate, tryPerformUpdate and onRecordsChanged; each hands the registered listener
 * an unmodifiable snapshot of the adapter's items. onClear, onError and onRecordsChanged are
 * passed on to the delegate, and clear detaches the provider from the adapter and drops the
 * delegate.
 */
package app.home.data2;

import app.viewstate.AdapterChangeNotifier;

import com.lanvenex.video.data.jce.tvVideoSuper.SectionInfo;
import com.lanvenex.video.logic.stat.TVErrorUtil;
import com.tencent.qqlivetv.arch.home.dataserver.HomeLineDataAdapter;
import com.tencent.qqlivetv.arch.home.dataserver.Item;
import com.tencent.qqlivetv.uikit.observable.ObservableArrayList;
import com.tencent.qqlivetv.uikit.observable.ObservableChanges;

import app.data2.DataCallback;
import app.data2.DataSource2;
import app.data2.DeferredAction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import app.ui.PreloadUtils;

import home.channel.LineItemContext;

/**
 * 基于adapter的数据源，例如{@link HomeLineDataAdapter}
 * 当adapter数据源变化时，将映射的数据集返回给viewModel
 */
public class ItemListDataProvider extends
        HomeLineDataAdapter.HomeLineDataCallback<LineItemContext> implements
        DataSource2<Item> {

    private final HomeLineDataAdapter dataList;
    private DataCallback<Item> listener;
    private String key;
    private HomeLineDataAdapter.HomeLineDataCallback<LineItemContext> delegate;

    public ItemListDataProvider(HomeLineDataAdapter adapter) {
        dataList = adapter;
        // The previous callback must be read before setDataCallback replaces it, or it could not
        // be chained.
        delegate = adapter.getDataCallback();
        adapter.setDataCallback(this);
    }

    @Override
    public void setName(String key) {
        this.key = key;
    }

    @Override
    public void clear() {
        dataList.clearData();
        // Once this runs the adapter no longer calls into this provider, and nulling delegate
        // stops all forwarding.
        dataList.setDataCallback(null);
        delegate = null;
    }

    @Override
    public void setCallback(DataCallback<Item> l) {
        listener = l;
    }

    @Override
    public int getCount() {
        return dataList.getItemCount();
    }

    @Override
    public boolean canUpdate() {
        // With no listener, updates are always allowed; otherwise the listener decides through
        // isReady.
        return listener == null || listener.isReady();
    }

    @Override
    public void onClear() {
        super.onClear();
        if (delegate != null) {
            delegate.onClear();
        }
    }

    @Override
    public void onError(String key, TVErrorUtil.TVErrorData errorData, boolean isRefresh) {
        super.onError(key, errorData, isRefresh);
        if (delegate != null) {
            delegate.onError(key, errorData, isRefresh);
        }
    }

    @Override
    public void performUpdate(ObservableArrayList<LineItemContext> list, List<SectionInfo> oldList,
                         Collection<ObservableChanges.ChangeRecord> changes, DeferredAction action) {
        if (listener != null) {
            // A null change collection gives a null notifier, not an empty one.
            AdapterChangeNotifier adapter = changes == null ? null : new AdapterChangeNotifier(changes);
            // Copying getAsyncItems into a new list means later adapter changes do not alter the
            // list the listener received.
            listener.requestUpdate(Collections.unmodifiableList(new ArrayList<>(dataList
                    .getAsyncItems())), adapter, null, null, action);
        }
    }

    @Override
    public boolean tryPerformUpdate(ObservableArrayList<LineItemContext> list,
                           List<SectionInfo> oldList, Collection<ObservableChanges.ChangeRecord> changes,
                           DeferredAction action) {
        if (listener != null) {
            AdapterChangeNotifier adapter = changes == null ? null : new AdapterChangeNotifier(changes);
            // Returns the listener's answer; with no listener nothing is applied and false is
            // returned.
            return listener.tryUpdate(Collections.unmodifiableList(new ArrayList<>(dataList
                    .getAsyncItems())), adapter, null, null, action);
        }
        return false;
    }

    @Override
    public Item getItem(int pos) {
        return dataList.getItem2(pos);
    }

    @Override
    public void onListChanged(ObservableArrayList<LineItemContext> l) {

    }

    @Override
    public void onRecordsChanged(ObservableArrayList<LineItemContext> list,
                          Collection<ObservableChanges.ChangeRecord> changes) {
        if (listener != null) {
            // Unlike performUpdate, changes are passed on even when null, and the snapshot uses
            // getItems instead of getAsyncItems.
            AdapterChangeNotifier adapter = new AdapterChangeNotifier(changes);
            listener.onApply(Collections.unmodifiableList(new ArrayList<>(dataList.getItems())),
                    adapter, null);
            // When preloading is enabled, the listener is released right after the records are
            // applied.
            if (PreloadUtils.isEnabled()) {
                listener.release();
            }
        }
        // The delegate sees record changes whether or not a listener is set.
        if (delegate != null) {
            delegate.onRecordsChanged(list, changes);
        }
    }

}
