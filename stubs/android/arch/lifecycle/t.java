// Stand-in for android.arch.lifecycle.t, the minified name under which some of the app's code uses ViewModel (the served lifecycle-viewmodel 1.1.1's).
package android.arch.lifecycle;

public abstract class t extends ViewModel {
}
