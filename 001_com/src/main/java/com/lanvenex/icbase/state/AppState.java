/*
 * Immutable snapshot of whether the app is in the foreground, held as an int meant to be one of
 * the STATE_ constants. Code outside the package cannot call the constructor, so it gets new
 * values from copy or from a Builder seeded with an existing state.
 */
package com.lanvenex.icbase.state;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AppState {
  public final int foreground;

  /**
   * Source-retention IntDef: lint checks annotated ints against the two constants, but nothing is
   * checked at run time, so any int can still reach the constructor.
   */
  @Retention(RetentionPolicy.SOURCE)
  @IntDef({STATE_FOREGROUND, STATE_BACKGROUND})
  public @interface ForegroundState {}

  public static final int STATE_FOREGROUND = 1;

  public static final int STATE_BACKGROUND = 0;

  AppState(int foreground) {
    this.foreground = foreground;
  }

  public AppState copy() {
    return new AppState(foreground);
  }

  public int getForeground() {
    return foreground;
  }

  @Override
  public String toString() {
    return "AppState{foreground=" + foreground + "}";
  }

  public static class Builder {
    private int foreground;

    public Builder(AppState appState) {
      foreground = appState.foreground;
    }

    public AppState build() {
      return new AppState(foreground);
    }

    public Builder setForeground(int foreground) {
      this.foreground = foreground;
      return this;
    }
  }
}
