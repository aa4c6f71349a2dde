package app.detail2;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.widget.RecyclerView;

/**
 * Logs every change an adapter reports, under the tag it was built with.
 */
public class LogAdapterDataObserver extends RecyclerView.AdapterDataObserver {
    private final String tag;

    public LogAdapterDataObserver(String tag) {
        this.tag = tag;
    }

    @Override
    public void onChanged() {
        TVCommonLog.i(tag, "onChanged");
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        TVCommonLog.i(tag, "onItemRangeChanged: [positionStart, itemCount] = [" + positionStart + ", " + itemCount + "]");
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
        TVCommonLog.i(tag, "onItemRangeChanged: [positionStart, itemCount, payload] = [" + positionStart + ", "
                + itemCount + ", " + payload + "]");
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        TVCommonLog.i(tag, "onItemRangeInserted: [positionStart, itemCount] = [" + positionStart + ", " + itemCount + "]");
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        TVCommonLog.i(tag, "onItemRangeRemoved: [positionStart, itemCount] = [" + positionStart + ", " + itemCount + "]");
    }

    @Override
    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        TVCommonLog.i(tag, "onItemRangeMoved: [fromPosition, toPosition, itemCount] = [" + fromPosition + ", "
                + toPosition + ", " + itemCount + "]");
    }
}
