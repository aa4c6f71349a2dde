package app.poster;

import com.lanvenex.video.ui.view.component.TVBaseComponent;

import app.ui.holder.BaseComponentBinder;
import app.viewmodel2.GenericBindingPresenter;

/**
 * Base for the binding-based view models; turns on async for all of them.
 */
public abstract class TvBaseViewModel<Data, Component extends TVBaseComponent, Binding extends BaseComponentBinder<Component, Data>>
        extends GenericBindingPresenter<Data, Component,Binding> {

    @Override
    public boolean isAsyncEnabled() {
        return true;
    }

    /**
     * Called when the display mode (the item index) applies; subclasses size and align their view
     * for the mode here. Nothing to do in the base.
     */
    public void onModeChanged(int mode) {
    }
}
