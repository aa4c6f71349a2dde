package ui.diff;

import androidx.recyclerview.widget.ListUpdateCallback;
import com.tencent.qqlivetv.widget.RecyclerView;

/**
 * 抽象变化源
 */
public interface UpdateSource {
    /**
     * dispatch changes to a listener
     *
     * @param listener ListUpdateCallback to listener changes
     */
    void dispatchTo(ListUpdateCallback listener);

    /**
     * notify change to an adapter
     *
     * @param adapter adapter instance
     */
    void notifyAdapter(RecyclerView.Adapter adapter);

    /**
     * query if the changes have no items
     * @return true if the changes has no items
     */
    boolean isEmpty();
}
