// Stand-in for android.arch.lifecycle.Observer (lifecycle-livedata-core, not served): an androidx Observer under the old name.
package android.arch.lifecycle;

public interface Observer<T> extends androidx.lifecycle.Observer<T> {

    @Override
    void onChanged(T t);
}
