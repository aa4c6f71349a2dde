package app.home.layout;

import android.content.Context;

import app.monitor.Monitor;
import monitor.MonitorFactory;

/**
 * Despite the name, it returns a ConnectivityMonitor for each call.
 */
public class CalibratorFactory implements MonitorFactory {
  @Override
  public Monitor create(Context context, Monitor.Listener listener) {
    return new ConnectivityMonitor(context, listener);
  }
}
