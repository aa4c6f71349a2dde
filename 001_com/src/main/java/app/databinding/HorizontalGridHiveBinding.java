/*
 * Keeps final references to a horizontal scroll grid, two HiveView layers and the
 * AutoConstraintLayout that contains them. Each reference is stored once by the protected
 * constructor after ViewDataBinding is initialised.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.widget.HorizontalScrollGridView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public abstract class HorizontalGridHiveBinding extends ViewDataBinding {
  public final HorizontalScrollGridView bottomGrid;

  public final HiveView bottomHive;

  public final AutoConstraintLayout rootLayout;

  public final HiveView topHive;

  /**
   * bottomHive and topHive share a type, so swapping them compiles but exchanges the two layers.
   */
  protected HorizontalGridHiveBinding(Object _bindingComponent, View _root, int _localFieldCount,
      HorizontalScrollGridView bottomGrid, HiveView bottomHive, HiveView topHive,
      AutoConstraintLayout rootLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomGrid = bottomGrid;
    this.bottomHive = bottomHive;
    this.topHive = topHive;
    this.rootLayout = rootLayout;
  }
}
