/*
 * Keeps one ItemViewModel per view id for a host that can look up views, on top of
 * ViewScopeStore's presenter behaviour. addViewModel replaces whatever model an id holds. The old
 * model is removed, passed to the optional initializer and unbound from the host. The new model is
 * created, given the host's view with that id when it has no root view, bound to the host and
 * stored. addViewModelForView and addViewModelDefault both go through addViewModel, and
 * setViewModelData reads models back through getViewModel.
 */
package app.config2;

import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.arch.viewmodels.ItemViewModel;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

public class TVViewModelStore<T extends TVViewModelStore.ViewHost> extends ViewScopeStore<T> {
    private final collection.IntKeyArrayMap<ItemViewModel<?>> viewModels = new collection.IntKeyArrayMap<>();

    public TVViewModelStore(T host) {
        super(host);
    }

    private static <V extends View, M extends ItemViewModel<?>>
    M createViewModel(ViewCreator<V, M> creator, View view) {
        // The view found by id is handed over as V without a type check.
        return creator.create((V) view);
    }

    public <M extends ItemViewModel<?>> void addViewModel(int id, ModelInitializer<M> creator, ModelCreator<M> modelCreator) {
        {
            // The old model is removed before the new one is built, so if the host then lacks the
            // view, the id is left with no model at all.
            ItemViewModel<?> viewModel = viewModels.get(id);
            viewModels.remove(id);
            if (viewModel != null) {
                if (creator != null) {
                    // The initializer is applied to the outgoing model before it is unbound; the
                    // new model never receives it.
                    creator.initialize((M) viewModel);
                }
                viewModel.unbind(this.host);
            }
        }
        M viewModel = modelCreator.create();
        // A model that already has a root view keeps it; any other model takes the host's view
        // with the same id.
        if (viewModel.getRootView() == null) {
            TVCommonLog.i(tag, "addTVViewModel: need default init root view");
            View view = host.findViewById(id);
            if (view == null) {
                TVCommonLog.e(tag, "addTVViewModel: found not view with this id. Reject!", new IllegalStateException());
                return;
            }
            viewModel.initView(view);
        }
        viewModel.bind(host);
        viewModels.put(id, viewModel);
    }

    public <V extends View, M extends ItemViewModel<?>>
    void addViewModelForView(int id, ModelInitializer<M> creator, ViewCreator<V, M> viewCreator) {
        View view = host.findViewById(id);
        // When the view is missing nothing changes, and any existing model stays bound.
        if (view != null) {
            addViewModel(id, creator, () -> createViewModel(viewCreator, view));
        }
    }

    public <M extends ItemViewModel<?>> void addViewModelDefault(int id, ModelCreator<M> creator) {
        addViewModel(id, null, creator);
    }

    /**
     * 返回指定控件绑定的ViewModel
     */
    public <M extends ItemViewModel<?>> M getViewModel(int id) {
        // The unchecked cast means that asking for the wrong M fails with a ClassCastException
        // only at the caller's assignment.
        return (M) viewModels.get(id);
    }

    public <D, M extends ItemViewModel<D>> void setViewModelData(int id, D data) {
        M model = getViewModel(id);
        // Data for an id with no model is silently dropped.
        if (model != null) {
            model.applyData(data);
        }
    }

    public interface ViewHost extends ViewScopeStore.ViewStoreHost,
            TVLifecycleOwner {
        <T extends View> T findViewById(int id);
    }

    public interface ViewCreator<V extends View, M extends ItemViewModel<?>> {
        M create(V view);
    }

    public interface ModelCreator<M extends ItemViewModel<?>> {
        M create();
    }

    public interface ModelInitializer<M extends ItemViewModel<?>> {
        void initialize(M model);
    }
}
