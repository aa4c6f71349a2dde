/*
 * Holds typed references to a scrolling grid view, its constraint-layout container, a hive view
 * and a title text view, for subclasses bound to a matching layout. The constructor hands the
 * binding component, root and local field count to ViewDataBinding, then stores each view in a
 * final field that stays fixed afterward.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.widget.ClippingHorizontalScrollGridView;
import com.tencent.qqlivetv.widget.TVTextView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public abstract class GridTextBinding extends ViewDataBinding {

  // views
  @NonNull
  public final ClippingHorizontalScrollGridView gridView;
  @NonNull
  public final AutoConstraintLayout containerLayout;
  @NonNull
  public final HiveView hiveView;
  @NonNull
  public final TVTextView titleView;

  protected GridTextBinding(Object bindingComponent, View root, int localFieldCount,
      ClippingHorizontalScrollGridView gridView,
      AutoConstraintLayout containerLayout,
      HiveView hiveView,
      TVTextView titleView) {
    super(bindingComponent, root, localFieldCount);
    this.gridView = gridView;
    this.containerLayout = containerLayout;
    this.hiveView = hiveView;
    this.titleView = titleView;
  }
}
