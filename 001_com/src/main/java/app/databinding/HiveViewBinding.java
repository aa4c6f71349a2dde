/*
 * Wraps a layout whose only named view is one HiveView, stored as a final field; the first three
 * constructor arguments go unchanged to ViewDataBinding.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.hive.HiveView;

public abstract class HiveViewBinding extends ViewDataBinding {
  public final HiveView hiveView;

  protected HiveViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      HiveView hiveView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.hiveView = hiveView;
  }
}
