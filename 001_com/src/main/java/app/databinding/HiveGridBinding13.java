/*
 * Abstract holder for a layout with six HiveView fields and two AutoConstraintLayout fields. A
 * subclass passes in the mapped views, and the public final fields keep them for direct access.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public abstract class HiveGridBinding13 extends ViewDataBinding {
  public final HiveView firstHive;
  public final HiveView fifthHive;
  public final HiveView fourthHive;
  public final HiveView secondHive;
  public final HiveView sixthHive;
  public final HiveView thirdHive;
  public final AutoConstraintLayout leftLayout;
  public final AutoConstraintLayout rightLayout;

  /**
   * Parameter order differs from field order: the two layouts come between the fourth and fifth
   * hive. A subclass must pass views in this order, not by field position.
   */
  protected HiveGridBinding13(Object bindingComponent, View root, int localFieldCount, HiveView firstHive, HiveView secondHive, HiveView thirdHive, HiveView fourthHive, AutoConstraintLayout leftLayout, AutoConstraintLayout rightLayout, HiveView fifthHive, HiveView sixthHive) {
    super(bindingComponent, root, localFieldCount);
    this.firstHive = firstHive;
    this.secondHive = secondHive;
    this.thirdHive = thirdHive;
    this.fourthHive = fourthHive;
    this.leftLayout = leftLayout;
    this.rightLayout = rightLayout;
    this.fifthHive = fifthHive;
    this.sixthHive = sixthHive;
  }
}
