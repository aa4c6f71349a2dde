/*
 * Single-method interface that accepts a Runnable to post for running.
 */
package app.ui.component;

public interface MainThreadPoster {

  void post(Runnable runnable);
}
