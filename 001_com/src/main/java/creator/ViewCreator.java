/*
 * Front end over CreatorManager for views and data bindings. Registration builds a key from a
 * layout id or a class and registers a pool with UI priority. The create methods take a temporary
 * key, look the object up and recycle the key, returning null for anything unregistered. The
 * application context, an inflater and an offscreen ViewGroup are kept for DataBindingCreator.
 */
package creator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

import com.tencent.qqlivetv.creator.creator.ICreatorRegister;

import app.creator.Creatable;
import app.creator.Creator;
import app.creator.DataBindingCreator;

import app.recycler.key.ClassKey;
import app.recycler.key.RecyclerKey;
import app.recycler.key.ViewTypeKey;

/**
 * Union creator.
 *
 */

public class ViewCreator {

    /**
     * Double-checked singleton, so only the context of the first getInstance call is used.
     */
    private static volatile ViewCreator instance;

    private final CreatorManager manager;

    private final Context appContext;
    private final LayoutInflater inflater;
    private final ViewGroup container;

    public ViewCreator(Context context) {
        this.manager = CreatorManager.getInstance();
        // Only the application context is kept, so this long-lived object holds no Activity.
        this.appContext = context.getApplicationContext();
        this.inflater = LayoutInflater.from(appContext);
        this.container = new OffscreenContainer(appContext);
    }

    public static ViewCreator getInstance(Context context) {
        if (instance == null) {
            synchronized (ViewCreator.class) {
                if (instance == null) {
                    instance = new ViewCreator(context);
                }
            }
        }
        return instance;
    }

    /**
     * The lookup key is released right after use. The unchecked cast means a mismatched registered
     * type surfaces as a ClassCastException at the caller.
     */
    public <T extends View> T createView(int layout) {
        final ViewTypeKey key = ViewTypeKey.obtain(layout);
        View view = manager.create(key);
        ViewTypeKey.recycle(key);
        return (T) view;
    }

    public <T extends View> T createViewOfClass(Class<T> clz) {
        final ClassKey key = ClassKey.obtain(clz);
        View view = manager.create(key);
        ClassKey.recycle(key);
        return (T) view;
    }

    /**
     * Uses the same layout-id key space as createView, so whatever was registered for a layout is
     * what either method returns.
     */
    public <T extends ViewDataBinding> T createBinding(int layout) {
        final ViewTypeKey key = ViewTypeKey.obtain(layout);
        ViewDataBinding binding = manager.create(key);
        ViewTypeKey.recycle(key);
        return (T) binding;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public <T> void registerCreator(Class<T> clz, Creator<T> objectCreator,
            Creatable<T> objectRecycler,
            int capacity) {
        // This key is kept rather than recycled, because the manager stores it as a map key.
        final RecyclerKey key = ClassKey.obtain(clz);
        manager.registerWithPool(key, objectCreator, objectRecycler, capacity,
                ICreatorRegister.Priority.UI);
    }

    public <T extends ViewDataBinding> void registerBinding(int layout,
            int capacity) {
        // One DataBindingCreator serves as both the Creator and the Creatable for the pool.
        DataBindingCreator<T> creator = new DataBindingCreator<>(layout, inflater, container);
        final RecyclerKey key = ViewTypeKey.obtain(layout);
        manager.registerWithPool(key, creator, creator, capacity, ICreatorRegister.Priority.UI);
    }

    /**
     * Parent that is never laid out. It hands out MarginLayoutParams by default and from XML
     * attributes, and its empty onLayout leaves children unpositioned.
     */
    private static class OffscreenContainer extends ViewGroup {

        public OffscreenContainer(Context context) {
            super(context);
        }

        @Override
        protected LayoutParams generateDefaultLayoutParams() {
            return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }

        @Override
        public LayoutParams generateLayoutParams(AttributeSet attrs) {
            return new MarginLayoutParams(getContext(), attrs);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {

        }
    }
}
