/*
 * Keeps final references to a left and right HiveView and their AutoConstraintLayout root, set
 * once in the protected constructor.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public abstract class TwoHiveBinding2 extends ViewDataBinding {
  public final HiveView leftHive;

  public final HiveView rightHive;

  public final AutoConstraintLayout rootLayout;

  /**
   * leftHive and rightHive share a type, so exchanging them compiles but mirrors the layout.
   */
  protected TwoHiveBinding2(Object _bindingComponent, View _root, int _localFieldCount,
      HiveView leftHive, HiveView rightHive, AutoConstraintLayout rootLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.leftHive = leftHive;
    this.rightHive = rightHive;
    this.rootLayout = rootLayout;
  }
}
