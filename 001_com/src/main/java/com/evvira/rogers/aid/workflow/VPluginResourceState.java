/*
 * Mutable holder for one plugin's resource fetch: the download progress, the fetched path and an
 * updated flag. The workers read and write it through the worker context.
 */
package com.evvira.rogers.aid.workflow;

public class VPluginResourceState {

  private double mObtainResourceProgress;
  private String mPluginPath;

  private boolean isUpdated = false;

  public VPluginResourceState() {

  }

  /**
   * Copies all three values field by field from other, which must not be null.
   */
  public void copy(VPluginResourceState other) {
    this.mPluginPath = other.mPluginPath;
    this.mObtainResourceProgress = other.mObtainResourceProgress;
    this.isUpdated = other.isUpdated;
  }

  public double getObtainResourceProgress() {
    return mObtainResourceProgress;
  }

  public String getPluginPath() {
    return mPluginPath;
  }

  public boolean isUpdated() {
    return isUpdated;
  }

  public void setObtainResourceProgress(double obtainResourceProgress) {
    this.mObtainResourceProgress = obtainResourceProgress;
  }

  public void setPluginPath(String pluginPath) {
    this.mPluginPath = pluginPath;
  }

  public void setUpdated(boolean updated) {
    isUpdated = updated;
  }
}
