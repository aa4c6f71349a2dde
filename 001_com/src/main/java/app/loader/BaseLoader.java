/*
 * Base loader whose constructor fetches the context-scoped ViewCreator, ViewModelInflater and
 * BindingInflater instances and gives the shared CreatorManager an executor for its callbacks,
 * ThreadPoolUtils::execTask by default. When AsyncViewConfig reports async views off, the
 * CreatorManager is disabled. Subclasses register their creators in applyDefaults.
 */
package app.loader;

import android.content.Context;

import dorrovia.AsyncViewConfig;
import dorrovia.BindingInflater;
import dorrovia.ViewModelInflater;

import com.lanvenex.video.util.ThreadPoolUtils;

import creator.CreatorManager;
import creator.ViewCreator;

import java.util.concurrent.Executor;

public abstract class BaseLoader {
    protected BindingInflater cacheSettings;
    protected ViewCreator configManager;
    protected ViewModelInflater paramStore;

    protected BaseLoader(Context context) {
        this(context, ThreadPoolUtils::execTask);
    }

    protected BaseLoader(Context context, Executor executor) {
        configManager = ViewCreator.getInstance(context);
        paramStore = ViewModelInflater.getInstance(context);
        cacheSettings = BindingInflater.getInstance(context);
        CreatorManager creatorManager = CreatorManager.getInstance();
        creatorManager.setCallbackExecutor(executor);
        if (!AsyncViewConfig.isAsyncViewEnabled()) {
            creatorManager.setEnabled(false);
        }
    }

    public void applyDefaults(Context context) {}
}
