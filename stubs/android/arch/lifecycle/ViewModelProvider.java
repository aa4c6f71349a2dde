// Stand-in for android.arch.lifecycle.ViewModelProvider (lifecycle-viewmodel, not served): hands the work on to the androidx ViewModelProvider.
package android.arch.lifecycle;

import android.app.Application;

/**
 * What the old ViewModelProviders (served) builds for a support activity or fragment. The view
 * models are androidx ones (this package's ViewModel and AndroidViewModel extend them), kept in
 * the owner's ViewModelStore.
 */
public class ViewModelProvider {

    public interface Factory {

        <T extends androidx.lifecycle.ViewModel> T create(Class<T> modelClass);
    }

    /** Builds AndroidViewModels with the Application, other view models with no arguments. */
    public static class AndroidViewModelFactory implements Factory {

        private static AndroidViewModelFactory sInstance;

        private final Application mApplication;

        public static synchronized AndroidViewModelFactory getInstance(Application application) {
            if (sInstance == null) {
                sInstance = new AndroidViewModelFactory(application);
            }
            return sInstance;
        }

        public AndroidViewModelFactory(Application application) {
            mApplication = application;
        }

        @Override
        public <T extends androidx.lifecycle.ViewModel> T create(Class<T> modelClass) {
            try {
                if (androidx.lifecycle.AndroidViewModel.class.isAssignableFrom(modelClass)) {
                    return modelClass.getConstructor(Application.class).newInstance(mApplication);
                }
                return modelClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Cannot create an instance of " + modelClass, e);
            }
        }
    }

    private final androidx.lifecycle.ViewModelProvider mProvider;

    public ViewModelProvider(ViewModelStore store, final Factory factory) {
        mProvider = new androidx.lifecycle.ViewModelProvider(store, new androidx.lifecycle.ViewModelProvider.Factory() {
            @Override
            public <T extends androidx.lifecycle.ViewModel> T create(Class<T> modelClass) {
                return factory.create(modelClass);
            }
        });
    }

    public <T extends androidx.lifecycle.ViewModel> T get(Class<T> modelClass) {
        return mProvider.get(modelClass);
    }
}
