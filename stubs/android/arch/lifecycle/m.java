// Stand-in for android.arch.lifecycle.m, the minified name under which some of the app's code uses MutableLiveData (the served lifecycle-livedata-core 1.1.1's).
package android.arch.lifecycle;

public class m<T> extends MutableLiveData<T> {
}
