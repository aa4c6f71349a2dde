/*
 * Holds six HiveViews and two constraint layouts from one inflated layout as final public fields.
 * It has no data field or setter, so callers fill each HiveView themselves.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public abstract class HiveQuadBinding extends ViewDataBinding {
  public final HiveView hiveOne;

  public final HiveView hiveTwo;

  public final HiveView hiveThree;

  public final HiveView hiveFour;

  public final AutoConstraintLayout constraintOne;

  public final AutoConstraintLayout constraintTwo;

  public final HiveView hiveFive;

  public final HiveView hiveSix;

  protected HiveQuadBinding(Object _bindingComponent, View _root, int _localFieldCount,
      HiveView hiveOne, HiveView hiveTwo, HiveView hiveThree, HiveView hiveFour,
      AutoConstraintLayout constraintOne, AutoConstraintLayout constraintTwo, HiveView hiveFive,
      HiveView hiveSix) {
    // The HiveView arguments come as four, then the two layouts, then two more, so hiveFive and
    // hiveSix follow constraintTwo. All six share a type, so a misordered call compiles and binds
    // the wrong views.
    super(_bindingComponent, _root, _localFieldCount);
    this.hiveOne = hiveOne;
    this.hiveTwo = hiveTwo;
    this.hiveThree = hiveThree;
    this.hiveFour = hiveFour;
    this.constraintOne = constraintOne;
    this.constraintTwo = constraintTwo;
    this.hiveFive = hiveFive;
    this.hiveSix = hiveSix;
  }
}
