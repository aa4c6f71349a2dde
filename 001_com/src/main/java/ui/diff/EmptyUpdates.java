/*
 * Provides a shared UpdateSource that carries no changes. Both dispatch methods ignore their
 * argument, and isEmpty always returns true.
 */
package ui.diff;

import androidx.recyclerview.widget.ListUpdateCallback;
import com.tencent.qqlivetv.widget.RecyclerView;

/**
 * 抽象空更新
 */
public class EmptyUpdates implements UpdateSource {

    /**
     * 什么都不做的单例
     */
    public static EmptyUpdates EMPTY = new EmptyUpdates();

    @Override
    public void dispatchTo(ListUpdateCallback listener) {
        // 什么都不用做
    }

    @Override
    public void notifyAdapter(RecyclerView.Adapter adapter) {
        // 什么也不用做
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

}
