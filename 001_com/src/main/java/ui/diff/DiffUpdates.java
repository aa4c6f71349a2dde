/*
 * Wraps either a DiffUtil or an AdapterHelper diff result as a Consumer that replays its updates
 * into any ListUpdateCallback. This lets callers forward the same changes to a listener or to a
 * RecyclerView adapter. At construction the result is replayed once into a listener that clears
 * the empty flag on any callback, so isEmpty tells whether the diff holds any operation. A null
 * result gives a source that dispatches nothing and stays empty.
 */
package ui.diff;

import androidx.recyclerview.widget.AdapterListUpdateCallback;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListUpdateCallback;
import com.tencent.qqlivetv.widget.RecyclerView;

import app.diff.AdapterHelper;

import java.util.function.Consumer;

/**
 * 抽象DIFF更新
 *
 */
public class DiffUpdates implements UpdateSource {
    private final Consumer<ListUpdateCallback> source;

    /**
     * Starts true and is set false in the shown code only by ClearEmptyListener. Being public, it
     * can also be written from outside.
     */
    public boolean empty = true;

    /**
     * @param source DiffResult 对象
     */
    public DiffUpdates(DiffUtil.DiffResult source) {
        // The cast gives the method reference its Consumer type, so the call resolves to the
        // private constructor.
        this(source == null ? null : (Consumer<ListUpdateCallback>) source::dispatchUpdatesTo);
    }

    public DiffUpdates(AdapterHelper.DiffResult source) {
        this(source == null ? null : (Consumer<ListUpdateCallback>) source::dispatchUpdatesTo);
    }

    private DiffUpdates(Consumer<ListUpdateCallback> source) {
        this.source = source;
        if (source != null) {
            // This dispatch runs only to compute empty. Each dispatchTo or notifyAdapter call
            // dispatches the result again.
            source.accept(new ClearEmptyListener());
        }
    }

    @Override
    public void dispatchTo(ListUpdateCallback listener) {
        if (source != null) {
            source.accept(listener);
        }
    }

    @Override
    public void notifyAdapter(RecyclerView.Adapter adapter) {
        if (source != null) {
            source.accept(new AdapterListUpdateCallback(adapter));
        }
    }

    @Override
    public boolean isEmpty() {
        return empty;
    }

    private class ClearEmptyListener implements ListUpdateCallback {

        @Override
        public void onInserted(int startPosition, int itemCount) {
            empty = false;
        }

        @Override
        public void onRemoved(int startPosition, int itemCount) {
            empty = false;
        }

        @Override
        public void onChanged(int startPosition, int itemCount, Object extra) {
            empty = false;
        }

        @Override
        public void onMoved(int fromPosition, int toPosition) {
            empty = false;
        }
    }
}
