/*
 * Holds the process-wide foreground/background state behind a lazily created singleton.
 * reportForeground and reportBackground both go into a synchronized update that builds a new
 * AppState. Only when the flag actually changes does it swap that state in and call every
 * registered listener with the old and new snapshots. getForeground reads the volatile current
 * state without locking.
 */
package com.lanvenex.icbase.state;

import androidx.annotation.NonNull;

import com.lanvenex.icbase.log.ICLog;

import java.util.concurrent.CopyOnWriteArrayList;

public class AppStateBridge {

  private static volatile AppStateBridge instance;

  /**
   * Double-checked locking; the volatile field makes sure another thread sees a fully built
   * instance once it sees the field as non-null.
   */
  public static AppStateBridge getInstance() {
    if (instance == null) {
      synchronized (AppStateBridge.class) {
        if (instance == null) {
          instance = new AppStateBridge();
        }
      }
    }
    return instance;
  }

  private AppStateBridge() {}

  /**
   * Starts in the background, so a first reportBackground notifies no one and a first
   * reportForeground does.
   */
  private volatile AppState currentState = new AppState(AppState.STATE_BACKGROUND); // 初始为后台状态
  private final CopyOnWriteArrayList<StateListener> listeners = new CopyOnWriteArrayList<>();

  /**
   * Runs on the reporting thread while updateState holds the lock. The copy-on-write list iterates
   * a snapshot, so listeners can register or unregister during the loop without disturbing it.
   */
  private void notifyStateChange(@NonNull AppState oldState, @NonNull AppState newState) {
    for (StateListener listener : listeners) {
      listener.onStateChanged(oldState, newState);
    }
  }

  private synchronized void updateState(
      @AppState.ForegroundState int foreground) {
    AppState oldState = currentState;
    AppState newState =
        new AppState.Builder(oldState)
            .setForeground(foreground)
            .build();
    // Example: in the foreground (1), reportForeground builds another 1 and returns quietly;
    // reportBackground builds 0, replaces the state and notifies a change from 1 to 0.
    if (oldState.getForeground() != newState.getForeground()) {
      currentState = newState;
      notifyStateChange(oldState, newState); // 只在前后台状态变化时通知
    }
  }

  public int getForeground() {
    return currentState.getForeground();
  }

  public void registerListener(@NonNull StateListener listener) {
    // Duplicates are found by equals and skipped, so a listener registered twice is still called
    // once per change.
    if (!listeners.contains(listener)) {
      listeners.add(listener);
    }
  }

  public void reportBackground() {
    ICLog.i("AppStateBridge", "reportBackground");
    updateState(AppState.STATE_BACKGROUND);
  }

  public void reportForeground() {
    ICLog.i("AppStateBridge", "reportForeground");
    updateState(AppState.STATE_FOREGROUND);
  }

  public void unregisterListener(@NonNull StateListener listener) {
    listeners.remove(listener);
  }

  public interface StateListener {
    void onStateChanged(@NonNull AppState oldState, @NonNull AppState newState);
  }
}
