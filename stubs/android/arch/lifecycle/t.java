// Stand-in for android.arch.lifecycle.t, the minified name under which some of the app's code uses ViewModel (androidx's, which the app's owners and providers hand out).
package android.arch.lifecycle;

public abstract class t extends androidx.lifecycle.ViewModel {
}
