package ui.binding;

import android.view.ViewGroup;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;

import java.lang.ref.WeakReference;

import app.creator.Creatable;
import app.creator.Creator;
import app.viewconvert.ViewTypeCodec;

/**
 * Builds the view model registered for a view type, with its view created under the shared
 * container, for ViewModelInflater's pools. The container is held weakly, like
 * DataBindingCreator's parent; a type with no view model class, or one that cannot be
 * instantiated, gives null, which the pools treat as a failed creation.
 */
public class ViewModelCreator<T extends TvViewModel> implements Creator<T>, Creatable<T> {

    private final int viewType;
    private final WeakReference<ViewGroup> container;

    public ViewModelCreator(int viewType, ViewGroup container) {
        this.viewType = viewType;
        this.container = new WeakReference<>(container);
    }

    @Override
    @SuppressWarnings("unchecked")
    public T create() {
        Class<? extends TvViewModel> clz = ViewTypeCodec.getViewModelClass(viewType);
        if (clz == null) {
            return null;
        }
        try {
            T vm = (T) clz.newInstance();
            vm.createView(container.get(), ViewTypeCodec.decodeSub(viewType));
            return vm;
        } catch (InstantiationException | IllegalAccessException e) {
            TVCommonLog.e("ViewModelCreator", "create view model failed, type=" + viewType + ", " + e.getMessage());
        }
        return null;
    }
}
