package com.tencent.qqlivetv.arch.util;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.tencent.qqlivetv.arch.datasource.ListDataLoader;
import com.tencent.qqlivetv.arch.datasource.converter.ItemInfoConverter;
import com.tencent.qqlivetv.arch.datasource.model.ChannelLayoutInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import app.ui.BaseListAdapter;

/**
 * Hands a list's data to its page off the main thread: each time the adapter's items change, it
 * waits the load delay, converts the items page by page on its looper and gives them to the
 * page's callback on the main thread, unless the page's lifecycle has ended. One helper serves a
 * list view; release drops it.
 */
public class AsyncListHelper {

    private static final Map<RecyclerView, AsyncListHelper> HELPERS = new WeakHashMap<>();

    private final RecyclerView view;
    private final BaseListAdapter<?> adapter;
    private final Builder<?> config;
    private final Handler workHandler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable loadTask = this::load;

    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            scheduleLoad();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            scheduleLoad();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            scheduleLoad();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            scheduleLoad();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            scheduleLoad();
        }
    };

    private final LifecycleEventObserver lifecycleObserver = (owner, event) -> {
        if (event == Lifecycle.Event.ON_DESTROY) {
            release();
        }
    };

    private AsyncListHelper(Builder<?> builder) {
        this.view = builder.view;
        this.adapter = builder.adapter;
        this.config = builder;
        this.workHandler = new Handler(builder.looper == null ? Looper.getMainLooper() : builder.looper);
    }

    private void start() {
        adapter.registerAdapterDataObserver(observer);
        if (config.lifecycleOwner != null) {
            config.lifecycleOwner.getLifecycle().addObserver(lifecycleObserver);
        }
        if (adapter.getItemCount() > 0) {
            scheduleLoad();
        }
    }

    private void scheduleLoad() {
        mainHandler.removeCallbacks(loadTask);
        mainHandler.postDelayed(loadTask, config.loadDelay);
    }

    /**
     * Takes the adapter's items on the main thread, converts them on the looper, then delivers
     * them with the page size.
     */
    private void load() {
        final List<Object> source = new ArrayList<>();
        final int count = adapter.getItemCount();
        for (int i = 0; i < count; i++) {
            source.add(adapter.getItem(i));
        }
        final int pageSize = config.pageSize > 0 ? config.pageSize : count;
        workHandler.post(() -> {
            List<Object> items = new ArrayList<>();
            for (Object item : source) {
                ItemInfo converted = config.converter == null ? null : config.converter.convert(item);
                if (converted != null) {
                    items.add(converted);
                }
            }
            final ChannelLayoutInfo layoutInfo = new ChannelLayoutInfo(pageSize, count);
            mainHandler.post(() -> deliver(items, layoutInfo));
        });
    }

    private void deliver(List<Object> items, ChannelLayoutInfo layoutInfo) {
        LifecycleOwner owner = config.lifecycleOwner;
        if (owner != null && owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        if (HELPERS.get(view) != this || config.callback == null) {
            return;
        }
        config.callback.onDataChanged(items, layoutInfo, false, null);
    }

    private void release() {
        workHandler.removeCallbacks(loadTask);
        mainHandler.removeCallbacksAndMessages(null);
        adapter.unregisterAdapterDataObserver(observer);
        if (config.lifecycleOwner != null) {
            config.lifecycleOwner.getLifecycle().removeObserver(lifecycleObserver);
        }
        if (HELPERS.get(view) == this) {
            HELPERS.remove(view);
        }
    }

    public static class Builder<A extends BaseListAdapter<?>> {
        private final RecyclerView view;
        private final A adapter;
        // Items loaded before and after the visible ones, downward and upward; kept with the
        // helper's settings.
        private int prefetchBefore;
        private int prefetchAfter;
        private int upwardPrefetchBefore;
        private int upwardPrefetchAfter;
        private long loadDelay;
        private LifecycleOwner lifecycleOwner;
        private int pageSize;
        private Looper looper;
        private ItemInfoConverter converter;
        private ListDataLoader.OnDataChangedCallback<Object> callback;

        public Builder(RecyclerView view, A adapter) {
            this.view = view;
            this.adapter = adapter;
        }

        public Builder<A> setPrefetchRange(int before, int after) {
            this.prefetchBefore = before;
            this.prefetchAfter = after;
            return this;
        }

        public Builder<A> setUpwardPrefetchRange(int before, int after) {
            this.upwardPrefetchBefore = before;
            this.upwardPrefetchAfter = after;
            return this;
        }

        public Builder<A> setLoadDelay(long loadDelay) {
            this.loadDelay = loadDelay;
            return this;
        }

        public Builder<A> setLifecycle(LifecycleOwner lifecycleOwner) {
            this.lifecycleOwner = lifecycleOwner;
            return this;
        }

        public Builder<A> setPageSize(int pageSize) {
            this.pageSize = pageSize;
            return this;
        }

        public Builder<A> setLooper(Looper looper) {
            this.looper = looper;
            return this;
        }

        public Builder<A> setConverter(ItemInfoConverter converter) {
            this.converter = converter;
            return this;
        }

        public Builder<A> setCallback(ListDataLoader.OnDataChangedCallback<Object> callback) {
            this.callback = callback;
            return this;
        }

        /** Makes the helper of the list view, replacing an earlier one, and starts it. */
        public AsyncListHelper build() {
            AsyncListHelper old = HELPERS.get(view);
            if (old != null) {
                old.release();
            }
            AsyncListHelper helper = new AsyncListHelper(this);
            HELPERS.put(view, helper);
            helper.start();
            return helper;
        }

        /** Drops the helper of the list view, if it serves this adapter. */
        public static void release(RecyclerView view, BaseListAdapter<?> adapter) {
            AsyncListHelper helper = HELPERS.get(view);
            if (helper != null && helper.adapter == adapter) {
                helper.release();
            }
        }
    }
}
