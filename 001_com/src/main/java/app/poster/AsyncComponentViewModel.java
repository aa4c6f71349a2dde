/*
 * Base for component view models that return true from isAsyncEnabled, so subclasses are async
 * unless they override it.
 */
package app.poster;

import com.lanvenex.video.hive.BaseComponent;

import app.viewmodel2.BaseComponentViewModel;

/**
 * tv view model
 */
public abstract class AsyncComponentViewModel<Data, Component extends BaseComponent> extends BaseComponentViewModel<Data, Component> {

    @Override
    public boolean isAsyncEnabled() {
        return true;
    }

}
