/*
 * Produces data-binding objects for layout ids through the shared CreatorManager pool.
 * registerCreator installs a DataBindingCreator for a layout with a pool capacity. inflate later
 * fetches an instance by building a ViewTypeKey from the same layout id, so a layout must be
 * registered before it is inflated.
 */
package dorrovia;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.databinding.ViewDataBinding;

import com.tencent.qqlivetv.creator.creator.ICreatorRegister;

import creator.CreatorManager;
import creator.ViewCreator;

import app.recycler.key.ViewTypeKey;

import app.creator.DataBindingCreator;

/**
 * 统一的DataBinding加载器
 */
public class BindingInflater {

    @SuppressLint("StaticFieldLeak")
    private static volatile BindingInflater instance;
    private final CreatorManager viewCache = CreatorManager.getInstance();

    private final LayoutInflater inflater;
    private final ViewGroup container;

    public BindingInflater(Context context) {
        // The inflater is tied to the application context rather than the one passed in; the
        // container comes from the passed context's ViewCreator.
        this.inflater = LayoutInflater.from(context.getApplicationContext());
        container = ViewCreator.getInstance(context).getContainer();
    }

    /**
     * Lazy singleton using double-checked locking on a volatile field; only the first caller's
     * context is used, and later contexts are ignored.
     */
    public static BindingInflater getInstance(Context context) {
        if (instance == null) {
            synchronized (BindingInflater.class) {
                if (instance == null) {
                    instance = new BindingInflater(context);
                }
            }
        }
        return instance;
    }

    public <T extends ViewDataBinding> T inflate(@LayoutRes int layout) {
        // The key is pooled: it is obtained for the lookup and recycled right after, so it must
        // not be kept.
        final ViewTypeKey key = ViewTypeKey.obtain(layout);
        final T binding = (T) viewCache.create(key);
        ViewTypeKey.recycle(key);
        return binding;
    }

    public <T extends ViewDataBinding> void registerCreator(@LayoutRes int layout, int capacity) {
        final DataBindingCreator<T> factory = new DataBindingCreator<>(layout, inflater, container);
        // Unlike in inflate, this key is handed to the registration and not recycled.
        viewCache.registerWithPool(ViewTypeKey.obtain(layout), factory, factory, capacity, ICreatorRegister.Priority.UI);
    }

}
