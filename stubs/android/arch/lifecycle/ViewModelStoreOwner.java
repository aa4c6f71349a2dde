// Stand-in for android.arch.lifecycle.ViewModelStoreOwner (lifecycle-viewmodel, not served): implemented by the support library's activities and fragments.
package android.arch.lifecycle;

public interface ViewModelStoreOwner {

    ViewModelStore getViewModelStore();
}
