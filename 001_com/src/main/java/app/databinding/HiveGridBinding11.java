/*
 * Holds six HiveView references and their TVCompatConstraintLayout parent, plus focus and
 * selection state. Subclasses implement setFocused and setSelected to store that state and apply
 * it to the views.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.uikit.widget.TVCompatConstraintLayout;

public abstract class HiveGridBinding11 extends ViewDataBinding {
  /**
   * An ObservableBoolean, so listeners can be told when the focus value changes.
   */
  protected ObservableBoolean mFocused;

  /**
   * A plain boolean gives no change notification, so a new value reaches the binding only through
   * another setSelected call.
   */
  protected boolean mSelected;

  public final HiveView topHive;

  public final HiveView topLeftHive;

  public final HiveView topRightHive;

  public final TVCompatConstraintLayout underLayout;

  public final HiveView underLeftHive;

  public final HiveView underRightHive;

  public final HiveView view;

  /**
   * Six HiveView parameters come in a row before underLayout, so their order alone decides which
   * field gets which view.
   */
  protected HiveGridBinding11(Object _bindingComponent, View _root, int _localFieldCount,
      HiveView topHive, HiveView topLeftHive, HiveView topRightHive, HiveView underLeftHive,
      HiveView underRightHive, HiveView view, TVCompatConstraintLayout underLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.topHive = topHive;
    this.topLeftHive = topLeftHive;
    this.topRightHive = topRightHive;
    this.underLeftHive = underLeftHive;
    this.underRightHive = underRightHive;
    this.view = view;
    this.underLayout = underLayout;
  }

  public abstract void setFocused(ObservableBoolean focused);

  public abstract void setSelected(boolean selected);
}
