/*
 * A store whose getViewModel first asks ActivityResultHelper.findPlayerHelper for a shared
 * instance while the host is alive. If the host is gone or nothing is found, it logs a warning and
 * falls back to AbstractPlayPresenter's own lookup.
 */
package app.config2;

import androidx.lifecycle.ViewModel;

import com.lanvenex.utils.log.TVCommonLog;

public class ViewScopeStore<T extends ViewScopeStore.ViewStoreHost> extends AbstractPlayPresenter<T> {
    public ViewScopeStore(T host) {
        super(host);
    }

    @Override
    public <M extends ViewModel> M getViewModel(Class<M> modelType) {
        if (host.isAlive()) {
            ViewModel vm = ActivityResultHelper.findPlayerHelper(modelType);
            if (vm != null) {
                return (M) vm;
            }
        }
        TVCommonLog.w(tag, "getViewModel: try to get " + modelType + " from local view store");
        return super.getViewModel(modelType);
    }

    public interface ViewStoreHost extends AbstractPlayPresenter.PresenterHost {
    }
}
