/*
 * Abstract holder that exposes the views of one layout as public final fields, so callers can
 * reach them directly. A subclass finds the views and passes them up. The constructor forwards the
 * component, root and local field count to ViewDataBinding, then stores each view once, so the
 * references never change afterwards.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.widget.ClippingHorizontalScrollGridView;
import com.tencent.qqlivetv.widget.TVTextView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public abstract class ClippingGridBinding5 extends ViewDataBinding {
  // views
  public final ClippingHorizontalScrollGridView clippingGrid;

  public final AutoConstraintLayout rootLayout;

  public final HiveView hiveView;

  public final TVTextView textView;

  protected ClippingGridBinding5(Object _bindingComponent, View _root, int _localFieldCount, ClippingHorizontalScrollGridView clippingGrid,
      AutoConstraintLayout rootLayout, HiveView hiveView, TVTextView textView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clippingGrid = clippingGrid;
    this.rootLayout = rootLayout;
    this.hiveView = hiveView;
    this.textView = textView;
  }

}
