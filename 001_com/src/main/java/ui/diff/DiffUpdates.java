package ui.diff;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListUpdateCallback;
import com.tencent.qqlivetv.widget.RecyclerView;

/**
 * 抽象DIFF更新
 *
 */
public class DiffUpdates implements UpdateSource {
    private final DiffUtil.DiffResult source;

    /**
     * Starts true, and stays true only if the source reports no change at all.
     */
    public boolean empty = true;

    /**
     * @param source DiffResult 对象
     */
    public DiffUpdates(DiffUtil.DiffResult source) {
        // Dispatching once at construction detects whether the source holds any change; any
        // callback marks the result non-empty.
        this.source = source;
        if (source != null) {
            // A null source leaves the result empty, and every later call does nothing.
            source.dispatchTo(new ClearEmptyListener());
        }
    }

    @Override
    public void dispatchTo(ListUpdateCallback listener) {
        if (source != null) {
            source.dispatchTo(listener);
        }
    }

    @Override
    public void notifyAdapter(RecyclerView.Adapter adapter) {
        if (source != null) {
            source.notifyAdapter(adapter);
        }
    }

    @Override
    public boolean isEmpty() {
        return empty;
    }

    /**
     * Only clears the flag; the reported positions are not recorded.
     */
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
