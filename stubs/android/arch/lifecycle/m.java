// Stand-in for android.arch.lifecycle.m, the minified name under which some of the app's code uses MutableLiveData (androidx's, which the app's owners observe).
package android.arch.lifecycle;

public class m<T> extends androidx.lifecycle.MutableLiveData<T> {
}
