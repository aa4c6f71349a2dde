/*
 * Exposes two HiveViews and their constraint-layout container from one inflated layout as final
 * fields, set once in the constructor. It has no data binding of its own, so callers bind each
 * HiveView directly.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public abstract class HivePairBinding extends ViewDataBinding {
  public final HiveView hiveOne;

  public final HiveView hiveTwo;

  public final AutoConstraintLayout constraintLayout;

  protected HivePairBinding(Object _bindingComponent, View _root, int _localFieldCount,
      HiveView hiveOne, HiveView hiveTwo, AutoConstraintLayout constraintLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.hiveOne = hiveOne;
    this.hiveTwo = hiveTwo;
    this.constraintLayout = constraintLayout;
  }
}
