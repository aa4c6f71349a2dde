/*
 * Keeps final references to two HiveView layers, a clipping horizontal scroll grid and their
 * AutoConstraintLayout root, stored by the protected constructor after ViewDataBinding is
 * initialised.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.widget.ClippingHorizontalScrollGridView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public abstract class ScrollGridBinding10 extends ViewDataBinding {
  public final HiveView bottomHive;

  public final AutoConstraintLayout rootLayout;

  public final ClippingHorizontalScrollGridView scrollGrid;

  public final HiveView topHive;

  /**
   * bottomHive comes before topHive here, the reverse of what one might expect, and both are
   * HiveView, so swapping them still compiles.
   */
  protected ScrollGridBinding10(Object _bindingComponent, View _root, int _localFieldCount,
      HiveView bottomHive, HiveView topHive, ClippingHorizontalScrollGridView scrollGrid,
      AutoConstraintLayout rootLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomHive = bottomHive;
    this.topHive = topHive;
    this.scrollGrid = scrollGrid;
    this.rootLayout = rootLayout;
  }
}
