/*
 * Keeps final references to two HiveView layers, a divider View and their AutoRelativeLayout root,
 * all stored once in the protected constructor.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.widget.autolayout.AutoRelativeLayout;

public abstract class RelativeHiveBinding extends ViewDataBinding {
  public final HiveView bottomHive;

  public final View dividerView;

  public final AutoRelativeLayout rootLayout;

  public final HiveView topHive;

  /**
   * topHive and bottomHive share a type, so swapping them compiles but exchanges the two layers.
   */
  protected RelativeHiveBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AutoRelativeLayout rootLayout, HiveView topHive, HiveView bottomHive, View dividerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.topHive = topHive;
    this.bottomHive = bottomHive;
    this.dividerView = dividerView;
  }
}
