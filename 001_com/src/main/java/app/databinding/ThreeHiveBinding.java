/*
 * Holds three HiveView instances and their containing constraint layout from one inflated layout.
 * The three hive views share a type, so the constructor's argument order alone decides which
 * becomes first, second and third.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public abstract class ThreeHiveBinding extends ViewDataBinding {
  public final HiveView hiveViewFirst;

  public final HiveView hiveViewSecond;

  public final HiveView hiveViewThird;

  public final AutoConstraintLayout contentLayout;

  protected ThreeHiveBinding(Object _bindingComponent, View _root, int _localFieldCount,
      HiveView hiveViewFirst, HiveView hiveViewSecond, HiveView hiveViewThird,
      AutoConstraintLayout contentLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.hiveViewFirst = hiveViewFirst;
    this.hiveViewSecond = hiveViewSecond;
    this.hiveViewThird = hiveViewThird;
    this.contentLayout = contentLayout;
  }
}
