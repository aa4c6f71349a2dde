/*
 * Exposes eight HiveView icon slots and a relative layout as final fields, set once by a subclass
 * constructor after ViewDataBinding is initialised.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.widget.autolayout.AutoRelativeLayout;

public abstract class IconGridBinding extends ViewDataBinding {
  @NonNull
  public final HiveView iconOne;

  @NonNull
  public final HiveView iconTwo;

  @NonNull
  public final HiveView iconThree;

  @NonNull
  public final HiveView iconFour;

  @NonNull
  public final HiveView iconFive;

  @NonNull
  public final HiveView iconSix;

  @NonNull
  public final HiveView iconSeven;

  @NonNull
  public final HiveView iconEight;

  @NonNull
  public final AutoRelativeLayout layout;

  /**
   * The subclass must pass the icons in order one to eight and the layout last. Each argument is
   * stored in the field of the same name, so a swapped argument would silently put a view in the
   * wrong slot.
   */
  protected IconGridBinding(Object _bindingComponent, View _root, int _localFieldCount,
      HiveView iconOne, HiveView iconTwo, HiveView iconThree, HiveView iconFour, HiveView iconFive,
      HiveView iconSix, HiveView iconSeven, HiveView iconEight, AutoRelativeLayout layout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.iconOne = iconOne;
    this.iconTwo = iconTwo;
    this.iconThree = iconThree;
    this.iconFour = iconFour;
    this.iconFive = iconFive;
    this.iconSix = iconSix;
    this.iconSeven = iconSeven;
    this.iconEight = iconEight;
    this.layout = layout;
  }

}
