// Stand-in for android.arch.lifecycle.ViewModel (lifecycle-viewmodel, not served): an androidx ViewModel under the old name.
package android.arch.lifecycle;

public abstract class ViewModel extends androidx.lifecycle.ViewModel {

    @Override
    protected void onCleared() {
    }
}
