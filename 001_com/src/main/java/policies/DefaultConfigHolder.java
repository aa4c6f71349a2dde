/*
 * Eagerly created singleton that gives every caller of getDefaultConfig the same
 * MemoryPolicyTracker, built when the class initializes.
 */
package policies;

import androidx.annotation.NonNull;

import app.memory.MemoryPolicyTracker;

public final class DefaultConfigHolder {

  private static final MemoryPolicyTracker defaultConfig = new MemoryPolicyTracker();
  public static final DefaultConfigHolder instance = new DefaultConfigHolder();

  private DefaultConfigHolder() {
  }

  @NonNull
  public MemoryPolicyTracker getDefaultConfig() {
    return defaultConfig;
  }
}
