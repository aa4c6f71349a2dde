/*
 * Extends AdapterHelper with a DiffDataAdapter loader. attachDiffLoader builds one with the given
 * id provider and equality checker on the supplied looper, or on the AsyncDataWorker handler's
 * looper when none is given. It attaches the loader together with the recycler view, preloader and
 * adapter, and keeps it for getDataLoader until release.
 */
package app.ui;

import android.os.Looper;

import app.preload.AdapterHelper;
import app.preload.RecyclerPreloader;

import com.tencent.qqlivetv.widget.RecyclerView;

import ui.adapter.RecyclerAdapterApi;

import home.channel.AsyncDataWorker;

public class DataListAdapter<Data, VH extends RecyclerView.ViewHolder> extends AdapterHelper<Data, VH> {
    private DiffDataAdapter<Data> mDataLoader;

    @Override
    public void release() {
        super.release();
        // Cleared after the base release, so getDataLoader then returns null.
        mDataLoader = null;
    }

    public DiffDataAdapter<Data> getDataLoader() {
        return mDataLoader;
    }

    public void attachDiffLoader(RecyclerView recyclerView,
                                 ItemDiffCallback.ItemIdProvider<Data> idProvider,
                                 ItemDiffCallback.ItemEqualityChecker<Data> contentChecker,
                                 RecyclerPreloader preloader, RecyclerAdapterApi<Data, VH> adapter,
                                 Looper looper) {
        if (looper == null) {
            looper = AsyncDataWorker.getHandler().getLooper();
        }
        DiffDataAdapter<Data> dl = new DiffDataAdapter<>(looper);
        dl.setIdGenerator(idProvider);
        dl.setContentComparator(contentChecker);
        super.attach(recyclerView, preloader, dl, adapter);
        mDataLoader = dl;
    }
}
