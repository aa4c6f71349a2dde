/*
 * Keeps final references to a grid frame's views: one HorizontalScrollGridView, two
 * AutoConstraintLayout containers and one AutoFrameLayout. A subclass supplies them through the
 * protected constructor after ViewDataBinding is set up.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.tencent.qqlivetv.widget.HorizontalScrollGridView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;
import com.tencent.qqlivetv.widget.autolayout.AutoFrameLayout;

public abstract class GridFrameBinding extends ViewDataBinding {
  public final AutoConstraintLayout bottomLayout;

  public final HorizontalScrollGridView bottomScrollGrid;

  public final AutoFrameLayout topLayout;

  public final AutoConstraintLayout underLayout;

  /**
   * bottomLayout and underLayout are both AutoConstraintLayout and arrive in that order, so
   * exchanging them still compiles but silently binds the wrong container.
   */
  protected GridFrameBinding(Object _bindingComponent, View _root, int _localFieldCount,
      HorizontalScrollGridView bottomScrollGrid, AutoConstraintLayout bottomLayout,
      AutoConstraintLayout underLayout, AutoFrameLayout topLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomScrollGrid = bottomScrollGrid;
    this.bottomLayout = bottomLayout;
    this.underLayout = underLayout;
    this.topLayout = topLayout;
  }
}
