/*
 * Adds listener bookkeeping to LayoutCalibrator for subclasses to use: a duplicate-free list of
 * show/hide listeners, an optional visibility provider and a state listener. The alignment and
 * status-bar methods here throw a NullPointerException, so they must be overridden before they are
 * called.
 */
package app.home.layout;

import android.view.ViewGroup;

import java.util.LinkedList;

/** 可以监听显示和隐藏事件的校准器 */
public class ListeningLayoutCalibrator extends LayoutCalibrator {

  protected final LinkedList<ListenerAdapter> listeners = new LinkedList<>();
  /**
   * Stays null unless set; showStatusBarWithInterpolator in the home subclass consults it.
   */
  protected VisibilityProvider visibilityProvider = null;
  protected StateListener stateListener = null;

  public ListeningLayoutCalibrator(ViewGroup container) {
    super(container);
  }

  public void addListener(ListenerAdapter listener) {
    // Duplicates by equals are ignored, so a listener is notified once per event.
    if (!listeners.contains(listener)) {
      listeners.add(listener);
    }
  }

  public void removeListener(ListenerAdapter listener) {
    listeners.remove(listener);
  }

  public void setStateListener(StateListener stateListener) {
    this.stateListener = stateListener;
  }

  public void setVisibilityProvider(VisibilityProvider visibilityProvider) {
    this.visibilityProvider = visibilityProvider;
  }

  public void alignContent(boolean now) {
    throw null;
  }

  public void resetAlignment() {
    throw null;
  }

  public void alignStatusBar() {
    throw null;
  }

  public void showStatusBar(boolean now) {
    throw null;
  }

  public void alignStatusBarInRich2(boolean isRichShowing) {
    throw null;
  }

  public boolean isStatusBarShown() {
    throw null;
  }

  public interface StateListener {}

  public interface VisibilityProvider {

    boolean isVisible();
  }

  public static class ListenerAdapter {

    public void onHidden() {}

    public void onShown() {}
  }
}
