// Stand-in for android.arch.lifecycle.ViewModelStore (lifecycle-viewmodel, not served): the support library's activities and fragments keep their view models here.
package android.arch.lifecycle;

public class ViewModelStore extends androidx.lifecycle.ViewModelStore {
}
