/*
 * Holds one manual style factory and one RecyclerView adapter in a singleton and passes changes to
 * a single OnDataChangedListener. Each setter compares by reference and notifies only on a real
 * change. A newly set listener immediately receives both current values, so the order in which it
 * is registered relative to the setters does not matter.
 */
package com.lanvenex.game.manual;

import com.tencent.qqlivetv.widget.RecyclerView;

public class ManualDataHelper {
    private static class ManualDataHelperHolder {
        public static final ManualDataHelper instance = new ManualDataHelper();
    }
    public static ManualDataHelper getInstance() {
        return ManualDataHelperHolder.instance;
    }

    private ManualDataHelper() {
    }

    private IManualStyleFactory styleFactory;
    private RecyclerView.Adapter<?> adapter;
    private OnDataChangedListener listener;

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        // Setting the same instance again is a no-op and fires no callback.
        if (this.adapter != adapter) {
            this.adapter = adapter;
            if (listener != null) {
                listener.onAdapterChanged(adapter);
            }
        }
    }
    public void setStyleFactory(IManualStyleFactory factory) {
        if (this.styleFactory != factory) {
            this.styleFactory = factory;
            if (listener != null) {
                listener.onStyleFactoryChanged(factory);
            }
        }
    }
    public void setOnDataChangedListener(OnDataChangedListener l) {
        // Replaying the current factory and adapter lets a late listener catch up; a null value is
        // passed through as null.
        if (this.listener != l) {
            this.listener = l;
            if (l != null) {
                l.onStyleFactoryChanged(styleFactory);
                l.onAdapterChanged(adapter);
            }
        }
    }
    /**
     * The adapter and factory are cleared first, so the current listener hears both nulls before
     * it is detached.
     */
    public void clear() {
        setAdapter(null);
        setStyleFactory(null);
        setOnDataChangedListener(null);
    }

    public interface OnDataChangedListener {
        void onStyleFactoryChanged(IManualStyleFactory styleFactory);
        void onAdapterChanged(RecyclerView.Adapter<?> adapter);
    }
}
