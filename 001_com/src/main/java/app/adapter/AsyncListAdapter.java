/*
 * Adapter base whose list lives in an AsyncListDiffer: submitList hands a new list to the differ,
 * which diffs it on a handler thread and commits it with range notifications sent to this adapter
 * through AdapterUpdateCallback. getItem, getItemCount and getItemId all read the differ's
 * committed list, so they change only when a diff is committed. Subclasses supply getStableId, and
 * together with areContentsEqual it reaches the diff through the inner ItemCallbackImpl.
 */
package app.adapter;

import android.os.Handler;
import android.os.Looper;

import app.ui.ItemDiffCallback;
import app.ui.PresenterBindListAdapter;
import com.lanvenex.video.util.ThreadPoolUtils;

import java.util.List;

/**
 * 使用异步计算diff的Adapter
 *
 * @param <Data> list中的数据类型
 */
public abstract class AsyncListAdapter<Data> extends PresenterBindListAdapter<Data> implements ItemDiffCallback.ItemEqualityChecker<Data> {

    private final AsyncListDiffer<Data> differ;
    private final Looper looper;
    /**
     * Created lazily on the first post, on the looper chosen by the constructor.
     */
    private Handler mainHandler = null;

    protected AsyncListAdapter() {
        this(null);
    }

    private Handler getHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(looper);
        }
        return mainHandler;
    }

    private void postToHandler(Runnable runnable) {
        getHandler().post(runnable);
    }

    @Override
    public final Data getItem(int position) {
        final List<Data> oldItems = differ.getCurrentList();
        // Out-of-range positions, such as -1 or the list size, give null instead of throwing.
        return position >= 0 && position < oldItems.size() ? oldItems.get(position) : null;
    }

    @Override
    public final long getItemId(int position, Data data) {
        // 获取iid,更新映射
        return differ.getItemId(position);
    }

    /**
     * 根据数据获取iid
     *
     * @param data 数据
     * @return iid
     */
    protected abstract long getStableId(Data data);

    @Override
    public final int getItemCount() {
        return differ.getCurrentList().size();
    }

    /**
     * 在后台计算Diff,主线程刷新Ui
     */
    public void submitList(final List<Data> data) {
        differ.submitList(data);
    }

    /**
     * A null looper selects the shared computation thread's looper; diff work is posted there as
     * the differ's background executor, while commits run on the differ's main executor.
     */
    protected AsyncListAdapter(Looper handler) {
        if (handler == null) {
            looper = ThreadPoolUtils.getComputationThread().getLooper();
        } else {
            looper = handler;
        }
        differ = new AsyncListDiffer<>(new AdapterUpdateCallback(this),
                new DiffConfig.Builder<>(new ItemCallbackImpl())
                        .setBackgroundExecutor(this::postToHandler)
                        .build());
    }

    /**
     * Bridges the differ's StableIdProvider calls to this adapter's own getStableId and
     * areContentsEqual.
     */
    private class ItemCallbackImpl implements StableIdProvider<Data> {

        @Override
        public boolean areContentsEqual(Data oldItem, Data newItem) {
            return AsyncListAdapter.this.areContentsEqual(oldItem, newItem);
        }

        @Override
        public long getStableId(Data item) {
            return AsyncListAdapter.this.getStableId(item);
        }
    }

    /**
     * The default makes the diff see every pair of items with equal ids as having different
     * contents; override it to compare real contents.
     */
    @Override
    public boolean areContentsEqual(Data oldData, Data newData) {
        return false;
    }
}
