/*
 * Produces TvViewModel instances for layout ids through the shared CreatorManager pool, in the
 * same way BindingInflater does for bindings. registerCreator installs a ViewModelCreator built
 * from the layout and the shared container. inflate fetches an instance by a ViewTypeKey from the
 * same layout id, so registration must come first.
 */
package dorrovia;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;
import com.tencent.qqlivetv.creator.creator.ICreatorRegister;

import creator.CreatorManager;
import creator.ViewCreator;

import app.recycler.key.ViewTypeKey;

import ui.binding.ViewModelCreator;

/**
 * 统一的ViewModel加载器
 */
public class ViewModelInflater {

    @SuppressLint("StaticFieldLeak")
    private static volatile ViewModelInflater instance;
    private final CreatorManager viewCache = CreatorManager.getInstance();

    private final LayoutInflater inflater;
    private final ViewGroup container;

    public ViewModelInflater(Context context) {
        this.inflater = LayoutInflater.from(context.getApplicationContext());
        container = ViewCreator.getInstance(context).getContainer();
    }

    /**
     * Lazy singleton using double-checked locking; the first caller's context fixes the container
     * for all later calls.
     */
    public static ViewModelInflater getInstance(Context context) {
        if (instance == null) {
            synchronized (ViewModelInflater.class) {
                if (instance == null) {
                    instance = new ViewModelInflater(context);
                }
            }
        }
        return instance;
    }

    public <T extends TvViewModel> T inflate(@LayoutRes int layout) {
        final ViewTypeKey key = ViewTypeKey.obtain(layout);
        // The key is recycled once the lookup returns; the cast to T is unchecked, so the caller's
        // type must match what was registered for this layout.
        final T binding = (T) viewCache.create(key);
        ViewTypeKey.recycle(key);
        return binding;
    }

    public <T extends TvViewModel> void registerCreator(@LayoutRes int layout, int capacity) {
        final ViewModelCreator<T> factory = new ViewModelCreator<>(layout, container);
        // This key stays with the registration and is not recycled here.
        viewCache.registerWithPool(ViewTypeKey.obtain(layout), factory, factory, capacity, ICreatorRegister.Priority.UI);
    }

}
