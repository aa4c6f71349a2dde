/*
 * Binds a layout that holds a HiveView and a TVCompatFrameLayout. It adds static factories that
 * inflate that layout resource and return the typed binding.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.uikit.widget.TVCompatFrameLayout;

public abstract class HiveFrameBinding extends ViewDataBinding {
  public final HiveView hiveView;

  public final TVCompatFrameLayout frameLayout;

  protected HiveFrameBinding(Object _bindingComponent, View _root, int _localFieldCount,
      HiveView hiveView, TVCompatFrameLayout frameLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.hiveView = hiveView;
    this.frameLayout = frameLayout;
  }

  /**
   * Uses the app-wide default DataBindingComponent, so callers need not pass one. attachToRoot
   * follows the usual LayoutInflater rules.
   */
  public static HiveFrameBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates ResourceIds2.hiveFrameLayout through inflateInternal, which returns the binding for
   * that layout typed as HiveFrameBinding. This overload is marked deprecated, so new callers
   * should use the three-argument form.
   */
  @Deprecated
  public static HiveFrameBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object component) {
    return ViewDataBinding.<HiveFrameBinding>inflateInternal(inflater, ResourceIds2.hiveFrameLayout, root, attachToRoot, component);
  }
}
