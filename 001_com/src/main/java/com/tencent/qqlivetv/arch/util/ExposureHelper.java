package com.tencent.qqlivetv.arch.util;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.tencent.qqlivetv.arch.datalist.ListDataHelper;
import com.tencent.qqlivetv.arch.datalist.model.UpdateInfo;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.WeakHashMap;

import ui.diff.UpdateOp;
import ui.diff.UpdateOpList;
import ui.diff.UpdateSource;

/**
 * Binds a list view's data to its exposure handling: once built, every change of the list's
 * adapter hands the list's data (from its data source) and the change to the page's callback, so
 * the page can fill the items' report data and report their exposure, or act on the new data. One
 * binding per view; a new build replaces the old one, release/unbind drops it.
 */
public class ExposureHelper {
    private static final String TAG = "ExposureHelper";

    private static final WeakHashMap<View, Binding> BINDINGS = new WeakHashMap<>();

    /**
     * The data of a list, for data sources that are not lists themselves.
     */
    public interface DataProvider {
        List<?> getDataList();
    }

    /**
     * Which item of the list is selected, handed to the callbacks as their extra value.
     */
    public interface SelectionProvider {
        int getSelection(View view);
    }

    /**
     * Told each time the list's data changes.
     */
    public interface DataCallback {
        void onDataChanged(List<?> items, UpdateSource source, boolean changed, Object extra);
    }

    /**
     * Drops the binding of the view, if the adapter is the one it watches (or is null).
     */
    public static void unbind(View view, RecyclerView.Adapter adapter) {
        if (view == null) {
            return;
        }
        Binding binding = BINDINGS.get(view);
        if (binding != null && (adapter == null || binding.adapter == adapter)) {
            BINDINGS.remove(view);
            binding.release();
        }
    }

    public static class Builder<D> {
        private final View view;
        private final D dataSource;
        private final SelectionProvider selectionProvider;
        private RecyclerView.Adapter adapter;
        private TVLifecycle lifecycle;
        private int preloadCount;
        private String tag = "";
        private ListDataHelper.Callback<?> listCallback;
        private DataCallback dataCallback;

        public Builder(View view, D dataSource) {
            this(view, dataSource, null);
        }

        public Builder(View view, D dataSource, Object selectionProvider) {
            this.view = view;
            this.dataSource = dataSource;
            this.selectionProvider = selectionProvider instanceof SelectionProvider
                    ? (SelectionProvider) selectionProvider : null;
        }

        public Builder<D> lifecycle(TVLifecycle lifecycle) {
            this.lifecycle = lifecycle;
            return this;
        }

        public Builder<D> bindLifecycle(TVLifecycle lifecycle) {
            return lifecycle(lifecycle);
        }

        public Builder<D> adapter(RecyclerView.Adapter adapter) {
            this.adapter = adapter;
            return this;
        }

        /**
         * How many items ahead of the selection the page wants loaded.
         */
        public Builder<D> preloadCount(int count) {
            this.preloadCount = count;
            return this;
        }

        public Builder<D> tag(String tag) {
            this.tag = tag == null ? "" : tag;
            return this;
        }

        public Builder<D> setTag(String tag) {
            return tag(tag);
        }

        public Builder<D> callback(ListDataHelper.Callback<?> callback) {
            this.listCallback = callback;
            return this;
        }

        public Builder<D> setDataCallback(DataCallback callback) {
            this.dataCallback = callback;
            return this;
        }

        /**
         * Starts watching the adapter (the given one, else the view's); a view without an adapter
         * is not bound.
         */
        public void build() {
            RecyclerView.Adapter watched = adapter;
            if (watched == null && view instanceof RecyclerView) {
                watched = ((RecyclerView) view).getAdapter();
            }
            if (view == null || watched == null) {
                TVCommonLog.w(TAG, "build: no view or adapter, tag=" + tag);
                return;
            }
            unbind(view, null);
            Binding binding = new Binding(this, watched);
            BINDINGS.put(view, binding);
            watched.registerAdapterDataObserver(binding);
        }

        /**
         * Drops the binding of the view.
         */
        public static void release(View view) {
            unbind(view, null);
        }
    }

    private static final class Binding extends RecyclerView.AdapterDataObserver {
        private final View view;
        private final Object dataSource;
        private final SelectionProvider selectionProvider;
        private final RecyclerView.Adapter adapter;
        private final TVLifecycle lifecycle;
        private final int preloadCount;
        private final String tag;
        private final ListDataHelper.Callback<Object> listCallback;
        private final DataCallback dataCallback;
        private boolean released = false;

        Binding(Builder<?> builder, RecyclerView.Adapter adapter) {
            this.view = builder.view;
            this.dataSource = builder.dataSource;
            this.selectionProvider = builder.selectionProvider;
            this.adapter = adapter;
            this.lifecycle = builder.lifecycle;
            this.preloadCount = builder.preloadCount;
            this.tag = builder.tag;
            this.listCallback = (ListDataHelper.Callback<Object>) builder.listCallback;
            this.dataCallback = builder.dataCallback;
        }

        void release() {
            if (released) {
                return;
            }
            released = true;
            try {
                adapter.unregisterAdapterDataObserver(this);
            } catch (IllegalStateException e) {
                TVCommonLog.w(TAG, "release: not registered, tag=" + tag);
            }
        }

        private List<?> getDataList() {
            if (dataSource instanceof DataProvider) {
                List<?> list = ((DataProvider) dataSource).getDataList();
                return list == null ? Collections.emptyList() : list;
            }
            if (dataSource instanceof List) {
                return (List<?>) dataSource;
            }
            return Collections.emptyList();
        }

        private void dispatch(int type, int positionStart, int itemCount) {
            if (released) {
                return;
            }
            Object extra = selectionProvider == null ? null : selectionProvider.getSelection(view);
            List<?> data = new ArrayList<>(getDataList());
            if (dataCallback != null) {
                List<UpdateOp> ops = new ArrayList<>();
                ops.add(new UpdateOp(type, positionStart, itemCount));
                dataCallback.onDataChanged(data, new UpdateOpList(ops), true, extra);
            }
            if (listCallback != null) {
                listCallback.onDataLoaded((List<ItemInfo>) data, new UpdateInfo(type, positionStart, itemCount), true, extra);
            }
        }

        @Override
        public void onChanged() {
            dispatch(1, 0, adapter.getItemCount());
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            dispatch(1, positionStart, itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            dispatch(2, positionStart, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            dispatch(4, positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            dispatch(3, fromPosition, itemCount);
        }
    }
}
