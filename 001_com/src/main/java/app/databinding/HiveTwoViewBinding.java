/*
 * Holds two HiveView instances, a plain badge view and the constraint layout around them, each as
 * a final field set once in the constructor. ViewDataBinding is initialised first with the
 * component, root and observed-field count. No variable or setter is declared.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.uikit.widget.TVCompatView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public abstract class HiveTwoViewBinding extends ViewDataBinding {
  public final HiveView hiveViewFirst;

  public final HiveView hiveViewSecond;

  public final TVCompatView badgeView;

  public final AutoConstraintLayout contentLayout;

  protected HiveTwoViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      HiveView hiveViewFirst, HiveView hiveViewSecond, TVCompatView badgeView,
      AutoConstraintLayout contentLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.hiveViewFirst = hiveViewFirst;
    this.hiveViewSecond = hiveViewSecond;
    this.badgeView = badgeView;
    this.contentLayout = contentLayout;
  }
}
