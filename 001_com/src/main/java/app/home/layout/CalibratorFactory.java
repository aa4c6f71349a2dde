/*
 * Supplies Glide with connectivity monitors: each build call wraps the given context and listener
 * in this package's ConnectivityMonitor class.
 */
package app.home.layout;

import android.content.Context;

import com.bumptech.glide.manager.ConnectivityMonitorFactory;

public class CalibratorFactory implements ConnectivityMonitorFactory {
  @Override
  public com.bumptech.glide.manager.ConnectivityMonitor build(Context context,
      com.bumptech.glide.manager.ConnectivityMonitor.ConnectivityListener listener) {
    return new ConnectivityMonitor(context, listener);
  }
}
