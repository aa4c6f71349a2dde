/*
 * Abstract binding holder for a layout of three HiveView slots inside a constraint layout. It
 * declares no variables, and the constructor just stores the four views a concrete subclass passes
 * in.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public abstract class HiveTripleBinding extends ViewDataBinding {
  public final HiveView hiveOne;

  public final HiveView hiveTwo;

  public final HiveView hiveThree;

  public final AutoConstraintLayout contentLayout;

  /**
   * hiveOne, hiveTwo and hiveThree share a type, so argument order alone decides which view lands
   * in which field.
   */
  protected HiveTripleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      HiveView hiveOne, HiveView hiveTwo, HiveView hiveThree,
      AutoConstraintLayout contentLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.hiveOne = hiveOne;
    this.hiveTwo = hiveTwo;
    this.hiveThree = hiveThree;
    this.contentLayout = contentLayout;
  }
}
